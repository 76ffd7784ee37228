/*
 * Runs property fee payment for the user's first bound house. onCreate picks that house and calls
 * validateHouse; a valid house yields the customer id cstid and leads to loadFees, which lists the
 * unpaid items, sums them into allMoney and clears any chosen voucher. A voucher chosen in
 * TheIntegralActivity stores its rid, cash and points and lowers the shown total. pay places an
 * order for all items, keeps orderid, runs the Alipay PayTask on a worker thread and hands its
 * result to mHandler, which can call queryPayResult to confirm with the server. The receipts
 * button asks the ERP service for the house's customer id and then opens the receipt history.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeResponseEntity;
import com.dallarix.guanyinshan.property.entities.MaintenanceQueryResponseEntity;
import com.dallarix.guanyinshan.property.entities.PropertyMgmtFeePaymentRespEntity;
import com.dallarix.guanyinshan.property.entities.PropertyMgmtFeeValidateRespEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeQueryRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PropertyMgmtFeePaymentPayReqEntity;
import com.dallarix.guanyinshan.property.entities.request.PropertyMgmtFeeValidateReqEntity;
import com.dallarix.guanyinshan.property.fee.MaintenanceFeeApi;
import com.dallarix.guanyinshan.property.fee.MaintenanceFeeQueryApi;
import com.dallarix.guanyinshan.property.fee.PropertyMgmtFeePaymentApi;
import com.dallarix.guanyinshan.property.fee.PropertyMgmtFeeValidateApi;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 缴费中心：校验房产，列出房产的未缴费用，可选一张积分兑换券，经支付宝缴费
 */
public class MaintenanceFeeActivity extends BaseActivity implements View.OnClickListener, Reloadable {
    private static final String TAG = MaintenanceFeeActivity.class.getSimpleName();
    /**
     * SDK_PAY_FLAG tags Handler messages and REQUEST_INTEGRAL tags the voucher request; both are
     * 1, but they are used in separate channels.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int REQUEST_INTEGRAL = 1;

    private TextView houseText;
    private ListView feeList;
    private TextView voucherText;
    private TextView totalText;
    private Button payButton;

    private String houseid;
    /**
     * Customer id returned by validateHouse and sent with every payment order.
     */
    private String cstid;
    // ERP 房号与房产名称，供缴费收据使用
    private String resId;
    private String houseName;
    /**
     * Set from the order response in pay and read by queryPayResult; only the latest order is
     * kept.
     */
    private String orderid;
    /**
     * Unpaid items from the last loadFees; pay sends all of them, so a payment always covers the
     * whole list.
     */
    private List<MaintenanceFeeResponseEntity.FeeItem> fees = new ArrayList<>();
    /**
     * BigDecimal keeps the sum exact, for example "0.1" plus "0.2" gives 0.3 with no binary
     * rounding.
     */
    private BigDecimal allMoney = BigDecimal.ZERO;
    // 选中的兑换券
    private String voucherRid = "";
    /**
     * Empty strings mean no voucher: voucherRid sets ispoint in pay, and voucherCash sets the
     * deduction in payMoney.
     */
    private String voucherCash = "";
    private String voucherIntegral = "";

