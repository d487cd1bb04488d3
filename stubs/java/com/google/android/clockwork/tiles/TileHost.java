// Host side of the clockwork tiles stand-in (the watch launcher's part, which is not in this app): binds tile providers, drives them and keeps what they publish.
package com.google.android.clockwork.tiles;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tile host: {@link #bind} (or {@link #attach} with the provider's binder) connects a provider;
 * {@link #update}, {@link #focus} and {@link #blur} drive a tile; {@link #getRemoteViews} reads what
 * the provider published. Update requests sent with {@link a} are carried out for connected
 * providers ({@link a#ALL_TILES}: every tile this host has shown for the provider).
 */
public class TileHost {

    private final Context context;
    private final Map<ComponentName, TileProviderService.ProviderBinder> providers = new HashMap<>();
    private final Map<ComponentName, Set<Integer>> tiles = new HashMap<>();
    private final Map<String, TileData> published = new HashMap<>();
    private final Map<ComponentName, ServiceConnection> connections = new HashMap<>();

    private final BroadcastReceiver requests = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ComponentName provider = intent.getParcelableExtra(a.EXTRA_PROVIDER_COMPONENT);
            int tileId = intent.getIntExtra(a.EXTRA_TILE_ID, a.ALL_TILES);
            if (provider == null || !providers.containsKey(provider)) {
                return;
            }
            if (tileId == a.ALL_TILES) {
                for (int id : new LinkedHashSet<>(tilesOf(provider))) {
                    update(provider, id);
                }
            } else {
                update(provider, tileId);
            }
        }
    };

    public TileHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter(a.ACTION_REQUEST_UPDATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(requests, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(requests, filter);
        }
    }

    /** Binds the provider service; returns false when it cannot be bound. */
    public boolean bind(final ComponentName provider) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof TileProviderService.ProviderBinder) {
                    attach(provider, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                providers.remove(provider);
            }
        };
        Intent intent = new Intent(TileProviderService.ACTION_BIND_TILE_PROVIDER).setComponent(provider);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return false;
        }
        connections.put(provider, connection);
        return true;
    }

    /** Connects a provider from the binder its onBind returned. */
    public void attach(ComponentName provider, IBinder binder) {
        if (!(binder instanceof TileProviderService.ProviderBinder)) {
            throw new IllegalArgumentException("not a tile provider: " + provider);
        }
        TileProviderService.ProviderBinder pb = (TileProviderService.ProviderBinder) binder;
        providers.put(provider, pb);
        pb.attach(this);
    }

    private Set<Integer> tilesOf(ComponentName provider) {
        Set<Integer> set = tiles.get(provider);
        if (set == null) {
            set = new LinkedHashSet<>();
            tiles.put(provider, set);
        }
        return set;
    }

    private TileProviderService.ProviderBinder provider(ComponentName provider) {
        TileProviderService.ProviderBinder pb = providers.get(provider);
        if (pb == null) {
            throw new IllegalStateException("provider not connected: " + provider);
        }
        tilesOf(provider);
        return pb;
    }

    public void update(ComponentName provider, int tileId) {
        TileProviderService.ProviderBinder pb = provider(provider);
        tilesOf(provider).add(tileId);
        pb.update(tileId);
    }

    public void focus(ComponentName provider, int tileId) {
        TileProviderService.ProviderBinder pb = provider(provider);
        tilesOf(provider).add(tileId);
        pb.focus(tileId);
    }

    public void blur(ComponentName provider, int tileId) {
        provider(provider).blur(tileId);
    }

    void onTileData(ComponentName provider, int tileId, TileData data) {
        tilesOf(provider).add(tileId);
        published.put(provider.flattenToString() + '#' + tileId, data);
    }

    /** The last data the provider published for the tile, or null. */
    public TileData getTileData(ComponentName provider, int tileId) {
        return published.get(provider.flattenToString() + '#' + tileId);
    }

    /** The views of the last data the provider published for the tile, or null. */
    public RemoteViews getRemoteViews(ComponentName provider, int tileId) {
        TileData data = getTileData(provider, tileId);
        return data == null ? null : data.getRemoteViews();
    }

    /** Unbinds the providers and stops listening for update requests. */
    public void release() {
        for (ServiceConnection connection : connections.values()) {
            context.unbindService(connection);
        }
        connections.clear();
        providers.clear();
        context.unregisterReceiver(requests);
    }
}
