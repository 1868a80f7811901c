/*
 * Shows a fixed-size reminder dialog when the player tries to leave the game, and reports the
 * player's choice to an IExitGameListenter. The exit button sends onExitGame and clears the
 * listener before closing. The close icon and the guide button end in dismissAllowingStateLoss,
 * and that method, dismiss and onCancel each report onBackGame. createView inflates the layout and
 * then needs initViews to wire the three buttons.
 */
package com.jalvaza.sdk.mvp.view.quit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 退出游戏的时候，SDK的提醒列表
 */

public class QuitGameDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * Receives the result. Setting it to null is how the exit path stops the dismiss that follows
     * from also reporting onBackGame.
     */
    private IExitGameListenter listener;

    public void setListener(IExitGameListenter listener) {
        this.listener = listener;
    }

    public static QuitGameDialog newInstance(IExitGameListenter listenter){
        QuitGameDialog dialog = new QuitGameDialog();
        dialog.setListener(listenter);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports after the base dismissal. A null listener makes this report a no-op.
        if (listener != null) listener.onBackGame();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null) listener.onBackGame();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onBackGame();
    }

    public void initViews(View view){
        // Uses the three-argument base helper with the localized title and this dialog. The
        // one-argument override further down, which returns null, is not the one used here.
        TitleBarLayout titleBarLayout = getTitleBarLayout(view, getStringResWithId("lewan_dialog_titile_kindly_reminder"), this);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setLeftImage(0);
        view.findViewById(ResourceUtil.getViewId(getActivity(),"iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuitGameDialog.this.dismissAllowingStateLoss();
            }
        });
        view.findViewById(ResourceUtil.getViewId(getActivity(),"tv_game_gl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the companion app is installed, opens its game detail screen by explicit
                // class name, with the resource id from the SDK's initial info as the "id" extra.
                // Otherwise it opens a web page through a VIEW intent.
                if (AppUtil.isLewanInstalled(QuitGameDialog.this.getActivity())) {

                    Intent intent = new Intent();
                    intent.setClassName("com.jalvaza.lewan", "com.jalvaza.lewan.lib.resource.detail.GameDetailActivity");

                    intent.putExtra("id", SdkInitializer.getInstance().getInitialInfo().getResource_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("https://app.example/"));
                    intent.setAction("android.intent.action.VIEW");
                    QuitGameDialog.this.getActivity().startActivity(intent);
                }
                // Runs after either branch, so choosing the guide also reports onBackGame.
                QuitGameDialog.this.dismissAllowingStateLoss();
            }
        });
        view.findViewById(ResourceUtil.getViewId(getActivity(),"tv_game_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets onExitGame only; it is cleared before the dismiss on the next
                // line, so onBackGame is not reported.
                if (listener != null) listener.onExitGame();
                listener = null;
                QuitGameDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name at run time. initViews needs this inflated view to look up
        // the button ids.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"lewan_sdk_quit_game_dialog_layout"), container, false);
        initViews(view);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Size comes from two dimension resources. A tap outside does not close the dialog, so it
        // closes only through its buttons or a cancel.
        BaseDialogParams dialogParams = getExactSizeDialog("lewan_dp_310", "lewan_dp_190");
        dialogParams.setmCanceledOnTouchOutside(false);
        return dialogParams;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

    @Override
    public void fetchData() {

    }
}
