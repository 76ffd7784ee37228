/*
 * Describes a tour's live page: names, summary, totals, photos and a list of CommentList posts,
 * each carrying its publisher, text, media and counters. Everything is a read-only string or list
 * of strings, and the getters return the stored lists themselves.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 旅游直播详情与直播帖子列表
 */
public class TravelDetailLiveResponse {
    private String tourname;
    private String tourtitle;
    private String summary;
    /**
     * sumview, sumcomment and sumliveattach are totals held as text; parse them before arithmetic.
     */
    private String sumview;
    private String sumcomment;
    private String sumliveattach;
    private List<String> lineattaches;
    private List<CommentList> list;

    public String getTourname() {
        return tourname;
    }

    public String getTourtitle() {
        return tourtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getSumview() {
        return sumview;
    }

    public String getSumcomment() {
        return sumcomment;
    }

    public String getSumliveattach() {
        return sumliveattach;
    }

    public List<String> getLineattaches() {
        return lineattaches;
    }

    public List<CommentList> getList() {
        return list;
    }

    /**
     * 一条直播帖子
     */
    public static class CommentList {
        private String liveid;
        private String userid;
        private String publisher;
        private String headpic;
        private String userlevel;
        private String communityname;
        private String content;
        private List<String> liveattachs;
        /**
         * Media comes as liveattachs, a list of strings, and the single strings video and
         * videoframe; check each for null before use.
         */
        private String video;
        private String videoframe;
        private String praises;
        /**
         * ispraise is a text flag, separate from the praises count; with no setters here, a
         * changed like state cannot be written back into this object.
         */
        private String ispraise;
        /**
         * comments, views and praises are counts held as strings; parse them before comparing,
         * since as text "9" sorts after "10".
         */
        private String comments;
        private String views;
        private String pubtime;

        public String getLiveid() {
            return liveid;
        }

        public String getUserid() {
            return userid;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getUserlevel() {
            return userlevel;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getContent() {
            return content;
        }

        public List<String> getLiveattachs() {
            return liveattachs;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoframe() {
            return videoframe;
        }

        public String getPraises() {
            return praises;
        }

        public String getIspraise() {
            return ispraise;
        }

        public String getComments() {
            return comments;
        }

        public String getViews() {
            return views;
        }

        public String getPubtime() {
            return pubtime;
        }
    }
}
