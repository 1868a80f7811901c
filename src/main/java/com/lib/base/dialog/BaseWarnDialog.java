/*
 * Confirmation dialog whose message and button labels come from strings stored in the fragment
 * arguments at creation. createContentView inflates the layout and binds it, including the shared
 * title bar. Each button notifies an optional WarnDialogListener and then dismisses the dialog
 * through DialogManager. The width comes from a dimension resource and the height wraps the
 * content.
 */
package com.lib.base.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.lib.base.mvp.BasePresenter2;
import com.test.lewan.libbase2project.R;

public class BaseWarnDialog extends BaseDialogView {

    /**
     * Optional; both buttons check for null before calling it.
     */
    private WarnDialogListener listener;

    /**
     * Elements are, in order, message, confirm label and cancel label; bindContent decides by
     * their count which of them are applied.
     */
    public static BaseWarnDialog newInstance(String... elements){
        Bundle bundle = new Bundle();
        bundle.putStringArray("warndialogElement",elements);
        BaseWarnDialog warnDialog = new BaseWarnDialog();
        warnDialog.setArguments(bundle);
        return warnDialog;
    }

    @Nullable
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jalvaza_lewan_sdk_dialog_base_warn, null);
        bindContent(root);
        return root;
    }

    private void bindContent(View rootView){
        // Passing this makes the title bar's left click dismiss this dialog through DialogManager.
        setupTitleBar(rootView,getString(R.string.str_game_backup_title),this);
        Bundle bundle = getArguments();
        String[] content = null;
        if( bundle != null ){
            content = bundle.getStringArray("warndialogElement");
        }
        TextView tvWarnContent = (TextView)rootView.findViewById(R.id.tv_warn_content);
        TextView tvWarnEnSure = (TextView)rootView.findViewById(R.id.tv_warn_enSure);
        TextView tvWarnCancel = (TextView)rootView.findViewById(R.id.tv_warn_cancel);
        // One element sets only the message, and the buttons keep their layout text; counts other
        // than 1 to 3 set no text.
        if(1 == content.length)
            tvWarnContent.setText(content[0]);
        if(2 == content.length) {
            tvWarnContent.setText(content[0]);
            tvWarnEnSure.setText(content[1]);
            // With two elements the confirm button receives its text and cancel is hidden, leaving only
            // confirm.
            tvWarnCancel.setVisibility(View.GONE);
        }
        // Three elements set the message and both button labels, and both buttons stay visible.
        if(3 == content.length){
            tvWarnContent.setText(content[0]);
            tvWarnEnSure.setText(content[1]);
            tvWarnCancel.setText(content[2]);
        }
        tvWarnEnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before dismissal, which also removes this dialog from
                // the DialogManager stack.
                if( listener != null )
                    listener.onConfirm();
                DialogManager.getInstance().dismiss(BaseWarnDialog.this);
            }
        });
        tvWarnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null )
                    listener.onCancel();
                DialogManager.getInstance().dismiss(BaseWarnDialog.this);
            }
        });
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new BasePresenter2(activity);
    }

    @Override
    protected DialogParams createParams() {
        // dp_310 becomes the pixel width; the height is WRAP_CONTENT.
        return createSizedParams(R.dimen.dp_310, R.dimen.dp_205);
    }

    @Override
    protected TitleBarLayout findTitleBar(View rootView) {
        // The title bar is set up in bindContent instead.
        return null;
    }

    public void setListener(WarnDialogListener listener) {
        this.listener = listener;
    }

    public interface WarnDialogListener{
        void onConfirm();
        void onCancel();
    }
}
