/*
 * Builds, once per process, every server and web page address the app calls, by reading base
 * values from the app configuration through DensityUtils.getConfigValue and joining them with
 * fixed path pieces. The top-level constants are web page addresses under appBaseUrl plus
 * appHtmlSchema, while each nested class except the ERP one joins appBaseUrl, appBaseSchema and a
 * module path ending in "?METHOD=", and its constants append the server method name. All values
 * are computed during class initialization, so MyApplication.getInstance() must already return a
 * usable instance the first time any constant here is read. Each nested class initializes on its
 * own first use, and reading the outer static fields from it initializes ApiUrls first if needed.
 */
package com.dallarix.guanyinshan.property.api;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

/**
 * Holds only static constants and one builder method, so there is nothing to construct; the JVM
 * runs every initializer below exactly once, in the order written, the first time the class is
 * used. If any initializer throws, for example because a config lookup yields null and concat
 * rejects it, class initialization fails with ExceptionInInitializerError and later uses of the
 * class throw NoClassDefFoundError.
 */
public class ApiUrls {
    /**
     * Common prefix for every page and endpoint address below except the ERP one. No separator is
     * inserted between it and the schema values, so any slash needed where they join must already
     * be part of the configured strings.
     */
    public static final String appBaseUrl = DensityUtils.getConfigValue(MyApplication.getInstance(), "APP_BASE_URL");
    /**
     * Bucket name that becomes the leftmost host label in ossBucketUrl.
     */
    public static final String ossBucket = DensityUtils.getConfigValue(MyApplication.getInstance(), "OSS_BUCKET");
    /**
     * Host part placed after the bucket label in ossBucketUrl; it is read as-is and nothing is
     * appended to it here.
     */
    public static final String ossBaseUrl = DensityUtils.getConfigValue(MyApplication.getInstance(), "OSS_BASE_URL");
    /**
     * Read as-is from configuration; unlike the other base values, no path or method name is
     * joined to it in this class.
     */
    public static final String cdnBaseUrl = DensityUtils.getConfigValue(MyApplication.getInstance(), "CDN_BASE_URL");
    public static final String ossBucketUrl = String.format("http://%s.".concat(ossBaseUrl).concat("/"), ossBucket);
    //scheme
    private static final String appBaseSchema = DensityUtils.getConfigValue(MyApplication.getInstance(), "APP_BASE_SCHEMA");
    /**
     * Path segment inserted between appBaseUrl and the page name for every web page constant on
     * the following lines and in buildProdUrl. It must be declared above them, because Java
     * rejects a static initializer that reads a static field declared later by its simple name.
     */
    private static final String appHtmlSchema = DensityUtils.getConfigValue(MyApplication.getInstance(), "APP_HTML_SCHEMA");
    /**
     * Only page here that sits one folder deeper, under "/agreement/", below the same HTML prefix.
     */
    public static final String agreementLiveUrl = appBaseUrl.concat(appHtmlSchema).concat("/agreement/live.html");
    public static final String questionUrl = appBaseUrl.concat(appHtmlSchema).concat("/question.html");
    public static final String pointProdListUrl = appBaseUrl.concat(appHtmlSchema).concat("/pointProdList.html");
    /**
     * Uses the same HTML prefix but ends in ".do" instead of ".html", so the server address is
     * formed exactly like the static pages.
     */
    public static final String lotteryUrl = appBaseUrl.concat(appHtmlSchema).concat("/lottery.do");
    public static final String pointInfoUrl = appBaseUrl.concat(appHtmlSchema).concat("/pointInfo.html");
    /**
     * The file name is all lower case, unlike the camel-case names around it; servers that match
     * paths by case need it exactly as written.
     */
    public static final String memberInterestUrl = appBaseUrl.concat(appHtmlSchema).concat("/memberinterest.html");
    public static final String houseTypeUrl = appBaseUrl.concat(appHtmlSchema).concat("/houseType.html");
    public static final String noticeUrl = appBaseUrl.concat(appHtmlSchema).concat("/notice.html");
    public static final String ambitusUrl = appBaseUrl.concat(appHtmlSchema).concat("/ambitus.html");
    public static final String groupPostUrl = appBaseUrl.concat(appHtmlSchema).concat("/groupPost.html");
    /**
     * Bare product page without a query; buildProdUrl produces the same address with a prodId
     * parameter appended.
     */
    public static final String prodUrl = appBaseUrl.concat(appHtmlSchema).concat("/prod.html");
    public static final String serviceRegUrl = appBaseUrl.concat(appHtmlSchema).concat("/serviceReg.html");
    public static final String serviceGuideUrl = appBaseUrl.concat(appHtmlSchema).concat("/serviceGuide.html");
    /**
     * Together with tourLiveShareUrl below, gives the two share pages for tour lines and live
     * tours; both are plain addresses with no parameters added here.
     */
    public static final String tourLineShareUrl = appBaseUrl.concat(appHtmlSchema).concat("/tourLineShare.html");
    public static final String tourLiveShareUrl = appBaseUrl.concat(appHtmlSchema).concat("/tourLiveShare.html");
    /**
     * Last of the pages built from appBaseUrl plus appHtmlSchema; any new page constant should
     * follow the same two-part prefix.
     */
    public static final String ownerCommitteeUrl = appBaseUrl.concat(appHtmlSchema).concat("/ownerCommittee.html");//业主委员会加入
    /**
     * Separate base that does not go through appBaseUrl; only the ErpServiceApi constant appends a
     * path to it, so ERP calls can target a different host than the rest of the app.
     */
    private static final String appErpUrl = DensityUtils.getConfigValue(MyApplication.getInstance(), "APP_ERP_URL");

