/*
 * Checks four pieces only through their outputs: the JSON and the data form of a chained error,
 * the JSON of an adapter response, the device id added to a request builder, and the metadata a
 * listener passes to a callback. The callback in the last test just collects bundles into a list,
 * so the checks read plain JSON objects, builder fields or that list.
 */
package d.c.b.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;

import d.c.b.a.e.a.bh;
import d.c.b.a.e.a.fl2;
import d.c.b.a.e.a.ij2;
import d.c.b.a.e.a.yj2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPiecesTest {
    @Test
    public void errorJsonFollowsTheWholeCauseChainWhileItsDataKeepsOneLevel() throws Exception {
        // Three levels: outer wraps middle, which wraps inner.
        a error = new a(1, "outer", "d1", new a(2, "middle", "d2", new a(3, "inner", "d3")));
        JSONObject json = error.b();
        assertEquals(1, json.getInt("Code"));
        assertEquals("middle", json.getJSONObject("Cause").getString("Message"));
        JSONObject inner = json.getJSONObject("Cause").getJSONObject("Cause");
        assertEquals("d3", inner.getString("Domain"));
        // The JSON goes all the way down, and the innermost missing cause reads back as the text
        // null.
        assertEquals("null", inner.getString("Cause"));

        ij2 data = error.a();
        assertEquals(1, data.b);
        assertEquals("middle", data.e.c);
        // The data form keeps only the first cause: its own e is null even though middle had a
        // cause.
        assertNull(data.e.e);
    }

    @Test
    public void responseJsonHoldsAdapterCredentialsAndError() throws Exception {
        Bundle credentials = new Bundle();
        credentials.putString("key", "value");
        ij2 error = new ij2(3, "no fill", "ads", new ij2(4, "timeout", "net", null, null), null);
        // The JSON is expected to hold the name, latency and credentials under their own keys, and
        // the error under Ad Error with its cause nested.
        JSONObject json = new h(new yj2("Adapter", 42L, error, credentials)).a();
        assertEquals("Adapter", json.getString("Adapter"));
        assertEquals(42L, json.getLong("Latency"));
        assertEquals("value", json.getJSONObject("Credentials").getString("key"));
        assertEquals(3, json.getJSONObject("Ad Error").getInt("Code"));
        assertEquals("timeout", json.getJSONObject("Ad Error").getJSONObject("Cause").getString("Message"));

        // A null error is still written under Ad Error and reads back as the text null.
        assertEquals("null", new h(new yj2("Adapter", 1L, null, new Bundle())).a().getString("Ad Error"));
    }

    @Test
    public void requestBuilderAddsTheTestDevice() {
        e.a builder = new e.a();
        // Building e from the builder adds the fixed device id to builder.a.d; the new e object
        // itself is not kept.
        new e(builder);
        assertTrue(builder.a.d.contains("B3EEABB8EE11C2BE770B684D95219ECB"));
    }

    @Test
    public void metadataIsForwardedOrEmptyWithoutRemote() {
        List<Bundle> received = new ArrayList<>();
        k interstitial = new k(RuntimeEnvironment.getApplication());
        d.c.a.d.h listener = new d.c.a.d.h(new AbstractAdViewAdapter(interstitial, new bh(received::add)));
        listener.v();
        // With nothing set on a_4.e, v() still passes on a Bundle, but an empty one.
        assertTrue(received.get(0).isEmpty());

        Bundle metadata = new Bundle();
        // An fl2 whose g0 returns true and whose U returns the test's own bundle.
        interstitial.a_4.e = new fl2() {
            @Override
            public boolean g0() {
                return true;
            }

            @Override
            public Bundle U() {
                return metadata;
            }
        };
        listener.v();
        // The very same bundle instance arrives, not a copy.
        assertSame(metadata, received.get(1));

        new d.c.a.d.h(new AbstractAdViewAdapter(interstitial, null)).v();
        // With null in place of the bh, v() passes nothing on, so the list still holds two
        // bundles.
        assertEquals(2, received.size());
    }
}
