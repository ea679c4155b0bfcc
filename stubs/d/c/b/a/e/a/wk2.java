// Stand-in for the ad SDK's ad loader (the SDK is not served): a type only.
package d.c.b.a.e.a;

public class wk2 {
}
