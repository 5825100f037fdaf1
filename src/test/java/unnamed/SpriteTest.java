package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** SpriteAnimation: frame sizes from their parts, and which frame an animation shows when. */
public class SpriteTest {

    private static boolean drawnAt(SpriteAnimation sprite, int index, long time, boolean animated, int x, int y) {
        Image image = Image.createImage(100, 100);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 100);
        sprite.draw(g, index, time, 40, 40, animated);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return (pixel[0] & 0xffffff) != 0;
    }

    @Test
    public void framesAndTiming() throws Exception {
        Emu.start();
        // flecha.lqa: one 20x24 part; frame 1 is frame 0 raised by 4; 300 ms each.
        SpriteAnimation arrow = new SpriteAnimation(new ModelLoader().openResource("flecha.lqa"));
        assertEquals(20, arrow.frameWidth(0));
        assertEquals(24, arrow.frameHeight(1));
        assertTrue(drawnAt(arrow, 0, 100, true, 45, 62));
        assertTrue(!drawnAt(arrow, 0, 350, true, 45, 62));
        assertTrue(drawnAt(arrow, 0, 350, true, 45, 37));
        // The time wraps at the animation's total of 600 ms.
        assertTrue(drawnAt(arrow, 0, 6100, true, 45, 62));
        // Not animated: the index is a frame, drawn as it is.
        assertTrue(drawnAt(arrow, 1, 0, false, 45, 37));

        // menu.lqa: frames of different parts and offsets: extent from the smallest offset.
        SpriteAnimation menu = new SpriteAnimation(new ModelLoader().openResource("menu.lqa"));
        assertEquals(12, menu.frameWidth(0));
        assertEquals(8, menu.frameHeight(2));
    }
}
