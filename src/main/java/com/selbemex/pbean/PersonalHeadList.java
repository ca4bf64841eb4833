/*
 * Wraps an ArrayList of PersonalListHeadInfo with one getter and one setter and declares a fixed
 * serialVersionUID.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

public class PersonalHeadList extends BaseBean {

	private static final long serialVersionUID = -6446093936385454812L;
	/**
	 * Typed as ArrayList rather than List, so the setter only accepts ArrayList instances.
	 */
	private ArrayList<PersonalListHeadInfo> personHeadList;

	/**
	 * @return the personHeadList
	 */
	public ArrayList<PersonalListHeadInfo> getPersonHeadList() {
		return personHeadList;
	}

	/**
	 * @param personHeadList
	 *            the personHeadList to set
	 */
	public void setPersonHeadList(ArrayList<PersonalListHeadInfo> personHeadList) {
		this.personHeadList = personHeadList;
	}

}
