/*
 * Builds the home screen: on the first onCreateView it inflates the layout, wires the header,
 * top-news marquee, scroll-driven header fade, banner slider, module grid and an embedded web
 * page, and then fires separate network requests for banners, notices, modules, advertisement, top
 * news and service phones. Each request goes through the hosting activity's performRequest, and
 * its callback fills one section, hiding that section on error or on empty data. A
 * REQUEST_CODE_SELECT_COMMUNITY result that names a different community than the cached
 * communityId reruns the loaders and reloads the web page. The shared modules list is read by the
 * grid adapter, the new-notice check and onActivityResult, which all set the flag on entry 0.
 * Every onResume also refreshes unread counts and posts a total on the event bus.
 */
package com.dallarix.guanyinshan.property.activities.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.easemob.chat.EMChatManager;
import com.helper.base.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.common.BrowserWebViewActivity;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.activities.community.BindCommunityActivity;
import com.dallarix.guanyinshan.property.activities.homepage.refresh.RefreshHeaderView;
import com.dallarix.guanyinshan.property.activities.login.CompleteInfoActivity;
import com.dallarix.guanyinshan.property.activities.news.NewsDetailActivity;
import com.dallarix.guanyinshan.property.activities.news.NewsListActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.RentalCenterActivity;
import com.dallarix.guanyinshan.property.adapters.CategoryPendantAdapter;
import com.dallarix.guanyinshan.property.account2.AccountAttentionApi;
import com.dallarix.guanyinshan.property.community.CommunityNoticeApi;
import com.dallarix.guanyinshan.property.url.home.HomeApi;
import com.dallarix.guanyinshan.property.message.MessageRequestFactory;
import com.dallarix.guanyinshan.property.base.BaseActivity2;
import com.dallarix.guanyinshan.property.base.BaseFragment;
import com.dallarix.guanyinshan.property.base.JsBridgeWebViewClient;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common.UnreadCountStore;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.database.CommunityDao;
import com.dallarix.guanyinshan.property.entities.AdvertisementEntity;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.CategoryEntity.ModuleEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;
import com.dallarix.guanyinshan.property.entities.HolidayPendantResponse;
import com.dallarix.guanyinshan.property.entities.HomeBannerEntity;
import com.dallarix.guanyinshan.property.entities.HomeBannerEntity.Banner;
import com.dallarix.guanyinshan.property.entities.HomePageTopResponse;
import com.dallarix.guanyinshan.property.entities.IsNewNoticEntity;
import com.dallarix.guanyinshan.property.entities.UnReadMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityIdRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.HomePageBannerRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.HomePageModuleRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.IsNewNoticRequestEntity;
import com.dallarix.guanyinshan.property.events.MessageRefreshEvent;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.views.MarqueeView;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the listener for four sources: view clicks on the header title, the
 * header right icon and the phone dialog's cancel button; item clicks on the module grid; banner
 * slider clicks; and item clicks in the phone dialog.
 */
