package com.welbetia.rentalcars.Adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Accessories show like options, one name a cell.
 */
public class AccessoriesAdapter extends CarOptionsAdapter {
    public AccessoriesAdapter(Context context, ArrayList<String> accessoriesList) {
        super(context, accessoriesList);
    }
}
