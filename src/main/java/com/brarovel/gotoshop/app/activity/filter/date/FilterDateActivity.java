/*
 * Shows a radio group of date choices and a date picker that is visible only for the one-day
 * choice. On a fresh start, the checked button and the picker date are read back from the filter
 * fields of GlobalIntent. save writes all five flags and the date string back and returns
 * RESULT_OK.
 */
package com.brarovel.gotoshop.app.activity.filter.date;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.Locale;

/**
 * Date filter of the deal lists: yesterday, today, tomorrow, one day, or now and later (no filter). The choice
 * goes to the filter fields of {@link GlobalIntent}; {@code filtrDateStr} is the {@code date} the lists send.
 * Started for result with {@link #REQUEST_ID}.
 */
public class FilterDateActivity extends BaseActivity {

    public static final int REQUEST_ID = 8971;

    private RadioGroup radioGroup;
    private DatePicker datePicker;

    public static boolean isValid(int requestCode) {
        return requestCode == REQUEST_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_date);
        initActionBar(R.string.menu_filter_date);
        radioGroup = findViewById(R.id.date_filter_group);
        datePicker = findViewById(R.id.date_picker);
        // After a recreation the views restore their own state, so the globals are read only on a
        // fresh start.
        if (savedInstanceState == null) {
            radioGroup.check(getCheckedId());
            if (getCheckedId() == R.id.date_day) {
                // The string is in the year-month-day form that save writes. The month is reduced
                // by one because DatePicker months start at 0.
                String[] day = GlobalIntent.filtrDateStr.split("-");
                datePicker.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
            }
        }
        // Runs for both a restored and a fresh selection, so the picker's visibility matches the
        // checked button from the start.
        updateDatePicker(radioGroup.getCheckedRadioButtonId());
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> updateDatePicker(checkedId));
        findViewById(R.id.saveButton).setOnClickListener(v -> save());
    }

    private static int getCheckedId() {
        // An empty date string means no filter, whatever the flags say. Otherwise the flags are
        // tried in order and the first one set wins.
        if (GlobalIntent.filtrDateStr.isEmpty()) {
            return R.id.date_now_and_future;
        } else if (GlobalIntent.filtrYersterday) {
            return R.id.date_yesterday;
        } else if (GlobalIntent.filtrToday) {
            return R.id.date_today;
        } else if (GlobalIntent.filtrTomorow) {
            return R.id.date_tomorrow;
        } else if (GlobalIntent.filtrDate) {
            return R.id.date_day;
        }
        return R.id.date_now_and_future;
    }

    private void updateDatePicker(int checkedId) {
        datePicker.setVisibility(checkedId == R.id.date_day ? View.VISIBLE : View.GONE);
    }

    private void save() {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        // Only the checked button's flag becomes true. With nothing checked the id is -1, so every
        // flag is false and the string ends up empty.
        GlobalIntent.filtrYersterday = checkedId == R.id.date_yesterday;
        GlobalIntent.filtrToday = checkedId == R.id.date_today;
        GlobalIntent.filtrTomorow = checkedId == R.id.date_tomorrow;
        GlobalIntent.filtrDate = checkedId == R.id.date_day;
        GlobalIntent.filtrNowAndFuture = checkedId == R.id.date_now_and_future;
        if (GlobalIntent.filtrYersterday) {
            GlobalIntent.filtrDateStr = "yesterday";
        } else if (GlobalIntent.filtrToday) {
            GlobalIntent.filtrDateStr = "today";
        } else if (GlobalIntent.filtrTomorow) {
            GlobalIntent.filtrDateStr = "tomorrow";
        } else if (GlobalIntent.filtrDate) {
            // Locale.US keeps the digits ASCII and the month gets its +1 back, so onCreate can
            // split and parse the string again.
            GlobalIntent.filtrDateStr = String.format(Locale.US, "%04d-%02d-%02d",
                    datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        } else {
            GlobalIntent.filtrDateStr = "";
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back: no result is set, so the caller sees a cancelled result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
