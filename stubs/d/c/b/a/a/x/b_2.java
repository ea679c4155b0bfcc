// Stand-in for the ad SDK's initialization status (the SDK is not served).
package d.c.b.a.a.x;

import app.ads.core.sdk.api.callback.AdResult;

public class b_2 implements AdResult {
}
