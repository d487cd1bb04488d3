package com.torsazo.ticwear.voicesearch.model;

import java.util.Objects;

/**
 * A stock or sports team the user follows. Equality is by name and code; the checked mark (shown
 * on the tile) is not part of it.
 */
public class DataItem {
    public String name;
    public String code;
    public boolean checked;

    public DataItem(boolean checked, String name, String code) {
        this.checked = checked;
        this.name = name;
        this.code = code;
    }

    public DataItem(String name, String code) {
        this(false, name, code);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataItem other = (DataItem) o;
        return Objects.equals(name, other.name) && Objects.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, code);
    }
}
