// Stand-in for the maker's common library interface com.torsazo.android.common.json.JsonBean (not served anywhere).
package com.torsazo.android.common.json;

/** Marks a class that is read from and written to JSON by its fields. */
public interface JsonBean {
}
