/*
 * Test harness that stands up the app's React Native side under Robolectric without a JavaScript
 * runtime. managers asks the application's host for its packages and collects their view managers
 * by name. view creates one of them as the UI manager would and attaches it to an activity. texts
 * flattens a view tree into its shown strings, and idle drains the main looper. The start test
 * chains these over the map and IM views and two activities, reading its inputs from system
 * properties and printing what each screen shows.
 */
package com.facebook.react;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.BaiduMapActivity;
import com.tencent.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start example: does React Native's part under Robolectric, which hosts the Android side.
 * mvn -q test -Dtest=Start -Ditems='[...]' -Dcoordinate='{...}' -DuserId=.. -DagentName=.. -Dphone=..
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Creates the native modules and view managers of the packages that the app's RN host lists. */
    public static Map<String, ViewManager> managers(Context context) {
        // The context's application must implement ReactApplication, or the cast below fails.
        ReactApplicationContext reactContext = new ReactApplicationContext(context.getApplicationContext());
        Map<String, ViewManager> managers = new HashMap<>();
        for (ReactPackage reactPackage : ((ReactApplication) context.getApplicationContext()).getReactNativeHost().getPackages()) {
            // Called for its side effects, such as SystemHelperPackage keeping its module; the
            // returned list is dropped.
            reactPackage.createNativeModules(reactContext);
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                // Keyed by getName(); a later manager with the same name replaces the earlier one.
                managers.put(manager.getName(), manager);
            }
        }
        return managers;
    }

    /** Creates a view as RN's UI manager does, and shows it in the activity. */
    public static View view(Activity activity, ViewManager manager, int tag) {
        // The tag becomes the view's React tag; MapManagerTest passes 7 and expects events
        // addressed to 7.
        View view = manager.createView(tag, new ThemedReactContext(new ReactApplicationContext(activity.getApplicationContext()), activity));
        // -1 is MATCH_PARENT, so the view fills the activity's content.
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    /** The texts that a view shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first with a parent before its children, e.g. a group holding TextViews "a" and
        // "b" yields [a, b].
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, so work posted by an earlier action has
        // happened before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<String, ViewManager> managers = managers(activity);
        ViewManager map = managers.get("RCTMap");
        View mapView = view(activity, map, 1);
        System.out.println("RctIM shows " + texts(view(activity, managers.get("RctIM"), 2)));
        idle();
        // items falls back to an empty JSON array when the property is unset.
        map.receiveCommand(mapView, (Integer) map.getCommandsMap().get("resetData"), new ReadableArray(System.getProperty("items", "[]")));
        idle();
        System.out.println("RCTMap shows " + texts(mapView));
        Intent intent = new Intent().putExtra("type", "onlyMap").putExtra("coordinate", System.getProperty("coordinate"));
        System.out.println("BaiduMapActivity shows " + texts(Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get().getWindow().getDecorView()));
        intent = new Intent();
        // Unset properties become empty strings rather than missing extras.
        for (String extra : new String[]{"userId", "agentName", "phone"}) {
            intent.putExtra(extra, System.getProperty(extra, ""));
        }
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        System.out.println("ChatActivity shows " + texts(chat.getWindow().getDecorView()));
    }
}
