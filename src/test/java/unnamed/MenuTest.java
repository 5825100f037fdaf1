package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 3 to 9: from the splash through every main-menu item to Exit. */
public class MenuTest {

    @Test
    public void menusFromSplashToExit() throws Exception {
        GameMidlet canvas = Emu.start();
        Emu.waitScreen(14);
        // Sound question: up flips to YES, fire turns sound on and shows the title.
        Emu.key(50);
        Emu.key(53);
        assertEquals(15, canvas.menu.currentScreen);
        assertTrue(canvas.sound.sfxEnabled);
        Emu.waitScreen(9);
        Emu.waitMenuShown();
        assertEquals(0, canvas.sound.playingTrack);

        // Options: sound off stops the menu music, on starts it again; Help returns to Options.
        Emu.key(56);
        Emu.key(53);
        Emu.waitScreen(5);
        Emu.waitMenuShown();
        Emu.key(56);
        Emu.key(53);
        assertFalse(canvas.sound.sfxEnabled);
        assertEquals(-1, canvas.sound.playingTrack);
        Emu.key(53);
        assertTrue(canvas.sound.sfxEnabled);
        assertEquals(0, canvas.sound.playingTrack);
        Emu.key(50);
        Emu.key(53);
        Emu.waitScreen(3);
        Emu.key(-7);
        Emu.waitScreen(5);
        Emu.key(-7);
        Emu.waitScreen(9);
        Emu.waitMenuShown();

        // High scores: ten entries seeded from lang.dat's names into the RMS store "hs".
        Emu.key(56);
        Emu.key(56);
        Emu.key(53);
        Emu.waitScreen(6);
        RecordStore hs = RecordStore.openRecordStore("hs", false);
        assertEquals(10, hs.getNumRecords());
        ScoreTable table = new ScoreTable("hs", 10);
        assertEquals(canvas.menu.texts[52], table.getName(0));
        assertEquals(100, table.getScore(9));
        // A score saved through a table that has read nothing yet is kept, at its rank.
        new ScoreTable("hs", 10).insertEntry("NEW", 5000);
        assertEquals("NEW", new ScoreTable("hs", 10).getName(0));
        Emu.key(-7);
        Emu.waitScreen(9);
        Emu.waitMenuShown();

        // About shows the JAD's MIDlet-Version in place of %%VERSION%%.
        Emu.key(56);
        Emu.key(56);
        Emu.key(56);
        Emu.key(53);
        Emu.waitScreen(4);
        assertTrue(canvas.menu.texts[23].indexOf("1.0.0") >= 0);
        assertEquals(-1, canvas.menu.texts[23].indexOf("%%"));
        Emu.key(-7);
        Emu.waitScreen(9);
        Emu.waitMenuShown();

        // Exit: NO returns to the menu, YES ends the MIDlet.
        for (int answer = 0; answer < 2; answer++) {
            for (int i = 0; i < 4; i++) {
                Emu.key(56);
            }
            Emu.key(53);
            Emu.waitScreen(225);
            if (answer == 0) {
                Emu.key(53);
                Emu.waitScreen(9);
                Emu.waitMenuShown();
            }
        }
        Emu.key(56);
        Emu.key(53);
        assertFalse(GameMidlet.running);
        GameMidlet.loopThread.join(2000);
        assertFalse(GameMidlet.loopThread.isAlive());
        assertNull(MIDletBridge.getMIDletContext(canvas.midlet));
    }
}
