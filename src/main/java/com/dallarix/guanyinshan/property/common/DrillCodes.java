package com.dallarix.guanyinshan.property.common;

/**
 * Function: Codes of drill function（互通路由编号）.
 *
 */
public class DrillCodes {

    /**
     * These values are identical strings to the DrillTypes constants with the same number, so
     * either can be compared against the other. There are no codes for 1015 to 1019.
     */
    public static final String CODE_1007 = "1007";//积分商城
    public static final String CODE_1008 = "1008";//乐游特约
    public static final String CODE_1009 = "1009";//物业缴费
    public static final String CODE_1010 = "1010";//圈子
    public static final String CODE_1011 = "1011";//乐家
    public static final String CODE_1012 = "1012";//跳转HTML页面
    public static final String CODE_1013 = "1013";//跳转HTML页面（探房）
    public static final String CODE_1014 = "1014";//社区活动

    public static final String CODE_1001 = "1001";//小区公告
    public static final String CODE_1002 = "1002";//管家服务
    public static final String CODE_1003 = "1003";//报事报修
    public static final String CODE_1004 = "1004";//物业管理费
    public static final String CODE_1005 = "1005";//便民服务
    public static final String CODE_1006 = "1006";//彩票
}
