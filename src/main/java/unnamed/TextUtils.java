package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TextUtils {

    /**
     * Reads count strings, one a line ('\n' separated, a '\r' before it dropped), each decoded
     * with the platform encoding. Lines past count are ignored; missing ones, or ones lost to a
     * read error, are empty strings. The stream is closed.
     */
    public static String[] readStrings(InputStream in, int count) {
        String[] strings = new String[count];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read anyway
            }
        }
        byte[] data = bytes.toByteArray();
        int start = 0;
        for (int i = 0; i < count; i++) {
            if (start >= data.length) {
                strings[i] = "";
                continue;
            }
            int end = start;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            int length = end - start;
            if (length > 0 && data[end - 1] == '\r') {
                length--;
            }
            strings[i] = new String(data, start, length);
            start = end + 1;
        }
        return strings;
    }

    /**
     * Replaces every occurrence of from in text by to.
     */
    public static String replace(String text, String from, String to) {
        StringBuffer out = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(from, start)) >= 0) {
            out.append(text.substring(start, found)).append(to);
            start = found + from.length();
        }
        out.append(text.substring(start));
        return out.toString();
    }
}
