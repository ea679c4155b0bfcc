/*
 * Holds an error's code, message, domain and optional cause, and renders it as an ij2 or as JSON.
 * The JSON form recurses through the whole cause chain, while the ij2 form keeps only the direct
 * cause.
 */
package d.c.b.a.a;

import d.c.b.a.e.a.ij2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an error with a code, message, domain and optional cause.
 */
public class a {

  public final int a;
  public final String b;
  public final String c;
  public final a d_4;

  public a(int code, String message, String domain) {
    this.a = code;
    this.b = message;
    this.c = domain;
    this.d_4 = null;
  }

  public a(int code, String message, String domain, a cause) {
    this.a = code;
    this.b = message;
    this.c = domain;
    this.d_4 = cause;
  }

  public final ij2 a() {
    a cause = this.d_4;
    // The cause is converted with a null cause of its own, so any chain deeper than one level is
    // cut off here.
    ij2 causeError =
        cause == null
            ? null
            : new ij2(cause.a, cause.b, cause.c, null, null);
    return new ij2(this.a, this.b, this.c, causeError, null);
  }

  public JSONObject b() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("Code", this.a);
    json.put("Message", this.b);
    json.put("Domain", this.c);
    if (this.d_4 != null) {
      json.put("Cause", this.d_4.b());
    } else {
      // With no cause, the key holds the string "null", as in {"Code":3,...,"Cause":"null"}, so
      // every object carries the key.
      json.put("Cause", "null");
    }

    return json;
  }

  @Override
  public String toString() {
    String jsonString;
    try {
      // Pretty-printed with a two-space indent; a JSONException yields a fixed message instead of
      // propagating.
      jsonString = this.b().toString(2);
    } catch (JSONException e) {
      jsonString = "Error forming toString output.";
    }

    return jsonString;
  }
}
