/*
 * Fragment base that returns its host activity when it is a BaseActivity. It also reports resume
 * and pause to JPush with an empty page name.
 */
package com.dallarix.guanyinshan.property.base;

import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

public class BaseFragment extends Fragment {
    public BaseActivity getHostActivity() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }

        // Null means the fragment is not attached or its host is of another type.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onFragmentResume(getContext(), "");
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onFragmentPause(getContext(), "");
    }
}
