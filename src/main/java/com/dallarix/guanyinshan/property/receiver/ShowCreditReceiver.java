/*
 * On the SHOW_CREDIT action, adds the intent's "credit_point" amount to the current user's
 * available and total credit in MyApplication. It then opens ShowCreditActivity with that same
 * credit string.
 */
package com.dallarix.guanyinshan.property.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.activities.common.ShowCreditActivity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

public class ShowCreditReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOW_CREDIT = "com.dallarix.guanyinshan.property.SHOW_CREDIT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SHOW_CREDIT.equals(intent.getAction())) {
            try {
                // Blocks the receiving thread for one second before any credit is applied or
                // shown.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String credit = intent.getStringExtra("credit_point");
            UserInfoEntity ue = MyApplication.getInstance().getUserInfo();
            if (ue != null) {
                // An empty counter counts as 0. For example, an integralnum of "10" plus a credit
                // of "5" gives "15". A null or non-numeric credit makes parseInt throw
                // NumberFormatException, which is not caught here.
                int userCredit = Integer.parseInt(
                        TextUtils.isEmpty(ue.getIntegralnum()) ? "0" : ue.getIntegralnum());
                int totalCredit = Integer.parseInt(
                        TextUtils.isEmpty(ue.getIntegraltotal()) ? "0" : ue.getIntegraltotal());
                userCredit += Integer.parseInt(credit);
                totalCredit += Integer.parseInt(credit);
                ue.setIntegraltotal(String.valueOf(totalCredit));
                ue.setIntegralnum(String.valueOf(userCredit));
                MyApplication.getInstance().setUserInfo(ue);
            }
            // The activity opens even when there is no user info and no counters were updated.
            Intent showCreditIntent = ShowCreditActivity.createIntent(context, credit);
            // NEW_TASK is required to start an activity from a receiver's context.
            showCreditIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(showCreditIntent);
        }
    }
}
