/*
 * Hosts a screen that swaps two fragments in the R.id.content container according to a radio
 * group. onCreate sets the layout and the action bar title before initialize runs. initialize
 * first shows the required-info fragment, then replaces it on every radio change. The choice
 * depends on whether the required button is checked, not on the checked id.
 */
package com.dallarix.guanyinshan.property.activities.repair.macro;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

public class CreateWorkOrderActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = "CreateWorkOrderActivity";

    private FragmentManager fragmentManager;
    private RadioGroup workTypeGroup;
    private RadioButton requiredRadioButton;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before initialize, which looks views up by id and so needs this content in
        // place first.
        setXTContentView(R.layout.activity_create_word_order);
        initActionBar();
        initialize();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initialize() {
        this.fragmentManager = getSupportFragmentManager();
        workTypeGroup = (RadioGroup) findViewById(R.id.rgTopBar);
        requiredRadioButton = (RadioButton)findViewById(R.id.radioRequired);
        workTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Any checked change that leaves the required button unchecked selects the
                // additional-info fragment. A new instance is built on each change, and no back
                // stack entry is added, so Back leaves the activity instead of undoing the switch.
                fragmentTransaction.replace(R.id.content, requiredRadioButton.isChecked() ? new RequiredWorkOrderInfoFragment() : new AdditionalWorkOrderInfoFragment());
                fragmentTransaction.commit();
            }
        });
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, new RequiredWorkOrderInfoFragment());
        fragmentTransaction.commit();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("新增工单");
    }


    @Override
    public void onClick(View v) {

    }
}
