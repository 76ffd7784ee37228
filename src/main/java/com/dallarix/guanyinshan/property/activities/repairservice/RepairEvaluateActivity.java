/*
 * Shows an evaluation form for one work order whose WOID arrives as an intent extra, and posts the
 * rating and typed text to the repair service endpoint. Tapping the layout view runs evaluate.
 * evaluate checks the text, shows a progress dialog and queues a Volley POST whose form fields
 * come from getRequestParams. The response handler strips the XML wrapper, reads Msg from the JSON
 * inside, shows it and closes the screen.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairEvaluateActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "RepairEvaluateActivity";

    /**
     * Read once in onCreate; it is null if the launching intent has no WOID extra, and Gson then
     * leaves that key out of the request.
     */
    private String WOID;

    private RatingBar ratingbar_score_complain;
    private EditText edit;
    private LinearLayout layout;

    /**
     * Set only by the rating listener, so it stays null until the user moves the bar, and the
     * Score key is then omitted from the JSON.
     */
    private String score;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_repair_evalute);
        WOID = getIntent().getStringExtra("WOID");
        init();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void init() {
        getXTActionBar().setTitleText("评价");
        ratingbar_score_complain = (RatingBar) findViewById(R.id.ratingbar_score_complain);
        edit = (EditText) findViewById(R.id.edit);
        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setOnClickListener(this);
        ratingbar_score_complain.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float number, boolean isFinger) {
                // Concatenation turns the float into text, so a rating of 4.5 becomes "4.5" and a
                // whole 3 becomes "3.0".
                score = number + "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                evaluate();
                break;

            default:
                break;
        }
    }


    private void evaluate() {
        // Only the typed text is required; a missing rating does not block the request.
        if (TextUtils.isEmpty(edit.getText().toString())) {
            showToast("请输入您的评价内容！", Toast.LENGTH_SHORT);
        } else {
            showProgressDialog(R.string.gl_wait_msg);

            Request<?> request = new StringRequest(Request.Method.POST, Contants.repairIp, new Response.Listener<String>() {
                public void onResponse(String response) {
                    removeProgressDialog();

                    try {
                        // the JSON payload is wrapped in an XML element
                        String outpuString = response.substring(response.indexOf(">{"), response.indexOf("</"));
                        outpuString = outpuString.replace(">", "");
                        JSONObject jsonObject = new JSONObject(outpuString);
                        String Msg = jsonObject.getString("Msg");
                        showToast(Msg, Toast.LENGTH_SHORT);
                        // Reached only when Msg was read; after a caught exception the progress
                        // dialog is already gone, but the screen stays open with no message.
                        finish();
                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                    removeProgressDialog();
                    showToast("请求失败!", Toast.LENGTH_SHORT);
                }
            }) {
                // Volley calls this while building the POST body and form-encodes the returned
                // map.
                protected Map<String, String> getParams() throws AuthFailureError {
                    // 重写getParams()方法
                    return getRequestParams();
                }
            };
            // 將 request 加到 请求队列中
            performRequest(request);

        }
    }


    /**
     * 请求表单：
     */
    private Map<String, String> getRequestParams() {
        //通过Gson转换成json
        EvaluateBean evaluateBean = new EvaluateBean();
        evaluateBean.setWOID(WOID);
        evaluateBean.setScore(score);
        // Evaluation and Satisfaction are fixed strings; only the score and memo come from the
        // user's input.
        evaluateBean.setEvaluation("比较满意");
        evaluateBean.setSatisfaction("还行");
        evaluateBean.setMemo(edit.getText().toString());

        Gson gson = new Gson();
        String bodyData = gson.toJson(evaluateBean);
        Map<String, String> map = new HashMap<>();
        map.put("strToken", "YOUR_STR_TOKEN");
        map.put("p0", "UserRev2_ServiceValuation"); //接口名稱
        // 此处 p1,p2,p3,p4,p5,p6 传空串
        map.put("p1", "");
        map.put("p2", "");
        map.put("p3", "");
        map.put("p4", "");
        map.put("p5", "");
        map.put("p6", "");
        // p7:Json数据
        map.put("p7", bodyData);
        return map;
    }
}
