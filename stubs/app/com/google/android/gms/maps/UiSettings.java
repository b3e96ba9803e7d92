package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' map controls (see SupportMapFragment).
 */
public final class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
