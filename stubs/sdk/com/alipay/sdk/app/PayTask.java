// Stand-in for the Alipay payment SDK (served by no registry): a billing stand-in that answers
// "user cancelled" (resultStatus 6001, unpaid) unless a test set the next answer itself.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID_STATUS = "6001";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the resultStatus (e.g. "9000") that the next pay() answers, once. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Answers "resultStatus={...};memo={...};result={...}". */
    public String pay(String orderInfo) {
        // Answers at once, even on the main thread, where Alipay's pay() blocks behind its payment
        // screen.
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : UNPAID_STATUS;
            nextResultStatus = null;
        }
        String memo = UNPAID_STATUS.equals(status) ? "user cancelled" : "";
        String result = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
