package com.torsazo.assistant.engine;

/**
 * The user's location as sent along with queries and task requests.
 */
public class EngineEvent {
    public GeoPoint point;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
}
