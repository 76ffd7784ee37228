/*
 * Holds app-wide constants: request and menu key strings, tab indices and titles, payment channel
 * names, storage paths, a file-type enum and the module keys in ModuleKeys. Most members are
 * compile-time constants. The exceptions are MAX_IMAGE_SIZE, MAX_CROP_COUNT and the two
 * current-community fields, which are mutable statics shared by the whole process. Several string
 * values repeat across names: MINE and ModuleKeys.MINE are both "mine", and CIRCLE and SETTING
 * match their ModuleKeys twins, so code comparing by value cannot tell them apart.
 */
package com.dallarix.guanyinshan.property.common;

import java.io.File;

/**
 * Function: 公共常量类
 *
 */
public class AppConstants {
    public static final float SCALE_90 = 90f;
    public static final float SCALE_80 = 80f;
    public static final float SCALE_40 = 40f;
    public static final int MODE_1 = 1;
    public static final String DESCRIPTOR = "com.umeng.soexample";

    // 自定义请求返回码
    public static final int REQUEST_CODE_2123 = 2123;

    // 支付宝
    public static final String PAY_ALIPAY = "alipay";
    // 微信支付
    public static final String PAY_WECHAT = "wechat";
    // 农行支付
    public static final String PAY_ABCPAY = "abcpay";

    // 可选照片最大数
    public static int MAX_IMAGE_SIZE = 6;
    //可选剪切照片最大数
    public static int MAX_CROP_COUNT = 3;

    /**
     * Intent extra keys for the multi-photo chooser. They are namespaced so they cannot clash with
     * other extras in the same Intent.
     */
    public static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";
    public static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";

    //聊天相关的key
    public static final String ITEM_NEW_FRIENDS = "item_new_friends";
    /**
     * Chat screen keys are plain strings used as Intent extra or list item keys, and they are
     * matched by exact text.
     */
    public static final String ITEM_GROUPS = "item_groups";
    public static final String IS_VOICE_CALL = "is_voice_call";
    public static final String IS_VIDEO_CALL = "is_video_call";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String IS_CONFLICT = "isConflict";
    public static final String RESULT_SKIN_RESOURCE = "result_skin_resource";
    public static final String CROP_BITMAP = "crop_bitmap";
    public static final String RESULT_PICK_CONTACTS = "result_pick_contacts";
    /**
     * The sentinel is the string "-1", not an int. Compare it with equals, because it will never
     * equal the number -1.
     */
    public static final String VALUE_NONE = "-1";
    public static final String FIRST = "first";
    /**
     * REFRESH and LOAD name the two list-loading modes, alongside FIRST for the initial load.
     */
    public static final String REFRESH = "refresh";
    public static final String LOAD = "load";
    /**
     * The page size is stored as text. Convert it with Integer.parseInt before doing arithmetic,
     * so "15" becomes 15, which is one page of 15 rows.
     */
    public static final String PAGE_SIZE = "15";
    public static final String DEFAULT = "default";
    public static final String PUBLISH_TIME = "publishtime";
    public static final String COMMENT_TIME = "commenttime";
    public static final String RESULT_STATUS = "resultStatus";
    public static final String RESULT = "result";
    public static final String MEMO = "memo";
    /**
     * Same value as MINE_MENU and ModuleKeys.MINE. All three are equal under equals.
     */
    public static final String MINE = "mine";
    public static final String CIRCLE = "circle";
    public static final String SEND_CIRCLE = "sendcircle";
    public static final String MY_HOUSE = "myhouse";
    public static final String MY_BILL = "mybill";
    public static final String MY_LOTTERY = "mylottery";
    public static final String MY_ATTENTION = "myattention";
    public static final String PROPERTY_PAY_LIST_API = "propertypaylistapi";
    public static final String PROPERTY_PAY_HISTORY_API = "propertypayhistoryapi";
    public static final String INTEGRAL_SHOP_LIST_API = "integralshoplistapi";
    public static final String INTEGRAL_SHOP_HISTORY_LIST_API = "integralshophistorylistapi";
    public static final String INTEGRAL_SHOP_DETAIL_API = "integralshopdetailapi";
    public static final String CURRENT_INTEGRAL = "currentIntegral";
    public static final String SETTING = "setting";
    public static final String MY_INTEGRAL_DETAIL = "myintegraldetail";
    public static final String GET_KEY_BY_USER_ID = "getkeybyuserid";
    public static final String HOUSE_RENT_ALL_LIST_DETAIL_API = "houserentallistdetailapi";
    /**
     * The key text must be matched exactly as written here, including its spelling.
     */
    public static final String CLEAR_MEMORY = "clearmomery";
    public static final String QUESTION = "question";
    public static final String ABOUT_US = "aboutus";
    public static final String CANCEL = "cancel";
    public static final String INTEGRAL_DETAIL = "integraldetail";
    public static final String MY_CIRCLE = "mycircle";
    public static final String MY_FOLLOW = "myfollow";
    public static final String MIDDLE_SEND_CIRCLE = "middlesendcircle";
    public static final String HOUSE_REVOKE = "houserevoke";
    public static final String HOUSE_BOUND = "housebound";
    public static final String EDIT_INFORMATION = "editinformation";
    public static final String CHANGE_COMMUNITY = "changecommunity";
    public static final String COMMUNITY_TEL = "communitytel";
    public static final String MESSAGE = "message";


