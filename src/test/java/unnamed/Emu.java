package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, the way a phone starts it: the host creates
 * com.oblanex.street.Midlet from street.jad, and startApp creates the GameMidlet canvas. Each test
 * class runs in a JVM of its own (see pom.xml), so each starts a fresh game with an empty RMS.
 */
final class Emu {

    private static GameMidlet canvas;

    static synchronized GameMidlet start() throws InterruptedException {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "360", "520", "--propertiesjad", "street.jad",
                    "com.oblanex.street.Midlet"});
            canvas = (GameMidlet) waitFor(new Probe() {
                Object get() {
                    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                    Displayable current = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
                    return current instanceof GameMidlet ? current : null;
                }
            });
        }
        return canvas;
    }

    /** What a probe waits for: a value, or null while it is not there yet. */
    abstract static class Probe {
        abstract Object get();
    }

    /** Polls the probe for up to 20 s, since the game moves on in its own thread. */
    static Object waitFor(Probe probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the menu to show the given screen. */
    static void waitScreen(final int screen) throws InterruptedException {
        waitFor(new Probe() {
            Object get() {
                return Boolean.valueOf(canvas.menu.currentScreen == screen);
            }
        });
    }

    /** A key pressed and released, as the phone hands them to the canvas. */
    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }
}
