package com.torsazo.assistant.engine.util;

import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.speech.location.LatLng;
import com.torsazo.speech.location.SpeechLocation;

public class LocationUtils {
  public static SpeechLocation toSpeechLocation(EngineEvent event) {
    // event.point must be non-null. Latitude and longitude are copied unchanged into a new
    // SpeechLocation each call.
    LatLng point = LatLng.of(event.point.latitude, event.point.longitude);

    SpeechLocation location = new SpeechLocation();
    location.setPoint(point);
    location.setProvince(event.country);
    location.setCity(event.province);
    location.setDistrict(event.city);
    location.setStreet(event.district);
    location.setStreetNumber(event.street);
    location.setPoi(event.streetNumber);

    return location;
  }
}
