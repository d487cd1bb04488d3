// Stand-in for the maker's wear library class com.torsazo.wear.util.LocationParser (not served anywhere).
package com.torsazo.wear.util;

/** Reads "latitude,longitude" text into a point. */
public final class LocationParser {

    private LocationParser() {
    }

    /** Unreadable or missing parts read as 0. */
    public static CoordinateConverter.LatLng parse(String text) {
        double lat = 0;
        double lng = 0;
        if (text != null) {
            String[] parts = text.split(",");
            lat = parseDouble(parts[0]);
            if (parts.length > 1) {
                lng = parseDouble(parts[1]);
            }
        }
        return new CoordinateConverter.LatLng(lat, lng);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
