package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 * Pairs two collect entries, letting one row show two items.
 */
public class PersonalDoubleCollectInfo extends BaseBean{

	private PersonalCollectInfo personalCollectInfo1;
	/**
	 * May stay null when there is an odd number of items, leaving one slot empty.
	 */
	private PersonalCollectInfo personalCollectInfo2;
	/**
	 * @return the personalCollectInfo1
	 */
	public PersonalCollectInfo getPersonalCollectInfo1() {
		return personalCollectInfo1;
	}
	/**
	 * @param personalCollectInfo1 the personalCollectInfo1 to set
	 */
	public void setPersonalCollectInfo1(PersonalCollectInfo personalCollectInfo1) {
		this.personalCollectInfo1 = personalCollectInfo1;
	}
	/**
	 * @return the personalCollectInfo2
	 */
	public PersonalCollectInfo getPersonalCollectInfo2() {
		// Check for null before use; the second slot need not be filled.
		return personalCollectInfo2;
	}
	/**
	 * @param personalCollectInfo2 the personalCollectInfo2 to set
	 */
	public void setPersonalCollectInfo2(PersonalCollectInfo personalCollectInfo2) {
		this.personalCollectInfo2 = personalCollectInfo2;
	}
	
}
