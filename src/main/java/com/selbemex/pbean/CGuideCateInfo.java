/*
 * Groups one course info object with two category lists, one for courses and one for handiwork,
 * held as plain fields with accessors.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 分类后一级2、3级分类数据
 */
public class CGuideCateInfo extends BaseBean {

    /**
     * 课程信息
     */
    private EGuideCateInfo course_info;
    /**
     * 课程的分类列表
     */
    private List<CGuideCateThree> cate_list;
    /**
     * 手作的分类列表
     */
    private List<CGuideCateThree> ocate_list;

    public CGuideCateInfo() {
    }

    /**
     * Takes course_info first, then cate_list, then ocate_list. Both lists have the same element
     * type, so swapping them compiles but mixes the course and handiwork categories.
     */
    public CGuideCateInfo(EGuideCateInfo course_info, List<CGuideCateThree> cate_list, List<CGuideCateThree> ocate_list) {
        this.course_info = course_info;
        this.cate_list = cate_list;
        this.ocate_list = ocate_list;
    }

    public EGuideCateInfo getCourse_info() {
        return course_info;
    }

    public void setCourse_info(EGuideCateInfo course_info) {
        this.course_info = course_info;
    }

    public List<CGuideCateThree> getCate_list() {
        return cate_list;
    }

    public void setCate_list(List<CGuideCateThree> cate_list) {
        this.cate_list = cate_list;
    }

    /**
     * Returns the handiwork category list as stored, or null when none was set.
     */
    public List<CGuideCateThree> getOcate_list() {
        return ocate_list;
    }

    public void setOcate_list(List<CGuideCateThree> ocate_list) {
        this.ocate_list = ocate_list;
    }
}
