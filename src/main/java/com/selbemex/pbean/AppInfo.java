/*
 * Carries an app's name, description, icon, link and version as plain Strings, with paired
 * accessors and no checks.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class AppInfo extends BaseBean {

    /*APP名称*/
    private String app_name;
    /*APP描述*/
    private String app_describe;
    /*APP图标*/
    private String app_ico;
    /*链接地址*/
    private String app_link;
    /*版本号*/
    private String app_versions;

    public AppInfo() {
    }

    /**
     * Stores the parameters in declared order. All five are Strings, so passing them out of order
     * compiles but puts, say, the link into the icon field.
     */
    public AppInfo(String app_name, String app_describe, String app_ico, String app_link, String app_versions) {
        this.app_name = app_name;
        this.app_describe = app_describe;
        this.app_ico = app_ico;
        this.app_link = app_link;
        this.app_versions = app_versions;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_describe() {
        return app_describe;
    }

    public void setApp_describe(String app_describe) {
        this.app_describe = app_describe;
    }

    public String getApp_ico() {
        return app_ico;
    }

    public void setApp_ico(String app_ico) {
        this.app_ico = app_ico;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    /**
     * The version stays a String, so comparing versions needs parsing by the caller; a plain
     * String compareTo would sort "10" before "9".
     */
    public String getApp_versions() {
        return app_versions;
    }

    public void setApp_versions(String app_versions) {
        this.app_versions = app_versions;
    }
}
