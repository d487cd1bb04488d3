// Stand-in for the maker's common library interface com.torsazo.android.common.api.Result (not served anywhere).
package com.torsazo.android.common.api;

/** The result of an API call. */
public interface Result {
}
