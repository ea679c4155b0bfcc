// Stand-in for the ad SDK's logger (the SDK is not served): writes to android.util.Log.
package d.c.b.a.a.w;

import android.util.Log;

public class a {
    public static void A2(String message) {
        Log.i("Ads", message);
    }

    public static void D2(String message, Throwable th) {
        Log.e("Ads", message, th);
    }

    public static void s2(String message, Throwable th) {
        Log.e("Ads", message, th);
    }
}
