/*
 * Shows the customer's repair and complaint records by posting two form requests to one endpoint
 * and merging the results into `list`. `requestData` collects customer-created orders into
 * `addList`, and `obtainData` parses one page of work orders into `tempList`. Each response
 * carries JSON between its first `">{"` or `">["` and its first `"</"`; that part is cut out and
 * parsed. The `isAdd` flag makes sure `addList` joins `list` once, whichever response comes first.
 * Scrolling to the bottom calls `obtainData` again only after a full page of 15, and `page`
 * advances in step; pulling down reloads nothing.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.RepairHistoryAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.repair2.RepairHistoryModel;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修记录
 */
public class RepairHistoryNewActivity extends BaseActivity {

    /**
     * Returned by `setTag`, which prefixes every log line here.
     */
    public static final String TAG = "RepairHistoryNewActivity";
    /**
     * These ids come from the intent extras in `onCreate`; a missing extra leaves null, and the
     * null goes into the request bean.
     */
    String CstID = "";
    String OrgID = "";
    String ResID;
    String ResCode = "";
    String orgIDArray = "";
    private ListView listView;
    RepairHistoryAdapter adapter;
    /**
     * Holds only the records parsed from the latest `obtainData` response; its size decides
     * whether another page is requested.
     */
    List<RepairHistoryModel> tempList;
    /**
     * Customer-created records from `requestData`; they are added to `list` once, by whichever
     * response handler runs second.
     */
    private List<RepairHistoryModel> addList;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Stays true until `obtainData`'s first response has merged `addList`; `requestData` reads it
     * to know whether it must merge by itself.
     */
    private boolean isAdd = true;

    private InputMethodManager inputMethodManager;
    /**
     * Sent as `Page` in the query; it starts at 1 and grows by one each time a response yields at
     * least 15 records.
     */
    private int page = 1;