    //商品详情
    public static String buildProdUrl(String prodId) {
        // The pattern is built first and the product id is then substituted for its single %s. For
        // prodId "42" the result is the prodUrl address followed by "?prodId=42". A null prodId is
        // formatted as the text "null", and the id is inserted without URL encoding, so callers
        // must pass a URL-safe value. A '%' in appBaseUrl or appHtmlSchema would also be parsed as
        // format syntax.
        return String.format(appBaseUrl.concat(appHtmlSchema).concat("/prod.html?prodId=%s"), prodId);
    }

    //用户,注册,登陆
    public static class UserApi {
        /**
         * Module prefix shared by the constants below; each one appends its method name after
         * "METHOD=", giving appBaseUrl + appBaseSchema + "/user?METHOD=loginapi" for login.
         * Because the query string is already open, any extra parameter a caller adds to these
         * addresses must start with "&", not "?".
         */
        private static final String userPath = appBaseSchema.concat("/user?METHOD=");

        //登录接口
        public static final String loginUrl = appBaseUrl.concat(userPath).concat("loginapi");
        //自动登录接口
        public static final String loginAutoUrl = appBaseUrl.concat(userPath).concat("loginautoapi");
        //完成注册接口
        public static final String registerFinishUrl = appBaseUrl.concat(userPath).concat("registerfinishapi");

        //通过房产码，完善注册信息接口
        public static final String registerMsgPerfectByHouseCodeUrl = appBaseUrl.concat(userPath).concat("registermsgperfectbyhousecodeapi");

        //通过房产证，完善注册信息接口
        public static final String registerMsgPerfectByHouseCertUrl = appBaseUrl.concat(userPath).concat("registermsgperfectbyhousecertapi");

        //找回密码第一步（验证提交信息）
        public static final String pwdFindValidateUrl = appBaseUrl.concat(userPath).concat("pwdfindvalidateapi");

        //找回密码第二步（完成找回）
        public static final String pwdFindFinishUrl = appBaseUrl.concat(userPath).concat("pwdfindfinishapi");

        //服务协议
        public static final String serviceAgreementUrl = appBaseUrl.concat(userPath).concat("serviceagreementapi");

        //短信验证码校验接口
        public static final String smsValidatorUrl = appBaseUrl.concat(userPath).concat("smsvalidatorapi");

        //获取当前登录用户积分接口
        public static final String integralCurrentUrl = appBaseUrl.concat(userPath).concat("integralcurrentapi");
    }

    //首页
    public static class HomeApi {
        /**
         * Same scheme as the other modules, with "/home" as the module path. The community
         * endpoint's method name ends in "1", and that digit is sent to the server as part of the
         * name.
         */
        private static final String homePath = appBaseSchema.concat("/home?METHOD=");

        //轮播图接口
        public static final String homePageBannerUrl = appBaseUrl.concat(homePath).concat("homepagebannerapi");

