/*
 * Dialog shown at 84% of screen width and height with check_upversion_clone_dialog as its content,
 * and an outside touch does not close it. Confirm dismisses it and opens UpdateDialog through the
 * same fragment manager, while cancelling it, for example with back, finishes the host activity.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

public class FullVersionDialog extends CustomViewDialogFragment {


    public static FullVersionDialog newInstance() {
        Bundle args = new Bundle();
        FullVersionDialog fragment = new FullVersionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.check_upversion_clone_dialog, null);
    }

    @Override
    protected void setupView(View contentView) {
        // These flags are read in onActivityCreated, which runs after setupView, so the size
        // applies on first display.
        setUseScreenWidth(true);
        setUseScreenHeight(true);
        // This runs after onCreateView's setDimAmount has turned outside-touch cancelling on, so
        // false is the final value.
        setCancelOnTouchOutside(false);
        TextView confirmTextView = (TextView) contentView.findViewById(R.id.download_confirm);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UpdateDialog.newInstance().showInManager(getFragmentManager());
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel fires on back or cancel() but not on dismiss(), so the confirm path leaves the
        // activity open.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
