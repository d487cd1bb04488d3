/*
 * Holds a structured address, from province down to point of interest, together with a coordinate
 * point, and renders it as text. getFullAddress builds on getDetailAddress; both append parts in a
 * fixed order and stop at the first blank one. toCsvString instead writes every field, blank or
 * not. All string fields start empty, and the point starts as a new LatLng at 0.0, 0.0.
 */
package com.torsazo.speech.location;

import com.torsazo.speech.util.StringUtils;

public class SpeechLocation {

    public enum Type{
        BAIDU,
        GCJ
    }

    private String province = "";

    private String city = "";

    private String district = "";

    private String street = "";

    private String streetNumber = "";

    private String poi = "";

    private String extra = "";

    private LatLng point = new LatLng();

    /**
     * New instances start as BAIDU; toCsvString does not write this field.
     */
    private Type coordinateType = Type.BAIDU;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public LatLng getPoint() {
        return point;
    }

    /**
     * Stores the reference as given, so a null point makes toCsvString throw a
     * NullPointerException.
     */
    public void setPoint(LatLng point) {
        this.point = point;
    }

    /**
     * Appends district, street, street number and POI with no separator and stops at the first
     * blank part. For example, district "A", a blank street and street number "5" give "A", and a
     * blank district gives "".
     */
    public String getDetailAddress() {
        StringBuffer b = new StringBuffer();
        if (StringUtils.isNotBlank(this.district)) {
            b.append(this.district);
            if (StringUtils.isNotBlank(this.street)) {
                b.append(this.street);
                if (StringUtils.isNotBlank(this.streetNumber)) {
                    b.append(this.streetNumber);
                    if (StringUtils.isNotBlank(this.poi)) {
                        b.append(this.poi);
                        return b.toString();
                    }

                    return b.toString();
                }

                return b.toString();
            }

            return b.toString();
        }

        return b.toString();
    }

    /**
     * Province and city are put in front of the detail address only when both are non-blank. A
     * blank city yields the province alone, and a blank province yields "" even when a district is
     * set.
     */
    public String getFullAddress() {
        StringBuffer b = new StringBuffer();
        if (StringUtils.isNotBlank(this.province)) {
            b.append(this.province);
            if (StringUtils.isNotBlank(this.city)) {
                b.append(this.city);
                b.append(getDetailAddress());
                return b.toString();
            }

            return b.toString();
        }

        return b.toString();
    }

    /**
     * Writes the six text fields and then the point's latitude and longitude in a fixed order,
     * blank fields included, so each value keeps its column position; an unset point prints
     * 0.0,0.0.
     */
    public String toCsvString() {
        StringBuffer b = new StringBuffer();

        b.append(this.province);
        b.append(",");
        b.append(this.city);
        b.append(",");
        b.append(this.district);
        b.append(",");
        b.append(this.street);
        b.append(",");
        b.append(this.streetNumber);
        b.append(",");
        b.append(this.poi);
        b.append(",");
        b.append(this.point.getLat());
        b.append(",");
        b.append(this.point.getLng());

        return b.toString();
    }
}
