// Stand-in for SpinnerDatePicker's DatePicker, written for this app: three NumberPicker spinners
// (year, month, day) that keep the day within the chosen month.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    interface OnDateChangedListener {
        void onDateChanged();
    }

    private final NumberPicker yearSpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker daySpinner;
    private OnDateChangedListener onDateChangedListener;

    DatePicker(Context context, int spinnerTheme, boolean showDaySpinner) {
        super(context);
        setOrientation(HORIZONTAL);
        Context spinnerContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        monthSpinner = addSpinner(spinnerContext, 0, 11);
        monthSpinner.setDisplayedValues(DateFormatSymbols.getInstance().getShortMonths());
        daySpinner = addSpinner(spinnerContext, 1, 31);
        daySpinner.setVisibility(showDaySpinner ? View.VISIBLE : View.GONE);
        yearSpinner = addSpinner(spinnerContext, MIN_YEAR, MAX_YEAR);
    }

    private NumberPicker addSpinner(Context context, int min, int max) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        spinner.setOnValueChangedListener((picker, oldValue, newValue) -> onSpinnerChanged());
        addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return spinner;
    }

    void setDate(int year, int monthOfYear, int dayOfMonth) {
        yearSpinner.setValue(year);
        monthSpinner.setValue(monthOfYear);
        daySpinner.setValue(dayOfMonth);
        onSpinnerChanged();
    }

    void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    private void onSpinnerChanged() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearSpinner.getValue(), monthSpinner.getValue(), 1);
        daySpinner.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged();
        }
    }

    int getYear() {
        return yearSpinner.getValue();
    }

    /** Counts from 0, as Calendar.MONTH does. */
    int getMonth() {
        return monthSpinner.getValue();
    }

    int getDayOfMonth() {
        return daySpinner.getValue();
    }
}
