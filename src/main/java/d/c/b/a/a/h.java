/*
 * Wraps a yj2 response and, when its d_4 field is set, builds an error a from it, nesting a cause
 * from d_4.e when that is present. The JSON form lists the adapter, the latency, every credential
 * entry and the error.
 */
package d.c.b.a.a;

import d.c.b.a.e.a.yj2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class h {

	public final yj2 a;
	public final a b;

	public h(yj2 response) {
		this.a = response;
		if (response.d_4 != null) {
			a cause = null;
			if (response.d_4.e != null) {
				cause = new a(response.d_4.e.b, response.d_4.e.c, response.d_4.e.d_4);
			}
			this.b = new a(response.d_4.b, response.d_4.c, response.d_4.d_4, cause);
		}else {
			this.b = null;
		}

	}

	public final JSONObject a() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Adapter", this.a.b);
		json.put("Latency", this.a.c);
		JSONObject credentials = new JSONObject();
		// Each entry of e is copied under its own key; keys are cast to String, so a non-String
		// key would throw ClassCastException.
		Iterator keys = this.a.e.keySet().iterator();

		while(keys.hasNext()) {
			String key = (String)keys.next();
			credentials.put(key, this.a.e.get(key));
		}

		json.put("Credentials", credentials);
		if (this.b != null) {
			json.put("Ad Error", this.b.b());
		} else {
			// As in the error class, a missing error is written as the string "null".
			json.put("Ad Error", "null");
		}

		return json;
	}

	@Override
	public final String toString() {
		String jsonString;
		try {
			jsonString = this.a().toString(2);
		} catch (JSONException e) {
			jsonString = "Error forming toString output.";
		}

		return jsonString;
	}
}
