/*
 * One notice or news headline row. The nested CommunityNoticeListEntity wraps a list of these
 * rows, so a single class serves both the row and the list reply.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 社区公告 / 新闻条目 (noticelistapi, newshomeapi, newslistapi)
 */
public class CommunityNoticeEntity {

    /**
     * Identifier of the item, used as text.
     */
    private String rid;
    private String ntitle;
    private String nphoto;
    private String ndate;
    /**
     * A String count; parse it before comparing numerically.
     */
    private String ncommentnum;

    public String getRid() {
        return rid;
    }

    public String getNtitle() {
        return ntitle;
    }

    public String getNphoto() {
        return nphoto;
    }

    public String getNdate() {
        return ndate;
    }

    public String getNcommentnum() {
        return ncommentnum;
    }

    /**
     * 列表
     */
    public static class CommunityNoticeListEntity {
        private List<CommunityNoticeEntity> list;

        public List<CommunityNoticeEntity> getList() {
            return list;
        }
    }
}
