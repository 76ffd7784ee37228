/*
 * A product header inflated from view_shop_product. bindShopDetail fills the name, price, original
 * price and photo from one ShopDetailEntity, and setExchangeClickListener wires the buy button.
 * The view keeps no product of its own, so bindShopDetail can be called again for another product.
 */
package com.dallarix.guanyinshan.property.activities.shop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.ShopDetailEntity;

/**
 * 团购商品详情的列表头：图片、名称、价格和购买按钮
 */
public class IntegralProductView extends FrameLayout {

    private ImageView photoImage;
    private TextView nameText;
    private TextView priceText;
    private TextView originalPriceText;

    public IntegralProductView(Context context) {
        super(context);
        // Inflates straight into this FrameLayout, so the layout's root becomes a child of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.view_shop_product, this);
        photoImage = (ImageView) findViewById(R.id.photo_img);
        nameText = (TextView) findViewById(R.id.title_text);
        priceText = (TextView) findViewById(R.id.integralvalue_text);
        originalPriceText = (TextView) findViewById(R.id.usenum_text);
    }

    public void bindShopDetail(ShopDetailEntity product) {
        nameText.setText(product.getName());
        // The price is shown as given, so price "19.9" displays "￥19.9".
        priceText.setText(String.format("￥%s", product.getPrice()));
        // A null original price clears the text instead of showing the label with no amount.
        originalPriceText.setText(product.getOriginalprice() == null ? "" : String.format("原价：￥%s", product.getOriginalprice()));
        ImageDisplayHelper.displayShopImage(photoImage, product.getPhoto());
    }

    public void setExchangeClickListener(View.OnClickListener exchangeClickListener) {
        // The button is looked up on every call, so this works any time after construction. A
        // later call replaces the earlier listener.
        findViewById(R.id.exchange_button).setOnClickListener(exchangeClickListener);
    }
}
