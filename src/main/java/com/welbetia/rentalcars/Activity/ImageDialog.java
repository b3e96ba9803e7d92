/*
 * A dialog-styled screen that only reports a choice: each button sets a result code with no data
 * Intent and closes, so the caller learns the answer from the result code alone.
 */
package com.welbetia.rentalcars.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbetia.rentalcars.R;

/**
 * Says that the location is needed; OK answers RESULT_OK, cancel RESULT_CANCELED.
 */
public class ImageDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dialog);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.okBtn)
    void okBtn() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.cancelBtn)
    void cancelBtn() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
