// Stand-in for the ad SDK's ad manager (the SDK is not served): e, the loaded ad, stays null.
package d.c.b.a.e.a;

public class an2 {
    public fl2 e;
}
