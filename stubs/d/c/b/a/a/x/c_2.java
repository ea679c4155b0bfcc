// Stand-in for the ad SDK's initialization listener (the SDK is not served): an AdCallback that hands the status to a().
package d.c.b.a.a.x;

import app.ads.core.sdk.api.callback.AdCallback;
import app.ads.core.sdk.api.callback.AdResult;

public abstract class c_2 implements AdCallback {
    public abstract void a(b_2 status);

    @Override
    public void onAdResult(AdResult result) {
        a((b_2) result);
    }
}
