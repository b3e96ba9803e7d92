/*
 * Robolectric tests for the booking screen for car 1 as user 1. They pick a start date and a day
 * count, then choose pickup and return places with radio buttons or map taps, and press Continue.
 * Continue is expected to open CompleteBookingActivity with the computed end date and places. One
 * test confirms that screen too and reads the booking back from the server.
 */
package com.welbetia.rentalcars.Activity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetia.rentalcars.Activity.ImageDialog;
import com.welbetia.rentalcars.AddressGeocoder;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.ServerCase;
import com.welbetia.rentalcars.Utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The AddressGeocoder shadow supplies the fixed address text that each map tap is expected to
 * produce.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class BookingActivityTest extends ServerCase {
    /**
     * These two location permissions are reported as denied or granted through
     * onRequestPermissionsResult with request code 1001.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private BookingActivity activity;

    @Before
    public void openBooking() {
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setpersonID(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("carId", 1);
        activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        // idle() lets the screen's start-up work on the main looper finish before any test taps a
        // view.
        idle();
    }

    private void fillDateAndDays(int days) {
        // The start date is always 10 days from today.
        pickDate(activity.findViewById(R.id.startDateBtn), 10);
        ((EditText) activity.findViewById(R.id.numOfDaysEt)).setText(String.valueOf(days));
    }

    private Intent continueToCompleteBooking() {
        click(activity.findViewById(R.id.continueBtn));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteBookingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void tapMap(int mapId) {
        // Clicking the map fragment's root view stands in for a tap on the map. idle() lets the
        // address from the tap reach the text field.
        activity.getSupportFragmentManager().findFragmentById(mapId).requireView().performClick();
        idle();
    }

    @Test
    public void theOwnersPlaceContinuesToCompleteBookingWhichStoresIt() throws Exception {
        // The expected end date is the start plus the day count, in yyyy-MM-dd with US digits. For
        // example, a start 10 days from now with 3 days gives a date 13 days from now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 10);
        fillDateAndDays(3);
        click(activity.findViewById(R.id.ownerPlaceRb));
        click(activity.findViewById(R.id.samePlaceRb));
        Intent intent = continueToCompleteBooking();
        start.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime()), intent.getStringExtra("endDate"));
        assertEquals(3, intent.getIntExtra("numOfDays", 0));
        assertEquals(1, intent.getIntExtra("carId", 0));

        CompleteBookingActivity complete = Robolectric.buildActivity(CompleteBookingActivity.class, intent).setup().get();
        // Confirming sends the booking and closes the screen. The first row stored on the server
        // must carry car 1, user 1 and the same end date.
        click(complete.findViewById(R.id.confirmBtn));
        waitFor(complete::isFinishing);
        JSONObject booking = server.table("bookings").getJSONObject(0);
        assertEquals(1, booking.getInt("car_id"));
        assertEquals(1, booking.getInt("user_id"));
        assertEquals(intent.getStringExtra("endDate"), booking.getString("end_date"));
    }

    /**
     * The location is refused at first (the settings are offered), both places are tapped on their
     * maps, and granting it later keeps the delivery place.
     */
    @Test
    public void placesPickedOnTheMapsReachCompleteBooking() {
        click(activity.findViewById(R.id.anotherDeliveryPlaceRb));
        // A denied result opens ImageDialog for result. Its OK button answers RESULT_OK, and the
        // screen then opens the system's location settings.
        activity.onRequestPermissionsResult(1001, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        Intent dialogIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageDialog.class.getName(), dialogIntent.getComponent().getClassName());
        ImageDialog dialog = Robolectric.buildActivity(ImageDialog.class, dialogIntent).setup().get();
        click(dialog.findViewById(R.id.okBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(activity).receiveResult(dialogIntent, Activity.RESULT_OK, null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        tapMap(R.id.deliveryMap);
        // The delivery place is filled from the map tap even though location was refused.
        assertEquals("Street at 0.0,0.0 Egypt Cairo Downtown", ((TextView) activity.findViewById(R.id.anotherDeliveryPlaceEt)).getText().toString());

        click(activity.findViewById(R.id.anotherPlaceRb));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Granting both permissions later must not clear the delivery address already picked.
        activity.onRequestPermissionsResult(1001, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        tapMap(R.id.receivingMap);
        fillDateAndDays(2);
        Intent intent = continueToCompleteBooking();
        assertEquals("Street at 0.0,0.0 Egypt Cairo Downtown", intent.getStringExtra("placeOfDelivery"));
        assertEquals("Street at 0.0,0.0 Egypt Cairo Downtown", intent.getStringExtra("placeOfReceiving"));
    }

    @Test
    public void aPastDateOrAMissingDayCountIsRefused() {
        // A start 2 days back shows "Not a valid date" and leaves the date text empty.
        pickDate(activity.findViewById(R.id.startDateBtn), -2);
        assertEquals("Not a valid date", latestDialogMessage());
        assertEquals("", ((TextView) activity.findViewById(R.id.startDateTv)).getText().toString());

        // today is not past
        Calendar today = pickDate(activity.findViewById(R.id.startDateBtn), 0);
        // Today is accepted and shown as year-month-day without zero padding, with months counted
        // from 1. For example, March 5 shows as ending in "-3-5".
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
                ((TextView) activity.findViewById(R.id.startDateTv)).getText().toString());
        click(activity.findViewById(R.id.ownerPlaceRb));
        click(activity.findViewById(R.id.samePlaceRb));
        // With no day count typed, Continue shows the fill message and opens nothing.
        click(activity.findViewById(R.id.continueBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
