/*
 * Methods j, s and t do nothing; each other method throws NullPointerException, since throw null
 * does so.
 */
package d.c.b.a.a;

public class c_2{

	public void A() { throw null; }
	public void d() {throw null;}
	public void j(){}
	@Deprecated
	public void q(int errorCode){throw null;}
	public void s(l details){return;}
	public void t(){ return;}
	@Deprecated
	public void v(){throw null;}
	public void x(){throw null;}

}
