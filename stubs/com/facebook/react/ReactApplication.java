// Stand-in for React Native (com.facebook.react), a JavaScript engine that is not available here:
// the Application that owns the ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
