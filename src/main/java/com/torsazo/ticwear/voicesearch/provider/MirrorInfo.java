package com.torsazo.ticwear.voicesearch.provider;

/**
 * The car's position from the car-location (carplay) search, stored as JSON by MirrorProvider.
 */
public class MirrorInfo {
    public boolean bound;
    public String brandLogoUrl;
    public String date;
    public String address;
    public String distance;
    public String location;
    public String restrictNum;
    public String restrict;
    public String latlng;
    public String timestamp;
    public String brand;
    public String number;
    public String myLocation;
    public String extra;
}
