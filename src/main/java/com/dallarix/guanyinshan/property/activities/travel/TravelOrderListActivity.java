/*
 * Shows the user's travel orders and lets an unpaid order be paid or cancelled. loadOrders fills
 * the shared list, and the inner OrderAdapter draws each order with its status, price and a button
 * bar. Paying runs in order: the confirm dialog, then pay2 asks the server for payment parameters,
 * then the PayTask SDK call runs on a worker thread, then its result string goes to mHandler on
 * the main thread, then submitPayment reports the order as paid and reloads. orderid and orderno
 * are kept as fields because submitPayment runs after pay2 has returned.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.PayResult;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeePayForResponseEntity;
import com.dallarix.guanyinshan.property.entities.TravelOrderListResponse;
import com.dallarix.guanyinshan.property.entities.TravelPayForResponse;
import com.dallarix.guanyinshan.property.entities.request.TravelCancelJoinRequest;
import com.dallarix.guanyinshan.property.entities.request.TravelPayForRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游订单列表
 */
public class TravelOrderListActivity extends BaseActivity {

    private static final String TAG = TravelOrderListActivity.class.getSimpleName();

    private ListView mListView;

    private OrderAdapter adapter;

    /**
     * The adapter keeps this same instance, so clearing and refilling it in loadOrders is what the
     * rows show after notifyDataSetChanged.
     */
    private List<TravelPayForResponse> list = new ArrayList<>();

    private TravelApi travelApi = new TravelApi();

    /**
     * Set by pay2 from the row being paid and read later by submitPayment; a second payment
     * started before the first result arrives overwrites them.
     */
    private String orderid = "";
    private String orderno = "";

    /**
     * Used as the message code for payment results and also passed as the second argument of
     * showToast.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The handler is built during field initialisation, which runs on the activity's main thread,
     * so its messages are handled there even when sent from the payment thread.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj carries the raw string returned by PayTask.pay, which PayResult
                    // parses to get the status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultStatus);
                    // Codes "9000" and "8000" both count as success: the server is told through
                    // submitPayment and the success prompt is shown. "4000", "6001" and "6002"
                    // each get their own prompt, and any other code gets a generic error toast.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        submitPayment();
                        showToast(getString(R.string.prompt_pay_for_success), SDK_PAY_FLAG);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        showToast(getString(R.string.prompt_pay_for_worry), SDK_PAY_FLAG);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast(getString(R.string.prompt_pay_for_failure), SDK_PAY_FLAG);
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        showToast(getString(R.string.prompt_pay_for_cannot), SDK_PAY_FLAG);
                    } else {
                        showToast("支付宝未知异常,请稍后再试!", SDK_PAY_FLAG);
                    }
                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // extra here.
            return false;
        }
    });

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.community_notice_list);
        // The activity's list is passed by reference, so the adapter and loadOrders work on one
        // collection.
        adapter = new OrderAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_comm_list);
        getXTActionBar().setTitleText("订单列表");
        initView();
        loadOrders();
    }

    /**
     * Binds each order to a row and holds the pay and cancel actions, which run against the
     * activity's network helpers and fields.
     */
    private class OrderAdapter extends BaseAdapter {

        /**
         * The empty list made here is replaced by the constructor's argument.
         */
        private List<TravelPayForResponse> list = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context context;

