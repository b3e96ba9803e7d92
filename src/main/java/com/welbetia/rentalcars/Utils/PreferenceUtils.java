/*
 * Reads and writes the chosen language and the logged-in person's ID in one private
 * shared-preferences file. Every instance opens the same named file, so an ID set through one
 * instance is seen by all the others.
 */
package com.welbetia.rentalcars.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private final SharedPreferences sharedPreferences;

    public PreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("CarRentProject", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        // Falls back to "en" when no language has been stored yet.
        return sharedPreferences.getString("language", "en");
    }

    /**
     * -1 while nobody is logged in.
     */
    public int getpersonID() {
        return sharedPreferences.getInt("personID", -1);
    }

    public void setpersonID(int personID) {
        // apply() changes the in-memory value at once and writes it to disk in the background, so
        // a read that follows straight after already sees the new ID.
        sharedPreferences.edit().putInt("personID", personID).apply();
    }
}
