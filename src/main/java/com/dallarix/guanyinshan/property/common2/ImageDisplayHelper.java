/*
 * Builds full image addresses from short paths and loads them into ImageViews through the shared
 * Universal Image Loader instance. Each address is ApiUrls.cdnBaseUrl, a slash, the short path and
 * a size suffix made by filling a template with width and then height. The dp-based methods
 * convert sizes with DensityUtils.dip2px first, while the methods taking int h and w use them
 * unchanged as pixels. Each display method picks one of five static DisplayImageOptions, which set
 * the placeholder shown while loading, for an empty URI and on failure, and turn on memory and
 * disk caching.
 */
package com.dallarix.guanyinshan.property.common2;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;

public class ImageDisplayHelper {

    /**
     * Application context read once when the class loads and used by the dp conversions; inside
     * displayCircleImageInContext its own context parameter shadows this field.
     */
    private static Context context = MyApplication.getInstance();

    /**
     * Suffix templates appended straight after the short path: the first %s takes the pixel width
     * and the second the pixel height, and the 50Q and 60Q groups differ only in that part.
     */
    private final static String thumbFormat50 = "@1e_%sw_%sh_0c_0i_1o_50Q_1x"+".jpg";
    private final static String thumbFormat50Wide = "@1e_%sw_%sh_0c_0i_1o_50Q_1x"+".jpg";
    private final static String thumbFormat50Alt = "@1e_%sw_%sh_0c_0i_1o_50Q_1x.jpg";
    private final static String thumbFormat60 = "@1e_%sw_%sh_0c_0i_1o_60Q_1x"+".jpg";//缩略图

    /**
     * Holds the same text as thumbFormat60.
     */
    private final static String avatarThumbFormat = "@1e_%sw_%sh_0c_0i_1o_60Q_1x"+".jpg";//缩略图
    /**
     * Query-string variant used by the Oss methods; width fills w_ and height fills h_, and the
     * leading ? lets it follow the path directly.
     */
    private final static String ossResizeFormat = "?x-oss-process=image/resize,m_fill,w_%s,h_%s,limit_0/auto-orient,1/quality,Q_60/format,jpg";


    public static String buildAvatarUrl(String avatarUrl,float dp) {
        String avatarSuffixUrl = String.format(thumbFormat60, DensityUtils.dip2px(context, dp), DensityUtils.dip2px(context, dp));
        String avatarUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + avatarUrl + avatarSuffixUrl;
        return avatarUrlRealUrl;
    }

    /**
     *图片显示图， 50Q品质
     * @param pictureUrl 图片短地址
     * @param widgetWidthDp 控件的宽dp（显示图像的控件）
     * @param widgetHeightDp 控件的高dp
     * @return 完整图片地址
     */
    public static String buildImageUrl(String pictureUrl,float widgetWidthDp,float widgetHeightDp) {
        // If dip2px turns 100dp and 75dp into 200 and 150, the suffix reads
        // "@1e_200w_150h_0c_0i_1o_50Q_1x.jpg"; buildThumbUrlQ50 builds exactly the same string.
        String imageSuffixUrl = String.format(thumbFormat50, DensityUtils.dip2px(context, widgetWidthDp), DensityUtils.dip2px(context, widgetHeightDp));
        String imageRealUrl = ApiUrls.cdnBaseUrl + "/" + pictureUrl + imageSuffixUrl;
        return imageRealUrl;
    }

    /**
     * 缩略图显示图， 60Q品质
     * @param pictureUrl 图片短地址
     * @param widgetWidthDp 控件的宽dp （显示图像的控件）
     * @param widgetHeightDp 控件的高dp
     * @return 完整图片地址
     */
    public static String buildThumbUrl(String pictureUrl,float widgetWidthDp,float widgetHeightDp) {
        // Differs from buildImageUrl only in using the 60Q template.
        String imageSuffixUrl = String.format(thumbFormat60, DensityUtils.dip2px(context, widgetWidthDp), DensityUtils.dip2px(context, widgetHeightDp));
        String imageRealUrl = ApiUrls.cdnBaseUrl + "/" + pictureUrl + imageSuffixUrl;
        return imageRealUrl;
    }

    /**
     * 小号缩略图显示图 50Q品质
     * @param pictureUrl 图片短地址
     * @param widgetWidthDp 控件的宽dp （显示图像的控件）
     * @param widgetHeightDp 控件的高dp
     * @return 完整图片地址
     */
    public static String buildThumbUrlQ50(String pictureUrl,float widgetWidthDp,float widgetHeightDp) {
        String imageSuffixUrl = String.format(thumbFormat50, DensityUtils.dip2px(context, widgetWidthDp), DensityUtils.dip2px(context, widgetHeightDp));
        String imageRealUrl = ApiUrls.cdnBaseUrl + "/" + pictureUrl + imageSuffixUrl;
        return imageRealUrl;
    }

    /**
     * Builds the same URL as buildAvatarUrl and loads it with avatarOptions, so the default avatar
     * shows while loading, on failure or for an empty URI.
     */
    public static void displayAvatar(ImageView avatarIv, String avatarUrl, float avatarSizeDp) {
        String avatarSuffixUrl = String.format(avatarThumbFormat, DensityUtils.dip2px(context, avatarSizeDp), DensityUtils.dip2px(context, avatarSizeDp));
        String avatarUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + avatarUrl + avatarSuffixUrl;
        ImageLoader.getInstance().displayImage(avatarUrlRealUrl, avatarIv, avatarOptions);
    }

