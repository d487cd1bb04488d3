/*
 * Arrival information for one direction of a bus line: text, next interval and next station.
 */
package com.torsazo.ticwear.voicesearch.model;

public class BusLineDetail {

    public String direction;
    public String arrival_text;
    public int next_arrival_interval;
    public String next_station;

}
