/*
 * Receives the date chosen in SlideDateTimePicker.
 */
package com.jalvaza.lewan.lib.common.view.datepicker;

import java.util.Date;

/**
 * SlideDateTimePicker 的回调：用户确定日期时调用 onDateTimeSet。
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
