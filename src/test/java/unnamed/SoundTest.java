package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 18: the menu and district tracks play while sound is on; hiding stops, showing restores. */
public class SoundTest {

    private static int state(int track) throws Exception {
        Field players = Config.class.getDeclaredField("sfxPlayers");
        players.setAccessible(true);
        return ((Player[]) players.get(null))[track].getState();
    }

    @Test
    public void tracksFollowSoundAndVisibility() throws Exception {
        GameMidlet canvas = Emu.toMenu("street.jad", true);
        assertEquals(Player.STARTED, state(0));

        Emu.serially(canvas::hideNotify);
        assertTrue(state(0) != Player.STARTED);
        assertEquals(-1, canvas.sound.playingTrack);
        Emu.serially(canvas::showNotify);
        assertEquals(Player.STARTED, state(0));
        assertEquals(0, canvas.sound.playingTrack);

        // Play: the district screen swaps the menu music for track 7.
        Emu.key(53);
        Emu.waitScreen(242);
        assertEquals(Player.STARTED, state(7));
        assertTrue(state(0) != Player.STARTED);
    }
}
