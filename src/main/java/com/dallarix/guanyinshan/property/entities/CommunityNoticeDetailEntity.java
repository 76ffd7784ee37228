/*
 * Read-only notice or news detail. Every field is a String, including the date and the comment
 * count.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 公告/新闻详情 (noticedetailapi, newsdetailapi)；ncontent 为 HTML
 */
public class CommunityNoticeDetailEntity {

    private String ndetail;
    private String ncontent;
    private String nnoticedate;
    /**
     * Text, for example "12"; parse it before doing arithmetic or comparing it as a number.
     */
    private String ncommentnum;
    private String noticepic;

    public String getNdetail() {
        return ndetail;
    }

    public String getNcontent() {
        return ncontent;
    }

    public String getNnoticedate() {
        return nnoticedate;
    }

    public String getNcommentnum() {
        return ncommentnum;
    }

    public String getNoticepic() {
        return noticepic;
    }
}
