// Stand-in for the Wear clockwork tiles library class com.google.android.clockwork.tiles.TileData (not served on any registry; callers use its one-letter names).
package com.google.android.clockwork.tiles;

import android.widget.RemoteViews;

/** The content a tile provider publishes: the RemoteViews the host shows. Built with {@link a}. */
public final class TileData {

    private final RemoteViews remoteViews;

    private TileData(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    /** Builder: {@code new TileData.a().a(remoteViews).a()}. */
    public static final class a {
        private RemoteViews remoteViews;

        public a() {
        }

        /** Sets the views. */
        public a a(RemoteViews remoteViews) {
            this.remoteViews = remoteViews;
            return this;
        }

        /** Builds the data. */
        public TileData a() {
            return new TileData(remoteViews);
        }
    }
}
