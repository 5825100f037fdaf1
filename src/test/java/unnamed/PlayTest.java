package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 11 to 17: district, loading, the match, pause, help, half time, full time, name entry. */
public class PlayTest {

    private GameMidlet canvas;

    /** Play, a district picked with the arrow keys, fire: the match loads step by step. */
    private void startMatch() throws Exception {
        Emu.key(53);
        Emu.waitScreen(242);
        Emu.key(54);
        Emu.key(56);
        assertEquals(4, canvas.menu.selectedDistrict);
        assertEquals(135, canvas.menu.cursorX);
        assertEquals(195, canvas.menu.cursorY);
        Emu.key(53);
        Emu.waitFor(() -> canvas.screenState == 1);
        assertEquals(4, canvas.themeIndex);
        assertEquals("trawaBlack.png", canvas.pitchFile);
        assertEquals("b3f.png", canvas.playerFrame);
        assertNotNull(canvas.match);
        assertEquals("00:00", Emu.field(canvas, "clockText"));
    }

    /** Skips the match clock ahead; the game's own clock then runs into the next second. */
    private void clockTo(int minutes) throws Exception {
        Emu.waitFor(() -> !canvas.frozen);
        Emu.setField(canvas, "seconds", Integer.valueOf(59));
        Emu.setField(canvas, "minutes", Integer.valueOf(minutes - 1));
        Emu.waitFor(() -> canvas.screenState == 20);
    }

    @Test
    public void districtMatchPauseHelpHalvesAndNameEntry() throws Exception {
        canvas = Emu.toMenu("street.jad", false);
        // The district screen's -7 goes back to the menu.
        Emu.key(53);
        Emu.waitScreen(242);
        Emu.key(-7);
        Emu.waitScreen(9);
        Emu.waitMenuShown();
        startMatch();
        // The start banner ends after 3 s and the match lets the clock run.
        Emu.waitFor(() -> !canvas.frozen && !"00:00".equals(Emu.field(canvas, "clockText")));

        // Pause: NO resumes the match.
        Emu.key(-7);
        assertEquals(2, canvas.screenState);
        assertEquals(8, canvas.menu.currentScreen);
        Emu.key(53);
        assertEquals(1, canvas.screenState);

        // Help in play: -7 goes back into the match.
        Emu.key(-6);
        assertEquals(3, canvas.menu.currentScreen);
        Emu.key(-7);
        assertEquals(1, canvas.screenState);

        // Half time at 25:00; fire starts the second half with the score kept.
        canvas.scoreRight = 2;
        clockTo(25);
        assertEquals("25:00", Emu.field(canvas, "clockText"));
        Match firstHalf = canvas.match;
        Emu.key(53);
        assertEquals(1, canvas.screenState);
        assertTrue(canvas.match != firstHalf);
        assertEquals(2, canvas.scoreRight);

        // Full time at 50:00: a win pays 4500 + 750 a goal, and fire leads to the name entry.
        clockTo(50);
        assertEquals(6, Emu.field(canvas, "dialogType"));
        int payout = 4500 + 750 * canvas.scoreRight - 500 * canvas.scoreLeft;
        assertEquals(payout, canvas.payout);
        Emu.key(53);
        assertNull(canvas.match);
        Emu.waitScreen(6);
        assertEquals(payout, Emu.field(canvas.menu, "newScore"));
        Emu.key(56);
        Emu.key(54);
        Emu.key(50);
        Emu.key(53);
        ScoreTable table = new ScoreTable("hs", 10);
        assertEquals("B AAAA", table.getName(0));
        assertEquals(payout, table.getScore(0));
        assertEquals(-1, Emu.field(canvas.menu, "editIndex"));

        // Back to the menu; in the next match, pause's YES quits to the menu.
        Emu.key(-7);
        Emu.waitScreen(9);
        Emu.waitMenuShown();
        startMatch();
        Emu.key(-7);
        Emu.key(52);
        Emu.key(53);
        assertNull(canvas.match);
        Emu.waitScreen(9);
        assertFalse(canvas.screenState == 1);

        // A loss at full time pays nothing.
        Emu.waitMenuShown();
        startMatch();
        canvas.scoreLeft = 1;
        Emu.setField(canvas, "halfTimeDone", Boolean.TRUE);
        clockTo(50);
        assertEquals(9, Emu.field(canvas, "dialogType"));
        Emu.key(53);
        assertEquals(0, canvas.payout);
        Emu.waitScreen(9);
    }
}
