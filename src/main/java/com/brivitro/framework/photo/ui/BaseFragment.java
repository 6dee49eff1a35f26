/*
 * Template for the picker's fragments. onCreateView fetches the host activity and the shared view
 * model, inflates the layout named by initContentView and returns the root. Subclasses must supply
 * initContentView and initView and may override the other hooks, which do nothing by default.
 * addFragment stacks a new fragment so that Back removes it.
 */
package com.brivitro.framework.photo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

/**
 * Base of the picker's fragments. The view model belongs to the host activity, so every fragment
 * shares one PhotoSelectVM. The hooks run in order: initParams, initView, initObservable, initDta.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRoot;
    protected FragmentActivity activity;
    protected PhotoSelectVM viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity and viewModel are set, and mRoot inflated, before any hook runs, so every hook
        // may use all three.
        activity = getActivity();
        viewModel = ViewModelProviders.of(activity).get(PhotoSelectVM.class);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(initContentView(), container, false);
        initParams();
        initView();
        initObservable();
        initDta();
        return mRoot;
    }

    protected abstract int initContentView();

    protected void initParams() {
    }

    protected abstract void initView();

    protected void initObservable() {
    }

    protected void initDta() {
    }

    /**
     * Adds the fragment above the current one in the activity's container, on the back stack.
     */
    protected void addFragment(int containerId, Fragment fragment) {
        // add, not replace, keeps the lower fragment's view alive underneath. addToBackStack(null)
        // lets Back pop this transaction and show that fragment again.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
