/*
 * Serializable holder for a navigation request's start and end points, travel mode and the two
 * addresses, all set by the constructor.
 */
package com.torsazo.ticwear.voicesearch.model;

import java.io.Serializable;

public class NavigationData implements Serializable {
    /**
     * A fixed stream version, so Java serialization does not reject stored instances after
     * compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    public String startPoint;
    public String endPoint;
    public String mode;
    public String startAddress;
    public String endAddress;

    public NavigationData(String startPoint, String endPoint, String mode, String startAddress, String endAddress) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.mode = mode;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }
}
