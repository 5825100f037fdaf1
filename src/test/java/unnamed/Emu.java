package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, the way a phone starts it: the host creates
 * com.oblanex.street.Midlet from a JAD, and startApp creates the GameMidlet canvas. Each test
 * class runs in a JVM of its own (see pom.xml), so each starts a fresh game with an empty RMS.
 */
final class Emu {

    private static GameMidlet canvas;

    /** What a wait polls for: a value, or null or false while it is not there yet. */
    interface Probe {
        Object get();
    }

    static GameMidlet start() throws InterruptedException {
        return start("street.jad");
    }

    static synchronized GameMidlet start(String jad) throws InterruptedException {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "360", "520", "--propertiesjad", jad, "com.oblanex.street.Midlet"});
            canvas = (GameMidlet) waitFor(() -> {
                MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                Displayable current = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
                return current instanceof GameMidlet ? current : null;
            });
        }
        return canvas;
    }

    /** Starts the game from jad and answers the sound question (YES or NO) to reach the main menu. */
    static GameMidlet toMenu(String jad, boolean sound) throws InterruptedException {
        start(jad);
        waitScreen(14);
        if (sound) {
            key(50);
        }
        key(53);
        waitScreen(9);
        waitMenuShown();
        return canvas;
    }

    /** Polls for up to 20 s, since the game moves on in its own thread. */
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
    static void waitScreen(int screen) throws InterruptedException {
        waitFor(() -> canvas.menu.currentScreen == screen);
    }

    /** Waits for the menu list to be fully revealed, when it takes a choice. */
    static void waitMenuShown() throws InterruptedException {
        waitFor(() -> ((Integer) field(canvas.menu, "scrollState")).intValue() == 239);
    }

    /** Reads a private field, for state the game keeps to itself. */
    static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a private field, to skip ahead in time (the match clock) where a test needs to. */
    static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs on the host's event thread after the events already queued, and waits for it: the
     * host hands keys, touches and visibility to the canvas on that thread, between paints.
     */
    static void serially(Runnable event) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(canvas.midlet).callSerially(() -> {
            event.run();
            done.countDown();
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread stuck");
        }
    }

    /** A key pressed and released, as the phone hands them to the canvas. */
    static void key(int keyCode) throws InterruptedException {
        serially(() -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
    }
}
