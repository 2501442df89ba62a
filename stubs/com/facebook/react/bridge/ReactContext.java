// Stand-in for React Native's ReactContext. There is no JS engine: each call on a JS module is
// printed, and kept in SENT, as what JS would receive.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {
    public static final List<String> SENT = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return (Activity) getBaseContext();
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            String call = jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args);
            System.out.println(call);
            SENT.add(call);
            return null;
        }));
    }
}
