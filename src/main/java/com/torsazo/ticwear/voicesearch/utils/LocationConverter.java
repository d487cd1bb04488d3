/*
 * Turns an Android Location into a SpeechLocation. Address fields are copied from the location's
 * extras bundle, and the latitude/longitude are run through LatLng conversions.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.location.Location;

import com.torsazo.speech.location.LatLng;
import com.torsazo.speech.location.SpeechLocation;

public class LocationConverter {
    public static SpeechLocation toSpeechLocation(Location location) {
        SpeechLocation speechLocation = new SpeechLocation();
        // A null location yields an empty SpeechLocation, never null.
        if (location != null) {
            // Without extras, only the converted point is set.
            if (location.getExtras() != null) {
                speechLocation.setCity(location.getExtras().getString("BUNDLE_CITY_KEY"));
                speechLocation.setProvince(location.getExtras().getString("BUNDLE_PROVINCE_KEY"));
                speechLocation.setDistrict(location.getExtras().getString("BUNDLE_COUNTY_KEY"));
                speechLocation.setStreet(location.getExtras().getString("BUNDLE_ADDRESS_KEY"));
                speechLocation.setStreetNumber(location.getExtras().getString("BUNDLE_ADDRESS_KEY"));
            }
            // Coordinates are converted twice before being attached
            speechLocation.setPoint(LatLng.toBd09(LatLng.toGcj02(LatLng.of(location.getLatitude(),
                    location.getLongitude()))));
        }
        return speechLocation;
    }
}
