/*
 * Describes category details for a guide. It holds a making time and a difficulty as Strings, plus
 * two lists of CGuideCateChild3: gcate_1 for audience groups and gcate_2 for types. All are
 * exposed through plain accessors.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 分类后二、三级课分类
 */
public class EGuideCateInfo extends BaseBean {

    /**
     * 制作时间
     */
    private String made_time;
    /**
     * 难易程度
     */
    private String difficulty;
    /**
     * 人群
     */
    private List<CGuideCateChild3> gcate_1;
    /**
     * 类型
     */
    private List<CGuideCateChild3> gcate_2;

    public EGuideCateInfo() {
    }

    /**
     * gcate_1 comes before gcate_2 in the arguments. Both lists share one element type, so
     * swapping them compiles but exchanges the audience and type entries.
     */
    public EGuideCateInfo(String made_time, String difficulty, List<CGuideCateChild3> gcate_1, List<CGuideCateChild3> gcate_2) {
        this.made_time = made_time;
        this.difficulty = difficulty;
        this.gcate_1 = gcate_1;
        this.gcate_2 = gcate_2;
    }

    /**
     * Making time and difficulty are stored as the given text; nothing here parses them or limits
     * their values.
     */
    public String getMade_time() {
        return made_time;
    }

    public void setMade_time(String made_time) {
        this.made_time = made_time;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public List<CGuideCateChild3> getGcate_1() {
        return gcate_1;
    }

    public void setGcate_1(List<CGuideCateChild3> gcate_1) {
        this.gcate_1 = gcate_1;
    }

    public List<CGuideCateChild3> getGcate_2() {
        return gcate_2;
    }

    public void setGcate_2(List<CGuideCateChild3> gcate_2) {
        this.gcate_2 = gcate_2;
    }
}
