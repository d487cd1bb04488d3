package com.torsazo.assistant.engine.util;

import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.speech.location.LatLng;
import com.torsazo.speech.location.SpeechLocation;

public class LocationUtils {
  public static SpeechLocation toSpeechLocation(EngineEvent event) {
    // Latitude and longitude are copied unchanged into a new SpeechLocation each call; without a
    // point (callers pass events whose point may be null) it keeps its default. SpeechLocation has
    // no country column, so country is not sent.
    SpeechLocation location = new SpeechLocation();
    if (event.point != null) {
      location.setPoint(LatLng.of(event.point.latitude, event.point.longitude));
    }
    location.setProvince(event.province);
    location.setCity(event.city);
    location.setDistrict(event.district);
    location.setStreet(event.street);
    location.setStreetNumber(event.streetNumber);

    return location;
  }
}
