/*
 * Describes what to show when a personal list is empty: an image resource id, prompt and button
 * text resource ids, and which list it is for, tagged with one of four TYPE constants.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class PersonalListEmptyIfon extends BaseBean {

	/**
	 * The four type codes run from 0 to 3. emptyType is a plain int, so nothing rejects values
	 * outside that range.
	 */
	public static final int TYPE_COURSE = 0;
	public static final int TYPE_COLLECT = 1;
	public static final int TYPE_FANS = 2;
	public static final int TYPE_FOLLOW = 3;
	private int imgResId;
	private int emptyPromptTextResId;
	private int emptyBtnTextResId;
	private int emptyType;

	/**
	 * This is the only constructor, so every instance needs all four values. The three resource
	 * ids come first and the type last, all as ints, so a swapped argument still compiles.
	 */
	public PersonalListEmptyIfon(int imgResId, int emptyPromptTextResId, int emptyBtnTextResId, int emptyType) {
		this.imgResId = imgResId;
		this.emptyPromptTextResId = emptyPromptTextResId;
		this.emptyBtnTextResId = emptyBtnTextResId;
		this.emptyType = emptyType;
	}

	/**
	 * Prints each resource id as a raw number, not the image or text it refers to.
	 */
	@Override
	public String toString() {
		return "PersonalListEmptyIfon [imgResId=" + imgResId + ", emptyPromptTextResId=" + emptyPromptTextResId
				+ ", emptyBtnTextResId=" + emptyBtnTextResId + ", emptyType=" + emptyType + "]";
	}

	public int getEmptyType() {
		return emptyType;
	}

	public void setEmptyType(int emptyType) {
		this.emptyType = emptyType;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	/**
	 * @return the emptyPromptTextResId
	 */
	public int getEmptyPromptTextResId() {
		return emptyPromptTextResId;
	}

	/**
	 * @param emptyPromptTextResId
	 *            the emptyPromptTextResId to set
	 */
	public void setEmptyPromptTextResId(int emptyPromptTextResId) {
		this.emptyPromptTextResId = emptyPromptTextResId;
	}

	/**
	 * @return the emptyBtnTextResId
	 */
	public int getEmptyBtnTextResId() {
		return emptyBtnTextResId;
	}

	/**
	 * @param emptyBtnTextResId
	 *            the emptyBtnTextResId to set
	 */
	public void setEmptyBtnTextResId(int emptyBtnTextResId) {
		this.emptyBtnTextResId = emptyBtnTextResId;
	}

}
