/*
 * Bottom-sheet picker for year, month, day, hour and minute that starts at the current moment and
 * keeps year, month and day from passing today. Year and month changes feed the range updaters,
 * which reset the month and day values as well as their bounds. The OK button hands all five
 * values to the listener before closing. The current-date fields are captured once in init, so the
 * upper bounds stay fixed while the dialog lives, and hour and minute keep their full ranges on
 * every date.
 */
package com.norvefen.aichat.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvefen.aichat.R;

import java.util.Calendar;

public class CustomDateFivePickerDialog extends BottomSheetDialog {

    private NumberPicker yearPicker, monthPicker, dayPicker,hour_picker,minute_picker;
    /**
     * Snapshot taken in init, where currentMonth is 1-based (Calendar.MONTH plus one) to match the
     * 1 to 12 month picker.
     */
    private int currentYear, currentMonth, currentDay,currentHour,currentMinute;

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day,int hour,int minute);
    }

    public CustomDateFivePickerDialog(Context context, OnDateSetListener listener) {
        super(context,R.style.My2Dialog);
        init(listener);
    }

    private void init(OnDateSetListener listener) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_datefive_picker, null);
        setContentView(view);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        yearPicker = view.findViewById(R.id.year_picker);
        monthPicker = view.findViewById(R.id.month_picker);
        dayPicker = view.findViewById(R.id.day_picker);
        hour_picker = view.findViewById(R.id.hour_picker);
        minute_picker = view.findViewById(R.id.minute_picker);


        // Scrolling stops at the ends instead of wrapping, so month 12 does not roll over to 1.
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        dayPicker.setWrapSelectorWheel(false);
        hour_picker.setWrapSelectorWheel(false);
        minute_picker.setWrapSelectorWheel(false);

        // 设置年份范围 (1990年 至 当前年)
        yearPicker.setMinValue(1990);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(currentYear);

        // 设置月份
        monthPicker.setValue(currentMonth);

        // 设置日
        dayPicker.setValue(currentDay);

        hour_picker.setMaxValue(23);
        hour_picker.setMinValue(0);
        minute_picker.setMaxValue(59);
        minute_picker.setMinValue(0);

        // 初始化时间的值
        updateHourPicker(currentHour);
        updateMinutePicker(currentMinute);

        // 初始化日的最大值
        updateMonthPicker(currentYear);
        updateDayPicker(currentYear, currentMonth);

        // 设置变化监听
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateMonthPicker(newVal);
            updateDayPicker(newVal, monthPicker.getValue());
        });

        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateDayPicker(yearPicker.getValue(), newVal);
        });

        // 确定按钮
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSet(
                        yearPicker.getValue(),
                        monthPicker.getValue(),
                        dayPicker.getValue(),
                        hour_picker.getValue(),
                        minute_picker.getValue()
                );
            }
            dismiss();
        });

        // 取消按钮
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * In the current year, the month is always reset to currentMonth, so a month chosen in another
     * year is not kept. Other years keep their value within 1 to 12.
     */
    private void updateMonthPicker(int year) {
        if (year == currentYear) {
            // 当前年，月份最大值固定为 currentMonth
            monthPicker.setMaxValue(currentMonth);
            // 将当前显示设置为当前月
            monthPicker.setValue(currentMonth);
            this.monthPicker.setMinValue(1);
            // 确保当前值不超过最大值（防止越界）
            if (monthPicker.getValue() > currentMonth) {
                monthPicker.setValue(currentMonth);
            }
        } else {
            monthPicker.setMinValue(1);
            // 其他年份，正常月份范围 (1-12)
            monthPicker.setMaxValue(12);
        }
    }

/**
 * Finds the last selectable day and moves the selection to it. Example: month 2 of 2000 gives 29
 * and of 2001 gives 28, while the current month gives today's day.
 */
private void updateDayPicker(int year, int month) {
    int maxDay;

    if (year == currentYear && month == currentMonth) {
        // 如果是当前年月，直接用当前日
        maxDay = currentDay;
    } else {
        // 否则计算实际天数
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1); // 月份从0开始
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    dayPicker.setMinValue(1);
    dayPicker.setMaxValue(maxDay);
    // The day always jumps to maxDay, so each year or month change discards the chosen day.
    dayPicker.setValue(maxDay);

    // 防止越界
    if (dayPicker.getValue() > maxDay) {
        dayPicker.setValue(maxDay);
    }
}


    /**
     * This is only called from init, after the 0 to 23 range is already set, so the value is not
     * clamped.
     */
    private void updateHourPicker(int hour) {
        Log.d("updateHourPicker", "------" + hour);
        hour_picker.setValue(hour);
        hour_picker.setMaxValue(23);
        hour_picker.setMinValue(0);
    }

    private void updateMinutePicker(int minute) {
        Log.d("updateMinutePicker", "------" + minute);
        minute_picker.setValue(minute);
        minute_picker.setMaxValue(59);
        minute_picker.setMinValue(0);
    }
}
