/*
 * Shows one points-shop product: a photo carousel with page indicator, the points price, purchase
 * and good-review counts, an HTML description in a collapsible WebView, a share button and an
 * exchange button. The constructors inflate the layout, look up the views and toggle the
 * description once. showProduct then fills everything from a product, building a new pager adapter
 * and share listener on each call. The exchange button is enabled only when the product's points
 * cost does not exceed the logged-in user's points count. The host supplies the button's click
 * action through setExchangeClickListener.
 */
package com.dallarix.guanyinshan.property.activities.integralshop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewClient;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.views.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class IntegralShopProductView extends FrameLayout {

    private AutoScrollViewPager photoPager;
    private TextView mContentTextView;
    private LinearLayout contentWebContainer;
    private WebView contentWeb;
    private TextView integralText;
    private TextView useNumText;
    private TextView goodNumText;
    private ImageView shareImage;
    private DisplayImageOptions imageOptions;
    private Button exchangeButton;

    public IntegralShopProductView(Context context) {
        this(context, null);
    }

    public IntegralShopProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegralShopProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_integral_shop_product, this);
        initialize();
    }

    public void showProduct(IntegralShopEntity product) {

        // Both values are parsed as ints, so each must be plain integer text. For example, a cost
        // of 500 against 300 user points disables the button and shows the insufficient-points
        // label on the cancel background, while 300 against 300 stays enabled.
        if(Integer.parseInt(product.getIntegralvalue())>Integer.parseInt(MyApplication.getInstance().getUserInfo().getIntegralnum())){
            exchangeButton.setText("积分不足");
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.btn_cancel_bj);
        }else{
            exchangeButton.setText("立即兑换");
            exchangeButton.setEnabled(true);
            exchangeButton.setBackgroundResource(R.drawable.default_major_button_bg);
        }
        // For example, a value of "500" is shown as "500积分"; the purchase and review counts are
        // formatted the same way.
        integralText.setText(String.format("%s积分", product.getIntegralvalue()));
        useNumText.setText(String.format("%s人购买", product.getUsenum()));
        goodNumText.setText(String.format("%s个好评", product.getGoodnum()));
        // With a null base URL, relative links and image paths in the HTML have no base to resolve
        // against.
        contentWeb.loadDataWithBaseURL(null, product.getContent(), "text/html", "utf-8", null);

        setupPhotoPager(product.getPhotos());
        setupShareButton(product);
    }

    public void setExchangeClickListener(View.OnClickListener exchangeClickListener) {
        // Looks the button up by id, so it reaches the same view as exchangeButton. The listener
        // stays attached while showProduct switches the enabled state, and a disabled button
        // delivers no clicks.
        findViewById(R.id.exchange_button).setOnClickListener(exchangeClickListener);
    }

    private void initialize() {
        // Loading, empty-URI and failed images all fall back to the default shop image, cached
        // both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_image)
                .showImageForEmptyUri(R.drawable.default_shop_image)
                .showImageOnFail(R.drawable.default_shop_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        photoPager = (AutoScrollViewPager) findViewById(R.id.auto_scroll_view_pager);
        integralText = (TextView) findViewById(R.id.integralvalue_text);
        exchangeButton = (Button) findViewById(R.id.exchange_button);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        contentWebContainer = (LinearLayout) findViewById(R.id.content_web_container);
        contentWeb = (WebView) findViewById(R.id.content_web);
        contentWeb.getSettings().setJavaScriptEnabled(true);
        contentWeb.setWebViewClient(new CommonWebViewClient());
        useNumText = (TextView) findViewById(R.id.usenum_text);
        goodNumText = (TextView) findViewById(R.id.goodnum_text);
        shareImage = (ImageView) findViewById(R.id.share_img);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // This first call flips whatever visibility the layout gave the description container.
        // Each later tap on the content title flips it again and swaps the arrow icon to match.
        toggleContent();
        findViewById(R.id.content_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContent();
            }
        });
    }

    private CirclePageIndicator indicator;

    private void toggleContent() {
        if (contentWebContainer.getVisibility() == View.VISIBLE) {
            contentWebContainer.setVisibility(View.GONE);
            //隐藏时图标向右
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_right);
            if (drawable != null) {
                // setCompoundDrawables draws the drawable with the bounds it already has, so they
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mContentTextView.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            contentWebContainer.setVisibility(View.VISIBLE);
            //显示时图标向下
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mContentTextView.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    private void setupPhotoPager(final List<String> photos) {
        // A fresh adapter is installed on every showProduct call. It reads the list passed in, so
        // photos must not be null.
        photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object objproduct) {
                // Each page object is the ImageView returned by instantiateItem, so identity
                // comparison is enough, and destroyItem removes that same view.
                return view == objproduct;
            }

            @Override
            public java.lang.Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Images are requested 360 dp wide and 248 dp high, converted to pixels for this
                // screen, then stretched to fill the page.
                int width = DensityUtils.dip2px(getContext(),360.0F);
                int height= DensityUtils.dip2px(getContext(),248.0F);
                ImageDisplayHelper.displayShopImageSized(imageView, photos.get(position),height,width);

                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object objproduct) {
                container.removeView((View) objproduct);
            }
        });
        // With exactly one photo the indicator is hidden. It is bound to the pager and set to snap
        // in both branches.
        if (photos.size() == 1) {
            indicator.setVisibility(View.GONE);
            indicator.setViewPager(photoPager);
            indicator.setSnap(true);
        } else {
            indicator.setViewPager(photoPager);
            indicator.setSnap(true);
        }
    }


    private void setupShareButton(final IntegralShopEntity product) {
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product title fills both the share title and its text, and the image comes
                // from the product's single photo field rather than from the carousel list.
                ShareEntity entity = new ShareEntity();
                entity.setId(product.getRid());
                entity.setTitle(product.getTitle());
                entity.setContent(product.getTitle());
                entity.setImagePath(product.getPhoto());
                ShareHelper.share(getContext(), entity, 4);
            }
        });
    }

    public void hideShareButton() {
        // Hides only the share icon; the listener set by showProduct stays attached.
        shareImage.setVisibility(View.GONE);
    }


}
