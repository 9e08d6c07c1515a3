/*
 * Builds a bottom dialog of five NumberPicker columns (year, month, day, hour and minute) and
 * returns the chosen time as a formatted string through ResultHandler. The constructor parses both
 * bounds strictly and builds the dialog only when start is not after end. canAccess records that
 * result, and each public method returns early without it. Any value change, and each step of
 * show, runs limitRange, which rebuilds the ranges of month through minute from the values of the
 * columns before them.
 */
package com.hm.moveztian.wegits;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.UtilityTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择弹窗（底部）：年、月、日、时、分，只能选 startDate 到 endDate 之间的时间。
 * 在范围两端的年、月、日、时，后面各列的可选值随之收窄，例如开始于 2019-03-15 时，
 * 选 2019 年只能选 3 月以后，选 2019 年 3 月只能选 15 日以后。
 * 日期格式都是 "yyyy-MM-dd HH:mm"；开始时间晚于结束时间或格式不对时不弹出。
 */
public class CustomDatePicker {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Context context;
    private ResultHandler handler;
    /**
     * False whenever the dialog was not built; the picker fields are then null, which is why each
     * public method checks this flag first.
     */
    private boolean canAccess = false;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();

    private Dialog datePickerDialog;
    private NumberPicker year, month, day, hour, minute;
    private View hourUnit, minuteUnit;

    /**
     * 选定后的回调，time 为 "yyyy-MM-dd HH:mm"
     */
    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // A null date makes parse throw NullPointerException, which is caught below together with
        // parse errors; equal start and end are allowed.
        try {
            SimpleDateFormat sdf = newFormat();
            startCalendar.setTime(sdf.parse(startDate));
            endCalendar.setTime(sdf.parse(endDate));
            canAccess = !startCalendar.after(endCalendar);
        } catch (ParseException | NullPointerException e) {
            canAccess = false;
        }
        if (canAccess) {
            initDialog();
        } else {
            UtilityTool.Logcat("时间范围有误：" + startDate + " 至 " + endDate);
        }
    }

    private static SimpleDateFormat newFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
        // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
        // next year.
        sdf.setLenient(false);
        return sdf;
    }

    private void initDialog() {
        datePickerDialog = DialogUtil.showSelfDefineViewDialog(context, R.layout.dialog_custom_date_picker);
        datePickerDialog.setCancelable(true);
        year = (NumberPicker) datePickerDialog.findViewById(R.id.dp_year);
        month = (NumberPicker) datePickerDialog.findViewById(R.id.dp_month);
        day = (NumberPicker) datePickerDialog.findViewById(R.id.dp_day);
        hour = (NumberPicker) datePickerDialog.findViewById(R.id.dp_hour);
        minute = (NumberPicker) datePickerDialog.findViewById(R.id.dp_minute);
        hourUnit = datePickerDialog.findViewById(R.id.dp_hour_unit);
        minuteUnit = datePickerDialog.findViewById(R.id.dp_minute_unit);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitRange();
            }
        };
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            // Blocking descendant focus keeps each picker's text field from taking focus, so
            // values are scrolled rather than typed.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Year keeps its plain four digits; the other columns show values such as 03 or 09.
            if (picker != year) {
                picker.setFormatter(twoDigits);
            }
            // One shared listener, so a scroll in any column recalculates the ranges of every
            // later column.
            picker.setOnValueChangedListener(onChange);
        }
        year.setMinValue(startCalendar.get(Calendar.YEAR));
        year.setMaxValue(endCalendar.get(Calendar.YEAR));
        setIsLoop(true);

        datePickerDialog.findViewById(R.id.dp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.findViewById(R.id.dp_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the handler runs, and the result includes hidden hour
                // and minute columns as they stand.
                datePickerDialog.dismiss();
                handler.handle(getSelectedTime());
            }
        });
    }

    /**
     * 按已选的上一列收窄下一列的可选范围，已选值超出时取最近的边界
     */
    private void limitRange() {
        // Example with start 2019-03-15 08:30 and end 2020-06-10 18:00: year 2019 gives months 3
        // to 12, March then gives days 15 to 31, day 15 gives hours 8 to 23, and hour 8 gives
        // minutes 30 to 59; year 2020 gives months 1 to 6. Each start or end flag needs the flag
        // of the column before it, so a column narrows only while every earlier column sits on
        // that boundary.
        int y = year.getValue();
        boolean startYear = y == startCalendar.get(Calendar.YEAR);
        boolean endYear = y == endCalendar.get(Calendar.YEAR);
        setRange(month, startYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                endYear ? endCalendar.get(Calendar.MONTH) + 1 : 12);

        int m = month.getValue();
        boolean startMonth = startYear && m == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && m == endCalendar.get(Calendar.MONTH) + 1;
        // A cleared calendar set to the first of the chosen month yields that month's real length,
        // e.g. 29 for February 2020 and 28 for February 2019.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        setRange(day, startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));

        int d = day.getValue();
        boolean startDay = startMonth && d == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && d == endCalendar.get(Calendar.DAY_OF_MONTH);
        setRange(hour, startDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23);

        int h = hour.getValue();
        boolean startHour = startDay && h == startCalendar.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && h == endCalendar.get(Calendar.HOUR_OF_DAY);
        setRange(minute, startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                endHour ? endCalendar.get(Calendar.MINUTE) : 59);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        // The old value is kept and clamped at the end, e.g. day 31 becomes 30 when the range
        // turns into 1 to 30.
        int value = picker.getValue();
        // 先放宽再收紧，避免中途出现最小值大于最大值
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    private String getSelectedTime() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
                day.getValue(), hour.getValue(), minute.getValue());
    }

    /**
     * 弹出并选中 time（格式不对时选开始时间，超出范围时选最近的一端）
     */
    public void show(String time) {
        if (!canAccess) {
            return;
        }
        Calendar selected = Calendar.getInstance();
        try {
            // A null or unparseable time falls back to the start time; parsed times are then
            // clamped to the bounds below.
            selected.setTime(newFormat().parse(time));
        } catch (ParseException | NullPointerException e) {
            selected.setTime(startCalendar.getTime());
        }
        if (selected.before(startCalendar)) {
            selected.setTime(startCalendar.getTime());
        } else if (selected.after(endCalendar)) {
            selected.setTime(endCalendar.getTime());
        }
        // 从年开始逐列设置，每列设置后收窄后面各列
        year.setValue(selected.get(Calendar.YEAR));
        // These explicit calls are needed because setValue from code does not fire the
        // value-change listener.
        limitRange();
        month.setValue(selected.get(Calendar.MONTH) + 1);
        limitRange();
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        limitRange();
        hour.setValue(selected.get(Calendar.HOUR_OF_DAY));
        limitRange();
        // Minute needs no further limitRange: the call before already set its range, and no column
        // depends on it.
        minute.setValue(selected.get(Calendar.MINUTE));
        datePickerDialog.show();
    }

    /**
     * 是否显示时和分；不显示时结果里的时分为弹出时选中的时分
     */
    public void showSpecificTime(boolean show) {
        if (!canAccess) {
            return;
        }
        // GONE removes the columns from the layout, but their values still go into the result.
        int visibility = show ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        hourUnit.setVisibility(visibility);
        minute.setVisibility(visibility);
        minuteUnit.setVisibility(visibility);
    }

    /**
     * 各列是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        if (!canAccess) {
            return;
        }
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            // Wrapping lets a column roll from its maximum back to its minimum, e.g. from December
            // to January.
            picker.setWrapSelectorWheel(isLoop);
        }
    }
}
