/*
 * Exposes a Baidu MapView to React Native as "RCTMap" and draws count or price markers at one of
 * four detail levels chosen from the zoom. JS pushes data through receiveCommand, which either
 * stores a flat marker array or a three-level array that changeData picks from; addMarkers then
 * redraws or appends markers through FilterData, which builds each icon with MyItem. Each finished
 * pan or zoom recomputes markType from the zoom, sends the visible corners to JS and may reload
 * level data. All state lives in fields shared by the map, marker, location and command callbacks.
 */
package com.minofen.plugin;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.minofen.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapManager extends SimpleViewManager<MapView> implements BaiduMap.OnMapLoadedCallback{

    private static final String EVENT_NAME_ONCHANGE_JS = "onChange";
    private static final String EVENT_NAME_ONCHANGE_NATIVE = "nativeChange";
    private static final String HANDLE_METHOD_NAME = "resetData";
    private static final int HANDLE_METHOD_ID = 1;

    /**
     * Holds the zoom-only status built in onMapLoaded.
     */
    private MapStatus ms;
    /**
     * Markers for the current level; addMarkers draws from this array.
     */
    private JsonArray mapData;
    /**
     * Zoom used by LocalMap: 15 after centering on a list[0] item, 16 after a list[1] item.
     */
    private float filterZoom = 15;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private Activity mContext;
    private ThemedReactContext mReactContext;
    private MapView mMapView = null;
    private MyLocationData locData;
    /**
     * Set again in createViewInstance, so the first location fix after a view is created recenters
     * the map once.
     */
    boolean isFirstLoc = true;
    private BaiduMap.OnMapStatusChangeListener listener;
    /**
     * Parsed first command argument; for multi-argument commands it holds one array per level,
     * indexed 0, 1 and 2 by changeData.
     */
    private JsonArray list;
    /**
     * Argument count of the last command; a status change reloads level data only when it exceeded
     * 2.
     */
    private int listSize;

    private int mCurrentDirection = 0;
    private double mCurrentLat = 30.655345;
    private double mCurrentLon = 104.072941;
    private double myLat = 0;
    private double myLon = 0;
    /**
     * Current detail level, one of "区域", "街道", "小区small" or "小区"; it picks the zoom thresholds,
     * the JSON title key and the marker layout.
     */
    private String markType = "区域";
    /**
     * Level of the last full redraw; setting it to "" makes the next addMarkers clear the map and
     * draw everything.
     */
    private String lastMarkType = "区域";
    /**
     * Id of the selected 小区 marker, or -1; sent to JS and used to pick the active layout.
     */
    private int activeId = -1;
    private boolean isMarkerActive = false;
    /**
     * Items already drawn since the last clear; addMarkers uses it to draw only new items when the
     * level has not changed.
     */
    private List<JsonObject> mIdList = new ArrayList<>();
    /**
     * True until the first incremental pass, so FilterData records items itself only during a full
     * redraw.
     */
    private boolean mIdAdd = true;
    /**
     * Sent to JS as "isShow"; true only while a marker is selected.
     */
    private boolean showVillage = false;
    /**
     * Latitude offset measured once from the first visible span; the marker click subtracts it and
     * the map click adds it back when moving the camera.
     */
    private double latScale = 0;

    @Override
    public String getName() {
        return "RCTMap";
    }

    @Override
    protected MapView createViewInstance(final ThemedReactContext reactContext) {
        // The activity, not the React context, is used to build the view, inflate marker layouts
        // and read display metrics.
        mContext = reactContext.getCurrentActivity();
        mReactContext = reactContext;
        isFirstLoc = true;

        BaiduMapOptions bOptions = new BaiduMapOptions();
        bOptions.compassEnabled(true);
        bOptions.zoomControlsEnabled(false);
        bOptions.rotateGesturesEnabled(false);
        bOptions.overlookingGesturesEnabled(false);
        mMapView = new MapView(mContext, bOptions);

        mBaiduMap = mMapView.getMap();

        //设置初始地理位置
        LatLng cenpt = new LatLng(mCurrentLat, mCurrentLon);
        // Starts at the default coordinates; the first location fix later recenters on the device.
        moveMap(cenpt, 12f);

        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapLoadedCallback(this);

        // 定位初始化
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext);
            MyLocationListenner myListener = new MyLocationListenner();

            mLocationClient.registerLocationListener(myListener);
        }


        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Only a selected marker is undone: the selection clears, the camera moves back up
                // by latScale to zoom 20, and the forced redraw swaps the active layout for the
                // plain one.
                if (isMarkerActive) {
                    activeId = -1;
                    isMarkerActive = false;
                    showVillage = false;
                    moveMap(new LatLng(mCurrentLat+latScale, mCurrentLon), 20);
                    lastMarkType = "";
                    addMarkers();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });

        // A click zooms one level deeper: a 区域 marker goes to zoom 16, which the status listener
        // maps to 街道, and a 街道 marker goes to 18, which maps to 小区small. Any other marker becomes
        // the selection at zoom 20.
        mBaiduMap.setOnMarkerClickListener(marker->{

            mCurrentLat = marker.getPosition().latitude;
            mCurrentLon = marker.getPosition().longitude;
            float zoom;

            if (markType.equals("区域")) {
                zoom = 16;
            } else if (markType.equals("街道")) {
                zoom = 18;
            } else {
                Bundle extraInfo = marker.getExtraInfo();
                activeId = extraInfo.getInt("mId");
                isMarkerActive = true;
                markType = "小区";
                showVillage = true;
                zoom = 20;
                // The target sits latScale below the marker so the marker shows above the screen
                // center; onMapClick adds the same amount back.
                mCurrentLat -= latScale;
            }

            // Forces a full redraw before the move so the selected marker gets the active layout
            // at once.
            lastMarkType = "";
            addMarkers();
            moveMap(new LatLng(mCurrentLat, mCurrentLon), zoom);

            return false;
        });

        listener = new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                //地图状态变化开始的回调
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                //地图状态变化开始的回调
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                //地图状态变化时的回调
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Zoom is read before the null check below, so the check only matters for the
                // projection calls.
                float zoom = mBaiduMap.getMapStatus().zoom;

                //地图状态变化结束后的回调
                if (mBaiduMap == null) {
                    mBaiduMap = mMapView.getMap();
                }

                LatLng ll1 = null;
                LatLng ll2 = null;

                //可视区域范围
                Projection p = mBaiduMap.getProjection();
                if (p != null) {
                    // Screen (0,0) maps to the top-left corner of the visible area and the display
                    // size maps to the bottom-right, giving ll1 and ll2.
                    Point p1 = new Point();
                    p1.x = 0;
                    p1.y = 0;
                    System.out.println(mBaiduMap);
                    System.out.println(mBaiduMap.getProjection());
                    ll1 = mBaiduMap.getProjection().fromScreenLocation(p1);

                    DisplayMetrics dm = new DisplayMetrics();
                    Activity activity = reactContext.getCurrentActivity();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                    Point p2 = new Point();
                    p2.x = dm.widthPixels;
                    p2.y = dm.heightPixels;
                    ll2 = mBaiduMap.getProjection().fromScreenLocation(p2);

                    // The factor is applied to the visible latitude span, and the result is kept
                    // only while latScale is still 0, so the first measurement wins.
                    BigDecimal latScale = new BigDecimal(0.0011931574009437674*(ll1.latitude - ll2.latitude));
                    if (!latScale.toString().equals("0") && MapManager.this.latScale == 0) {
                        // The first seven characters are kept, so an exact expansion such as
                        // 0.000456789... becomes "0.00045", and convertToDouble falls back to
                        // 0.0006 if parsing fails.
                        String s = latScale.toString().substring(0,7);
                        MapManager.this.latScale = convertToDouble(s, 0.0006);
                    }
                }

                if (ll1 != null) {
                    // Events go out only when the top-left corner has a positive latitude.
                    if (ll1.latitude > 0) {
                        // Thresholds: zoom 12 gives 区域, 16 gives 街道, 18 gives 小区small and 19.5
                        // gives 小区.
                        if (zoom <= 15.0) {
                            markType = "区域";
                        } else if (zoom > 15.0 && zoom <= 17) {
                            markType = "街道";
                        } else if (zoom > 17 && zoom <= 19) {
                            markType = "小区small";
                        } else {
                            markType = "小区";
                        }
                        WritableMap event = Arguments.createMap();

                        // The min keys come from the top-left corner and the max keys from the
                        // bottom-right corner.
                        event.putDouble("minLat", ll1.latitude);
                        event.putDouble("minLon", ll1.longitude);
                        event.putDouble("maxLat", ll2.latitude);
                        event.putDouble("maxLon", ll2.longitude);
                        event.putDouble("zoom", zoom);
                        event.putBoolean("isShow", showVillage);
                        event.putInt("id", activeId);
                        // The native name is mapped to the JS prop "onChange" in
                        // getExportedCustomDirectEventTypeConstants.
                        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                                mMapView.getId(),
                                EVENT_NAME_ONCHANGE_NATIVE,
                                event
                        );
                        // Only the LocalMap form of the command (more than two arguments) reloads
                        // level data here; the markType just set picks the array.
                        if (listSize > 2) {
                            changeData();
                        }
                    }
                }
            }
        };

        mMapView.getMap().setOnMapStatusChangeListener(listener);
        mLocationClient.start();

        // Hides the built-in control at child index 1 when it is an image or zoom control.
        View child = mMapView.getChildAt(1);
        if (child instanceof ImageView || child instanceof ZoomControls){
            child.setVisibility(View.INVISIBLE);
        }

        return mMapView;
    }

    /**
     * Returns the default for empty or unparsable text; "0.00045" gives 0.00045, "abc" gives the
     * default.
     */
    private static double convertToDouble(String num, double defaultValue) {
        if(TextUtils.isEmpty(num)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(num);
        } catch(Exception e) {}
        return defaultValue;
    }

    /**
     * Animates rather than jumps, and the animation's end reaches onMapStatusChangeFinish, which
     * recomputes the level and notifies JS.
     */
    private void moveMap(LatLng position, float zoom) {
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(zoom)
                .target(position)
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    public void addMarkers() {
        // A level change clears every overlay and the drawn list, so markers from two levels never
        // mix.
        if (!lastMarkType.equals(markType)) {
            lastMarkType =markType;
            mBaiduMap.clear();
            mIdList.clear();
            mIdAdd = true;
        }
        JsonArray newJsonAry = new JsonArray();

        if (mapData != null && mapData.size() > 0) {
            // With items already drawn, only items absent from mIdList are added and drawn.
            // JsonObject equality compares contents, so an item with the same fields counts as
            // drawn.
            if (mIdList.size() > 0) {
                mIdAdd = false;
                for (int i = 0; i < mapData.size(); i++) {
                    JsonObject item = mapData.get(i).getAsJsonObject();
                    if (mIdList.indexOf(item) == -1) {
                        mIdList.add(item);
                        newJsonAry.add(item);
                    }
                }
                FilterData(newJsonAry);
            } else {
                // Full redraw: FilterData records each item because mIdAdd is true.
                FilterData(mapData);
            }
        }
    }

    /**
     * Builds one marker per item. Missing "count" or "id" becomes -1, and the id goes into the
     * marker's extras for the click handler.
     */
    private void FilterData (JsonArray newJsonAry) {
        for (int i = 0; i < newJsonAry.size(); i++) {
            Bundle extraInfo = new Bundle();
            JsonObject item = newJsonAry.get(i).getAsJsonObject();
            LatLng pt = new LatLng(item.get("lat").getAsDouble(), item.get("lon").getAsDouble());
            Integer count;
            Integer mId;

            if (item.get("count") != null) {
                count = item.get("count").getAsInt();
            } else {
                count = -1;
            }
            if (item.get("id") != null) {
                mId = item.get("id").getAsInt();
            } else {
                mId = -1;
            }
            if (mIdAdd) {
                mIdList.add(item);
            }
            extraInfo.putInt("mId", mId);
            String title = "";
            String price = null;
            // The title key depends on the level: "xzqming" for 区域, "pianqum" for 街道, "xiaoqum"
            // for both 小区 levels.
            if (markType.equals("区域")) {
                if (item.get("xzqming") != null) {
                    title = item.get("xzqming").getAsString();
                }
            } else if (markType.equals("街道")) {
                if (item.get("pianqum") != null) {
                    title = item.get("pianqum").getAsString();
                }
            } else {
                // Only 小区 levels carry a price, defaulting to "" when "csjunjia" is absent.
                price = "";
                if (item.get("xiaoqum") != null) {
                    title = item.get("xiaoqum").getAsString();
                }
                if (item.get("csjunjia") != null) {
                    // Divided by 10000 and cut to one decimal: 35000 gives "3.5", 123456 "12.3".
                    price = String.valueOf((int) (item.get("csjunjia").getAsFloat() / 1000) / 10f);
                }
            }

            MyItem myItem;
            if (markType.equals("区域") || markType.equals("街道")) {
                myItem = new MyItem(pt, title, count, mId);
            } else {
                myItem = new MyItem(pt, title, count, mId, price);
            }

            extraInfo.putString("title", title);
            OverlayOptions option = new MarkerOptions()
                    .position(pt)
                    .icon(myItem.getBitmapDescriptor())
                    .extraInfo(extraInfo);
            mBaiduMap.addOverlay(option);
        }
    }

    @Override
    public void onMapLoaded() {
        // Sets zoom 12 with no target, so the current center is kept.
        ms = new MapStatus.Builder().zoom(12f).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // One command, "resetData", with id 1; receiveCommand does not check the id.
        return MapBuilder.of(HANDLE_METHOD_NAME, HANDLE_METHOD_ID);
    }

    @Override
    public void receiveCommand(MapView root, int commandType, @Nullable ReadableArray args) {
        Gson gson = new Gson();
        // Argument 0 is always a JSON array string. One argument makes it the marker data
        // directly; two load the array for the current level from it; more than two center the map
        // through LocalMap.
        String strProp = args.getString(0);
        list = gson.fromJson(strProp, JsonArray.class);
        listSize = args.size();
        if(args.size() > 1) {
            if(args.size() > 2) {
                LocalMap(args);
            } else {
                changeData();
            }
        } else {
            mapData = gson.fromJson(strProp, JsonArray.class);
            addMarkers();
        }
    }

    private void changeData() {
        if (list != null) {
            if (markType.equals("区域")) {
                // Index 0 serves 区域, 1 serves 街道, and 2 serves both 小区small and 小区.
                mapData = list.get(0).getAsJsonArray();
            } else if (markType.equals("街道")) {
                mapData = list.get(1).getAsJsonArray();
            } else {
                mapData = list.get(2).getAsJsonArray();
            }

            // Forces a full redraw, since new level data replaces the whole marker set.
            lastMarkType = "";
            addMarkers();
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(
                        EVENT_NAME_ONCHANGE_NATIVE,
                        MapBuilder.of("registrationName", EVENT_NAME_ONCHANGE_JS)
                )
                .build();
    }

    /**
     * Stops location updates and restores the default center and data, but leaves drawn overlays
     * in place; isFirstLoc lets the next fix recenter.
     */
    public void DestoryMap() {
        System.out.println("销毁百度地图");
        list = null;
        mLocationClient.stop();
        isFirstLoc = true;
        mCurrentLat = 30.655345;
        mCurrentLon = 104.072941;
        mapData = new JsonArray();
        mIdList.clear();
        showVillage = false;
    }

    /**
     * Clears overlays and all marker state; with isEnd it returns to the last device fix at zoom
     * 12, and myLat and myLon stay 0 until a fix arrives.
     */
    public void ResetMap(boolean isEnd) {
        list = null;
        mapData = new JsonArray();
        lastMarkType = "";
        mBaiduMap.clear();
        mIdList.clear();
        mIdAdd = true;
        showVillage = false;
        if(isEnd) {
            moveMap(new LatLng(myLat, myLon), 12);
        }
    }

    private void LocalMap(ReadableArray args) {
        // Argument 1 picks the level: false centers on the first item of list[0] at zoom 15, true
        // on the first item of list[1] at zoom 16. An empty array keeps the current center and the
        // previous filterZoom.
        if (!args.getBoolean(1)) {
            if (list.get(0).getAsJsonArray().size() > 0) {
                mCurrentLat = list.get(0).getAsJsonArray().get(0).getAsJsonObject().get("lat").getAsDouble();
                mCurrentLon = list.get(0).getAsJsonArray().get(0).getAsJsonObject().get("lon").getAsDouble();
                filterZoom = 15;
            }
        } else {
            if (list.get(1).getAsJsonArray().size() > 0) {
                mCurrentLat = list.get(1).getAsJsonArray().get(0).getAsJsonObject().get("lat").getAsDouble();
                mCurrentLon = list.get(1).getAsJsonArray().get(0).getAsJsonObject().get("lon").getAsDouble();
                filterZoom = 16;
            }
        }
        moveMap(new LatLng(mCurrentLat, mCurrentLon), filterZoom);
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            // Each fix also moves the shared center, so a later map click or LocalMap starts from
            // the device position.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            myLat = location.getLatitude();
            myLon = location.getLongitude();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);

            // Only the first fix recenters the camera at zoom 12; later fixes just move the
            // location dot.
            if (isFirstLoc) {
                isFirstLoc = false;

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                moveMap(ll, 12f);
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }

    }

    /**
     * Marker data for FilterData; the icon depends on the manager's current markType and
     * selection, not only on the item.
     */
    public class MyItem {

        private final LatLng mPosition;
        private String mTitle;
        private int mCount;
        private String mPrice;
        private int mId;

        MyItem(LatLng latLng, String title, int count, int id) {
            mPosition = latLng;
            mTitle = title;
            mCount = count;
            mId = id;
        }

        MyItem(LatLng latLng, String title, int count, int id, String price) {
            mPosition = latLng;
            mTitle = title;
            mCount = count;
            mPrice = price;
            mId = id;

        }

        public LatLng getPosition() {
            return mPosition;
        }

        BitmapDescriptor getBitmapDescriptor() {
            View view;

            // 小区small uses the small layout with the title cut to four characters, so "ABCDEF"
            // shows "ABCD...". 区域 and 街道 fall to the default large layout.
            switch (markType) {
                case "小区small":
                    view = mContext.getLayoutInflater().inflate(R.layout.baidu_map_small_mark, null);
                    TextView tv_small_title = view.getRootView().findViewById(R.id.tv_street_title);

                    tv_small_title.setText(mTitle.length() > 4 ? mTitle.substring(0, 4) + "..." : mTitle);
                    break;
                case "小区":
                    // The selected id gets the active layout; a title "A" with price "3.5" and
                    // count 12 reads "A 3.5万 (12套)".
                    if (isMarkerActive && activeId == mId) {
                        view = mContext.getLayoutInflater().inflate(R.layout.baidu_map_mark_active, null);
                    } else {
                        view = mContext.getLayoutInflater().inflate(R.layout.baidu_map_mark, null);
                    }

                    TextView tv_village_title = view.getRootView().findViewById(R.id.tv_village_title);
                    String title = mTitle + " " + mPrice + "万 (" + mCount + "套)";
                    tv_village_title.setText(title);

                    break;
                default :
                    view = mContext.getLayoutInflater().inflate(R.layout.baidu_map_large_mark, null);
                    TextView tv_region_title = view.getRootView().findViewById(R.id.tv_region_title);
                    TextView tv_region_count = view.getRootView().findViewById(R.id.tv_region_count);

                    tv_region_title.setText(mTitle);
                    // A missing count shows as "-1套", since FilterData substitutes -1.
                    tv_region_count.setText(mCount + "套");
                    break;
            }

            // The inflated view is rendered into a bitmap for the marker, so later changes to the
            // view do not update the marker.
            return BitmapDescriptorFactory.fromView(view);
        }
    }
}
