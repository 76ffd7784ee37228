/*
 * Base activity that the app's screens extend: onCreate copies saved session objects (user info,
 * user token, community token, community list) back into MyApplication, takes the shared request
 * queue, activity stack and fragment manager, registers a connectivity receiver, tints the status
 * bar and, on Android M and later, starts the runtime permission check. Network requests go
 * through performRequest, which stamps each with the value from setTag so that onDestroy can
 * cancel them all at once. Subclasses supply the loading, error, empty and network-change hooks;
 * onNetStateChanged is called only after registerNetStateChanged. The toast and progress-dialog
 * helpers each reuse a single field. Permission answers pass from onRequestPermissionsResult to
 * PermissionHelper, which calls back the annotated methods near the end.
 */
package com.dallarix.guanyinshan.property.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dallarix.guanyinshan.property.ActivityStackManager;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.base2.ApiException;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.BitmapPostProcessor;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.easemob.utils.ChatMessageUtils;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Screen base class; PermissionHelper calls its package-private permission callbacks directly and
 * depends on their names and signatures.
 */
@RuntimePermissions
public abstract class BaseActivity2 extends AppCompatActivity implements BaseView{

	private static final String TAG = "XTBaseActivity";
	/**
	 * The four extra keys below are written by onSaveInstanceState and read back in onCreate, so a
	 * recreated process gets its session state back.
	 */
	public static final String USER_TOKEN = "extra:user_token";
    public static final String CURRENT_USER_INFO = "extra:current_user";
    public static final String CURRENT_COMMUNITY = "extra:current_community";
    public static final String COMMUNITY_LIST = "extra:community_list";
    private static final String TAG_PROGRESS_DIALOG = "tag_progress_dialog";
    private static final String TAG_PROMPT_DIALOG = "tag_prompt_dialog";
    private static final String TAG_ALERT_DIALOG = "tag_alert_dialog";
    /**
     * Holds only the latest progress dialog; removeProgressDialog can dismiss only this one.
     */
    private SweetAlertDialog mProgressDialog;

    protected abstract void onLoadingComplete();
    protected abstract void onShowLoadingView();
    protected abstract void onShowErrorView(VolleyError error, Reloadable reloadable);
    protected abstract void onShowEmptyView(Reloadable reloadable);
    protected abstract void onNetStateChanged(boolean netConnectState);
    /**
     * Its return value is stored in tag during onCreate and used to tag and cancel requests; if it
     * returns null, onDestroy cancels nothing.
     */
    public abstract String setTag();
    
    /**
     * The callback handles no messages; the handler is used only for the delayed fragment log in
     * turnToFragment, and its runnables run on the thread that built the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	
	private MyApplication mApplication = null;
	private RequestQueue mRequestQueue = null;
	private Object tag = null;
	private FragmentManager mFragmentManager = null;
    private ActivityStackManager mActivityStackManager = null;
    private Toast mToast = null;
    private NetStateReceiver mConnectChangeReceiver;
    private InputMethodManager inputMethodManager;
    
    /**
     * Taken in onCreate and used by notifyNewMessage.
     */
    protected NotificationManager mNotificationManager;
    /**
     * Every chat notification is posted under this one id, so a new one replaces the one already
     * shown.
     */
    private static final int notifyId = 0X0B;
    
    /**
     * Gates onNetStateChanged: false until registerNetStateChanged, and cleared again in
     * onDestroy.
     */
    private boolean careNetState = false;
    /**
     * Created in onCreate on every API level; the status bar setters below assume onCreate has
     * already run.
     */
    protected SystemBarTintManager tintManager;
    
