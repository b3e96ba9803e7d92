/*
 * Opens the car list for the logged-in owner. The saved person id is passed as owner_id, so
 * HomeFragment lists that owner's cars and opens them as myCarItem.
 */
package com.welbetia.rentalcars.Activity.Owner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbetia.rentalcars.Fragment.UserFragment.HomeFragment;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;

/**
 * The owner's home: the owner's own cars.
 */
public class OwnerMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils pref = new PreferenceUtils(this);
        LocaleHelper.setLocale(this, pref.getLanguage());
        setContentView(R.layout.activity_owner_main);
        // After a rotation the fragment manager restores the existing fragment, so a new one is
        // added only on the first creation.
        if (savedInstanceState == null) {
            Bundle filters = new Bundle();
            filters.putInt("owner_id", pref.getpersonID());
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.setArguments(filters);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commit();
        }
    }
}