        //模块图标接口
        public static final String homePageModuleUrl = appBaseUrl.concat(homePath).concat("homepagemoduleapi");

        //行政检
        public static final String homePageCommunityUrl = appBaseUrl.concat(homePath).concat("homepagecommunityapi1");

        //顶部数字接口
        public static final String homePageTopUrl = appBaseUrl.concat(homePath).concat("homepagetopapi");

        //标签图标列表接口
        public static final String tabIconListUrl = appBaseUrl.concat(homePath).concat("tabiconlistapi");

        //模块icon接口
        public static final String moduleAttachListUrl = appBaseUrl.concat(homePath).concat("moduleattachlistapi");

    }

    //消息
    public static class MessageApi {
        /**
         * Prefix for the message endpoints; the method names below are appended verbatim, giving
         * for example "/message?METHOD=messagetypenumapi" after appBaseUrl and appBaseSchema.
         */
        private static final String messagePath = appBaseSchema.concat("/message?METHOD=");

        //消息类型数量接口
        public static final String messageTypeNumUrl = appBaseUrl.concat(messagePath).concat("messagetypenumapi");

        //消息列表接口
        public static final String messageTypeListUrl = appBaseUrl.concat(messagePath).concat("messagetypelistapi");

        //消息清除未读数接口
        public static final String messageCleanNumUrl = appBaseUrl.concat(messagePath).concat("messagecleannumapi");
        //消息用户搜索接口
        public static final String searchUserListUrl = appBaseUrl.concat(messagePath).concat("searchuserlistapi");

    }

    //我的
    public static class MineApi {
        /**
         * Prefix for the personal-area endpoints, the largest group in this class; every constant
         * below joins appBaseUrl, this prefix and one method name, with nothing else varying
         * between them.
         */
        private static final String minePath = appBaseSchema.concat("/mine?METHOD=");

        //广告接口
        public static final String advertisementUrl = appBaseUrl.concat(minePath).concat("advertisementapi");

        //个人主页接口
        public static final String mineHomepageUrl = appBaseUrl.concat(minePath).concat("minehomepageapi");

        //修改个人信息接口
        public static final String mineModifyUrl = appBaseUrl.concat(minePath).concat("minemodifyapi");

        //修改手机号接口
        public static final String minePhoneModifyUrl = appBaseUrl.concat(minePath).concat("minephonemodifyapi");

        //社区房产号解绑接口
        public static final String communityRelieveBoundUrl = appBaseUrl.concat(minePath).concat("communityrelieveboundapi");

        //维护社区房产号列表
        public static final String communityBoundListUrl = appBaseUrl.concat(minePath).concat("communityboundlistapi");

        //房产码绑定接口
        public static final String communityCodeBoundUrl = appBaseUrl.concat(minePath).concat("communitycodeboundapi");

        //房产证绑定接口
        public static final String communityCerBoundUrl = appBaseUrl.concat(minePath).concat("communitycerboundapi");

        //我的圈子列表接口
        public static final String mineCircleUrl = appBaseUrl.concat(minePath).concat("minecircleapi");

        //删除我的圈子接口
        public static final String mineCircleDeleteUrl = appBaseUrl.concat(minePath).concat("minecircledeleteapi");

        //删除评论接口
        public static final String mineCommentDeleteUrl = appBaseUrl.concat(minePath).concat("minecommentdeleteapi");

        //我的评论列表接口
        public static final String mineCommentUrl = appBaseUrl.concat(minePath).concat("minecommentapi");

        //我的账单列表接口
        public static final String mineBillUrl = appBaseUrl.concat(minePath).concat("minebillapi");

        //我抽到的券列表接口
        public static final String mineLotteryListUrl = appBaseUrl.concat(minePath).concat("minelotterylistapi");

        //我关注的人列表接口
        public static final String mineAttentionListUrl = appBaseUrl.concat(minePath).concat("mineattentionlistapi");

        //我关注的人操作接口（关注、取关）
        public static final String mineAttentionUrl = appBaseUrl.concat(minePath).concat("mineattentionapi");

        //我的积分消费记录接口
        public static final String mineIntegralListUrl = appBaseUrl.concat(minePath).concat("mineintegrallistapi");

        //获取当前角色余额接口
        public static final String mineBalanceRoleUrl = appBaseUrl.concat(minePath).concat("minebalanceroleapi");

    }

