/*
 * Shows the comments handed over by the launching screen and lets the user add one. The list
 * arrives as a parcelable extra and is shared directly with CommentAdapter2. The action bar's
 * right image opens PostCommentActivity with request code 1000. When that returns successfully,
 * onActivityResult builds a comment entry from the returned request entity, the current time and
 * the logged-in user's profile. The entry is put at the top of the list without any network
 * reload.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CommentAdapter2;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelCommRequestEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelCommentListActivity extends BaseActivity {

    private static final String TAG = TravelCommentListActivity.class.getSimpleName();

    @Override
    public String setTag() {
        return TAG;
    }

    private ListView commentListView;
    private ImageView emptyImage;

    /**
     * Replaced in onCreate by the list from the "commList" extra, so this initial empty list is
     * only used until then.
     */
    private List<TravelDetailJoinResponse.Commenterlist> commentList = new ArrayList<>();
    private CommentAdapter2 commentAdapter;
    /**
     * Id from the "rid" extra, forwarded unchanged to PostCommentActivity.
     */
    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_comm_list);
        rid = getIntent().getStringExtra("rid");
        // Must run before initView, because the adapter is built over this exact list object and
        // addComment later mutates that same object.
        commentList = getIntent().getParcelableArrayListExtra("commList");
        initActionBar();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 1000 is the request code used by the action bar button in initActionBar.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null)
        {
            // Sets the static REFRESH field on TravelDetailSignActivity to "1" whenever a comment
            // is posted from here.
            TravelDetailSignActivity.REFRESH = "1";
            TravelCommRequestEntity requestEntity = data.getParcelableExtra("data");
            TravelDetailJoinResponse.Commenterlist comment = new TravelDetailJoinResponse.Commenterlist();
            comment.setCcontent(requestEntity.getContent());
            comment.setCmark(requestEntity.getScore());
            comment.setCpics(requestEntity.getAttaches());
            // Uses a 24-hour clock, so a comment posted at half past two in the afternoon gets the
            // time part 14:30:00.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //要转换的时间格式
            String date = sDateFormat.format(new Date());
            comment.setCtime(date);
            // The author's photo, level and name come from the app's current user, not from the
            // returned data.
            UserInfoEntity info = MyApplication.getInstance().getUserInfo();
            comment.setCuheadpic(info.getHeadphoto());
            comment.setCulevel(info.getCurrentlevel());
            comment.setCuname(info.getNickname());
            addComment(comment);
        }
    }

    private void addComment(TravelDetailJoinResponse.Commenterlist commenter) {
        // Index 0 puts the newest comment first; the placeholder is hidden because the list now
        // holds at least one entry.
        commentList.add(0, commenter);
        commentAdapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.GONE);
    }

    private void initView() {
        commentListView = (ListView) findViewById(R.id.community_notice_list);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        commentAdapter = new CommentAdapter2(this, commentList);
        commentListView.setAdapter(commentAdapter);
        // A missing extra (null) or an empty list shows the placeholder image instead.
        if(commentList != null && commentList.size() > 0)
        {
           emptyImage.setVisibility(View.GONE);
        }else {
           emptyImage.setVisibility(View.VISIBLE);
        }
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("全部评价");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        getXTActionBar().setDefaultLeftClick();
        ImageView rightImageView = new ImageView(this);
        rightImageView.setImageResource(R.drawable.travel_post_live);
        getXTActionBar().setRightView(rightImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sIntent = new Intent(TravelCommentListActivity.this, PostCommentActivity.class);
                sIntent.putExtra("rid", rid);
                sIntent.putExtra("activity", "travel");
                startActivityForResult(sIntent, 1000);
            }
        });
    }
}
