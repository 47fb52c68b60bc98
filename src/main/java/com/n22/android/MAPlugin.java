/*
 * Routes every Cordova call to a plug method found by reflection. It creates a new plug instance
 * for each call, so instance fields do not carry over between calls.
 */
package com.n22.android;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 页面调用原生功能的唯一插件（config.xml 中的 MAPlugin）。
 * action 为 "类名.方法名"，类在 com.n22.android.plug 中；第一个参数为 parString。
 * 方法形如 (CallbackContext, Context, String)，私有方法也可调用；在界面线程中执行。
 * 未知的类或方法返回 false，由 Cordova 以 INVALID_ACTION 回调页面。
 */
public class MAPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        final Object plug;
        final Method method;
        try {
            int dot = action.lastIndexOf('.');
            // For example, "MADevice.hideStatus" loads com.n22.android.plug.MADevice and the
            // method hideStatus; with no dot the class name ends in "." and loading fails, so the
            // call returns false.
            Class<?> plugClass = Class.forName("com.n22.android.plug." + action.substring(0, Math.max(dot, 0)));
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones.
            method = plugClass.getDeclaredMethod(action.substring(dot + 1), CallbackContext.class, Context.class, String.class);
            method.setAccessible(true);
            plug = plugClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return false;
        }
        // optString gives "" when there is no first argument.
        final String parString = args.optString(0);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(plug, callbackContext, cordova.getActivity(), parString);
                } catch (InvocationTargetException e) {
                    // getCause unwraps the exception thrown inside the plug method, and its
                    // toString is passed to the page.
                    callbackContext.error(String.valueOf(e.getCause()));
                } catch (IllegalAccessException e) {
                    callbackContext.error(String.valueOf(e));
                }
            }
        });
        return true;
    }
}
