/*
 * Resolves hostnames with the system resolver and keeps each result per hostname, answering
 * repeats from memory while the entry is young enough. lookup checks the map and otherwise calls
 * fetch, which resolves and stores a fresh entry; both run under the map's lock.
 */
package com.torsazo.speech.net.dns;

import android.os.SystemClock;

import com.torsazo.speech.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsCacheManager {
    private static DnsCacheManager instance;
    private final Map<String, DnsEntry> cache = new HashMap<>();

    private DnsCacheManager() {

    }

    public static DnsCacheManager getInstance() {
        synchronized (DnsCacheManager.class) {
            if (instance == null) {
                instance = new DnsCacheManager();
            }
            return instance;
        }
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // The whole lookup, including a network resolution in fetch, runs under this lock, so
        // concurrent lookups wait on each other.
        synchronized (cache) {
            if (cache.containsKey(hostname)) {
                DnsEntry entry = cache.get(hostname);
                // entries stay valid for 12 hours
                if (SystemClock.elapsedRealtime() - entry.timestamp < 43200000) {
                    Logger.error("DnsCacheManager", "Dns cache hit");
                    return entry.addresses;
                }
            }
            return fetch(hostname);
        }
    }

    private List<InetAddress> fetch(String hostname) throws UnknownHostException {
        Logger.error("DnsCacheManager", "Dns cache miss");
        // If resolution throws UnknownHostException nothing is stored, so the next lookup tries
        // again; an expired entry is simply replaced.
        List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
        DnsEntry entry = new DnsEntry(addresses);
        cache.put(hostname, entry);
        return addresses;
    }

    private static class DnsEntry {
        long timestamp;
        List<InetAddress> addresses;

        public DnsEntry(List<InetAddress> addresses) {
            this.addresses = addresses;
            // elapsedRealtime counts from boot and ignores wall-clock changes, so clock
            // adjustments do not affect the age check in lookup.
            this.timestamp = SystemClock.elapsedRealtime();
        }
    }
}
