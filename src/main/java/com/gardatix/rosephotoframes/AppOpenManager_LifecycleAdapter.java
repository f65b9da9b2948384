/*
 * Passes process lifecycle events on to the AppOpenManager it holds as owner. In callMethods only
 * ON_START has any effect: it becomes a call to the owner's onStart, and every other event returns
 * without doing anything.
 */
package com.gardatix.rosephotoframes;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager owner;

    AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Any call flagged onAny is dropped before dispatch; only ON_START reaches the owner.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START) {
            // With no logger, the call goes straight through. With a logger, onStart runs only if
            // the logger approves the name onStart with call type 1.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.owner.onStart();
                return;
            }
            return;
        }
    }
}
