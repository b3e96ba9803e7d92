package com.welbetia.rentalcars;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric's geocoders find no address unless each instance is told one; this one answers every
 * geocoder with the street at the point asked, so a test sees which point was looked up.
 */
@Implements(Geocoder.class)
public class AddressGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Street at " + latitude + "," + longitude);
        address.setCountryName("Egypt");
        address.setAdminArea("Cairo");
        address.setSubAdminArea("Downtown");
        return Collections.singletonList(address);
    }
}
