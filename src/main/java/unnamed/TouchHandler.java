package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Turns a touch into the key that the canvas already handles at that place. The bottom strip
 * holds the two soft keys under their labels; above it, the middle box is fire and the rest is
 * split by the lines from the box's corners to the area's corners into up, down, left and right.
 */
public final class TouchHandler {

    private static final int STRIP_TOP = 480;
    private static final int CENTER_X = 180;
    private static final int CENTER_Y = STRIP_TOP / 2;
    // Half the fire box, in the area's own 360:480 proportion, so its corners lie on the split
    // lines.
    private static final int BOX_HALF_WIDTH = 60;
    private static final int BOX_HALF_HEIGHT = 80;

    // The key sent by the last press, so the release sends the same one.
    private static int pressedKey;

    public TouchHandler(GameMidlet canvas) {
    }

    public static void press(GameMidlet canvas, int x, int y) {
        pressedKey = keyAt(x, y);
        canvas.keyPressed(pressedKey);
    }

    public static void release(GameMidlet canvas) {
        canvas.keyReleased(pressedKey);
    }

    private static int keyAt(int x, int y) {
        if (y >= STRIP_TOP && x < 120) {
            return -6;
        }
        if (y >= STRIP_TOP && x >= 240) {
            return -7;
        }
        int dx = x - CENTER_X;
        int dy = y - CENTER_Y;
        int absX = Math.abs(dx);
        int absY = Math.abs(dy);
        if (absX < BOX_HALF_WIDTH && absY < BOX_HALF_HEIGHT) {
            return 53;
        }
        // Compared in the area's proportion: absX / 180 against absY / 240.
        if (absX * 4 > absY * 3) {
            return dx < 0 ? 52 : 54;
        }
        return dy < 0 ? 50 : 56;
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, 360, 520);
        g.setColor(0x808080);
        int left = CENTER_X - BOX_HALF_WIDTH;
        int right = CENTER_X + BOX_HALF_WIDTH;
        int top = CENTER_Y - BOX_HALF_HEIGHT;
        int bottom = CENTER_Y + BOX_HALF_HEIGHT;
        g.drawRect(left, top, right - left, bottom - top);
        g.drawLine(0, 0, left, top);
        g.drawLine(360, 0, right, top);
        g.drawLine(0, STRIP_TOP, left, bottom);
        g.drawLine(360, STRIP_TOP, right, bottom);
        g.drawLine(0, STRIP_TOP, 360, STRIP_TOP);
        g.drawLine(120, STRIP_TOP, 120, 520);
        g.drawLine(240, STRIP_TOP, 240, 520);
    }
}
