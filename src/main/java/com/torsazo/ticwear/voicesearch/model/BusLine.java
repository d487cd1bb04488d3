/*
 * One bus line, named, with its per-direction arrival details.
 */
package com.torsazo.ticwear.voicesearch.model;

public class BusLine {

    public String bus_name;
    public BusLineDetail[] bus_line_details;

}
