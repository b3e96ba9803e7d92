/*
 * Collects a trip request through a form and posts it to the server as JSON. Title, from and to
 * come from text fields, and the date comes from a DatePickerDialog. The time comes back from the
 * separate TimeDialog activity through onActivityResult. Optional bag and family counts, an AC
 * flag and delivery and receiving places are held in string fields that checkbox and radio
 * listeners update. The static latitudeCurrent and longitudeCurrent hold the current location: GPS
 * readings in onStart and camera-idle callbacks from the map both write them, and reverse
 * geocoding turns them into address text. sendRequestBtn validates the visible fields, then calls
 * sendTripRequest, which queues a Volley POST and closes the activity when the server reports
 * success.
 */
package com.welbetia.rentalcars.Activity.User;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.GPSTracker;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for both radio groups and for the map fragment, so onCheckedChanged
 * must tell the two groups apart by identity.
 */
public class RequestNewTripActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, OnMapReadyCallback {
    @BindView(R.id.progressbar)
    FrameLayout progressbar;
    @BindView(R.id.toEt)
    EditText toEt;
    @BindView(R.id.fromEt)
    EditText fromEt;
    @BindView(R.id.tripTitleEt)
    EditText tripTitleEt;
    @BindView(R.id.dateTv)
    TextView dateTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.bagsCb)
    CheckBox bagsCb;
    @BindView(R.id.numOfBagsEt)
    EditText numOfBagsEt;
    @BindView(R.id.familyMembersCb)
    CheckBox familyMembersCb;
    @BindView(R.id.familyMembersEt)
    EditText familyMembersEt;
    @BindView(R.id.acCb)
    CheckBox acCb;
    @BindView(R.id.deliveryRg)
    RadioGroup deliveryRg;
    @BindView(R.id.anotherDeliveryPlaceRb)
    RadioButton anotherDeliveryPlaceRb;
    @BindView(R.id.anotherDeliveryPlaceEt)
    EditText anotherDeliveryPlaceEt;
    @BindView(R.id.ownerPlaceRb)
    RadioButton ownerPlaceRb;
    @BindView(R.id.receivingRg)
    RadioGroup receivingRg;
    @BindView(R.id.anotherPlaceRb)
    RadioButton anotherPlaceRb;
    @BindView(R.id.samePlaceRb)
    RadioButton samePlaceRb;
    @BindView(R.id.anotherPlaceEt)
    EditText anotherPlaceEt;
    PreferenceUtils pref;
    String title, from, to;
    /**
     * These defaults are sent unchanged if the user never touches the matching control.
     * placeOfDelivery and placeOfReceiving stay "" until a radio button in their group is checked.
     */
    String bagsNum = "0", familyNum = "0", acOption = "no", placeOfDelivery = "", placeOfReceiving = "", tripDate = "", tripTime = "";
    private boolean isCameraMoved;
    private GoogleMap fromMap;
    /**
     * Both permissions are requested together, but onRequestPermissionsResult looks only at the
     * first result, the fine-location entry.
     */
    private final String[] permission_location = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private final int PERMISSION_REQUEST_CODE = 1001;
    @BindView(R.id.iv_swap)
    ImageView iv_swap;
    /**
     * Static, so the last known position outlives this activity instance and is shared with later
     * ones. getAddress(Activity) treats a zero in either coordinate as "no position yet".
     */
    private static double latitudeCurrent, longitudeCurrent;

    /**
     * Reverse-geocodes the stored coordinates, asking for at most one match. It returns an empty
     * list when either coordinate is zero or when anything throws. That includes an empty geocoder
     * result, because get(0) runs before the return and its IndexOutOfBoundsException is caught
     * here.
     */
    private static List<Address> getAddress(Activity activity) {
        // For example, a position of (0, 31.2) is skipped because the latitude is exactly zero.
        if (latitudeCurrent != 0 && longitudeCurrent != 0) {
            try {
                Geocoder geocoder = new Geocoder(activity);
                List<Address> addresses = geocoder.getFromLocation(latitudeCurrent, longitudeCurrent, 1);

                String address, city, country;
                address = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getAddressLine(1);
                country = addresses.get(0).getAddressLine(2);
                Log.d("TAG", "address = " + address + ", city = " + city + ", country = " + country);
                return addresses;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(this);
        // The locale is applied before setContentView so that the layout inflates with strings in
        // the saved language. ButterKnife.bind must run before any bound view is used.
        LocaleHelper.setLocale(RequestNewTripActivity.this, pref.getLanguage());
        setContentView(R.layout.activity_request_new_trip);
        ButterKnife.bind(this);

        deliveryRg.setOnCheckedChangeListener(this);
        receivingRg.setOnCheckedChangeListener(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fromMap);
        // The map loads asynchronously, and onMapReady runs later with whatever coordinates are
        // stored by then.
        mapFragment.getMapAsync(this);
        // The send step treats the EditText being visible as the box being ticked. It does not
        // read the checkbox itself. Unticking sets the count sent back to "0".
        bagsCb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                numOfBagsEt.setVisibility(View.VISIBLE);
            } else {
                numOfBagsEt.setVisibility(View.GONE);
                bagsNum = "0";
            }
        });

        // Follows the same pattern as the bags checkbox: field visibility stands for the ticked
        // state, and unticking resets the count to "0".
        familyMembersCb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                familyMembersEt.setVisibility(View.VISIBLE);
            } else {
                familyMembersEt.setVisibility(View.GONE);
                familyNum = "0";
            }
        });

        // acOption only ever holds "yes" or "no", and it is sent as text.
        acCb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                acOption = "yes";
            } else {
                acOption = "no";
            }
        });

        // The date dialog is built once here, and dateBtn reuses it, so it always opens on the day
        // the activity was created.
        setDateTimeField();
    }

    @OnClick(R.id.iv_swap)
    public void swap() {
        String from = fromEt.getText().toString();
        fromEt.setText(toEt.getText().toString() + "");
        toEt.setText(from + "");
    }

    /**
     * Runs every time the activity becomes visible, including on return from the settings screen
     * or the time dialog. A found address therefore overwrites whatever the user typed into the
     * from field. Each getAddress(Activity) call in the condition and body does its own geocoder
     * lookup.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (checkPermission()) {
            gettingLocation();
            if (getAddress(RequestNewTripActivity.this).size() > 0 && getAddress(RequestNewTripActivity.this).get(0).getAddressLine(0) != null) {
                fromEt.setText(getAddress(RequestNewTripActivity.this).get(0).getAddressLine(0) + "");
                Log.d("CarRentProject", getAddress(RequestNewTripActivity.this).get(0).getAddressLine(0));
            }
        } else {
            // The grant arrives in onRequestPermissionsResult, which fetches the location but does
            // not prefill the from field until the next onStart.
            requestPermission();
        }
    }

    @OnClick(R.id.backBtn)
    void backBtn() {
        finish();
    }

    @OnClick(R.id.dateBtn)
    void dateBtn() {
        fromDatePickerDialog.show();
    }

    /**
     * Request code 123 is matched in onActivityResult, where the picked hour and minute are read
     * back.
     */
    @OnClick(R.id.timeBtn)
    void timeBtn() {
        Intent intent = new Intent(getApplicationContext(), TimeDialog.class);
        startActivityForResult(intent, 123);
    }

    /**
     * Checks run in order: the displayed date, then each optional field that is currently visible.
     * The first empty one shows the dialog and stops. tripTime is passed as whatever
     * onActivityResult last stored, or "" if no time was picked.
     */
    @OnClick(R.id.sendRequestBtn)
    void sendRequestBtn() {
        // matches("") is true only for the empty string, so text made of spaces counts as filled.
        // The same test is used for every field below.
        if (dateTv.getText().toString().matches("")) {
            Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RequestNewTripActivity.this);
        } else {
            // While the field is hidden, bagsNum keeps its current value, "0" since the box was
            // last unticked.
            if (numOfBagsEt.getVisibility() == View.VISIBLE) {
                if (numOfBagsEt.getText().toString().matches("")) {
                    Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RequestNewTripActivity.this);
                    return;
                } else {
                    // The trimmed text is stored in the shared field, so it stays in place for a
                    // later send.
                    bagsNum = numOfBagsEt.getText().toString().trim();
                    Log.d("CarRentProject", "bagsNum ----> " + bagsNum);
                }
            }
            if (familyMembersEt.getVisibility() == View.VISIBLE) {
                if (familyMembersEt.getText().toString().matches("")) {
                    Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RequestNewTripActivity.this);
                    return;
                } else {
                    familyNum = familyMembersEt.getText().toString().trim();
                    Log.d("CarRentProject", "familyNum ----> " + familyNum);
                }
            }

            // This field is visible only while anotherDeliveryPlaceRb is checked, so the typed
            // text replaces the radio label that onCheckedChanged stored.
            if (anotherDeliveryPlaceEt.getVisibility() == View.VISIBLE) {
                if (anotherDeliveryPlaceEt.getText().toString().matches("")) {
                    Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RequestNewTripActivity.this);
                    return;
                } else {
                    placeOfDelivery = anotherDeliveryPlaceEt.getText().toString().trim();
                    Log.d("CarRentProject", "placeOfDelivery ----> " + placeOfDelivery);
                }
            }
            // Visible only while anotherPlaceRb is checked. The typed place becomes
            // placeOfReceiving here, not in onCheckedChanged.
            if (anotherPlaceEt.getVisibility() == View.VISIBLE) {
                if (anotherPlaceEt.getText().toString().matches("")) {
                    Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RequestNewTripActivity.this);
                    return;
                } else {
                    placeOfReceiving = anotherPlaceEt.getText().toString().trim();
                    Log.d("CarRentProject", "placeOfReceiving ----> " + placeOfReceiving);
                }
            }
            Log.d("CarRentProject", "tripDate : " + tripDate);
            Log.d("CarRentProject", "tripTime : " + tripTime);
            Log.d("CarRentProject", "AC : " + acOption);

            // Title, from and to are validated inside sendTripRequest, not in this method.
            sendTripRequest(tripDate, tripTime, familyNum, bagsNum, acOption);
        }
    }

    private DatePickerDialog fromDatePickerDialog;

    /**
     * The chosen day is combined with the current time of day, because set(year, month, day) keeps
     * the hour, minutes and milliseconds of getInstance. It is then compared with a fresh "now".
     * In practice, picking today gives a value a few milliseconds earlier than "now" and is
     * rejected, so only later days pass.
     */
    private void setDateTimeField() {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(RequestNewTripActivity.this, (datePicker, year, month, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, month, dayOfMonth);
            if (newDate.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                Constants.dialog(getResources().getString(R.string.not_valid_date), RequestNewTripActivity.this);
                return;
            }
            // The picker's month is zero-based, hence the +1. There is no zero padding: month 2
            // and day 5 of year Y give "Y-3-5".
            tripDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            dateTv.setText(tripDate + "");
            dateTv.setVisibility(View.VISIBLE);
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Both radio groups share this callback. The stored place is the radio button's visible label,
     * so its text follows the current locale when sent to the server.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup == deliveryRg) {
            switch (i) {
                case R.id.ownerPlaceRb:
                    anotherDeliveryPlaceEt.setVisibility(View.GONE);
                    placeOfDelivery = ownerPlaceRb.getText().toString();
                    Log.d("CarRentProject", "placeOfDelivery : " + placeOfDelivery);
                    break;

                case R.id.anotherDeliveryPlaceRb:
                    anotherDeliveryPlaceEt.setVisibility(View.VISIBLE);
                    placeOfDelivery = anotherDeliveryPlaceRb.getText().toString();
                    Log.d("CarRentProject", "placeOfDelivery : " + placeOfDelivery);
                    break;
            }
        } else if (radioGroup == receivingRg) {
            switch (i) {
                case R.id.samePlaceRb:
                    anotherPlaceEt.setVisibility(View.GONE);
                    placeOfReceiving = samePlaceRb.getText().toString();
                    Log.d("CarRentProject", "placeOfReceiving : " + placeOfReceiving);
                    break;

                // placeOfReceiving is not changed here. It keeps its previous value until
                // sendRequestBtn reads anotherPlaceEt.
                case R.id.anotherPlaceRb:
                    anotherPlaceEt.setVisibility(View.VISIBLE);
                    Log.d("CarRentProject", anotherPlaceRb.getText().toString());
                    Log.d("CarRentProject", "placeOfReceiving : " + placeOfReceiving);
                    break;
            }
        }
    }

    /**
     * Fails fast with the dialog, and without showing the progress overlay, if title, from or to
     * is empty. Otherwise it shows the overlay, builds the JSON body from the arguments and the
     * shared place fields, and queues the POST.
     */
    private void sendTripRequest(String date, String time, String family, String bags, String ac) {
        JSONObject jsonObject = new JSONObject();
        if (fromEt.getText().toString().matches("") || toEt.getText().toString().matches("") || tripTitleEt.getText().toString().matches("")) {
            Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RequestNewTripActivity.this);
        } else {
            progressbar.setVisibility(View.VISIBLE);
            try {
                jsonObject.put("title", tripTitleEt.getText().toString().trim());
                jsonObject.put("from", fromEt.getText().toString().trim());
                jsonObject.put("to", toEt.getText().toString().trim());
                jsonObject.put("trip_date", date);
                jsonObject.put("trip_time", time);
                jsonObject.put("family", family);
                jsonObject.put("car_ac", ac);
                jsonObject.put("bags", bags);
                // The user id comes from stored preferences, not from the form.
                jsonObject.put("user_id", pref.getpersonID());
                jsonObject.put("place_of_delivery", placeOfDelivery);
                jsonObject.put("place_of_receiving", placeOfReceiving);
            } catch (JSONException e) {
                e.printStackTrace();
                progressbar.setVisibility(View.GONE);
            }
            // On status true it shows the server's message and closes the activity. On false it
            // shows the message and stays open so the form can be corrected. A missing "status"
            // key makes getBoolean throw, and that is only logged.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://admin.carrental.example/api/trip", jsonObject, response -> {
                Log.d("--------", "sendTripRequest: " + response.toString());
                try {
                    if (response.getBoolean("status")) {
                        Toast.makeText(RequestNewTripActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(RequestNewTripActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the overlay is hidden on success, on rejection and on a
                // malformed response alike.
                progressbar.setVisibility(View.GONE);
            }, error -> {
                // Network failures and timeouts land here. The user sees a generic message and the
                // activity stays open.
                Toast.makeText(RequestNewTripActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                Log.d("------", "sendTripRequest: " + error.toString());
                progressbar.setVisibility(View.GONE);
            });
            // retry() rethrows the error it is given, so Volley never resends. After a 50-second
            // timeout or a failure, the error listener runs right away.
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    Log.d("-------", "retry: " + error);
                    throw error;
                }
            });
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    Log.d("-------", "retry: " + error);
                    throw error;
                }
            });
            // Volley runs the request off the main thread and delivers both listeners on the main
            // thread, so they can touch views directly.
            MySingleton.getInstance(RequestNewTripActivity.this).addToRequestQueue(request);
        }
    }

    /**
     * Parses and re-formats with the same yyyy-MM-dd pattern, which zero-pads the parts: "Y-3-5"
     * becomes "Y-03-05". It returns "" when the input cannot be parsed.
     */
    private String dateFormate(String date) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat output = new SimpleDateFormat(myFormat, Locale.US);
        String filedDate = "";
        try {
            Date date1 = input.parse(date);
            filedDate = output.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return filedDate;
    }

    /**
     * If no GPS fix has been stored yet, the first marker and camera go to (0, 0). The camera-idle
     * listener keeps the static coordinates equal to the map centre, and onStart later geocodes
     * them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        fromMap = googleMap;
        googleMap.setMinZoomPreference(5);

        LatLng fromLocation = new LatLng(latitudeCurrent, longitudeCurrent);
        fromMap.addMarker(new MarkerOptions().position(fromLocation).title("Current Location"));
        fromMap.moveCamera(CameraUpdateFactory.newLatLng(fromLocation));
        fromMap.setOnCameraIdleListener(() -> {
            LatLng midLatLng = fromMap.getCameraPosition().target;
            latitudeCurrent = midLatLng.latitude;
            longitudeCurrent = midLatLng.longitude;
        });
        // The my-location layer is enabled only with fine-location permission, because
        // setMyLocationEnabled throws a SecurityException without it.
        if (checkPermission()) {
            fromMap.setMyLocationEnabled(true);
            fromMap.getUiSettings().setMyLocationButtonEnabled(true);
            fromMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    try {
                        // getMyLocation can return null before the map has a fix. The resulting
                        // exception is caught and the click is still reported as consumed.
                        LatLng ll = new LatLng(fromMap.getMyLocation().getLatitude(), fromMap.getMyLocation().getLongitude());
                        // Clearing first leaves only one marker on the map at a time.
                        fromMap.clear();
                        fromMap.addMarker(new MarkerOptions().position(ll).title("Current Location"));
                        fromMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                        // setOnCameraIdleListener replaces any earlier idle listener, so only the
                        // most recently installed one runs.
                        fromMap.setOnCameraIdleListener(() -> {
                            LatLng midLatLng = fromMap.getCameraPosition().target;

                            latitudeCurrent = midLatLng.latitude;
                            longitudeCurrent = midLatLng.longitude;
                            // The geocoded text goes into the destination field only if it has
                            // focus, and into the origin field otherwise. The clicked point is
                            // geocoded, not the camera centre.
                            if (toEt.isFocused()) {
                                toEt.setText(getAddress(ll.latitude, ll.longitude) + "");
                            } else {
                                fromEt.setText(getAddress(ll.latitude, ll.longitude) + "");
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true marks the click as handled, so the map's default move to the
                    // user's location does not also run.
                    return true;
                }
            });
        }
        fromMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap works like the location button: it replaces the marker, recentres the
                // camera and installs an idle listener that fills the focused field.
                fromMap.clear();
                fromMap.addMarker(new MarkerOptions().position(latLng).title("Current Location"));
                fromMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                fromMap.setOnCameraIdleListener(() -> {
                    LatLng midLatLng = fromMap.getCameraPosition().target;

                    latitudeCurrent = midLatLng.latitude;
                    longitudeCurrent = midLatLng.longitude;

                    if (toEt.isFocused()) {
                        toEt.setText(getAddress(latLng.latitude, latLng.longitude) + "");
                    } else {
                        fromEt.setText(getAddress(latLng.latitude, latLng.longitude) + "");
                    }
                });
            }
        });
        // This only records that the camera moved at least once. The flag is never reset.
        fromMap.setOnCameraMoveListener(() -> {
            isCameraMoved = true;
        });
    }

    public String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses;
        String strAdd = "";
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() == 0) return "";
            Address returnedAddress = addresses.get(0);
            strAdd = returnedAddress.getAddressLine(0) + " " + returnedAddress.getCountryName() + " " + returnedAddress.getAdminArea() + " " + returnedAddress.getSubAdminArea();
            // missing parts are concatenated as "null"; strip them
            strAdd = strAdd.replaceAll("null", "");
            return strAdd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, such as when the request was cancelled, is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gettingLocation();
            } else {
                // On denial, a dialog activity is shown, and its OK result opens the system
                // location settings in onActivityResult.
                showSettingsAlert();
            }
        }
    }

    /**
     * GPSTracker must be initialised with a context before it is queried. If it cannot provide a
     * location, the static coordinates keep their previous values.
     */
    private void gettingLocation() {
        GPSTracker gpsTracker = new GPSTracker();
        gpsTracker.init(this);
        if (gpsTracker.canGetLocation()) {
            try {
                latitudeCurrent = gpsTracker.getLatitude();
                longitudeCurrent = gpsTracker.getLongitude();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSettingsAlert() {
        // Request code 111 is matched in onActivityResult.
        Intent intent = new Intent(getApplicationContext(), com.welbetia.rentalcars.Activity.ImageDialog.class);
        startActivityForResult(intent, 111);
    }

    /**
     * Code 111 opens the location settings after the alert is confirmed. Code 123 reads back the
     * picked time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);

        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            try {
                int h = Integer.parseInt(data.getStringExtra("h"));
                int m = Integer.parseInt(data.getStringExtra("m"));
                String am = data.getStringExtra("am");
                // Converts to a 24-hour value by adding 12 for PM. For example, h "3", m "5" and
                // "PM" store tripTime "15:5 ", with no padding and a trailing space.
                if (am.equalsIgnoreCase("PM")) {
                    h = h + 12;
                }
                Date date = new Date();
                date.setHours(h);
                date.setMinutes(m);
                tripTime = h + ":" + m + " ";
                timeTv.setText(tripTime + "");
            } catch (Exception e) {
                // Missing or non-numeric extras end here. Only the label shows the current time:
                // Calendar.HOUR is the 12-hour value 0 to 11, and tripTime keeps its earlier
                // value.
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR);
                int min = c.get(Calendar.MINUTE);
                timeTv.setText(hour + ":" + min);
            }
        }
    }

    /**
     * Only fine location is checked. Coarse-only access counts as not granted.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for both location permissions with the code that onRequestPermissionsResult checks.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, permission_location, PERMISSION_REQUEST_CODE);
    }
}
