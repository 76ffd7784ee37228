package com.dallarix.guanyinshan.property.common;

/**
 * Function: Types of drill function.
 *
 */
public class DrillTypes {

    /**
     * 小区公告
     */
    public static final String TYPE_1001 = "1001";
    /**
     * 管家服务
     */
    public static final String TYPE_1002 = "1002";
    /**
     * 报事报修
     */
    public static final String TYPE_1003 = "1003";
    /**
     * 物业管理费
     */
    public static final String TYPE_1004 = "1004";
    /**
     * 便民服务
     */
    public static final String TYPE_1005 = "1005";
    /**
     * 彩票
     */
    public static final String TYPE_1006 = "1006";
    /**
     * 积分商城
     */
    public static final String TYPE_1007 = "1007";
    /**
     * 乐游特约
     */
    public static final String TYPE_1008 = "1008";
    /**
     * 物业缴费
     */
    public static final String TYPE_1009 = "1009";
    /**
     * 圈子
     */
    public static final String TYPE_1010 = "1010";
    /**
     * 乐家
     */
    public static final String TYPE_1011 = "1011";
    /**
     * 调转html页面
     */
    public static final String TYPE_1012 = "1012";
    /**
     * 探房
     */
    public static final String TYPE_1013 = "1013";
    /**
     * 社区活动
     */
    public static final String TYPE_1014 = "1014";
    /**
     * 房屋预警
     */
    public static final String TYPE_1015 = "1015";
    /**
     * 邻居汇
     */
    public static final String TYPE_1017 = "1017";
    /**
     * 邻居间我要帮
     */
    public static final String TYPE_1018 = "1018";
    /**
     * 邻居间他人发布的帖子
     */
    public static final String TYPE_1019 = "1019";

}
