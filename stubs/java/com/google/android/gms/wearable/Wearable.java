// Stand-in for play-services-wearable's class com.google.android.gms.wearable.Wearable (the library is not served on Maven Central).
package com.google.android.gms.wearable;

import android.content.Context;

/** Entry point to the Wear network APIs. */
public final class Wearable {

    private Wearable() {
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient(context);
    }
}
