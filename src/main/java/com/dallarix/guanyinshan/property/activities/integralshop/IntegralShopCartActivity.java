/*
 * Confirms the exchange of one points-shop product and sends the exchange request. The product
 * arrives as the "product" parcelable, and its rid and points value go into exchangeRequest
 * straight away. loadHouses maps each bound house's name to its id and fills the spinner with the
 * names. submitExchange validates the name and phone, turns the chosen name back into a house id,
 * and sends the request. After the server confirms and the user closes the success dialog, the
 * activity finishes with RESULT_OK and the new order id under "orderid".
 */
package com.dallarix.guanyinshan.property.activities.integralshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.OrderEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleShareRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopExChangeRequestEntity;
import com.dallarix.guanyinshan.property.url.integralshop.IntegralShopApi;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.community.CircleApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IntegralShopCartActivity extends BaseActivity {
	public static final String TAG = IntegralShopCartActivity.class.getSimpleName();

	private EditText nameEdit;
	private EditText phoneEdit;
	private Spinner addressSpinner;

	private CartItemAdapter cartAdapter;
	private IntegralShopEntity selectedProduct;
	/**
	 * Maps house name to house id, for bound houses only. LinkedHashMap keeps the user's house
	 * order for the spinner. Two houses with the same name collapse into one entry holding the
	 * later id.
	 */
	private Map<String, String> houseIdByName = new LinkedHashMap<>();
    /**
     * Filled in two stages: product fields in initialize, then contact and house fields in
     * submitExchange.
     */
    private IntegralShopExChangeRequestEntity exchangeRequest = new IntegralShopExChangeRequestEntity();

	private IntegralShopApi requestFactory = new IntegralShopApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_integral_shop_cart);
        initialize();
	}

	@Override
	public String setTag() {
		return TAG;
	}


	private void initialize() {
        // A "product" extra is required; its rid and integralvalue are copied before anything else
        // uses the request.
        this.selectedProduct = getIntent().getParcelableExtra("product");
        this.exchangeRequest.setRid(this.selectedProduct.getRid());
        this.exchangeRequest.setIntegralvalue(selectedProduct.getIntegralvalue());
        cartAdapter = new CartItemAdapter(this);
        // The list only ever holds this one product.
        cartAdapter.addAllItems(new IntegralShopEntity[]{selectedProduct});
		getXTActionBar().setTitleText("积分兑换");

		this.nameEdit = (EditText) findViewById(R.id.name_edit);
		this.phoneEdit = (EditText) findViewById(R.id.phone_edit);
		this.addressSpinner = (Spinner) findViewById(R.id.address_spinner);

		// The total is wrapped in a font tag, so Html.fromHtml renders the number in colour inside
		// the label.
		Spanned integralStr = Html.fromHtml(String.format("共计：<font color='#ffeb6100'>%s</font> 积分", selectedProduct.getIntegralvalue()));
		((TextView) findViewById(R.id.integralvalue_text)).setText(integralStr);
		((ListView) findViewById(R.id.list)).setAdapter(cartAdapter);

		UserInfoEntity user = MyApplication.getInstance().getUserInfo();
		// Name and phone are only prefilled; the user can edit them before submitting.
		if (user != null) {
			nameEdit.setText(user.getNickname());
			phoneEdit.setText(user.getPhone());
		}

		findViewById(R.id.action_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitExchange();
			}
		});

		// Houses load last because loadHouses fills addressSpinner, which is looked up above.
		loadHouses();
	}

	private void submitExchange() {
		String name = nameEdit.getText().toString();
		String telephone = phoneEdit.getText().toString();

		// Checks run in order and stop at the first failure, marking and focusing that field:
		// empty name, then empty phone, then the phone format via PhoneValidator.
		if (TextUtils.isEmpty(name)) {
			nameEdit.setError("请输入名称");
			nameEdit.requestFocus();
		} else if (TextUtils.isEmpty(telephone)) {
			phoneEdit.setError(getString(R.string.prompt_username));
			phoneEdit.requestFocus();
		} else if (!PhoneValidator.isValidPhone(telephone)) {
			phoneEdit.setError(getString(R.string.error_invalid_username));
			phoneEdit.requestFocus();
		} else {
            exchangeRequest.setName(name);
            exchangeRequest.setTelephone(telephone);
            // The spinner shows names, so the house id is recovered through houseIdByName, and the
            // address sent is that same name text.
            exchangeRequest.setHouseid(houseIdByName.get(addressSpinner.getSelectedItem().toString()));
            exchangeRequest.setAddress(addressSpinner.getSelectedItem().toString());
			// Both the error path and the success path remove this progress dialog before showing
			// anything else.
			showProgressDialog(R.string.gl_wait_msg);
            //兑换
			performRequest(requestFactory.exchangeIntegralShop(IntegralShopCartActivity.this, exchangeRequest, new GSonRequest.Callback() {
				@Override
				public void onResponse(Object response) {
					onExchangeSuccess((OrderEntity) response);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					removeProgressDialog();
					showErrorMsg(error);
				}

				public void onExchangeSuccess(final OrderEntity orderEntity) {
					removeProgressDialog();
					new SweetAlertDialog(IntegralShopCartActivity.this)
							.setTitleText("提示")
							.setContentText("兑换成功")
							.setConfirmText("确定")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog dialog) {
									// The order id is handed back only after the user confirms the
									// success dialog.
									dialog.dismiss();
                                        Intent intent = new Intent();
                                    intent.putExtra("orderid",orderEntity.getOrderid());
                                        setResult(RESULT_OK,intent);
                                        finish();
								}
							})
							.show();

				}
			}));
		}
	}

	private void loadHouses() {
		List<UserInfoEntity.Houses> houses = MyApplication.getInstance().getUserInfo().getHouses();
		for (UserInfoEntity.Houses house : houses) {
			// Only houses whose isbound is "Y" are offered.
			if("Y".equals(house.getIsbound())){
				String id = house.getHouseid();
				String name = house.getHousename();
				houseIdByName.put(name, id);
			}
		}
		// With no bound house, the user is told and the activity finishes. finish does not return,
		// so the spinner below still gets an empty adapter.
		if(houseIdByName.size() == 0){
			showToast("您还未绑定房产",Toast.LENGTH_SHORT);
			finish();
		}

		List<String> addresss = new ArrayList<String>();
		for (String address : houseIdByName.keySet()) {
			addresss.add(address);
		}

		ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, addresss);
		addressSpinner.setAdapter(addressAdapter);
	}

	/**
	 * Adapter for the single-product list. Its image options show default_shop_image while
	 * loading, for an empty URI and on failure, and cache images in memory and on disk.
	 */
	private static class CartItemAdapter extends TypedListAdapter<IntegralShopEntity> {
		private DisplayImageOptions imageOptions = null;

		public CartItemAdapter(Context context) {
			super(context);
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_shop_image)
					.showImageForEmptyUri(R.drawable.default_shop_image)
					.showImageOnFail(R.drawable.default_shop_image)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}

		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			View itemView = inflater.inflate(R.layout.row_integral_shop_cart_item, container, false);
			// The holder is kept in the tag so bindView can reuse the looked-up views; bindView
			// expects every row to come from here.
			itemView.setTag(new ViewHolder(itemView));
			return itemView;
		}

		@Override
		public void bindView(IntegralShopEntity item, int position, View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.bind(item);
		}

		public final class ViewHolder {
			private final ImageView photoView;
			private final TextView titleView;
			private final TextView valueView;

			public ViewHolder(View parent) {
				this.photoView = (ImageView) parent.findViewById(R.id.photo_img);
				this.titleView = (TextView) parent.findViewById(R.id.title_text);
				this.valueView = (TextView) parent.findViewById(R.id.integralvalue_text);
			}

			public void bind(IntegralShopEntity item) {

                String createTime = item.getTitle();
                titleView.setText(createTime);

				String title = String.format("%s积分", item.getIntegralvalue());
				valueView.setText(title);
				// The photo field is a path appended to the shared ossBucketUrl.
				String photo = ApiUrls.ossBucketUrl + item.getPhoto();
				ImageLoader.getInstance().displayImage(photo, photoView, imageOptions);
			}
		}
	}

	/*
    分享至圈子
     */
    private void shareToCircle(String content,String shareId,final String orderId) {
        // Shares to the community circle with type "integralshop", adding the request straight to
        // the application request queue instead of going through performRequest. On success it
        // shows a toast and finishes with the given order id as the result; on failure it only
        // shows a toast.
        CircleShareRequestEntity request = new CircleShareRequestEntity();
        request.setContent(content);
        request.setShareid(shareId);
        request.setType("integralshop");

		CircleApi circleApi = new CircleApi();

        MyApplication.getInstance().getRequestQueue().add(
                circleApi.shareCircle(this, request, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        onShareSuccess((BaseResponseWrapper.EmptyEntity) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(IntegralShopCartActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                    }

                    public void onShareSuccess(BaseResponseWrapper.EmptyEntity response) {
                        Toast.makeText(IntegralShopCartActivity.this, "分享成功", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent();
                        intent.putExtra("orderid",orderId);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                })
        );
    }
}
