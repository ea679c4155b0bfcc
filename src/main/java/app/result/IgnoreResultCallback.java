/*
 * Stateless ad callback that drops every AdResult it gets; the shared INSTANCE spares creating new
 * objects where no result is needed.
 */
package app.result;

import app.ads.core.sdk.api.callback.AdCallback;
import app.ads.core.sdk.api.callback.AdResult;

public final class IgnoreResultCallback implements AdCallback {
    public static final IgnoreResultCallback INSTANCE = new IgnoreResultCallback();

    @Override
    public void onAdResult(AdResult result) {
        // the result is not needed
    }
}
