/*
 * Lets the user buy one product passed in as the "product" extra. It shows the item, a quantity
 * stepper and a running total, prefills name and phone from the logged-in user, and offers the
 * user's bound houses as delivery addresses. The order request is filled in two stages: rid and
 * price in initialize, then name, phone, house, cost and quantity in submitOrder after validation.
 * The quantity buttons keep the shown count and totalCost in step, and submitOrder reads both. A
 * successful order ends the screen with RESULT_OK and the new order id.
 */
package com.dallarix.guanyinshan.property.activities.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.OrderEntity;
import com.dallarix.guanyinshan.property.entities.ShopDetailEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleShareRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ShopSubimitRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.community.CircleApi;
import com.dallarix.guanyinshan.property.shop.ShopRequests;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "IntegralShopCartActivity";

    private EditText nameEdit, phoneEdit;
    private Spinner addressSpinner;
    private Button addButton, reduceButton;
    /**
     * selectCountText holds the bare quantity, which onClick parses and submitOrder sends;
     * countText shows the same number after an x.
     */
    private TextView nameText, countText, selectCountText, priceText, totalText;

    private ShopDetailEntity product;
    private DisplayImageOptions displayOptions;
    /**
     * Maps each bound house's name to its id, in the order the houses were listed. Two bound
     * houses with the same name share one key, and the later id wins.
     */
    private Map<String, String> houseMap = new LinkedHashMap<>();
    /**
     * Total price as text, sent as the order cost. It starts as the unit price's own text and,
     * after any quantity change, becomes a double's text, so unit price 10 at quantity 2 gives
     * "20.0".
     */
    private String totalCost;
    private ImageView mImageView;

    private ShopSubimitRequestEntity submitRequest = new ShopSubimitRequestEntity();
    private ShopRequests requestHelper = new ShopRequests();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_shop_cart);
        initialize();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initialize() {
        // The intent must carry a "product" extra; its rid and price go into the request at once
        // and stay fixed for this screen.
        product = getIntent().getParcelableExtra("product");
        submitRequest.setRid(product.getRid());
        submitRequest.setPrice(product.getPrice());

        getXTActionBar().setTitleText("商品购买");

        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        addressSpinner = (Spinner) findViewById(R.id.address_spinner);
        addButton = (Button) findViewById(R.id.shop_cart_add);
        reduceButton = (Button) findViewById(R.id.shop_cart_red);
        nameText = (TextView) findViewById(R.id.shop_cart_name);
        countText = (TextView) findViewById(R.id.shop_cart_count);
        selectCountText = (TextView) findViewById(R.id.shop_cart_select_count);
        priceText = (TextView) findViewById(R.id.shop_cart_price);
        totalText = (TextView) findViewById(R.id.integralvalue_text);
        mImageView = (ImageView) findViewById(R.id.shop_photo_img);

        nameText.setText(product.getName());
        // The screen opens at quantity 1, so the first total shown is the unit price alone.
        countText.setText("x1");
        selectCountText.setText("1");
        priceText.setText("￥"+product.getPrice());

        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);

        totalCost=product.getPrice().toString();
        Spanned spanned = Html.fromHtml(String.format("共计：<font color='#ffeb6100'>%s</font> 元", product.getPrice()));
        totalText.setText(spanned);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_image)
                .showImageForEmptyUri(R.drawable.default_shop_image)
                .showImageOnFail(R.drawable.default_shop_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The image URL is the bucket base URL followed by the product's photo path; the default
        // shop image covers loading, an empty path and failure.
        ImageLoader.getInstance().displayImage(
                ApiUrls.ossBucketUrl
                        + product.getPhoto(),mImageView,
                displayOptions);



        // With no logged-in user info the fields start blank; either way the user can edit them
        // before submitting.
        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            nameEdit.setText(userInfo.getNickname());
            phoneEdit.setText(userInfo.getPhone());
        }

        findViewById(R.id.action_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        // Runs last, and can finish the screen when the user has no bound house.
        loadHouses();
    }

    private void submitOrder() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        // Checks run in order: name present, phone present, then phone format. The first failure
        // marks its field, focuses it and returns before anything is sent.
        View focusView = null;
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError("请输入名称");
            focusView = nameEdit;
            focusView.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            focusView.requestFocus();
            return;
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            focusView.requestFocus();
            return;
        }

        submitRequest.setName(name);
        submitRequest.setTelephone(phone);
        // The spinner's items are houseMap's keys, so the selected name looks up that house's id;
        // the name itself is sent as the address.
        String houseid = houseMap.get(addressSpinner.getSelectedItem().toString());
        submitRequest.setHouseid(houseid);
        submitRequest.setAddress(addressSpinner.getSelectedItem().toString());
        // Cost and quantity both come from the last stepper update, so they always belong to the
        // same quantity.
        submitRequest.setCost(totalCost.toString());
        submitRequest.setProductnum(selectCountText.getText().toString());

        // The progress dialog stays up until one of the two callbacks removes it.
        showProgressDialog(R.string.gl_wait_msg);
        performRequest(requestHelper.
                submitShopOrder(this, submitRequest, new GSonRequest.Callback<OrderEntity>() {
            @Override
            public void onResponse(OrderEntity response) {
                onOrderSubmitted(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ShopCartActivity.this.removeProgressDialog();
                ShopCartActivity.this.showErrorMsg(error);
            }

            // On success the screen stays open behind the dialog; only pressing its confirm button
            // sets RESULT_OK with the order id and finishes.
            public void onOrderSubmitted(final OrderEntity order) {
                ShopCartActivity.this.removeProgressDialog();
                new SweetAlertDialog(ShopCartActivity.this).setTitleText("消息提示")
                        .setContentText("下单成功，我们会尽快为您配送!")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent=new Intent();
                                intent.putExtra("orderid",order.getOrderid());
                                setResult(Activity.RESULT_OK,intent);
                                finish();
                            }
                        }).show();
            }
        }));
    }

    private void loadHouses(){
        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        // With no user info the list is empty, which leads to the no-houses path below.
        List<UserInfoEntity.Houses> houses = userInfo == null
                ? new ArrayList<UserInfoEntity.Houses>() : userInfo.getHouses();
        for(UserInfoEntity.Houses entity : houses){
            // Only houses whose isbound value is exactly "Y" become delivery choices.
            if("Y".equals(entity.getIsbound())){
                String houseid = entity.getHouseid();
                String housename = entity.getHousename();
                houseMap.put(housename,houseid);
            }
        }
        // finish does not stop this method: an empty spinner is still built, and the screen closes
        // after the toast.
        if(houseMap.size()==0){
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
        }
        List<String> list = new ArrayList<>();
        for (String key : houseMap.keySet()){
            list.add(key);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        addressSpinner.setAdapter(adapter);
    }

    /**
     * Shares the given content to the circle with type "integralshop", queued directly on the
     * application queue with no progress dialog. Success shows a toast and returns RESULT_OK with
     * the given order id; failure only shows a toast and leaves the screen open.
     */
    private void shareProduct(String content, String shareid,final String orderid) {
        CircleShareRequestEntity entity = new CircleShareRequestEntity();
        entity.setContent(content);
        entity.setShareid(shareid);
        entity.setType("integralshop");
        CircleApi api = new CircleApi();
        MyApplication.getInstance().getRequestQueue().
                add(api.shareCircle(this, entity, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                onShared(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShopCartActivity.this,"分享失败",Toast.LENGTH_LONG).show();
            }
            public void onShared(BaseResponseWrapper.EmptyEntity result) {
                Toast.makeText(ShopCartActivity.this,"分享成功",Toast.LENGTH_LONG).show();
                Intent intent=new Intent();
                intent.putExtra("orderid",orderid);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Each click starts from the quantity currently shown, parsed again from its text.
        String countStr = selectCountText.getText().toString();
        switch (v.getId()){
            case R.id.shop_cart_add:
                int countBeforeAdd = Integer.parseInt(countStr);
                int addCount = countBeforeAdd + 1;
                selectCountText.setText(addCount + "");
                countText.setText("x" + addCount);

                // The total is the unit price times the new quantity; for example, 12.5 at
                // quantity 3 gives 37.5, stored as "37.5". The count has no upper limit.
                double add = new BigDecimal(product.getPrice())
                        .multiply(BigDecimal.valueOf(addCount)).doubleValue();
                totalCost=add+"";
                Spanned spanned = Html.fromHtml(String.format("共计：<font color='#ffeb6100'>%s</font> 元", totalCost));
                totalText.setText(spanned);
                break;
            case R.id.shop_cart_red:
                // The string check keeps the quantity at 1 or more, so at 1 a click does nothing.
                // From 3 the quantity drops to 2 and the total to twice the unit price.
                if(!countStr.equals("1")) {
                    int countBeforeReduce = Integer.parseInt(countStr);
                    int reduceCount = countBeforeReduce - 1 ;

                    selectCountText.setText(reduceCount + "");
                    countText.setText("x" + reduceCount);

                    double cost = new BigDecimal(product.getPrice())
                            .multiply(BigDecimal.valueOf(reduceCount)).doubleValue();
                    totalCost=cost+"";
                    // Formats the double itself, giving the same text as totalCost.
                    Spanned spanned1 = Html.fromHtml(String.format("共计：<font color='#ffeb6100'>%s</font> 元", cost));
                    totalText.setText(spanned1);
                }
                break;
        }
    }
}