    //圈子
    public static class CircleApi {
        /**
         * Prefix for the feed endpoints. Posting, comments, replies, likes, sharing and personal
         * pages differ only in the method name after "METHOD=".
         */
        private static final String circlePath = appBaseSchema.concat("/circle?METHOD=");

        //圈子信息流接口
        public static final String circleListUrl = appBaseUrl.concat(circlePath).concat("circlelistapi");
        //圈子发布接口
        public static final String circlePublishUrl = appBaseUrl.concat(circlePath).concat("circlepublishapi");
        //圈子发布类型接口
        public static final String circleTypeUrl = appBaseUrl.concat(circlePath).concat("circletypeapi");
        //圈子-详情接口
        public static final String circleDetailUrl = appBaseUrl.concat(circlePath).concat("circledetailapi");
        //圈子-点赞接口
        public static final String circlePraiseUrl = appBaseUrl.concat(circlePath).concat("circlepraiseapi");
        //圈子-分享接口
        public static final String circleShareUrl = appBaseUrl.concat(circlePath).concat("circleshareapi");
        //圈子-评论列表接口
        public static final String circleCommentUrl = appBaseUrl.concat(circlePath).concat("circlecommentapi");
        //圈子-发布评论接口
        public static final String circleSendCommentUrl = appBaseUrl.concat(circlePath).concat("circlesendcommentapi");
        //圈子-发布回复接口
        public static final String circleSendReplyUrl = appBaseUrl.concat(circlePath).concat("circlesendreplyapi");
        //圈子-个人主页接口
        public static final String personalHomepageUrl = appBaseUrl.concat(circlePath).concat("personalhomepageapi");
        //圈子-个人发布列表接口
        public static final String personalCircleListUrl = appBaseUrl.concat(circlePath).concat("personalcirclelistapi");
        //圈子分享入口接口
        public static final String circleInShareUrl = appBaseUrl.concat(circlePath).concat("circleinshareapi");

    }

    //商城
    public static class ShopApi {
        /**
         * Prefix for the cash shop, kept apart from IntegralShopApi below, whose module path is
         * "/integralshop"; the two groups are not interchangeable even where their method names
         * look alike.
         */
        private static final String shopPath = appBaseSchema.concat("/shop?METHOD=");

        //商城商品列表
        public static final String shopListUrl = appBaseUrl.concat(shopPath).concat("shoplistapi");
        //商城商品详情
        public static final String shopDetailUrl = appBaseUrl.concat(shopPath).concat("shopdetailapi");
        //商城购买记录
        public static final String shopHistoryListUrl = appBaseUrl.concat(shopPath).concat("shophistorylistapi");
        //商城订单提交
        public static final String shopOrderSubmitUrl = appBaseUrl.concat(shopPath).concat("shopordersubmitapi");
        //商品评论列表接口
        public static final String shopCommentUrl = appBaseUrl.concat(shopPath).concat("shopcommentapi");
        //商品评论发布接口
        public static final String shopSendCommentUrl = appBaseUrl.concat(shopPath).concat("shopsendcommentapi");
    }

    //积分
    public static class IntegralShopApi {
        /**
         * Prefix for the points shop; every method name below starts with "integralshop", so each
         * resulting address carries both that module path and the prefixed method.
         */
        private static final String integralShopPath = appBaseSchema.concat("/integralshop?METHOD=");

        //积分商品列表接口
        public static final String integralShopListUrl = appBaseUrl.concat(integralShopPath).concat("integralshoplistapi");
        //积分商品详情接口
        public static final String integralShopDetailUrl = appBaseUrl.concat(integralShopPath).concat("integralshopdetailapi");
        //积分兑换历史列表接口
        public static final String integralShopHistoryListUrl = appBaseUrl.concat(integralShopPath).concat("integralshophistorylistapi");
        //积分兑换接口
        public static final String integralShopExchangeUrl = appBaseUrl.concat(integralShopPath).concat("integralshopexchangeapi");
        //积分商品评论列表接口
        public static final String integralShopCommentUrl = appBaseUrl.concat(integralShopPath).concat("integralshopcommentapi");
        //积分商品评论发布接口
        public static final String integralShopSendCommentUrl = appBaseUrl.concat(integralShopPath).concat("integralshopsendcommentapi");
        //积分商品分类列表接口
        public static final String integralShopTypeUrl = appBaseUrl.concat(integralShopPath).concat("integralshoptypeapi");
        //积分兑换确认接口
        public static final String integralShopSendSureUrl = appBaseUrl.concat(integralShopPath).concat("integralshopsendsureapi");

    }

