/*
 * Reads the booking fields from the launching Intent and shows them as one summary text. On
 * confirm it posts them, with the saved person id, to the booking endpoint. Success shows the
 * server message as a toast and closes; refusals and network errors appear in an OK dialog and
 * keep the screen open for another try.
 */
package com.welbetia.rentalcars.Activity.User;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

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
 * Shows the booking that BookingActivity put together and sends it to the server. An empty place
 * means the owner's place for delivery and the same place for receiving.
 */
public class CompleteBookingActivity extends AppCompatActivity {
    @BindView(R.id.bookingDetailsTv)
    TextView bookingDetailsTv;
    PreferenceUtils pref;
    /**
     * Filled once in onCreate from the Intent extras and read again by confirmBtn, so the summary
     * and the sent body hold the same values.
     */
    String startDate, endDate, placeOfDelivery, placeOfReceiving;
    int numOfDays, carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(this);
        LocaleHelper.setLocale(this, pref.getLanguage());
        setContentView(R.layout.activity_complete_booking);
        ButterKnife.bind(this);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // Absent int extras fall back to 0, so a missing carId or day count is sent as 0.
        numOfDays = getIntent().getIntExtra("numOfDays", 0);
        placeOfDelivery = getIntent().getStringExtra("placeOfDelivery");
        placeOfReceiving = getIntent().getStringExtra("placeOfReceiving");
        carId = getIntent().getIntExtra("carId", 0);

        // Both place extras must be non-null strings because isEmpty is called on them. An empty
        // delivery place reads as the owner's place and an empty receiving place as the same
        // place.
        bookingDetailsTv.setText(getResources().getString(R.string.start_date) + ": " + startDate + " - " + endDate
                + "\n" + getResources().getString(R.string.num_of_days) + ": " + numOfDays
                + "\n" + getResources().getString(R.string.place_of_delivery) + ": "
                + (placeOfDelivery.isEmpty() ? getResources().getString(R.string.owner_place) : placeOfDelivery)
                + "\n" + getResources().getString(R.string.place_of_receiving) + ": "
                + (placeOfReceiving.isEmpty() ? getResources().getString(R.string.same_place) : placeOfReceiving));
    }

    @OnClick(R.id.backBtn)
    void backBtn() {
        finish();
    }

    @OnClick(R.id.confirmBtn)
    void confirmBtn() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("car_id", carId);
            jsonBody.put("user_id", pref.getpersonID());
            jsonBody.put("start_date", startDate);
            jsonBody.put("end_date", endDate);
            jsonBody.put("num_of_days", numOfDays);
            // Empty places go to the server as empty strings, while the summary shows them with
            // labels instead.
            jsonBody.put("place_of_delivery", placeOfDelivery);
            jsonBody.put("place_of_receiving", placeOfReceiving);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/booking", jsonBody,
                response -> {
                    try {
                        // getBoolean throws when status is missing, which lands in the catch below
                        // and leaves the screen open without a message.
                        if (response.getBoolean("status")) {
                            Toast.makeText(this, response.optString("msg"), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Constants.dialog(response.optString("msg"), this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            Log.d("CarRentProject", "booking: " + error);
            Constants.dialog(getResources().getString(R.string.something_went_wrong_please_try_later), this);
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
