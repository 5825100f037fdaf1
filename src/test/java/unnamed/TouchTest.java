package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 19: touches alone lead from the splash into a match, move and kick, pause and help. */
public class TouchTest {

    private static final int[] MIDDLE = {180, 240};
    private static final int[] TOP = {180, 20};
    private static final int[] RIGHT = {340, 240};
    private static final int[] LEFT_SOFT = {20, 500};
    private static final int[] RIGHT_SOFT = {340, 500};

    private GameMidlet canvas;

    private void press(int[] at) throws InterruptedException {
        Emu.serially(() -> canvas.pointerPressed(at[0], at[1]));
    }

    private void release(int[] at) throws InterruptedException {
        Emu.serially(() -> canvas.pointerReleased(at[0], at[1]));
    }

    private void tap(int[] at) throws InterruptedException {
        press(at);
        release(at);
    }

    @Test
    public void touchesPlayTheGame() throws Exception {
        canvas = Emu.start();
        Emu.waitScreen(14);
        tap(TOP);
        assertTrue(canvas.menu.confirmChecked);
        tap(MIDDLE);
        assertEquals(15, canvas.menu.currentScreen);
        Emu.waitScreen(9);
        Emu.waitMenuShown();
        tap(MIDDLE);
        Emu.waitScreen(242);
        tap(MIDDLE);
        Emu.waitFor(() -> canvas.screenState == 1);

        // The player's side kicks off: a touch in the middle ends the banner, then kicks.
        Match match = canvas.match;
        Emu.waitFor(() -> match.holdIndex != -1 && match.ballHolder.units == match.homeTeam);
        press(MIDDLE);
        Emu.waitFor(() -> match.holdIndex == -1 && (match.ballVelX | match.ballVelY) != 0);
        release(MIDDLE);

        // Held on the right, the man under the keys runs right.
        Unit man = match.players[match.activeIndex];
        int startX = man.targetX;
        press(RIGHT);
        Emu.waitFor(() -> man.targetX > startX + (20 << 8));
        release(RIGHT);

        // Pause opens under the right soft key and closes with NO; help opens under the left.
        tap(RIGHT_SOFT);
        assertEquals(8, canvas.menu.currentScreen);
        tap(MIDDLE);
        assertEquals(1, canvas.screenState);
        tap(LEFT_SOFT);
        assertEquals(3, canvas.menu.currentScreen);
        tap(RIGHT_SOFT);
        assertEquals(1, canvas.screenState);
    }
}
