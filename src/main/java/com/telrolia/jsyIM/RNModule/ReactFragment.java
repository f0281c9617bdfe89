/*
 * Hosts one React Native component, named in the fragment arguments, in a ReactRootView. The view
 * is mounted on the app's shared ReactInstanceManager each time it is created and unmounted when
 * it is destroyed. Instances come from Builder, because onCreateView reads the component name from
 * the arguments.
 */
package com.telrolia.jsyIM.RNModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.telrolia.jsyIM.application.BaseApplication;

/**
 * 显示一个 React Native 组件的 Fragment。宿主页面（FragmentTabs）负责 ReactInstanceManager 的
 * onHostResume/onHostPause 与返回键。
 */
public class ReactFragment extends Fragment {

    private static final String ARG_COMPONENT_NAME = "arg_component_name";

    private ReactRootView mReactRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's Application must be a BaseApplication or the cast fails; every fragment
        // mounts on that application's single host.
        mReactRootView = new ReactRootView(getActivity());
        mReactRootView.startReactApplication(
                ((BaseApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager(),
                getArguments().getString(ARG_COMPONENT_NAME), null);
        return mReactRootView;
    }

    @Override
    public void onDestroyView() {
        // Unmounted before super so the React root is released together with this view; the next
        // onCreateView mounts a fresh one.
        mReactRootView.unmountReactApplication();
        super.onDestroyView();
    }

    public static class Builder {
        private final String mComponentName;

        public Builder(String componentName) {
            mComponentName = componentName;
        }

        public ReactFragment build() {
            ReactFragment fragment = new ReactFragment();
            Bundle args = new Bundle();
            args.putString(ARG_COMPONENT_NAME, mComponentName);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