    /**
     * The current community is kept as public static state, so it can be written through the field
     * or through the setter. It is null until something sets it. Nothing synchronizes access to
     * it.
     */
    public static String currentCommunityId;

    /**
     * Returns whatever was last stored, which may be null.
     */
    public static String getCurrentCommunityId() {
        return currentCommunityId;
    }

    /**
     * Writing through the setter or directly to the field has the same effect.
     */
    public static void setCurrentCommunityId(String currentCommunityId) {
        AppConstants.currentCommunityId = currentCommunityId;
    }

    /**
     * Paired with currentCommunityId, but each is set on its own. Nothing keeps the name and id
     * consistent with each other.
     */
    public static String currentCommunityName;

    public static String getCurrentCommunityName() {
        return currentCommunityName;
    }

    public static void setCurrentCommunityName(String currentCommunityName) {
        AppConstants.currentCommunityName = currentCommunityName;
    }

    //首页
    public static final int TAB_INDEX_0 = 0;
    /**
     * Tab titles are numbered from 1 while tab indices start at 0, so TAB_TITLE_1 belongs with
     * TAB_INDEX_0. TAB_TITLE_4 and TAB_TITLE_5 have no index constant.
     */
    public static final String TAB_TITLE_1 = "首页";
    //消息
    public static final int TAB_INDEX_1 = 1;
    public static final String TAB_TITLE_2 = "消息";
    //乐购
    public static final int TAB_INDEX_2 = 2;
    public static final String TAB_TITLE_3 = "乐购";
    //邻里间
    public static final String TAB_TITLE_4 = "邻里间";
    //我的
    public static final String TAB_TITLE_5 = "我的";


    //彩票
    public static final String LOTTERY = "lottery";
    //业委会
    public static final String OWNERS_COMMITTEE = "ownerscommittee";
    public static final String TESCO = "tesco";

    /**************************************************************************************/
    // 首页--物业缴费 URL
    public static final String USER_REV2_GET_ARREARS = "UserRev2_Service_GetArrears";
    // 首页--物业缴费账单点进去 URL
    public static final String USER_REV2_GET_UNPAID_BY_RES_ID_CST_ID = "UserRev2_Service_GetFnpaidByResIDCstID";
    /**************************************************************************************/

    // 圈子列表
    public static final String CIRCLE_LIST_API = "circlelistapi";
    // 圈子详情
    public static final String CIRCLE_DETAIL_API = "circledetailapi";
    // 个人圈子列表
    public static final String PERSONAL_CIRCLE_LIST_API = "personalcirclelistapi";
    // 活动列表
    public static final String ACTIVITY_LIST_API = "activitylistapi";
    // 活动详情
    public static final String ACTIVITY_DETAIL_API = "activitydetailapi";

    /******************   我的 模块 ***************/
    //我的
    public static final String MINE_MENU = "mine";
    //我的vip卡
    public static final String MINE_VIP_CARD = "minevipcard";
    //订单列表
    public static final String MINE_MY_ORDER = "minemyorder";
    //我的收藏
    public static final String MINE_COLLECTION = "minecollection";
    //我的地址
    public static final String MINE_ADDRESS = "mineaddress";
    //kill
    public static final String MINE_KILL = "minekill";
    //申请成为店铺
    public static final String MINE_STORE_APPLY = "minestoreapply";
    // 社区绑定列表
    public static final String COMMUNITY_BOUND_LIST_API = "communityboundlistapi";
    // 我的积分列表
    public static final String MINE_INTEGRAL_LIST_API = "mineintegrallistapi";
    // 我的动态
    public static final String MINE_CIRCLE_API = "minecircleapi";
    // 我的评论
    public static final String MINE_COMMENT_API = "minecommentapi";
    // 我的关注列表
    public static final String MINE_ATTENTION_LIST_API = "mineattentionlistapi";


    /**
     * 消息模块URL
     */
    // 消息主页面
    public static final String MESSAGE_TYPE_LIST_API = "messagetypelistapi";


    /**
     * 管家模块URL
     */
    // 管家列表
    public static final String BUTLER_LIST_API = "butlerlistapi";
    // 管家详情
    public static final String BUTLER_DETAIL_API = "butlerdetailapi";


