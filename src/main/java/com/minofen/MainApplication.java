/*
 * Hosts the React Native runtime for the Android app and registers a single package,
 * SystemHelperPackage. The package is created once with the application and kept in a field.
 * getSystemHelperPackage therefore returns the same instance the host lists, and through it the
 * module that package created most recently.
 */
package com.minofen;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.minofen.plugin.SystemHelperPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private final SystemHelperPackage systemHelperPackage = new SystemHelperPackage();

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(systemHelperPackage);
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public SystemHelperPackage getSystemHelperPackage() {
        return systemHelperPackage;
    }
}
