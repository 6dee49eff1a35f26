/*
 * Declares two setup steps a fragment implements: binding views from its root view, then loading
 * data.
 */
package com.galdarix.cabinet.postman.interfaces;

import android.view.View;

/**
 *  *     fragment的流程接口
 */
public interface BaseFragmentInterface {
    void initView(View v);
    void initData();
}
