/*
 * Builds the order form for signing up to a tour: it shows the tour title, departure time and
 * total price, then adds one input row per adult and per child, using head counts held in static
 * fields of TravelDetailSignActivity. Each row keeps its view holder and adult/child code as view
 * tags. validator reads those rows into the joiners list, checks each field in order and asks for
 * confirmation, after which submitJoin sends the list. canPayFor decides which button is shown and
 * whether a successful submit opens TravelPayForActivity or ends the page, and onActivityResult
 * either rebuilds the rows after AddJoinerNumActivity or closes the page after payment.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.TravelPayForResponse;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelJoinersMsgListRequest;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 旅游报名订单填写页面
 * TravelJoinActivity
 */
public class TravelJoinActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TravelJoinActivity.class.getSimpleName();

    private TextView travelTitleText;
    private TextView clusterTimeText;
    private TextView joinerNumText;
    private TextView modifiedNumberText;
    private LinearLayout joinersList;
    private RadioButton matchConditionRadio;
    private RadioButton matchContractRadio;
    private Button joinButton;
    private LinearLayout payForLayout;
    private TextView mAllMoney;
    private TextView mPayFor;
    private ScrollView scrollView;

    /**
     * Parallel arrays filled in uiAction: index i of communityNames is the label and index i of
     * communityIds is the id sent for that community.
     */
    private String[] communityNames;
    private String[] communityIds;
    /**
     * canPayFor "1" shows the payment bar and "0" shows the plain join button; any other value,
     * including null, hides both.
     */
    private String rid, title, time,canPayFor;
    /**
     * Prices arrive as decimal strings and are parsed with BigDecimal; allMoney holds the computed
     * total as text.
     */
    private String adultsMoney, childrenMoney,allMoney;
    /**
     * One entry per joiner row, adults first and then children, in the same order as the rows in
     * joinersList; validator walks this list.
     */
    private List<View> joinerViews;

    private TravelApi travelJoinRequester = new TravelApi();
    /**
     * Refilled by validator on every submit attempt, so it always mirrors the current row contents
     * rather than accumulating.
     */
    private List<TravelJoinersMsgListRequest.Joiners> joiners = new ArrayList<>();

    /**
     * Stored as each row's key_type tag; validator compares against these to choose the price and
     * the ischild flag ("0" adult, "1" child).
     */
    private static final String ADULT_TYPE = "0";
    private static final String CHILD_TYPE = "1";

    /**
     * 返回当前类名
     *
     * @return 当前类名
     */
    @Override
    public String setTag() {
        return TAG;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("填写订单");
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        travelTitleText = (TextView) findViewById(R.id.travel_title);
        clusterTimeText = (TextView) findViewById(R.id.cluster_time);
        joinerNumText = (TextView) findViewById(R.id.joiner_num);
        modifiedNumberText = (TextView) findViewById(R.id.modified_number_view);
        joinersList = (LinearLayout) findViewById(R.id.joiners_list);
        matchConditionRadio = (RadioButton) findViewById(R.id.match_condition);
        matchContractRadio = (RadioButton) findViewById(R.id.match_contract);
        joinButton = (Button) findViewById(R.id.action_join);
        payForLayout = (LinearLayout) findViewById(R.id.pay_for_layout);
        mAllMoney = (TextView) findViewById(R.id.all_money_text);
        mPayFor = (TextView) findViewById(R.id.pay_for_btn);
    }

    private void uiAction() {
        // Exactly one of the two submit controls is visible for "0" or "1", and both lead to
        // validator through onClick.
        payForLayout.setVisibility("1".equals(canPayFor) ? View.VISIBLE : View.GONE);
        joinButton.setVisibility("0".equals(canPayFor) ? View.VISIBLE : View.GONE);
        travelTitleText.setText(title);
        clusterTimeText.setText("出发时间：".concat(time));
        // Counts are read from TravelDetailSignActivity's static string fields, so re-running this
        // method after they change updates the labels, price and rows.
        joinerNumText.setText("出游人数：".concat(TravelDetailSignActivity.adultsCount).concat("成人")
                                                          .concat(" ").concat(TravelDetailSignActivity.childrenCount).concat("儿童"));
        modifiedNumberText.setText("游客信息登记（".concat(TravelDetailSignActivity.adultsCount).concat("成人")
                                                .concat(TravelDetailSignActivity.childrenCount).concat("儿童）"));

        BigDecimal adultPrice = new BigDecimal(adultsMoney);
        BigDecimal adultCount = new BigDecimal(TravelDetailSignActivity.adultsCount);
        BigDecimal childPrice = new BigDecimal(childrenMoney);
        BigDecimal childCount = new BigDecimal(TravelDetailSignActivity.childrenCount);
        // BigDecimal keeps decimal prices exact; for example adultsMoney "120.5" with 2 adults and
        // childrenMoney "60" with 1 child gives 241.0 + 60 = "301.0". A null or non-numeric price
        // or count string throws here.
        allMoney = adultPrice.multiply(adultCount).add(childPrice.multiply(childCount)).toString();
        mAllMoney.setText(allMoney.concat("元"));

        modifiedNumberText.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        mPayFor.setOnClickListener(this);

        // uiAction can run again from onActivityResult, so earlier joiner data is dropped before
        // the rows are rebuilt.
        if(joiners != null && joiners.size() > 0){
            joiners.clear();
        }
        // 读取用户的社区列表，多于一个社区时点击可弹窗选择
        List<UserInfoEntity.Houses> housesList = MyApplication.getInstance().getUserInfo().getHouses();
        // The rows below read index 0 of these arrays, so a user without houses gets one blank entry.
        if(housesList != null && housesList.size() > 0) {
            communityNames = new String[housesList.size()];
            communityIds = new String[housesList.size()];
            for (int i = 0; i < housesList.size(); i++) {
                communityNames[i] = housesList.get(i).getCommunityname();
                communityIds[i] = housesList.get(i).getCommunityid();
            }
        } else {
            communityNames = new String[]{""};
            communityIds = new String[]{""};
        }
        joinerViews = new ArrayList<>();
        // Clearing the container and starting a fresh joinerViews list means a rebuild replaces
        // all rows; text typed into the old rows is not carried over.
        joinersList.removeAllViews();
        // 添加成人
        for (int i = 0; i < Integer.parseInt(TravelDetailSignActivity.adultsCount); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.view_travel_joiner_list_item, null);
            final JoinerViewHolder holder = new JoinerViewHolder();
            holder.joinTypeText = (TextView) view.findViewById(R.id.join_type_text);
            holder.joinerNameEdit = (EditText) view.findViewById(R.id.joiner_name);
            holder.communityNameText = (TextView) view.findViewById(R.id.community_name);
            holder.idCardEdit = (EditText) view.findViewById(R.id.code_num);
            holder.phoneEdit = (EditText) view.findViewById(R.id.phone_num);
            // key_type tells validator whether this row is an adult or a child; key_data gives it
            // the holder so it can read the fields without further lookups.
            view.setTag(R.id.key_type, ADULT_TYPE);
            view.setTag(R.id.key_data, holder);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 2;
            holder.joinTypeText.setText("成人".concat(String.valueOf((i + 1))));
            // Every row starts on the first community; the tag holds its id, which validator reads
            // with getTag().toString() as the submitted community id.
            holder.communityNameText.setText(communityNames[0]);
            holder.communityNameText.setTag(communityIds[0]);
            holder.communityNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a single community there is nothing to choose, so tapping does nothing.
                    if(communityNames.length > 1) {
                        // selectedCommunityIndex is one field shared by every row's dialog. It is reset to 0 to
                        // match the preselected item, so confirming without touching the list
                        // picks the first community.
                        selectedCommunityIndex = 0;
                        new AlertDialog.Builder(TravelJoinActivity.this).setTitle("选择所在社区")
                                .setSingleChoiceItems(communityNames, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedCommunityIndex = which;
                                    }
                                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // selectedCommunityIndex was set by the list listener
                                        // above; the name and id are taken from the same index so
                                        // the shown label and the submitted id stay in step.
                                        holder.communityNameText.setText(communityNames[selectedCommunityIndex]);
                                        holder.communityNameText.setTag(communityIds[selectedCommunityIndex]);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            });
            joinersList.addView(view, lp);
            joinerViews.add(view);
        }
        // 添加儿童
        for (int i = 0; i < Integer.parseInt(TravelDetailSignActivity.childrenCount); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.view_travel_joiner_list_item, null);
            final JoinerViewHolder holder = new JoinerViewHolder();
            holder.joinTypeText = (TextView) view.findViewById(R.id.join_type_text);
            holder.joinerNameEdit = (EditText) view.findViewById(R.id.joiner_name);
            holder.communityNameText = (TextView) view.findViewById(R.id.community_name);
            holder.idCardEdit = (EditText) view.findViewById(R.id.code_num);
            holder.phoneEdit = (EditText) view.findViewById(R.id.phone_num);
            // Same construction as the adult rows, but tagged CHILD_TYPE and labelled 儿童1, 儿童2 and
            // so on.
            view.setTag(R.id.key_type, CHILD_TYPE);
            view.setTag(R.id.key_data, holder);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 2;
            holder.joinTypeText.setText("儿童".concat(String.valueOf((i + 1))));
            holder.communityNameText.setText(communityNames[0]);
            holder.communityNameText.setTag(communityIds[0]);
            holder.communityNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(communityNames.length > 1) {
                        selectedCommunityIndex = 0;
                        new AlertDialog.Builder(TravelJoinActivity.this).setTitle("选择所在社区")
                                .setSingleChoiceItems(communityNames, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedCommunityIndex = which;
                                    }
                                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                holder.communityNameText.setText(communityNames[selectedCommunityIndex]);
                                holder.communityNameText.setTag(communityIds[selectedCommunityIndex]);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            });
            joinersList.addView(view, lp);
            joinerViews.add(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before uiAction, which needs the prices, title, time and canPayFor to
        // already be set.
        setXTContentView(R.layout.activity_travel_join);
        // 接收线路、价格及是否可在线支付等参数
        rid = getIntent().getStringExtra("rid");
        title = getIntent().getStringExtra("travelTitle");
        time = getIntent().getStringExtra("travelTime");
        adultsMoney = getIntent().getStringExtra("adultsMoney");
        childrenMoney = getIntent().getStringExtra("childrenMoney");
        canPayFor = getIntent().getStringExtra("canPayFor");
        initActionBar();
        initView();
        uiAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 追加完人员信息后重新填充页面
        if(requestCode == 1000 && resultCode == RESULT_OK){
            // Only the rows and labels are rebuilt; the returned intent is not read, so the new
            // counts are expected in TravelDetailSignActivity's static fields.
            uiAction();
        }
        // 支付完成返回时直接退出此报名页面 requestCode == 1001
        if(requestCode == 1001 && resultCode == RESULT_OK){
            // Propagates success to whichever screen started this page before closing.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modified_number_view:
                // Both prices are passed so the count-changing screen can work with them; it is
                // started for result code 1000, which onActivityResult handles.
                Intent intent = new Intent(TravelJoinActivity.this, AddJoinerNumActivity.class);
                intent.putExtra("adultsMoney",adultsMoney);
                intent.putExtra("childrenMoney",childrenMoney);
                startActivityForResult(intent,1000);
                break;
            case R.id.action_join:
                validator();
                break;
            // The join and pay buttons run the same checks; the difference in what happens after
            // submit comes from canPayFor inside submitJoin.
            case R.id.pay_for_btn:
                validator();
                break;
        }
    }

    /**
     * Collects every row into joiners, then checks them one at a time in row order and stops at
     * the first problem with a toast naming the row label and a scroll to the top. Per row the
     * order is: name present, name at least 2 characters, ID card present and accepted by
     * PhoneValidator.checkIdCard, phone present and accepted by PhoneValidator.isMobile. Only when
     * all rows pass are the two confirmation boxes checked, and then a confirmation dialog leads
     * to submitJoin.
     */
    private void validator(){
        if(joiners != null && joiners.size() > 0){
            joiners.clear();
        }
        if(joinerViews != null && joinerViews.size() > 0){
            for(int i=0;i<joinerViews.size();i++){
                JoinerViewHolder holder = (JoinerViewHolder) joinerViews.get(i).getTag(R.id.key_data);
                TravelJoinersMsgListRequest.Joiners joiner = new TravelJoinersMsgListRequest.Joiners();
                joiner.setTourid(rid);
                joiner.setTitletext(holder.joinTypeText.getText().toString());
                joiner.setName(holder.joinerNameEdit.getText().toString());
                joiner.setCommunityid(holder.communityNameText.getTag().toString());
                joiner.setCardno(holder.idCardEdit.getText().toString());
                joiner.setPhoneno(holder.phoneEdit.getText().toString());
                // Rows are only ever tagged ADULT_TYPE or CHILD_TYPE in uiAction, so one of these
                // two branches runs for every row.
                if(joinerViews.get(i).getTag(R.id.key_type).equals(ADULT_TYPE)){
                    joiner.setPrice(adultsMoney);
                    joiner.setIschild("0");
                } else if(joinerViews.get(i).getTag(R.id.key_type).equals(CHILD_TYPE)){
                    joiner.setPrice(childrenMoney);
                    joiner.setIschild("1");
                }
                joiners.add(joiner);
            }
        }
        Log.i("requestList++++++++",joiners.toString());
        for(int i=0;i<joiners.size();i++){
            if(TextUtils.isEmpty(joiners.get(i).getName())){
                Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的姓名没有填写"),Toast.LENGTH_LONG).show();
                // Posting the scroll to the view's queue runs it after the current event is
                // handled, taking the user back to the top of the form where the rows are.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                return;
            }
            // A one-character name such as "李" is rejected here; the emptiness check above has
            // already returned for empty names.
            if(!TextUtils.isEmpty(joiners.get(i).getName()) && joiners.get(i).getName().length() < 2){
                Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的姓名填写有误"),Toast.LENGTH_LONG).show();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                return;
            }
            if(TextUtils.isEmpty(joiners.get(i).getCardno())){
                Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的身份证号码没有填写"),Toast.LENGTH_LONG).show();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                return;
            }
            if(!TextUtils.isEmpty(joiners.get(i).getCardno())){
                try {
                    // 返回身份证号码的错误信息，号码正确时为空
                    String errInfo = PhoneValidator.checkIdCard(joiners.get(i).getCardno());
                    if(!TextUtils.isEmpty(errInfo)){
                        Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的").concat(errInfo),Toast.LENGTH_LONG).show();
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                        return;
                    }
                } catch (ParseException e) {
                    Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的").concat("身份证格式不正确"),Toast.LENGTH_LONG).show();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    return;
                }
            }
            // 身份证号通过后再查手机号（原先挂在身份证分支的 else 上，永远走不到）
            if(TextUtils.isEmpty(joiners.get(i).getPhoneno())){
                Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的手机号码没有填写"),Toast.LENGTH_LONG).show();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                return;
            } else if(!TextUtils.isEmpty(joiners.get(i).getPhoneno()) && !PhoneValidator.isMobile(joiners.get(i).getPhoneno())){
                Toast.makeText(TravelJoinActivity.this,joiners.get(i).getTitletext().concat("的").concat("手机号码填写有误"),Toast.LENGTH_LONG).show();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                return;
            }
        }
        // Both boxes must be checked; if either is unchecked the page scrolls to the end instead
        // of submitting.
        if(!matchConditionRadio.isChecked() || !matchContractRadio.isChecked()){
            Toast.makeText(TravelJoinActivity.this,"请勾选确认信息",Toast.LENGTH_LONG).show();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else {
            // This local title shadows the tour title field only inside this block; submitJoin
            // still uses the field when starting the payment page.
            String title = "1".equals(canPayFor) ? "确认在线支付" : "确认提交报名信息";
            new AlertDialog.Builder(TravelJoinActivity.this).setTitle(title).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The joiners list built above is passed as is; it is rebuilt from the rows on
                    // the next attempt.
                    submitJoin(joiners);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Sends all joiners in one TravelJoinersMsgListRequest behind a progress dialog. On success, a
     * paying tour opens TravelPayForActivity with the server's order id, order number and amount
     * under request code 1001, whose OK result closes this page in onActivityResult; otherwise the
     * shared counts are reset and the page finishes with RESULT_OK.
     */
    private void submitJoin(List<TravelJoinersMsgListRequest.Joiners> joinerList){
        TravelJoinersMsgListRequest request = new TravelJoinersMsgListRequest();
        request.setList(joinerList);
        showProgressDialog("请稍等。。。");
        // performRequest comes from BaseActivity and runs the request built by TravelApi with this
        // callback.
        performRequest(travelJoinRequester.getTravelJoinersMsgList(TravelJoinActivity.this, request, new GSonRequest.Callback(){

            @Override
            public void onResponse(Object response) {
                // The response is cast to TravelPayForResponse, so this callback expects that type
                // for this request.
                onPayForResponse((TravelPayForResponse)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is removed on both the error and success paths before
                // anything else is shown.
                removeProgressDialog();
                showErrorMsg(error);
            }

            // Not part of the callback interface; it is a helper inside the anonymous callback
            // reached only from onResponse.
            public void onPayForResponse(TravelPayForResponse response){
                removeProgressDialog();
                if("1".equals(canPayFor)){
                    Intent intent = new Intent(TravelJoinActivity.this, TravelPayForActivity.class);
                    intent.putExtra("rid",rid);
                    intent.putExtra("orderid",response.getOrderid());
                    intent.putExtra("ordernum",response.getOrdernum());
                    // The amount shown on the payment page comes from the server response, not
                    // from the allMoney total computed in uiAction.
                    intent.putExtra("allmoney",response.getMoney());
                    intent.putExtra("travelTitle",title);
                    intent.putExtra("travelTime",time);
                    startActivityForResult(intent,1001);
                } else {
                    // 报名提交成功，重置adultsCount与childrenCount的值
                    TravelDetailSignActivity.adultsCount = "0";
                    TravelDetailSignActivity.childrenCount = "0";
                    setResult(RESULT_OK);
                    // 退出当前报名页面
                    finish();
                }
            }
        }));
    }

    /**
     * Holds the input views of one joiner row; an instance is stored on each row under key_data
     * and read back by validator.
     */
    class JoinerViewHolder {
        TextView joinTypeText;
        EditText joinerNameEdit;
        TextView communityNameText;
        EditText idCardEdit;
        EditText phoneEdit;
    }

    /**
     * Shared by all rows' community dialogs; only one dialog is open at a time and each opening
     * resets it to 0.
     */
    private int selectedCommunityIndex = 0;
}
