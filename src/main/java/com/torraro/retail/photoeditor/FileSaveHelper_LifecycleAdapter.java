/*
 * Routes lifecycle events from the owner to FileSaveHelper. It ignores the on-any pass and calls
 * release only for ON_DESTROY, and when a logger is present its approval prevents release running
 * twice for the same event.
 */
package com.torraro.retail.photoeditor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FileSaveHelper_LifecycleAdapter implements GeneratedAdapter {
    final FileSaveHelper mReceiver;

    FileSaveHelper_LifecycleAdapter(FileSaveHelper mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("release", 1)) {
                mReceiver.release();
            }
        }
    }
}
