package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 10: with URL_ECAP_GMG in the JAD the menu has More games, which stops the music. */
public class MoreGamesTest {

    @Test
    public void moreGamesStopsMusicAndHandsOnTheUrl() throws Exception {
        GameMidlet canvas = Emu.toMenu("src/test/resources/moregames.jad", true);
        assertEquals(6, Emu.field(canvas.menu, "itemCount"));
        assertEquals(0, canvas.sound.playingTrack);
        for (int i = 0; i < 4; i++) {
            Emu.key(56);
        }
        Emu.key(53);
        assertFalse(canvas.sound.sfxEnabled);
        assertEquals(-1, canvas.sound.playingTrack);
        assertEquals(9, canvas.menu.currentScreen);
        // Exit moves to the last item.
        Emu.key(56);
        Emu.key(53);
        assertEquals(225, canvas.menu.currentScreen);
    }
}
