/*
 * Inflates one comment row (avatar, nickname, time, text and a star rating) into this frame and
 * fills it from either of two comment entity types. The two bind methods set the same fields in
 * the same way.
 */
package com.dallarix.guanyinshan.property.activities.integralshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.IntegralShopCommentListEntity;
import com.dallarix.guanyinshan.property.entities.ShopCommentEntity;

public class CommentView extends FrameLayout {

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView timeText;
    private TextView contentText;
    private RatingBar ratingBar;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, so initialize can
        // look them up by id. All three constructors end in this one.
        LayoutInflater.from(context).inflate(R.layout.view_integral_shop_comment, this);
        initialize();
    }

    private void initialize() {
        avatarImage = (ImageView) findViewById(R.id.sheadphoto_img);
        nicknameText = (TextView) findViewById(R.id.snickname_text);
        timeText = (TextView) findViewById(R.id.stime_text);
        contentText = (TextView) findViewById(R.id.sconent_text);
        ratingBar = (RatingBar)findViewById(R.id.levelscore);
    }

    public void bindComment(IntegralShopCommentListEntity.IntegralShopCommentEntity comment) {
        ImageDisplayHelper.displayAvatar(avatarImage, comment.getSheadphoto(), 40.0F);
        nicknameText.setText(comment.getSnickname());
        timeText.setText(comment.getStime());
        contentText.setText(comment.getSconent());
        ratingBar.setNumStars(5);
        // The level score arrives as text and is parsed to a float, so it must be numeric, such as
        // "4", which fills four of the five stars. Indicator mode keeps the bar read-only.
        ratingBar.setRating(Float.parseFloat(comment.getLevelscore()));
        ratingBar.setIsIndicator(true);

    }

    /**
     * Binds the shop comment list entity exactly as bindComment binds its type; a change to one
     * needs the same change in the other.
     */
    public void bindShopComment(ShopCommentEntity.ListEntity comment) {
        ImageDisplayHelper.displayAvatar(avatarImage, comment.getSheadphoto(), 40.0F);
        nicknameText.setText(comment.getSnickname());
        timeText.setText(comment.getStime());
        contentText.setText(comment.getSconent());
        ratingBar.setNumStars(5);
        ratingBar.setRating(Float.parseFloat(comment.getLevelscore()));
        ratingBar.setIsIndicator(true);

    }


}