    /**
     * Created with the activity on the main thread, so the pay result sent from the worker thread
     * is handled on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                // Results "9000" and "8000" both go to the server query, which decides whether the
                // payment counts; "4000", "6001" and "6002" each show their own message, and
                // anything else shows a generic one.
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                    queryPayResult();
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    showToast(getString(R.string.prompt_pay_for_cannot), Toast.LENGTH_LONG);
                } else {
                    showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
                }
            }
            // Returning false lets Handler.handleMessage run as well, and by default it does
            // nothing.
            return false;
        }
    });

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_maintenance_fee);
        getXTActionBar().setTitleText("物业缴费");
        TextView receiptsText = new TextView(this);
        receiptsText.setText("缴费收据");
        getXTActionBar().setRightView(receiptsText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReceipts();
            }
        });

        houseText = (TextView) findViewById(R.id.house_text);
        feeList = (ListView) findViewById(R.id.fee_list);
        voucherText = (TextView) findViewById(R.id.voucher_text);
        totalText = (TextView) findViewById(R.id.total_text);
        payButton = (Button) findViewById(R.id.pay_button);
        voucherText.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // 取第一套已绑定的房产
        UserInfoEntity user = MyApplication.getInstance().getUserInfo();
        // Only the first house with isbound "Y" is used; its revid becomes resId for the receipt
        // lookup.
        if (user.getHouses() != null) {
            for (UserInfoEntity.Houses house : user.getHouses()) {
                if ("Y".equals(house.getIsbound())) {
                    houseid = house.getHouseid();
                    resId = house.getRevid();
                    houseName = house.getHousename();
                    houseText.setText(houseName);
                    break;
                }
            }
        }
        // With no bound house the screen closes before any request is made.
        if (houseid == null) {
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        validateHouse();
    }

    /**
     * 校验房产能否在线缴费
     */
    private void validateHouse() {
        onShowLoadingView();
        PropertyMgmtFeeValidateReqEntity request = new PropertyMgmtFeeValidateReqEntity();
        request.setHouseid(houseid);
        performRequest(new PropertyMgmtFeeValidateApi().createRequest(this, request, new GSonRequest.Callback<PropertyMgmtFeeValidateRespEntity>() {
            @Override
            public void onResponse(PropertyMgmtFeeValidateRespEntity response) {
                // Anything other than isvalid "Y", a null response included, shows a message and
                // closes the screen.
                if (response != null && "Y".equals(response.getIsvalid())) {
                    cstid = response.getCstid();
                    // The loading view stays up through both requests; loadFees ends it.
                    loadFees();
                } else {
                    onLoadingComplete();
                    showToast("该房产暂不支持在线缴费", Toast.LENGTH_SHORT);
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors in validation or in loading fees both retry through onReload, which
                // starts again at validateHouse.
                onShowErrorView(error, MaintenanceFeeActivity.this);
            }
        }));
    }

    /**
     * 获取未缴费用
     */
    private void loadFees() {
        MaintenanceFeeRequestEntity request = new MaintenanceFeeRequestEntity();
        request.setHouseid(houseid);
        performRequest(new MaintenanceFeeApi().createRequest(this, request, new GSonRequest.Callback<MaintenanceFeeResponseEntity>() {
            @Override
            public void onResponse(MaintenanceFeeResponseEntity response) {
                onLoadingComplete();
                // A null response or a null list gives an empty fee list.
                fees = response != null && response.getPropertys() != null
                        ? response.getPropertys() : new ArrayList<MaintenanceFeeResponseEntity.FeeItem>();
                List<String> rows = new ArrayList<>();
                allMoney = BigDecimal.ZERO;
                for (MaintenanceFeeResponseEntity.FeeItem fee : fees) {
                    rows.add(fee.getContent() + "  " + fee.getRevmoney() + "元");
                    // Each revmoney must be a decimal string; for example "120.50" and "30" sum to
                    // 150.50.
                    allMoney = allMoney.add(new BigDecimal(fee.getRevmoney()));
                }
                feeList.setAdapter(new ArrayAdapter<>(MaintenanceFeeActivity.this, android.R.layout.simple_list_item_1, rows));
                // The voucher is cleared on every load, so one picked against an older total never
                // carries over, not even after a successful payment.
                voucherRid = "";
                voucherCash = "";
                voucherIntegral = "";
                voucherText.setText("使用积分兑换券");
                showTotal();
                if (fees.isEmpty()) {
                    setEmptyText("暂无待缴费用", null);
                    // The empty view's reload also goes through this activity's onReload.
                    onShowEmptyView(MaintenanceFeeActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, MaintenanceFeeActivity.this);
            }
        }));
    }

    /**
     * The total minus the voucher cash, for example 150.50 with cash "10" gives 140.50; with no
     * voucher allMoney is returned unchanged.
     */
    private BigDecimal payMoney() {
        return TextUtils.isEmpty(voucherCash) ? allMoney : allMoney.subtract(new BigDecimal(voucherCash));
    }

    private void showTotal() {
        totalText.setText("合计：" + payMoney().toPlainString() + "元");
    }

    /**
     * 下单，再交给支付宝
     */
    private void pay() {
        List<PropertyMgmtFeePaymentPayReqEntity.SyswinEntity> syswin = new ArrayList<>();
        for (MaintenanceFeeResponseEntity.FeeItem fee : fees) {
            PropertyMgmtFeePaymentPayReqEntity.SyswinEntity item = new PropertyMgmtFeePaymentPayReqEntity.SyswinEntity();
            item.setRevid(fee.getRevid());
            item.setRevmoney(fee.getRevmoney());
            syswin.add(item);
        }
        PropertyMgmtFeePaymentPayReqEntity request = new PropertyMgmtFeePaymentPayReqEntity();
        // ispoint is "Y" only when a voucher rid is set; the points, cash and rid are sent even
        // when they are empty.
        request.setIspoint(TextUtils.isEmpty(voucherRid) ? "N" : "Y");
        request.setPointval(voucherIntegral);
        request.setDeductmoney(voucherCash);
        request.setPointdeductid(voucherRid);
        // totalmoney is the amount after the voucher deduction.
        request.setTotalmoney(payMoney().toPlainString());
        request.setCstid(cstid);
        request.setHouseid(houseid);
        request.setPaytype(AppConstants.PAY_ALIPAY);
        request.setSyswin(syswin);

        showProgressDialog(R.string.gl_wait_msg);
        performRequest(new PropertyMgmtFeePaymentApi().createRequest(this, request, new GSonRequest.Callback<PropertyMgmtFeePaymentRespEntity>() {
            @Override
            public void onResponse(final PropertyMgmtFeePaymentRespEntity response) {
                removeProgressDialog();
                // orderid is kept before paying so that queryPayResult can confirm this order
                // afterwards.
                orderid = response.getOrderid();
                // PayTask.pay runs the whole Alipay flow and returns only when it ends, so it runs
                // off the UI thread; its result string comes back through mHandler with what set
                // to SDK_PAY_FLAG.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = new PayTask(MaintenanceFeeActivity.this).pay(response.getPayparam());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        }));
    }

    /**
     * 支付宝答复成功后向服务器确认缴费结果
     */
    private void queryPayResult() {
        MaintenanceFeeQueryRequestEntity request = new MaintenanceFeeQueryRequestEntity();
        request.setOrderid(orderid);
        performRequest(new MaintenanceFeeQueryApi().createRequest(this, request, new GSonRequest.Callback<MaintenanceQueryResponseEntity>() {
            @Override
            public void onResponse(MaintenanceQueryResponseEntity response) {
                // Only paystatus "Y" counts as paid and reloads the fees; any other answer shows
                // the same prompt_pay_for_worry message as result "4000".
                if (response != null && "Y".equals(response.getPaystatus())) {
                    showToast(getString(R.string.prompt_pay_for_success), Toast.LENGTH_LONG);
                    loadFees();
                } else {
                    showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    /**
     * 缴费收据：先向 ERP 查房产的客户号（同 RepairNewActivity），再打开收据列表
     */
    private void openReceipts() {
        final PropertyMgmtFeeHouseReqEntity entity = new PropertyMgmtFeeHouseReqEntity();
        entity.setResID(resId);
        performRequest(new StringRequest(Request.Method.POST, ApiUrls.ErpServiceApi.etsServiceUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response text has every tag removed, leaving only the JSON inside, for
                // example "<a>{...}</a>" becomes "{...}"; DOTALL lets a tag span lines, and the
                // lazy .+? stops each match at the first '>'.
                String json = Pattern.compile("<.+?>", Pattern.DOTALL).matcher(response).replaceAll("").trim();
                PropertyMgmtFeeHouseRespEntity house;
                try {
                    // A parse failure is shown as a Volley ParseError, and the receipts are not
                    // opened.
                    house = new Gson().fromJson(json, PropertyMgmtFeeHouseRespEntity.class);
                } catch (JsonParseException e) {
                    showErrorMsg(new ParseError(e));
                    return;
                }
                Intent intent = new Intent(MaintenanceFeeActivity.this, PropertyMgmtFeeHistoryActivity.class);
                intent.putExtra("resId", resId);
                // The history screen gets resId, the customer id from ERP and the house name.
                intent.putExtra("cstId", house.getCstID());
                intent.putExtra("houseName", houseName);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The ERP call is a form POST: p0 names the operation, p1 to p6 are sent as empty
                // strings, and p7 carries the request entity as JSON.
                Map<String, String> map = new HashMap<>();
                map.put("strToken", "STR_TOKEN_PLACEHOLDER");
                map.put("p0", "UserRev2_Service_GetHouseCstID_By_ResID");
                for (int i = 1; i <= 6; i++) {
                    map.put("p" + i, "");
                }
                map.put("p7", new Gson().toJson(entity));
                return map;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voucher_text:
                // The voucher screen gets the current choice and the full total before any
                // deduction.
                Intent intent = new Intent(this, TheIntegralActivity.class);
                intent.putExtra("rid", voucherRid);
                intent.putExtra("allmoney", allMoney.toPlainString());
                startActivityForResult(intent, REQUEST_INTEGRAL);
                break;
            case R.id.pay_button:
                // With nothing to pay, no order is placed.
                if (fees.isEmpty()) {
                    showToast("暂无待缴费用", Toast.LENGTH_SHORT);
                } else {
                    pay();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TheIntegralActivity 以结果码 1 返回 rid、cash、integral（未选为空串）
        if (requestCode == REQUEST_INTEGRAL && resultCode == 1 && data != null) {
            // All three values are replaced together; when the returned rid is empty the label
            // goes back to 使用积分兑换券.
            voucherRid = data.getStringExtra("rid");
            voucherCash = data.getStringExtra("cash");
            voucherIntegral = data.getStringExtra("integral");
            // For example, cash "10" with integral "1000" shows 兑换券抵扣10元（1000积分）, and showTotal
            // then subtracts the 10.
            voucherText.setText(TextUtils.isEmpty(voucherRid) ? "使用积分兑换券"
                    : "兑换券抵扣" + voucherCash + "元（" + voucherIntegral + "积分）");
            showTotal();
        }
    }

    @Override
    public void onReload() {
        // A reload starts from validation, so cstid is fetched again before the fees.
        validateHouse();
    }
}