    /**
     * Loads the given address as it is, with no CDN prefix or size suffix, under the avatar
     * options and placeholder.
     */
    public static void displayImage(ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, avatarOptions);
    }

    /**
     * Same square 60Q URL as displayAvatar, but loaded with circleImageOptions, which use the
     * circle placeholder and no post-processor.
     */
    public static void displayCircleImage(ImageView avatarIv, String avatarUrl, float avatarSizeDp) {
        String avatarSuffixUrl = String.format(avatarThumbFormat, DensityUtils.dip2px(context, avatarSizeDp), DensityUtils.dip2px(context, avatarSizeDp));
        String avatarUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + avatarUrl + avatarSuffixUrl;
        ImageLoader.getInstance().displayImage(avatarUrlRealUrl, avatarIv, circleImageOptions);
    }

    public static void displayCircleImageInContext(Context context, ImageView avatarIv, String avatarUrl) {
        // Only the CDN prefix is added; no size suffix is appended.
        String avatarUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + avatarUrl;
        ImageLoader.getInstance().displayImage(avatarUrlRealUrl, avatarIv, circleImageOptions);
    }

    public static void displayShopImage(ImageView imageView, String imageUrl) {
        // A fixed 80 by 60 dp box is converted to pixels and filled into the 60Q template, loaded
        // under the shop placeholders.
        String thumbSuffixUrl = String.format(avatarThumbFormat, DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 60));
        String thumbUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + imageUrl + thumbSuffixUrl;
        ImageLoader.getInstance().displayImage(thumbUrlRealUrl, imageView, shopImageOptions);
    }

    public static void displayShopImageSized(ImageView imageView, String imageUrl, int h, int w) {
        // h comes before w in the parameters but the template takes width first, so the call
        // passes w, h; both are used as pixels with no dp conversion.
        String thumbSuffixUrl = String.format(thumbFormat50, w, h);
        String thumbUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + imageUrl + thumbSuffixUrl;
        ImageLoader.getInstance().displayImage(thumbUrlRealUrl, imageView, shopImageOptions);
    }

    public static void displayBannerImage(ImageView imageView, String imageUrl, int h, int w) {
        // Same 50Q pixel-sized URL as displayShopImageSized, but with the banner placeholders.
        String thumbSuffixUrl = String.format(thumbFormat50, w, h);
        String thumbUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + imageUrl + thumbSuffixUrl;
        ImageLoader.getInstance().displayImage(thumbUrlRealUrl, imageView, bannerImageOptions);
    }

    public static void displayCommunityImage(ImageView imageView, String imageUrl, int h, int w) {
        // Same URL form again, loaded with the rounded-corner community options.
        String thumbSuffixUrl = String.format(thumbFormat50, w, h);
        String thumbUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + imageUrl + thumbSuffixUrl;
        ImageLoader.getInstance().displayImage(thumbUrlRealUrl, imageView, communityImageOptions);
    }

    public static void displayBannerImageOss(ImageView imageView, String imageUrl, int h, int w) {
        // Uses the query-string template, so a 750 by 300 request becomes cdnBaseUrl + "/" +
        // imageUrl + "?x-oss-process=image/resize,m_fill,w_750,h_300,...".
        String thumbSuffixUrl = String.format(ossResizeFormat, w, h);
        String thumbUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + imageUrl + thumbSuffixUrl;
        ImageLoader.getInstance().displayImage(thumbUrlRealUrl, imageView, bannerImageOptions);
    }

    public static void displayCircleImageOss(ImageView imageView, String imageUrl, int h, int w) {
        String thumbSuffixUrl = String.format(ossResizeFormat, w, h);
        String thumbUrlRealUrl = ApiUrls.cdnBaseUrl + "/" + imageUrl + thumbSuffixUrl;
        ImageLoader.getInstance().displayImage(thumbUrlRealUrl, imageView, circleImageOptions);
    }

    /**
     * These static option sets are initialised in declaration order after context, when the class
     * first loads; of the five, only avatarOptions runs a BitmapPostProcessor on the bitmap before
     * it is shown.
     */
    private static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .postProcessor(new BitmapPostProcessor())
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnLoading(R.drawable.default_avatar)
            .build();

    private static DisplayImageOptions circleImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_circle_image)
            .showImageForEmptyUri(R.drawable.default_circle_image)
            .showImageOnLoading(R.drawable.default_circle_image)
            .build();

    private static DisplayImageOptions shopImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_shop_image)
            .showImageForEmptyUri(R.drawable.default_shop_image)
            .showImageOnFail(R.drawable.default_shop_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private static DisplayImageOptions bannerImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_banner_image)
            .showImageForEmptyUri(R.drawable.default_banner_image)
            .showImageOnFail(R.drawable.default_banner_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The only option set with a displayer: RoundedBitmapDisplayer rounds corners by 3dp converted
     * to pixels, getting its context from MyApplication.getInstance() directly rather than from
     * the context field.
     */
    private static DisplayImageOptions communityImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_community_image)
            .showImageForEmptyUri(R.drawable.default_community_image)
            .showImageOnFail(R.drawable.default_community_image)
            .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(MyApplication.getInstance(), 3)))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
