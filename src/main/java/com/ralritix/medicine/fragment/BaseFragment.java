/*
 * Declares the one name method that every tab fragment subclass must supply.
 */
package com.ralritix.medicine.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面各个标签页的基类，MainActivity 以 getFragmentName() 作为标签保存各页
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getFragmentName();
}
