/*
 * Shows a message in an AlertDialog whose OK button has no listener and only closes it; the
 * context passed in must be able to show a dialog window.
 */
package com.welbetia.rentalcars.Utils;

import android.app.AlertDialog;
import android.content.Context;

import com.welbetia.rentalcars.R;

public class Constants {
    public static void dialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
