// Stand-in for the maker's common library interface com.torsazo.android.common.api.ApiClient (not served anywhere).
package com.torsazo.android.common.api;

import android.os.Bundle;

/** A client of one of the maker's system services; its users hear of connection changes. */
public interface ApiClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(int statusCode);
    }
}
