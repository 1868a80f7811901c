/*
 * Opens a platform date picker dialog from a builder-configured object and hands the chosen day to
 * a listener. show creates a DialogFragment that holds a plain reference back to this picker. When
 * the user confirms, the fragment calls onDateSet, which builds a midnight Date and passes it to
 * the listener.
 */
package com.jalvaza.lewan.lib.common.view.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框：以 initialDate 为初值显示系统日期选择器，用户确定后把所选日期（当天 0 点）交给监听器。
 * 用 Builder 创建：new SlideDateTimePicker.Builder(fm).setListener(l).setInitialDate(d).build()，再 show()。
 */
public class SlideDateTimePicker {

    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private DateDialogFragment fragment;

    private SlideDateTimePicker(Builder builder) {
        this.fragmentManager = builder.fragmentManager;
        this.listener = builder.listener;
        // A missing initial date becomes the current time when build runs.
        this.initialDate = builder.initialDate != null ? builder.initialDate : new Date();
    }

    public void show() {
        // The listener is checked at show time, not in build.
        if (listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        fragment = new DateDialogFragment();
        // The back reference lives only in this field, not in fragment arguments, so a fragment
        // recreated by the system has a null picker.
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    public void dismiss() {
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
        // The reference is dropped even when the fragment was never added.
        fragment = null;
    }

    void onDateSet(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so the resulting Date is local midnight of the chosen
        // day. The month is zero-based, as DatePicker supplies it.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        listener.onDateTimeSet(calendar.getTime());
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;

        public Builder(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * 承载系统日期选择器的对话框。
     */
    public static class DateDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A recreated fragment has no picker to report to, so it turns off dialog mode and
            // dismisses itself instead of showing an orphan picker.
            if (picker == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            Calendar calendar = Calendar.getInstance();
            // Seeds the dialog's year, month and day from the initial date; the time of day is not
            // shown.
            calendar.setTime(picker.initialDate);
            return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Delivery is skipped if the picker reference has been lost.
                    if (picker != null) {
                        picker.onDateSet(year, month, dayOfMonth);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }
}
