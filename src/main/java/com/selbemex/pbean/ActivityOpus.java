/*
 * Empty BaseBean subclass that adds no fields or methods of its own.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class ActivityOpus extends BaseBean{
}
