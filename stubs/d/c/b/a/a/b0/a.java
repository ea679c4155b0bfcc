// Stand-in for the ad SDK's ad metadata listener base class (the SDK is not served).
package d.c.b.a.a.b0;

public class a {
    public void v() {
    }
}
