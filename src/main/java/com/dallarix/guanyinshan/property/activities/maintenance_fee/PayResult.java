/*
 * Parses a semicolon-separated payment result string and keeps only the text inside the
 * resultStatus braces; getResultStatus returns null when the input was empty or had no such entry.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 的返回串 "resultStatus={9000};memo={...};result={...}" 里的 resultStatus
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                // Takes the text between the opening brace and the last closing brace, so
                // "resultStatus={abc}" yields "abc".
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
