/*
 * Search screen that returns a keyword to its caller. The right-hand label switches between the
 * cancel and search texts as the field becomes empty or non-empty. Tapping it finishes with
 * RESULT_OK and the trimmed text under EXTRA_SEARCH. When the trimmed text is empty it just
 * finishes and leaves the result unset.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.views.ClearEditText;

public class RentaSearchActivity extends BaseActivity{

    public static final String SEARCH_LABEL="搜索";
    public static final String CANCEL_LABEL="取消";
    /**
     * Intent extra key under which the trimmed query is returned.
     */
    public final static String EXTRA_SEARCH = "search";
    private ClearEditText searchEdit;
    private TextView cancelView;
    private String search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setXTContentView(R.layout.activity_renta_search);
        hideXTActionBar();
        setStatusBarResource(R.color.white);
        this.initView();
    }

    private void initView() {
        cancelView=(TextView) this.findViewById(R.id.cancel_tv);
        searchEdit=(ClearEditText) this.findViewById(R.id.attention_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the raw length, so spaces alone show the search label, even though the
                // click handler then trims them to empty and only closes.
                if(charSequence.length()<=0){
                    cancelView.setText(CANCEL_LABEL);
                }else{
                    cancelView.setText(SEARCH_LABEL);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search=searchEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(search)){
                    goBack();
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    public String setTag() {
        return RentaSearchActivity.class.getSimpleName();
    }
    /**
     * Sets the query as the result before finishing, since the result is read when the activity
     * closes.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SEARCH, search);
        setResult(RESULT_OK, intent);
        finish();
    }
}
