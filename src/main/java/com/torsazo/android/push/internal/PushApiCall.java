/*
 * Base for push requests whose result R is set by a PushClient callback once the service answers.
 */
package com.torsazo.android.push.internal;

import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.internal.ApiBase;

public abstract class PushApiCall<R extends Result> extends ApiBase.Builder<R, PushClient> {
    protected PushApiCall() {
        super(null);
    }
}
