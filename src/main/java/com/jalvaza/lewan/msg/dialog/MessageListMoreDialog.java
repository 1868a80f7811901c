/*
 * A full-screen, undimmed pop-up menu offers two bulk actions for the message list: mark all as
 * read, and delete all. Tapping the root view closes the menu. Each action button opens a
 * confirmation warn dialog instead of acting at once. Only a confirm in that dialog is forwarded
 * to the ActionListener given through setListener. A cancel does nothing.
 */
package com.jalvaza.lewan.msg.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.lewan.msg.R;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.lib.base.dialog.BaseDialogView;
import com.lib.base.dialog.BaseWarnDialog;
import com.lib.base.dialog.DialogParams;
import com.lib.base.mvp.BasePresenter2;

public class MessageListMoreDialog extends BaseDialogView {

    /**
     * Can stay null. Both confirm handlers check it, so confirming without a listener is a no-op.
     */
    private ActionListener listener;

    public static MessageListMoreDialog newInstance() {
        return new MessageListMoreDialog();
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_msg_list_more, null);
        bindClickListeners(view);
        return view;
    }

    private void bindClickListeners(View view) {
        // The root fills the whole full-screen window. A tap anywhere not taken by a clickable
        // child therefore closes the menu.
        view.findViewById(R.id.msgMoreDialogRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.dialogMsgMoreSetAllRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the user confirms, not when the button is tapped. A
                // listener set after the warn dialog opened still receives the action.
                BaseWarnDialog warnDialog = BaseWarnDialog.newInstance("是否全部标记为已读?",
                        "确定", "取消");
                warnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (null != listener) {
                            listener.onSetAllRead();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // `activity` comes from the base class. The two confirmation dialogs use different
                // fragment tags ("BaseWarnDialog1" here, "BaseWarnDialog2" below).
                warnDialog.show(activity.getSupportFragmentManager(), "BaseWarnDialog1");
            }
        });

        view.findViewById(R.id.dialogMsgMoreSetAllDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWarnDialog warnDialog = BaseWarnDialog.newInstance("是否删除全部消息?",
                        "确定", "取消");
                warnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (null != listener) {
                            listener.onDeleteAll();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                warnDialog.show(activity.getSupportFragmentManager(), "BaseWarnDialog2");
            }
        });
    }

    /**
     * Replaces any previous listener. Passing null turns both confirmations into no-ops.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only confirmed actions. The delete action calls onDeleteAll, and the mark-read
     * action calls onSetAllRead.
     */
    public interface ActionListener {
        void onSetAllRead();

        void onDeleteAll();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new BasePresenter2<>(activity);
    }

    @Override
    protected DialogParams createParams() {
        // A dim amount of 0 leaves the screen behind undarkened. Touches outside the dialog area
        // cancel it.
        return new DialogParams().setFullScreen(true).setDimAmount(0.0F).setCanceledOnTouchOutside(true);
    }

    @Override
    protected TitleBarLayout findTitleBar(View contentView) {
        // The dialog has no title bar, so null is returned.
        return null;
    }
}
