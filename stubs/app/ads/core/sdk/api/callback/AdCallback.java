// Stand-in for the ad SDK's callback type (the SDK is not served): receives one AdResult.
package app.ads.core.sdk.api.callback;

public interface AdCallback {
    void onAdResult(AdResult result);
}
