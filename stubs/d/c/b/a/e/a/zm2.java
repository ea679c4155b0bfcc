// Stand-in for the ad SDK's request builder state (the SDK is not served): d holds the test device ids.
package d.c.b.a.e.a;

import java.util.HashSet;
import java.util.Set;

public class zm2 {
    public final Set<String> d = new HashSet<>();
}
