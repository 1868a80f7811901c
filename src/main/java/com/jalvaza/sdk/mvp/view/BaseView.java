package com.jalvaza.sdk.mvp.view;

/**
 * MVP 的界面接口：presenter 通过 simpleMethod 按动作码把结果交给界面
 */
public interface BaseView {
    void simpleMethod(int action, Object args);

    void showLoading();

    void hideLoading();
}