    /**
     * Used only to load the notification avatar: failed or empty URLs fall back to the default
     * avatar, and results are cached in memory and on disk.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .postProcessor(new BitmapPostProcessor())
            .showImageOnFail(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Last connectivity value the receiver saw; it is updated on every broadcast whether or not
     * careNetState is set.
     */
    private boolean currentConnState;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Each object is restored only when the bundle holds it, so a fresh launch never
        // overwrites the application's state with null.
        if(savedInstanceState != null && savedInstanceState.getParcelable(CURRENT_USER_INFO) != null){
            MyApplication.getInstance().setUserInfo((UserInfoEntity) savedInstanceState.getParcelable(CURRENT_USER_INFO));
        }
        if(savedInstanceState != null && savedInstanceState.getParcelable(USER_TOKEN) != null){
            MyApplication.getInstance().setUserToken((UserToken) savedInstanceState.getParcelable(USER_TOKEN));
        }
        if(savedInstanceState != null && savedInstanceState.getParcelable(CURRENT_COMMUNITY) != null){
            MyApplication.getInstance().setCommunityToken((CommunityToken) savedInstanceState.getParcelable(CURRENT_COMMUNITY));
        }
        if(savedInstanceState != null && savedInstanceState.getParcelable(COMMUNITY_LIST) != null){
            MyApplication.getInstance().setCommunityResponse((CommunityResponseEntity) savedInstanceState.getParcelable(COMMUNITY_LIST));
        }
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mApplication = (MyApplication) getApplication();
		mRequestQueue = mApplication.getRequestQueue();
		mActivityStackManager = mApplication.getActivityStackManager();
        mFragmentManager = getSupportFragmentManager();
		// Paired with finishActivity in onDestroy, which keeps the stack in step with live
		// activities.
		mActivityStackManager.pushActivity(this);
		// Must run after the subclass can answer setTag; every later request uses this value.
		tag = setTag();
        
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mConnectChangeReceiver = new NetStateReceiver();
		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is usually called once with
		// the current state right after registering; it is unregistered in onDestroy.
		registerReceiver(mConnectChangeReceiver, intentFilter);
        
		// The translucent status flag exists from KitKat; the tint view is then drawn behind it,
		// starting transparent.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		tintManager = new SystemBarTintManager(this);
		setStatusBarResource(android.R.color.transparent);
		
