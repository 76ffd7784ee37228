/*
 * Lets the user adjust adult and child counts with plus and minus buttons and redraws the total
 * after each change. The starting counts and the maximum come from static fields of
 * TravelDetailSignActivity. Confirming checks the counts and writes them back to static fields of
 * both detail screens. It then finishes with RESULT_OK; the result carries nothing but the
 * optional "toFrom" marker.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

import java.math.BigDecimal;

/**
 * 选择出游人数：成人、儿童各自加减，确定后写入 TravelDetailSignActivity.adultsCount/childrenCount。
 * 从报名按钮进来（"from" 为 "pay"）时，返回结果带上 "toFrom"，由详情页接着打开填写订单页。
 */
public class AddJoinerNumActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddJoinerNumActivity.class.getSimpleName();

    private TextView adultNumText, childNumText, adultPriceText, childPriceText, totalText;
    private String adultsMoney, childrenMoney, from;
    private int adults, children;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_add_joiner_num);
        getXTActionBar().setTitleText("选择出游人数");
        // Missing or empty prices become "0", so showCounts always has a number to multiply.
        adultsMoney = TextUtils.isEmpty(getIntent().getStringExtra("adultsMoney")) ? "0" : getIntent().getStringExtra("adultsMoney");
        childrenMoney = TextUtils.isEmpty(getIntent().getStringExtra("childrenMoney")) ? "0" : getIntent().getStringExtra("childrenMoney");
        from = getIntent().getStringExtra("from");
        // The counts start from TravelDetailSignActivity's shared strings, which must hold
        // integers. Leaving without confirming keeps those strings as they were.
        adults = Integer.parseInt(TravelDetailSignActivity.adultsCount);
        children = Integer.parseInt(TravelDetailSignActivity.childrenCount);

        adultNumText = (TextView) findViewById(R.id.adult_num);
        childNumText = (TextView) findViewById(R.id.child_num);
        adultPriceText = (TextView) findViewById(R.id.adult_price);
        childPriceText = (TextView) findViewById(R.id.child_price);
        totalText = (TextView) findViewById(R.id.all_money_text);
        adultPriceText.setText("￥".concat(adultsMoney));
        childPriceText.setText("￥".concat(childrenMoney));
        findViewById(R.id.adult_add).setOnClickListener(this);
        findViewById(R.id.adult_reduce).setOnClickListener(this);
        findViewById(R.id.child_add).setOnClickListener(this);
        findViewById(R.id.child_reduce).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        // Draws the starting counts and total before any click.
        showCounts();
    }

    private void showCounts() {
        adultNumText.setText(String.valueOf(adults));
        childNumText.setText(String.valueOf(children));
        // BigDecimal keeps decimal prices exact. For example, adult price 99.5 with 2 adults plus
        // child price 50 with 1 child gives 249.0, shown as "合计：249.0元".
        BigDecimal total = new BigDecimal(adultsMoney).multiply(new BigDecimal(adults))
                .add(new BigDecimal(childrenMoney).multiply(new BigDecimal(children)));
        totalText.setText("合计：".concat(total.toString()).concat("元"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adult_add:
                adults++;
                break;
            case R.id.adult_reduce:
                // Counts never go below zero. There is no upper bound while adjusting; the limit
                // is checked only at confirm.
                if (adults > 0) adults--;
                break;
            case R.id.child_add:
                children++;
                break;
            case R.id.child_reduce:
                if (children > 0) children--;
                break;
            case R.id.confirm_btn:
                // At least one person is required. This check runs first, so an empty choice is
                // reported before the maximum is considered.
                if (adults + children == 0) {
                    Toast.makeText(this, "请选择出游人", Toast.LENGTH_LONG).show();
                    return;
                }
                // maxNum 是详情页给出的单次最多报名人数，"0" 或空表示不限
                int max = TextUtils.isEmpty(TravelDetailSignActivity.maxNum) ? 0 : Integer.parseInt(TravelDetailSignActivity.maxNum);
                // For example, maxNum "5" with 3 adults and 3 children stops here with the limit
                // message, and nothing is written back.
                if (max > 0 && adults + children > max) {
                    Toast.makeText(this, "最多可报名" + max + "人", Toast.LENGTH_LONG).show();
                    return;
                }
                // Both detail screens read these static fields, so they are updated together
                // before finishing.
                TravelDetailSignActivity.adultsCount = String.valueOf(adults);
                TravelDetailSignActivity.childrenCount = String.valueOf(children);
                TravelDetailActivity.adultCount = TravelDetailSignActivity.adultsCount;
                TravelDetailActivity.childCount = TravelDetailSignActivity.childrenCount;
                Intent data = new Intent();
                // Any other "from" value, or none, returns an intent without "toFrom".
                if ("pay".equals(from)) {
                    data.putExtra("toFrom", from);
                }
                setResult(RESULT_OK, data);
                finish();
                return;
        }
        // Reached only after the four count buttons, because confirm always returns earlier. Every
        // count change is therefore redrawn here.
        showCounts();
    }
}
