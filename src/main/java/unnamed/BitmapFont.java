package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// SKELETON: to be written (issue 3).
public final class BitmapFont {
    public int spacing;

    public BitmapFont(int[] codes, int[] widths, byte height, Image glyphs) {
    }

    public BitmapFont(int x, int y, int width, int height, int a, int b, int c, int d, int lines) {
    }

    public final void setGlyphs(int[] codes, int[] widths, byte height, Image glyphs) {
    }

    public final void setText(String text, int a, int b, int c) {
    }

    public final void build() {
    }

    public final void drawAll(Graphics g) {
    }

    public final void scrollUp() {
    }

    public final void scrollDown() {
    }

    public final void draw(Graphics g, int x, int y, String text, int anchor) {
    }

    public final void drawCentered(Graphics g, int x, int y, String text, int anchor) {
    }

    public final int width(String text) {
        return 0;
    }

    public final int width(String text, int from) {
        return 0;
    }
}
