/*
 * Shows a map centred on the merchant passed in the intent, with a marker titled by its name and
 * the address text below. The coordinates are parsed from one comma-separated string. The
 * MapView's own resume, pause and destroy methods are called from the matching activity lifecycle
 * methods.
 */
package com.dallarix.guanyinshan.property.activities.convenience;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

/**
 * 便民商家的地图：在 latLng ("纬度,经度") 处标出商家 name，下方显示 address
 */
public class BaiduMapActivity extends BaseActivity {

    private static final String TAG = BaiduMapActivity.class.getSimpleName();

    private MapView mapView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_baidu_map);

        String name = getIntent().getStringExtra("name");
        String address = getIntent().getStringExtra("address");
        // latLng must hold the latitude, then a comma, then the longitude; for example "30.5,
        // 114.3" gives parts "30.5" and " 114.3", and the space is trimmed before parsing.
        String[] parts = getIntent().getStringExtra("latLng").split(",");

        getXTActionBar().setTitleText(name);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        ((TextView) findViewById(R.id.address_text)).setText(TextUtils.isEmpty(address) ? "" : address);

        mapView = (MapView) findViewById(R.id.map_view);
        BaiduMap baiduMap = mapView.getMap();
        LatLng latLng = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        // Zoom level 17 opens close in on the single marked point.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17));
        baiduMap.addOverlay(new MarkerOptions().position(latLng).title(name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is passed on to mapView after the activity's own, so mapView must
        // already be set by onCreate.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
