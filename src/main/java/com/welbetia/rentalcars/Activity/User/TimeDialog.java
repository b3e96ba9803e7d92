package com.welbetia.rentalcars.Activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbetia.rentalcars.R;

/**
 * Picks a time. OK returns the string extras "h" (the hour on a 12-hour clock counted from 0), "m"
 * and "am" ("AM" or "PM"), so 15:05 gives "3", "5", "PM".
 */
public class TimeDialog extends AppCompatActivity {
    @BindView(R.id.timePicker)
    TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_dialog);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.okBtn)
    void okBtn() {
        int hour = timePicker.getCurrentHour();
        Intent data = new Intent();
        data.putExtra("h", String.valueOf(hour % 12));
        data.putExtra("m", String.valueOf(timePicker.getCurrentMinute()));
        data.putExtra("am", hour < 12 ? "AM" : "PM");
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.cancelBtn)
    void cancelBtn() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
