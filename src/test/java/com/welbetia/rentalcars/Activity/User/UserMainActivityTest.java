/*
 * Launches UserMainActivity against the seeded server, waits until the home list holds its three
 * cars, prints each visible row, and checks that tapping the second row starts CarDetailsActivity
 * with that car.
 */
package com.welbetia.rentalcars.Activity.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetia.rentalcars.Activity.CarDetailsActivity;
import com.welbetia.rentalcars.Model.CarModel;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.ServerCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserMainActivityTest extends ServerCase {

    /**
     * The start: the launcher shows the home list of the seed cars, and a tap opens a car's details.
     * It prints what the first screen shows.
     */
    @Test
    public void startShowsTheCarsAndOpensOne() throws Exception {
        UserMainActivity activity = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        RecyclerView carsRv = activity.findViewById(R.id.carsRv);
        // The adapter fills only after the server's answer is delivered on the main looper; the
        // extra idle() then lets the RecyclerView lay out its rows so getChildAt finds them.
        waitFor(() -> carsRv.getAdapter().getItemCount() == 3);
        idle();
        for (int i = 0; i < carsRv.getChildCount(); i++) {
            System.out.println("Home: " + ((TextView) carsRv.getChildAt(i).findViewById(R.id.carNameTv)).getText()
                    + ", " + ((TextView) carsRv.getChildAt(i).findViewById(R.id.pricePerDayTv)).getText() + " a day");
        }
        assertEquals("Corolla", ((TextView) carsRv.getChildAt(0).findViewById(R.id.carNameTv)).getText().toString());

        carsRv.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped row's car travels as a serialized CarModel under "carItem"; the second row is
        // expected to be the car with id 2.
        assertEquals(2, ((CarModel) details.getSerializableExtra("carItem")).getId());
    }
}
