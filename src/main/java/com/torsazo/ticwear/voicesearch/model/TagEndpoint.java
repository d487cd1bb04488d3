/*
 * Plain data holder of a domain name, a wwid, a list of tag ids and a message id.
 */
package com.torsazo.ticwear.voicesearch.model;

public class TagEndpoint {
    public String domain_name;
    public String wwid;
    public int[] tag_ids;
    public String message_id;
}
