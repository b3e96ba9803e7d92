/*
 * Checks that both fields are filled, then posts the email, the password and the user type from
 * the launching Intent to the login endpoint through the shared Volley queue. On success it saves
 * the returned id in preferences and closes. Server refusals and network errors are shown in an OK
 * dialog, and the screen stays open.
 */
package com.welbetia.rentalcars.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with email and password as the "userType" extra's kind of user, and stores the person id.
 */
public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.emailEt)
    EditText emailEt;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    PreferenceUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(this);
        // The saved language is applied before setContentView so the inflated layout takes its
        // strings in that locale.
        LocaleHelper.setLocale(this, pref.getLanguage());
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.backBtn)
    void backBtn() {
        finish();
    }

    @OnClick(R.id.loginBtn)
    void loginBtn() {
        // matches("") is true only for an empty string, so a field of spaces passes this check;
        // the email is trimmed below, but the password is sent as typed.
        if (emailEt.getText().toString().matches("") || passwordEt.getText().toString().matches("")) {
            Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), this);
            return;
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("email", emailEt.getText().toString().trim());
            jsonBody.put("password", passwordEt.getText().toString());
            // A missing userType extra gives null, and org.json's put with a null value leaves the
            // key out of the body.
            jsonBody.put("user_type", getIntent().getStringExtra("userType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/login", jsonBody,
                response -> {
                    try {
                        if (response.getBoolean("status")) {
                            // Only the first object of the result array is read; its id becomes
                            // the person id that the booking and upload code send as user_id.
                            pref.setpersonID(response.getJSONArray("result").getJSONObject(0).getInt("id"));
                            finish();
                        } else {
                            Constants.dialog(response.optString("msg"), this);
                        }
                    } catch (JSONException e) {
                        // A missing status or result field ends here with only a stack trace, so
                        // the screen stays open with no message.
                        e.printStackTrace();
                    }
                }, error -> {
            Log.d("CarRentProject", "login: " + error);
            Constants.dialog(getResources().getString(R.string.something_went_wrong_please_try_later), this);
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
