// Stand-in for React Native (com.facebook.react), a JavaScript engine that is not available here:
// the type of the native packages an application lists in its ReactNativeHost. With no JavaScript
// engine nothing loads them, so it has no members.
package com.facebook.react;

public interface ReactPackage {
}
