/*
 * Carries a server business error through Volley's error path. The message goes to the VolleyError
 * superclass and is also kept beside the code for getMsg.
 */
package com.dallarix.guanyinshan.property.base2;

import com.android.volley.VolleyError;

/**
 * 业务错误: the server answered with a 4-character code; msg is shown to the user.
 */
public class ApiException extends VolleyError {

    private final String code;
    private final String msg;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
