/*
 * Checks that the application's React Native host, as walked by Start.managers, yields exactly two
 * view managers named RCTMap and RctIM with the expected classes. Because managers also creates
 * native modules, the package must hold a SystemHelperModule afterwards.
 */
package com.minofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.Start;
import com.facebook.react.uimanager.ViewManager;
import com.minofen.plugin.MapManager;
import com.minofen.plugin.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void hostRegistersViewManagersAndModule() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        Map<String, ViewManager> managers = Start.managers(application);
        assertEquals(2, managers.size());
        assertTrue(managers.get("RCTMap") instanceof MapManager);
        assertTrue(managers.get("RctIM") instanceof MessageManager);
        // Non-null only because Start.managers called createNativeModules.
        assertNotNull(application.getSystemHelperPackage().getSystemHelperModule());
    }
}
