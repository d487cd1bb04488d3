// Stand-in for the Wear clockwork tiles library class com.google.android.clockwork.tiles.a (its tile update requester; not served on any registry, callers use this one-letter name).
package com.google.android.clockwork.tiles;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the tile host to refresh a provider's tiles: a broadcast of {@link #ACTION_REQUEST_UPDATE}
 * naming the provider and the tile ({@link #ALL_TILES} for every tile of the provider). The host
 * ({@link TileHost}) then calls the provider's update for each tile.
 */
public class a {

    public static final String ACTION_REQUEST_UPDATE = "com.google.android.clockwork.tiles.action.REQUEST_UPDATE";
    public static final String EXTRA_PROVIDER_COMPONENT = "com.google.android.clockwork.tiles.extra.PROVIDER_COMPONENT";
    public static final String EXTRA_TILE_ID = "com.google.android.clockwork.tiles.extra.TILE_ID";
    public static final int ALL_TILES = -1;

    private final Context context;
    private final ComponentName provider;

    public a(Context context, ComponentName provider) {
        this.context = context;
        this.provider = provider;
    }

    /** Requests an update of one tile. */
    public void a(int tileId) {
        context.sendBroadcast(new Intent(ACTION_REQUEST_UPDATE)
                .putExtra(EXTRA_PROVIDER_COMPONENT, provider)
                .putExtra(EXTRA_TILE_ID, tileId));
    }

    /** Requests an update of all the provider's tiles. */
    public void a() {
        a(ALL_TILES);
    }
}
