/*
 * Forwards process lifecycle events to an AppHelper. ON_START calls onAppDidEnterForeground and
 * ON_STOP calls onAppDidEnterBackground. Every other event, and the onAny pass, is ignored.
 */
package com.torraro.retail.helpers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppHelper_LifecycleAdapter implements GeneratedAdapter {
    final AppHelper mReceiver;

    AppHelper_LifecycleAdapter(AppHelper receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the handler always runs. With a logger, it runs only if the logger
            // approves a call by this method name.
            if (!hasLogger || logger.approveCall("onAppDidEnterForeground", 1)) {
                mReceiver.onAppDidEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppDidEnterBackground", 1)) {
                mReceiver.onAppDidEnterBackground();
            }
            return;
        }
    }
}
