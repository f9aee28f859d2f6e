package sdk.base;

/** String checks usable off Android. */
public class TextUtil {
    public static boolean isEmpty(String text) {
        // Whitespace is not empty: " " gives false.
        return text == null || text.length() == 0;
    }
}
