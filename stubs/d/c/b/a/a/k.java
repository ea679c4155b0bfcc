// Stand-in for the ad SDK's interstitial ad (the SDK is not served): nothing ever loads, so there is nothing to show.
package d.c.b.a.a;

import android.content.Context;

import d.c.b.a.e.a.an2;

public class k {
    public final an2 a_4 = new an2();

    public k(Context context) {
    }

    public void b(String unitId) {
    }

    public void a(e request) {
    }

    public void d() {
    }
}
