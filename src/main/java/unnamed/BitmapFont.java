package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font cut from a horizontal glyph strip: glyph i is widths[i] pixels wide, starts at the sum
 * of the widths before it and stands for the character codes[i]. Characters without a glyph are
 * neither drawn nor counted.
 *
 * A font may also hold a text laid out in a box: words are wrapped to the box width, '#' starts
 * a new line, and a text taller than the box scrolls by whole lines.
 */
public final class BitmapFont {

    private static final int DEFAULT_GAP = 4;

    /**
     * Distance between the tops of laid-out lines; 0 means glyph height plus the line gap.
     */
    public int spacing;

    private int[] codes;
    private int[] widths;
    private int[] offsets;
    private int height;
    private Image glyphs;

    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int gap;

    private String text;
    private int align;
    /** Laid-out lines, or null when the text or glyphs changed since the last layout. */
    private String[] lines;
    /** Index of the first line shown. */
    private int top;

    /**
     * A font without a box of its own: a text set on it is laid out on the whole 360x520 screen.
     */
    public BitmapFont(int[] codes, int[] widths, byte height, Image glyphs) {
        this(0, 0, 360, 520, 0, 0, 0, 0, 0);
        setGlyphs(codes, widths, height, glyphs);
    }

    /**
     * A font for a text in the box x, y, width, height. gap is the space between lines in pixels
     * (0 gives the default of 4). The four zero arguments are not used.
     */
    public BitmapFont(int x, int y, int width, int height, int a, int b, int c, int d, int gap) {
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        this.gap = gap > 0 ? gap : DEFAULT_GAP;
    }

    public final void setGlyphs(int[] codes, int[] widths, byte height, Image glyphs) {
        this.codes = codes;
        this.widths = widths;
        this.height = height;
        this.glyphs = glyphs;
        offsets = new int[widths.length];
        int x = 0;
        for (int i = 0; i < widths.length; i++) {
            offsets[i] = x;
            x += widths[i];
        }
        lines = null;
    }

    /**
     * Sets the text of the box and shows it from its first line. align 1 centres each line and
     * the whole text in the box; 2 starts the lines at the box's left edge and the text at its
     * top. The first and last numbers are not used. The text is laid out when first needed.
     */
    public final void setText(String text, int a, int align, int c) {
        this.text = text;
        this.align = align;
        lines = null;
        top = 0;
    }

    /**
     * Lays the text out into lines that fit the box width. Safe to call before setText or
     * setGlyphs; drawAll and scrolling lay out again whenever the text has changed since.
     */
    public final void build() {
        Vector out = new Vector();
        if (text != null && codes != null) {
            int start = 0;
            while (true) {
                int end = text.indexOf('#', start);
                if (end < 0) {
                    wrap(text.substring(start), out);
                    break;
                }
                wrap(text.substring(start, end), out);
                start = end + 1;
            }
        }
        lines = new String[out.size()];
        out.copyInto(lines);
        if (top > maxTop()) {
            top = maxTop();
        }
    }

    /**
     * Adds the words of one paragraph to out as lines no wider than the box, one space between
     * words. An empty paragraph gives an empty line; a word wider than the box gets a line of its
     * own.
     */
    private void wrap(String paragraph, Vector out) {
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        int spaceWidth = width(" ");
        int i = 0;
        int n = paragraph.length();
        while (i < n) {
            while (i < n && paragraph.charAt(i) == ' ') {
                i++;
            }
            int end = i;
            while (end < n && paragraph.charAt(end) != ' ') {
                end++;
            }
            if (end == i) {
                break;
            }
            String word = paragraph.substring(i, end);
            int wordWidth = width(word);
            if (line.length() > 0 && lineWidth + spaceWidth + wordWidth > boxWidth) {
                out.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            if (line.length() > 0) {
                line.append(' ');
                lineWidth += spaceWidth;
            }
            line.append(word);
            lineWidth += wordWidth;
            i = end;
        }
        out.addElement(line.toString());
    }

    private int lineDistance() {
        return spacing > 0 ? spacing : height + gap;
    }

    /**
     * Lines whose full height fits in the box, at least one.
     */
    private int visibleLines() {
        int n = (boxHeight - height) / lineDistance() + 1;
        return n > 1 ? n : 1;
    }

    private int maxTop() {
        int n = lines.length - visibleLines();
        return n > 0 ? n : 0;
    }

    /**
     * Draws the laid-out text clipped to the box. The clip is left on the last glyph drawn.
     */
    public final void drawAll(Graphics g) {
        if (lines == null) {
            build();
        }
        int distance = lineDistance();
        int y = boxY;
        int textHeight = (lines.length - 1) * distance + height;
        if (align == 1 && textHeight <= boxHeight) {
            y += (boxHeight - textHeight) / 2;
        }
        for (int i = top; i < lines.length && y < boxY + boxHeight; i++) {
            int x = boxX;
            if (align == 1) {
                x += (boxWidth - width(lines[i])) / 2;
            }
            drawLine(g, x, y, lines[i], true);
            y += distance;
        }
    }

    /**
     * Shows one line more at the top, if the text is not already at its start.
     */
    public final void scrollUp() {
        if (top > 0) {
            top--;
        }
    }

    /**
     * Shows one line more at the bottom, until the last line is fully in the box.
     */
    public final void scrollDown() {
        if (lines == null) {
            build();
        }
        if (top < maxTop()) {
            top++;
        }
    }

    /**
     * Draws one line of text with its top-left corner at x, y. Each glyph sets the clip to its
     * own cell, so the clip is left on the last glyph drawn. The anchor is not used.
     */
    public final void draw(Graphics g, int x, int y, String text, int anchor) {
        drawLine(g, x, y, text, false);
    }

    /**
     * Draws one line of text centred on x, with its top at y.
     */
    public final void drawCentered(Graphics g, int x, int y, String text, int anchor) {
        drawLine(g, x - width(text) / 2, y, text, false);
    }

    private void drawLine(Graphics g, int x, int y, String text, boolean inBox) {
        for (int i = 0; i < text.length(); i++) {
            int glyph = glyphIndex(text.charAt(i));
            if (glyph < 0) {
                continue;
            }
            if (inBox) {
                g.setClip(boxX, boxY, boxWidth, boxHeight);
                g.clipRect(x, y, widths[glyph], height);
            } else {
                g.setClip(x, y, widths[glyph], height);
            }
            g.drawImage(glyphs, x - offsets[glyph], y, Graphics.TOP | Graphics.LEFT);
            x += widths[glyph];
        }
    }

    public final int width(String text) {
        return width(text, 0);
    }

    /**
     * Width of text from index from to its end.
     */
    public final int width(String text, int from) {
        int w = 0;
        for (int i = from; i < text.length(); i++) {
            int glyph = glyphIndex(text.charAt(i));
            if (glyph >= 0) {
                w += widths[glyph];
            }
        }
        return w;
    }

    private int glyphIndex(char ch) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == ch) {
                return i;
            }
        }
        return -1;
    }
}
