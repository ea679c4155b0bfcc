// Stand-in for the ad SDK's result type (the SDK is not served): what an AdCallback receives.
package app.ads.core.sdk.api.callback;

public interface AdResult {
}
