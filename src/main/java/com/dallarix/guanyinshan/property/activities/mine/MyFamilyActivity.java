/*
 * Shows the houses the signed-in user has bound as an expandable list: each group is a house and
 * its children are that house's members, drawn as swipeable rows. loadFamilyList fetches the data
 * through AccountApi. The response shows one of two things: an empty view that offers to bind a
 * house, or a freshly built adapter with every group expanded. In both cases it checks whether the
 * current community token's community is among the returned houses. When it is not, it sets the
 * token's house number to "N" and saves it to the per-user preference store opened in onCreate.
 * Returning RESULT_OK from the bind or undo screens reloads the list.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.community.BindCommunityActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.MyFamilyEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFamilyActivity extends BaseActivity implements Reloadable {

    /**
     * Returned from setTag for the base activity.
     */
    private static final String TAG = MyFamilyActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult reloads the list when
     * either one comes back with RESULT_OK.
     */
    private static final int REQUEST_BIND_COMMUNITY = 0x1111;
    private static final int REQUEST_UNDO = 0x1112;
    /**
     * Replaced as a whole on each non-empty response; the adapter keeps the same list reference it
     * was built with.
     */
    private List<MyFamilyEntity.HousesEntity> houses = new ArrayList<>();
    private ExpandableListView familyListView;
    private AccountApi familyRequest;
    private AppPreferences communityStore;
    /**
     * Shared with the adapter, which parses and reformats member registration dates with the
     * yyyy-MM-dd pattern set in onCreate.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Rebuilt on every non-empty response rather than updated in place.
     */
    private FamilyExpandableAdapter familyAdapter;

    /**
     * Views, the AccountApi, the uid-keyed preference store and the date format are all set up
     * before loadFamilyList runs. The response handler saves tokens through the store, and the
     * adapter formats dates with the format.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_my_family);
        initActionBar();
        initView();
        initPresenter();

        UserInfoEntity infoEntity = MyApplication.getInstance().getUserInfo();
        communityStore = AppPreferences.getInstance(this);
        // Opens the preference file for this user's uid; saveCommunityToken later writes into it.
        communityStore.openPreference(infoEntity.getUid());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        loadFamilyList();
    }

    private void initPresenter() {
        familyRequest = new AccountApi();
    }

    @Override
    protected void onResume() {
        // Analytics event sent on every resume, not just the first.
        com.umeng.analytics.MobclickAgent.onEvent(this, "myhouse");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Module click is reported on every onStart.
        ClickStatistics.sendModuleClick(this, "communityboundlistapi", null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The plus icon opens the bind screen for a result, so a successful bind reloads the list.
     */
    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_my_family);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ic_plus);
        getXTActionBar().addRightView(iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(BindCommunityActivity.class, null, REQUEST_BIND_COMMUNITY);
            }
        });
    }

    private void initView() {
        familyListView = (ExpandableListView) findViewById(R.id.family_list);
        // Null removes the built-in expand indicator; getGroupView draws its own arrow instead.
        familyListView.setGroupIndicator(null);
        familyListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The member is read back from the adapter by position, and its user id, name and
                // photo open a chat with that member.
                MyFamilyEntity.HousesEntity.UsersEntity usersEntity = (MyFamilyEntity.HousesEntity.UsersEntity) parent.getExpandableListAdapter()
                        .getChild(groupPosition, childPosition);
                MyFamilyActivity.this.startActivity(ChatActivity.createIntent(
                                MyFamilyActivity.this,
                                usersEntity.getUserid(),
                                usersEntity.getUsername(),
                                usersEntity.getUserphoto()));
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onReload() {
        // Reruns the same request that onCreate starts.
        loadFamilyList();
    }

    private void loadFamilyList() {
        // The loading view stays until the response switches to the empty view, to the content
        // through onLoadingComplete, or to the error view.
        onShowLoadingView();
        performRequest(familyRequest.getMyFamily(this, new Response.Listener<MyFamilyEntity>() {
            @Override
            public void onResponse(MyFamilyEntity familyEntity) {
                handleFamilies(familyEntity);
            }

            public void handleFamilies(MyFamilyEntity familyEntity) {
                // A null entity, a null house list and an empty house list all take the empty
                // branch.
                if (familyEntity == null || familyEntity.getHouses() == null || familyEntity.getHouses().size() <= 0) {
                    String emptyStr = "点此添加家人";
                    CommunityToken communityToken = MyApplication.getInstance().getCommunityToken();
                    // With no houses bound, the current community token cannot match any house, so
                    // its house number becomes "N" and the token is persisted.
                    communityToken.setHouseNumber("N");
                    communityStore.saveCommunityToken(communityToken);
                    // The empty-state text opens the same bind screen as the plus icon, with the
                    // same request code.
                    setEmptyText(emptyStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(BindCommunityActivity.class, null, REQUEST_BIND_COMMUNITY);
                        }
                    });
                    onShowEmptyView(MyFamilyActivity.this);
                } else {
                    houses = familyEntity.getHouses();
                    familyAdapter = new FamilyExpandableAdapter(MyFamilyActivity.this, houses);
                    familyListView.setAdapter(familyAdapter);
                    CommunityToken communityToken = MyApplication.getInstance().getCommunityToken();
                    boolean currentCommunityBound = false;
                    // The loop runs over all houses, and any match sets the flag. Example: token
                    // community "A", houses with community ids "B" and "A" give true, and the
                    // token is left unchanged.
                    for (MyFamilyEntity.HousesEntity housesEntity : houses) {
                        if (communityToken.getCommunityId().equals(housesEntity.getCommunityid())) {
                            currentCommunityBound = true;
                        }
                    }
                    // the current community is not among the bound houses
                    if (!currentCommunityBound) {
                        communityToken.setHouseNumber("N");
                        communityStore.saveCommunityToken(communityToken);
                    }
                    onLoadingComplete();
                    // Right after setAdapter all groups are collapsed, so getCount equals the
                    // number of houses. It is read once before the loop. With 3 houses the loop
                    // expands 0, 1 and 2, even though each expansion grows the visible item count.
                    for (int i = 0, count = familyListView.getCount(); i < count; i++)
                        familyListView.expandGroup(i);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both a message and the error view are shown for a failed request.
                showErrorMsg(volleyError);
                onShowErrorView(volleyError, MyFamilyActivity.this);
            }
        }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the bind or undo screens returning RESULT_OK trigger a reload; cancelled results
        // leave the list as it is.
        if ((requestCode == REQUEST_BIND_COMMUNITY ||
                requestCode == REQUEST_UNDO)
                && resultCode == RESULT_OK) {
            loadFamilyList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Groups are houses and children are each house's users. Only one row can be swiped open at a
     * time; the listener added in getChildView tracks this through openedSwipeLayout, not through
     * the swipe-manager methods.
     */
    private class FamilyExpandableAdapter extends BaseExpandableListAdapter
            implements SwipeAdapterInterface, SwipeItemMangerInterface {

        private List<MyFamilyEntity.HousesEntity> houses;
        private Context mContext;
        /**
         * The child SwipeLayout last reported fully open; it is closed when a different row starts
         * to open.
         */
        private SwipeLayout openedSwipeLayout;
        /**
         * Target size for the community image, 70 dp high and 110 dp wide, converted to pixels
         * once in the constructor.
         */
        int height, width;
        /**
         * Index 0 is the collapsed (right) arrow and index 1 the expanded (down) arrow.
         */
        int[] arrowIcons;

        public FamilyExpandableAdapter(Context context, List<MyFamilyEntity.HousesEntity> houses) {
            this.mContext = context;
            this.houses = houses;
            height = DensityUtils.dip2px(context, 70f);
            width = DensityUtils.dip2px(context, 110f);
            arrowIcons = new int[]{R.drawable.ic_arrow_right,
                    R.drawable.ic_arrow_down};
        }

        @Override
        public int getGroupCount() {
            // A null house list counts as zero groups.
            return houses != null ? houses.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null house or a null user list counts as zero children.
            return houses != null && houses.get(groupPosition) != null
                    && houses.get(groupPosition).getUsers() != null
                    ? houses.get(groupPosition).getUsers().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return houses != null ? houses.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the house, its user list, or the list's contents are missing.
            return houses != null && houses.get(groupPosition) != null
                    && houses.get(groupPosition).getUsers() != null
                    && houses.get(groupPosition).getUsers().size() > 0
                    ? houses.get(groupPosition).getUsers().get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; hasStableIds returning false tells the list not to rely on
            // them across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // The layout is inflated and its views looked up only for a new row; recycled rows
            // reuse the holder stored as the view's tag.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.group_my_family, parent, false);
                holder.familyImage = (ImageView) convertView.findViewById(R.id.group_family_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
                holder.codeView = (TextView) convertView.findViewById(R.id.group_code);
                holder.countView = (TextView) convertView.findViewById(R.id.person_count);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_image);
                convertView.setTag(holder);
            } else {
                holder = ((GroupViewHolder) convertView.getTag());
            }

            // Picks the arrow from the expanded state: true gives index 1, the down arrow.
            holder.arrowView.setImageResource(arrowIcons[isExpanded ? 1 : 0]);

            MyFamilyEntity.HousesEntity housesEntity = houses.get(groupPosition);
            if (housesEntity != null) {
                ImageDisplayHelper.displayCommunityImage(holder.familyImage, housesEntity.getCommunityphoto(), height, width);
                holder.titleView.setText(housesEntity.getHousename());
                // A fixed label followed by the house's vcode.
                holder.codeView.setText("房号验证码:" + housesEntity.getHousevcode());
                // Member count in parentheses, 0 when the user list is null; two users show
                // "(2人)".
                holder.countView.setText(String.format("(%s人)", housesEntity.getUsers() != null ? housesEntity.getUsers().size() : 0));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Looked up before the view is bound; it may be null, so all binding below is guarded.
            MyFamilyEntity.HousesEntity.UsersEntity usersEntity = (MyFamilyEntity.HousesEntity.UsersEntity) getChild(groupPosition, childPosition);
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_family, parent, false);
                holder = new ChildViewHolder();
                holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
                holder.headImageView = (ImageView) convertView.findViewById(R.id.family_head_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.family_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.family_phone);
                holder.registerTimeView = (TextView) convertView.findViewById(R.id.family_time);
                holder.paintView = (TextView) convertView.findViewById(R.id.view_paint);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                // PullOut mode with a right-edge drag reveals the child tagged "button" inside the
                // swipe layout.
                holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("button"));

                convertView.setTag(holder);
            } else {
                holder = ((ChildViewHolder) convertView.getTag());
            }
            if (usersEntity != null) {
                // The swipe action view gets a listener carrying the member and the house id,
                // which the undo screen needs. The avatar's listener needs only the member.
                holder.paintView.setOnClickListener(new MemberClickListener(usersEntity, houses.get(groupPosition).getHouseid()));
                holder.headImageView.setOnClickListener(new MemberClickListener(usersEntity));
                UserToken userToken = MyApplication.getInstance().getUserToken();

                ImageDisplayHelper.displayAvatar(holder.headImageView, usersEntity.getUserphoto(), 80f);
                holder.nameView.setText(usersEntity.getUsername());
                holder.phoneView.setText("手机号码:" + usersEntity.getUserphone());

                try {
                    // Parsing and then formatting with the same pattern keeps only the date part,
                    // because parse(String) reads from the start and ignores trailing text such as
                    // a time.
                    Date date = dateFormat.parse(usersEntity.getUserregisterdate());
                    holder.registerTimeView.setText("注册时间:" + dateFormat.format(date));
                } catch (ParseException e) {
                    // A date that cannot be parsed is only logged.
                    e.printStackTrace();
                }
                // For the signed-in user's own row (both uid and phone match the token), the
                // avatar click is cleared so it does not open a user center.
                if (usersEntity.getUserid().equals(userToken.getUid()) &&
                        usersEntity.getUserphone().equals(userToken.getPhone())) {
                    holder.headImageView.setOnClickListener(null);
                    holder.parentLayout.setOnClickListener(null);
                }
                holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout swipeLayout) {
                        // keep only one row swiped open at a time
                        if (openedSwipeLayout != null && openedSwipeLayout != swipeLayout) {
                            openedSwipeLayout.close(true);
                        }
                    }

                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        // Remembers the newly opened row for the next onStartOpen check.
                        openedSwipeLayout = swipeLayout;
                    }

                    @Override
                    public void onStartClose(SwipeLayout swipeLayout) {
                    }

                    @Override
                    public void onClose(SwipeLayout swipeLayout) {
                    }

                    @Override
                    public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
                    }

                    @Override
                    public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * These swipe-manager methods keep no state and return fixed values; the open-row tracking
         * lives in openedSwipeLayout.
         */
        @Override
        public int getSwipeLayoutResourceId(int i) {
            return 0;
        }

        @Override
        public void openItem(int i) {

        }

        @Override
        public void closeItem(int i) {
        }

        @Override
        public void closeAllExcept(SwipeLayout swipeLayout) {

        }

        @Override
        public void closeAllItems() {

        }

        @Override
        public List<Integer> getOpenItems() {
            return null;
        }

        @Override
        public List<SwipeLayout> getOpenLayouts() {
            return null;
        }

        @Override
        public void removeShownLayouts(SwipeLayout swipeLayout) {

        }

        @Override
        public boolean isOpen(int i) {
            return false;
        }

        @Override
        public Attributes.Mode getMode() {
            return null;
        }

        @Override
        public void setMode(Attributes.Mode mode) {

        }

        /**
         * Cached views of one house row.
         */
        private class GroupViewHolder {
            ImageView familyImage;
            TextView titleView;
            TextView codeView;
            TextView countView;
            ImageView arrowView;
        }

        /**
         * Cached views of one member row, including its SwipeLayout.
         */
        private class ChildViewHolder {
            RelativeLayout parentLayout;
            ImageView headImageView;
            TextView nameView;
            TextView phoneView;
            TextView registerTimeView;
            TextView paintView;
            SwipeLayout swipeLayout;
        }
    }

    /**
     * A single listener type serves both the swipe action and the avatar by switching on the
     * clicked view's id; any other id does nothing.
     */
    private class MemberClickListener implements View.OnClickListener {

        private String houseId;
        private MyFamilyEntity.HousesEntity.UsersEntity user;


        public MemberClickListener(MyFamilyEntity.HousesEntity.UsersEntity user) {
            this.user = user;
        }

        public MemberClickListener(MyFamilyEntity.HousesEntity.UsersEntity user, String houseId) {
            this.houseId = houseId;
            this.user = user;
        }

        /**
         * Leaves both houseId and user null.
         */
        public MemberClickListener() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_paint:
                    // Passes the house id and member to the undo screen; REQUEST_UNDO makes a
                    // RESULT_OK there reload the list.
                    Bundle arguments = UndoActivity.newArguments(houseId, user);
                    startActivityForResult(UndoActivity.class, arguments, REQUEST_UNDO);
                    break;
                case R.id.family_head_image:
                    // Opens the member's user center with their uid and nickname as extras.
                    Intent intent = new Intent(MyFamilyActivity.this, CircleUserCenterActivity.class);
                    intent.putExtra("extra.uid", user.getUserid());
                    intent.putExtra("extra.nickname", user.getUsername());
                    MyFamilyActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