public class HomeFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener,
		BaseSliderView.OnSliderClickListener,OnItemClickListener{
	private static final String TAG=HomeFragment.class.getSimpleName();
	/**
	 * Key under which each banner slider's Bundle stores its Banner; onSliderClick reads the
	 * Banner back with the same key.
	 */
	private static final String EXTRA_KEY = "extra";
	/**
	 * Used for both the community list and the complete-info screen. onActivityResult reloads the
	 * page on RESULT_OK only when the community id changed. Module launches use their grid
	 * position as the request code instead, so a module at position 0 reports to case 0.
	 */
	private static final int REQUEST_CODE_SELECT_COMMUNITY = 16;
	/**
	 * Splits a phone entry's label from its number. The dial handler keeps only the text after the
	 * last colon, so "label:12345" dials "12345".
	 */
	private static final String SEPARATOR = ":";
	/**
	 * Created lazily by createPhoneDialog, either when loadServicePhones finds building entries or
	 * on the first showPhoneDialog call.
	 */
	private DialogPlus phoneDialog;
	private ArrayAdapter<String> phoneAdapter;
	private View headView;
    private TextView headTitleView;

	private SliderLayout bannerSlider;
	private WebView webView;

	private JsBridgeWebViewClient jsWebViewClient;
	/**
	 * Kept across onCreateView calls, so the inflated tree and the data already loaded survive
	 * when the fragment's view is recreated.
	 */
	private View rootView;
	/**
	 * Assigned in onAttach, which runs before onCreate, so initServices can already use it to
	 * build the DAO.
	 */
	private Context mContext;
	private NoScrollGridView categoryGrid;
	private HomeApi homePageService;

	/**
	 * Holds a time string per community; an empty value marks a first visit when
	 * loadNewNoticeStatus decides the new-notice flag.
	 */
	private CommunityDao localCacheStore;
	private AppPreferences communityTokenManager;

	private RelativeLayout noticeContainer;
	private LinearLayout newTitleLayout;
	private LinearLayout newsListLayout;
	private MarqueeView topNewsMarquee;
	private TextView totalQuantityText;
	/**
	 * Replaced on every top-news response; marquee positions index into this list.
	 */
	private List<HomePageTopResponse.TopNews> topNews;

	private PtrClassicFrameLayout mPtrFrameLayout;

	/**
	 * Server module list. setupCategoryGrid may pad it with placeholder entries, and entry 0
	 * carries the new-notice show flag.
	 */
	private List<CategoryEntity.ModuleEntity> modules;
	private CategoryPendantAdapter categoryAdapter;
    private CommunityNoticeApi noticeStatusService;

	/**
	 * Entries are raw comma-split building strings or "label:number" strings; the list is created
	 * in onCreateView before the first loadServicePhones.
	 */
	private List<String> phoneNumbers;
	private ImageView headRightIcon;
	private MessageRequestFactory messageRequestFactory;
	/**
	 * Read once in initServices; a non-empty list makes setupCategoryGrid pad short module lists.
	 */
	private List<HolidayPendantResponse.PendantIcon> holidayPendants;
	/**
	 * Community whose data was last loaded. It stays null until loadTopNews fills it from the
	 * token or a community switch sets it.
	 */
	private String communityId;
	private CommunityToken communityToken;
	private GradationScrollView scrollView;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public HomeFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before onCreateView, so the APIs, DAO and preferences exist when the loaders fire.
		initServices();
	}

	@Override
	public void onStart() {
		super.onStart();

		ClickStatistics.sendModuleClick(getActivity(), "homepagebannerapi",null,null);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Pairs with startAutoCycle in onResume. bannerSlider is assigned in initView during the
		// first onCreateView.
		bannerSlider.stopAutoCycle();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and loads. Later calls return the same tree, so its data is
		// not fetched again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_homepage, container, false);

			initView();
			// The token read here supplies the community id for the first web page load.
			communityTokenManager=AppPreferences.getInstance(getActivity());
			communityToken= communityTokenManager.getCommunityToken();
			//通过webview加载首页模块
			loadHomeUrl(communityToken.getCommunityId(), MyApplication.getInstance().getUserInfo().getUid());

			loadBanners();
			loadNotices();
			loadModules();
			loadAdvertisement();
			loadTopNews();
			// The list must exist before loadServicePhones clears and refills it.
			phoneNumbers = new ArrayList<>();
			loadServicePhones();
		} else {
			// A View cannot be added to a second parent, so the kept root is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initActionBar casts the host to MainActivity, so this fragment only works inside that
		// activity.
		initActionBar();
	}

	private void initActionBar() {
		((MainActivity)getActivity()).hideXTActionBar();
		((MainActivity)getActivity()).setStatusBarResource(R.color.status_bar_color);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (bannerSlider!=null) {
			bannerSlider.startAutoCycle();
		}


        // Unread counts are fetched on every resume, not only on first creation.
        loadUnreadMessages();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (bannerSlider!=null) {
			bannerSlider.stopAutoCycle();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// Result from the module at grid position 0, whose request code is its position. It
			// clears that module's new-notice flag and stores the returned time per community,
			// which loadNewNoticeStatus later sends as its baseline.
			case 0:
				if(data!=null){
					modules.get(0).setIsShow("N");
					categoryAdapter.notifyDataSetChanged();
					String time = data.getStringExtra("time");
					if(time!=null){
						String communityId = MyApplication.getInstance().getCommunityToken().getCommunityId();
						localCacheStore.insertCommunity(communityId,time);
					}
				}
				break;
			case REQUEST_CODE_SELECT_COMMUNITY:
				if(resultCode==Activity.RESULT_OK){
					CommunityToken communityToken=MyApplication.getInstance().getCommunityToken();
					// Picking the current community again reloads nothing.
					if(communityToken.getCommunityId().equals(communityId)){
						return;
					}
					// Updates the cached id first, so a later loadTopNews sends the new community.
					// The advertisement is not reloaded on a switch.
					communityId=communityToken.getCommunityId();
					headTitleView.setText(communityToken.getCommunityName());
					loadServicePhones();
					loadBanners();
					loadNotices();

					loadModules();
					loadTopNews();
					// Clears the WebView resource cache, disk files included, before the page for
					// the new community loads.
					webView.clearCache(true);
					loadHomeUrl(communityToken.getCommunityId(),MyApplication.getInstance().getUserInfo().getUid());
				}
				break;
		}
	}

	/**
	 * Creates the request factories and the DAO, then switches the preference helper to its global
	 * scope before reading the holiday pendants from it.
	 */
	private void initServices() {
		noticeStatusService = new CommunityNoticeApi();
		homePageService = new HomeApi();
		messageRequestFactory=new MessageRequestFactory();

		localCacheStore = new CommunityDao(mContext);
		communityTokenManager=AppPreferences.getInstance(getContext());
		communityTokenManager.openGlobalPreference();
		holidayPendants=communityTokenManager.getHolidayPendants();
	}
	/**
	 * Rebuilds the dial list from the comma-separated building name, so "A:111,B:222" gives two
	 * entries, and then appends the service phone under a fixed label. The dialog is rebuilt only
	 * when building entries exist. The adapter wraps this same list, so the service-phone entry
	 * appended afterwards shows in it too.
	 */
	private void loadServicePhones(){
		String buildingName = MyApplication.getInstance().getCommunityToken().getBuildingName();
		phoneNumbers.clear();
		if(!TextUtils.isEmpty(buildingName)){
			String[] buildings = buildingName.split(",");
			for (int i = 0; i < buildings.length; i++) {
				phoneNumbers.add(buildings[i]);
			}
			createPhoneDialog();
		}
		if(!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getServicephone())){
			phoneNumbers.add("示例物业"+SEPARATOR+MyApplication.getInstance().getUserInfo().getServicephone());
		}

	}
	/**
	 * Builds a list dialog over phoneNumbers. Row taps go to onItemClick(DialogPlus, ...) and the
	 * footer's cancel button goes to onClick.
	 */
	private void createPhoneDialog(){
		phoneAdapter = new ArrayAdapter<>(getActivity(),R.layout.row_telphone, R.id.phoneNumber, phoneNumbers);
		ListHolder holder = new ListHolder();
		phoneDialog = DialogPlus.newDialog(getActivity())
				.setAdapter(phoneAdapter)
				.setContentHolder(holder)
				.setFooter(R.layout.row_cancel_view)
				.setOnItemClickListener(this)
				.create();
		phoneDialog.getHolderView().findViewById(R.id.cancel_btn).setOnClickListener(this);
	}
	/**
	 * An empty or null list shows a toast instead of the dialog. A non-empty list records an
	 * analytics event and shows the dialog, creating it on first use.
	 */
	private void showPhoneDialog(){
		if(phoneNumbers!=null&&phoneNumbers.size()>0){
			if(phoneDialog==null){
				createPhoneDialog();
			}
			MobclickAgent.onEvent(getActivity(),"communitytel");
			phoneDialog.show();
		}else{
			Toast.makeText(getActivity(), R.string.prompt_has_no_tel, Toast.LENGTH_SHORT).show();
		}
	}
	@TargetApi(23)
	private void initView() {
		newTitleLayout = (LinearLayout) rootView.findViewById(R.id.new_title);
		newsListLayout = (LinearLayout) rootView.findViewById(R.id.news_list);
		mPtrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
		headView=rootView.findViewById(R.id.view_head);
		// The header starts fully transparent over the banner; the scroll listener below fades it
		// in.
		headView.getBackground().setAlpha(0);
        headTitleView = (TextView) rootView.findViewById(R.id.tvHead);
        headTitleView.setOnClickListener(this);

		headRightIcon= (ImageView) rootView.findViewById(R.id.head_rightIv);
		headRightIcon.setOnClickListener(this);
        headTitleView.setText(MyApplication.getInstance().getCommunityToken().getCommunityName());

		totalQuantityText= (TextView) rootView.findViewById(R.id.total_quantity);

		topNewsMarquee= (MarqueeView) rootView.findViewById(R.id.vertical_switch_textview1);
		topNewsMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener(){

			@Override
			public void onItemClick(int position, TextView textView) {
				// Positions line up with topNews because the marquee titles were built from the
				// same response list.
				HomePageTopResponse.TopNews topNewsItem = topNews.get(position);
				// Only items whose isdrill is "1" navigate. Banners test "Y" for the same purpose.
				if(topNewsItem!=null&&"1".equals(topNewsItem.getIsdrill())){
					CommunityToken communityToken=MyApplication.getInstance().getCommunityToken();
					// A house number of "N" means no bound house, so the user goes to the bind
					// screen instead of the drill target.
					if(communityToken!=null&&communityToken.getHouseNumber().equals("N")){
						startActivity(new Intent(getActivity(), BindCommunityActivity.class));
					}else{
						try {
							DrillNavigator.dispatch(getActivity(), topNewsItem.getDrilltype(), topNewsItem.getDrillkind(), topNewsItem.getDrillvalue());
							ClickStatistics.sendBannerClick(getActivity(), topNewsItem.getDrillvalue(), MyApplication.getInstance().getCommunityToken().getCommunityName(), MyApplication.getInstance().getUserInfo().getNickname());
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(),e);
						}
					}
				}
			}
		});
		topNewsMarquee.setOnFlipListener(new MarqueeView.OnFlipListener() {

			@Override
			public void onFlipIn(int position) {
				// Shows a 1-based counter, so position 2 of 5 items reads "3/5".
				totalQuantityText.setText(String.format("%s/%s",position+1,topNews.size()));
			}

			@Override
			public void onFlipOut(int position) {
				totalQuantityText.setText(String.format("%s/%s",position+1,topNews.size()));
			}
		});

		//设置滚动监听
		scrollView=(GradationScrollView)rootView.findViewById(R.id.homepage_scroll_view);
		scrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
			@Override
			public void onScrollChange(GradationScrollView scrollView, int x, int y, int oldX, int oldY) {
				// Scroll offset 0 makes the header transparent and restores the selector
				// backgrounds on the title and icon. Offsets 1 to 200 fade the header in, and
				// anything above 200 makes it opaque.
				if(y==0){
					headView.setBackgroundColor(Color.argb(0, 0xfd, 0x91, 0x5b));
					headTitleView.setBackgroundResource(R.drawable.actionbar_btn_selector);
					headRightIcon.setBackgroundResource(R.drawable.actionbar_btn_selector);
				}else if(y<=200&&y>0){
					float h=y/200f;
					ScreenUtils.dip2px(getContext(), h);
					// Alpha grows linearly with the offset: y=100 gives h=0.5 and alpha (int)127.5
					// = 127, and y=200 gives 255.
					headView.setBackgroundColor(Color.argb((int) (255*h), 0xeb, 0x61, 0x00));
					headTitleView.setBackgroundColor(Color.parseColor("#00ffffff"));
					headRightIcon.setBackgroundColor(Color.parseColor("#00ffffff"));

				}else{
					headView.setBackgroundColor(Color.argb(255, 0xeb, 0x61, 0x00));
				}
			}
		});

		bannerSlider = (SliderLayout) rootView.findViewById(R.id.slider);
		webView=(WebView)rootView.findViewById(R.id.home_webView);
		categoryGrid = (NoScrollGridView) rootView.findViewById(R.id.category_gridView);
		categoryGrid.setOnItemClickListener(this);
		noticeContainer = (RelativeLayout) rootView.findViewById(R.id.home_notice_container);
		// Both helpers need the slider and web view looked up just above.
		configureBanner();
		configureWebView();
	}

	/**
	 * Centred bottom indicator, default transition and 3000 passed to setDuration; the indicator
	 * colours come from resources when the indicator exists.
	 */
	private void configureBanner() {
		bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		bannerSlider.setDuration(3000);
		bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
		PagerIndicator pagerIndicator = bannerSlider.getPagerIndicator();
		if(pagerIndicator!=null){
			pagerIndicator.setDefaultIndicatorColor(getResources().getColor(R.color.indicator_selected), getResources().getColor(R.color.indicator_unselected));
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(){
		// JavaScript is enabled because the page talks to the app through the JS bridge that
		// HomeWebViewClient registers.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		jsWebViewClient = new HomeWebViewClient(webView);
		jsWebViewClient.enableLogging();
		webView.setWebViewClient(jsWebViewClient);
	}

	private void loadHomeUrl(String communityId, String uid) {
		// Appends the ids as query parameters, e.g. community 12 and user 34 give
		// "?communityid=12&userid=34".
		String parmters = String.format("?communityid=%s&userid=%s", communityId, uid);
		webView.loadUrl(ApiUrls.pointProdListUrl + parmters);
	}

	private void setupPullToRefresh() {
		final RefreshHeaderView header = new RefreshHeaderView(getActivity());
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 10));
		header.setUp(mPtrFrameLayout);
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setDurationToCloseHeader(1500);
		mPtrFrameLayout.setHeaderView(header);
		mPtrFrameLayout.addPtrUIHandler(header);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 100);
			}
		});
	}

	/**
	 * Requests the advertisement for the current account. A response with a file name starts a
	 * background thread that loads the image through the image loader, since loadImageSync blocks.
	 * On the calling thread it stores the file name and link for the current community. Errors are
	 * only logged.
	 */
	private void loadAdvertisement() {
		AccountAttentionApi attentionService = new AccountAttentionApi();
		Request advertisementRequest = attentionService.getAdvertisements(getActivity(), new GSonRequest.Callback<AdvertisementEntity>() {
			@Override
			public void onResponse(AdvertisementEntity response) {
				handleAdvertisement(response);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("", volleyError.toString());
			}

			private void handleAdvertisement(final AdvertisementEntity advertisement) {
				// A null response or an empty file name stores nothing, so previously saved values
				// stay.
				if (advertisement != null && !TextUtils.isEmpty(advertisement.getFilename())) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ImageLoader.getInstance().loadImageSync(ApiUrls.ossBucketUrl + advertisement.getFilename());
						}
					}).start();
					saveAdvertisement(advertisement.getFilename(), advertisement.getUrl());
				}
			}
		});

		BaseActivity2 parentActivity = (BaseActivity2) getActivity();
		parentActivity.performRequest(advertisementRequest);
	}

	private void downloadAdvertisementImage(String fileName, String url) {
		final File imageFile = DensityUtils.getCacheFile(fileName);
		if (!imageFile.exists()) {
			OSSFileHelper
					.getInstance()
					.asyncGetObject(
							fileName,
							new OSSCompletedCallback() {
								@Override
								public void onFailure(OSSRequest request,
										ClientException clientException,
										ServiceException serviceException) {
									handleFailure((GetObjectRequest) request, clientException, serviceException);
								}

								@Override
								public void onSuccess(OSSRequest request,
										OSSResult result) {
									handleSuccess((GetObjectRequest) request, (GetObjectResult) result);
								}

								public void handleSuccess(GetObjectRequest request, GetObjectResult result) {
							        InputStream inputStream = result.getObjectContent();
							        byte[] buffer = new byte[2048];
									FileOutputStream outStream = null;
							        try {
								        outStream = new FileOutputStream(imageFile);
								        int count = -1;
								        while ((count = inputStream.read(buffer)) != -1) {
									        outStream.write(buffer, 0, count);
								        }
							        } catch (IOException e) {
							            e.printStackTrace();
							        } finally {
							        	if (outStream != null) {
								        	try {
							                    outStream.flush();
								        		outStream.close();
								            } catch (IOException e) {
								                e.printStackTrace();
								            }
							        	}

							            try {
							                inputStream.close();
							            } catch (IOException e) {
							                e.printStackTrace();
							            }
							        }
								}

								public void handleFailure(GetObjectRequest request,
										  ClientException clientException,
										  ServiceException serviceException) {
									clientException.printStackTrace();
								}
							});
		}
	}

	/**
	 * Both values are keyed by the community id from the current token. setImageName takes the id
	 * first, while setImageUrl takes it second.
	 */
	private void saveAdvertisement(String fileName, String url) {
		communityTokenManager.openGlobalPreference();
		communityTokenManager.setImageName(communityTokenManager.getCommunityToken().getCommunityId(), fileName);
		communityTokenManager.setImageUrl(url, communityTokenManager.getCommunityToken().getCommunityId());
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The analytics event is sent before the null-name check, so placeholder cells are counted
		// too.
		ModuleEntity module=(ModuleEntity) parent.getItemAtPosition(position);
		MobclickAgent.onEvent(getActivity(), module.getModulecode());
		// Padding placeholders only get a file name, so a null module name marks a cell that does
		// nothing.
		if(module.getModulename()==null){
			return;
		}
		// With up to 8 modules every cell opens its module. With more, every eighth cell
		// (positions 7, 15, ...) opens the all-modules screen; with 12 modules, position 7 goes
		// there instead of to module 7.
		if (modules.size() <= 8) {
			openModule(position,module);
		}else{
			if ((position+1)%8==0&&position!=0) {
				Intent intent = new Intent(getContext(), AllModelActivity.class);
				startActivity(intent);
			}else{
				openModule(position,module);
			}
		}
	}

	/**
	 * Gating comes first. Users whose ishouseowner is "0" go to the complete-info screen with the
	 * community request code, so a successful return reloads the home page. Modules marked
	 * isvalidate "Y" also need a bound house. Routing then picks the rental screen by module code,
	 * a web view when the class name holds an http or https URL, or else an activity class
	 * resolved by reflection.
	 */
	private void openModule(int position,ModuleEntity module){
		if("0".equals(MyApplication.getInstance().getUserInfo().getIshouseowner())){
			Intent intent=new Intent(getActivity(), CompleteInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_COMMUNITY);
			return;
		}
		if("Y".equals(module.getIsvalidate())){
			CommunityToken communityToken=MyApplication.getInstance().getCommunityToken();
			if(communityToken!=null&&communityToken.getHouseNumber().equals("N")){//未绑定成功
				startActivity(new Intent(getActivity(), BindCommunityActivity.class));
				return;
			}
		}
		try {
			if (module.getModulecode().equals("rentalmodule")) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), RentalCenterActivity.class);
				startActivity(intent);
			}else if(module.getClassname().contains("http://")||module.getClassname().contains("https://")){
				Intent intent=new Intent();
				intent.setClass(getActivity(), BrowserWebViewActivity.class);
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("webview.title", module.getModulename());
				intent.putExtra("webview.url", module.getClassname());
				intent.putExtra("webview.parm", module.getModulecode());
				startActivity(intent);
			} else {
				// The class name is appended to the package name as is, so it must begin with a
				// dot; "com.x" plus ".Foo" resolves "com.x.Foo". Only ClassNotFoundException is
				// caught here, and it shows a toast.
				Class<?> cls = Class.forName(mContext.getPackageName() + module.getClassname());
				Intent intent = new Intent();
				intent.setClass(getActivity(), cls);
				// The grid position is the request code, so the module at position 0 reports its
				// result to case 0 of onActivityResult.
				startActivityForResult(intent,position);
			}
		} catch (ClassNotFoundException e) {
			Toast.makeText(getActivity(), "暂未开通,敬请期待.", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadModules() {
		HomePageModuleRequestEntity requestEntity = new HomePageModuleRequestEntity();
		// "-1" is sent as the time, the same value loadNewNoticeStatus sends for a first visit.
		requestEntity.setTime("-1");
		Request categoryRequest = homePageService.getCategories(getActivity(), requestEntity, new GSonRequest
				.Callback<CategoryEntity>() {

			@Override
			public void onResponse(CategoryEntity response) {
				handleCategories(response);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				categoryGrid.setVisibility(View.GONE);
			}

			private void handleCategories(CategoryEntity response) {
				if (response != null) {
					categoryGrid.setVisibility(View.VISIBLE);
					modules = response.getModules();
					setupCategoryGrid();
					// Runs only after modules and the adapter are set, because it flags modules[0]
					// and notifies categoryAdapter.
					loadNewNoticeStatus();
				}
			}
		});

		BaseActivity2 parentActivity = (BaseActivity2) getActivity();
		parentActivity.performRequest(categoryRequest);
	}

	/**
	 * The page size is two rows of the grid's columns, e.g. 4 columns give 8. A longer list shows
	 * only its first 8 cells, but the adapter still receives the full count. A shorter list is
	 * padded in place when holiday pendants exist, so 5 modules gain 3 placeholders marked "NULL".
	 * Without pendants it is left as is.
	 */
	private void setupCategoryGrid(){
		List<ModuleEntity> myModules=new ArrayList<>();
		int size=modules.size();
		int pageSize=categoryGrid.getNumColumns()*2;

		if(size>=pageSize){
			for (int i = 0; i < pageSize; i++) {
				myModules.add(modules.get(i));
			}
			categoryAdapter = new CategoryPendantAdapter(myModules,getActivity(),modules.size(),holidayPendants);
		}else{
			if(holidayPendants!=null&&holidayPendants.size()>0){
				for (int i = 0; i < pageSize-size; i++) {
					ModuleEntity moduleEntity=new ModuleEntity();
					moduleEntity.setFilename("NULL");
					modules.add(moduleEntity);
				}
			}
			categoryAdapter = new CategoryPendantAdapter(modules,getActivity(),modules.size(),holidayPendants);
			Log.i(TAG, "setAdapter: "+modules.size());
		}
		categoryGrid.setAdapter(categoryAdapter);

	}
	private void loadTopNews(){
		// The container stays hidden until a non-empty response arrives, and errors leave it
		// hidden.
		noticeContainer.setVisibility(View.GONE);
		CommunityIdRequestEntity entity=new CommunityIdRequestEntity();
		// Falls back to the token's community on first use; afterwards the field set by a
		// community switch is sent.
		if(TextUtils.isEmpty(communityId)){
			communityId = MyApplication.getInstance().getCommunityToken().getCommunityId();
		}
		entity.setCommunityid(communityId);
		Request advertisementRequest = homePageService.getHomePageTop(getActivity(), entity, new GSonRequest.Callback<HomePageTopResponse>() {
			@Override
			public void onResponse(HomePageTopResponse response) {
				handleTopNews(response);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
			private void handleTopNews(HomePageTopResponse response){
				noticeContainer.setVisibility(View.GONE);
				topNews=response.getList();
				if(topNews!=null&&topNews.size()>0){
					noticeContainer.setVisibility(View.VISIBLE);
					List<String> noticeTitles=new ArrayList<>();
					for (HomePageTopResponse.TopNews topNew : topNews) {
						noticeTitles.add(topNew.getTitle());
					}
					totalQuantityText.setText(String.format("%s/%s", 1, topNews.size()));
					topNewsMarquee.setData(noticeTitles);
				}else{
					// A null or empty list stops the marquee while the container stays hidden.
					topNewsMarquee.cancel();
				}

			}
		});

		// This loader casts the host to MainActivity, while the others use BaseActivity2.
		MainActivity parentActivity = (MainActivity) getActivity();
		parentActivity.performRequest(advertisementRequest);
	}
	private void loadNotices(){
		Request advertisementRequest = homePageService.getCommunityNotices(getActivity(), new GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity>() {
			@Override
			public void onResponse(CommunityNoticeEntity.CommunityNoticeListEntity response) {
				handleNotices(response);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				newTitleLayout.setVisibility(View.GONE);
			}
			private void handleNotices(CommunityNoticeEntity.CommunityNoticeListEntity response){
				// Old rows are removed first, so a reload after a community switch replaces the
				// notices instead of adding duplicates.
				newsListLayout.removeAllViews();
				newTitleLayout.setVisibility(View.GONE);
				if (response.getList() != null && response.getList().size() > 0) {
					newTitleLayout.setVisibility(View.VISIBLE);
					// Tapping the section header opens the full news list; each row opens the
					// detail screen with its rid.
					newTitleLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(), NewsListActivity.class);
							startActivity(intent);
						}
					});
					for (int i=0;i<response.getList().size();i++){
						final CommunityNoticeEntity notice=response.getList().get(i);
						View view = LayoutInflater.from(getContext()).inflate(R.layout.community_notice_item, null);
						LinearLayout listLayout = (LinearLayout)view.findViewById(R.id.layout);
						ImageView noticePhoto = (ImageView)view.findViewById(R.id.community_notice_photo);
						TextView noticeTitle = (TextView)view.findViewById(R.id.community_notice_title);
						TextView noticeTime = (TextView)view.findViewById(R.id.community_notice_time);
						TextView noticeCommentCount = (TextView)view.findViewById(R.id.community_notice_comment_count);
						LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						noticeTitle.setText(notice.getNtitle());
						noticeCommentCount.setText(notice.getNcommentnum());
						noticeTime.setText(notice.getNdate());
						int width=DensityUtils.dip2px(getContext(), 305);
						int height=DensityUtils.dip2px(getContext(), 138);
						// The helper is passed height before width, both converted from 138 and
						// 305 dp.
						ImageDisplayHelper.displayBannerImage(noticePhoto, notice.getNphoto(), height, width);
						listLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(), NewsDetailActivity.class);
								intent.putExtra("rid",notice.getRid());
								getContext().startActivity(intent);
							}
						});

						newsListLayout.addView(view,params);
					}
				}
			}
		});

		BaseActivity2 parentActivity = (BaseActivity2) getActivity();
		parentActivity.performRequest(advertisementRequest);
	}
	private void loadBanners() {
		// Hidden until a response with at least one banner arrives; an empty list keeps it hidden.
		bannerSlider.setVisibility(View.GONE);
		HomePageBannerRequestEntity requestEntity = new HomePageBannerRequestEntity();
		requestEntity.setTime("-1");
		Request bannerRequest = homePageService.getHomeBanners(getActivity(), requestEntity, new GSonRequest.Callback<HomeBannerEntity>() {
			@Override
			public void onResponse(HomeBannerEntity response) {
				handleBanners(response);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
			bannerSlider.setVisibility(View.GONE);
			}

			private void handleBanners(HomeBannerEntity entity) {
				if (entity.getBanners() != null && entity.getBanners().size() > 0) {
					bannerSlider.setVisibility(View.VISIBLE);
					// Clears earlier slides so a reload replaces the banners instead of appending
					// to them.
					bannerSlider.removeAllSliders();
					for (final Banner banner : entity.getBanners()) {
						com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(getActivity());
						sliderView.image(ApiUrls.ossBucketUrl + banner.getBannerphoto())
								.empty(R.drawable.default_banner_image)
								.error(R.drawable.default_banner_image)
								.setScaleType(BaseSliderView.ScaleType.CenterCrop)
								.setOnSliderClickListener(HomeFragment.this);

						// Each slide carries its Banner in a fresh Bundle, which onSliderClick
						// unpacks.
						sliderView.bundle(new Bundle());
						sliderView.getBundle().putParcelable(EXTRA_KEY, banner);

						bannerSlider.addSlider(sliderView);
					}
				}
			}
		});

		BaseActivity2 parentActivity = (BaseActivity2) getActivity();
		parentActivity.performRequest(bannerRequest);
	}

    /**
     * An empty stored time for the current community counts as a first visit: modules[0] is
     * flagged "Y" and "-1" is sent. Otherwise the flag is set to "N" and the stored time is sent.
     * The response overwrites the flag with its isnew value and redraws the grid. Case 0 of
     * onActivityResult stores that time.
     */
    private void loadNewNoticeStatus() {
        String communityId = MyApplication.getInstance().getCommunityToken().getCommunityId();
        String time = localCacheStore.getCommunityTime(communityId);
		IsNewNoticRequestEntity entity=new IsNewNoticRequestEntity();
		boolean isFirst = TextUtils.isEmpty(time);
		if(modules!=null&&!modules.isEmpty()){
			ModuleEntity circleModule = modules.get(0);
			circleModule.setIsShow(isFirst ?"Y" :"N");
		}
		entity.setTime(isFirst ?"-1":time);

		BaseActivity2 parentActivity = (BaseActivity2) getActivity();
		Request request= noticeStatusService.checkNewNotice(mContext, entity,
				new GSonRequest.Callback<IsNewNoticEntity>() {
			@Override
			public void onResponse(IsNewNoticEntity response) {
				handleNewNotice(response);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, volleyError.toString());
			}

			private void handleNewNotice(IsNewNoticEntity entity) {
				if (entity != null) {
					if(modules!=null&&!modules.isEmpty()){
						ModuleEntity circleModule = modules.get(0);
						circleModule.setIsShow(entity.getIsnew().equals("Y") ? "Y" : "N");
						categoryAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		parentActivity.performRequest(request);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_btn:
				phoneDialog.dismiss();
				break;
			case R.id.tvHead:
				// Users whose ishouseowner is "0" only get a toast and cannot open the community
				// list.
				if(MyApplication.getInstance().getUserInfo().getIshouseowner().equals("0")){
					Toast.makeText(getActivity(), "您还未绑定社区，无法选择其它社区", Toast.LENGTH_SHORT).show();
						return;
				}
				Intent intent=new Intent(getActivity(), CommunityListActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_COMMUNITY);
				// Resets the title to the current name right away; a real change is applied in
				// onActivityResult once the list returns RESULT_OK.
				headTitleView.setText(MyApplication.getInstance().getCommunityToken().getCommunityName());
				break;
			case R.id.head_rightIv:
				showPhoneDialog();
				break;
		}
	}

	@Override
	public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
		String telPhone=phoneAdapter.getItem(position);
		if(telPhone!=null){
			// With no separator, lastIndexOf returns -1 and the whole string is kept, so "12345"
			// stays "12345".
			telPhone=telPhone.substring(telPhone.lastIndexOf(SEPARATOR)+1);
		}
		// ACTION_DIAL only opens the dialer with the number filled in. An empty number skips it,
		// but the dialog is dismissed either way.
		if(!TextUtils.isEmpty(telPhone)){
			Uri uri = Uri.parse("tel:" + telPhone);
			Intent it = new Intent();
			it.setAction(Intent.ACTION_DIAL);
			it.setData(uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		dialog.dismiss();
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Bundle bundle = slider.getBundle();
		if (bundle != null) {
			Banner banner = bundle.getParcelable(EXTRA_KEY);
			if (banner != null) {
				// Only banners with isdrill "Y" navigate. Without a bound house the user goes to
				// the bind screen; otherwise the banner's type, kind and id pick the target, and
				// its rid is reported. Exceptions from either call are logged.
				if("Y".equals(banner.getIsdrill())){
					CommunityToken communityToken=MyApplication.getInstance().getCommunityToken();
					if(communityToken!=null&&communityToken.getHouseNumber().equals("N")){
						startActivity(new Intent(getActivity(), BindCommunityActivity.class));
					}else{
						try {
							DrillNavigator.dispatch(getActivity(), banner.getBannertype(),banner.getBannerkind(),banner.getBannerid());
							ClickStatistics.sendBannerClick(getActivity(), banner.getRid(), MyApplication.getInstance().getCommunityToken().getCommunityName(), MyApplication.getInstance().getUserInfo().getNickname());
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(),e);
						}
					}
				}

			}
		}
	}



	/**
	 * Bridges the home page's JavaScript to the app. The default handler ignores messages, while
	 * messages sent to "jsToMobileCallBack" have their data passed to DrillNavigator.openFromJson,
	 * which opens the target screen.
	 */
	class HomeWebViewClient extends JsBridgeWebViewClient {

		public HomeWebViewClient(WebView webView) {
			super(webView, new JsHandler() {
				@Override
				public void handle(Object data, JsMessage jsMessage) {
				}
			});
			enableLogging();
			registerHandler("jsToMobileCallBack", new JsHandler() {
				@Override
				public void handle(Object data, JsMessage jsMessage) {
					try {
						DrillNavigator.openFromJson(HomeFragment.this.getActivity(), data);
					}catch (Exception e){

					}
				}

			});
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

    /**
     * Stores each message type's unread count from the response, then posts the combined total. An
     * empty or null message list stores and posts nothing.
     */
    private void loadUnreadMessages() {
        Request request= messageRequestFactory.getUnreadMessages(mContext, new GSonRequest.Callback<UnReadMessageResponseEntity>() {
            @Override
            public void onResponse(UnReadMessageResponseEntity response) {
                handleUnreadMessages(response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            private void handleUnreadMessages(UnReadMessageResponseEntity entity) {
                if (entity.getMessages() != null && entity.getMessages().size() > 0) {
                    for(UnReadMessageResponseEntity.UnreadMessageNumEntity unreadMessage : entity.getMessages()) {
                        // The count arrives as a string and is parsed to an int before it is
                        // stored under its type.
                        UnreadCountStore.getInstance().setCount(unreadMessage.getType(), Integer.parseInt(unreadMessage.getMessagenum()));
                    }
                    postUnreadEvent();
                }
            }
        });

        BaseActivity2 parentActivity = (BaseActivity2) getActivity();
        parentActivity.performRequest(request);
    }

    public void postUnreadEvent() {
        // Adds the chat SDK's unread count to the stored per-type total, so 3 chat messages and 5
        // others post 8.
        int unreadCount = getUnreadChatCount() + UnreadCountStore.getInstance().getTotalCount();
        MessageRefreshEvent event = new MessageRefreshEvent(unreadCount);
        EventBus.getDefault().post(event);
    }

    public int getUnreadChatCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    public void onEventMainThread(MessageRefreshEvent event) {
    }
}
