package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The match's rules, on a Match built as GameMidlet.newMatch builds it and driven here: the
 * canvas stays in its menus, so its own loop never updates this match.
 */
public class MatchTest {
    private GameMidlet canvas;
    private Match m;

    @Before
    public void setUp() throws Exception {
        canvas = Emu.start();
        m = newMatch();
    }

    /** As GameMidlet.newMatch builds it, with the kit of district 1. */
    private Match newMatch() {
        canvas.frozen = false;
        return new Match(canvas, false, true, 7, 540, 720, 45, 48, 232, 318, 360, 520, img("pilka.png"),
                img("p.png"), img("p1.png"), null, img("b1f.png"), img("b2f.png"), img("x.png"),
                img("sedzia.png"), new SpriteAnimation(canvas.assets.openResource("ball.lqa")));
    }

    private static javax.microedition.lcdui.Image img(String name) {
        return ResourceLoader.loadImage(name);
    }

    private boolean step(boolean down, boolean fire) {
        return m.update(false, false, false, down, fire, true);
    }

    /** The player's kick-off taker dribbles off, which starts play; returns him with the ball. */
    private Unit play() {
        Unit man = m.ballHolder;
        step(true, false);
        assertEquals(2, m.phase);
        return man;
    }

    private static void place(Unit unit, int x, int y, int direction) {
        unit.targetX = x << 8;
        unit.targetY = y << 8;
        unit.direction = direction;
    }

    /** Runs frames until a restart waits for its taker's kick. */
    private void untilRestart() {
        for (int i = 0; i < 100 && !(m.phase == 0 && m.holdIndex != -1); i++) {
            step(false, false);
        }
        assertEquals(0, m.phase);
        assertTrue(canvas.frozen);
        assertFalse(m.inPlay);
    }

    private static void assertNear(Unit unit, int x, int y) {
        assertTrue("at " + (unit.targetX >> 8) + "," + (unit.targetY >> 8), unit.distanceSquared(x, y) <= 100);
    }

    @Test
    public void goalAtEachEndCountsStopsAndKicksOff() {
        int left = canvas.scoreLeft;
        int right = canvas.scoreRight;
        Unit man = play();
        // Over the bottom line between the posts: the player's goal.
        place(man, 275, 730, Unit.DOWN);
        step(false, false);
        assertEquals(right + 1, canvas.scoreRight);
        assertEquals(left, canvas.scoreLeft);
        assertEquals(0, canvas.overlayKind);
        assertTrue(canvas.frozen);
        assertFalse(m.inPlay);
        untilRestart();
        // The side that conceded kicks off from the centre, everyone else back on their spawn.
        assertSame(m.rightUnits, m.ballHolder.units);
        assertNear(m.ballHolder, 270, 360);
        assertEquals(m.leftUnits[1].spawnY, m.leftUnits[1].targetY);

        m = newMatch();
        man = play();
        // Over the top line between the posts: the opponents' goal, the player's side kicks off.
        place(man, 250, -10, Unit.UP);
        step(false, false);
        assertEquals(right + 1, canvas.scoreRight);
        assertEquals(left + 1, canvas.scoreLeft);
        untilRestart();
        assertSame(m.leftUnits, m.ballHolder.units);
        assertSame(m.ballHolder, m.players[m.activeIndex]);
    }

    @Test
    public void ballOverALineElsewhereRestartsThere() {
        int left = canvas.scoreLeft;
        int right = canvas.scoreRight;
        Unit man = play();
        place(man, -10, 300, Unit.LEFT);
        step(false, false);
        assertTrue(canvas.frozen);
        assertFalse(m.inPlay);
        untilRestart();
        // The player's man touched it last, so the opponents restart, just inside the line.
        assertSame(m.rightUnits, m.ballHolder.units);
        assertNear(m.ballHolder, 16, 300);

        m = newMatch();
        man = play();
        place(man, 100, 730, Unit.DOWN);
        step(false, false);
        untilRestart();
        assertEquals(left, canvas.scoreLeft);
        assertEquals(right, canvas.scoreRight);
        assertSame(m.rightUnits, m.ballHolder.units);
        assertNear(m.ballHolder, 100, 704);
    }

