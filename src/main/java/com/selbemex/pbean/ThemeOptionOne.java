/*
 * Node of a two-level option tree: a named option holding a list of ThemeOptionTwo sub-options. It
 * has no logic beyond storing and returning both values.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

public class ThemeOptionOne extends BaseBean {

    private String option_name;
    private List<ThemeOptionTwo> sub_option;

    public ThemeOptionOne() {
        super();
    }

    /**
     * The list reference is stored as given, without copying, and a null list stays null.
     */
    public ThemeOptionOne(String option_name,
                          List<ThemeOptionTwo> sub_option) {
        super();
        this.option_name = option_name;
        this.sub_option = sub_option;
    }

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this object's
     * contents.
     */
    public List<ThemeOptionTwo> getSub_option() {
        return sub_option;
    }

    public void setSub_option(List<ThemeOptionTwo> sub_option) {
        this.sub_option = sub_option;
    }

}
