/*
 * Robolectric tests that drive CarDetailsActivity against the test server's data. Each test stores
 * a person ID to act as a logged-in user, or stores none to act as a guest. It then builds the
 * screen from an intent that carries a car or a car ID and waits until the loading view is gone.
 * It checks the views, toasts, dialogs and started intents that follow. Server records are changed
 * through server.find to set up cases, and read back to confirm what the screen wrote.
 */
package com.welbetia.rentalcars.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welbetia.rentalcars.Activity.User.BookingActivity;
import com.welbetia.rentalcars.Model.CarModel;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.ServerCase;
import com.welbetia.rentalcars.Utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CarDetailsActivityTest extends ServerCase {

    /**
     * Writes the ID into the shared preferences that the screen reads, so it must run before open
     * builds the activity.
     */
    private static void logIn(int personID) {
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setpersonID(personID);
    }

    /**
     * Only the ID is set on the CarModel, so every other field the tests check has to come from
     * the server. The extra's key, "carItem" or "myCarItem", chooses how the screen behaves.
     */
    private static Intent withCar(String extra, int carId) {
        CarModel carModel = new CarModel();
        carModel.setId(carId);
        return new Intent(RuntimeEnvironment.getApplication(), CarDetailsActivity.class).putExtra(extra, carModel);
    }

    /**
     * setup() runs create, start and resume. The wait ends once the loading view is GONE, which
     * happens after the details request succeeds and also after it fails.
     */
    private static CarDetailsActivity open(Intent intent) throws InterruptedException {
        CarDetailsActivity activity = Robolectric.buildActivity(CarDetailsActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(CarDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(CarDetailsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Counts only work once the screen has attached an adapter, which the tests expect to happen
     * by the time loading ends.
     */
    private static int count(CarDetailsActivity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void petrolAndElectricCarsFillEverySection() throws Exception {
        logIn(1);
        CarDetailsActivity petrol = open(withCar("carItem", 1));
        assertEquals("Corolla", text(petrol, R.id.carNameTv));
        assertEquals("Corolla", text(petrol, R.id.titleTv));
        assertEquals("A quiet family sedan, serviced every 10,000 km.", text(petrol, R.id.carDescTv));
        assertEquals("2019", text(petrol, R.id.carModelTv));
        assertEquals(4.5f, ((RatingBar) petrol.findViewById(R.id.carRateRb)).getRating(), 0.01);
        assertEquals("12", text(petrol, R.id.tripNumTv));
        assertEquals("400", text(petrol, R.id.pricePerDayTv));
        assertEquals("9000", text(petrol, R.id.pricePerMonthTv));
        assertEquals("3500", text(petrol, R.id.pricePer10Tv));
        assertEquals("automatic", text(petrol, R.id.carGearTypeTv));
        assertEquals("Not Allowed", text(petrol, R.id.smokingTv));
        assertEquals(2, count(petrol, R.id.carOptionsRv));
        assertEquals(1, count(petrol, R.id.carAccessoriesRv));
        assertEquals("4 doors", text(petrol, R.id.numOfDoorsTv));
        assertEquals("5 seats", text(petrol, R.id.carSeatsTv));
        assertEquals("35 MPG", text(petrol, R.id.mpgTv));
        assertEquals("92", text(petrol, R.id.gasTv));
        assertEquals(View.VISIBLE, visibility(petrol, R.id.gasCarLayout));
        assertEquals(1, count(petrol, R.id.reviewsRv));
        // Owner name, trip count and area are joined into one three-line text, with a space after
        // the first line break.
        assertEquals("Omar Nabil\n Number of trips: 12\nمدينة نصر", text(petrol, R.id.ownerNameTv));
        assertEquals(View.VISIBLE, visibility(petrol, R.id.recommendedCarLl));
        assertEquals(View.VISIBLE, visibility(petrol, R.id.favoriteBoarderBtn));
        // The image pager and its tab strip must agree, with one tab for each of the six pages.
        assertEquals(6, ((ViewPager) petrol.findViewById(R.id.autoViewPager)).getAdapter().getCount());
        assertEquals(6, ((TabLayout) petrol.findViewById(R.id.tabs)).getTabCount());

        CarDetailsActivity electric = open(withCar("carItem", 2));
        assertEquals("Leaf", text(electric, R.id.carNameTv));
        assertEquals("40 kWh", text(electric, R.id.electricCarTv));
        assertEquals(View.VISIBLE, visibility(electric, R.id.electricCarLayout));
        // For an electric car, the MPG and gas rows are hidden and the battery row is shown in
        // their place.
        assertEquals(View.GONE, visibility(electric, R.id.mpgLayout));
        assertEquals(View.GONE, visibility(electric, R.id.gasCarLayout));
        assertEquals(2, count(electric, R.id.reviewsRv));
        assertEquals(2, count(electric, R.id.carAccessoriesRv));

        // JSONObject.NULL makes the stored "rate" an explicit JSON null instead of a missing key,
        // and the screen is expected to show it as zero stars.
        server.find("cars", 3).put("rate", JSONObject.NULL);
        CarDetailsActivity unrated = open(withCar("carItem", 3));
        assertEquals(0f, ((RatingBar) unrated.findViewById(R.id.carRateRb)).getRating(), 0);
        assertEquals(6, ((ViewPager) unrated.findViewById(R.id.autoViewPager)).getAdapter().getCount());
    }

    @Test
    public void theImagesScrollUntilTheScreenCloses() throws Exception {
        // The pager starts on page 0. Three seconds of main-looper time move it to page 1, and
        // nine more seconds after destroy leave it there, which shows the auto-scroll stops with
        // the activity.
        logIn(1);
        ActivityController<CarDetailsActivity> details = Robolectric.buildActivity(CarDetailsActivity.class, withCar("carItem", 1)).setup();
        ViewPager pager = details.get().findViewById(R.id.autoViewPager);
        // The adapter is only set once the details arrive, so the clock is advanced after that
        // point and not before.
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        details.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Each failed request is sent once and ends in a message: the details, then the check behind Book.
     */
    @Test
    public void aRefusedRequestIsSentOnceAndShowsAMessage() throws Exception {
        logIn(1);
        // The returned counter records every request the server receives while all of them are
        // refused.
        AtomicInteger requests = refuseEveryRequest();
        CarDetailsActivity activity = open(withCar("carItem", 1));
        assertEquals("Something went wrong, please try later", ShadowToast.getTextOfLatestToast());

        // Book shows the loading dialog, and the message replaces it
        click(activity.findViewById(R.id.bookBtn));
        waitFor(() -> "Something went wrong, please try later".equals(latestDialogMessage()));
        // Two requests means one for the details and one for Book's check, each sent without a
        // retry.
        assertEquals(2, requests.get());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void extrasDecideWhatIsHiddenAndAnUnknownCarShowsTheMessage() throws Exception {
        logIn(1);
        CarDetailsActivity byId = open(new Intent(RuntimeEnvironment.getApplication(), CarDetailsActivity.class).putExtra("carId", 3));
        assertEquals("Yaris", text(byId, R.id.carNameTv));
        assertEquals(View.GONE, visibility(byId, R.id.bookBtn));
        assertEquals(View.GONE, visibility(byId, R.id.ownerDataLayout));
        assertEquals(View.GONE, visibility(byId, R.id.favouriteLayout));

        CarDetailsActivity mine = open(withCar("myCarItem", 3));
        assertEquals("Yaris", text(mine, R.id.carNameTv));
        assertEquals(View.GONE, visibility(mine, R.id.favouriteLayout));
        assertEquals(View.GONE, visibility(mine, R.id.bookBtn));
        assertEquals(View.GONE, visibility(mine, R.id.reviewsLayout));
        assertEquals(View.VISIBLE, visibility(mine, R.id.ownerDataLayout));

        // open still returns here, because a failed load also hides the loading view.
        open(withCar("carItem", 99));
        assertEquals("Unknown car", latestDialogMessage());
    }

    @Test
    public void theHeartTogglesTheFavouriteBothWays() throws Exception {
        // User 2 starts with car 1 in their favourites, so the filled heart shows and the outlined
        // one is hidden.
        logIn(2);
        CarDetailsActivity activity = open(withCar("carItem", 1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.favoriteBtn));
        assertEquals(View.GONE, visibility(activity, R.id.favoriteBoarderBtn));

        // The two heart icons swap at once on the tap; the server's list is only checked after its
        // reply message appears.
        click(activity.findViewById(R.id.favoriteBtn));
        assertEquals(View.VISIBLE, visibility(activity, R.id.favoriteBoarderBtn));
        assertEquals(View.GONE, visibility(activity, R.id.favoriteBtn));
        waitFor(() -> "The car was removed from your favourites".equals(latestDialogMessage()));
        assertEquals(0, server.find("users", 2).getJSONArray("favourites").length());

        click(activity.findViewById(R.id.favoriteBoarderBtn));
        assertEquals(View.VISIBLE, visibility(activity, R.id.favoriteBtn));
        waitFor(() -> "The car was added to your favourites".equals(latestDialogMessage()));
        // Adding the car again puts its ID, 1, back as the first entry of user 2's emptied list.
        assertEquals(1, server.find("users", 2).getJSONArray("favourites").getInt(0));
    }

    @Test
    public void moreDetailsTogglesAndShareSendsTitleAndDescription() throws Exception {
        logIn(1);
        CarDetailsActivity activity = open(withCar("carItem", 1));
        // Each tap flips both the price and info sections together with the button's label, so two
        // taps return to the start.
        click(activity.findViewById(R.id.moreDetailsBtn));
        assertEquals(View.VISIBLE, visibility(activity, R.id.priceLl));
        assertEquals(View.VISIBLE, visibility(activity, R.id.carInfoLl));
        assertEquals("Hide details", text(activity, R.id.tvmoreDetailsBtn));
        click(activity.findViewById(R.id.moreDetailsBtn));
        assertEquals(View.GONE, visibility(activity, R.id.priceLl));
        assertEquals(View.GONE, visibility(activity, R.id.carInfoLl));
        assertEquals("More details", text(activity, R.id.tvmoreDetailsBtn));

        click(activity.findViewById(R.id.shareBtn));
        // Share starts an ACTION_SEND intent whose text begins with the title, a line break and
        // the description.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Corolla\nA quiet family sedan"));
    }

    @Test
    public void bookOpensBookingForAVerifiedUserOnly() throws Exception {
        // User 1 is verified and user 2 is not, and Book behaves differently for each.
        logIn(1);
        CarDetailsActivity verified = open(withCar("carItem", 2));
        click(verified.findViewById(R.id.bookBtn));
        // Booking starts only after the server's check answers, so the test waits for the intent
        // before reading it.
        waitFor(() -> shadowOf(verified).peekNextStartedActivity() != null);
        Intent booking = shadowOf(verified).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the car's ID, here 2, as an int extra.
        assertEquals(2, booking.getIntExtra("carId", 0));

        logIn(2);
        CarDetailsActivity unverified = open(withCar("carItem", 2));
        click(unverified.findViewById(R.id.bookBtn));
        waitFor(() -> "You have to verify your account to book the car".equals(latestDialogMessage()));
        assertEquals(null, shadowOf(unverified).getNextStartedActivity());
    }

    @Test
    public void aGuestLogsInFromTheLoginButton() throws Exception {
        // No person ID is stored, so the screen treats the visitor as a guest and shows Login in
        // place of the heart and Book.
        ActivityController<CarDetailsActivity> details = Robolectric.buildActivity(CarDetailsActivity.class, withCar("carItem", 1)).setup();
        CarDetailsActivity activity = details.get();
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.loginBtn));
        assertEquals(View.GONE, visibility(activity, R.id.favouriteLayout));
        assertEquals(View.GONE, visibility(activity, R.id.bookBtn));

        click(activity.findViewById(R.id.loginBtn));
        // The details screen is paused and stopped as it would be under the login screen, so it
        // can be restarted later.
        details.pause().stop();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("normal", intent.getStringExtra("userType"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText email = login.findViewById(R.id.emailEt);
        EditText password = login.findViewById(R.id.passwordEt);

        email.setText("sara@example.com");
        click(login.findViewById(R.id.loginBtn));
        // An empty password is refused with the fill message, which is shown at once without
        // waiting.
        assertEquals("Please fill all needed data", latestDialogMessage());

        password.setText("wrong");
        click(login.findViewById(R.id.loginBtn));
        waitFor(() -> "Wrong email or password".equals(latestDialogMessage()));
        // A wrong password leaves the stored ID at -1.
        assertEquals(-1, new PreferenceUtils(login).getpersonID());

        password.setText("sara-secret");
        click(login.findViewById(R.id.loginBtn));
        waitFor(login::isFinishing);
        // The right password stores user 1 and closes the login screen.
        assertEquals(1, new PreferenceUtils(login).getpersonID());

        // back on the same details, the heart and Book replace Login
        details.restart().start().resume();
        assertEquals(View.GONE, visibility(activity, R.id.loginBtn));
        assertEquals(View.VISIBLE, visibility(activity, R.id.favouriteLayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.bookBtn));
    }
}
