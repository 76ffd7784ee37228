/*
 * Grid of selectable skins built from two parallel string resource arrays. Tapping a skin saves
 * its name in the current user's preferences, returns it to the caller under the extra
 * "result_skin_resource" with RESULT_OK, and closes the screen. loadSkins must run before initView
 * because the adapter is created from skinList.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.SkinAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.entities.SkinEntity;

import java.util.ArrayList;
import java.util.List;

public class SkinPreviewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = SkinPreviewActivity.class.getSimpleName();
    List<SkinEntity> skinList;
    private GridView skinGridView;
    private SkinAdapter skinAdapter;
    private UserPreferences userPreferences;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_skin_preview);

        // Preferences are looked up per user by uid, so the chosen skin is stored for this account
        // only.
        String uid = ((MyApplication)getApplication()).getUserInfo().getUid();
        userPreferences = UserPreferences.getInstance(this,uid);

        initActionBar();
        loadSkins();
        initView();

    }

    private void loadSkins() {
        skinList = new ArrayList<>();
        String[] skinRes = getResources().getStringArray(R.array.skin_array);
        String[] ablums = getResources().getStringArray(R.array.skin_ablum_array);
        // The arrays are paired by index; the album array needs at least as many entries as
        // skin_array, or indexing it throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<skinRes.length;i++ ){
            SkinEntity entity = new SkinEntity(ablums[i], skinRes[i]);
            skinList.add(entity);
        }
    }

    private void initView() {
        skinGridView = (GridView) findViewById(R.id.skin_gridView);
        skinAdapter = new SkinAdapter(skinList,this);
        skinGridView.setAdapter(skinAdapter);
        skinGridView.setOnItemClickListener(this);

    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_skin);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item comes back from the adapter as the SkinEntity built in loadSkins.
        SkinEntity entity = (SkinEntity)(parent.getItemAtPosition(position));
        userPreferences.setSkinName(entity.getSkinName());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result_skin_resource", entity.getSkinName());
        // The caller gets the skin name both here and in preferences, so it can apply it without
        // rereading them.
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
