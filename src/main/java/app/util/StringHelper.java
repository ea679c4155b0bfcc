/*
 * Static helpers that keep no state: linear mapping of float and int values, and string assembly.
 * The string helpers either build a new StringBuilder or append to one the caller owns and return
 * that builder's whole contents, so any earlier text in that builder appears in the result.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * Shifts by origin, scales, then offsets: mapValue(5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    public static float mapValue(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    /**
     * Multiplies before dividing, so the integer division truncates only once, toward zero:
     * scaleInt(7, 3, 2, 1) gives 21 / 2 = 10, plus 1 = 11. A zero divisor throws
     * ArithmeticException, and a product beyond int range wraps before the division.
     */
    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }

    /**
     * The caller's builder keeps the appended description after this returns.
     */
    public static String appendViewState(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView.toString() + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilder4(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderFrom(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Throws NumberFormatException when the field is empty or not a plain integer, such as "12a".
     */
    public static int readIntText(EditText editText) {
        return Integer.parseInt(editText.getText().toString());
    }

    /**
     * String.valueOf turns null into "null", so lengthPlus(null, 2) returns 4 + 2 = 6 rather than
     * throwing.
     */
    public static int lengthPlus(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }

    /**
     * Hands message and cause to s2, then returns an exception built with no arguments, so neither
     * the message nor the cause travels with it.
     */
    public static RemoteException remoteExceptionFrom(String message, Throwable th) {
        d.c.b.a.a.w.a.s2(message, th);
        return new RemoteException();
    }

    /**
     * The binder must be read before recycle hands the parcel back to the pool, and the caller
     * must not use the parcel afterwards.
     */
    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    /**
     * Capacity only presizes the buffer, and a negative value throws NegativeArraySizeException.
     * Numbers are appended in decimal, so buildStringInt(8, "n=", 42) gives "n=42".
     */
    public static String buildStringInt(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    public static String buildStringInts(int capacity, String first, int firstNumber, String second, int secondNumber) {
        return new StringBuilder(capacity).append(first).append(firstNumber).append(second).append(secondNumber).toString();
    }

    public static String buildString2(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String buildString3(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }
}
