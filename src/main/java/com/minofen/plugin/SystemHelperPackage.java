/*
 * Supplies React Native with one native module and two view managers. createNativeModules builds a
 * new SystemHelperModule for the given context and keeps it. getSystemHelperModule returns null
 * until React Native has called it, and afterwards the most recent module.
 */
package com.minofen.plugin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers SystemHelperModule and the "RCTMap" and "RctIM" view managers.
 */
public class SystemHelperPackage implements ReactPackage {
    private SystemHelperModule systemHelperModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Replaces any module kept from an earlier context.
        systemHelperModule = new SystemHelperModule(reactContext);
        return Arrays.asList(systemHelperModule);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new MapManager(), new MessageManager());
    }

    public SystemHelperModule getSystemHelperModule() {
        return systemHelperModule;
    }
}
