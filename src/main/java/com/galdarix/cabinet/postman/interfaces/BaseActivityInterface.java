package com.galdarix.cabinet.postman.interfaces;

/**
 * 描述：activity的流程接口
 **/
public interface BaseActivityInterface {
        /**
         * 初始化view
         */
        void initView();

        /**
         * 初始化数据
         */
        void initData();

}
