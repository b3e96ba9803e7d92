/*
 * Hosts one fragment container that shows either the car list or the search screen. The search
 * screen reports back through the ToSearchListener methods, which rebuild the list with or without
 * filters.
 */
package com.welbetia.rentalcars.Activity.User;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbetia.rentalcars.Activity.ToSearchListener;
import com.welbetia.rentalcars.Fragment.SearchFragment;
import com.welbetia.rentalcars.Fragment.UserFragment.HomeFragment;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;

/**
 * The launcher: the home list of cars, the search, and the trip request.
 */
public class UserMainActivity extends AppCompatActivity implements ToSearchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, new PreferenceUtils(this).getLanguage());
        setContentView(R.layout.activity_user_main);
        ButterKnife.bind(this);
        // On a fresh start the unfiltered list is shown; after recreation the fragment manager
        // brings back whichever fragment was showing.
        if (savedInstanceState == null) {
            toHome();
        }
    }

    @OnClick(R.id.openSearchBtn)
    void openSearchBtn() {
        // The activity passes itself so the search screen can call toHome when the user finishes.
        showFragment(new SearchFragment(this));
    }

    @OnClick(R.id.requestTripBtn)
    void requestTripBtn() {
        startActivity(new Intent(this, RequestNewTripActivity.class));
    }

    @Override
    public void toHome() {
        showFragment(new HomeFragment());
    }

    @Override
    public void toHome(int minPrice, int maxPrice, int minYear, int maxYear, int governmentId, int cityId,
                       int carBrandId, int carModelId, String transmission) {
        // The keys are those of the server's car list
        Bundle filters = new Bundle();
        // Every filter is put even when unset, so 0 and "" reach the server as values; for
        // example, a search with only maxPrice 500 is sent as min_price 0 and max_price 500.
        filters.putInt("min_price", minPrice);
        filters.putInt("max_price", maxPrice);
        filters.putInt("min_year", minYear);
        filters.putInt("max_year", maxYear);
        filters.putInt("govern_id", governmentId);
        filters.putInt("city_id", cityId);
        filters.putInt("brand_id", carBrandId);
        filters.putInt("model_id", carModelId);
        filters.putString("transmission", transmission);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(filters);
        showFragment(homeFragment);
    }

    private void showFragment(Fragment fragment) {
        // replace drops the current fragment, and nothing is added to the back stack, so Back
        // leaves the activity rather than returning to the search screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
