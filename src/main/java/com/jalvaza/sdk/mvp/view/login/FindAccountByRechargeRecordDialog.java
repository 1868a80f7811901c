/*
 * Collects four facts about a past recharge (payment channel, time, order number and amount) and
 * posts them to look up the account they belong to. Child pickers fill the channel and time
 * fields. Their callbacks write the chosen text back into the views, and the channel picker also
 * stores the chosen index in selectedPayIndex. On submit the fields are checked in order and the
 * index is mapped to a code string. The request then goes out through HttpClient: a zero response
 * code opens FindAccountSuccessDialog with the parsed result, and anything else shows a toast.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.pay.operate.PayChannelSelectDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.timepicker.DatePickerDialog;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 通过充值记录找回账号弹窗
 */

public class FindAccountByRechargeRecordDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * These two fields show placeholder text until a picker writes a value, and the submit checks
     * compare against that placeholder to detect "not chosen yet".
     */
    private TextView payTypeView, dateTimeView;
    /**
     * Typed input is read raw on submit, and only emptiness is checked, not format.
     */
    private EditText orderNumberEdit, amountEdit;
    /**
     * 记录用户选取的充值方式对应的index（0,1,2)，为了在“PayChannelSelectDialog“弹出时，标定之前选中的充值方式
     */
    private int selectedPayIndex = -1;


    /**
     * Plain factory with no arguments, so every instance starts with no channel chosen (index -1).
     */
    public static FindAccountByRechargeRecordDialog newInstance() {
        return new FindAccountByRechargeRecordDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The lookup request is made directly in bindSubmitClick, not through this presenter.
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Fixed-size window built from two dimension resource names; an outside touch does not
        // cancel it.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_325")
                .setmCanceledOnTouchOutside(false);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is resolved by name at runtime and inflated with no parent, so window size
        // comes from initWindowParam rather than the layout root.
        View viewContainer = inflater.inflate(
                ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_find_account_recharge_info"), null);
        // initViews must run before the view is returned, because it assigns the fields every
        // click listener reads.
        initViews(viewContainer);
        return viewContainer;
    }

    private void initViews(View viewContainer) {
        getTitleBarLayout(viewContainer, getStringResWithId("lewan_forget_account"), this);
        TextView btnSubmit = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountRechargeSubmit"));
        TextView btnHelpFdbk = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountRechargeHow"));
        payTypeView = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountRechargeType"));
        orderNumberEdit = (EditText) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "et_find_accountRechargeOrderNumber"));
        amountEdit = (EditText) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "et_find_accountRechargeAmount"));
        dateTimeView = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountRechargeDateTime"));
        // 绑定充值方式选择事件
        bindPayTypeClick();
        // 绑定充值时间选择事件
        bindDateClick();
        // 绑定充值记录帮助事件
        bindHelpLink(btnHelpFdbk);
        // 绑定提交按钮事件
        bindSubmitClick(btnSubmit);


    }

    /**
     * Opens a web page in WebDialog, using the help button's own text as the page title.
     */
    private void bindHelpLink(TextView btnHelpFdbk) {
        btnHelpFdbk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkAddr = "https://user.vendor.example/nativeapp/page/rechargerecord";
                WebDialog.newInstance(btnHelpFdbk.getText().toString(), linkAddr,
                        WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName()).show(mActivity.getFragmentManager(),
                        "WebDialog");
            }
        });
    }

    private void bindSubmitClick(TextView btnSubmit) {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are read at click time, so the latest picker results are the
                // ones sent.
                String payTypeStr = payTypeView.getText().toString();
                String dateTimeStr = dateTimeView.getText().toString();
                String orderNumberStr = orderNumberEdit.getText().toString();
                String amountStr = amountEdit.getText().toString();
                // 校验充值方式
                if (getStringResWithId("lewan_recharge_type_select").equals(payTypeStr)) {
                    ToastUtil.showToast(mActivity, getStringResWithId("lewan_recharge_type_name_tips"));
                    return;
                }
                // 校验充值时间
                if (getStringResWithId("lewan_recharge_type_select").equals(dateTimeStr)) {
                    ToastUtil.showToast(mActivity, getStringResWithId("lewan_find_account_select_time_tips"));
                    return;
                }
                // 校验充值订单号
                if (TextUtils.isEmpty(orderNumberStr)) {
                    ToastUtil.showToast(mActivity, getStringResWithId("lewan_recharge_order_number_tips"));
                    return;
                }
                // 校验充值金额
                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtil.showToast(mActivity, getStringResWithId("lewan_find_account_recharge_amount_tips"));
                    return;
                }

                // 根据用户选择的支付方式，取得相应代码
                String pTypeCode = "";
                // Maps the remembered index to a fixed code string. For example, choosing the
                // entry whose ownIndex is 1 sends pay_type "11". An index outside 0..2, such as
                // the initial -1, leaves the code empty, and it is still sent.
                switch (selectedPayIndex) {
                    case 0:
                        pTypeCode = "39";
                        break;
                    case 1:
                        pTypeCode = "11";
                        break;
                    case 2:
                        pTypeCode = "36";
                        break;
                }
                // 联网获取账号信息
                HttpParams paramMap = new HttpParams();
                paramMap.put("pay_type", pTypeCode);
                paramMap.put("recharge_time", dateTimeStr);
                paramMap.put("order_id", orderNumberStr);
                paramMap.put("amount", amountStr);

                // The request is tagged with this dialog's tag, and the URL comes from SdkConfig.
                HttpClient.getInstance().post(getTag(), SdkConfig.getRecordSearchAccountUrl(), paramMap, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An empty body gets a generic toast instead of a parse attempt.
                        if (!TextUtils.isEmpty(s)) {
                            // The body is parsed into CodeBean, where code 0 means success; its
                            // data field is itself JSON text, parsed a second time into
                            // FindAccountResult.
                            CodeBean beanCode = JSON.parseObject(s, CodeBean.class);
                            if (beanCode.getCode() == 0) {
                                FindAccountResult findResult = JSON.parseObject(beanCode.getData(), FindAccountResult.class);
                                // 弹出找回账号成功对话框
                                FindAccountSuccessDialog.newInstance(findResult).show(mActivity.getFragmentManager(), "FindAccountSuccessDialog");
                            } else {
                                // A nonzero code shows the server-supplied message as-is.
                                ToastUtil.showToast(mActivity, beanCode.getMessage());
                            }
                        } else {
                            ToastUtil.showToast(mActivity, "服务器返回信息异常");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base handler runs first, then the exception message is shown.
                        super.onError(call, response, e);
                        ToastUtil.showToast(mActivity, e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 绑定充值时间
     */
    private void bindDateClick() {
        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker range runs from a fixed start string up to the current time,
                // formatted as "yyyy-MM-dd HH:mm". The chosen string is stored verbatim and later
                // sent as recharge_time.
                DatePickerDialog dateDialog = DatePickerDialog.newInstance("2018-01-01 00:00",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                dateDialog.setHandler(new DatePickerDialog.ResultHandler() {
                    @Override
                    public void handle(String s) {
                        dateTimeView.setText(s);
                        // The colour change marks a real value, as opposed to the placeholder.
                        dateTimeView.setTextColor(getColorResWithId("lewan_color_2e2e2e"));
                    }
                });
                dateDialog.show(mActivity.getFragmentManager(), "DatePickerDialog");
            }
        });
    }

    /**
     * 绑定充值方式选择
     */
    private void bindPayTypeClick() {
        payTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened with mode 1 and no pay bean.
                PayChannelSelectDialog channelSelectDialog = PayChannelSelectDialog.newInstance(1, (UserPayBean) null);
                // The previous index is passed in so the list can mark the earlier choice when
                // reopened.
                channelSelectDialog.setSelectListener(selectedPayIndex, new PayChannelSelectDialog.OnPayWaySelectedListener() {
                    @Override
                    public void onPayWaySelected(PayWayInfo info) {
                        if (info != null) {
                            payTypeView.setText(info.name);
                            // 记录当前选择的index
                            selectedPayIndex = info.ownIndex;
                            payTypeView.setTextColor(getColorResWithId("lewan_color_2e2e2e"));
                        } else {
                            // A null selection leaves both the field and the index unchanged.
                            ToastUtil.showToast(mActivity, "选取支付方式失败");
                        }
                    }
                });
                channelSelectDialog.show(mActivity.getFragmentManager(), "PayChannelSelectDialogContainer");
            }
        });
    }

    /**
     * Nothing is loaded up front; all work is driven by clicks.
     */
    @Override
    public void fetchData() {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View root_view) {
        // initViews uses the three-argument title bar overload, so this one-argument override is
        // not relied on here.
        return null;
    }

}
