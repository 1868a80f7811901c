/*
 * Builds its texts from a string array kept in the fragment arguments, wires both buttons, and
 * leaves closing to DialogManager. The caller attaches a WarnDialogListener through either of two
 * setters; both write the same field, so the last call wins.
 */
package com.jalvaza.sdk.mvp.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 确认框：提示文字、确认与取消按钮。newInstance 的参数依次为提示文字、确认文字、取消文字，
 * 只给提示文字时按钮保留默认文字。点按钮先回调监听器再关闭。
 */
public class BaseWarnDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * Bundle key under which newInstance stores the strings for createView to read.
     */
    private static final String KEY_ELEMENTS = "warnDialogElements";

    private WarnDialogListener listener;

    /**
     * With no arguments the array is empty, so every text keeps its layout default.
     * newInstance("Quit?", "Yes") sets the content and confirm texts and leaves the cancel text as
     * it is.
     */
    public static BaseWarnDialog newInstance(String... elements) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_ELEMENTS, elements);
        BaseWarnDialog warnDialog = new BaseWarnDialog();
        warnDialog.setArguments(bundle);
        return warnDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "lewan_sdk_dialog_base_warn"), null);
        // Missing arguments give null, which skips all of the text setting below.
        String[] content = getArguments() != null ? getArguments().getStringArray(KEY_ELEMENTS) : null;
        TextView contentView = (TextView) findView(root, "tv_warn_content");
        TextView confirmView = (TextView) findView(root, "tv_warn_enSure");
        TextView cancelView = (TextView) findView(root, "tv_warn_cancel");
        // Each index is guarded by the array length, so a short array fills only the leading
        // views: length 1 sets the content alone.
        if (content != null) {
            if (content.length > 0) {
                contentView.setText(content[0]);
            }
            if (content.length > 1) {
                confirmView.setText(content[1]);
            }
            if (content.length > 2) {
                cancelView.setText(content[2]);
            }
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before removeDialog, while the dialog is still shown and
                // registered. With no listener, the button just closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                DialogManager.getInstance().removeDialog(BaseWarnDialog.this);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                DialogManager.getInstance().removeDialog(BaseWarnDialog.this);
            }
        });
        return root;
    }

    @Override
    public void fetchData() {
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Outside taps are turned off on top of the exact size built from the two dimension
        // resource names.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_190").setmCanceledOnTouchOutside(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Same effect as setListener.
     */
    public void setWarnDialogListener(WarnDialogListener listener) {
        this.listener = listener;
    }

    public void setListener(WarnDialogListener listener) {
        this.listener = listener;
    }

    public interface WarnDialogListener {
        void onConfirm();

        void onCancel();
    }
}
