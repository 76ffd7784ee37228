/*
 * Read-only detail of one convenience merchant. Several fields are packed strings that callers
 * split themselves. telnum is the only field with a setter.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 便民商家详情 (conveniencedetailapi)：descpt 为 "标签:内容"，locationxy 为 "纬度,经度"，tel 为逗号分隔的电话
 */
public class ConvenienceMessageDetailResponseEntity {

    private String title;
    private List<String> photos;
    /**
     * Example: "营业时间:9-18" splits at the colon into the label "营业时间" and the content "9-18".
     */
    private String descpt;
    private String address;
    /**
     * Example: "123,456" splits at the comma into two numbers to dial.
     */
    private String tel;
    private String telnum;
    /**
     * Example: "30.1,120.2" splits at the comma into latitude 30.1 and longitude 120.2.
     */
    private String locationxy;
    private String commentnum;
    private String goodnum;
    private String detailurl;

    public String getTitle() {
        return title;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getDescpt() {
        return descpt;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getTelnum() {
        return telnum;
    }

    /**
     * Sole setter, so telnum is the one value that can be replaced after parsing.
     */
    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getLocationxy() {
        return locationxy;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public String getGoodnum() {
        return goodnum;
    }

    public String getDetailurl() {
        return detailurl;
    }
}
