/*
 * Tests the search screen that UserMainActivity shows in its container, against the seeded server.
 * Before each test, openSearch opens the screen and waits for the governorates and brands to load.
 * The pick helper drives the options-picker dialogs through their NumberPicker, and homeListOf
 * waits for the home list to return with a given number of cars. The tests cover a filtered search
 * that leaves one car, a picker opened before its list arrived, and the cancel and close buttons,
 * which both return to all three cars.
 */
package com.welbetia.rentalcars.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetia.rentalcars.Activity.User.UserMainActivity;
import com.welbetia.rentalcars.Fragment.UserFragment.HomeFragment;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends ServerCase {
    /**
     * Rebuilt for each test by openSearch.
     */
    private UserMainActivity activity;

    @Before
    public void openSearch() throws Exception {
        activity = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        click(activity.findViewById(R.id.openSearchBtn));
        assertTrue(shown() instanceof SearchFragment);
        // the governorates and brands have come when the loading dialog closes
        waitFor(() -> !latestDialog().isShowing());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The picker appears as the latest AlertDialog, with the NumberPicker as its view. The index
     * is set before submitting, and the wheel's displayed values are returned; these are null when
     * the picker was opened with an empty list.
     */
    private String[] pick(int buttonId, int index) {
        click(activity.findViewById(buttonId));
        AlertDialog picker = latestDialog();
        NumberPicker wheel = (NumberPicker) shadowOf(picker).getView();
        wheel.setValue(index);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        return wheel.getDisplayedValues();
    }

    /**
     * Waits until the adapter holds that many cars, then idles so the rows are laid out for
     * getChildAt.
     */
    private RecyclerView homeListOf(int cars) throws InterruptedException {
        assertTrue(shown() instanceof HomeFragment);
        RecyclerView carsRv = activity.findViewById(R.id.carsRv);
        waitFor(() -> carsRv.getAdapter().getItemCount() == cars);
        idle();
        return carsRv;
    }

    @Test
    public void theChosenFiltersBringBackTheMatchingCars() throws Exception {
        click(activity.findViewById(R.id.openBasicSearchBtn));
        // The basic-search button is expected to reveal the filter section.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advancedInfoLl).getVisibility());

        // the loading dialog covers the screen from the governorate's choice until its cities came
        click(activity.findViewById(R.id.selectGovernBtn));
        AlertDialog governs = latestDialog();
        assertArrayEquals(new String[]{"Cairo", "Giza", "Alexandria"}, ((NumberPicker) shadowOf(governs).getView()).getDisplayedValues());
        // Uses performClick and then a single looper task rather than a full idle, so the check
        // sees the loading dialog before waitFor lets the cities' answer close it.
        governs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
        assertEquals("Cairo", ((TextView) activity.findViewById(R.id.selectGovernBtn)).getText().toString());
        waitFor(() -> !latestDialog().isShowing());
        // Cities are asked for the chosen governorate, Cairo, and index 0 picks Nasr City.
        assertArrayEquals(new String[]{"Nasr City", "Maadi"}, pick(R.id.selectCityBtn, 0));

        assertArrayEquals(new String[]{"Toyota", "Nissan"}, pick(R.id.selectCarBrandBtn, 0));
        String[][] models = new String[1][];
        // The models load only after a brand is picked, and a picker opened before they arrive has
        // no displayed values. Each try therefore opens and submits a new picker, until one comes
        // back filled.
        waitFor(() -> {
            models[0] = pick(R.id.selectCarModelBtn, 0);
            return models[0] != null;
        });
        assertArrayEquals(new String[]{"Corolla", "Yaris"}, models[0]);

        ((EditText) activity.findViewById(R.id.minPriceEt)).setText("350");
        click(activity.findViewById(R.id.automaticRb));
        click(activity.findViewById(R.id.searchBtn));
        RecyclerView carsRv = homeListOf(1);
        assertEquals("Corolla", ((TextView) carsRv.getChildAt(0).findViewById(R.id.carNameTv)).getText().toString());
    }

    @Test
    public void aPickerOpenedBeforeItsListArrivedChangesNothing() {
        // no governorate is chosen yet, so the cities have not come
        click(activity.findViewById(R.id.openBasicSearchBtn));
        // Submitting an empty picker is expected to show the failure toast and leave the button's
        // text as it was.
        pick(R.id.selectCityBtn, 0);
        assertEquals("Something went wrong, please try later", ShadowToast.getTextOfLatestToast());
        assertEquals("Select city", ((TextView) activity.findViewById(R.id.selectCityBtn)).getText().toString());
    }

    @Test
    public void cancelAndCloseBringBackTheWholeList() throws Exception {
        // Cancel returns to the home list with all three cars; the screen is then opened again and
        // left with the close button, with the same result.
        click(activity.findViewById(R.id.cancelBtn));
        homeListOf(3);

        click(activity.findViewById(R.id.openSearchBtn));
        waitFor(() -> !latestDialog().isShowing());
        click(activity.findViewById(R.id.closeSearchBtn));
        homeListOf(3);
    }
}
