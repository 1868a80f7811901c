/*
 * Shows the SDK configuration values in a fixed-size dialog. initViews reads the config bean from
 * SdkInitializer, masks the app id and unique key, and fills the text views. It also ties a
 * checkbox to the SDK debug flag and wires a button that copies every value to the clipboard as
 * KEY=value lines. The copy handler reads the appId and uniqueKey fields, so it copies the masked
 * forms that initViews stored there. With no config bean, the dialog dismisses itself and shows a
 * toast instead.
 */
package com.jalvaza.sdk.mvp.view.config;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class ConfigDialog extends BaseDialogNewView<BasePresenter> implements BaseView {
    /**
     * Read once in initViews; the copy handler reads cid, channel and version from it at click
     * time.
     */
    LewanConfigBean config;
    /**
     * After initViews this holds the masked app id, or the raw value when it is shorter than 7
     * characters.
     */
    String appId = null;
    String uniqueKey = null;

    public static ConfigDialog newInstance() {
        return new ConfigDialog();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_config"), null);

        initViews(contentView);

        return contentView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Sizes the dialog from the two named dimension resources and passes false to
        // setmCanceledOnTouchOutside.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_300").setmCanceledOnTouchOutside(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    private void initViews(View view) {
        getTitleBarLayout(view, "配置参数", this);

        config = SdkInitializer.getInstance().getLewanConfig();

        if (config != null) {
            TextView tvAppid = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_appid"));

            appId = config.getAppid();
            // Values of at least 7 characters get six middle characters replaced by asterisks,
            // keeping their length; the length check matters because mid - 3 is negative below 7.
            if (!TextUtils.isEmpty(appId) && appId.length() >= 7) {
                int length = appId.length();
                // Characters from mid - 3 to mid + 2 are replaced. For "abcdefghij" (length 10)
                // mid is 4, giving "a******hij"; at length 7 only the last character survives.
                int mid = (length - 1) / 2;
                appId = appId.substring(0, mid - 3) + "******" + appId.substring(mid + 3, length);
            }

            tvAppid.setText(appId);
            TextView tvUniquekey = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_uniquekey"));

            uniqueKey = config.getUniquekey();
            if (!TextUtils.isEmpty(uniqueKey) && uniqueKey.length() >= 7) {
                int length = uniqueKey.length();
                int mid = (length - 1) / 2;
                // Same masking as the app id: a 12-character key gives mid 5, keeping 2 leading
                // and 4 trailing characters.
                uniqueKey =  uniqueKey.substring(0, mid - 3) + "******" + uniqueKey.substring(mid + 3, length);
            }

            tvUniquekey.setText(uniqueKey);

            TextView tvCid = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_cid"));
            tvCid.setText(config.getCid());

            TextView tvChannelId = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_channel"));
            tvChannelId.setText(config.getChannelId());

            TextView tvVersion = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_version"));
            tvVersion.setText(config.getSdkVersonName());

            CheckBox ckIsDebug = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "ck_is_debug"));
            // The checkbox starts from the SDK debug flag and writes each toggle straight back to
            // it, so the change is SDK-wide.
            ckIsDebug.setChecked(LewanSDK.getInstance().isDebug());
            ckIsDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    LewanSDK.getInstance().setDebug(isChecked);
                }
            });

            View copyView = view.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_copy"));
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appId = ConfigDialog.this.appId;
                    String uniquKey = ConfigDialog.this.uniqueKey;
                    String cid = ConfigDialog.this.config.getCid();
                    String cahnnelId = ConfigDialog.this.config.getChannelId();
                    String version = ConfigDialog.this.config.getSdkVersonName();
                    // Five KEY=value lines separated by newlines with no trailing newline; a null
                    // value is appended as the text "null".
                    StringBuilder builder=new StringBuilder();
                    builder.append("LEWAN_APPID=").
                            append(appId).append("\n").
                            append("LEWAN_UNIQUEKEY=").
                            append(uniquKey).append("\n").
                            append("LEWAN_CID=").
                            append(cid).append("\n").
                            append("LEWAN_CHANNEL=").
                            append(cahnnelId).append("\n").
                            append("LEWAN_VERSION=").
                            append(version);

                    //复制到剪切板
                    AppUtil.copyToClipboard(getActivity(),builder.toString());

                    ToastUtil.show_short(getActivity(), "复制成功！");
                }
            });
        } else {
            // 关闭界面
            dismissAllowingStateLoss();
            // Reached when SdkInitializer has no config bean; dismissAllowingStateLoss does not
            // throw after state is saved, and the toast reports the failure.
            ToastUtil.show_long(getActivity(), "获取配置参数异常！");
        }
    }
}
