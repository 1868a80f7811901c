/*
 * Single-boolean event object whose value is fixed at construction, with no setter.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 通过 RxBus 发出的事件：是否已经有了支付结果（成功、失败或处理中），支付中心据此决定关闭时是否回调取消
 */
public class HasPayOperationBean {

    private boolean hasPayOperationBean;

    public HasPayOperationBean(boolean hasPayOperationBean) {
        this.hasPayOperationBean = hasPayOperationBean;
    }

    public boolean isHasPayOperationBean() {
        return hasPayOperationBean;
    }
}
