package d.c.b.a.a;

import d.c.b.a.e.a.wm2;
import d.c.b.a.e.a.zm2;

/** A class holding information used in constructing a request for an ad. */
public class e {

	public final wm2 a;
	public e(a builder) {
		// The request is built from the builder's zm2 state.
		this.a = new wm2(builder.a);
	}

	/** Builder for {@link e}. */
	public static class a {

		public final zm2 a = new zm2();

		public a() {
			// Every new builder adds this fixed string to zm2's d collection.
			a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");

		}

	}
}