    /**
     * 通知公告模块URL
     */
    // 通知公告列表
    public static final String NOTICE_LIST_API = "noticelistapi";
    // 通知公告详细
    public static final String NOTICE_DETAIL_API = "noticedetailapi";


    /**
     * 便民服务
     */
    // 便民服务列表
    public static final String CONVENIENCE_LIST_API = "conveniencelistapi";
    // 便民服务详细
    public static final String CONVENIENCE_DETAIL_API = "conveniencedetailapi";


    /**
     * 报事报修
     */
    // 报事报修列表
    public static final String REPAIR_LIST_API = "repairlistapi";
    // 报事报修详细
    public static final String REPAIR_DETAIL_API = "repairdetailapi";


    /**************************************************************************************/
    //    乐游模块 URL
    public static final String HOME_PAGE_COMMUNITY_API = "homepagecommunityapi";
    /**
     * Tour module request keys, matched by their exact text.
     */
    public static final String TOUR_LIST_API = "tourlistapi";
    public static final String TOUR_LIVE_POST_LIST_API = "tourlivepostlistapi";
    public static final String TOUR_LIVE_DETAIL_API = "tourlivedetailapi";
    public static final String TOUR_DETAIL_API = "tourdetailapi";
    public static final String TOUR_LIVE_INFO_API = "tourliveinfoapi";
    /**
     * Same value as HOME_PAGE_COMMUNITY_API, so both names produce the same key.
     */
    public static final String TOUR_HOME_PAGE_COMMUNITY_API = "homepagecommunityapi";
    public static final String HOME_PAGE_BANNER_API = "homepagebannerapi";

    /**
     * Root folder name for every directory below. Changing it moves all of them.
     */
    public static final String APP_DIR_NAME = "guanyinshan";
    /**
     * These are relative paths joined with File.separator, for example "guanyinshan" + "/" +
     * "cache" gives "guanyinshan/cache" on Android. Callers must prefix a base directory
     * themselves.
     */
    public static final String CACHE_DIR = APP_DIR_NAME + File.separator + "cache";
    public static final String THUMBNAIL_DIR = APP_DIR_NAME + File.separator + "thumbnail";
    public static final String TMP_DIR = APP_DIR_NAME + File.separator + "tmp";
    public static final String LOG_DIR = APP_DIR_NAME + File.separator + "log";
    public static final String SOUND_DIR = APP_DIR_NAME + File.separator + "sound";
    public static final String VIDEO_DIR = APP_DIR_NAME + File.separator + "video";
    public static final String IMAGE_DIR = APP_DIR_NAME + File.separator + "image";
    /**
     * Unlike the paths above, this value carries its own leading and trailing slashes, so it can
     * be concatenated without adding a separator.
     */
    public static final String CAMERA_DIR = "/Camera/";
    public static final String TMP_NAME = "tmp";
    /**
     * Extensions are stored without a dot. Callers add "." themselves, for example "tmp" + "." +
     * MP4_EXTENSION gives "tmp.mp4".
     */
    public static final String ARM_EXTENSION = "arm";
    public static final String MP4_EXTENSION = "mp4";
    public static final String PNG_EXTENSION = "png";
    public static final String THUMBNAIL_NAME = "thumbnail";

    /**
     * Six file kinds. ordinal() follows declaration order, so inserting or reordering constants
     * changes the ordinal values.
     */
    public enum FileType {
        FILE_TYPE_AUDIO,
        FILE_TYPE_VIDEO,
        FILE_TYPE_IMAGE,
        FILE_TYPE_TMP,
        FILE_TYPE_THUMBNAIL,
        FILE_TYPE_HEAD
    }

    // 模块标识
    public static final class ModuleKeys {
        /**
         * Module keys. Several of these match top-level constants by value, such as MINE, CIRCLE
         * and SETTING, while others add a "module" suffix, such as "lotterymodule" versus LOTTERY
         * "lottery".
         */
        public static final String HOME = "home";

        public static final String MINE = "mine";

        public static final String CIRCLE = "circle";

        public static final String COMPLAINT = "complaint";

        public static final String VOTE = "vote";

        public static final String NOTICE = "noticemodule";

        public static final String REPAIR = "repairmodule";

        public static final String CONVENIENCE = "conveniencemodule";

        public static final String LOTTERY = "lotterymodule";

        public static final String PROPERTY_PAY = "propertypaymodule";

        public static final String BUTLER = "butlermodule";

        public static final String INTEGRAL_SHOP = "integralshopmodule";

        public static final String OPEN_DOOR = "opendoormodule";

        public static final String SETTING = "setting";

        public static final String SHOP = "shopmodule";

        public static final String FINANCE = "financemodule";

        public static final String RENTAL = "rentalmodule";

        public static final String OWNERS_COMMITTEE = "ownerscommitteemodule";

        public static final String HOUSE_INSPECTOR = "houseinspectormodule";

        public static final String TRAVEL = "travelmodule";
    }
}
