/*
 * Pairs a Context with a wk2 value in two final fields set only by the constructor.
 */
package d.c.b.a.a;

import android.content.Context;

import d.c.b.a.e.a.wk2;

public class d_2 {



	public final Context a;
	public final wk2 b;



	public d_2 (Context context, wk2 settings) {
		this.a = context;
		this.b = settings;
	}


}
