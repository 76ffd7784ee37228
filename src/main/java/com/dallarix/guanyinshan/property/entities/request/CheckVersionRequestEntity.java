/*
 * Carries the two strings a version check sends, an app identifier and the locally installed
 * version number; it holds the values but does not compare versions.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class CheckVersionRequestEntity {
    private String ctype;//app自身标识
    private String vnumber;//app安装时本地版本号

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getVnumber() {
        return vnumber;
    }

    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }
}
