package unnamed;

import java.io.InputStream;

// SKELETON: to be written (issue 3).
public final class TextUtils {
    public static String[] readStrings(InputStream in, int count) {
        return new String[count];
    }

    public static String replace(String text, String from, String to) {
        return text;
    }
}
