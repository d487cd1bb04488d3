package com.torsazo.speech.location;

/**
 * Represents a lat/lng point.
 */
public class LatLng {
    private static double X_PI = 52.35987755982988;
    /**
     * The name of the location point
     */
    private String name = "";

    /**
     * Latitude
     */
    private  double lat = 0.0;

    /**
     * Longitude
     */
    private  double lng = 0.0;

    /**
     * Returns the latitude
     *
     * @return the latitude
     */
    public double getLat() {
        return lat;
    }

    /**
     * sets the latitude
     *
     * @param lat The latitude to set
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * gets the longitude
     *
     * @return the longitude
     */
    public double getLng() {
        return lng;
    }

    /**
     * Sets the longitude
     *
     * @param lng The longitude to set
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Returns true if the latlng is valid
     */
    public boolean isValid() {
        // A point with either coordinate exactly 0 counts as invalid, e.g. LatLng.of(0, 116.4).
        // Both converters return such points unchanged.
        return (lat != 0 && lng != 0);
    }

    /**
     * Gets the name of the location.
     *
     * @return the name, default is empty
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     *
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a LatLng instance
     *
     * @param lat Latitude
     * @param lng Longitude
     * @return LatLng instance
     */
    public static LatLng of(double lat, double lng) {
        LatLng ll = new LatLng();
        ll.lat = lat;
        ll.lng = lng;
        return ll;
    }

    @Override
    public String toString() {
        return "[lat=" + lat + ", lng=" + lng + "]";
    }

    /**
     * Converts the point to BD-09 coordinates; invalid points are returned as is.
     */
    public static LatLng toBd09(LatLng from) {
        // Returns the same instance, not a copy, so changing the result also changes the input.
        if (!from.isValid()) {
            return from;
        }

        // Works in polar form: radius and angle get small sine/cosine nudges, then fixed offsets
        // of 0.006 lat and 0.0065 lng are added.
        double x = from.getLng(), y = from.getLat();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        LatLng to = new LatLng();
        to.setName(from.getName());
        to.setLat(z * Math.sin(theta) + 0.006);
        to.setLng(z * Math.cos(theta) + 0.0065);
        return to;
    }


    /**
     * x and y are offsets of longitude and latitude from the reference point used by toGcj02. The
     * result is later turned into degrees of latitude.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
                .sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0
                * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y
                * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
                .sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0
                * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x
                / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Converts the point to GCJ-02 coordinates; invalid points are returned as is.
     */
    public static LatLng toGcj02(LatLng from) {
        // Returns the same instance when invalid. A valid input gets a new point with no name
        // copied, so getName() on it returns "".
        if (!from.isValid()) {
            return from;
        }

        double wgLng = from.getLng(), wgLat = from.getLat();
        double PI = 3.1415926535897932384626;
        double a = 6378245.0;
        double ee = 0.00669342162296594323;

        // Both transforms take the longitude offset first, the same order as transformLat and
        // transformLng.
        double dLat = transformLat(wgLng - 105.0, wgLat - 35.0);
        double dLng = transformLng(wgLng - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // 1 - ee*sin²(lat), the term shared by both radii of curvature below.
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // Divides by the meridian radius a(1-ee)/magic^1.5 and by the parallel radius
        // (a/sqrt(magic))*cos(lat), both times PI/180. This turns the two offsets into degrees.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * PI);

        LatLng to = new LatLng();
        to.setLat(wgLat + dLat);
        to.setLng(wgLng + dLng);
        return to;
    }

}
