/*
 * Drives the RCTMap view manager through resetData, camera moves, location fixes, taps, ResetMap
 * and DestoryMap. It then checks the camera, the marker texts and the last event sent to
 * JavaScript. create builds a fresh activity and a map view with tag 7 for each test. send, zoom
 * and fix each drain the main looper, so posted work has run before an assertion reads the map.
 */
package com.minofen.plugin;

import static com.facebook.react.Start.idle;
import static com.facebook.react.Start.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.facebook.react.Start;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {
    private static final String REGIONS = "[{\"lat\":30.6,\"lon\":104.0,\"xzqming\":\"锦江\",\"count\":5},{\"lat\":30.7,\"lon\":104.1,\"xzqming\":\"青羊\",\"count\":7}]";
    /**
     * One item carrying every level's name, a price and an id, used to see which label each zoom
     * band picks.
     */
    private static final String ITEM = "[{\"lat\":30.6,\"lon\":104.0,\"xzqming\":\"锦江\",\"pianqum\":\"春熙\",\"xiaoqum\":\"天府名苑小区\",\"csjunjia\":35000,\"count\":3,\"id\":9}]";
    private Activity activity;
    private MapManager manager;
    private MapView view;
    private BaiduMap map;

    @Before
    public void create() {
        activity = Robolectric.setupActivity(Activity.class);
        manager = (MapManager) Start.managers(activity).get("RCTMap");
        view = (MapView) Start.view(activity, manager, 7);
        map = view.getMap();
        idle();
    }

    /**
     * The varargs become the command's arguments: one JSON string, or the three-level list
     * followed by a flag and optionally a third value.
     */
    private void send(Object... args) {
        manager.receiveCommand(view, manager.getCommandsMap().get("resetData"), new ReadableArray(args));
        idle();
    }

    private void zoom(float zoom) {
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
        idle();
    }

    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /**
     * Latitude to 1e-9 and zoom exactly; longitude is not checked.
     */
    private void assertCamera(double lat, float zoom) {
        assertEquals(lat, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(zoom, map.getMapStatus().zoom, 0);
    }

    /**
     * JSON array of three arrays, one per level, for the multi-argument form of resetData.
     */
    private static String lists(String regions, String streets, String villages) {
        return "[" + regions + "," + streets + "," + villages + "]";
    }

    private String lastEvent() {
        List<String> sent = ReactContext.SENT;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void createCentresOnDefaultThenOnFirstFix() {
        // The camera starts on the default centre at zoom 12. The first fix recentres it and sets
        // the location layer, a second fix leaves it alone, and onMapLoaded after a zoom to 18
        // returns it to the first fix at 12.
        assertCamera(30.655345, 12);
        fix(31, 105);
        assertCamera(31, 12);
        assertEquals(31, map.getLocationData().latitude, 0);
        fix(32, 106);
        assertCamera(31, 12);
        zoom(18);
        manager.onMapLoaded();
        assertCamera(31, 12);
    }

    @Test
    public void resetDataDrawsItemsOnceEach() {
        send(REGIONS);
        send(REGIONS);
        // Two items give four texts, not eight, when the same list arrives twice.
        assertEquals(asList("锦江", "5套", "青羊", "7套"), texts(view));
    }

    @Test
    public void levelsFollowZoomBands() {
        // Each row is a zoom followed by the texts ITEM should show at that zoom. At 15 it shows
        // the region and count, at 17 the street and count, at 19 a shortened community name, and
        // at 20 the full label with 35000 written as 3.5万.
        String[][] bands = {{"15", "锦江", "3套"}, {"17", "春熙", "3套"}, {"19", "天府名苑..."}, {"20", "天府名苑小区 3.5万 (3套)"}};
        for (String[] band : bands) {
            zoom(Float.parseFloat(band[0]));
            send(ITEM);
            assertEquals(asList(band).subList(1, band.length), texts(view));
        }
    }

    @Test
    public void missingCountOrIdIsMinusOne() {
        send("[{\"lat\":30.6,\"lon\":104.0,\"xzqming\":\"锦江\"}]");
        // A missing count shows as -1, and a missing id is reported as -1 when the marker is
        // tapped at zoom 20.
        assertEquals(asList("锦江", "-1套"), texts(view));
        zoom(20);
        send("[{\"lat\":30.6,\"lon\":104.0,\"xiaoqum\":\"天府\",\"csjunjia\":35000}]");
        view.getChildAt(0).performClick();
        idle();
        assertTrue(lastEvent().contains("id=-1, isShow=true"));
    }

    @Test
    public void twoArgumentsDrawTheLevelsList() {
        send(lists(REGIONS, ITEM, "[]"), false);
        assertEquals(asList("锦江", "5套", "青羊", "7套"), texts(view));
    }

    @Test
    public void threeArgumentsCentreOnFirstItemAndRedrawOnStops() {
        // With true, the camera goes to latitude 30.6 at zoom 16 and the street level is drawn;
        // with false, it goes to zoom 15 and regions are drawn.
        send(lists(REGIONS, ITEM, "[]"), true, "");
        assertCamera(30.6, 16);
        assertEquals(asList("春熙", "3套"), texts(view));
        send(lists(REGIONS, ITEM, "[]"), false, "");
        assertCamera(30.6, 15);
        assertEquals(asList("锦江", "5套", "青羊", "7套"), texts(view));
    }

    @Test
    public void emptyListKeepsCentre() {
        send(lists("[]", "[]", "[]"), false, "");
        // Three empty lists keep the default centre, while the zoom still moves to 15.
        assertCamera(30.655345, 15);
    }

    @Test
    public void cameraStopTellsJs() {
        zoom(16);
        String event = lastEvent();
        // A camera stop alone sends nativeChange to view 7 with id -1 and isShow false, the zoom
        // last; JS registers for it as onChange.
        assertTrue(event, event.startsWith("RCTEventEmitter.receiveEvent[7, nativeChange, {id=-1, isShow=false, maxLat="));
        assertTrue(event, event.endsWith("zoom=16.0}]"));
        assertEquals("onChange", ((Map) manager.getExportedCustomDirectEventTypeConstants().get("nativeChange")).get("registrationName"));
    }

    @Test
    public void markerTapDescendsAndActivates() {
        send(REGIONS);
        view.getChildAt(0).performClick();
        // A region tap zooms to 16, a street tap to 18 and a community tap to 20. The last also
        // gives the marker the checked colour and sends id 9 with isShow true.
        assertCamera(30.6, 16);
        idle();
        send(ITEM);
        view.getChildAt(0).performClick();
        assertCamera(30.6, 18);
        idle();
        send(ITEM);
        view.getChildAt(0).performClick();
        assertEquals(20, map.getMapStatus().zoom, 0);
        assertEquals(0xFFE65100, ((ColorDrawable) view.getChildAt(0).getBackground()).getColor());
        idle();
        assertTrue(lastEvent().contains("id=9, isShow=true"));
    }

    @Test
    public void mapTapReleasesActiveMarker() {
        zoom(20);
        send(ITEM);
        view.getChildAt(0).performClick();
        idle();
        // A map tap after activating a marker keeps the camera, switches the marker to the second
        // colour and sends id -1 with isShow false.
        view.performClick();
        assertCamera(30.6, 20);
        assertEquals(0xFF6A1B9A, ((ColorDrawable) view.getChildAt(0).getBackground()).getColor());
        idle();
        assertTrue(lastEvent().contains("id=-1, isShow=false"));
    }

    @Test
    public void resetMapClearsAndReturnsToFix() {
        fix(31, 105);
        send(REGIONS);
        // ResetMap(false) removes every marker; ResetMap(true) puts the camera back on the fix at
        // zoom 12.
        manager.ResetMap(false);
        assertEquals(0, view.getChildCount());
        zoom(14);
        manager.ResetMap(true);
        assertCamera(31, 12);
    }

    @Test
    public void destoryMapStopsLocationUntilNextView() {
        fix(31, 105);
        // After DestoryMap, fixes no longer move the camera until a new view, tag 8, is created.
        manager.DestoryMap();
        fix(32, 106);
        assertCamera(31, 12);
        MapView next = (MapView) Start.view(activity, manager, 8);
        fix(33, 107);
        assertEquals(33, next.getMap().getMapStatus().target.latitude, 0);
    }
}
