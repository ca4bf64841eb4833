/*
 * Holds a named album and its photos; it is Serializable so the whole album can travel as an
 * intent extra between screens.
 */
package com.selbemex.photoaibum.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册及其中的照片
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, which PhotoAlbumActivity appends to while grouping images.
	 */
	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
