package com.torsazo.assistant.engine.util;

import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.speech.location.LatLng;
import com.torsazo.speech.location.SpeechLocation;

public class LocationUtils {
  public static SpeechLocation toSpeechLocation(EngineEvent event) {
    // event.point must be non-null. Latitude and longitude are copied unchanged into a new
    // SpeechLocation each call. SpeechLocation has no country column, so country is not sent.
    LatLng point = LatLng.of(event.point.latitude, event.point.longitude);

    SpeechLocation location = new SpeechLocation();
    location.setPoint(point);
    location.setProvince(event.province);
    location.setCity(event.city);
    location.setDistrict(event.district);
    location.setStreet(event.street);
    location.setStreetNumber(event.streetNumber);

    return location;
  }
}
