/*
 * Calls StringHelper's small numeric and text helpers with fixed inputs, and calls readIntText on
 * a real EditText supplied by Robolectric.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {
    @Test
    public void calculations() {
        assertEquals(11f, StringHelper.mapValue(5, 1, 2, 3), 0);
        // 21 / 2 truncates to 10
        assertEquals(11, StringHelper.scaleInt(7, 3, 2, 1));
        // The test expects 5 for null, against 2 + 1 = 3 for "ab".
        assertEquals(5, StringHelper.lengthPlus(null, 1));
        assertEquals(3, StringHelper.lengthPlus("ab", 1));
    }

    @Test
    public void readIntTextNeedsAnInteger() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // A new field holds no text, and reading it must throw rather than return a default.
        assertThrows(NumberFormatException.class, () -> StringHelper.readIntText(field));
        field.setText("42");
        assertEquals(42, StringHelper.readIntText(field));
    }
}
