/*
 * Dialog construction helpers for the library's screens. Most entry points start from
 * createBaseDialog, which gives a transparent, dimmed window, or from a new LeWanDialog. They then
 * fill in the title, content and buttons, attach click and back-key handling, and call show() only
 * when the owning activity is not finishing. Click callbacks go to the caller through the nested
 * listener interfaces. The two chooser dialogs also start network tasks and, in the sex picker's
 * case, report back to PersonalSettingActivity.
 */
package com.jalvaza.lewan.lib.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseWebViewActivity;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.UpdateUserInfoTask;
import com.jalvaza.lewan.lib.common.http.request.register.IntRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.jalvaza.lewan.lib.resource.dao.SkyDisk;

import java.util.List;

/**
 * @Description: 弹窗生产类
 */
public final class DialogHelper {

    /**
     * 加载对话框
     */
    public static Dialog createLoadingDialog(Context context) {

        // Builds on the dimmed base dialog and stays cancelable, so the back key or an outside
        // touch closes the loading indicator.
        Dialog dialog = createBaseDialog(context);
        dialog.setContentView(R.layout.jalvaza_lewan_sdk_common_loading_dialog_layout);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Assigns text and listener to two buttons. On API 14 and above the pairs are swapped, so
     * btnOne shows textOther and runs listenerOther, and btnOther gets textOne and listenerOne; on
     * older releases each button keeps its own pair.
     */
    public static final void setupButtonPair(Button btnOne, int textOne, View.OnClickListener listenerOne,
                                             Button btnOther, int textOther, View.OnClickListener listenerOther) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            btnOne.setText(textOther);
            btnOne.setOnClickListener(listenerOther);
            btnOther.setText(textOne);
            btnOther.setOnClickListener(listenerOne);
        } else {
            btnOne.setText(textOne);
            btnOne.setOnClickListener(listenerOne);

            btnOther.setText(textOther);
            btnOther.setOnClickListener(listenerOther);
        }
    }

    /**
     * 显示确认对话框
     */
    public static Dialog showConfirmDialog(final Activity activity, String title, String message, int positiveButtonTitle, int negativeButtonTitle,
                                           final ClickListener positiveListener, final ClickCallback negativeListener, final ShowListener showListener) {

        // -1 is the sentinel for "use the default label": positive falls back to the confirm
        // string and negative to the cancel string.
        final Dialog dialog = createBaseDialog(activity);

        if (positiveButtonTitle == -1) {
            positiveButtonTitle = R.string.dialog_btn_text_confirm;
        }

        if (negativeButtonTitle == -1) {
            negativeButtonTitle = R.string.dialog_btn_text_cancel;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        // The dialog is sized to four fifths of the display width with wrap-content height; on a
        // 1080-pixel-wide display that is 1080 * 4 / 5 = 864 pixels.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(display.getWidth() * 4 / 5,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_common_confirm, null), lay);
        // Not cancelable, so neither the back key nor an outside touch closes it; only the buttons
        // or the key listener below react.
        dialog.setCancelable(false);
        // The title row is made visible only for a non-empty title; otherwise it keeps whatever
        // visibility the layout declares.
        if (!TextUtils.isEmpty(title)) {
            dialog.findViewById(R.id.dialog_title_lay).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }

        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(message);

        // Each button runs the caller's listener, if any, and then always dismisses the dialog, so
        // callers need not dismiss it themselves.
        setupDealButtons(dialog, positiveButtonTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }

                dialog.dismiss();
            }
        }, negativeButtonTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }

                dialog.dismiss();
            }
        });

        // With a negative listener, BACK is consumed, both down and up, and the listener runs
        // once, on the first non-repeated ACTION_DOWN, with a null view. The dialog is not
        // dismissed here. With no negative listener, returning false leaves BACK to the dialog,
        // which ignores it because it is not cancelable.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (negativeListener != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            negativeListener.onClick(null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // showListener is called without a null check, so callers of showConfirmDialog
                // must pass one.
                showListener.onShow(d);
            }
        });

        // The dialog is still returned when the activity is finishing; it is simply never shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Common starting point for the plain dialogs: a transparent style, dismissal on outside
     * touch, and a 50% dim of the window behind it.
     */
    public static final Dialog createBaseDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.Transparent_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.5f; // dialog prev darker
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * The inflated layout must contain both button rows, common_btn_lay with dialog_ok and
     * dialog_cancel, and deal_btn_lay with dialog_deal_ok and dialog_deal_cancel. The API level
     * picks which row is shown, and textOne and listenerOne always go to the "ok" button of that
     * row.
     */
    public static final void setupDealButtons(Dialog dialog, int textOne, View.OnClickListener listenerOne, int textOther,
                                              View.OnClickListener listenerOther) {
        Button btnOne;
        Button btnOther;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialog.findViewById(R.id.common_btn_lay).setVisibility(View.GONE);
            dialog.findViewById(R.id.deal_btn_lay).setVisibility(View.VISIBLE);
            btnOne = (Button) dialog.findViewById(R.id.dialog_deal_ok);
            btnOther = (Button) dialog.findViewById(R.id.dialog_deal_cancel);
        } else {
            dialog.findViewById(R.id.deal_btn_lay).setVisibility(View.GONE);
            dialog.findViewById(R.id.common_btn_lay).setVisibility(View.VISIBLE);
            btnOne = (Button) dialog.findViewById(R.id.dialog_ok);
            btnOther = (Button) dialog.findViewById(R.id.dialog_cancel);
        }

        btnOne.setText(textOne);
        btnOne.setOnClickListener(listenerOne);

        btnOther.setOnClickListener(listenerOther);
        btnOther.setText(textOther);
    }

    /**
     * 显示消息对话框
     */
    public static void showMessageDialog(final Activity activity, String title, int message, final ClickListener clickListener) {
        // Resolves the string resource through the activity and delegates to the String overload.
        showMessageDialog(activity, title, activity.getString(message), clickListener);
    }

    public static void showMessageDialog(final Activity activity, String title, String message, final ClickListener clickListener) {
        // Passes -1 for both button labels and no cancel callback, so the back key is not
        // intercepted for this dialog.
        showLeWanDialog(activity, title, message, -1, -1, clickListener, null);
    }

    public static Dialog showLeWanDialog(final Activity activity, String title, String message, int singleBtn, final ClickListener clickListener) {
        // The dialog is first built with no listeners, then its buttons are replaced by a single
        // one. Because the inner call passes a null cancel callback, its key listener never
        // intercepts BACK.
        Dialog dialog = showLeWanDialog(activity, title, message, -1, -1, null, null);
        if (dialog instanceof LeWanDialog) {
            ((LeWanDialog) dialog).setSingleButton(singleBtn, clickListener);
        }
        return dialog;
    }

    public static Dialog showLeWanDialog(final Activity activity, String title, String message, int singleBtn, final ClickCallback cancelCb) {
        // Same as the ClickListener variant, except that the single button is wired as a cancel
        // button. The back key still does not reach cancelCb, because the key listener was built
        // with a null callback.
        Dialog dialog = showLeWanDialog(activity, title, message, -1, -1, null, null);
        if (dialog instanceof LeWanDialog) {
            ((LeWanDialog) dialog).setSingleCancelButton(singleBtn, cancelCb);
        }
        return dialog;
    }

    /**
     * Back-key handling matches showConfirmDialog: with cb set, the first BACK press calls
     * cb.onClick(null) and the key is consumed without dismissing the dialog.
     */
    public static Dialog showLeWanDialog(final Activity activity, String title, String message, int confirmBtnText, int cancelBtnText, final ClickListener clickListener, final ClickCallback cb) {
        final LeWanDialog dialog = new LeWanDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setDualButtons(confirmBtnText, clickListener, cancelBtnText, cb);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (cb != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            cb.onClick(null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // The dialog is returned even when it is not shown because the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Same flow as the message variant, but a caller-supplied view replaces the text content; the
     * key listener and the conditional show behave the same way.
     */
    public static Dialog showLeWanDialogWithView(final Activity activity, String title, View view, int confirmBtnText, int cancelBtnText, final ClickListener clickListener, final ClickCallback cb) {
        final LeWanDialog dialog = new LeWanDialog(activity);
        dialog.setTitleText(title);
        dialog.setCustomView(view);
        dialog.setDualButtons(confirmBtnText, clickListener, cancelBtnText, cb);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (cb != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            cb.onClick(null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 以指定View为内容区域的对话框
     */
    public static Dialog createDialogWithView(Context context, View view) {
        // The caller's view becomes the whole content, so the dialog is sized and styled only by
        // the base dialog and the view itself.
        Dialog dialog = createBaseDialog(context);
        dialog.setContentView(view);
        return dialog;
    }

    public static Dialog createDialogWithLayout(Context context, int layoutId) {
        Dialog dialog = createBaseDialog(context);
        dialog.setContentView(layoutId);
        return dialog;
    }

    public interface ResultCallback {
        public void onResult(String string);
    }

    public interface ClickListener {
        public void onClick(View arg0);
    }

    /**
     * Has the same method shape as ClickListener. Keeping it a separate type lets the two
     * single-button showLeWanDialog overloads tell a confirm action from a cancel action.
     */
    public interface ClickCallback {
        public void onClick(View arg0);
    }

    public interface ShowListener {
        public void onShow(DialogInterface dialog);
    }

    /**
     * Lists the game's disks as radio buttons. Each button id is the disk's type, which is how the
     * click handler maps the checked button back to a disk. The game must have at least one disk,
     * because the first disk is preselected with get(0).
     */
    public static void showSkyDiskChooser(final Context context, final GameListItemInfo gameInfo) {
        final RadioGroup rgSkydisk = new RadioGroup(context);

        final LeWanDialog mDialog = new LeWanDialog(context);
        mDialog.setSecondTitle(R.string.str_choose_skydisk);
        mDialog.setTitleVisible(false);
        mDialog.setSingleButton(R.string.down_download, new ClickListener() {
            @Override
            public void onClick(View view) {
                List<SkyDisk> list = gameInfo.getDisk();
                // The loop does not stop at the first match, so every disk whose type equals the
                // checked id starts the task, opens a web page and dismisses the dialog.
                for (SkyDisk info : list) {
                    if (rgSkydisk.getCheckedRadioButtonId() == info.getType()) {
                        new UpdateUserInfoTask().execute(gameInfo.getId(), info.getId(), 2);
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        // The page title shows the extraction code when the disk has one, and
                        // otherwise the disk's type name.
                        if (!TextUtils.isEmpty(info.getCode())) {
                            intent.putExtra("extra_title", context.getString(R.string.extracting_code, info.getCode()));
                        } else {
                            intent.putExtra("extra_title",  info.getType_name());
                        }
                        intent.putExtra("extra_url", info.getUrl());
                        context.startActivity(intent);
                        mDialog.dismiss();
                    }
                }
            }
        });

        // Each radio row is 35dp high, converted to pixels for the current density.
        int height = DensityUtil.dip2px(context, 35);
        for (SkyDisk info : gameInfo.getDisk()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            RadioButton button = new RadioButton(context);
            button.setId(info.getType());
            button.setText(info.getType_name());
            button.setTextColor(Color.BLACK);
            button.setButtonDrawable(R.drawable.lewan_radiobutton_blue_selector);
            button.setGravity(Gravity.CENTER_VERTICAL);
            rgSkydisk.addView(button, layoutParams);
        }
        rgSkydisk.setOrientation(RadioGroup.VERTICAL);
        // Preselects the first disk, so a choice is always checked when the download button is
        // pressed.
        rgSkydisk.check(gameInfo.getDisk().get(0).getType());
        mDialog.addCustomView(rgSkydisk, null);
        mDialog.show();
    }

    /**
     * Offers two options that send 1 (tv_boy) or 0 (tv_girl). Each tap dismisses the dialog,
     * starts the shared request, and updates the activity's label right away, before any server
     * reply. The request callbacks then show a message and reload the activity's data.
     */
    public static Dialog showSexSelectDialog(final PersonalSettingActivity activity) {
        final LeWanDialog dialog = new LeWanDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_select_sex, null);
        TextView boyText = (TextView) view.findViewById(R.id.tv_boy);
        TextView girlText = (TextView) view.findViewById(R.id.tv_girl);
        final IntRequest request = new IntRequest();
        boyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                request.execute(1);
                activity.setSexText(1);
            }
        });
        girlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                request.execute(0);
                activity.setSexText(0);
            }
        });
        request.setListener(new LoadCallback() {
            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onPreLoad(int taskId) {

            }

            @Override
            public void onSuccessLoad(int taskId, Object object) {
                // The server message is shown only for this request's own task id with a non-null
                // result, but requestData runs on every success.
                if (object != null && taskId == request.getTaskId()) {
                    BaseResponse response = (BaseResponse) object;
                    ToastUtil2.showToast(activity, response.getMessage());
                }
                activity.requestData();
            }

            @Override
            public void onFailLoad(int taskId, int statusCode, String error) {
                // On failure the error text is shown and data is reloaded, so the label set
                // optimistically on tap is replaced by the server's state. An exception reloads
                // silently.
                ToastUtil2.showToast(activity, error);
                activity.requestData();
            }

            @Override
            public void onExceptionLoad(int taskId, Exception e) {
                activity.requestData();
            }
        });
        // The title and standard buttons are hidden, so the only way to choose is to tap one of
        // the two options.
        dialog.setTitleVisible(false);
        dialog.hideButtons();
        dialog.addCustomView(view, null);
        dialog.show();
        return dialog;
    }
}
