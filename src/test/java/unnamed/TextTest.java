/*
 * Checks the bitmap text layout and the string loader against the game's glyph table. Rec draws
 * nothing: it logs each glyph's clip and reads the character back from where the clip falls on the
 * glyph strip. lines() then joins those logs into "top:left:text" strings, so the tests can
 * compare pixel positions for wrapping, centring, scrolling and unknown characters.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest {
    /**
     * W[i] is the width of glyph CODES[i], and Rec relies on both arrays being in the strip's
     * order.
     */
    static final int[] CODES = GameMidlet.glyphCodes, W = GameMidlet.smallGlyphWidths;

    /** Records each glyph's clip and, from the strip's shift, its character. */
    static class Rec extends Graphics {
        int cx, cy, cw, ch;
        List<int[]> draws = new ArrayList<int[]>();

        public void setClip(int x, int y, int w, int h) { cx = x; cy = y; cw = w; ch = h; }
        public void clipRect(int x, int y, int w, int h) {
            // Intersects with the current clip; the right and bottom edges are taken before cx and
            // cy change.
            int r = Math.min(cx + cw, x + w), b = Math.min(cy + ch, y + h);
            cx = Math.max(cx, x); cy = Math.max(cy, y); cw = r - cx; ch = b - cy;
        }
        public void drawImage(Image img, int x, int y, int anchor) {
            int off = 0, i = 0;
            while (off < cx - x) off += W[i++];
            draws.add(new int[] {cx, cy, cw, CODES[i]});
        }
        /** "top:left:text" of each line drawn */
        List<String> lines() {
            List<String> out = new ArrayList<String>();
            int y = Integer.MIN_VALUE;
            for (int[] d : draws) {
                if (d[1] != y) out.add((y = d[1]) + ":" + d[0] + ":");
                out.set(out.size() - 1, out.get(out.size() - 1) + (char) d[3]);
            }
            return out;
        }
    }

    static BitmapFont box(int x, int y, int w, int h, int gap, String text, int align) {
        BitmapFont f = new BitmapFont(x, y, w, h, 0, 0, 0, 0, gap);
        f.setGlyphs(CODES, W, (byte) 18, null);
        f.setText(text, 0, align, 1);
        return f;
    }

    static List<String> drawAll(BitmapFont f) {
        Rec g = new Rec();
        f.drawAll(g);
        return g.lines();
    }

    static final String LONG = "ONE TWO THREE FOUR FIVE SIX SEVEN EIGHT NINE TEN ELEVEN TWELVE#NEW";

    @Test
    public void wrapsLeftAlignedInBoxAndBreaksAtHash() {
        BitmapFont f = box(18, 173, 200, 286, 5, LONG, 2);
        f.build();
        List<String> lines = drawAll(f);
        assertEquals("173:18:ONE TWO THREE", lines.get(0));
        // Lines are 23 px apart: the 18 px glyph height plus the gap of 5, from 173 to 196.
        assertEquals("196:18:FOUR FIVE SIX", lines.get(1));
        assertEquals(6, lines.size());
        assertTrue(lines.get(5).endsWith(":NEW"));
        for (String l : lines) assertTrue(l, f.width(l.substring(l.lastIndexOf(':') + 1)) <= 200);
    }

    @Test
    public void centresAndShowsCurrentTextInAnyCallOrder() {
        BitmapFont f = box(60, 215, 240, 90, 0, "-", 1);
        f.build();
        f.setText("QUIT THE MATCH?", 0, 1, 1);
        // Centred both ways in the 240x90 box at 60,215: the left is 180 - 206/2 = 77 and the top
        // is 215 + (90 - 18)/2 = 251.
        assertEquals("[251:77:QUIT THE MATCH?]", drawAll(f).toString()); // 206 px wide
        // four-argument font: centred on the 360x520 screen, lines 'spacing' apart
        BitmapFont label = new BitmapFont(CODES, W, (byte) 18, null);
        label.spacing = 114;
        label.build();
        label.setText("YOU WIN!#AB", 0, 1, 1);
        // The two lines span 114 + 18 = 132 px, so the top is (520 - 132)/2 = 194; YOU WIN! is 100
        // px wide, so its left is 180 - 50 = 130.
        assertEquals("[194:130:YOU WIN!, 308:166:AB]", drawAll(label).toString());
    }

    @Test
    public void scrollsByLineWithinEnds() {
        BitmapFont f = box(18, 173, 200, 60, 5, LONG, 2); // 2 full lines of 6
        f.scrollUp();
        assertTrue(drawAll(f).get(0).endsWith("ONE TWO THREE"));
        f.scrollDown();
        assertEquals("173:18:FOUR FIVE SIX", drawAll(f).get(0));
        // Ten steps down stop at the end, after which only the last two lines are drawn.
        for (int i = 0; i < 10; i++) f.scrollDown();
        assertEquals("[173:18:ELEVEN TWELVE, 196:18:NEW]", drawAll(f).toString());
        f.scrollUp();
        assertEquals(3, drawAll(f).size()); // the third line shows in part, clipped by the box
    }

    @Test
    public void widthAndDrawSkipUnknownCharacters() {
        BitmapFont f = new BitmapFont(CODES, W, (byte) 18, null);
        assertEquals(14 + 6 + 14, f.width("AI\u00c4B"));
        assertEquals(6 + 14, f.width("AIB", 1));
        Rec g = new Rec();
        f.draw(g, 10, 5, "A\u00c4B", 0);
        assertEquals("[5:10:AB]", g.lines().toString());
        assertEquals(14, g.cw); // the clip is left on the last glyph's cell
        g.draws.clear();
        f.drawCentered(g, 180, 5, "AB", 0);
        // AB is 28 px wide, so centred on 180 it starts at 166.
        assertEquals("[5:166:AB]", g.lines().toString());
    }

    @Test
    public void readsLangDatAndReplaces() throws Exception {
        String[] t = TextUtils.readStrings(new ModelLoader().openResource("lang.dat"), 75);
        String glyphs = GameMidlet.strings[0] + "#";
        for (int i = 0; i < 75; i++) {
            assertTrue(i + "", t[i].length() > 0);
            for (char c : t[i].toCharArray()) assertTrue(i + t[i], glyphs.indexOf(c) >= 0);
        }
        assertTrue(t[23].indexOf("%%VERSION%%") >= 0);
        String[] s = TextUtils.readStrings(new ByteArrayInputStream("A\r\nB\nC".getBytes()), 4);
        // Both CRLF and LF end a string, and a fourth string that is missing comes back empty.
        assertArrayEquals(new String[] {"A", "B", "C", ""}, s);
        assertEquals("1 AND 1.", TextUtils.replace("%V% AND %V%.", "%V%", "1"));
    }
}