    //管家
    public static class ButlerApi {
        /**
         * Prefix for the butler endpoints; comment and reply posting use separate method names, so
         * a caller picks the constant by action rather than passing a type flag.
         */
        private static final String butlerPath = appBaseSchema.concat("/butler?METHOD=");

        //管家类型列表接口
        public static final String butlerTypeListUrl = appBaseUrl.concat(butlerPath).concat("butlertypelistapi");
        //管家列表接口
        public static final String butlerListUrl = appBaseUrl.concat(butlerPath).concat("butlerlistapi");
        //管家详情
        public static final String butlerDetailUrl = appBaseUrl.concat(butlerPath).concat("butlerdetailapi");
        //评论列表接口
        public static final String butlerCommentUrl = appBaseUrl.concat(butlerPath).concat("butlercommentapi");
        //评论发布接口
        public static final String butlerSendCommentUrl = appBaseUrl.concat(butlerPath).concat("butlersendcommentapi");
        //发布回复接口
        public static final String butlerSendReplyUrl = appBaseUrl.concat(butlerPath).concat("butlersendreplyapi");

    }

    //物业缴费
    public static class PropertyPayApi {
        /**
         * Prefix for property payments. Some method names exist twice, once plain and once with a
         * trailing "2", as separate server methods; the suffix is part of the name and is sent
         * exactly as written.
         */
        private static final String propertyPath = appBaseSchema.concat("/property?METHOD=");

        //当前账单列表
        public static final String propertyPayListUrl = appBaseUrl.concat(propertyPath).concat("propertypaylistapi");
        //创建当前账单
        public static final String propertyPayBuildUrl = appBaseUrl.concat(propertyPath).concat("propertypaybuildapi");
        //缴纳物业费
        public static final String propertyPaymentUrl = appBaseUrl.concat(propertyPath).concat("propertypaymentapi");
        //取缴费结果
        public static final String propertyPayResultUrl = appBaseUrl.concat(propertyPath).concat("propertypayresultapi");
        //缴纳后可得的积分
        public static final String propertyPayIntegralListUrl = appBaseUrl.concat(propertyPath).concat("propertypayintegrallistapi");
        //缴纳后可得的积分
        public static final String propertyPayIntegralListUrl2 = appBaseUrl.concat(propertyPath).concat("propertypayintegrallistapi2");
        //历史账单列表
        public static final String propertyPayHistoryUrl = appBaseUrl.concat(propertyPath).concat("propertypayhistoryapi");
        //查询验证车场车位
        public static final String propertyValidateUrl = appBaseUrl.concat(propertyPath).concat("propertyvalidateapi");
        //车场车位缴纳
        public static final String propertyPaymentUrl2 = appBaseUrl.concat(propertyPath).concat("propertypaymentapi2");
    }

    //便民服务
    public static class ConvenienceApi {
        /**
         * Prefix for the convenience service endpoints. The phone constant's method name,
         * "conveniencetelapi", does not match its field name, so use the constant rather than
         * deriving names from field names.
         */
        private static final String conveniencePath = appBaseSchema.concat("/convenience?METHOD=");

        //便民服务列表接口
        public static final String convenienceListUrl = appBaseUrl.concat(conveniencePath).concat("conveniencelistapi");
        //便民服务电话
        public static final String conveniencePhoneUrl = appBaseUrl.concat(conveniencePath).concat("conveniencetelapi");
        //便民服务详情
        public static final String convenienceDetailUrl = appBaseUrl.concat(conveniencePath).concat("conveniencedetailapi");
        //评论列表接口
        public static final String convenienceCommentUrl = appBaseUrl.concat(conveniencePath).concat("conveniencecommentapi");
        //评论发布接口
        public static final String convenienceSendCommentUrl = appBaseUrl.concat(conveniencePath).concat("conveniencesendcommentapi");
        //回复发布接口
        public static final String convenienceSendReplyUrl = appBaseUrl.concat(conveniencePath).concat("conveniencesendreplyapi");
        //便民服务分类
        public static final String convenienceTypeUrl = appBaseUrl.concat(conveniencePath).concat("conveniencetypeapi");
    }

