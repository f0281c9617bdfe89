// Stand-in for React Native (com.facebook.react), a JavaScript engine that is not available here:
// the back handler a host screen gives ReactInstanceManager.onHostResume. With no JavaScript side
// to consume back presses, ReactInstanceManager.onBackPressed always hands them to it.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
