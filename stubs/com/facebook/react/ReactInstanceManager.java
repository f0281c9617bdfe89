// Stand-in for React Native (com.facebook.react), a JavaScript engine that is not available here:
// it runs no JavaScript. It follows the host lifecycle (the resumed host gives its back handler,
// a pause takes it back), passes every back press straight to that DefaultHardwareBackBtnHandler,
// and drops activity results, as there are no JavaScript modules to receive them.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
    }

    public void onHostPause() {
        mDefaultBackButtonImpl = null;
    }

    /** No JavaScript handles back, so the host's default back runs. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
