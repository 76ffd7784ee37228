/*
 * Builds the account requests as Volley POST requests whose form bodies come from
 * RequestParamsWrapper, and handles what follows a successful login. The requests cover password
 * login, token auto-login, registration, house-based profile completion, verification-code checks
 * and password reset. The login, auto-login and registration requests wrap the caller's callback.
 * On success they first run saveUserSession, which stores the user and community tokens in
 * MyApplication and AppPreferences and then connects the Easemob chat account, and only then pass
 * the response on. Easemob registration runs on a worker thread and reports back through mHandler,
 * which then logs in; JPush alias timeouts are also retried through mHandler.
 */
package com.dallarix.guanyinshan.property.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.easemob.EasemobManager;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.LoginAutoRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.LoginRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PerfectByHouseCertRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PerfectByHouseCodeRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.RegisterFinishRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.push.PushUtil;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountApi extends UrlHelper {
    /**
     * Message codes for mHandler; the what field of each message picks the branch taken in
     * handleMessage.
     */
    private static final int MSG_REGISTER_EASEMOB = 16;
    private static final int MSG_SET_ALIAS_RETRY = 17;

    /**
     * 连接Easemob.如果已登录则载入会话, 否则进行注册并登录.
     */
    private void connectEasemob(final String uid) {
        // When already logged in, only the stored conversations are loaded; otherwise
        // registerEasemob runs, and the login happens later through mHandler.
        boolean isLogined = HXSDKHelper.getInstance().isLogined();
        if (isLogined) {
            EMChatManager.getInstance().loadAllConversations();
        } else {
            registerEasemob(uid);
        }
    }

    /**
     * 注册并登录Easemob.
     */
    private void registerEasemob(final String uid) {
        // register is a blocking call, so it runs off the calling thread; its outcome goes back as
        // a message rather than a return value, and handleMessage then decides on mHandler's
        // thread whether to log in.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = MSG_REGISTER_EASEMOB;
                message.obj = uid;
                // arg1 stays 0 when register returns normally and becomes the exception's error
                // code otherwise, so handleMessage can tell the two cases apart.
                message.arg1 = 0;
                try {
                    EasemobManager.getInstance().register(uid);
                } catch (EaseMobException e) {
                    message.arg1 = e.getErrorCode();
                }
                mHandler.sendMessage(message);
            }

        });
        thread.start();
    }

    /**
     * 登录Easemob.
     */
    private void loginEasemob(String uid) {
        // All three callbacks are empty, so the success or failure of the chat login is not
        // reported to any caller.
        EasemobManager.getInstance().login(uid, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * 注册jpushId与本地用户帐号的对应关系.
     * @param context 上下文
     * @param uid 用户帐号
     */
    public boolean setJpushAlias(final Context context, final String uid, final String alias) {
        Log.i("jpush", "begin set jpush params.");
        boolean isConnect;
        // 如果SDK尚未连接至极光服务器, 则不进行注册来设置JPush别名.
        isConnect = JPushInterface.getConnectionState(context);
        // 只有别名有效时才进行设置.
        if (isConnect && PushUtil.isValidAlias(alias)) {
            // On result code 0 the alias is marked enabled in the preference opened for uid. On
            // 6002 the same call is repeated after 30 000 ms through mHandler, and each further
            // 6002 schedules another retry. Any other code is ignored.
            JPushInterface.setAlias(context, alias, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String email, Set<String> tags) {
                    switch (code) {
                        case 0:
                            Log.i("jpush", "set alias success.");
                            AppPreferences pref = AppPreferences.getInstance(context);
                            pref.openPreference(uid);
                            pref.setAliasEnabled(true);
                            break;
                        case 6002:
                            Log.i("jpush", "Failed to set alias and tags due to timeout. Try again after 30s.");
                            // 延迟 30秒来调用 Handler 设置别名
                            Message message = mHandler.obtainMessage(MSG_SET_ALIAS_RETRY);
                            // uid and alias travel in the message's Bundle so handleMessage can
                            // rebuild the call; the Context is not kept, and the retry uses
                            // MyApplication instead.
                            Bundle bundle = new Bundle();
                            bundle.putString("alias", alias);
                            bundle.putString("uid", uid);
                            message.setData(bundle);
                            mHandler.sendMessageDelayed(message, 1000 * 30);
                            break;
                        default:
                            break;
                    }
                }

            });
        }
        // The return value reports only the connection state: it is true even when the alias is
        // invalid and nothing was set, and it says nothing about the asynchronous result.
        return isConnect;
    }

    /**
     * Created with no Looper argument, this Handler is bound to the Looper of the thread that
     * constructs AccountApi, so that thread must have one; both the delayed alias retry and the
     * post-registration login run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS_RETRY:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String email = bundle.getString("alias");
                        String uid = bundle.getString("uid");
                        setJpushAlias(MyApplication.getInstance(), uid, email);
                    }
                    break;

                case MSG_REGISTER_EASEMOB:
                    int errorCode = msg.arg1;
                    String uid = String.valueOf(msg.obj);
                    // Code 0 means register returned normally, and -1015 is treated the same way;
                    // any other code drops the attempt without logging in.
                    if (errorCode == -1015 || errorCode == 0) {
                        loginEasemob(uid);
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * 保存用户登录信息.
     */
    private void saveUserSession(Context context, UserInfoEntity userInfo) {
        // Order matters here: user info and token go into MyApplication first. The global
        // preference then records the last login before the uid-specific preference is opened for
        // the token and community reads and writes below.
        UserToken token = new UserToken(userInfo.getToken(), userInfo.getPhone(),
                userInfo.getUid());
        MyApplication.getInstance().setUserInfo(userInfo);
        MyApplication.getInstance().setUserToken(token);

        AppPreferences pref = AppPreferences.getInstance(context);
        pref.openGlobalPreference();
        // 记录最近一次登录的用户信息.
        pref.setLastLoginUid(userInfo.getUid());
        pref.setLastLoginName(userInfo.getPhone());
        // 打开用户设置
        pref.openPreference(userInfo.getUid());
        pref.saveUserToken(token);
        pref.setOpenVideo(1);

        // With no saved community, the first house is taken when the user has any houses.
        // A saved community is kept and only marked "Y" when one of the user's houses belongs to
        // it.
        if (pref.getCommunityToken() == null) {
            List<UserInfoEntity.Houses> houses = userInfo.getHouses();
            if (houses != null && !houses.isEmpty()) {
                UserInfoEntity.Houses house = houses.get(0);
                pref.saveCommunityToken(new CommunityToken(house.getCommunityid(),
                        house.getCommunityname(), house.getCommunitycode(),
                        house.getCommunitytel(), house.getIsbound()));
            }
        } else {
            CommunityToken ct = pref.getCommunityToken();
            String communityId = ct.getCommunityId();
            List<UserInfoEntity.Houses> houses = userInfo.getHouses();
            if (houses != null && houses.size() > 0) {
                // Example: saved community id c1 and houses in c2 then c1. The loop skips c2,
                // matches c1, marks the saved token Y, stores it and stops. With no match the
                // saved token is left as it was.
                for (UserInfoEntity.Houses house : houses) {
                    // 如果用户住房中包含当前小区, 则更新并保存小区信息。
                    if (house.getCommunityid().equals(communityId)) {
                        ct.setHouseNumber("Y");
                        MyApplication.getInstance().setCommunityToken(ct);
                        pref.saveCommunityToken(ct);
                        break;
                    }
                }
            }
        }
        // This line runs on every path, so MyApplication ends with whatever token is saved now, or
        // null when nothing was saved and the user has no houses.
        MyApplication.getInstance().setCommunityToken(pref.getCommunityToken());
        // Connecting to chat is the last step, after every token has been stored.
        connectEasemob(userInfo.getUid());
    }

    public AccountApi() {
    }

    /**
     * 用户登录.
     * @param requestEntity 登录实体对象
     * @param callback 回调函数
     * @return 登录请求
     */
    public Request login(final Context context,
                                 LoginRequestEntity requestEntity, GSonRequest.Callback<UserInfoEntity> callback) {
        String url = ApiUrls.UserApi.loginUrl;
        Class<UserInfoEntity> clas = UserInfoEntity.class;
        // The inner callback runs saveUserSession and turns on auto-login for this uid before the
        // caller's onResponse, so the caller already sees the stored session; errors go straight
        // to the caller, and a null callback is allowed.
        final GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
                clas, new GSonRequest.Callback<UserInfoEntity>() {

            @Override
            public void onResponse(UserInfoEntity response) {
                onLoginSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
            }

            public void onLoginSuccess(UserInfoEntity response) {
                saveUserSession(context, response);
                UserPreferences.getInstance(context, response.getUid()).setAutoLogin(true);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                // Volley calls this when it builds the body, so requestEntity is read at send time
                // rather than when login is called; valueAfterEquals(url) is passed to the wrapper
                // with it.
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免密码写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        // The request is only built here; nothing is sent until the caller adds it to a Volley
        // RequestQueue.
        return request;
    }

    /**
     * 自动登录.
     * @return 自动登录请求
     */
    public Request loginAuto(final Context context,
                                final UserToken userToken, final GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = ApiUrls.UserApi.loginAutoUrl;
        Class<UserInfoEntity> clas = UserInfoEntity.class;
        // Unlike login, the body entity is built at call time from the saved phone and token plus
        // the device id, so it holds the values userToken has now.
        final LoginAutoRequestEntity loginAutoRequest = new LoginAutoRequestEntity(
                userToken.getPhone(),
                userToken.getToken(), DensityUtils.getDeviceId(context));
        final GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
                clas, new GSonRequest.Callback<UserInfoEntity>() {

            @Override
            public void onResponse(UserInfoEntity response) {
                onLoginSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
            }

            public void onLoginSuccess(UserInfoEntity response) {
                // 登录聊天系统
                connectEasemob(response.getUid());

                saveUserSession(context, response);

                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        loginAutoRequest);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免令牌写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 注册完成, 成功后保存登录信息.
     */
    public Request registerFinish(final Context context, RegisterFinishRequestEntity requestEntity,
                                     GSonRequest.Callback<UserInfoEntity> callback) {
        String url = ApiUrls.UserApi.registerFinishUrl;
        Class<UserInfoEntity> clas = UserInfoEntity.class;
        final GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
                clas, new GSonRequest.Callback<UserInfoEntity>() {

            @Override
            public void onResponse(UserInfoEntity response) {
                onLoginSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
            }

            public void onLoginSuccess(UserInfoEntity response) {
                // Besides saving the session, registration sets the JPush alias to the phone
                // number for this uid; on a 6002 result the alias call is retried later through
                // mHandler.
                saveUserSession(context, response);

                setJpushAlias(context, response.getUid(), response.getPhone());

                UserPreferences userPref = UserPreferences.getInstance(context, response.getUid());
                userPref.setAutoLogin(true);
                // Unlike login, registration also marks the action as complete.
                userPref.setActionComplete(true);

                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免密码写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 通过房屋验证码完善用户信息.
     */
    public Request perfectByHouseCode(final Context context, PerfectByHouseCodeRequestEntity requestEntity,
                                         GSonRequest.Callback<UserInfoEntity> callback) {
        String url = ApiUrls.UserApi.registerMsgPerfectByHouseCodeUrl;
        Class<UserInfoEntity> clas = UserInfoEntity.class;
        // The caller's callback goes straight to GSonRequest, so no session or preference is saved
        // here; the returned UserInfoEntity reaches only the caller.
        final GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免验证码写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 通过住房验证完善用户信息.
     */
    public Request perfectByHouseCert(final Context context, PerfectByHouseCertRequestEntity requestEntity,
                                      GSonRequest.Callback<UserInfoEntity> callback) {
        String url = ApiUrls.UserApi.registerMsgPerfectByHouseCertUrl;
        Class<UserInfoEntity> clas = UserInfoEntity.class;
        // Built like perfectByHouseCode with a different URL and entity; the response is likewise
        // not stored.
        final GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免证件信息写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 验证手机号和验证码
     */
    public GSonRequest<String> verifyVcode(final Context context,
                                  final String phoneNumber, final String vcode,
                                  GSonRequest.Callback<String> callback) {
        String url = ApiUrls.UserApi.pwdFindValidateUrl;
        Class<String> clas = String.class;

        // Built once at call time, so the phone and vcode sent are the values passed in.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("vcode", vcode);
        final GSonRequest<String> request = new GSonRequest<String>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Here params still means the outer map captured above; the local declared on the
                // next line shadows it only from that point on.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, params);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免验证码写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 修改密码最后一步
     */
    public GSonRequest<String> pwdFindFinish(final Context context,
                               final String phoneNumber, final String password,
                               final String vcode,
                               GSonRequest.Callback<String> callback) {
        String url = ApiUrls.UserApi.pwdFindFinishUrl;
        Class<String> clas = String.class;

        // One body carries phone, new password and vcode together; the reply is parsed as a String
        // for the callback.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("pwd", password);
        params.put("vcode", vcode);
        final GSonRequest<String> request = new GSonRequest<String>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // As in verifyVcode, the wrapper receives the outer map, and the local params
                // below holds the wrapper's result.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, params);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                // 只记录参数名, 避免密码写入日志.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };

        return request;
    }
}
