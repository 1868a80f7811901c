/*
 * Shows the game detail guide layout as a dialog without a title that closes when the user taps
 * outside it or anywhere on its content.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalvaza.lewan.lib.R;

public class GameDetailGuideFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Factory attaching an empty arguments bundle.
     */
    public static GameDetailGuideFragment newInstance() {
        GameDetailGuideFragment fragment = new GameDetailGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same style resource is passed as both arguments.
        setStyle(R.style.GuideDialogStyle, R.style.GuideDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, so it is done
        // right after the dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_detail_guide, container, false);

        // A tap anywhere on the guide view closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }

}
