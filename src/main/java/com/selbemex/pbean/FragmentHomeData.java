/*
 * Holds home screen data as four lists: slides, hot courses, daren and gcate, each stored and
 * returned as is. Unlike most beans in this package, it does not extend BaseBean.
 */
package com.selbemex.pbean;

import java.util.List;

public class FragmentHomeData {
    private List<HomeSlideBean> slide;
    private List<HomeHotCourserBean> hot;
    private List<HomeExpertBean> daren;
    private List<HomeCategoryBean> gcate;

    public FragmentHomeData() {
    }

    /**
     * Arguments go slide, hot, daren, gcate. Each list has a different element type, so a swapped
     * order fails to compile.
     */
    public FragmentHomeData(List<HomeSlideBean> slide, List<HomeHotCourserBean> hot, List<HomeExpertBean> daren, List<HomeCategoryBean> gcate) {
        this.slide = slide;
        this.hot = hot;
        this.daren = daren;
        this.gcate = gcate;
    }

    public List<HomeSlideBean> getSlide() {
        return slide;
    }

    public void setSlide(List<HomeSlideBean> slide) {
        this.slide = slide;
    }

    public List<HomeHotCourserBean> getHot() {
        return hot;
    }

    public void setHot(List<HomeHotCourserBean> hot) {
        this.hot = hot;
    }

    public List<HomeExpertBean> getDaren() {
        return daren;
    }

    public void setDaren(List<HomeExpertBean> daren) {
        this.daren = daren;
    }

    /**
     * Returns the stored list or null; no empty-list default is supplied, so callers must check
     * before iterating.
     */
    public List<HomeCategoryBean> getGcate() {
        return gcate;
    }

    public void setGcate(List<HomeCategoryBean> gcate) {
        this.gcate = gcate;
    }
}