        public OrderAdapter(Context context, List<TravelPayForResponse> list) {
            this.context = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of throwing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not stay with an order when the list
            // changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder2 viewHolder;

            // A null convertView means a new row, so it is inflated and its child views are cached
            // in a ViewHolder2 stored as the tag. A recycled row reuses the cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.order_item, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.travel_title);
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.type_text);
                viewHolder.orderNumText = (TextView) convertView.findViewById(R.id.order_num);
                viewHolder.moneyText = (TextView) convertView.findViewById(R.id.all_money_text);
                viewHolder.peopleNumText = (TextView) convertView.findViewById(R.id.people_num);
                viewHolder.orderDateText = (TextView) convertView.findViewById(R.id.order_date);
                viewHolder.actionBar = (RelativeLayout) convertView.findViewById(R.id.action_bar);
                viewHolder.payForBtn = (TextView) convertView.findViewById(R.id.pay_for_btn);
                viewHolder.cancelBtn = (TextView) convertView.findViewById(R.id.cancel_btn);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder2)convertView.getTag();
            }

            // Every row field is rewritten below so that a recycled view shows no data from its
            // previous order.
            TravelPayForResponse info = list.get(position);

            viewHolder.titleText.setText(info.getLinename());

            // String.concat throws on a null argument, so price, order number and order time must
            // be non-null for the row to draw.
            viewHolder.moneyText.setText("￥".concat(info.getPrice()));

            // The text always starts with a four-character label followed by a full-width colon,
            // which the span offsets below rely on.
            String numStr = "订单编号：".concat(info.getOrderno());

            ColorStateList gray = ColorStateList.valueOf(0xff5f5f5f);
            SpannableStringBuilder builder = new SpannableStringBuilder(numStr);
            // Sizes are converted from sp to pixels because TextAppearanceSpan takes a size in
            // pixels.
            TextAppearanceSpan labelSpan = new TextAppearanceSpan(null, Typeface.NORMAL, com.helper.base.util.ScreenUtils.sp2px(context, 14.0F), gray, null);
            // Styles characters 0 to 3, the label, at 14sp; the colon at index 4 is left unstyled.
            builder.setSpan(labelSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextAppearanceSpan numberSpan = new TextAppearanceSpan(null, Typeface.NORMAL, com.helper.base.util.ScreenUtils.sp2px(context, 12.0F), gray, null);
            // Styles from index 5 to the end, the order number, at 12sp; for order number "A1" the
            // text has length 7, so this covers indexes 5 and 6.
            builder.setSpan(numberSpan, 5, numStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.orderNumText.setText(builder);

            String adult = "";
            String child = "";

            // An empty or null count is left out entirely, so adult "2" with no child count shows
            // as 预订人数：2成人.
            if (!TextUtils.isEmpty(info.getAdultnum())) {
                adult = info.getAdultnum().concat("成人");
            }
            if (!TextUtils.isEmpty(info.getChildnum())) {
                child = info.getChildnum().concat("儿童");
            }

            viewHolder.peopleNumText.setText("预订人数：".concat(adult).concat(child));
            viewHolder.orderDateText.setText("下单时间：".concat(info.getOrdertime()));

            // Only status "0" shows the pay and cancel bar; statuses "1" to "6" hide it, and each
            // status sets matching colors on both the status and money text.
            if ("0".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("待支付");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.theme_color));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.theme_color));
                viewHolder.actionBar.setVisibility(View.VISIBLE); //待支付的才显示按钮栏
            } else if("1".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("已支付");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.travel_green));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.travel_green));
                viewHolder.actionBar.setVisibility(View.GONE); //待支付的才显示按钮栏
            } else if("2".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("已取消");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.gray_959595));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.gray_959595));
                viewHolder.actionBar.setVisibility(View.GONE); //待支付的才显示按钮栏
            } else if("3".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("退款中");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.theme_color));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.theme_color));
                viewHolder.actionBar.setVisibility(View.GONE); //待支付的才显示按钮栏
            } else if("4".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("已退款");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.gray_959595));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.gray_959595));
                viewHolder.actionBar.setVisibility(View.GONE); //待支付的才显示按钮栏
            } else if("5".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("退款处理失败");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.travel_green));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.travel_green));
                viewHolder.actionBar.setVisibility(View.GONE); //待支付的才显示按钮栏
            } else if("6".equals(info.getOrderstatus())) {
                viewHolder.statusText.setText("支付中");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.theme_color));
                viewHolder.moneyText.setTextColor(getResources().getColor(R.color.theme_color));
                viewHolder.actionBar.setVisibility(View.GONE); //待支付的才显示按钮栏
            }


            // The position is stored on the button and read back at click time, so a recycled row
            // acts on the order it shows now.
            viewHolder.payForBtn.setTag(position);
            viewHolder.payForBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The third listener, the confirm action, starts payment; the other one only
                    // closes the dialog.
                    showPromptDialog("支付订单", "本次支付将使用支付宝支付", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // "alipay" is the only pay type sent from this screen.
                            pay2("alipay", (Integer) viewHolder.payForBtn.getTag());
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            });

            viewHolder.cancelBtn.setTag(position);
            viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPromptDialog("取消订单", "是否取消此订单", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Cancels only after the user confirms; the dialog closes right after
                            // the request is queued.
                            cancelOrder((Integer) viewHolder.cancelBtn.getTag());
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            });

            return convertView;
        }

        /**
         * 取消参团
         * @param pos
         */
        private void cancelOrder(int pos) {
            // Copies the order id and order number from the row into the request and adds the
            // logged-in user's uid.
            TravelCancelJoinRequest requestEntity = new TravelCancelJoinRequest();
            requestEntity.setOrderid(list.get(pos).getOrderid());
            requestEntity.setOrderno(list.get(pos).getOrdernum());
            requestEntity.setUserid(MyApplication.getInstance().getUserInfo().getUid());
            showProgressDialog("正在取消订单，请稍等。。。");
            // On success the progress dialog closes, a toast is shown and loadOrders refetches so
            // the row shows its new status; on failure the error is shown and the list is left as
            // it is.
            Request request = travelApi.cancelTravelJoin(TravelOrderListActivity.this, requestEntity, new GSonRequest.Callback<Object>() {
                @Override
                public void onResponse(Object response) {
                    removeProgressDialog();
                    showToast("取消成功", SDK_PAY_FLAG);
                    loadOrders();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();
                    showErrorMsg(error);
                }
            });
            performRequest(request);
        }

        /**
         * 在线支付
         * @param payType
         * @param pos
         */
        private void pay2(String payType, final int pos) {
            // Saves the row's order id and number in the activity fields before the request so
            // submitPayment can send them once the payment result arrives.
            TravelPayForRequestEntity requestEntity = new TravelPayForRequestEntity();
            orderid = list.get(pos).getOrderid();
            orderno = list.get(pos).getOrdernum();
            requestEntity.setOrderid(orderid);
            requestEntity.setOrderno(orderno);
            requestEntity.setPaytype(payType);
            showProgressDialog("请稍后...");
            // The server replies with the pay type and the parameters the SDK needs; the work only
            // continues when the reply's pay type is "alipay".
            Request request = travelApi.queryMaintenanceFeePayFor(TravelOrderListActivity.this, requestEntity, new GSonRequest.Callback<MaintenanceFeePayForResponseEntity>() {
                @Override
                public void onResponse(final MaintenanceFeePayForResponseEntity response) {
                    removeProgressDialog();
                    if (response != null) {
                        if ("alipay".equals(response.getPaytype())) {
                            // PayTask.pay blocks until the payment finishes, so it runs on its own
                            // thread and returns the result through mHandler instead of touching
                            // views.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(TravelOrderListActivity.this);
                                    String result = alipay.pay(response.getPayparam());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // A message sent to mHandler is handled on the main thread,
                                    // where handleMessage can safely show toasts and start
                                    // requests.
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if ("wechat".equals(response.getPaytype())) {

                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();
                    showErrorMsg(error);
                }
            });
            performRequest(request);
        }

        /**
         * Caches a row's child views so getView does not call findViewById again for a recycled
         * row.
         */
        public class ViewHolder2 {
            private TextView titleText; //标题
            private TextView statusText; //状态
            private TextView orderNumText; //订单编号
            private TextView moneyText; //总金额
            private TextView peopleNumText; //预订人数
            private TextView orderDateText; //下单时间
            private RelativeLayout actionBar; //按钮栏
            private TextView payForBtn; //支付
            private TextView cancelBtn; //取消订单
        }
    }

    /**
     * 获取订单列表
     */
    private void loadOrders() {
        // Shows the loading view, then the callback shows the orders, an error view with retry, or
        // an empty view with retry.
        onShowLoadingView();
        performRequest(travelApi.getTravelOrderList(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((TravelOrderListResponse)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadOrders();
                    }
                });
            }

            public void handleResponse(TravelOrderListResponse response) {
                // New orders replace the old ones only when the reply has at least one; an empty
                // or null list shows the empty view and keeps the current rows.
                if(response.getList() != null && response.getList().size() > 0) {
                    onLoadingComplete();
                    if(list != null && list.size() > 0){
                        list.clear();
                    }
                    list.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            loadOrders();
                        }
                    });
                }
            }
        }));
    }

    /**
     * 支付之后更新支付状态
     */
    private void submitPayment() {
        // Sends the order id and number saved by pay2; this must run after pay2 has set them,
        // which the result handler makes sure of.
        TravelPayForRequestEntity requestEntity = new TravelPayForRequestEntity();
        requestEntity.setOrderid(orderid);
        requestEntity.setOrderno(orderno);
        performRequest(travelApi.payTravel(this, requestEntity, new GSonRequest.Callback<Object>() {
            @Override
            public void onResponse(Object response) {
                // Reloading after the server accepts the update makes the paid order show its new
                // status and hides its pay button.
                loadOrders();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

}
