/*
 * Bundles featured home page content: focus images, today's hot guides and popular crafters. Each
 * is a list held as set and read back through accessors.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 最新推荐的首页数据
 */
public class FeatruedInfo extends BaseBean {

    /**
     * 焦点图
     */
    private List<FeaturedFocusImage> focus_img;

    /**
     * 今日热门
     */
    private List<FeaturedGuideImage> hot_guides;

    /**
     * 热门达人
     */
    private List<FeaturedCrafter> crafters;

    public FeatruedInfo() {
    }

    /**
     * Each list argument has its own element type, so the compiler rejects a swapped order; any of
     * them may still be null.
     */
    public FeatruedInfo(List<FeaturedFocusImage> focus_img, List<FeaturedGuideImage> hot_guides, List<FeaturedCrafter> crafters) {
        this.focus_img = focus_img;
        this.hot_guides = hot_guides;
        this.crafters = crafters;
    }


    /**
     * Returns the stored list object itself, possibly null, so edits the caller makes to it change
     * this bean's content.
     */
    public List<FeaturedFocusImage> getFocus_img() {
        return focus_img;
    }

    public void setFocus_img(List<FeaturedFocusImage> focus_img) {
        this.focus_img = focus_img;
    }

    public List<FeaturedGuideImage> getHot_guides() {
        return hot_guides;
    }

    public void setHot_guides(List<FeaturedGuideImage> hot_guides) {
        this.hot_guides = hot_guides;
    }

    public List<FeaturedCrafter> getCrafters() {
        return crafters;
    }

    public void setCrafters(List<FeaturedCrafter> crafters) {
        this.crafters = crafters;
    }
}
