// Stand-in for the ad SDK's mediation listener (the SDK is not served): a receives the ad metadata.
package d.c.b.a.e.a;

import android.os.Bundle;
import android.os.RemoteException;

public class bh {
    public interface MetadataReceiver {
        void W(Bundle metadata) throws RemoteException;
    }

    public final MetadataReceiver a;

    public bh(MetadataReceiver receiver) {
        this.a = receiver;
    }
}
