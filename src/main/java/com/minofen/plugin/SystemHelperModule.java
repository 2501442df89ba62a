/*
 * Native module that JavaScript sees under the name "SystemHelper". Its one extra method pushes an
 * event named "SendMsgToRN", carrying a user id, to JavaScript listeners through the device event
 * emitter.
 */
package com.minofen.plugin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SystemHelperModule extends ReactContextBaseJavaModule {

    public SystemHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SystemHelper";
    }

    /**
     * Tells JS that a message went to userId.
     */
    public void SendMsgToRN(String userId) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("SendMsgToRN", userId);
    }
}
