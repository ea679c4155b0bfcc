// Stand-in for the ad SDK's loaded-ad interface (the SDK is not served).
package d.c.b.a.e.a;

import android.os.Bundle;
import android.os.RemoteException;

public interface fl2 {
    boolean g0() throws RemoteException;

    Bundle U() throws RemoteException;
}
