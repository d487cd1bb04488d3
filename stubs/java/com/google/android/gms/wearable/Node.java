// Stand-in for play-services-wearable's interface com.google.android.gms.wearable.Node (the library is not served on Maven Central).
package com.google.android.gms.wearable;

/** A device in the watch's Wear network (the paired phone). */
public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
