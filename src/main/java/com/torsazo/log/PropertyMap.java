/*
 * Map of string keys to any values that passes every operation to a private LinkedHashMap, so
 * iteration and toString follow insertion order. It implements the raw Map type, with putProperty
 * as the typed way to add entries and put routed through it.
 */
package com.torsazo.log;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PropertyMap implements Map {
    private final Map<String, Object> map;

    public PropertyMap() {
        map = new LinkedHashMap<>();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * Returns the previous value for the key, or null if there was none; null keys and values are
     * accepted, as LinkedHashMap allows.
     */
    @SuppressWarnings("unchecked")
    public Object putProperty(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public void putAll(Map map) {
        this.map.putAll(map);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is delegated to the inner map, so this instance equals any Map holding the same
        // entries.
        return o == this || map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object put(Object key, Object value) {
        // A key that is not a String fails here with ClassCastException.
        return putProperty((String) key,value);
    }

}
