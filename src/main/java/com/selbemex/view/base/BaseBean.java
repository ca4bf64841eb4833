package com.selbemex.view.base;

import com.selbemex.view.ui.SlideView;

import java.io.Serializable;

public class BaseBean implements Serializable{

	/**
	 * Not serialized with the bean unless SlideView is Serializable, else writing the object
	 * fails.
	 */
	public SlideView slideView;
}
