/*
 * First step of publishing a listing: it collects owner name, phone, sex, release type, city and
 * community, then hands them to ReleaseFinishActivity. onCreate binds views, fills the type
 * spinner, pre-fills the phone, then requests the community list. The response is grouped by city,
 * the city spinner shows the group names, and refreshCommunitySpinner fills the community spinner
 * for the selected city. The response handler, the city listener and submit share communityGroups,
 * cityNames, communityNames, cityId and communityIdMap, so submit relies on the load having filled
 * them. A failed load shows the error view, which calls back into onReload to repeat the request.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.url.home.HomeApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.entities.CommunityGroupEntity;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleaseFirstActivity extends BaseActivity implements Reloadable {

    @Bind(R.id.spinner_city)
    NiceSpinner mNiceSpinnerCity;
    @Bind(R.id.spinner_type)
    NiceSpinner mNiceSpinnerType;
    @Bind(R.id.spinner_community)
    NiceSpinner mNiceSpinnerCommunity;
    @Bind(R.id.editText_owner_name)
    EditText mEdittextName;
    @Bind(R.id.editText_owner_tel)
    EditText mEdittextTel;
    @Bind(R.id.button_next)
    Button mButtonNext;
    @Bind(R.id.switch_sex)
    RadioGroup mRadioGroup;


    /**
     * Labels from the release-type string array, indexed by the type spinner's selected index in
     * submit.
     */
    private List<String> releaseTypes;
    /**
     * City names in group order, so position i here matches index i of the city spinner.
     */
    private List<String> cityNames = new ArrayList<>();
    /**
     * Names shown in the community spinner for the current city, rebuilt on every refresh; null
     * until the first refresh.
     */
    private List<String> communityNames;
    /**
     * Holds the checked radio button's text; it starts as the literal that sexToGender maps to
     * male.
     */
    private String sex = "男";
    /**
     * City id taken from the selected city's communities during each refresh.
     */
    private String cityId;
    private InputMethodManager inputMethodManager;
    private HomeApi communityRepository = new HomeApi();

    private List<CommunityGroupEntity> communityGroups = new ArrayList<>();

    /**
     * Form values keyed by the view id of the widget that supplied them, sent as the "first"
     * extra.
     */
    private HashMap<Integer, String> submitParams = new HashMap<>();
    /**
     * Community name to community id. Every refresh adds to it and nothing clears it, so names
     * from earlier cities stay mapped.
     */
    private Map<String, String> communityIdMap = new HashMap<>();

    @Override
    public String setTag() {
        return ReleaseFirstActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_release_first);
        initActionBar();
        initView();
        loadCommunities();
    }

    /**
     * Shows the loading view, then issues the request. Success hides it through onLoadingComplete;
     * failure shows the error view with this activity as the reload target.
     */
    private void loadCommunities() {
        onShowLoadingView();
        performRequest(communityRepository.getCommunities(this, new GSonRequest.Callback<CommunityResponseEntity>() {
            @Override
            public void onResponse(CommunityResponseEntity response) {
                onCommunitiesLoaded(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error, ReleaseFirstActivity.this);
            }

            public void onCommunitiesLoaded(CommunityResponseEntity communities) {
                onLoadingComplete();
                // A null or empty list leaves the spinners unfilled, and submit later stops at its
                // communityNames null-or-empty check.
                if (communities.getCommunitys() != null && communities.getCommunitys().size() > 0) {
                    List<CommunityResponseEntity.CommunityEntity> communityEntities = communities.getCommunitys();
                    communityGroups = groupByCity(communityEntities);

                    // Names are appended to the existing cityNames, in the same order as
                    // communityGroups.
                    for (CommunityGroupEntity group : communityGroups) {
                        cityNames.add(group.getCityName());
                    }
                    mNiceSpinnerCity.attachDataSource(cityNames);
                    // Fills the community spinner for whichever city the spinner selects right
                    // after its data is attached.
                    refreshCommunitySpinner();
                } else {
                    Toast.makeText(ReleaseFirstActivity.this, "社区列表为空！", Toast.LENGTH_SHORT).show();
                }

            }

        }));
    }

    /**
     * Groups communities by city name, keeping the order in which each city first appears because
     * of the LinkedHashMap. For example, cities A, B, A yield group A with two entries, then group
     * B with one.
     */
    private List<CommunityGroupEntity> groupByCity(List<CommunityResponseEntity.CommunityEntity> communityEntities) {

        List<CommunityGroupEntity> groups = new ArrayList<>();

        Map<String, List<CommunityResponseEntity.CommunityEntity>> groupMap = new LinkedHashMap<>();

        for (CommunityResponseEntity.CommunityEntity entity : communityEntities){
            String cityName = entity.getCityname();
            if (!groupMap.containsKey(cityName)){
                groupMap.put(cityName, new ArrayList<CommunityResponseEntity.CommunityEntity>());
            }
            List<CommunityResponseEntity.CommunityEntity> childList = groupMap.get(cityName);
            childList.add(entity);
        }

        for (Map.Entry<String, List<CommunityResponseEntity.CommunityEntity>> entry : groupMap.entrySet()){

            CommunityGroupEntity group = new CommunityGroupEntity();

            group.setCityName(entry.getKey());
            group.setCommunityChildList(entry.getValue());

            groups.add(group);
        }

        return groups;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.lease_center_title);
    }

    private void initView() {
        ButterKnife.bind(this);
        //租售类型
        releaseTypes = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_type));
        mNiceSpinnerType.attachDataSource(releaseTypes);
        // Pre-fills the phone field with the last login name from the global preferences.
        AppPreferences preferences = AppPreferences.getInstance(this);
        preferences.openGlobalPreference();
        String tel = preferences.getLastLoginName();
        mEdittextTel.setText(tel);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group and finds that button so its label can be
                // stored in sex.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                sex = rb.getText().toString();
            }
        });

        // Changing city rebuilds the community list and resets its selection to the first entry.
        mNiceSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                refreshCommunitySpinner();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Looks up the selected city through the spinner index in cityNames, then collects the names
     * and ids of that city's communities. cityId ends as the city id of the last community
     * visited.
     */
    private void refreshCommunitySpinner() {
        String selectCityName = cityNames.get(mNiceSpinnerCity.getSelectedIndex());
        //社区列表
        communityNames = new ArrayList<>();
        for (CommunityGroupEntity group : communityGroups) {
            if (selectCityName.equals(group.getCityName())) {
                List<CommunityResponseEntity.CommunityEntity> communities = group.getCommunityChildList();
                for (CommunityResponseEntity.CommunityEntity entity : communities) {
                    communityNames.add(entity.getCommunityname());
                    cityId = entity.getCityid();
                    communityIdMap.put(entity.getCommunityname(), entity.getCommunityid());
                }

            }
        }
        mNiceSpinnerCommunity.attachDataSource(communityNames);
        // Selecting the first entry keeps the spinner index aligned with communityNames index 0
        // after a city change.
        mNiceSpinnerCommunity.setSelectedIndex(0);
    }

    @OnClick(R.id.button_next)
    public void next(View view) {
        // The id check ties submission to the next button even if this method is bound to other
        // views.
        if (view.getId() == R.id.button_next) {
            hideMySoftKeyboard();
            submit();
        }
    }

    /**
     * Validates name, phone and community list in that order and stops at the first failure with a
     * message. It then gathers the values keyed by widget id and opens ReleaseFinishActivity. Name
     * and phone are trimmed, so input of only whitespace counts as empty.
     */
    private void submit() {
        String name = mEdittextName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Snackbar.make(mEdittextName, getString(R.string.lease_center_item_name_prompt), Snackbar.LENGTH_SHORT).show();
            return;
        }

        String tel = mEdittextTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Snackbar.make(mEdittextTel, getString(R.string.lease_center_item_tel_prompt), Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (communityNames == null || communityNames.isEmpty()) {
            Toast.makeText(ReleaseFirstActivity.this, "社区列表为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        submitParams.put(mNiceSpinnerCity.getId(), cityId);

        // The selected community id is resolved through its display name, so communityIdMap must
        // contain the name currently shown.
        String selectCommunityName = communityNames.get(mNiceSpinnerCommunity.getSelectedIndex());
        String selectCommunityId = communityIdMap.get(selectCommunityName);
        submitParams.put(mNiceSpinnerCommunity.getId(), selectCommunityId);
        submitParams.put(mEdittextName.getId(), name);
        submitParams.put(mEdittextTel.getId(), tel);
        String type = releaseTypes.get(mNiceSpinnerType.getSelectedIndex());
        submitParams.put(mNiceSpinnerType.getId(), type);
        // Stores the gender code that sexToGender derives, not the radio button label.
        submitParams.put(mRadioGroup.getId(), sexToGender(sex));

        Intent intent = new Intent(ReleaseFirstActivity.this, ReleaseFinishActivity.class);
        intent.putExtra("first", submitParams);
        startActivity(intent);

    }

    /**
     * Returns male only for the exact literal; any other text, including null, gives female.
     */
    private String sexToGender(String sex) {
        if ("男".equals(sex)) {
            return "male";
        }
        return "female";
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not the hidden state and some
     * view has focus, because the window token comes from the focused view.
     */
    void hideMySoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onReload() {
        loadCommunities();
    }
}
