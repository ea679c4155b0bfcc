// Stand-in for the ad SDK's thread check (the SDK is not served).
package d.c.b.a.a.y.b;

import android.os.Looper;

public class o0 {
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