    //维修
    public static class RepairApi {
        /**
         * Prefix for repair requests; listing, detail, rating and creation each map to their own
         * method name under this one module path.
         */
        private static final String repairPath = appBaseSchema.concat("/repair?METHOD=");

        //维修列表接口
        public static final String repairListUrl = appBaseUrl.concat(repairPath).concat("repairlistapi");
        //维修详情
        public static final String repairDetailUrl = appBaseUrl.concat(repairPath).concat("repairdetailapi");
        //评价发布接口
        public static final String repairSendCommentUrl = appBaseUrl.concat(repairPath).concat("repairsendcommentapi");
        //维修添加接口
        public static final String repairAddUrl = appBaseUrl.concat(repairPath).concat("repairaddapi");

    }

    //公告
    public static class NoticeApi {
        /**
         * Prefix for notices; the last constant addresses a server method that reports whether a
         * new notice exists, separate from the list call.
         */
        private static final String noticePath = appBaseSchema.concat("/notice?METHOD=");

        //公告列表接口
        public static final String noticeListUrl = appBaseUrl.concat(noticePath).concat("noticelistapi");
        //公告详情
        public static final String noticeDetailUrl = appBaseUrl.concat(noticePath).concat("noticedetailapi");
        //评论列表接口
        public static final String noticeCommentUrl = appBaseUrl.concat(noticePath).concat("noticecommentapi");
        //发布评论接口
        public static final String noticeSendCommentUrl = appBaseUrl.concat(noticePath).concat("noticesendcommentapi");
        //发布回复接口
        public static final String noticeSendReplyUrl = appBaseUrl.concat(noticePath).concat("noticesendreplyapi");
        //是否有新公告接口
        public static final String isNewNoticeUrl = appBaseUrl.concat(noticePath).concat("isnewnoticeapi");
    }

    //社区活动
    public static class CommunityActivityApi {
        /**
         * Prefix for community activities. Per the field comments, sign-up and cancellation share
         * the single method named "activitycommentapi", so the request must say which action is
         * meant.
         */
        private static final String communityActivityPath = appBaseSchema.concat("/communityactivity?METHOD=");

        //社区活动列表
        public static final String activityListUrl = appBaseUrl.concat(communityActivityPath).concat("activitylistapi");
        //社区活动详情
        public static final String activityDetailUrl = appBaseUrl.concat(communityActivityPath).concat("activitydetailapi");
        //社区活动报名和取消报名
        public static final String activityCommentUrl = appBaseUrl.concat(communityActivityPath).concat("activitycommentapi");
        //社区活动报名列表
        public static final String activityCommentListUrl = appBaseUrl.concat(communityActivityPath).concat("activitycommentlistapi");
    }

    //新闻
    public static class NewsApi {
        /**
         * Prefix for the news endpoints; list, detail and comment calls all append their method
         * names after "METHOD=" in the same way.
         */
        private static final String newsPath = appBaseSchema.concat("/news?METHOD=");

        //新闻首页轮播图列表
        public static final String newsHomeUrl = appBaseUrl.concat(newsPath).concat("newshomeapi");
        //新闻列表
        public static final String newsListUrl = appBaseUrl.concat(newsPath).concat("newslistapi");
        //新闻详情
        public static final String newsDetailUrl = appBaseUrl.concat(newsPath).concat("newsdetailapi");
        //新闻评论列表
        public static final String newsCommentUrl = appBaseUrl.concat(newsPath).concat("newscommentapi");
        //新闻发布评论接口
        public static final String newsSendCommentUrl = appBaseUrl.concat(newsPath).concat("newssendcommentapi");

    }

    //导游
    public static class GuideApi {
        /**
         * Prefix for tour guide endpoints, with three method names appended: type list, guide list
         * and guide details.
         */
        private static final String guidePath = appBaseSchema.concat("/guide?METHOD=");

        //导游类型列表接口
        public static final String guideTypeUrl = appBaseUrl.concat(guidePath).concat("guidetypeapi");
        //导游列表接口
        public static final String guideListUrl = appBaseUrl.concat(guidePath).concat("guidelistapi");
        //导游详细信息
        public static final String guideInfoUrl = appBaseUrl.concat(guidePath).concat("guideinfoapi");
    }

