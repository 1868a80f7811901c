/*
 * Builds an AlertDialog in code that holds a DatePicker and a 24-hour TimePicker. The bounds
 * travel as fragment arguments and are parsed again in each onCreateDialog. Both pickers open on
 * the end time. OK rebuilds a Calendar from the two pickers, clamps it, formats it and passes it
 * to the handler if one is set.
 */
package com.jalvaza.sdk.widget.timepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框：在 newInstance 给出的起止时间（yyyy-MM-dd HH:mm）之间选择，确定后以同样格式交给 ResultHandler。
 * 超出范围的时间按边界处理。
 */
public class DatePickerDialog extends DialogFragment {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private static final String KEY_START = "startDate";
    private static final String KEY_END = "endDate";

    private ResultHandler handler;

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * The arguments bundle lets the system recreate the fragment with the same bounds. The handler
     * is a plain field, so it must be set again by the caller.
     */
    public static DatePickerDialog newInstance(String startDate, String endDate) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_START, startDate);
        bundle.putString(KEY_END, endDate);
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setHandler(ResultHandler handler) {
        this.handler = handler;
    }

    /**
     * Null text, or text not matching PATTERN, returns the fallback instead of throwing.
     * SimpleDateFormat is lenient by default, so a field such as minute 75 rolls over rather than
     * failing.
     */
    private static Date parse(String text, Date fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing start falls back to the epoch, and a missing end falls back to the current
        // moment.
        final Date start = parse(args.getString(KEY_START), new Date(0));
        final Date end = parse(args.getString(KEY_END), new Date());

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(getActivity());
        // These limits cover only the date. The time picker has no bounds, which is why the OK
        // handler clamps the full date-time again.
        datePicker.setMinDate(start.getTime());
        datePicker.setMaxDate(end.getTime());
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        now.setTime(end);
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
        content.addView(datePicker);
        content.addView(timePicker);

        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // Seconds are set to 0, but milliseconds keep the current value from
                        // getInstance. Formatting drops them, so the output stays at minute
                        // precision.
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        Date date = picked.getTime();
                        // Example: if end is 18:30 and 20:00 is picked on that same day, the
                        // result is end, formatted as 18:30.
                        if (date.before(start)) {
                            date = start;
                        } else if (date.after(end)) {
                            date = end;
                        }
                        // With no handler set, the choice is dropped silently.
                        if (handler != null) {
                            handler.handle(new SimpleDateFormat(PATTERN, Locale.CHINA).format(date));
                        }
                    }
                })
                .create();
    }
}
