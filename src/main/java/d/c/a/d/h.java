/*
 * When the wrapped adapter exposes both of its collaborators, this fetches a metadata Bundle from
 * the first one's remote object and passes it to the listener taken from the second. A missing
 * remote object or a RemoteException falls back to an empty Bundle, so the listener is still
 * called. A RemoteException from the listener itself is caught and reported with the same message.
 */
package d.c.a.d;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

import d.c.b.a.a.y.b.o0;
import d.c.b.a.e.a.an2;
import d.c.b.a.e.a.bh;
import d.c.b.a.e.a.fl2;

public final class h extends d.c.b.a.a.b0.a {
    public final AbstractAdViewAdapter a_4;

    public h(AbstractAdViewAdapter adapter) {
        super();
        this.a_4 = adapter;
    }

    @Override
    public final void v() {
        // Nothing happens unless both zzb and zza return non-null.
        if (AbstractAdViewAdapter.zzb(this.a_4) != null) {
            if (AbstractAdViewAdapter.zza(this.a_4) != null) {
                an2 delegate = AbstractAdViewAdapter.zzb(this.a_4).a_4;
                Bundle metadata;
                try {
                    fl2 remote = delegate.e;
                    if (remote != null) {
                        metadata = remote.U();
                    } else {
                        metadata = new Bundle();
                    }
                } catch (RemoteException e) {
                    d.c.b.a.a.w.a.D2("#007 Could not call remote method.", e);
                    metadata = new Bundle();
                }

                // The cast assumes zza returns a bh; any other type would throw
                // ClassCastException.
                bh listener = (bh) AbstractAdViewAdapter.zza(this.a_4);
                o0.d("#008 Must be called on the main UI thread.");
                d.c.b.a.a.w.a.A2("Adapter called onAdMetadataChanged.");
                try {
                    listener.a.W(metadata);
                } catch (RemoteException e) {
                    d.c.b.a.a.w.a.D2("#007 Could not call remote method.", e);
                }
            }
        }
    }
}
