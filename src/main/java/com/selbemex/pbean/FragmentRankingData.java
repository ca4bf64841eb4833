/*
 * Holds the three ranking lists for one page (newest, hottest and most popular), all of
 * FragmentRankingBean. Unlike most beans here, it does not extend BaseBean.
 */
package com.selbemex.pbean;

import java.util.List;

/**
 * 排行页面数据
 */
public class FragmentRankingData {

    /**
     * 最新
     */
    private List<FragmentRankingBean> xin;
    /**
     * 最热
     */
    private List<FragmentRankingBean> hot;
    /**
     * 最人气
     */
    private List<FragmentRankingBean> ren;

    public FragmentRankingData() {
    }

    /**
     * All three parameters share one type, so they must be passed as xin, hot, ren; a swap
     * compiles and shows the wrong ranking.
     */
    public FragmentRankingData(List<FragmentRankingBean> xin, List<FragmentRankingBean> hot, List<FragmentRankingBean> ren) {
        this.xin = xin;
        this.hot = hot;
        this.ren = ren;
    }

    public List<FragmentRankingBean> getXin() {
        return xin;
    }

    public void setXin(List<FragmentRankingBean> xin) {
        this.xin = xin;
    }

    public List<FragmentRankingBean> getHot() {
        return hot;
    }

    public void setHot(List<FragmentRankingBean> hot) {
        this.hot = hot;
    }

    /**
     * Returns the stored list or null when none was set.
     */
    public List<FragmentRankingBean> getRen() {
        return ren;
    }

    public void setRen(List<FragmentRankingBean> ren) {
        this.ren = ren;
    }
}
