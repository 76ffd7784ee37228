/*
 * Application subclass that sets up shared services once when the process starts and serves them
 * through the static getInstance handle. These are a Volley request queue, the activity stack
 * manager, push and chat setup, the image loader, and lookup tables for module icons and skin
 * backgrounds. It also holds the signed-in user's info and tokens in memory. logout tears these
 * down together with push, chat, stored preferences and every open screen.
 */
package com.dallarix.guanyinshan.property;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UnreadCountStore;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.easemob.EasemobManager;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
	private static MyApplication instance;
	private static final String TAG = MyApplication.class.getSimpleName();

	/** App栈管理器 */
	private ActivityStackManager mActivityStackManager = null;

	private RequestQueue mRequestQueue = null;

	/**
	 * The signed-in user, set through setUserInfo and read by logout; it is null after logout.
	 */
	private UserInfoEntity userInfo;
	/**最外层代表社区*/
	private CommunityToken communityToken;
	private CommunityResponseEntity communityResponse;
	
	private UserToken userToken;
	
	/**
	 * Created when the class loads, before onCreate, and shared statically; initEasemob only hands
	 * it this application.
	 */
	public static EasemobManager easemobManager = new EasemobManager();

	// 常用模块的图标
	private Map<String, Integer> moduleIcons;
	
	//皮肤背景图
	private Map<String,Integer> skinBackgrounds;

	public static MyApplication getInstance() {
		return instance;
	}

	public UserInfoEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}
	
	public UserToken getUserToken(){
		return this.userToken;
	}
	
	public void setUserToken(UserToken token){
		this.userToken = token;
	}

	public CommunityToken getCommunityToken() {
		return communityToken;
	}

	public void setCommunityToken(CommunityToken communityToken) {
		this.communityToken = communityToken;
	}

	public CommunityResponseEntity getCommunityResponse() {
		return communityResponse;
	}

	public void setCommunityResponse(CommunityResponseEntity communityResponse) {
		this.communityResponse = communityResponse;
	}

	public ActivityStackManager getActivityStackManager() {
		return this.mActivityStackManager;
	}

	public RequestQueue getRequestQueue() {
		return this.mRequestQueue;
	}
	
	/**
	 * Truncated pixels per inch of the screen, filled in onCreate; for example, an xdpi of 403.4
	 * becomes 403.
	 */
	public static int xDpi;
	public static int yDpi;
	private DisplayMetrics displayMetrics = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set first so the property is already in place before the request queue below is created.
		System.getProperties().setProperty("sun.net.http.retryPost", "false"); 
		
		// 获取屏幕密度
		displayMetrics = getResources().getDisplayMetrics();
		xDpi = (int) (displayMetrics.xdpi);
		yDpi = (int) (displayMetrics.ydpi);

		// Assigned before the init calls so that getInstance is non-null for anything that runs
		// during them.
		instance = this;
		mActivityStackManager = ActivityStackManager.getInstance();
		// One queue for the whole app, created with this application and shared through
		// getRequestQueue.
		mRequestQueue = Volley.newRequestQueue(this);
		initJPush();
		initEasemob();
		initImageLoader(this);
		initModuleIcons();
		initSkinBackgrounds();
	}

	private void initModuleIcons()
	{
		// A value of 0 marks a module with no icon of its own; getModuleIcon also returns 0 for
		// unknown keys, so callers can treat 0 as no icon.
		moduleIcons = new HashMap<String, Integer>();
		moduleIcons.put("home", 0);
		moduleIcons.put("noticemodule", R.drawable.ic_category_notify);
		moduleIcons.put("repairmodule", R.drawable.ic_category_repair);
		moduleIcons.put("complaint", 0);
		moduleIcons.put("conveniencemodule", R.drawable.ic_category_convenience);
		moduleIcons.put("lotterymodule", R.drawable.ic_category_lottery);
		moduleIcons.put("vote", 0);
		moduleIcons.put("propertypaymodule", R.drawable.ic_category_maintenance_fee);
		moduleIcons.put("butlermodule", R.drawable.ic_category_butler);
		moduleIcons.put("circle", 0);
		moduleIcons.put("mine", 0);
		moduleIcons.put("setting", 0);
		moduleIcons.put("integralshopmodule", R.drawable.ic_category_shopping);
		moduleIcons.put("opendoormodule", R.drawable.ic_category_opendoor);
		moduleIcons.put("shopmodule",R.drawable.ic_shopmodule);
		moduleIcons.put("financemodule", R.drawable.ic_financemodule);
		moduleIcons.put("rentalmodule", R.drawable.ic_rentalmodule);
		moduleIcons.put("travelmodule",R.drawable.ic_category_maintenance_travel);
		moduleIcons.put("ownerscommitteemodule", R.drawable.ic_category_maintenance_owners);
		moduleIcons.put("houseinspectormodule", R.drawable.ic_category_maintenance_owners);
	}
	
	private void initSkinBackgrounds()
	{
		skinBackgrounds = new HashMap<String,Integer>();
		// The first ten names in the skin_array resource are paired in order with skin_bg_0 to
		// skin_bg_9, so the array needs at least ten entries or this throws
		// ArrayIndexOutOfBoundsException during onCreate.
		String[] arr = this.getResources().getStringArray(R.array.skin_array);
		skinBackgrounds.put(arr[0], R.drawable.skin_bg_0);
		skinBackgrounds.put(arr[1], R.drawable.skin_bg_1);
		skinBackgrounds.put(arr[2], R.drawable.skin_bg_2);
		skinBackgrounds.put(arr[3], R.drawable.skin_bg_3);
		skinBackgrounds.put(arr[4], R.drawable.skin_bg_4);
		skinBackgrounds.put(arr[5], R.drawable.skin_bg_5);
		skinBackgrounds.put(arr[6], R.drawable.skin_bg_6);
		skinBackgrounds.put(arr[7], R.drawable.skin_bg_7);
		skinBackgrounds.put(arr[8], R.drawable.skin_bg_8);
		skinBackgrounds.put(arr[9], R.drawable.skin_bg_9);
	}

	/**
	 * 初始化图片加载器
	 * 
	 * @param mContext
	 */
	public void initImageLoader(Context mContext) {
		File cacheDir = DensityUtils.getDiskCacheDirectory(mContext);// 为空时使用应用内部缓存目录
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Loader threads run at priority 4, one below normal. Memory holds at most 2 * 1024 * 1024
		// = 2,097,152 bytes in an LRU cache with one size per image, disk files are named by MD5
		// hash, and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiscCache(cacheDir == null ? mContext.getCacheDir() : cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50
																										// Mb
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).defaultDisplayImageOptions(defaultOptions)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader is a singleton, so this init has to run before images are displayed anywhere
		// in the app.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 初始化环信
	 */
	public void initEasemob() {
		easemobManager.onInit(this);
	}
	
	/**
	 * 初始化极光推送
	 */
	private void initJPush(){
		// Debug logging is switched off before init so the setting applies from the start.
		JPushInterface.setDebugMode(false); 	// 关闭调试日志
        JPushInterface.init(this);
	}

	/**
	 * 获取模块图标
	 * 
	 * @param modulePath
	 */
	public int getModuleIcon(String modulePath)
	{
		// Returns 0 both before initModuleIcons has run and for unknown paths; the containsKey
		// check also avoids unboxing a null Integer.
		if (moduleIcons == null || !moduleIcons.containsKey(modulePath))
			return 0;
		return moduleIcons.get(modulePath);
	}
	
	/**
	 * 根据皮肤名称获取对应的背景图
	 * 
	 * @param skinName
	 */
	public int getSkinBackground(String skinName)
	{
		// Unknown names fall back to the first skin, skin_bg_0; the map must already have been
		// built in onCreate.
		return skinBackgrounds.containsKey(skinName)?skinBackgrounds.get(skinName):R.drawable.skin_bg_0;
	}
	
	public DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}
	
	/**
	 * 用户登出
	 */
	 public void logout(EMCallBack callback) { 
	    easemobManager.logout(callback);
	    JPushInterface.clearAllNotifications(this);
        JPushInterface.stopPush(this);
        // The uid comes from the current userInfo, so logout needs a signed-in user, and userInfo
        // may only be cleared below, after these per-user preferences are updated.
        UserPreferences.getInstance(this,getUserInfo().getUid()).setAutoLogin(false);
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.openPreference(getUserInfo().getUid());
        prefs.clearUserToken();
        prefs.setOpenVideo(0);
        UnreadCountStore.getInstance().clear();
        // Every tracked screen is finished before the in-memory user state is dropped.
        mActivityStackManager.finishAllActivities();
        userInfo = null;
        userToken = null;
        communityToken = null;
        // These calls only request a collection and the running of pending finalizers; the runtime
        // decides whether either happens.
        System.gc(); 
        System.runFinalization(); 
	} 
}