    @Test
    public void fireKicksAPassOrAShotAndIsUsedUp() {
        Unit man = m.ballHolder;
        Unit mate = m.leftUnits[man == m.leftUnits[5] ? 6 : 5];
        place(mate, man.targetX >> 8, (man.targetY >> 8) + 60, Unit.UP);
        man.direction = Unit.DOWN;
        assertFalse(step(false, true));
        // A pass straight to the marked teammate, who now takes the keys.
        assertEquals(-1, m.holdIndex);
        assertTrue(m.ballVelY > 0 && Math.abs(m.ballVelX) * 8 < m.ballVelY);
        assertSame(mate, m.players[m.activeIndex]);
        assertEquals(10, mate.state);
        assertTrue(m.inPlay);
        // With nothing to use it on, fire stays pressed.
        assertTrue(step(false, true));

        m = newMatch();
        man = m.ballHolder;
        man.direction = Unit.DOWN_RIGHT;
        assertFalse(step(false, true));
        // No teammate ahead, heading goalward: a shot aimed between the posts.
        int atLine = (man.targetX >> 8) + m.ballVelX * (720 - (man.targetY >> 8)) / m.ballVelY;
        assertTrue("at " + atLine, m.ballVelY > 0 && atLine >= 230 && atLine <= 320);
    }

    @Test
    public void aLooseBallIsClaimedAfterTheKickGuardAndNotStolenAtOnce() {
        Unit man = play();
        man.direction = Unit.DOWN;
        assertFalse(step(false, true));
        Unit other = m.rightUnits[3];
        assertFalse(m.tryClaim(man));
        assertFalse(m.tryClaim(other));
        for (int i = 0; i < 3; i++) {
            step(false, false);
        }
        assertEquals(-1, m.holdIndex);
        assertTrue(m.tryClaim(other));
        assertSame(other, m.ballHolder);
        assertEquals(3, m.holdIndex);
        assertTrue(other.selected);
        // A new holder cannot be robbed at once, and never by his own side.
        assertFalse(m.tryClaim(man));
        assertFalse(m.tryClaim(m.rightUnits[4]));
    }

    @Test
    public void firedNearAnOpposingHolderTheManSlidesAndAPushFreesTheBall() {
        Unit man = play();
        for (int i = 0; i < 16; i++) {
            step(false, false);
        }
        Unit other = m.rightUnits[5];
        place(other, 450, 500, Unit.UP);
        assertTrue(m.tryClaim(other));
        assertFalse(man.selected);
        step(false, false);
        place(man, (other.targetX >> 8) + 25, other.targetY >> 8, Unit.LEFT);
        assertFalse(step(false, true));
        assertEquals(Unit.STATE_PLAYER_TACKLE, man.state);
        m.pushUnit(other, 150 << 8, 250 << 8);
        assertEquals(-1, m.holdIndex);
        assertFalse(other.selected);
        assertEquals(150 << 8, other.targetX);
        assertEquals(250 << 8, other.targetY);
    }

    @Test
    public void aFoulGivesAKickFromTheMarkAndAPenaltyInTheArea() {
        play();
        int viewX = m.ballX >> 8;
        int viewY = m.ballY >> 8;
        // As Unit's state 3 awards it: the left side, at the fouled man's place on screen.
        m.kickSide = 1;
        m.aimX = 100;
        m.aimY = 200;
        step(false, false);
        assertEquals(1, canvas.overlayKind);
        untilRestart();
        assertSame(m.leftUnits, m.ballHolder.units);
        assertNear(m.ballHolder, viewX + 100, viewY + 200);

        m = newMatch();
        play();
        m.kickSide = 1;
        m.aimX = 270 - (m.ballX >> 8);
        m.aimY = 690 - (m.ballY >> 8);
        step(false, false);
        assertEquals(2, canvas.overlayKind);
        untilRestart();
        assertNear(m.ballHolder, 270, 648);
    }

    @Test
    public void theClockRunsOnlyWhileTheBallIsInPlay() {
        // The half opens on a kick-off: frozen until the player's taker moves or kicks.
        assertTrue(canvas.frozen);
        step(false, false);
        assertTrue(canvas.frozen);
        play();
        assertFalse(canvas.frozen);
        for (int i = 0; i < 16; i++) {
            step(false, false);
        }
        // A keeper's catch makes the ball dead, and Unit lets it live again when he kicks out.
        Unit keeper = m.rightUnits[0];
        assertTrue(m.tryClaim(keeper));
        keeper.setState(Unit.STATE_CARRY);
        assertTrue(canvas.frozen);
        assertFalse(m.inPlay);
        m.pushUnit(keeper, 0, 0);
        assertSame(keeper, m.ballHolder);
        int frames = 0;
        while (frames < 100 && canvas.frozen) {
            step(false, false);
            frames++;
        }
        // At Unit's 71st tick, before the restart's own wait runs out.
        assertTrue("after " + frames, frames < 80);
        assertFalse(canvas.frozen);
        assertTrue(m.inPlay);

        // A restart the player leaves alone goes on by itself after its wait.
        m = newMatch();
        for (int i = 0; i < 80; i++) {
            step(false, false);
        }
        assertTrue(canvas.frozen);
        for (int i = 0; i < 20; i++) {
            step(false, false);
        }
        assertFalse(canvas.frozen);
        assertTrue(m.ballHolder.selected);
    }
}