    /**
     * The accumulated rows on screen; responses only append to it, and a new adapter over it is
     * set after each append.
     */
    List<RepairHistoryModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_repair_history_new);
        CstID = getIntent().getStringExtra("CstID");
        OrgID = getIntent().getStringExtra("OrgID");
        ResCode = getIntent().getStringExtra("ResCode");
        ResID = getIntent().getStringExtra("ResID");
        orgIDArray = getIntent().getStringExtra("orgIDArray");

        initialize();

    }



    //初始化视图
    private void initialize() {

        getXTActionBar().setTitleText("报修投诉记录");
        listView = (ListView) findViewById(R.id.listView);
        addList = new ArrayList<RepairHistoryModel>();
        tempList = new ArrayList<RepairHistoryModel>();

        //下拉刷新，上拉加载
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        mPtrFrameLayout.setLoadingMinTime(1000);//下拉最少刷新时间
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);//最后显示更新时间的参照物
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when `listView` is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The refresh fetches nothing: the header is closed after 100 ms and the rows stay
                // as they were.
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 100);
            }
        });

        // 上拉加载更多
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 15 matches the `PageSize` sent in `getRequestParams`, so a shorter last
                        // page means no more requests; for example 15 records lead to a request
                        // for page 2, while 9 lead to none.
                        if (tempList.size() >= 15) {
                            obtainData();
                        }
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);

                    }
                }, 500);
            }
        });

        // Both requests are queued here. Records from requestData reach the list through addList,
        // with obtainData's first response or, if that came first, with their own.
        requestData();
        obtainData();

    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void obtainData() {

        // Both the success listener and the error listener remove this dialog.
        showProgressDialog(R.string.gl_wait_msg);
        String repairIp = Contants.repairIp;
        performRequest(new StringRequest(Request.Method.POST, repairIp, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.d(setTag() + "记录数据 ==", s.replaceAll(" ", ""));
                removeProgressDialog();
                // Cleared first so it holds only this response; with no markers it stays empty,
                // which stops further paging, and a parse error leaves only the records read
                // before it.
                tempList.clear();
                try {

                    // Example: `<string>{"WorkOrdPara":"[...]"}</string>` is cut from `">{"` to
                    // the first `"</"`, and `replace` then strips every `'>'`, leaving the JSON
                    // object.
                    if (s.contains(">{") && s.contains("</")) {
                        int start = s.indexOf(">{");
                        int end = s.indexOf("</");
                        String jsonStr = s.substring(start, end).replace(">", "");
                        Log.d(setTag() + "jsonStrnew==", jsonStr);
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // `WorkOrdPara` holds an array as text, so it is parsed a second time into
                        // a `JSONArray`.
                        String WorkOrdParaStr = jsonObj.getString("WorkOrdPara");
                        //解析
                        JSONArray WorkOrdParaObj = new JSONArray(WorkOrdParaStr);
                        for (int i = 0; i < WorkOrdParaObj.length(); i++) {
                            JSONObject orderObj = WorkOrdParaObj.getJSONObject(i);
                            RepairHistoryModel model = new RepairHistoryModel();
                            model.setWONoBasicName(orderObj.getString("WONoBasicName"));
                            model.setWorkOrdState(orderObj.getString("WorkOrdState"));
                            model.setRSDate(orderObj.getString("RSDate"));
                            model.setWOID(orderObj.getString("WOID"));
                            String WorkOrdQuesStr = orderObj.getString("WorkOrdQues");
                            //解析
                            JSONArray WorkOrdQuesObj = new JSONArray(WorkOrdQuesStr);
                            // Only the first entry of `WorkOrdQues` supplies the description; an
                            // empty array throws `JSONException`, which ends the loop and drops
                            // the records after it.
                            JSONObject quesObj = WorkOrdQuesObj.getJSONObject(0);
                            model.setQuesDesc(quesObj.getString("QuesDesc"));
                            model.setServiceValuation(orderObj.getString("IsHaveServiceValuation"));
                            // "no" marks queried orders, set apart from the "add" records that
                            // `requestData` builds.
                            model.setSite("no");
                            tempList.add(model);
                        }
                        Log.d(setTag(), "解析==" + tempList);
                        // A full page suggests there may be more, so the next call asks for `page
                        // + 1`.
                        if (tempList.size() >= 15) {
                            page++;
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // `addList` is placed ahead of the first page only. If `requestData` answers
                // later, it sees `isAdd` false and appends its own records instead.
                if (isAdd) {
                    list.addAll(addList);
                    isAdd = false;
                }
                // Duplicates are removed only within this page; a `WOID` repeated across pages or
                // between `addList` and `tempList` stays.
                list.addAll(getNewList(tempList));
                // The toast shows only when both sources gave nothing; later pages never reach it
                // once `list` has rows.
                if (list == null || list.size() == 0) {
                    showToast("暂无新的报修投诉记录！", Toast.LENGTH_SHORT);
                } else {
                    adapter = new RepairHistoryAdapter(RepairHistoryNewActivity.this, list);
                    listView.setAdapter(adapter);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the current value of `page` is
                // sent.
                return getRequestParams();
            }
        });
    }


    /**
     * The query bean is serialized by Gson into `p7`; its `OrgID` takes `orgIDArray`, not `OrgID`,
     * and both filters are sent as empty strings.
     */
    private Map<String, String> getRequestParams() {
        RepairListBean param = new RepairListBean();
        param.setResID(ResID);
        param.setCstID(CstID);
        param.setOrgID(orgIDArray);
        param.setWorkOrdState("");
        param.setWONoBasicName("");
        param.setPage(page + "");
        param.setPageSize("15");
        Log.d(setTag() + "报修投诉记录参数==", param.toString());
        Gson gson = new Gson();
        String json = gson.toJson(param);
        Map<String, String> params = new HashMap<String, String>();
        // `p0` names the service operation and `p7` carries the JSON; `p1`–`p6` are always sent
        // empty.
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_QueryCustomerWork");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", json);
        return params;
    }

    /**
     * Builds the same form shape for the second operation; it always asks for page 1 with size 20
     * and never for a later page.
     */
    private Map<String, String> getRequestTransParams() {
        RepairTransListBean param = new RepairTransListBean();
        param.setResID(ResID);
        param.setOrgID(OrgID);
        param.setPage("1");
        param.setPageSize("20");
        Gson gson = new Gson();
        String json = gson.toJson(param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_GetTransWorkord");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", json);
        return params;
    }


    private void requestData() {
        // Emptied before the request so a repeat call does not keep old records; `obtainData`
        // reads this same list when it merges.
        addList.clear();
        String repairIp = Contants.repairIp;
        performRequest(new StringRequest(Request.Method.POST, repairIp, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {

                    // Same extraction as in `obtainData`, but the payload is a top-level array.
                    // Example: `<string>[{...}]</string>` gives `[{...}]`.
                    if (s.contains(">[") && s.contains("</")) {
                        int start = s.indexOf(">[");
                        int end = s.indexOf("</");
                        String jsonStr = s.substring(start, end).replace(">", "");
                        Log.d(setTag() + "jsonStr00000 ==", jsonStr);
                        JSONArray reponseArray = new JSONArray(jsonStr);

                        //解析
                        for (int i = 0; i < reponseArray.length(); i++) {
                            JSONObject obj = reponseArray.getJSONObject(i);
                            RepairHistoryModel model = new RepairHistoryModel();
                            // Every record from this source gets the same name, state and site
                            // "add", whatever the server returns.
                            model.setWONoBasicName("客户新建");
                            model.setWorkOrdState("WOSta_Add");
                            model.setQuesDesc(obj.getString("QuesDesc"));
                            model.setRSDate(obj.getString("RSDate"));
                            model.setWOID(obj.getString("WOID"));
                            model.setPath(obj.getString("Path"));
                            model.setSite("add");
                            addList.add(model);
                        }
                        Log.d(setTag(), "解析==" + String.valueOf(addList));
                    }
                    // Runs only when `obtainData` has already merged, since it will not merge
                    // `addList` again; an empty `addList` leaves the list and adapter untouched.
                    if (!isAdd && addList.size() != 0) {
                        list.addAll(addList);
                        adapter = new RepairHistoryAdapter(RepairHistoryNewActivity.this, list);
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No progress dialog is shown for this request, so only the toast is needed.
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getRequestTransParams();
            }
        });
    }


    //去除重复报单
    private List<RepairHistoryModel> getNewList(List<RepairHistoryModel> list) {
        // Works on the list it is given and returns it. For each pair sharing a `WOID`, the later
        // `RSDate` is kept: if record `j` is later, record `i` is removed; if it is earlier, equal
        // or unparsable, record `j` is removed.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(j).getWOID().equals(list.get(i).getWOID())) {
                        if (compare_date(list.get(j).getRSDate(), list.get(i).getRSDate())) {
                            list.remove(i);
                        } else {
                            list.remove(j);
                        }
                    }
                }
            }
        }
        Log.d(setTag() + "0000", list.toString());
        return list;
    }

    //比较两个时间，前者较晚时返回true
    public static boolean compare_date(String DATE1, String DATE2) {

        // `parse` reads from the start of the text and ignores trailing characters; text that does
        // not match throws, is caught, and the method returns false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        boolean flag = false;
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Equal times give false, so the first date must be strictly later.
            if (dt1.getTime() > dt2.getTime()) {
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag;
    }
}
