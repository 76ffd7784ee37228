/*
 * Shows the progress and details of one repair or complaint work order in two switchable tabs. A
 * status tab fills a ListView with a cumulative timeline built from the work order's current
 * state. A details tab fills text views and a photo grid. When the intent's site extra is "add",
 * both tabs read the first entry of Contants.repairList instead of the network; otherwise each tab
 * load posts a Volley request to Contants.repairIp carrying WOID and parses JSON cut out of the
 * text reply. The list field backs the status adapter and is cleared and refilled on every load,
 * while detailsLists is replaced by each details reply.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.RepairDetailAdapter;
import com.dallarix.guanyinshan.property.adapters.RepairPhotoAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.repair2.RepairDetailsModel;
import com.dallarix.guanyinshan.property.repair2.RepairHistoryModel;
import com.dallarix.guanyinshan.property.repair2.RepairStateModel;
import com.dallarix.guanyinshan.property.views.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the two tab headers share one handler; setTag returns TAG,
 * which is prefixed onto every log tag used here.
 */
public class RepairDetailNewActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "RepairDetailNewActivity";
    /**
     * Tab headers: text_state selects the timeline and text_detail selects the details panel.
     */
    private TextView text_state, text_detail;
    private ListView listview;
    private LinearLayout layout;
    private LinearLayout top_layout;
    private TextView text_type, text_time, text_content;
    private ExpandGridView gridView;
    /**
     * Backing list of the status adapter; setLocalStateData and each status reply clear it before
     * refilling, so repeated tab clicks never stack entries.
     */
    List<RepairStateModel> list;
    /**
     * Parsed details reply; each response assigns a fresh Gson list rather than clearing this one.
     */
    List<RepairDetailsModel> detailsLists;
    /**
     * Work order id from the intent, serialized into the p7 parameter of both requests.
     */
    private String WOID;
    /**
     * Only the value "add" is tested: it switches both tabs to the locally held first entry of
     * Contants.repairList; any other value loads from the server.
     */
    private String site;
    RepairDetailAdapter adapter;
    RepairPhotoAdapter repairPhotoAdapter;
    /**
     * Replaced only when the intent carries this extra; it is handed to RepairDetailAdapter and,
     * when "1", adds a seventh evaluation entry to a closed order's timeline.
     */
    private String isHaveServiceValuation = "1";  //是否允许物业维修服务评价（"1"为允许）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_repair_detail_new);
        WOID = getIntent().getStringExtra("WOID");
        site = getIntent().getStringExtra("site");
        // When the extra is absent the default "1" survives, so the evaluation step is shown
        // unless the caller passes another value.
        if (getIntent().getExtras().containsKey("isHaveServiceValuation")) {
            isHaveServiceValuation = getIntent().getStringExtra("isHaveServiceValuation");
        }
        Log.d(setTag() + "WOID ==", WOID);
        Log.d(setTag() + "site ==", site);
        Log.d(setTag() + "isHaveService", isHaveServiceValuation + "000");
        // Runs after the extras are read because initialize branches on site and the loaders use
        // WOID and isHaveServiceValuation.
        initialize();
    }

    /**
     * Binds the views and creates both lists, then loads the status tab; the lists must exist
     * before setLocalStateData or a reply touches them. For "add" it fills the timeline without
     * applying the header colors that towardState sets.
     */
    private void initialize() {
        getXTActionBar().setTitleText("报修投诉详情");
        text_state = (TextView) findViewById(R.id.text_state);
        text_state.setOnClickListener(this);
        text_detail = (TextView) findViewById(R.id.text_detail);
        text_detail.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        layout = (LinearLayout) findViewById(R.id.layout);
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        gridView = (ExpandGridView) findViewById(R.id.gridView);
        list = new ArrayList<>();
        detailsLists = new ArrayList<>();
        text_type = (TextView) findViewById(R.id.text_type);
        text_time = (TextView) findViewById(R.id.text_time);
        text_content = (TextView) findViewById(R.id.text_content);
        if (site.equals("add")) {
            setLocalStateData();
        } else {
            towardState();
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Each tap reloads its tab, so for a server order every switch issues a fresh request rather
     * than reusing the last result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_state:
                towardState();
                break;
            case R.id.text_detail:
                towardDetail();
                break;
        }
    }

    /**
     * Highlights the status header (orange text on white, the other header black on light gray),
     * shows the timeline list and hides the details panel, then loads the timeline locally or from
     * the server.
     */
    private void towardState() {
        text_state.setTextColor(getResources().getColor(R.color.orange));
        text_detail.setTextColor(getResources().getColor(R.color.black));
        text_state.setBackgroundColor(getResources().getColor(R.color.white));
        text_detail.setBackgroundColor(getResources().getColor(R.color.gray_light));
        listview.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        if (site.equals("add")) {
            setLocalStateData();
        } else {
            requestData();
        }
    }

    /**
     * Mirrors towardState for the details tab. The photo grid is hidden here and shown again only
     * by setLocalDetailsData, or by setDetailsData when the reply has a category, so old photos
     * are not visible while loading.
     */
    private void towardDetail() {
        text_state.setTextColor(getResources().getColor(R.color.black));
        text_detail.setTextColor(getResources().getColor(R.color.orange));
        text_state.setBackgroundColor(getResources().getColor(R.color.gray_light));
        text_detail.setBackgroundColor(getResources().getColor(R.color.white));
        listview.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        if (site.equals("add")) {
            setLocalDetailsData();
        } else {
            requestDetails();
        }
    }

    /**
     * Builds a one-entry timeline at the WOSta_Add step from the first element of
     * Contants.repairList, which must be non-empty. The entry's description and date come from
     * that local record rather than the server's fixed messages.
     */
    private void setLocalStateData() {
        listview.setVisibility(View.VISIBLE);
        // Reads shared static state; this activity only reads Contants.repairList and never fills
        // it.
        RepairHistoryModel model = Contants.repairList.get(0);
        Log.d(setTag() + "left ==", model.toString());
        RepairStateModel stateModel = new RepairStateModel();
        stateModel.setQuesDesc(model.getQuesDesc());
        stateModel.setRSDate(model.getRSDate());
        stateModel.setProblemState("Add");
        stateModel.setQuesDeti("客户新建");
        stateModel.setWorkOrdState("WOSta_Add");
        // Cleared before adding so a second call still yields exactly one entry.
        list.clear();
        list.add(stateModel);
        adapter = new RepairDetailAdapter(this, list, isHaveServiceValuation);
        listview.setAdapter(adapter);
    }

    /**
     * Posts the history query built by getRequestParams and turns the reply into a timeline whose
     * length grows with the state: WOSta_Add gives 1 entry, Sub 2, Proc 3, Finish 4, Visit 5 and
     * Close 6, or 7 when isHaveServiceValuation is "1".
     */
    private void requestData() {
        showProgressDialog(R.string.gl_wait_msg);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Contants.repairIp, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when parsing throws into the
                // catch below.
                removeProgressDialog();
                // Clearing happens only when a reply arrives; after a network error the previous
                // timeline stays in list.
                list.clear();
                Log.d(setTag() + "接口返回 ==", response);
                String json;
                try {
                    // The reply is text wrapping a JSON object, cut from its first ">{" up to its
                    // first "</". For <string>{"WorkOrdState":"WOSta_Sub"}</string> the slice
                    // starts at ">{" and stops before "</string>", and removing ">" leaves the
                    // bare object. The replace removes every '>' in the slice, including any
                    // inside JSON values.
                    if (response.contains(">{") && response.contains("</")) {
                        int start = response.indexOf(">{");
                        int end = response.indexOf("</");
                        json = response.substring(start, end);
                        json = json.replace(">", "");
                        Log.d("数据00000", json + "");
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws when WorkOrdState is absent, which lands in the catch
                        // with the list left empty and no toast.
                        String workState = jsonObject.getString("WorkOrdState");
                        // Only this branch sets ID and ProblemState, taken from the first
                        // WorkQuestion entry; the later branches rebuild the same first entry
                        // without them.
                        if (workState.equals("WOSta_Add")) {
                            RepairStateModel model1 = new RepairStateModel();
                            model1.setWorkOrdState("WOSta_Add");
                            model1.setRSDate(jsonObject.getString("RSDate"));
                            model1.setQuesDeti("客户新建");
                            JSONArray slArray = new JSONArray(jsonObject.getString("WorkQuestion"));
                            JSONObject slObject = slArray.getJSONObject(0);
                            model1.setQuesDesc("您的投诉报修已提交给客服人员，请耐心等待处理！");
                            model1.setID(slObject.getString("ID"));
                            model1.setProblemState(slObject.getString("ProblemState"));
                            list.add(model1);
                        } else if (workState.equals("WOSta_Sub")) {
                            RepairStateModel model1 = new RepairStateModel();
                            model1.setWorkOrdState("WOSta_Add");
                            model1.setRSDate(jsonObject.getString("RSDate"));
                            model1.setQuesDeti("客户新建");
                            model1.setQuesDesc("您的投诉报修已提交给客服人员，请耐心等待处理！");
                            list.add(model1);
                            RepairStateModel model2 = new RepairStateModel();
                            model2.setWorkOrdState("WOSta_Sub");
                            model2.setRSDate(jsonObject.getString("RSDate"));
                            model2.setQuesDeti("客服人员已提交");
                            model2.setQuesDesc("您的投诉报修已派发给工程主管，请等待工程主管派单！");
                            list.add(model2);
                        } else if (workState.equals("WOSta_Proc")) {
                            RepairStateModel model1 = new RepairStateModel();
                            model1.setWorkOrdState("WOSta_Add");
                            model1.setRSDate(jsonObject.getString("RSDate"));
                            model1.setQuesDeti("客户新建");
                            model1.setQuesDesc("您的投诉报修已提交给客服人员，请耐心等待处理！");
                            list.add(model1);
                            RepairStateModel model2 = new RepairStateModel();
                            model2.setWorkOrdState("WOSta_Sub");
                            model2.setRSDate(jsonObject.getString("RSDate"));
                            model2.setQuesDeti("客服人员已提交");
                            model2.setQuesDesc("您的投诉报修已派发给工程主管，请等待工程主管派单！");
                            list.add(model2);
                            RepairStateModel model3 = new RepairStateModel();
                            model3.setWorkOrdState("WOSta_Proc");
                            // The in-progress date is StartTime of the first WorkQuestion entry;
                            // when that field is missing or its array is empty, the entry keeps no
                            // date.
                            if (jsonObject.has("WorkQuestion")) {
                                JSONArray wqArray = new JSONArray(jsonObject.getString("WorkQuestion"));
                                if (wqArray != null && wqArray.length() != 0) {
                                    JSONObject object = wqArray.getJSONObject(0);
                                    String rsTime = object.getString("StartTime");
                                    model3.setRSDate(rsTime);
                                }
                            }
                            model3.setQuesDeti("责任人处理中");

                            model3.setQuesDesc("您的投诉报修已指派给工作人员，我们的工作人员将尽快为您处理，请耐心等待！");
                            list.add(model3);
                        } else if (workState.equals("WOSta_Finish")) {
                            RepairStateModel model1 = new RepairStateModel();
                            model1.setWorkOrdState("WOSta_Add");
                            model1.setRSDate(jsonObject.getString("RSDate"));
                            model1.setQuesDeti("客户新建");
                            model1.setQuesDesc("您的投诉报修已提交给客服人员，请耐心等待处理！");
                            list.add(model1);
                            RepairStateModel model2 = new RepairStateModel();
                            model2.setWorkOrdState("WOSta_Sub");
                            model2.setRSDate(jsonObject.getString("RSDate"));
                            model2.setQuesDeti("客服人员已提交");
                            model2.setQuesDesc("您的投诉报修已派发给工程主管，请等待工程主管派单！");
                            list.add(model2);
                            RepairStateModel model3 = new RepairStateModel();
                            model3.setWorkOrdState("WOSta_Proc");
                            if (jsonObject.has("WorkQuestion")) {
                                JSONArray wqArray = new JSONArray(jsonObject.getString("WorkQuestion"));
                                if (wqArray != null && wqArray.length() != 0) {
                                    JSONObject object = wqArray.getJSONObject(0);
                                    String rsTime = object.getString("StartTime");
                                    model3.setRSDate(rsTime);
                                }
                            }
                            model3.setQuesDeti("责任人处理中");

                            model3.setQuesDesc("您的投诉报修已指派给工作人员，我们的工作人员将尽快为您处理，请耐心等待！");
                            list.add(model3);
                            RepairStateModel model4 = new RepairStateModel();
                            model4.setWorkOrdState("WOSta_Finish");
                            // The completion date comes from WOTime of the first WOdFeedback
                            // entry, with the same fallback to no date when missing or empty.
                            if (jsonObject.has("WOdFeedback")) {
                                JSONArray fArray = new JSONArray(jsonObject.getString("WOdFeedback"));
                                if (fArray != null && fArray.length() != 0) {
                                    JSONObject object = fArray.getJSONObject(0);
                                    String fTime = object.getString("WOTime");
                                    model4.setRSDate(fTime);
                                }
                            }
                            model4.setQuesDeti("责任人处理完工");

                            model4.setQuesDesc("您的投诉报修已处理完工，我们客服将会对其进行回访，给你带来不便敬请谅解！");
                            list.add(model4);
                        } else if (workState.equals("WOSta_Visit")) {
                            RepairStateModel model1 = new RepairStateModel();
                            model1.setWorkOrdState("WOSta_Add");
                            model1.setRSDate(jsonObject.getString("RSDate"));
                            model1.setQuesDeti("客户新建");
                            model1.setQuesDesc("您的投诉报修已提交给客服人员，请耐心等待处理！");
                            list.add(model1);
                            RepairStateModel model2 = new RepairStateModel();
                            model2.setWorkOrdState("WOSta_Sub");
                            model2.setRSDate(jsonObject.getString("RSDate"));
                            model2.setQuesDeti("客服人员已提交");
                            model2.setQuesDesc("您的投诉报修已派发给工程主管，请等待工程主管派单！");
                            list.add(model2);
                            RepairStateModel model3 = new RepairStateModel();
                            model3.setWorkOrdState("WOSta_Proc");
                            if (jsonObject.has("WorkQuestion")) {
                                JSONArray wqArray = new JSONArray(jsonObject.getString("WorkQuestion"));
                                if (wqArray != null && wqArray.length() != 0) {
                                    JSONObject object = wqArray.getJSONObject(0);
                                    String rsTime = object.getString("StartTime");
                                    model3.setRSDate(rsTime);
                                }
                            }
                            model3.setQuesDeti("责任人处理中");

                            model3.setQuesDesc("您的投诉报修已指派给工作人员，我们的工作人员将尽快为您处理，请耐心等待！");
                            list.add(model3);
                            RepairStateModel model4 = new RepairStateModel();
                            model4.setWorkOrdState("WOSta_Finish");
                            if (jsonObject.has("WOdFeedback")) {
                                JSONArray fArray = new JSONArray(jsonObject.getString("WOdFeedback"));
                                if (fArray != null && fArray.length() != 0) {
                                    JSONObject object = fArray.getJSONObject(0);
                                    String fTime = object.getString("WOTime");
                                    model4.setRSDate(fTime);
                                }
                            }
                            model4.setQuesDeti("责任人处理完工");

                            model4.setQuesDesc("您的投诉报修已处理完工，我们客服将会对其进行回访，给你带来不便敬请谅解！");
                            list.add(model4);
                            RepairStateModel model5 = new RepairStateModel();
                            model5.setWorkOrdState("WOSta_Visit");
                            // The return-visit date is ReturnVisitDate of the first ReturnVisit
                            // entry, left unset when there is none.
                            if (jsonObject.has("ReturnVisit")) {
                                JSONArray rArray = new JSONArray(jsonObject.getString("ReturnVisit"));
                                if (rArray != null && rArray.length() != 0) {
                                    JSONObject object = rArray.getJSONObject(0);
                                    String vTime = object.getString("ReturnVisitDate");
                                    model5.setRSDate(vTime);
                                }
                            }
                            model5.setQuesDeti("客服已回访");
                            model5.setQuesDesc("感谢您对我们工作的支持，谢谢配合！");
                            list.add(model5);
                        } else if (workState.equals("WOSta_Close")) {
                            RepairStateModel model1 = new RepairStateModel();
                            model1.setWorkOrdState("WOSta_Add");
                            model1.setRSDate(jsonObject.getString("RSDate"));
                            model1.setQuesDeti("客户新建");
                            model1.setQuesDesc("您的投诉报修已提交给客服人员，请耐心等待处理！");
                            list.add(model1);
                            RepairStateModel model2 = new RepairStateModel();
                            model2.setWorkOrdState("WOSta_Sub");
                            model2.setRSDate(jsonObject.getString("RSDate"));
                            model2.setQuesDeti("客服人员已提交");
                            model2.setQuesDesc("您的投诉报修已派发给工程主管，请等待工程主管派单！");
                            list.add(model2);
                            RepairStateModel model3 = new RepairStateModel();
                            model3.setWorkOrdState("WOSta_Proc");
                            if (jsonObject.has("WorkQuestion")) {
                                JSONArray wqArray = new JSONArray(jsonObject.getString("WorkQuestion"));
                                if (wqArray != null && wqArray.length() != 0) {
                                    JSONObject object = wqArray.getJSONObject(0);
                                    String rsTime = object.getString("StartTime");
                                    model3.setRSDate(rsTime);
                                }
                            }
                            model3.setQuesDeti("责任人处理中");

                            model3.setQuesDesc("您的投诉报修已指派给工作人员，我们的工作人员将尽快为您处理，请耐心等待！");
                            list.add(model3);
                            RepairStateModel model4 = new RepairStateModel();
                            model4.setWorkOrdState("WOSta_Finish");
                            if (jsonObject.has("WOdFeedback")) {
                                JSONArray fArray = new JSONArray(jsonObject.getString("WOdFeedback"));
                                if (fArray != null && fArray.length() != 0) {
                                    JSONObject object = fArray.getJSONObject(0);
                                    String fTime = object.getString("WOTime");
                                    model4.setRSDate(fTime);
                                }
                            }
                            model4.setQuesDeti("责任人处理完工");

                            model4.setQuesDesc("您的投诉报修已处理完工，我们客服将会对其进行回访，给你带来不便敬请谅解！");
                            list.add(model4);
                            RepairStateModel model5 = new RepairStateModel();
                            model5.setWorkOrdState("WOSta_Visit");
                            if (jsonObject.has("ReturnVisit")) {
                                JSONArray rArray = new JSONArray(jsonObject.getString("ReturnVisit"));
                                if (rArray != null && rArray.length() != 0) {
                                    JSONObject object = rArray.getJSONObject(0);
                                    String vTime = object.getString("ReturnVisitDate");
                                    model5.setRSDate(vTime);
                                }
                            }
                            model5.setQuesDeti("客服已回访");
                            model5.setQuesDesc("感谢您对我们工作的支持，谢谢配合！");
                            list.add(model5);
                            RepairStateModel model6 = new RepairStateModel();
                            model6.setWorkOrdState("WOSta_Close");
                            // Both the close entry and the evaluation entry take OpTime from the
                            // first ServiceValuation entry, so they show the same date.
                            if (jsonObject.has("ServiceValuation")) {
                                JSONArray fArray = new JSONArray(jsonObject.getString("ServiceValuation"));
                                if (fArray != null && fArray.length() != 0) {
                                    JSONObject object = fArray.getJSONObject(0);
                                    String fTime = object.getString("OpTime");
                                    model6.setRSDate(fTime);
                                }
                            }
                            model6.setQuesDeti("完成");
                            model6.setQuesDesc("您的投诉报修已处理完成，谢谢您的配合，请您及时对我们的工作进行评价，谢谢！");
                            list.add(model6);

                            // The evaluation step is appended only when isHaveServiceValuation
                            // equals "1", turning a closed order's six entries into seven.
                            if (isHaveServiceValuation.equals("1")) {
                                RepairStateModel model7 = new RepairStateModel();
                                model7.setWorkOrdState("Valuation");
                                if (jsonObject.has("ServiceValuation")) {
                                    JSONArray fArray = new JSONArray(jsonObject.getString("ServiceValuation"));
                                    if (fArray != null && fArray.length() != 0) {
                                        JSONObject object = fArray.getJSONObject(0);
                                        String fTime = object.getString("OpTime");
                                        model7.setRSDate(fTime);
                                    }
                                }
                                model7.setQuesDeti("已评价");
                                model7.setQuesDesc("感谢您的评价，谢谢！");
                                list.add(model7);
                            }
                        }

                        // The no-data toast and hidden list follow only when the first entry has
                        // neither an ID nor a WorkOrdState.
                        if (TextUtils.isEmpty(list.get(0).getID()) && TextUtils.isEmpty(list.get(0).getWorkOrdState())) {
                            showToast("暂无状态数据!", Toast.LENGTH_SHORT);
                            listview.setVisibility(View.GONE);
                        } else {
                            // A new adapter is built on each reply over the same list object.
                            adapter = new RepairDetailAdapter(RepairDetailNewActivity.this, list, isHaveServiceValuation);
                            listview.setAdapter(adapter);
                        }
                    } else {
                        // Reached when the reply lacks ">{" or "</", so there is no object to
                        // extract.
                        showToast("暂无状态数据!", Toast.LENGTH_SHORT);
                        listview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only dismiss the dialog and show a toast; list and the
                // current adapter are left as they were.
                removeProgressDialog();
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getRequestParams();
            }
        };
        // Handed to BaseActivity's performRequest. Volley delivers the callbacks above on the main
        // thread by default, which is what lets them touch views.
        performRequest(stringRequest);
    }

    /**
     * Builds the form parameters for the history query: strToken, the operation name in p0, empty
     * p1 to p6, and in p7 the Gson JSON of a RepairDetaisBean holding only WOID.
     * getRequestDetailsParams differs only in p0.
     */
    private Map<String, String> getRequestParams() {
        RepairDetaisBean bean = new RepairDetaisBean();
        bean.setWOID(WOID);
        Log.d(setTag(), "参数==" + bean);
        Gson gson = new Gson();
        String repair = gson.toJson(bean);
        Map<String, String> params = new HashMap<String, String>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_WODoPathHistory");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", repair);
        return params;
    }

    /**
     * Hides the details panel while loading; only setDetailsData makes it visible again. The reply
     * is cut like the status reply, but from the first ">[", because this operation returns a JSON
     * array.
     */
    private void requestDetails() {
        showProgressDialog(R.string.gl_wait_msg);
        layout.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Contants.repairIp, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                removeProgressDialog();
                Log.d(setTag() + "接口返回 ==", response);
                String json;
                try {
                    if (response.contains(">[") && response.contains("</")) {
                        int start = response.indexOf(">[");
                        int end = response.indexOf("</");
                        json = response.substring(start, end);
                        json = json.replace(">", "");
                        Log.d(setTag(), "详情json==" + json);
                        // The TypeToken carries the generic List<RepairDetailsModel> type past
                        // erasure, so Gson maps each array element onto RepairDetailsModel.
                        detailsLists = new Gson().fromJson(json, new TypeToken<List<RepairDetailsModel>>() {
                        }.getType());
                        setDetailsData();
                        Log.d(setTag(), "详情解析==" + detailsLists);
                    } else {
                        // Without an array in the reply the panel stays hidden and a no-details
                        // toast appears.
                        showToast("暂无详情数据!", Toast.LENGTH_SHORT);
                        layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getRequestDetailsParams();
            }
        };
        performRequest(stringRequest);
    }

    /**
     * Same shape as getRequestParams, with p0 naming the work-order details operation.
     */
    private Map<String, String> getRequestDetailsParams() {
        RepairDetaisBean bean = new RepairDetaisBean();
        bean.setWOID(WOID);
        Log.d(setTag(), "参数==" + bean);
        Gson gson = new Gson();
        String repair = gson.toJson(bean);
        Map<String, String> params = new HashMap<String, String>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_GetWorkordDetails");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", repair);
        return params;
    }

    /**
     * Only the first element of the reply is shown, and only when its WorkOrdClass1 is non-empty.
     * Otherwise the panel hidden by requestDetails and the grid hidden by towardDetail stay
     * hidden, with no message. The element's getPathStr value feeds the photo grid.
     */
    private void setDetailsData() {
        if (!TextUtils.isEmpty(detailsLists.get(0).getWorkOrdClass1())) {
            layout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            RepairDetailsModel detailsModel = detailsLists.get(0);
            text_type.setText(detailsModel.getWorkOrdClass1());
            text_time.setText(detailsModel.getRSDate());
            text_content.setText(detailsModel.getQuestionDesc());
            repairPhotoAdapter = new RepairPhotoAdapter(this, detailsModel.getPathStr());
            gridView.setAdapter(repairPhotoAdapter);
        }
    }

    /**
     * Fills the details panel from the first local record. The category label is the fixed
     * customer-created text rather than a class from the record, and the record's path string
     * feeds the photo grid.
     */
    private void setLocalDetailsData() {
        layout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        RepairHistoryModel model = Contants.repairList.get(0);
        text_type.setText("客户新建");
        text_time.setText(model.getRSDate());
        text_content.setText(model.getQuesDesc());
        Log.d("图片路径", model.getPath());
        repairPhotoAdapter = new RepairPhotoAdapter(this, model.getPath());
        gridView.setAdapter(repairPhotoAdapter);
    }


}
