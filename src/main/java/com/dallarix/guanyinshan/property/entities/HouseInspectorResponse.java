/*
 * Inspection record detail: a status string, a location and a list of comments. Each comment has a
 * name, the text, a time and a list of image file names.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 验房记录详情 (getrecorddetail)：status 0 待整改、1 整改中、2 已完成 …
 */
public class HouseInspectorResponse {

    /**
     * A String code, for example "0"; compare it with equals rather than parsing it as an int.
     */
    private String status;
    private String location;
    private List<CommentListResponse> comments;

    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public List<CommentListResponse> getComments() {
        return comments;
    }

    /**
     * 记录下的一条意见，filenames 为图片
     */
    public static class CommentListResponse {
        private String name;
        private String comment;
        private String createtime;
        /**
         * Declared as ArrayList but returned as List, so callers see only the List interface.
         */
        private ArrayList<String> filenames;

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        public String getCreatetime() {
            return createtime;
        }

        /**
         * Returns the stored list itself, not a copy, and null when the record has no images.
         */
        public List<String> getFilenames() {
            return filenames;
        }
    }
}
