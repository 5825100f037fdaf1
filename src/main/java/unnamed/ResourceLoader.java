/*
 * Static helpers for loading images from the application's resources and for pausing the calling
 * thread; both report failures by printing instead of throwing.
 */
package unnamed;

import com.oblanex.street.Midlet;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {

    public ResourceLoader(Midlet midlet) {
    }

    public static Image loadImage(String name) {
        try {
            // The leading slash makes the name absolute; on failure the caller gets null.
            return Image.createImage("/" + name);
        } catch (IOException ex) {
            System.out.println("ERROR: loadfile: " + name);
        }
        return null;
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            System.out.println("ERROR: sleep(int)");
        }
    }
}
