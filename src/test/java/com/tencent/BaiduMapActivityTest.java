/*
 * Opens BaiduMapActivity under Robolectric with different intents and checks the map's marker
 * children, the zoom, the tab box visibility and the toolbar's back arrow. open drains the main
 * looper after setup, so posted map work has finished before the assertions.
 */
package com.tencent;

import static com.facebook.react.Start.idle;
import static com.facebook.react.Start.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.minofen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    private static BaiduMapActivity open(Intent intent) {
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent onlyMap(String coordinate) {
        return new Intent().putExtra("type", "onlyMap").putExtra("coordinate", coordinate);
    }

    @Test
    public void onlyMapShowsMarkerThatCarriesAddressAfterTap() {
        // onlyMap with a full coordinate opens at zoom 16, hides the tab box and draws one marker
        // without text. Tapping the marker zooms to 17 and makes it show the address.
        BaiduMapActivity activity = open(onlyMap("{\"lat\":30.6,\"lng\":104.1,\"address\":\"天府广场\"}"));
        MapView view = activity.findViewById(R.id.mp_map_view);
        assertEquals(16, view.getMap().getMapStatus().zoom, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_tab_box).getVisibility());
        assertEquals(1, view.getChildCount());
        assertEquals(asList(), texts(view));
        view.getChildAt(0).performClick();
        idle();
        assertEquals(17, view.getMap().getMapStatus().zoom, 0);
        assertEquals(1, view.getChildCount());
        assertEquals(asList("天府广场"), texts(view));
    }

    @Test
    public void badCoordinateOrNoTypeShowsNoMarker() {
        // A coordinate without lng draws no marker, and an intent without type draws none and
        // leaves the tab box visible.
        assertEquals(0, ((MapView) open(onlyMap("{\"lat\":30.6}")).findViewById(R.id.mp_map_view)).getChildCount());
        BaiduMapActivity activity = open(new Intent());
        assertEquals(0, ((MapView) activity.findViewById(R.id.mp_map_view)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tab_box).getVisibility());
    }

    @Test
    public void backArrowCloses() {
        BaiduMapActivity activity = open(new Intent());
        ((Toolbar) activity.findViewById(R.id.tb_toolbar)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
