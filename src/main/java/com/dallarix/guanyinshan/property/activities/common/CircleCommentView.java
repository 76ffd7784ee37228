/*
 * Renders one comment row: it inflates view_circle_comment into this FrameLayout, caches the child
 * views once, and then bind fills them from a CircleCommentEntity. A reply is shown as a prefixed
 * line with the target's nickname coloured. Attached photos appear in a grid, and tapping one
 * opens a full-screen pager over the whole list. Tapping the avatar opens the commenter's user
 * center unless the commenter is the signed-in user. bind can run again on the same view, and each
 * call replaces the text, adapter and listeners.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.adapters.CircleImageAdapter;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.CircleCommentEntity;
import com.dallarix.guanyinshan.property.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论显示View
 */
public class CircleCommentView extends FrameLayout {
    private CircleImageView headImage;
    private TextView nicknameText;
    private TextView timeText;
    private TextView levelText;
    private TextView contentText;
    private Context mContext;
    private GridView photoGrid;

    public CircleCommentView(Context context) {
        this(context, null);
        mContext = context;
    }

    public CircleCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the children are looked
     * up once, whichever constructor the framework or other code calls.
     */
    public CircleCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_circle_comment, this);
        initialize();
    }

    /**
     * Must run after inflation, because findViewById only searches the children that inflate just
     * added to this view.
     */
    private void initialize() {
        this.headImage = (CircleImageView) this.findViewById(R.id.sheadphoto_img);
        this.nicknameText = (TextView) this.findViewById(R.id.snickname_text);
        this.timeText = (TextView) this.findViewById(R.id.stime_text);
        this.levelText = (TextView) this.findViewById(R.id.level_text);
        this.contentText = (TextView) this.findViewById(R.id.sconent_text);

        this.photoGrid = (GridView) this.findViewById(R.id.photos_view);

    }

    public void bind(final CircleCommentEntity entity, int ref) {
        ImageDisplayHelper.displayAvatar(headImage,entity.getSheadphoto(), 40f);

        nicknameText.setText(entity.getSnickname());
        timeText.setText(entity.getStime());

        //加载回复内容
        if (TextUtils.isEmpty(entity.getRuserid())||"-1".equals(entity.getRuserid())||TextUtils.isEmpty(entity.getRnickname())){
            // Plain content is used whenever there is no usable reply target: an empty target id,
            // the id "-1", or an empty target nickname.
            contentText.setText(entity.getSconent());
        }else{
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.btn_register_pressed));
            // Builds the text "回复 nickname: content" and then colours only the nickname part.
            SpannableStringBuilder spanStr = new SpannableStringBuilder(String.format("回复 %s: %s",entity.getRnickname(),
                    entity.getSconent()));
            // The prefix "回复 " is three characters long, so the nickname occupies [3, 3 + length).
            // For the nickname "Tom" the span covers indices 3 to 6, which leaves the colon and
            // the content uncoloured.
            spanStr.setSpan(colorSpan,3,3+entity.getRnickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spanStr);
        }

        //图片
        final List photos = entity.getPhotos();
        // A null or empty photo list hides the grid completely, so the row leaves no empty space.
        if (photos == null || photos.isEmpty()) {
            photoGrid.setVisibility(View.GONE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            photoGrid.setAdapter(new CircleImageAdapter(photos, LayoutInflater.from(getContext()), getContext(),"big"));

            // 跳转显示图片
            photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes the same list that the adapter shows, so the
                    // pager opens on the picture that was tapped.
                    Intent intent = ViewPagerActivity.createRemoteIntent(getContext(), (ArrayList) photos, position);
                    getContext().startActivity(intent);
                }
            });
        }

        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String curUserId = MyApplication.getInstance().getUserInfo().getUid();
                // Tapping your own avatar does nothing; for any other commenter the user center
                // opens with their id and nickname.
                if(!entity.getSuserid().equals(curUserId)){
                    Intent intent = CircleUserCenterActivity.newIntent(mContext, entity.getSuserid(), entity.getSnickname());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
