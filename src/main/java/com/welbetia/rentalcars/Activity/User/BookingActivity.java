/*
 * Lets a user set up a car booking from a start date chosen in a picker, a number of days, and
 * where the car is delivered and returned. Each of those places is either a fixed option or a
 * point picked on one of two Google maps. onCreate binds the views, makes this activity the
 * listener for both radio groups and starts initializeMap. The map listeners turn taps into
 * reverse-geocoded address text, which they copy into placeOfDelivery or placeOfReceiving.
 * Choosing an "another place" option asks for location permission: a grant reruns initializeMap
 * through gettingLocation, and a denial opens a dialog that can lead to the system location
 * settings. continueBtn checks that every piece is set, derives the end date and passes everything
 * to CompleteBookingActivity.
 */
package com.welbetia.rentalcars.Activity.User;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import com.welbetia.rentalcars.Activity.ImageDialog;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.GPSTracker;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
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
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the check-change listener for both radio groups.
 */
public class BookingActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.startDateTv) TextView startDateTv;
    @BindView(R.id.anotherDeliveryPlaceRb) RadioButton anotherDeliveryPlaceRb;
    @BindView(R.id.anotherPlaceRb) RadioButton anotherPlaceRb;
    @BindView(R.id.samePlaceRb) RadioButton samePlaceRb;
    @BindView(R.id.numOfDaysEt) EditText numOfDaysEt;
    @BindView(R.id.deliveryRg) RadioGroup deliveryRg;
    @BindView(R.id.receivingRg) RadioGroup receivingRg;
    @BindView(R.id.ownerPlaceRb) RadioButton ownerPlaceRb;
    @BindView(R.id.anotherDeliveryPlaceEt) EditText anotherDeliveryPlaceEt;
    @BindView(R.id.anotherPlaceEt) EditText anotherPlaceEt;
    @BindView(R.id.deliveryLayout) LinearLayout deliveryLayout;
    @BindView(R.id.receivingLayout) LinearLayout receivingLayout;

    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;

    /**
     * Set only by the date picker, as year-month-day without zero padding, so day 5 of month 3
     * ends in "-3-5". continueBtn requires it to be non-empty.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Has three states. Null means no place is chosen yet: it starts that way, and returns to it
     * when "another place" is picked before a map choice. An empty string means the owner-place
     * option, and any other text is a geocoded address.
     */
    String placeOfDelivery = null;
    /**
     * Uses the same three states as placeOfDelivery, with an empty string standing for the
     * same-place option.
     */
    String placeOfReceiving = null;
    int numOfDays;
    PreferenceUtils pref;
    int carId;
    /**
     * Copies of the picked start date with the month already one-based; they are set together with
     * startDate.
     */
    int day, month, yearDate;

    private GoogleMap deliveryMap;
    private GoogleMap receivingMap;

    private boolean isCameraMoved;

    SupportMapFragment deliveryMapFragment;
    SupportMapFragment receivingMapFragment;
    /**
     * The camera center of whichever map last went idle after a marker was placed. Because it is
     * static, both maps write the same pair and the static getAddress reads it.
     */
    private static double latitudeCurrent;
    private static double longitudeCurrent;

    /**
     * Reverse-geocodes the shared static coordinates to at most one Address. While both are still
     * 0 it skips the geocoder and returns an empty list. It also returns an empty list when the
     * lookup throws, including when an empty result makes the log line's get(0) fail.
     */
    private static List<Address> getAddress(Activity context) {
        if(latitudeCurrent != 0 && longitudeCurrent != 0) {
            try {
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses = geocoder.getFromLocation(latitudeCurrent, longitudeCurrent, 1);

                Log.d("TAG", "address = " + addresses.get(0).getAddressLine(0) + ", city = " + addresses.get(0).getAddressLine(1) + ", country = " + addresses.get(0).getAddressLine(2));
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
        // The locale is applied before setContentView so the inflated layout uses strings in the
        // saved language.
        LocaleHelper.setLocale(this, pref.getLanguage());
        setContentView(R.layout.activity_booking);
        // Views are bound here; the listeners below and initializeMap use them, so this has to
        // come first.
        ButterKnife.bind(this);
        // A missing extra yields 0, which is passed on unchanged to the next screen.
        carId = getIntent().getIntExtra("carId",0);

        deliveryRg.setOnCheckedChangeListener(this);
        receivingRg.setOnCheckedChangeListener(this);

        // Both fragments have to be found before initializeMap, which calls getMapAsync on each of
        // them.
        deliveryMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.deliveryMap);
        receivingMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.receivingMap);

        initializeMap();

        numOfDaysEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                endDate = numOfDaysEt.getText().toString();
            }
        });

        // Only builds the start-date dialog; startDateBtn shows it later.
        setStartDateField();
    }

    /**
     * Requests both maps asynchronously and attaches the same kind of listeners to each once it is
     * ready. The delivery map feeds anotherDeliveryPlaceEt and placeOfDelivery, and the receiving
     * map feeds anotherPlaceEt and placeOfReceiving. gettingLocation calls this again after
     * permission is granted, and each run sets the listeners afresh.
     */
    private void initializeMap() {
        deliveryMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                deliveryMap = googleMap;

                // Zoom level 10 is the farthest the user can zoom out on this map.
                deliveryMap.setMinZoomPreference(10);

                deliveryMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // getMyLocation can be null when no fix is known yet; the resulting
                        // exception is caught and the map is left as it was.
                        try {
                            LatLng currentLocation = new LatLng(deliveryMap.getMyLocation().getLatitude(),
                                    deliveryMap.getMyLocation().getLongitude());
                            // Clearing first keeps a single marker on the map.
                            deliveryMap.clear();
                            deliveryMap.addMarker(new MarkerOptions().position(currentLocation).title("Current Location"));
                            deliveryMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));

                            // The address is filled in only after the camera settles. The field
                            // gets the address of the marker point, while the shared coordinates
                            // take the camera center; placeOfDelivery then copies the field text.
                            deliveryMap.setOnCameraIdleListener(() -> {
                                LatLng center = deliveryMap.getCameraPosition().target;
                                latitudeCurrent = center.latitude;
                                longitudeCurrent = center.longitude;
                                anotherDeliveryPlaceEt.setText(""+getAddress(currentLocation.latitude, currentLocation.longitude));
                                placeOfDelivery = anotherDeliveryPlaceEt.getText().toString();

                            });



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true consumes the click, so the map does not run its own move
                        // to the user's location.
                        return true;
                    }
                });

                deliveryMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(@NonNull LatLng latLng) {
                        // Each tap replaces both the marker and the idle listener, so the address
                        // shown belongs to the latest tap.
                        deliveryMap.clear();
                        deliveryMap.addMarker(new MarkerOptions().position(latLng).title("Current Location"));
                        deliveryMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        deliveryMap.setOnCameraIdleListener(() -> {
                            LatLng center = deliveryMap.getCameraPosition().target;
                            latitudeCurrent = center.latitude;
                            longitudeCurrent = center.longitude;
                            anotherDeliveryPlaceEt.setText(""+getAddress(latLng.latitude, latLng.longitude));
                            placeOfDelivery = anotherDeliveryPlaceEt.getText().toString();

                        });

                    }
                });

                anotherDeliveryPlaceEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the search IME action is handled; any other action returns false
                        // and gets the default handling.
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            try {

                                // The typed text is forward-geocoded and the camera moves there
                                // without a marker. The field and placeOfDelivery are then reset,
                                // so a place still has to be picked by tapping the map or the
                                // location dot.
                                deliveryMap.moveCamera(CameraUpdateFactory.newLatLng(
                                        getLocationFromAddress(anotherDeliveryPlaceEt.getText().toString())
                                ));

                                anotherDeliveryPlaceEt.setText("");
                                placeOfDelivery = null;


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });


                // The location dot is enabled only when fine location is granted; otherwise the
                // my-location layer stays off.
                if (checkPermission()) {
                    deliveryMap.setMyLocationEnabled(true);
                }
                deliveryMap.getUiSettings().setMyLocationButtonEnabled(true);
                // Tapping the location dot works like a map tap at the device's position.
                deliveryMap.setOnMyLocationClickListener(new GoogleMap.OnMyLocationClickListener() {
                    @Override
                    public void onMyLocationClick(@NonNull Location location) {
                        deliveryMap.clear();
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        deliveryMap.addMarker(new MarkerOptions().position(latLng).title("Current Location"));
                        deliveryMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        deliveryMap.setOnCameraIdleListener(() -> {
                            LatLng center = deliveryMap.getCameraPosition().target;
                            latitudeCurrent = center.latitude;
                            longitudeCurrent = center.longitude;
                            anotherDeliveryPlaceEt.setText(""+getAddress(latLng.latitude, latLng.longitude));
                            placeOfDelivery = anotherDeliveryPlaceEt.getText().toString();

                        });

                    }
                });

                deliveryMap.setOnCameraMoveListener(() -> {
                    isCameraMoved = true;
                });
            }
        });

        receivingMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                receivingMap = googleMap;

                receivingMap.setMinZoomPreference(10);

                // Behaves like the delivery map's button, but writes to anotherPlaceEt and
                // placeOfReceiving.
                receivingMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        try {
                            LatLng currentLocation = new LatLng(receivingMap.getMyLocation().getLatitude(),
                                    receivingMap.getMyLocation().getLongitude());
                            receivingMap.clear();
                            receivingMap.addMarker(new MarkerOptions().position(currentLocation).title("Current Location"));
                            receivingMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));

                            receivingMap.setOnCameraIdleListener(() -> {
                                LatLng center = receivingMap.getCameraPosition().target;
                                latitudeCurrent = center.latitude;
                                longitudeCurrent = center.longitude;
                                anotherPlaceEt.setText(""+getAddress(currentLocation.latitude, currentLocation.longitude));
                                placeOfReceiving = anotherPlaceEt.getText().toString();

                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                anotherPlaceEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            try {

                                // As with the delivery search, only the camera moves, and
                                // placeOfReceiving goes back to null until a map point is chosen.
                                receivingMap.moveCamera(CameraUpdateFactory.newLatLng(
                                        getLocationFromAddress(anotherPlaceEt.getText().toString())
                                ));

                                anotherPlaceEt.setText("");
                                placeOfReceiving = null;


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

                if (checkPermission()) {
                    receivingMap.setMyLocationEnabled(true);
                }
                receivingMap.getUiSettings().setMyLocationButtonEnabled(true);
                receivingMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(@NonNull LatLng latLng) {
                        // Clearing first keeps one marker, and the new idle listener makes the
                        // latest tap's address the one stored.
                        receivingMap.clear();
                        receivingMap.addMarker(new MarkerOptions().position(latLng).title("Current Location"));
                        receivingMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        receivingMap.setOnCameraIdleListener(() -> {
                            LatLng center = receivingMap.getCameraPosition().target;
                            latitudeCurrent = center.latitude;
                            longitudeCurrent = center.longitude;
                            anotherPlaceEt.setText(""+getAddress(latLng.latitude, latLng.longitude));
                            placeOfReceiving = anotherPlaceEt.getText().toString();

                        });

                    }
                });

                receivingMap.setOnCameraMoveListener(() -> {
                    isCameraMoved = true;
                });
            }
        });

    }

    /**
     * Forward-geocodes free text and uses the first of up to 5 matches. It returns null when the
     * geocoder gives null. It also returns null when the lookup throws, for example an IOException
     * or an empty list failing at get(0), because p1 is still null at that point.
     */
    public LatLng getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;
    }


    /**
     * Reverse-geocodes one point into a single line: the first address line, country name, admin
     * area and sub-admin area, joined by spaces. An empty result gives "", and a lookup that
     * throws also leaves "".
     */
    public String getAddress(double lat, double lng) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() == 0)
                return strAdd;

            Address returnedAddress = addresses.get(0);
            strAdd = returnedAddress.getAddressLine(0) + " " + returnedAddress.getCountryName();

            strAdd +=  " " + returnedAddress.getAdminArea();
            strAdd +=  " " + returnedAddress.getSubAdminArea();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strAdd;
    }


    @OnClick(R.id.backBtn)
    void backBtn(){
        finish();
    }

    @OnClick(R.id.startDateBtn)
    void startDateBtn(){
        // The dialog already exists, built by setStartDateField in onCreate.
        startDatePickerDialog.show();
    }

    @OnClick(R.id.continueBtn)
    void continueBtn(){

        // Places are tested only against null, so the empty string from the owner-place or
        // same-place option passes. The day-count field only has to be non-empty.
        if(placeOfDelivery != null && placeOfReceiving != null &&
                !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(numOfDaysEt.getText())){
            numOfDays = Integer.parseInt(numOfDaysEt.getText().toString().trim());
            Intent intent = new Intent(this, CompleteBookingActivity.class);
            intent.putExtra("startDate", startDate);
            Log.d("________", "continueBtn: " + endDateGenerator(startDate, numOfDays));
            // The end date is startDate plus the day count. For example, starting on day 30 of a
            // 31-day month for 3 days gives day 2 of the next month, returned zero-padded.
            intent.putExtra("endDate", endDateGenerator(startDate,numOfDays));
            intent.putExtra("numOfDays", numOfDays);
            intent.putExtra("placeOfDelivery",placeOfDelivery);
            intent.putExtra("placeOfReceiving",placeOfReceiving);
            intent.putExtra("carId",carId);
            startActivity(intent);
        }else {
            // Any missing piece shows the same generic dialog, without saying which piece is
            // missing.
            Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), this);
        }

    }

    private void setUpDate(){

    }

    private void setStartDateField() {
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date, and the callback validates the choice before storing
        // anything.
        startDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {

            Calendar today = Calendar.getInstance();
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);

            // newDate keeps the current time of day, read after "today", so picking today compares
            // the same or a few milliseconds later and is accepted. Only dates strictly before
            // today are rejected.
            if (newDate.getTimeInMillis() < today.getTimeInMillis()) {
                Constants.dialog(getResources().getString(R.string.not_valid_date), this);
            } else {
                // The picker's month is zero-based, so one is added: a March pick arrives as 2 and
                // is stored as 3.
                startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                day = dayOfMonth;
                month = (monthOfYear + 1);
                yearDate = year;
                Log.d("CarRentProject", "startDate : " + startDate);
                startDateTv.setText("" + startDate);

                startDateTv.setVisibility(View.VISIBLE);

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedID) {
        // The groups are told apart by reference, then the chosen button id selects the case; any
        // other id is ignored.
        if (radioGroup == deliveryRg) {
            switch (selectedID) {
                case R.id.anotherDeliveryPlaceRb:
                    deliveryLayout.setVisibility(View.VISIBLE);
                    anotherDeliveryPlaceEt.setVisibility(View.VISIBLE);
                    // Picking another place discards any earlier address, so continueBtn refuses
                    // until a point is picked on the map.
                    placeOfDelivery = null;
                    anotherDeliveryPlaceEt.setText("");

                    // Permission is requested only when fine location is not yet granted; the
                    // answer arrives in onRequestPermissionsResult.
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Log.d("CarRentProject", "placeOfDelivery : " + placeOfDelivery);

                    break;
                case R.id.ownerPlaceRb:
                    anotherDeliveryPlaceEt.setVisibility(View.GONE);
                    deliveryLayout.setVisibility(View.GONE);
                    // An empty string, not null, marks the owner place as a valid choice for
                    // continueBtn.
                    placeOfDelivery = "";
                    anotherDeliveryPlaceEt.setText("");
                    Log.d("CarRentProject", "placeOfDelivery : " + placeOfDelivery);

                    break;
            }
        } else if (radioGroup == receivingRg) {
            switch (selectedID) {
                case R.id.samePlaceRb:
                    receivingLayout.setVisibility(View.GONE);
                    // An empty string marks the same-place choice as set, the same way
                    // ownerPlaceRb does for delivery.
                    placeOfReceiving = "";
                    anotherPlaceEt.setText("");
                    Log.d("CarRentProject", "placeOfReceiving : " + placeOfReceiving);
                    break;
                case R.id.anotherPlaceRb:
                    receivingLayout.setVisibility(View.VISIBLE);
                    placeOfReceiving = null;
                    anotherPlaceEt.setText("");

                    if (!checkPermission()) {
                        requestPermission();
                    }

                    Log.d("CarRentProject", anotherPlaceRb.getText().toString());
                    Log.d("CarRentProject", "placeOfReceiving : " + placeOfReceiving);
                    break;
            }
        }
    }

    /**
     * Parses the string as yyyy-MM-dd in the US locale; unpadded values such as month 3 and day 5
     * still parse. If parsing fails, the calendar stays at the current moment, so the days are
     * added to now. Calendar.add carries over into the next month and year.
     */
    private String endDateGenerator(String startDate, int numOfDays) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(simpleDateFormat.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DAY_OF_MONTH,numOfDays);
        return simpleDateFormat.format(c.getTime());
    }

    /**
     * Both location permissions are requested together, but checkPermission tests only the fine
     * one.
     */
    private final String[] permission_location = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Links requestPermission to the matching case in onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CODE = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as from a cancelled request, does nothing. Otherwise only
                // the first entry, the fine-location result, decides.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // gettingLocation re-runs initializeMap to attach the listeners again. Its
                        // result is always null and is not stored, so a place already chosen stays.
                        gettingLocation(anotherDeliveryPlaceEt);
                    } else
                        showSettingsAlert();

                }
                break;
        }
    }

    /**
     * Starts a GPSTracker on this activity. When the tracker reports that a location can be
     * obtained, it reruns initializeMap so both maps are set up again now that permission exists.
     */
    private String gettingLocation(EditText editText) {
       GPSTracker gpsTracker;

            //create class object
            gpsTracker = new GPSTracker();

            gpsTracker.init(this);


            if (gpsTracker.canGetLocation()) {
                try {
               initializeMap();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(gpsTracker, getResources().getString(R.string.check_gps), Toast.LENGTH_SHORT).show();
                }
            }


        return null;
    }


    /**
     * Shows ImageDialog for a result under request code 111, which onActivityResult handles.
     */
    private void showSettingsAlert() {
        Intent intent = new Intent(getApplicationContext(), ImageDialog.class);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from that dialog opens the system location settings; any other result
        // does nothing.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * method to check location permission
     */
    private boolean checkPermission() {
        // Tests fine location only, so holding just coarse location counts as not granted.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * method to ask for location permission
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(this, permission_location, PERMISSION_REQUEST_CODE);

    }
}
