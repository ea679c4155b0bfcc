// Stand-in for the ad SDK's adapter response (the SDK is not served).
package d.c.b.a.e.a;

import android.os.Bundle;

public class yj2 {
    public final String b;
    public final long c;
    public final ij2 d_4;
    public final Bundle e;

    public yj2(String adapterClassName, long latency, ij2 error, Bundle credentials) {
        this.b = adapterClassName;
        this.c = latency;
        this.d_4 = error;
        this.e = credentials;
    }
}