    //直播观光
    public static class TourLiveApi {
        /**
         * Prefix for the tour and live-stream endpoints, which cover booking, payment, order
         * cancellation, live info and comments; each is one method name appended to this single
         * module path.
         */
        private static final String tourLivePath = appBaseSchema.concat("/tourlive?METHOD=");

        //观光路线列表接口
        public static final String tourListUrl = appBaseUrl.concat(tourLivePath).concat("tourlistapi");
        //电子票（购买）列表接口
        public static final String tourOrderListUrl = appBaseUrl.concat(tourLivePath).concat("tourorderlistapi");
        //行程详情接口
        public static final String tourDetailUrl = appBaseUrl.concat(tourLivePath).concat("tourdetailapi");
        //行程报名接口
        public static final String tourJoinUrl = appBaseUrl.concat(tourLivePath).concat("tourjoinapi");
        //行程再支付接口
        public static final String tourOrderPayAgainUrl = appBaseUrl.concat(tourLivePath).concat("tourorderpayagainapi");
        //直播预约并支付接口
        public static final String tourOrderPayUrl = appBaseUrl.concat(tourLivePath).concat("tourorderpayapi");
        //完成支付接口
        public static final String finishPayUrl = appBaseUrl.concat(tourLivePath).concat("finishpayapi");
        //直播详情接口
        public static final String tourLiveInfoUrl = appBaseUrl.concat(tourLivePath).concat("tourliveinfoapi");
        //直播间内评论列表接口
        public static final String tourLivePostListUrl = appBaseUrl.concat(tourLivePath).concat("tourlivepostlistapi");
        //评论点赞接口
        public static final String tourLivePraiseUrl = appBaseUrl.concat(tourLivePath).concat("tourlivepraiseapi");
        //直播间内回复发布接口
        public static final String tourLiveReplyCommentUrl = appBaseUrl.concat(tourLivePath).concat("tourlivereplycommentapi");
        //评论列表接口
        public static final String liveCommentListUrl = appBaseUrl.concat(tourLivePath).concat("livecommentlistapi");

        //直播详情入口接口
        public static final String tourLiveDetailUrl = appBaseUrl.concat(tourLivePath).concat("tourlivedetailapi");
        //直播评论接口
        public static final String tourLiveCommentUrl = appBaseUrl.concat(tourLivePath).concat("tourlivecommentapi");
        //观光行程评论接口
        public static final String tourCommentUrl = appBaseUrl.concat(tourLivePath).concat("tourcommentapi");
        //直播预约接口
        public static final String tourLiveAddUrl = appBaseUrl.concat(tourLivePath).concat("tourliveaddapi");
        //取消直播订单接口
        public static final String cancelTourOrderUrl = appBaseUrl.concat(tourLivePath).concat("canceltourorderapi");
    }

    //在线法律
    public static class LawOnlineApi {
        /**
         * Field is named with "BasePath" but is built exactly like the other module prefixes,
         * ending in "?METHOD=" so the method names below attach directly.
         */
        private static final String lawOnlineBasePath = appBaseSchema.concat("/lawonline?METHOD=");

        //在线法律列表接口
        public static final String lawOnlineListUrl = appBaseUrl.concat(lawOnlineBasePath).concat("lawonlinelistapi");
        //在线法律详情接口
        public static final String lawOnlineDetailUrl = appBaseUrl.concat(lawOnlineBasePath).concat("lawonlinedetailapi");
        //在线法律发布评论接口
        public static final String lawOnlineSendCommentUrl = appBaseUrl.concat(lawOnlineBasePath).concat("lawonlinesendcommentapi");
        //在线法律预约发布接口
        public static final String lawOnlineAddUrl = appBaseUrl.concat(lawOnlineBasePath).concat("lawonlineaddapi");
        //在线法律分类列表接口
        public static final String lawOnlineTypeListUrl = appBaseUrl.concat(lawOnlineBasePath).concat("lawonlinetypelistapi");


    }

    //心愿、纪录墙、服务
    public static class WishRecordApi {
        /**
         * Groups three distinct server modules in one class. Each constant must pair with its own
         * prefix, and this one serves only the wish publishing address.
         */
        private static final String wishPath = appBaseSchema.concat("/ntwish?METHOD=");

        //心愿广场发布接口
        public static final String wishPublishUrl = appBaseUrl.concat(wishPath).concat("wishpublishapi");

