// Stand-in for SpinnerDatePicker's DatePickerDialog, written for this app: a dialog around the
// year/month/day spinners that reports the chosen date to its OnDateSetListener on OK.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /** monthOfYear counts from 0, as Calendar.MONTH does. */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, final DatePicker picker, final OnDateSetListener callback,
                     final boolean showTitle) {
        super(context);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
        if (showTitle) {
            // The title shows the date as the spinners turn.
            picker.setOnDateChangedListener(() -> setTitle(format(picker)));
            setTitle(format(picker));
        }
    }

    private static String format(DatePicker picker) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime());
    }
}
