// Stand-in for the ad SDK's load error (the SDK is not served): a type only.
package d.c.b.a.a;

public class l {
}
