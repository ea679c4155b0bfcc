// Stand-in for the ad SDK's mediation adapter (the SDK is not served): holds an interstitial and its listener.
package com.google.ads.mediation;

import d.c.b.a.a.k;
import d.c.b.a.e.a.bh;

public class AbstractAdViewAdapter {
    public final k interstitial;
    public final bh listener;

    public AbstractAdViewAdapter(k interstitial, bh listener) {
        this.interstitial = interstitial;
        this.listener = listener;
    }

    public static k zzb(AbstractAdViewAdapter adapter) {
        return adapter.interstitial;
    }

    public static bh zza(AbstractAdViewAdapter adapter) {
        return adapter.listener;
    }
}
