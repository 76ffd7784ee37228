/*
 * Runs the payment screen for a travel order that an earlier screen has already created. onCreate
 * reads the order id, number, amount, title and time from the intent, and initView shows them with
 * the traveller counts held in static fields of TravelDetailSignActivity. Pressing pay with Alipay
 * selected asks the server for payment parameters through TravelApi and runs the Alipay PayTask on
 * a worker thread. The result comes back to mHandler, and a success status opens a dialog.
 * Confirming that dialog sends a second request, then the screen finishes with RESULT_OK.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.PayResult;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeePayForResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelPayForRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.travel.TravelApi;

public class TravelPayForActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TravelPayForActivity.class.getSimpleName();

    private Button payButton;
    private TextView titleView, timeView, joinerNumView;
    private String orderid, ordernum, allmoney, title, time;
    private TextView mAllMoney;
    private LinearLayout mAlipayLayout, mWechatLayout;
    private ImageView mAlipayChenked, mWechatChenked;

    /**
     * Builds both server requests sent from this screen: the payment-parameter request in payfor
     * and the confirmation in confirmPaymentOnServer.
     */
    private TravelApi payRequestHelper = new TravelApi();

    /**
     * "1" means Alipay and "0" means WeChat. It starts as "1" to match the Alipay checkbox that
     * initView marks as selected.
     */
    private String payType = "1";

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Tags the message that carries the Alipay result string from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    //支付宝支付results
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created while the activity is constructed, so this runs on the main
            // thread and may touch views and show dialogs.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Statuses 9000 and 8000 both lead to the success dialog. Every other status
                    // only shows a toast and leaves the screen open, so the user can press pay
                    // again.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {// 支付成功
                        showPaySuccessDialog();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "4000")) {
                            // "4000"系统异常
                            showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "6001"用户中途取消
                            showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // "6002网络连接出错"
                            showToast(getString(R.string.prompt_pay_for_cannot), Toast.LENGTH_LONG);
                        } else {// 其它
                            showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the plain Handler built here
            // adds nothing to it.
            return false;
        }
    });

    /**
     * Resets the shared adult and child counts to "0" before showing the dialog, so a later visit
     * to this screen shows zero travellers.
     */
    private void showPaySuccessDialog() {
        TravelDetailSignActivity.adultsCount = "0";
        TravelDetailSignActivity.childrenCount = "0";
        // The dialog cannot be cancelled, so the confirm button is the only way out of it, and
        // that always starts the server confirmation.
        new AlertDialog.Builder(this)
                .setTitle("支付成功")
                .setCancelable(false)
                .setMessage("订单号：".concat(ordernum).concat("\n").concat("支付金额：".concat(allmoney)))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        confirmPaymentOnServer();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends only the order id and number, with no pay type. The screen finishes only when the
     * server answers successfully.
     */
    private void confirmPaymentOnServer() {
        TravelPayForRequestEntity requestEntity = new TravelPayForRequestEntity();
        requestEntity.setOrderid(orderid);
        requestEntity.setOrderno(ordernum);
        GSonRequest request = payRequestHelper.payTravel(this, requestEntity, new GSonRequest.Callback<Object>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is shown and the activity stays open with the success
                // dialog already dismissed.
                showErrorMsg(error);
            }

            @Override
            public void onResponse(Object response) {
                // Tells the caller the flow ended; the back arrow and the back key return this
                // same RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        performRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_pay_for);
        // The extras must be read before initView, which concatenates title, time and allmoney
        // into its labels.
        orderid = getIntent().getStringExtra("orderid");
        ordernum = getIntent().getStringExtra("ordernum");
        allmoney = getIntent().getStringExtra("allmoney");
        title = getIntent().getStringExtra("travelTitle");
        time = getIntent().getStringExtra("travelTime");
        initActionBar();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_layout: {
                mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_selected);
                // Each branch highlights its own checkbox and clears the other, so exactly one
                // method looks selected.
                payType = "1";
                mWechatChenked.setBackgroundResource(R.drawable.ic_checkbox_normal);
            }
            break;
            case R.id.wechat_layout: {
                mWechatChenked.setBackgroundResource(R.drawable.ic_checkbox_selected);
                payType = "0";
                mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_normal);
            }
            break;
            case R.id.pay_for_btn: {
                // With payType "0" the button only shows a toast and sends no request.
                if ("1".equals(payType)) {
                    payfor("alipay");
                } else if ("0".equals(payType)) {
                    showToast("暂不支持微信支付，敬请期待！", Toast.LENGTH_LONG);
                }
            }
            break;
        }
    }

    /**
     * The parameter is the provider name sent to the server ("alipay"). It shadows the payType
     * field, which holds "1" or "0".
     */
    private void payfor(final String payType) {
        // Each callback removes this progress dialog, so it closes on success and on error.
        showProgressDialog("请稍后...");
        TravelPayForRequestEntity requestEntity = new TravelPayForRequestEntity();
        requestEntity.setOrderid(orderid);
        requestEntity.setOrderno(ordernum);
        requestEntity.setPaytype(payType);
        GSonRequest request = payRequestHelper.payMaintenanceFee(this, requestEntity, new GSonRequest.Callback<MaintenanceFeePayForResponseEntity>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            @Override
            public void onResponse(final MaintenanceFeePayForResponseEntity response) {
                removeProgressDialog();
                if (null != response) {
                    // The server's reply chooses the provider. Only "alipay" starts a payment; any
                    // other value, or a null reply, does nothing further.
                    if ("alipay".equals(response.getPaytype())) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.pay blocks until the Alipay flow returns, so it runs on
                                // this new thread, and its result string is posted to mHandler
                                // instead of being handled here.
                                PayTask alipay = new PayTask(TravelPayForActivity.this);
                                String result = alipay.pay(response.getPayparam());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if ("wechat".equals(response.getPaytype())) {
                        //todo 微信支付
                    }
                }
            }
        });
        performRequest(request);
    }

    /**
     * The back arrow ends the screen the same way the back key does.
     */
    private void initActionBar() {
        getXTActionBar().setTitleText("旅游支付");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishes with RESULT_OK and returns false without calling super, so the default back
            // handling is skipped.
            case KeyEvent.KEYCODE_BACK: {
                setResult(RESULT_OK);
                finish();
                return false;
            }
            case KeyEvent.KEYCODE_MENU:
            // Menu and Home return false without reaching super.onKeyDown.
            case KeyEvent.KEYCODE_HOME: {
                // 菜单键和Home键不做处理
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.travel_title);
        timeView = (TextView) findViewById(R.id.cluster_time);
        joinerNumView = (TextView) findViewById(R.id.joiner_num);
        mAllMoney = (TextView) findViewById(R.id.pay_money);

        mAlipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        mWechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);

        mAlipayChenked = (ImageView) findViewById(R.id.pay_for_alipay_img);
        mWechatChenked = (ImageView) findViewById(R.id.pay_for_wechat_img);

        payButton = (Button) findViewById(R.id.pay_for_btn);
        titleView.setText(title);
        timeView.setText("出发时间：".concat(time));
        // The counts come from static fields of TravelDetailSignActivity. showPaySuccessDialog
        // resets them, so they must be set before this screen opens.
        joinerNumView.setText("出游人数：".concat(TravelDetailSignActivity.adultsCount).concat("成人 ").concat(TravelDetailSignActivity.childrenCount).concat("儿童"));
        mAllMoney.setText("支付金额：".concat(allmoney).concat("元"));

        mAlipayLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);

        // Only the Alipay checkbox is marked at start, which matches the default payType of "1".
        mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_selected);

        payButton.setOnClickListener(this);
    }
}
