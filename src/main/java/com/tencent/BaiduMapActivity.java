/*
 * Shows a Baidu map screen that, in "onlyMap" mode, marks one location read from the launching
 * intent. onCreate runs initId to bind the views and toolbar back navigation, then initData to
 * read the "type" and "coordinate" extras. initData also places the marker, moves the camera to
 * zoom 16 and registers listeners. Those listeners redraw the marker through ChangeMarker after
 * every finished camera move, so the marker swaps between a plain icon and an address label as the
 * zoom crosses 17. The lifecycle overrides pass each state change on to the MapView.
 */
package com.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.minofen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapActivity extends Activity {
  /**
   * Bound in initId. onResume, onPause and onDestroy all forward to it.
   */
  private MapView mMapView = null;
  private BaiduMap mBaiduMap;
  LocationClient mLocClient;

  /**
   * Coordinates and address are filled only from the "coordinate" JSON in "onlyMap" mode.
   * ChangeMarker reads mAddress for the label.
   */
  private double mCurrentLat = 0;
  private double mCurrentLon = 0;
  private OverlayOptions option;
  private String mAddress = "";
  private String mMapType = "map";

  // activity ui
  private LinearLayout mTabBox;
  private Toolbar mToolbar;
  private TextView mToolbarTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.baidu_map_activity);
    // initId must run first, because initData uses every view it binds.
    initId();
    initData();
  }

  private void initData() {
    Intent intent = getIntent();
    // Without a "type" extra mMapType stays "map", so the tab box stays visible and no marker is
    // drawn.
    if (intent.getStringExtra("type") != null) {
      mMapType = intent.getStringExtra("type");
    }

    mToolbar.setVisibility(View.VISIBLE);
    mToolbarTitle.setText("当前位置");
    // The tab box is shown by default and hidden below only in "onlyMap" mode.
    mTabBox.setVisibility(View.VISIBLE);

    mMapView.showZoomControls(false);
    mBaiduMap = mMapView.getMap();

    if (mMapType.equals("onlyMap")) {
      mTabBox.setVisibility(View.GONE);

      try {
        // Bad JSON or a missing "lat", "lng" or "address" key throws JSONException, which is
        // caught below. The tab box is then already hidden and no marker or listeners are set.
        JSONObject coordinate = new JSONObject(intent.getStringExtra("coordinate"));
        mCurrentLat = coordinate.getDouble("lat");
        mCurrentLon = coordinate.getDouble("lng");
        mAddress = coordinate.getString("address");

        LatLng latLng = new LatLng(mCurrentLat, mCurrentLon);
        // The first marker uses whatever zoom the map has at this moment, before the animation
        // below starts.
        ChangeMarker(latLng);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
          @Override
          public void onMapStatusChangeStart(MapStatus mapStatus) {

          }

          @Override
          public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

          }

          @Override
          public void onMapStatusChange(MapStatus mapStatus) {

          }

          @Override
          public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // latLng is captured from the enclosing block, so each redraw reuses the same point.
            // Only the style changes with the new zoom.
            ChangeMarker(latLng);
          }
        });

        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 16 is below ChangeMarker's threshold of 17, so once this animation ends the marker
        // shows the icon without the address.
        builder.target(latLng).zoom(16.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mBaiduMap.setOnMarkerClickListener((marker) -> {
          // Zoom 17 meets the threshold. When this animation finishes, onMapStatusChangeFinish
          // redraws the marker with the address label.
          moveMap(latLng, 17.0f);
          return false;
        });

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void initId() {
    mMapView = findViewById(R.id.mp_map_view);
    mTabBox = findViewById(R.id.ll_tab_box);
    mToolbar = findViewById(R.id.tb_toolbar);
    mToolbarTitle = findViewById(R.id.tv_toolbar_title);
    mToolbar.setNavigationOnClickListener((v) -> {
      finish();
    });
    mToolbarTitle.setText(getResources().getString(R.string.map_find_title));
  }

  private void moveMap(LatLng point, float zoom) {
    MapStatus.Builder builder = new MapStatus.Builder();
    builder.zoom(zoom).target(point);
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
  }

  private void ChangeMarker(LatLng latLng) {
    View view;

    // Clearing first removes every overlay, so only one marker exists after each call.
    mBaiduMap.clear();

    // The comparison is inclusive: at 17.0 the address label is used, and at 16.9 the icon.
    if (mBaiduMap.getMapStatus().zoom>=17.0f) {
      view = getLayoutInflater().inflate(R.layout.baidu_map_mark_location, null);

      TextView textView = view.findViewById(R.id.tv_address);
      textView.setText(mAddress);
    } else {
      view = getLayoutInflater().inflate(R.layout.baidu_map_mark_icon, null);
    }
    // The inflated view is never attached to a window. fromView renders it into a bitmap for the
    // marker.
    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);

    // The option field is overwritten on each call and holds the latest marker's options.
    option = new MarkerOptions()
            .position(latLng)
            .icon(bitmapDescriptor)
            .draggable(false)
            .flat(true);

    mBaiduMap.addOverlay(option);
  }

  @Override
  protected void onResume() {
    //在activity执行onResume时必须调用mMapView. onResume ()
    mMapView.onResume();
    super.onResume();
  }


  @Override
  protected void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // 退出时销毁定位
    if (mLocClient != null) {
      // mLocClient is checked for null before it is stopped.
      mLocClient.stop();
    }
    // 关闭定位图层
    if (mBaiduMap != null) {
      mBaiduMap.setMyLocationEnabled(false);
    }

    // 在activity执行onDestroy时必须调用mMapView.onDestroy()
    if (mMapView != null) {
      // The null check covers the case where setContentView or initId failed before the view was
      // bound.
      mMapView.onDestroy();
    }
    super.onDestroy();
  }
}