        // Runtime permissions exist only from Marshmallow; older devices were granted them at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermission();
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        removeProgressDialog();
        careNetState = false;
        // Cancels every queued or running request whose tag is this activity's tag, so no response
        // arrives after the screen is gone.
        if(mRequestQueue != null && tag != null){
        	Log.d(TAG, "Cancel all request for tag :[" + tag + "]");
        	mRequestQueue.cancelAll(tag);
        }
        unregisterReceiver(mConnectChangeReceiver);
        mActivityStackManager.finishActivity(this);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // All four are written on every save, even when null, and onCreate restores only the
        // non-null ones.
        outState.putParcelable(CURRENT_USER_INFO, mApplication.getUserInfo());
        outState.putParcelable(USER_TOKEN, mApplication.getUserToken());
        outState.putParcelable(CURRENT_COMMUNITY, mApplication.getCommunityToken());
        outState.putParcelable(COMMUNITY_LIST, mApplication.getCommunityResponse());
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard as the activity closes so it does not stay over the next screen.
		hideSoftKeyboard();
	}

	void hideSoftKeyboard(){
		// Nothing to do when the window already asks for a hidden keyboard; otherwise a focused
		// view is needed to supply the window token.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			View focusView = getCurrentFocus();
			if(focusView != null){
				inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Sets or clears only the translucent-status bit in the window flags; writing the attributes
	 * back applies the change.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * Maps a Volley error to a toast message. Order matters: NoConnectionError is a subclass of
	 * NetworkError, so it is tested first; an offline failure therefore shows the no-connection
	 * text, not the general network text. ApiException carries the server's own message, and any
	 * other type falls through to the unknown-error text.
	 */
	protected void showErrorMsg(VolleyError error) {
        String errorMsg = "";
        if(error instanceof AuthFailureError){
            errorMsg = getString(R.string.http_connect_auth_failure_error_msg);
        }else if(error instanceof NoConnectionError){
            errorMsg = getString(R.string.http_connect_no_connection_error_msg);
        }else if(error instanceof NetworkError){
            errorMsg = getString(R.string.http_connect_network_error_msg);
        }else if(error instanceof ParseError){
            errorMsg = getString(R.string.http_connect_parse_error_msg);
        }else if(error instanceof ServerError){
            errorMsg = getString(R.string.http_connect_server_error_msg);
        }else if(error instanceof TimeoutError){
            errorMsg = getString(R.string.http_connect_timeout_error_msg);
        }else if(error instanceof ApiException){
            errorMsg = ((ApiException) error).getMsg();
        }else{
            errorMsg = getString(R.string.http_connect_unknown_error_msg);
        }
		showToast(errorMsg, Toast.LENGTH_SHORT);
	}

	/**
	 * Inner class so it can read careNetState and call the subclass hook.
	 */
	public class NetStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//is net work connected
            boolean isConn = false;
			// Any failure while checking is treated as disconnected.
			try {
				isConn = isNetWorkAvailable();
			} catch (Exception e) {
			}
			if(careNetState){
                onNetStateChanged(isConn);
            }
            currentConnState = isConn;
		}
	}
	
	/**
	 * Subclasses call this to start getting onNetStateChanged; until then broadcasts only update
	 * currentConnState.
	 */
	protected void registerNetStateChanged(){
		careNetState = true;
	}
	
	public String getTag() {
		// When setTag returns a String, String.valueOf gives back that same object, so request
		// tags are the very object that onDestroy passes to cancelAll, which compares tags by
		// reference.
		return String.valueOf(tag);
	}

	public RequestQueue getRequestQueue(){
		return mRequestQueue; 
	}
	
    /**
     * One Toast is reused: later calls only change its text and duration, and a toast still on
     * screen is cancelled and shown again so the new text appears at once instead of queueing.
     */
    protected void showToast(CharSequence text, int duration) {
        if(mToast == null){
            mToast = Toast.makeText(this, text, duration);
        }else{
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        if(mToast.getView() != null && mToast.getView().isShown()){
            mToast.cancel();
        }
        mToast.show();
    }
    
	protected void showToast(int resId, int duration) {
        if(mToast == null){
            mToast = Toast.makeText(this, resId, duration);
        }else{
            mToast.setText(resId);
            mToast.setDuration(duration);
        }
        if(mToast.getView() != null && mToast.getView().isShown()){
            mToast.cancel();
        }
        mToast.show();
	}

    /**
     * Called from onPause so a toast does not stay up over another app or screen.
     */
    public void cancelToast(){
        if(mToast != null)
            if(mToast.getView() != null && mToast.getView().isShown()){
                mToast.cancel();
            }
    }

	@Override
	public void setXTContentView(int layoutResID) {
		setContentView(layoutResID);
	}
	
	@Override
	public void setXTContentView(View view) {
		setContentView(view);
	}
	
	@Override
	public void performRequest(Request<?>... requests) {
		// A null varargs array is ignored; each request is tagged before it is queued so onDestroy
		// can cancel it.
		if(requests != null){
			for (int i = 0; i < requests.length; i++) {
				addRequest(requests[i]);
			}
		}
	}
	
	protected void addRequest(Request<?> req) {
		setRequestTag(req);
		getRequestQueue().add(req);
	}
	
	protected void setRequestTag(Request<?> req){
		req.setTag(getTag());
	}

    @Override
    public void showProgressDialog() {
        // The overloads chain down to the full version with these defaults: no title, cancelable
        // by back key and outside touch, no cancel listener.
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(int textMsgId) {
        showProgressDialog(getResources().getString(textMsgId));
    }

    @Override
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    @Override
    public void showProgressDialog(String content,boolean outsideDismiss) {
        showProgressDialog(content,outsideDismiss,null);
    }

    @Override
    public void showProgressDialog(String content,boolean outsideDismiss, SweetAlertDialog.OnSweetClickListener listener) {

        // Each call builds a new dialog and overwrites mProgressDialog; an earlier dialog still
        // showing is no longer reachable through removeProgressDialog.
        mProgressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mProgressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

        // Null or empty content keeps the dialog's default title.
        if (!TextUtils.isEmpty(content)) {
            mProgressDialog.setTitleText(content);
        }

        // One flag controls both the back key and touches outside the dialog.
        mProgressDialog.setCancelable(outsideDismiss);
        mProgressDialog.setCanceledOnTouchOutside(outsideDismiss);
        if(listener != null){
            mProgressDialog.setCancelClickListener(listener);
        }
        mProgressDialog.show();

    }

    @Override
    public void removeProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already gone; onDestroy relies on
        // this.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showAlertDialog(String title, String content) {
        // Alert and prompt dialogs are not stored; the user dismisses them.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText(title)
                .setContentText(content)
                .show();
    }

    @Override
    public void showAlertDialog(String title) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);

        sweetAlertDialog.setTitleText(title).show();

    }

    @Override
    public void showAlertDialog(String title, String content, int type) {
    	SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, type);
    	sweetAlertDialog.setTitleText(title)
                .setContentText(content)
                .show();
    }

    @Override
    public void showPromptDialog(String title, String content, String confirmButtonText, SweetAlertDialog.OnSweetClickListener listener) {
        // Warning dialog with one confirm button; the listener decides whether it closes.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmButtonText)
                .setConfirmClickListener(listener)
                .show();

    }

    @Override
    public void showPromptDialog(String title, String content, String confirmText, String cancelText, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confrimListener) {

        // Two-button warning dialog; each listener must dismiss the dialog itself, as
        // showPermissionToSettingAlertDialog does.
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sDialog.setTitleText(title)
                .setContentText(content)
                .setCancelText(cancelText)
                .setConfirmText(confirmText)
                .showCancelButton(true)
                .setCancelClickListener(cancelListener)
                .setConfirmClickListener(confrimListener)
                .show();

    }

    public void startActivity(Class<?> activity, Bundle bundle){
        	    Intent intent = new Intent();
        	    // A null bundle just starts the activity with no extras.
        	    if (bundle != null) {
        	        intent.putExtras(bundle);
        	    }
        	    
        	    intent.setClass(this, activity);
        	    startActivity(intent);
    }
	
	public void startActivityForResult(Class<?> activity, Bundle bundle, int requestCode){
	    Intent intent = new Intent();
	    intent.setClass(this, activity);
	    if (bundle != null) {
	        intent.putExtras(bundle);
	    }
	    startActivityForResult(intent, requestCode);
	}
	
	/**
     * 清空栈内所有Fragment
     */
    protected void popStackFragment(){
        if(mFragmentManager != null){
        	// The count is taken once because popBackStack is asynchronous: entries stay in the
        	// stack until the pops run, so one pop is queued for each entry that existed at the
        	// call.
        	int remainCount = mFragmentManager.getBackStackEntryCount();
            for(int i = 0; i < remainCount; i ++){
            	mFragmentManager.popBackStack();
            }
        }
    };
    
    /**
     * 替换当前片段
     */
    protected void replaceFragment(Fragment fragment, @IdRes int layoutId){
    	// Lazy fallback so this also works if called before onCreate set the field.
    	if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
    	mFragmentManager.beginTransaction().replace(layoutId, fragment).commit();
    }
    
    /**
     * 替换当前片段
     */
    protected void replaceFragment(Fragment fragment, @IdRes int layoutId, String tag){
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        mFragmentManager.beginTransaction().replace(layoutId, fragment, tag).commit();
    }
    
    /**
     * 转到新的Fragment
     * @param currentClass 当前Fragment Class
     * @param nextClass 转向的Fragment Class
     * @param container 片段容器
     * @param params 将要打开的Fragment需要的参数
     */
    public void turnToFragment(Class<? extends Fragment> currentClass, Class<? extends Fragment> nextClass, @IdRes int container, Bundle params) {
        // Fragments are keyed by their class's simple name. All existing fragments are hidden, the
        // target is found by that tag or created, new non-empty params are merged into its
        // arguments, and it is added if new or shown if already added. Example: going A to B the
        // first time creates B and adds it as "B"; going back to A finds "A", hides B and shows A.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        String nextTag = "", currentTag = "";
        Fragment currentFragment = null, nextFragment = null;
        //get current fragment tag
        if(currentClass != null) currentTag = currentClass.getSimpleName();
        //get next fragment tag
        if(nextClass != null) nextTag = nextClass.getSimpleName();
        // Hiding every fragment first leaves only the target visible, even ones not named by
        // currentClass.
        if(mFragmentManager.getFragments() != null){
        	Log.i(TAG, mFragmentManager.getFragments().toString());
        	for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
        		transaction.hide(getSupportFragmentManager().getFragments().get(i));
        	}
        }
        if(nextClass != null){
            if(!TextUtils.isEmpty(currentTag)){
                currentFragment = mFragmentManager.findFragmentByTag(currentTag);
            }
            nextFragment = mFragmentManager.findFragmentByTag(nextTag);
            
            //判断新的Fragment是否存在mFragmentManager的栈里
            if(nextFragment == null){
                //不存在
                try {
                    // newInstance needs a public no-argument constructor on the fragment class.
                    nextFragment = nextClass.newInstance();
                    // The arguments bundle is never null here, which the putAll below relies on.
                    nextFragment.setArguments(params != null ? params : new Bundle());
                } catch (InstantiationException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // For a reused fragment, matching keys in its existing arguments are overwritten and
            // the others kept.
            if(params != null && !params.isEmpty()){
                //有新参数
                 nextFragment.getArguments().putAll(params);
            }
            if(currentFragment != null){
                transaction.hide(currentFragment);
                Log.i(TAG, "hide " + currentFragment);
            }
            if(!nextFragment.isAdded()){
            	transaction.add(container, nextFragment, nextTag);
            	Log.i(TAG, "add " + nextFragment);
            }else{
            	transaction.show(nextFragment);
            	Log.i(TAG, "show " + nextFragment);
            }
            // Allowing state loss lets this run after onSaveInstanceState without throwing, but
            // the change may be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
            // After two seconds, logs each fragment with its visibility, for debugging only.
            mHandler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (mFragmentManager.getFragments() != null) {
    					for (int i = 0; i < mFragmentManager.getFragments().size(); i++) {
							Fragment fragment = (Fragment) mFragmentManager.getFragments().get(i);
							Log.i("XTBaseActivity", fragment.toString() + fragment.isVisible());
						}
    				}
    			}
    		}, 2000);
        }
    }
    
    protected boolean isNetWorkAvailable(){
    	return DensityUtils.isNetworkAvailable(this);
    }
    
    /**
	 * 设置状态栏背景状态
	 */
    @TargetApi(19)
	public void setStatusBarResource(int resId) {
    	// Tinting is enabled the first time any of these setters runs; each setter needs
    	// tintManager from onCreate.
    	if(!tintManager.isStatusBarTintEnabled()) tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(resId);
	}
	
	/**
	 * 设置状态栏背景颜色
	 */
    @TargetApi(19)
	public void setStatusBarColor(int color){
		if(!tintManager.isStatusBarTintEnabled()) tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(color);
	}
	
	/**
	 * 设置状态栏背景Drawable
	 */
    @TargetApi(19)
	public void setStatusBarDrawable(Drawable drawable){
		if(!tintManager.isStatusBarTintEnabled()) tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintDrawable(drawable);
	}
     /**
     * 设置状态栏透明度
     */
	@TargetApi(19)
    public void setStatusBarAlpha(int alpha) {
        if (!tintManager.isStatusBarTintEnabled()) {
            tintManager.setStatusBarTintEnabled(true);
        }
        tintManager.setStatusBarAlpha(alpha);
    }
	
	/**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when called before onCreate has created tintManager.
        return tintManager != null ? tintManager.getConfig().getStatusBarHeight() : 0;
    }
    
    public ActivityStackManager getActivityStackManager(){
    	return mActivityStackManager;
    }
    
    public FragmentManager getMyFragmentManager(){
		return mFragmentManager;
	}
    
	@Override
	protected void onPause() {
		super.onPause();
        // Clears any visible toast before the screen leaves the foreground, then pauses the push
        // and analytics sessions that onResume resumes.
        cancelToast();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
        // Resumes the push and analytics sessions and tells the chat manager an activity is in
        // front.
        JPushInterface.onResume(this);
        EMChatManager.getInstance().activityResumed();
        MobclickAgent.onResume(this);
	}

    /**
            * send a notification
     */
    protected void notifyNewMessage(EMMessage message) {
        // Only posts while the app is running in the foreground; otherwise the message is dropped
        // here.
        if (!EasyUtils.isAppRunningForeground(this)) {
            return;
        }

        //以下是对触发通知栏时显示的内容进行获取
        String ticker = ChatMessageUtils.getDisplayContent(message, this);
        String expression = getResources().getString(R.string.expression);
        if (message.getType() == EMMessage.Type.TXT)
            ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);
        String nickname = message.getFrom();
        String photoUrlSub = "";
        // Falls back to the sender id as the title: if the nickname attribute is missing, the
        // exception also skips the photo, so the avatar URL is built from an empty string.
        try {
            nickname = message.getStringAttribute("nickname");
            photoUrlSub = message.getStringAttribute("photo");
        } catch (EaseMobException e) {
        }
        // loadImageSync blocks the calling thread until the 40dp avatar is loaded or the fail
        // image is used.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(nickname)
                        .setContentText(ticker)
                        .setLargeIcon(ImageLoader.getInstance().loadImageSync(ImageDisplayHelper.buildAvatarUrl(photoUrlSub, 40), new ImageSize(DensityUtils.dip2px(this, 40), DensityUtils.dip2px(this, 40)), displayImageOptions))
                        .setAutoCancel(true);
        mBuilder.setTicker(nickname + ": " + ticker);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT makes the intent usable once; tapping opens MainActivity in a new task,
        // and auto-cancel then clears the notification.
        PendingIntent targetIntent = PendingIntent.getActivity(this, 11, intent,
                PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(targetIntent);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(notifyId, notification);
    }

    @TargetApi(23)
    private void requestPermission() {
        // Decides between granted, rationale and system request; results come back through
        // onRequestPermissionsResult.
        PermissionHelper.checkPermissions(this);
    }

    /**
     * Called by PermissionHelper when all five permissions are granted; it does nothing more.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void needsPermissonSuccess(){

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to PermissionHelper, which ignores request codes other than its own.
        PermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request){
        showPermissionToSettingAlertDialog();
    }
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied(){
        // Shown both for a plain denial and for a denial on an app targeting below Marshmallow.
        showPermissionToSettingAlertDialog();
    }
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void neverAskAgain(){

    }

    private void showPermissionToSettingAlertDialog() {
        // Cancel only closes the dialog; confirm opens this package's app-details settings screen,
        // and if that activity cannot be started a toast is shown instead. The dialog is dismissed
        // in both cases.
        showPromptDialog("权限申请", "APP使用权限被禁止，无法正常使用，请正确设置权限？(步骤：应用信息->权限)", "设置", "取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                try {
                    Uri localUri = Uri.parse("package:" + getPackageName());
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", localUri);
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                } catch (Exception e) {
                    showToast("跳转失败", Toast.LENGTH_SHORT);
                }
                sweetAlertDialog.dismiss();
            }
        });
    }

}
