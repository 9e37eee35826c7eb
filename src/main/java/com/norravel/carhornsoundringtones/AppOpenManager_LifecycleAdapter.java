package com.norravel.carhornsoundringtones;

import androidx.lifecycle.i;
import androidx.lifecycle.n;

public class AppOpenManager_LifecycleAdapter implements androidx.lifecycle.d_2 {
    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.mReceiver = appOpenManager;
    }

    @Override
    public void a(i source, androidx.lifecycle.e_2.b_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == androidx.lifecycle.e_2.b_2.ON_START) {
                if (!hasLogger || logger.a("onStart", 1)) {
                    this.mReceiver.onStart();
                }
            }
        }
    }
}
