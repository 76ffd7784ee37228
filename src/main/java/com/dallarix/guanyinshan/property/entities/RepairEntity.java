/*
 * Describes one record with its type, text, time and status, media references, and two nested
 * lists: FlowEntity steps and SolveEntity results. All scalar values are strings, including the
 * evaluation score, so callers parse whatever they compute on. Every getter returns the stored
 * object itself and no setter exists, so the contents come only from the fields being filled from
 * outside.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修/投诉(及法律在线)记录: 列表项与详情。
 */
public class RepairEntity {

    private String rid;
    private String rtype;
    private String rcontent;
    private String rtime;
    private String rstatus;
    /**
     * Stays null unless filled, so check it before indexing; the same holds for flows and solves.
     */
    private ArrayList<String> photos;
    private String radioname;
    private String videoname;
    private List<FlowEntity> flows;
    private List<SolveEntity> solves;
    /**
     * Parse evaluatescore before using it as a number, e.g. "4" to 4.
     */
    private String evaluatescore;
    private String evaluateresult;
    private String evaluatetime;

    public String getRid() {
        return rid;
    }

    public String getRtype() {
        return rtype;
    }

    public String getRcontent() {
        return rcontent;
    }

    public String getRtime() {
        return rtime;
    }

    public String getRstatus() {
        return rstatus;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public String getRadioname() {
        return radioname;
    }

    public String getVideoname() {
        return videoname;
    }

    public List<FlowEntity> getFlows() {
        return flows;
    }

    public List<SolveEntity> getSolves() {
        return solves;
    }

    public String getEvaluatescore() {
        return evaluatescore;
    }

    public String getEvaluateresult() {
        return evaluateresult;
    }

    public String getEvaluatetime() {
        return evaluatetime;
    }

    /**
     * 处理流程: 每一步的时间。
     */
    public static class FlowEntity {

        private String flowdate;

        public String getFlowdate() {
            return flowdate;
        }
    }

    /**
     * 处理结果: 结果、时间与处理人拍的照片。
     */
    public static class SolveEntity {

        private String solveresult;
        private String solvetime;
        /**
         * Per-result photo list, independent of the record's own photos field.
         */
        private ArrayList<String> solverphotos;

        public String getSolveresult() {
            return solveresult;
        }

        public String getSolvetime() {
            return solvetime;
        }

        public ArrayList<String> getSolverphotos() {
            return solverphotos;
        }
    }
}
