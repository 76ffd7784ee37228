/*
 * Turns a JSON envelope from the server into a typed result, or into an exception. The envelope
 * has code, msg, data, sign, resptime, token and point fields. Both parse overloads end in the
 * Type version. It decodes the whole body, copies every envelope field onto this object so callers
 * can read them afterwards, and then picks a branch from the code. On success, parseBody decodes
 * the data string a second time into the type the caller asked for.
 */
package com.dallarix.guanyinshan.property.network;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallarix.guanyinshan.property.base2.ApiException;

import java.lang.reflect.Type;

/**
 * 响应包装基类
 */
public class BaseResponseWrapper implements ResponseWrapper {

    /**
     * Marker type a caller can request so that an empty data payload still yields a non-null
     * object instead of null.
     */
    public static class EmptyEntity {
    }

    /** 状态码 */
    private String code;
    /** 错误提示 */
    private String msg;
    /**数据*/
    private String data;
    /**签名*/
    private String sign;
    /**时间*/
    private String resptime;
    /**当前用户凭证*/
    private String token;
    private String point;

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    public String getResptime() {
        return resptime;
    }
    public void setResptime(String resptime) {
        this.resptime = resptime;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getPoint() {
        return point;
    }
    public void setPoint(String point) {
        this.point = point;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }

    /**
     * The Class form is only a cast, so both overloads behave the same.
     */
    @Override
    public <T> T parse(String content, Class<T> type) throws VolleyError {
        return parse(content, (Type) type);
    }
    /**
     * 解析数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T parse(String content, Type type) throws VolleyError {
        T t = null;
        Gson gson = new Gson();
        BaseResponseWrapper wrapper = gson.fromJson(content,
                new TypeToken<BaseResponseWrapper>() {
                }.getType());
        // Gson returns null for empty content, and then t stays null and no field is changed.
        if (wrapper != null) {
            // 设置相关信息
            setCode( wrapper.getCode());
            setMsg(wrapper.getMsg());
            setData(wrapper.getData());
            setSign(wrapper.getSign());
            setResptime(wrapper.getResptime());
            setToken(wrapper.getToken());
            setPoint(wrapper.getPoint());

            // Codes other than "000" are judged by length alone. "1001" (4 chars) throws
            // ApiException with the server msg, and "10007" (5 chars) throws ServerError. Any
            // other length falls through and returns null.
            if (ResponseCode.RESP_CODE_SUCCESS.equals(getCode())) {
                // SUCCESS, return data object
                Log.d("返回数据",String.valueOf(wrapper.getData()));
                t = parseBody(gson, wrapper.getData(), type);
            } else if (getCode().length() == ResponseCode.RESP_CODE_BIZ_ERROR_COUNT) {
                throw  new ApiException(getCode(), getMsg());
            } else if (getCode().length() == ResponseCode.RESP_CODE_SERVER_ERROR_COUNT) {
                throw new ServerError();
            }
        }
        return t;
    }

    /**
     * 解析主体数据内容
     */
    @SuppressWarnings("unchecked")
    private <T> T parseBody(Gson gson, String body, Type type) {
        // An empty string, a quoted empty string, "{}" and "[]" all count as no body, so Gson is
        // never asked to decode them.
        if (TextUtils.isEmpty(body) || body.equals("\"\"") || body.equals("{}") || body.equals("[]")) {
            // null entity
            if (type instanceof Class &&
                    (((Class) type).getName().equals(EmptyEntity.class.getName())))
                return (T) new EmptyEntity();
            return null;
        } else {
            // The data field holds JSON text, so it is decoded again here with the caller's Type,
            // which can be generic.
            return gson.fromJson(body, type);
        }
    }
}
