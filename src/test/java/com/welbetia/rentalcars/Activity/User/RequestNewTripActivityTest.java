/*
 * Drives RequestNewTripActivity under Robolectric against the seeded server from ServerCase, with
 * every Geocoder answered by AddressGeocoder. Before each test, person 1 is logged in and the GPS
 * provider gets a last known fix at 30.05,31.25, so the from field starts with that fix's street.
 * The tests check how the swap button and a map tap fill the address fields. They check that a
 * complete request is first refused by a 401 server and then stored by the seeded one, and that
 * incomplete or past-dated requests store nothing. The last test checks that refusing location
 * opens ImageDialog.
 */
package com.welbetia.rentalcars.Activity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow makes every Geocoder.getFromLocation answer "Street at <lat>,<lon>" with country
 * Egypt, admin area Cairo and sub-admin area Downtown, so each expected address below is built
 * from the point that was looked up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class RequestNewTripActivityTest extends ServerCase {
    /**
     * The geocoded line for the fix set in logInWithALocationFix: "Street at " + 30.05 + "," +
     * 31.25.
     */
    private static final String FIX_STREET = "Street at 30.05,31.25";

    @Before
    public void logInWithALocationFix() {
        // Person 1 is who the stored trip is expected to belong to (user_id in
        // aFullRequestIsStoredAndClosesTheScreen).
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setpersonID(1);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given its fix here, before open builds the activity, so the
        // fix is already there when the activity first looks for a location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.05);
        fix.setLongitude(31.25);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Permission has to be granted before the build, because setup() takes the activity through
     * create, start and resume at once; idle() then runs what was posted to the main looper
     * meanwhile.
     */
    private static RequestNewTripActivity open(boolean locationGranted) {
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        RequestNewTripActivity activity = Robolectric.buildActivity(RequestNewTripActivity.class).setup().get();
        idle();
        return activity;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void fromComesFromTheFixAndSwapAndTheMapFillTheFields() {
        RequestNewTripActivity activity = open(true);
        assertEquals(FIX_STREET, field(activity, R.id.fromEt).getText().toString());

        field(activity, R.id.toEt).setText("Giza");
        // The swap button exchanges the two fields: from becomes "Giza" and to gets the fix's
        // street.
        click(activity.findViewById(R.id.iv_swap));
        assertEquals("Giza", field(activity, R.id.fromEt).getText().toString());
        assertEquals(FIX_STREET, field(activity, R.id.toEt).getText().toString());

        // The focused field decides which one the map tap fills. The map fragment's view turns a
        // tap into a map click at the camera's centre, which the expected text shows sits at the
        // fix. That point is written as the address line followed by country, admin area and
        // sub-admin area.
        field(activity, R.id.toEt).requestFocus();
        activity.getSupportFragmentManager().findFragmentById(R.id.fromMap).requireView().performClick();
        idle();
        assertEquals("Giza", field(activity, R.id.fromEt).getText().toString());
        assertEquals(FIX_STREET + " Egypt Cairo Downtown", field(activity, R.id.toEt).getText().toString());
    }

    @Test
    public void aFullRequestIsStoredAndClosesTheScreen() throws Exception {
        RequestNewTripActivity activity = open(true);
        field(activity, R.id.tripTitleEt).setText("To the airport");
        field(activity, R.id.toEt).setText("Cairo Airport");
        // Three days ahead keeps the date valid; the past-date case is in
        // missingDataOrAPastDateSendsNothing.
        pickDate(activity.findViewById(R.id.dateBtn), 3);

        click(activity.findViewById(R.id.timeBtn));
        // The time button starts TimeDialog for a result, which Robolectric does not run, so the
        // test builds it from the same intent and later hands its result back with receiveResult.
        Intent timeIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TimeDialog timeDialog = Robolectric.buildActivity(TimeDialog.class, timeIntent).setup().get();
        TimePicker timePicker = timeDialog.findViewById(R.id.timePicker);
        timePicker.setCurrentHour(15);
        timePicker.setCurrentMinute(5);
        click(timeDialog.findViewById(R.id.okBtn));
        Intent time = shadowOf(timeDialog).getResultIntent();
        // 15:05 comes back in the extras as "3" and "PM", while timeTv shows "15:5 ": the minute
        // is not zero-padded and a space follows. The stored trip_time keeps that exact text.
        assertEquals("3", time.getStringExtra("h"));
        assertEquals("PM", time.getStringExtra("am"));
        shadowOf(activity).receiveResult(timeIntent, shadowOf(timeDialog).getResultCode(), time);
        assertEquals("15:5 ", ((TextView) activity.findViewById(R.id.timeTv)).getText().toString());

        click(activity.findViewById(R.id.bagsCb));
        field(activity, R.id.numOfBagsEt).setText("2");
        click(activity.findViewById(R.id.familyMembersCb));
        field(activity, R.id.familyMembersEt).setText("3");
        click(activity.findViewById(R.id.acCb));
        // Both radio buttons are clicked, yet the stored trip is expected to keep "Downtown hotel"
        // as the place of delivery and "Same place" as the place of receiving.
        click(activity.findViewById(R.id.anotherDeliveryPlaceRb));
        field(activity, R.id.anotherDeliveryPlaceEt).setText("Downtown hotel");
        click(activity.findViewById(R.id.samePlaceRb));

        // a refused request ends in a message, and the screen stays ready to send again
        refuseEveryRequest();
        click(activity.findViewById(R.id.sendRequestBtn));
        // The progress bar returns to GONE once the 401 answer is handled, which is when the toast
        // is expected.
        waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("Something went wrong, please try later", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Restoring the setting sends the next request to the seeded server, so the second send
        // from the same screen succeeds and the activity finishes.
        System.setProperty("rentalcars.server", server.url());
        click(activity.findViewById(R.id.sendRequestBtn));
        waitFor(activity::isFinishing);
        assertEquals("Your trip request was sent", ShadowToast.getTextOfLatestToast());

        // Only the second send reached this server, so the row at index 0 is the request just
        // sent.
        JSONObject trip = server.table("trips").getJSONObject(0);
        assertEquals("To the airport", trip.getString("title"));
        assertEquals(FIX_STREET, trip.getString("from"));
        assertEquals("Cairo Airport", trip.getString("to"));
        assertEquals("15:5 ", trip.getString("trip_time"));
        assertEquals("2", trip.getString("bags"));
        assertEquals("3", trip.getString("family"));
        assertEquals("yes", trip.getString("car_ac"));
        assertEquals("Downtown hotel", trip.getString("place_of_delivery"));
        assertEquals("Same place", trip.getString("place_of_receiving"));
        // 1 comes from setpersonID(1) in logInWithALocationFix.
        assertEquals(1, trip.getInt("user_id"));
    }

    @Test
    public void missingDataOrAPastDateSendsNothing() throws Exception {
        RequestNewTripActivity activity = open(true);
        field(activity, R.id.tripTitleEt).setText("To the airport");
        field(activity, R.id.toEt).setText("Cairo Airport");
        // No date has been picked yet, so a title and a destination alone are refused.
        click(activity.findViewById(R.id.sendRequestBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());

        // A date one day in the past gets its own message and leaves dateTv empty.
        pickDate(activity.findViewById(R.id.dateBtn), -1);
        assertEquals("Not a valid date", latestDialogMessage());
        assertEquals("", ((TextView) activity.findViewById(R.id.dateTv)).getText().toString());

        pickDate(activity.findViewById(R.id.dateBtn), 2);
        ((CheckBox) activity.findViewById(R.id.bagsCb)).setChecked(true);
        click(activity.findViewById(R.id.sendRequestBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());

        field(activity, R.id.numOfBagsEt).setText("1");
        // The count is now set but the title is emptied, so the title is checked as required too.
        field(activity, R.id.tripTitleEt).setText("");
        click(activity.findViewById(R.id.sendRequestBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());
        // Runs anything still posted before confirming that none of the attempts stored a trip.
        idle();
        assertEquals(0, server.table("trips").length());
    }

    @Test
    public void aRefusedLocationOpensImageDialog() {
        RequestNewTripActivity activity = open(false);
        // Calls the result callback directly with request code 1001 and a denial; only one grant
        // result is given for the two permissions named.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageDialog.class.getName(), intent.getComponent().getClassName());
    }
}
