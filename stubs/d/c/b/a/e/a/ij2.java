// Stand-in for the ad SDK's ad error data (the SDK is not served).
package d.c.b.a.e.a;

import android.os.IBinder;

public class ij2 {
    public final int b;
    public final String c;
    public final String d_4;
    public final ij2 e;

    public ij2(int code, String message, String domain, ij2 cause, IBinder info) {
        this.b = code;
        this.c = message;
        this.d_4 = domain;
        this.e = cause;
    }
}