        /**
         * Second module in this class; only the record wall publishing constant right below it
         * uses this prefix.
         */
        private static final String recordWallPath = appBaseSchema.concat("/microrecordwall?METHOD=");

        //微纪录墙发布接口
        public static final String recordWallPublishUrl = appBaseUrl.concat(recordWallPath).concat("recordwallpublishapi");

        /**
         * Third module in this class; its comment posting address is built from this prefix, not
         * from the wish or record wall prefixes above.
         */
        private static final String servicePath = appBaseSchema.concat("/ntservice?METHOD=");

        //发布评论接口
        public static final String serviceSendCommentUrl = appBaseUrl.concat(servicePath).concat("servicesendcommentapi");

    }

    //设置
    public static class SettingApi {
        /**
         * Prefix for the settings endpoints. The version method name is spelled
         * "settingversioneapi", and that exact text is what reaches the server.
         */
        private static final String settingPath = appBaseSchema.concat("/setting?METHOD=");

        //设置-版本接口
        public static final String settingVersionUrl = appBaseUrl.concat(settingPath).concat("settingversioneapi");

        //设置-反馈接口
        public static final String settingFeedbackUrl = appBaseUrl.concat(settingPath).concat("settingfeedbackapi");

        //设置-用户提问接口
        public static final String settingQuestionUrl = appBaseUrl.concat(settingPath).concat("settingquestionapi");

        //设置-注销接口
        public static final String settingCancelUrl = appBaseUrl.concat(settingPath).concat("settingcancelapi");

        // 设置-推送接口
        public static final String settingPushUrl = appBaseUrl.concat(settingPath).concat("settingpushapi");
    }

    //数据统计
    public static class StatisticsApi {
        /**
         * Prefix for the click tracking endpoints. Their method names have no "api" suffix, unlike
         * most modules, and are sent as written.
         */
        private static final String statisticsPath = appBaseSchema.concat("/statistics?METHOD=");

        //数据统计-Banner点击
        public static final String bannerClickUrl = appBaseUrl.concat(statisticsPath).concat("bannerclick");
        //数据统计-模块图标点击
        public static final String moduleClickUrl = appBaseUrl.concat(statisticsPath).concat("moduleclick");
    }

    //查看房屋
    public static class CheckHouseApi {
        /**
         * Prefix for the house inspection record endpoint; its one method name, "getrecorddetail",
         * has no "api" suffix.
         */
        private static final String checkHousePath = appBaseSchema.concat("/checkhouse?METHOD=");

        //获取查看房屋信息
        public static final String recordDetailUrl = appBaseUrl.concat(checkHousePath).concat("getrecorddetail");
    }

    //开门
    public static class OpenDoorApi {
        /**
         * Prefix for the door opening endpoint; its one method fetches a key code by user id and
         * is named "getkeybyuserid", again without an "api" suffix.
         */
        private static final String openDoorPath = appBaseSchema.concat("/opendoor?METHOD=");

        //根据id获取房间钥匙码
        public static final String getKeyByUserIdUrl = appBaseUrl.concat(openDoorPath).concat("getkeybyuserid");
    }

    //房屋租赁
    public static class HouseRentalApi {
        /**
         * Prefix for rental listings. Per the field comments, saving covers both creating and
         * editing a listing through one method name, and deletion and recommendations have their
         * own.
         */
        private static final String houseRentalPath = appBaseSchema.concat("/houserental?METHOD=");

        //房屋租赁新增编辑
        public static final String houseRentalSaveUrl = appBaseUrl.concat(houseRentalPath).concat("houserentalsaveapi");
        //房屋租赁列表
        public static final String houseRentalListDetailUrl = appBaseUrl.concat(houseRentalPath).concat("houserentallistdetailapi");
        //房屋租赁删除
        public static final String houseRentalDeleteUrl = appBaseUrl.concat(houseRentalPath).concat("houserentaldeleteapi");
        //房屋租赁推荐列表
        public static final String houseRecommendListUrl = appBaseUrl.concat(houseRentalPath).concat("houserecommendlistapi");
    }

    //ERP服务
    public static class ErpServiceApi {

        //CstService.asmx 中的 GetETSService 接口
        public static final String etsServiceUrl = appErpUrl.concat("/NetApp/CstService.asmx/GetETSService");
    }


}
