/*
 * Static string helpers: the concat and newBuilder methods build new values, while the methods
 * that take a StringBuilder append into it, leave it changed and return its whole contents, not
 * just the part they added.
 */
package app.text;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.moshi.JsonReader;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

public class StringUtils {
    /**
     * Linear mapping: value 5, min 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10; no argument
     * is range-checked.
     */
    public static float lerp(float value, float min, float scale, float offset) {
        return (value - min) * scale + offset;
    }

    /**
     * Appends to the caller's builder, so the builder keeps the view's text after the call.
     */
    public static String appendViewText(RecyclerView view, StringBuilder builder) {
        builder.append(view.toString());
        return builder.toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * The int is appended in decimal, so ("id", 7, "x") gives "id7x".
     */
    public static StringBuilder newBuilderWithInt(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder newBuilderOfTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Appends reader.peek(), then text, then reader.getPath(), in that order, and returns the builder's
     * whole contents.
     */
    public static String appendRange(JsonReader reader, StringBuilder builder, String text) throws IOException {
        builder.append(reader.peek());
        builder.append(text);
        builder.append(reader.getPath());
        return builder.toString();
    }

    public static String concatWithInt(String text, int number) {
        return text + number;
    }

    /**
     * Uses the fragment's toString(); a null fragment, like a null string in any of these concat
     * methods, becomes "null".
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }


    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * A builder holding "a" with (3, "b") returns "a3b", and the builder keeps that text.
     */
    public static String appendIntAndText(StringBuilder builder, int number, String text) {
        builder.append(number).append(text);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first).append(second);
        return builder.toString();
    }

    /**
     * getPositionDescription comes from XmlPullParser and describes the parser's current location.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription()).append(text);
        return builder.toString();
    }
}
