package com.jalvaza.sdk.mvp.view.pay.recordinterface;

import com.jalvaza.sdk.mvp.view.BaseView;

/**
 * 多页签弹窗（充值记录、礼包、主页、活动）的界面，由 PayRecordPresenter 驱动页签
 */
public interface IPayRecordDialogView extends BaseView {
}
