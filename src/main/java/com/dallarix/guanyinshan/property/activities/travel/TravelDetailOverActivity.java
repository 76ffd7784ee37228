/*
 * Shows the detail screen of a finished trip. onCreate takes the trip id from the launching
 * intent, binds the views and fetches the trip detail through TravelApi. The response fills a
 * picture slider, the title, the counters and an HTML summary shown in a WebView. If the request
 * fails, an error layout appears, and clicking it runs the same fetch again. The two jump buttons
 * pass the same id on to the sign-up and live screens.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.TravelDetailLiveResponse;
import com.dallarix.guanyinshan.property.entities.request.TravelListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

public class TravelDetailOverActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = TravelDetailOverActivity.class.getSimpleName();
	
	@Override
	public String setTag() {
		return TAG;
	}

	
	
	/**
	 * Trip id read from the "rid" intent extra. It is sent as the tour id in the detail request
	 * and passed on unchanged to both follow-up screens.
	 */
	private String rid;
	
	private RelativeLayout		mErrorLayout;
	
	private SliderLayout sliderLayout;
	private TextView 	 travelTitleView;
	private TextView 	 travelContentView;
	private TextView 	 allReadView;
	
	private TextView 	 allCommView;
	private TextView 	 allPhotoView;
	private TextView 	 lineView;
	private WebView 	 mWebView;
	private TextView 	 jumpToJoinView;
	private TextView 	 jumpToLiveView;
	
	private TravelApi requestManager = new TravelApi();
	
	/**
	 * Must run before loadTravelDetail and uiAction, because both use these fields without null
	 * checks.
	 */
	private void initView(){
		mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		sliderLayout = (SliderLayout) findViewById(R.id.slider);
		travelTitleView = (TextView) findViewById(R.id.travel_title);
		travelContentView = (TextView) findViewById(R.id.travel_content);
		allReadView = (TextView) findViewById(R.id.all_read);
		
		allCommView = (TextView) findViewById(R.id.all_comm);
		allPhotoView = (TextView) findViewById(R.id.all_photo);
		lineView = (TextView) findViewById(R.id.line);
		mWebView = (WebView) findViewById(R.id.web_view);
		jumpToJoinView = (TextView) findViewById(R.id.jump_to_join);
		jumpToLiveView = (TextView) findViewById(R.id.jump_to_live);
	}
	
	/**
	 * Turning off the wide viewport and turning on overview mode makes the summary HTML fit the
	 * view's width. Setting a plain WebViewClient keeps link navigation inside this WebView
	 * instead of handing it to another app.
	 */
	private void uiAction(){
		lineView.setVisibility(View.GONE);
		jumpToJoinView.setOnClickListener(this);
		jumpToLiveView.setOnClickListener(this);
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient());
		initSlider();
	}
	
	/**
	 * Selected dots use the theme colour and unselected dots use the indicator_unselected colour.
	 * The null check covers a slider that has no pager indicator.
	 */
	private void initSlider(){
		sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
		sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
		
		PagerIndicator pagerIndicator = sliderLayout.getPagerIndicator();
		if(pagerIndicator != null){
			pagerIndicator.setDefaultIndicatorColor(getResources().getColor(R.color.theme_color), getResources().getColor(R.color.indicator_unselected));
		}
	}
	
	/**
	 * Hides the error layout and shows the loading view before every attempt, so a retry from the
	 * error page starts from the same state as the first load.
	 */
	private void loadTravelDetail() {
		mErrorLayout.setVisibility(View.GONE); 
		onShowLoadingView();
		TravelListRequestEntity entity = new TravelListRequestEntity();
		entity.setTourid(rid);
		// 发出请求
		performRequest(requestManager.getTravelDetailLive(this, entity,
				new GSonRequest.Callback() {

					@Override
					public void onResponse(Object response) {
						renderResponse((TravelDetailLiveResponse) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// The loading view is closed before the error page appears. The click
						// listener is set again on each failure, and each click issues a
						// completely new request.
						onLoadingComplete();
						// 显示错误页，点击重新加载
						mErrorLayout.setVisibility(View.VISIBLE);
						mErrorLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadTravelDetail();
							}
						});
						showErrorMsg(error);
					}

					// Each attachment path is prefixed with ApiUrls.ossBucketUrl, so a path
					// "a.jpg" loads from the bucket URL followed by "a.jpg". The attachment list
					// is copied before the loop.
					public void renderResponse(TravelDetailLiveResponse response) {
						mErrorLayout.setVisibility(View.GONE); 
						if (response.getLineattaches() != null
								&& response.getLineattaches().size() > 0) {
							List<String> pics = new ArrayList<String>();
							pics.addAll(response.getLineattaches());
							// Clears slides left over from an earlier successful load, so a
							// repeated load does not add duplicate pictures.
							sliderLayout.removeAllSliders();
							for (final String imageUrl : pics) {
								DefaultSliderView textSliderView = new DefaultSliderView(
										TravelDetailOverActivity.this);
								textSliderView.image(ApiUrls.ossBucketUrl+imageUrl)
										.empty(R.drawable.default_convenience_detail_image)
										.error(R.drawable.default_convenience_detail_image)
										.setScaleType(BaseSliderView.ScaleType.CenterCrop);
								sliderLayout.addSlider(textSliderView);
							}
						}else{
							// With a null or empty attachment list, a single local placeholder
							// slide is shown. Its indicator is hidden and auto-cycling is stopped,
							// because there is nothing to page through.
							DefaultSliderView textSliderView = new DefaultSliderView(
									TravelDetailOverActivity.this);
							textSliderView.image(R.drawable.default_convenience_detail_image)
									.empty(R.drawable.default_convenience_detail_image)
									.error(R.drawable.default_convenience_detail_image)
									.setScaleType(BaseSliderView.ScaleType.CenterCrop);
							sliderLayout.addSlider(textSliderView);
							sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
							sliderLayout.stopAutoCycle();
						}
						
						travelTitleView.setText(response.getTourtitle());
						travelContentView.setText(response.getTourname());
						allReadView.setText(response.getSumview());
						allCommView.setText(response.getSumcomment());
						allPhotoView.setText(response.getSumliveattach());
						// The summary is HTML markup rather than a URL. It is loaded with a null
						// base URL as UTF-8 text/html.
						mWebView.loadDataWithBaseURL(null, response.getSummary(), "text/html", "UTF-8", null);

						// Called last, so the loading view stays up until every view has been
						// filled.
						onLoadingComplete();
					}
				}));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_travel_detail_over);
		
		// Stays null if the extra is missing, and the request and the jump intents then carry
		// null.
		rid = getIntent().getStringExtra("rid");
		
		getXTActionBar().setTitleText("旅游总结");
		
		initView();
		loadTravelDetail();
		uiAction();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every onStart, so coming back from the sign-up or live screen reports the module
		// click again.
		ClickStatistics.sendModuleClick(this, "mineattentionlistapi", null, null);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart only by their view id. Any other
		// view id falls through without doing anything.
		switch (v.getId()) {
		case R.id.jump_to_join:
			Intent signIntent = new Intent(this, TravelDetailSignActivity.class);
			signIntent.putExtra("rid", rid);
			startActivity(signIntent);
			break;
		case R.id.jump_to_live:
			Intent liveIntent = new Intent(this, TravelDetailLiveActivity.class);
			liveIntent.putExtra("rid", rid);
			startActivity(liveIntent);
			break;
		}
	}
}
