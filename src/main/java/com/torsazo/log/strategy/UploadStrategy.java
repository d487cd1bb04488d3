/*
 * Base for upload strategies: isAvailable reports whether the device has a network connection, and
 * subclasses build the PayloadWriter that carries each batch.
 */
package com.torsazo.log.strategy;

import android.content.Context;

import com.torsazo.android.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.Map;

public abstract class UploadStrategy {

    protected Context context;

    public UploadStrategy(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        return NetworkUtils.isConnected(context);
    }

    public abstract PayloadWriter createWriter(Map<String, String> params) throws IOException;
}
