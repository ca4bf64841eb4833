package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 * Pairs two course entries, letting one row show two items.
 */
public class PersonalDoubleCourseInfo extends BaseBean{

	private PersonalCourseInfo personalCourseInfo1;
	/**
	 * May stay null when the item count is odd.
	 */
	private PersonalCourseInfo personalCourseInfo2;
	/**
	 * @return the personalCourseInfo1
	 */
	public PersonalCourseInfo getPersonalCourseInfo1() {
		return personalCourseInfo1;
	}
	/**
	 * @param personalCourseInfo1 the personalCourseInfo1 to set
	 */
	public void setPersonalCourseInfo1(PersonalCourseInfo personalCourseInfo1) {
		this.personalCourseInfo1 = personalCourseInfo1;
	}
	/**
	 * @return the personalCourseInfo2
	 */
	public PersonalCourseInfo getPersonalCourseInfo2() {
		// Callers should check for null; the second slot can be empty.
		return personalCourseInfo2;
	}
	/**
	 * @param personalCourseInfo2 the personalCourseInfo2 to set
	 */
	public void setPersonalCourseInfo2(PersonalCourseInfo personalCourseInfo2) {
		this.personalCourseInfo2 = personalCourseInfo2;
	}
	
}
