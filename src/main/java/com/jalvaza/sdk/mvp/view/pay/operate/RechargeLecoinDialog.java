/*
 * Shows a dialog for buying coins: the user picks one of three preset amounts from the SDK initial
 * info or types a custom value. The chosen value is divided by the configured rate and shown in
 * amountText, and the recharge button later reads that text back. initViews wires everything in
 * order. It loads the presets and rate, labels the buttons, shows the tips and balance, attaches
 * the input watcher and the radio listener (which at once checks the default button), reads the
 * pay bean, and then sets the click handler. The click handler writes the amount into the pay bean
 * and opens PayChannelSelectDialog.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.NumberUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.math.BigDecimal;
import java.util.List;

public class RechargeLecoinDialog extends BaseDialogNewView {
    private EditText amountInput;
    private RadioGroup amountGroup;
    /**
     * Id of the preset button that last became checked; emptying the custom input re-checks it so
     * amountText returns to that preset.
     */
    private int checkedId;
    private UserPayBean payBean;
    /**
     * Holds the raw preset string first, then is overwritten with its rate-converted value before
     * being shown.
     */
    private String selectedAmount;
    /**
     * Its displayed text is the only source the recharge click parses for the amount sent on.
     */
    private TextView amountText;
    /**
     * Set only together with the presets from initial info; otherwise it keeps the float default
     * 0.0f.
     */
    private float rate;

    /**
     * 接收参数
     */
    public static RechargeLecoinDialog newInstance(UserPayBean bean) {
        // The bean travels in the fragment arguments under "userPayBean" and is read back in
        // initViews, so it survives fragment recreation.
        RechargeLecoinDialog rechargeLecoinDialog = new RechargeLecoinDialog();
        Bundle args = new Bundle();
        args.putParcelable("userPayBean", bean);
        rechargeLecoinDialog.setArguments(args);
        return rechargeLecoinDialog;
    }

    /**
     * 初始化界面数据
     * @param view
     */
    private void initViews(View view) {
        amountGroup = (RadioGroup) view.findViewById(ResourceUtil.getId(mActivity, "rg_amount_lecoin_recharge"));//快速选择乐币数量
        amountInput = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "edt_amount_lecoin_recharge"));//自定义乐币数量
        TextView buyLecoinButton = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "tv_recharge_lecoin_recharge"));
        TextView amountBalance = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "tv_balance_lecoin_recharge"));
        amountText = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "tv_current_amount_lecoin_recharge"));
        TextView showAmountText = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "tv_recharge_tips_lecoin_recharge"));
        // Placeholder labels used when no initial info is present; the config string is indexed as
        // three comma-separated entries, e.g. "10,50,100" gives amounts[1] = "50".
        String[] amounts = new String[]{"0", "0", "0"};
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (initialInfo != null && !TextUtils.isEmpty(initialInfo.getLb_recharge_amounts())) {
            amounts = initialInfo.getLb_recharge_amounts().split(",");
            rate = initialInfo.getB_rate();
        }
        RadioButton button10 = (RadioButton) view.findViewById(ResourceUtil.getId(mActivity, "rb_10_coin_lecoin_recharge"));
        button10.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_lecoin_num"), amounts[0]));
        RadioButton button50 = (RadioButton) view.findViewById(ResourceUtil.getId(mActivity, "rb_50_coin_lecoin_recharge"));
        button50.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_lecoin_num"), amounts[1]));
        RadioButton button100 = (RadioButton) view.findViewById(ResourceUtil.getId(mActivity, "rb_100_coin_lecoin_recharge"));
        button100.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_lecoin_num"), amounts[2]));

        // Must run after rate is read, because the tips text formats the rate with the "##0.##"
        // pattern.
        showBalanceAndTips(amountBalance, showAmountText);
        listenAmountInput();

        // Registers the radio listener and checks the default button, which fills amountText;
        // payBean is read afterwards but is only used at click time.
        bindAmountOptions(amounts);
        Bundle arguments = getArguments();
        if (arguments != null) {
            payBean = arguments.getParcelable("userPayBean");
        }
        setRechargeClick(buyLecoinButton);
    }

    private void showBalanceAndTips(TextView amountBalance, TextView showAmountText) {
        showAmountText.setText(
                mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_lecoin_recharge_tips"), NumberUtil.formatFloatWithPattern(rate * 1.0f, "##0.##"))
        );
        // The balance comes from the first stored user info matching the saved uid; if none is
        // found, the method returns and the balance view keeps its layout text.
        String uid = SpUtil.getString(mActivity, "key_user_uid");
        List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(uid);
        if (userInfos == null) return;
        if (userInfos.size() == 0) return;
        String balanceCommonFormat = mActivity.getString(ResourceUtil.getResId(mActivity, "string", "lewan_coin_balance"), userInfos.get(0).getAmount());

        // Passes ":" and "个" as the bounds of the part of the balance text to color.
        CharSequence balanceLightFormat = TextHelper.highlightRange(mActivity,
                balanceCommonFormat,
                ResourceUtil.getResId(mActivity, "color", "lewan_base_blue_bg"),
                ":", "个");

        amountBalance.setText(balanceLightFormat);

    }

    /**
     * 监听用户自定义输入框输入
     */
    private void listenAmountInput() {
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field re-checks the last preset, which recomputes amountText from
                // that preset.
                if (TextUtils.isEmpty(s)) {
                    amountGroup.check(checkedId);
                } else {
                    // Typing drops the preset selection; the resulting -1 callback is ignored by
                    // the radio listener, so the typed value owns amountText.
                    if (amountGroup.getCheckedRadioButtonId() != -1) {
                        amountGroup.clearCheck();
                    }
                    double inputAmount;
                    try {
                        inputAmount = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        // Input that cannot be parsed, such as a lone ".", is treated as 0.
                        inputAmount = 0;
                    }
                    // Converts by dividing by the rate, e.g. input 100 with rate 10 shows 10.0.
                    inputAmount = inputAmount / rate;//本地汇率转换
                    amountText.setText(mActivity.getString(ResourceUtil.getResId(
                            mActivity,
                            "string",
                            "lewan_lecoin_amount"), inputAmount)
                    );

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 绑定快速选择事件
     */
    private void bindAmountOptions(final String[] amounts) {
        amountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() reports -1; skipping it keeps a typed custom amount from being
                // overwritten.
                if (checkedId != -1) {//选中状态
                    RadioButton selectButton = (RadioButton) amountGroup.findViewById(checkedId);
                    boolean checked = selectButton.isChecked();
                    if (checked) {//选中
                        RechargeLecoinDialog.this.checkedId = checkedId;
                        // Clearing the custom field makes the selected preset the only active
                        // amount.
                        amountInput.setText("");
                    }
                    if (checkedId == ResourceUtil.getId(mActivity, "rb_10_coin_lecoin_recharge")) {
                        selectedAmount = amounts[0];
                    } else if (checkedId == ResourceUtil.getId(mActivity, "rb_50_coin_lecoin_recharge")) {
                        selectedAmount = amounts[1];
                    } else if (checkedId == ResourceUtil.getId(mActivity, "rb_100_coin_lecoin_recharge")) {
                        selectedAmount = amounts[2];
                    }

                    // Example: preset "50" with rate 10 gives 5.0, stored back as "5.0" and shown.
                    float newLecoinAmount = Float.parseFloat(selectedAmount) / rate;
                    selectedAmount = String.valueOf(newLecoinAmount);
                    amountText.setText(
                            mActivity.getString(ResourceUtil.getResId(
                                    mActivity, "string", "lewan_lecoin_amount"),
                                    RechargeLecoinDialog.this.selectedAmount)
                    );
                }
            }
        });
        // Runs after the listener is set so the default preset immediately fills amountText.
        amountGroup.check(ResourceUtil.getId(mActivity, "rb_50_coin_lecoin_recharge"));// select default
    }

    /**
     * 立即充值事件实现
     * @param rechargeLecoinRecharge
     */
    private void setRechargeClick(TextView rechargeLecoinRecharge) {
        rechargeLecoinRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pay bean from the arguments, there is nothing to attach an amount to,
                // so only a toast is shown.
                if (payBean == null) {
                    ToastUtil.showToast(mActivity, mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_lecoin_recharge_no_payInfo")));
                    return;
                }
                // Drops the last displayed character so the rest can be parsed as a number; if the
                // remainder is not numeric, new BigDecimal throws NumberFormatException, which is
                // reported like a non-positive amount.
                String amountStr = amountText.getText().toString().substring(0, amountText.getText().toString().length() - 1);//截去最后一个字符

                double decimals;
                try {
                    decimals = (Double) NumberUtil.calculateDecimals(0, 2, 1, new BigDecimal(amountStr));
                } catch (NumberFormatException e) {
                    ToastUtil.show_short(mActivity, ResourceUtil.getResId(mActivity, "string", "lewan_no_less_than_zero"));
                    return;
                }

                // Zero or negative amounts are rejected before any channel is offered.
                if (decimals <= 0) {
                    ToastUtil.show_short(mActivity, ResourceUtil.getResId(mActivity, "string", "lewan_no_less_than_zero"));
                    return;
                }

                // The amount is written into the shared pay bean, which is then handed to the
                // channel selection dialog.
                payBean.setAmount(String.valueOf(decimals));
                PayChannelSelectDialog.newInstance(2, payBean).show(mActivity.getFragmentManager(), "PayChannelSelectDialog");
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initViews runs before the view is returned, so every listener
        // is attached before display.
        View view = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_recharge_lecoin"), null);
        initViews(view);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Size comes from the two named dimension resources.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_269");
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View source) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(source, "tbl_account_layout");
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setTitle(getStringResWithId("lewan_lecoin_recharge_title"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left icon steps back through clickBack; the right text closes every dialog
                // via DialogManager.
                clickBack(RechargeLecoinDialog.this);
            }
        });

        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeAll();
            }
        });
        return titleBarLayout;
    }

    /**
     * Nothing to fetch: all data is read synchronously in initViews.
     */
    @Override
    public void fetchData() {
    }
}
