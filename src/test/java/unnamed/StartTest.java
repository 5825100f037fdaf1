/*
 * Starts the game, which opens on screen 13 and then moves on to screen 14.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenSoundQuestion() throws Exception {
        GameMidlet canvas = Emu.start();
        assertEquals(13, canvas.menu.currentScreen);
        Emu.waitScreen(14);
    }
}
