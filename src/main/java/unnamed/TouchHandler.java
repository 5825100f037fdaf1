package unnamed;

import javax.microedition.lcdui.Graphics;

// SKELETON: to be written (issue 6).
public final class TouchHandler {
    public TouchHandler(GameMidlet canvas) {
    }

    public static void press(GameMidlet canvas, int x, int y) {
    }

    public static void release(GameMidlet canvas) {
    }

    public final void draw(Graphics g) {
    }
}
