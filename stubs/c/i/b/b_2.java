// Stand-in for the ad SDK's entry point (the SDK is not served): initializes nothing and reports completion at once.
package c.i.b;

import android.content.Context;

import app.ads.core.sdk.api.callback.AdCallback;

public class b_2 {
    public static void M(Context context, AdCallback callback) {
        callback.onAdResult(new d.c.b.a.a.x.b_2());
    }
}
