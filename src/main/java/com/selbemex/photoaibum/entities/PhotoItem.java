/*
 * Holds one image file path and a mutable selection flag that starts false and is read by the grid
 * adapter to draw the check mark.
 */
package com.selbemex.photoaibum.entities;

import java.io.Serializable;

/**
 * 相册中的一张照片
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private boolean select;

	public PhotoItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
