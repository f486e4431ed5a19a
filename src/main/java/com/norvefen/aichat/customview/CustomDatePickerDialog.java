/*
 * Bottom-sheet dialog with three NumberPickers for year, month and day, limited to dates from 1
 * January 1900 to today. The initial date is clamped into that range. Every change of year or
 * month reruns updateMonthPicker and then updateDayPicker, so the month and day ranges follow the
 * chosen year and month. OK passes the year, the 1-based month and the day to the listener and
 * closes; Cancel only closes.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvefen.aichat.R;

import java.util.Calendar;

/**
 * 年月日选择底部弹窗（出生日期）。月份按 1-12 传入和回调，日期不能晚于今天。
 */
public class CustomDatePickerDialog extends BottomSheetDialog {

    private static final int MIN_YEAR = 1900;

    private NumberPicker yearPicker, monthPicker, dayPicker;
    /**
     * Today's date as captured in init; every upper limit is computed from these values, not from
     * the clock at the time of selection.
     */
    private int currentYear, currentMonth, currentDay;

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    /**
     * @param month 1-12
     */
    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, R.style.My2Dialog);
        init(listener, year, month, day);
    }

    /** Opens on today's date. */
    public CustomDatePickerDialog(Context context, OnDateSetListener listener) {
        super(context, R.style.My2Dialog);
        Calendar today = Calendar.getInstance();
        init(listener, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private void init(OnDateSetListener listener, int year, int month, int day) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null);
        setContentView(view);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        yearPicker = view.findViewById(R.id.year_picker);
        monthPicker = view.findViewById(R.id.month_picker);
        dayPicker = view.findViewById(R.id.day_picker);
        // With wrapping off, scrolling past the maximum does not jump back to the minimum, so
        // month 12 never rolls over to 1.
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        dayPicker.setWrapSelectorWheel(false);

        // 初始值限制在 MIN_YEAR-01-01 到今天之间
        int initYear = Math.max(MIN_YEAR, Math.min(year, currentYear));
        // Example: a year of 1850 starts at 1900, and a future year starts at the current year.
        // Month and day are then clamped by the two update methods.
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(initYear);
        updateMonthPicker(initYear, month);
        updateDayPicker(initYear, monthPicker.getValue(), day);

        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The month is updated first so the day range is built from the already clamped month.
            // Example: switching to the current year while December is picked first lowers the
            // month to the current month, then bounds the days to today.
            updateMonthPicker(newVal, monthPicker.getValue());
            updateDayPicker(newVal, monthPicker.getValue(), dayPicker.getValue());
        });
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                updateDayPicker(yearPicker.getValue(), newVal, dayPicker.getValue()));

        // 确定按钮
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSet(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            }
            dismiss();
        });
        // 取消按钮
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 当前年份只能选到本月，所选月份超出范围时取最近的有效值。
     */
    private void updateMonthPicker(int year, int month) {
        int maxMonth = year == currentYear ? currentMonth : 12;
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(maxMonth);
        // Example: in the current year during May, a requested month of 9 becomes 5 and a month of
        // 0 becomes 1.
        monthPicker.setValue(Math.max(1, Math.min(month, maxMonth)));
    }

    /**
     * 日的范围是该月的实际天数，当前年月只能选到今天。
     */
    private void updateDayPicker(int year, int month, int day) {
        int maxDay;
        if (year == currentYear && month == currentMonth) {
            maxDay = currentDay;
        } else {
            Calendar calendar = Calendar.getInstance();
            // Setting day 1 keeps the calendar inside the requested month before its length is
            // read; February of a leap year then reports 29 days.
            calendar.set(year, month - 1, 1); // 月份从0开始
            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        dayPicker.setMinValue(1);
        // Shrinking the maximum can leave the old day out of range, so the value is clamped again:
        // day 31 moved to a 30-day month becomes 30.
        dayPicker.setMaxValue(maxDay);
        dayPicker.setValue(Math.max(1, Math.min(day, maxDay)));
    }
}
