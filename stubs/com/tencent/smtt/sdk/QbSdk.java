// Stand-in for the Tencent X5 browser engine SDK (com.tencent.smtt), which is not available here:
// there is no X5 core to load, so the setup reports at once that the core step is over and that the
// X5 web view did not load (pages use the system WebView).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
