// Stand-in for the maker's common library class com.torsazo.android.common.internal.ApiBase (not served anywhere).
package com.torsazo.android.common.internal;

import com.torsazo.android.common.api.ApiClient;
import com.torsazo.android.common.api.Result;

/** Base of the library's API calls. */
public class ApiBase {

    /** A pending call on client type C that ends with a result R. */
    public abstract static class Builder<R extends Result, C> {

        private final ApiClient client;
        private R result;

        protected Builder(ApiClient client) {
            this.client = client;
        }

        /** Completes the call; waiters in {@link #getResult()} wake up. */
        public void setResult(R result) {
            synchronized (this) {
                this.result = result;
                notifyAll();
            }
        }

        /** The result, waiting up to timeoutMs for it; null when none came. */
        public R getResult(long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            synchronized (this) {
                while (result == null) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    wait(left);
                }
                return result;
            }
        }
    }
}
