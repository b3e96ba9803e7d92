package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' camera position (see SupportMapFragment): the point at the centre.
 */
public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
