/*
 * Gives the watch's position as a comma-joined address string or as a city name. getInstance keeps
 * one process-wide helper that holds the application context. Its Provider finds the newest
 * last-known fix across every location provider through lastLocation, then asks geocode for one
 * Address and formats it with city and nonNull. Nothing is cached, so each Provider call repeats
 * the permission check, the provider scan and the geocoder lookup.
 */
package com.torsazo.ticwear.voicesearch.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * The watch's position for location-bound searches (weather): the newest last-known fix of the
 * location providers, named by the Geocoder where one is present.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * The field holds the application context, not the caller's, so the static instance pins no
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LocationHelper instance;

    private final Context context;
    private final Provider provider = new Provider();

    private LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: volatile makes the fully built helper visible to other threads, and
     * the second null test inside the lock stops two racing first callers from each creating one.
     * Later calls return the first instance whatever context they pass.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Provider getProvider() {
        return provider;
    }

    /** Reads the position afresh on each call. */
    public class Provider {

        /**
         * The address in the form the search servers take,
         * "country,province,city,district,street,streetNumber,latitude,longitude"; "" when no
         * position is known.
         */
        public String getAddress() {
            Location location = lastLocation();
            if (location == null) {
                return "";
            }
            // geocode may return null; the six text fields then stay empty but the coordinates are
            // still sent, giving ",,,,,,LAT,LNG" with seven commas.
            Address address = geocode(location);
            String[] parts = new String[8];
            parts[0] = address == null ? "" : nonNull(address.getCountryName());
            parts[1] = address == null ? "" : nonNull(address.getAdminArea());
            parts[2] = address == null ? "" : city(address);
            parts[3] = address == null ? "" : nonNull(address.getSubLocality());
            parts[4] = address == null ? "" : nonNull(address.getThoroughfare());
            parts[5] = address == null ? "" : nonNull(address.getSubThoroughfare());
            parts[6] = String.valueOf(location.getLatitude());
            parts[7] = String.valueOf(location.getLongitude());
            return TextUtils.join(",", parts);
        }

        /** The city of the position; "" when it is not known. */
        public String getCityName() {
            Location location = lastLocation();
            // With no position the geocoder is not asked at all.
            Address address = location == null ? null : geocode(location);
            return address == null ? "" : city(address);
        }
    }

    private Location lastLocation() {
        // Either fine or coarse permission is enough; with neither, null is returned before
        // LocationManager is touched.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Every provider is tried, enabled or not, and the fix with the largest getTime wins;
            // providers with no fix give null and are skipped. With fixes at t=100 and t=250, the
            // t=250 one is returned.
            for (String name : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A permission lost mid-scan ends the loop, but any fix already picked is still
            // returned.
            LogUtil.w(TAG, "no location permission");
        }
        return best;
    }

    private Address geocode(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // getFromLocation is a blocking call, here asked for at most one result in the default
            // locale; a null or empty list yields null.
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            // Any geocoder failure is logged and treated as no address, so callers fall back to
            // empty text fields.
            LogUtil.w(TAG, "geocoder failed: %s", e.getMessage());
            return null;
        }
    }

    private static String city(Address address) {
        // The city falls back from locality to sub-admin area, and to "" when both are missing.
        return address.getLocality() != null ? address.getLocality() : nonNull(address.getSubAdminArea());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
