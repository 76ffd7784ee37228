package com.dallarix.guanyinshan.property.network;

/**
 * 接口返回码
 */
public class ResponseCode {
    /** 成功 */
    public static final String RESP_CODE_SUCCESS = "000";
    /**未登陆*/
    public static final String RESP_CODE_ERROR_UNLOGIN = "10007";
    /** 业务错误码长度 */
    public static final int RESP_CODE_BIZ_ERROR_COUNT = 4;
    /** 服务器错误码长度 */
    public static final int RESP_CODE_SERVER_ERROR_COUNT = 5;

}
