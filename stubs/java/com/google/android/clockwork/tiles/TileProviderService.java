// Stand-in for the Wear clockwork tiles library class com.google.android.clockwork.tiles.TileProviderService (not served on any registry; callers use its one-letter names).
package com.google.android.clockwork.tiles;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

/**
 * A service that provides tiles. The host binds it ({@link #ACTION_BIND_TILE_PROVIDER}) and drives
 * it through the returned {@link ProviderBinder}: {@link #a(int)} to update a tile, {@link #b(int)}
 * when it gets focus, {@link #c(int)} when it loses it. The provider publishes with
 * {@link #a(int, TileData)}; data published before a host attaches is handed over on attach.
 */
public abstract class TileProviderService extends Service {

    public static final String ACTION_BIND_TILE_PROVIDER = "com.google.android.clockwork.tiles.action.BIND_TILE_PROVIDER";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<TileData> unsent = new SparseArray<>();
    private final ProviderBinder binder = new ProviderBinder();
    private TileHost host;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        host = null;
        return false;
    }

    /** Update request: the provider should publish tileId's content. */
    protected abstract void a(int tileId);

    /** The tile got focus. */
    protected void b(int tileId) {
    }

    /** The tile lost focus. */
    protected void c(int tileId) {
    }

    /** Publishes tileId's content to the host. */
    protected final void a(int tileId, TileData data) {
        runOnMain(() -> {
            if (host != null) {
                host.onTileData(new ComponentName(this, getClass()), tileId, data);
            } else {
                unsent.put(tileId, data);
            }
        });
    }

    /** True when the watch has no usable network, so the tile can only show local content. */
    protected boolean a() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** The host's handle on the provider (same process). */
    public final class ProviderBinder extends Binder {

        void attach(TileHost tileHost) {
            runOnMain(() -> {
                host = tileHost;
                ComponentName me = new ComponentName(TileProviderService.this, TileProviderService.this.getClass());
                for (int i = 0; i < unsent.size(); i++) {
                    tileHost.onTileData(me, unsent.keyAt(i), unsent.valueAt(i));
                }
                unsent.clear();
            });
        }

        void update(int tileId) {
            runOnMain(() -> a(tileId));
        }

        void focus(int tileId) {
            runOnMain(() -> b(tileId));
        }

        void blur(int tileId) {
            runOnMain(() -> c(tileId));
        }
    }
}
