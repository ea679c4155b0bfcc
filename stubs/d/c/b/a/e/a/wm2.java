// Stand-in for the ad SDK's built ad request (the SDK is not served).
package d.c.b.a.e.a;

public class wm2 {
    public wm2(zm2 state) {
    }
}
