/*
 * Shows a native date picker for JavaScript and returns the picked date through a callback. show
 * stores the callback, splits the epoch-millisecond string into day, month and year, and posts the
 * dialog fragment onto the main thread. The fragment then calls onDateSelect, which turns the
 * fields back into epoch milliseconds and invokes the stored callback. Only one callback is held,
 * so each show call replaces the one before it.
 */
package com.jalrafen.android.react.nativemodules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.DatePickerDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@ReactModule(name = DatePickerDialog.NAME)
public class DatePickerDialog extends ReactContextBaseJavaModule implements DatePickerDialogFragment.IDateSelectionListener {

    public static final String NAME = "DatePickerDialog";
    private Callback changeDateCallback;

    public DatePickerDialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void show(String date, final Callback successCallback) {
        // The callback is stored before the activity check, so even when no dialog appears it
        // replaces any earlier callback.
        changeDateCallback = successCallback;
        if (!(getCurrentActivity() instanceof ReactActivity)) {
            return;
        }
        // Long.parseLong throws NumberFormatException on non-numeric text; a value of "0" means no
        // preset date.
        final long currentDate = Long.parseLong(date);
        showDatePicker(currentDate);
    }

    private void showDatePicker(long currentDate){
        final Bundle bundle = new Bundle();
        // Only a nonzero date fills in day, month and year. The month is Calendar's zero-based
        // value, so March gives 2.
        if(currentDate != 0) {
            Date date = new Date(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            bundle.putInt("day", day);
            bundle.putInt("month", month);
            bundle.putInt("year", year);
        }
        // Fragment transactions must run on the main thread, while React methods are called on a
        // background thread, so the dialog is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
            datePicker.setDateSelectionListener(this);
            datePicker.setArguments(bundle);
            ReactActivity reactActivity = (ReactActivity) getCurrentActivity();
            if(reactActivity!=null)
                datePicker.show(reactActivity.getSupportFragmentManager(),"datePicker");
        });

    }

    @Override
    public void onDateSelect(int day, int month, int year) {
        // GregorianCalendar takes the same zero-based month and builds midnight in local time, so
        // the callback gets that instant's epoch milliseconds as a string.
        GregorianCalendar selectedDateCal = new GregorianCalendar(year,month,day);
        Date dob = selectedDateCal.getTime();
        if (dob != null && changeDateCallback!=null)
            changeDateCallback.invoke(dob.getTime()+"");
    }

    @ReactMethod
    public void dismiss() {
        if (getCurrentActivity() instanceof AppCompatActivity) {
        }
    }
}
