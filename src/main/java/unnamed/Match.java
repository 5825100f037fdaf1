package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One half of play: two teams of Units, the ball, the referee and the rules that stop and restart
 * play. Positions are 8.8 fixed point in pitch coordinates, as in Unit. The left side defends
 * y = 0 and is the team the player steers, because Unit draws the pass mark only over left-side
 * units; its goals go to the canvas's scoreRight. The right side defends y = height.
 */
public final class Match {
    /** A restart waits for its taker's kick: the ball is dead and the clock stopped. */
    private static final int PHASE_RESTART = 0;
    /** The ball has gone dead: a pause before the restart is set up. */
    private static final int PHASE_DEAD = 1;
    /** The ball is in play, the only phase in which Unit's keepers retreat. */
    private static final int PHASE_PLAY = 2;
    /** The pause after the ball went dead, about 1.5 s of GameMidlet's 30 ms frames. */
    private static final int DEAD_TICKS = 50;
    /**
     * The longest a restart waits for its taker's kick before play goes on with him on the ball:
     * longer than the 71 ticks after which Unit's keepers kick out.
     */
    private static final int RESTART_TICKS = 90;

    /** The ball lies 6 px ahead of its holder, in the holder's move() direction. */
    private static final int FEET = 6 << 8;
    private static final int[] DIR_X = {-1, -1, -1, 1, 1, 1, 0, 0};
    private static final int[] DIR_Y = {0, -1, 1, 0, -1, 1, -1, 1};

    /** A loose ball slows by 1/16 a tick on the ground; in the air it only falls. */
    private static final int GRAVITY = 24;
    private static final int SHOT_SPEED = 8 << 8;
    private static final int PASS_MIN = 3 << 8;
    private static final int PASS_RANGE = 200;
    /** Above these heights (fixed point) a loose ball cannot be claimed. */
    private static final int REACH = 12 << 8;
    private static final int KEEPER_REACH = 24 << 8;
    /**
     * Ticks after the ball changed hands: a kicked ball is out of everyone's reach at first and
     * longer out of its kicker's, and a new holder cannot be robbed at once. Without them a kick
     * could be claimed back before the ball left the kicker's feet.
     */
    private static final int LOOSE_GUARD = 3;
    private static final int KICK_GUARD = 10;
    private static final int HOLD_GUARD = 15;
    /** Restarts are kept this far inside the lines, so a turning taker keeps the ball in. */
    private static final int MARGIN = 16 << 8;

    /** The penalty areas and spots as StreetView draws them, in pixels from the goal line. */
    private static final int BOX_HALF_WIDTH = 132;
    private static final int BOX_DEPTH = 111;
    private static final int PENALTY_SPOT = 72;

    /** Spawn points of the left side in percent of the pitch; the right side is mirrored. */
    private static final int[] SPAWN_X = {50, 28, 72, 17, 83, 39, 61};
    private static final int[] SPAWN_Y = {3, 17, 17, 32, 32, 42, 42};

    public GameMidlet canvas;
    /**
     * The view's top-left on the pitch: GameMidlet scrolls StreetView to it plus the pitch's
     * origin, and Unit's state 3 subtracts it to get a screen position.
     */
    public int ballX, ballY;
    public int ballVelX, ballVelY, kickLift, holdIndex = -1, focusX, focusY;
    public int width, height, viewWidth, viewHeight, leftLimit, rightLimit, enemyCount, frameCount, phase;
    public int leftHeld, rightHeld, upHeld, downHeld, kickSide, aimX, aimY;
    public boolean canPass, inPlay, boostActive;
    public Image ballImage;
    /** The unit holding the ball, or while holdIndex is -1 the last one that had it. */
    public Unit ballHolder;
    public Unit[] leftUnits, rightUnits, homeTeam, players;
    /** The index in players of the man the keys steer (Unit's state 10). */
    public int activeIndex;

    private final Random rng = new Random();
    private final Unit[] all;
    private final int[] order;
    private final SpriteAnimation ballAnim;
    private final Image markImage;
    private final Image refereeImage;
    private final int minViewX, maxViewX, minViewY, maxViewY;

    /** The ball itself: ground position, height and vertical speed. */
    private int posX, posY, posZ, liftSpeed;
    private boolean rolling;
    /** Ticks since the ball last changed hands, by a claim or a kick. */
    private int touchTicks;
    private boolean fireUsed;
    private int deadTicks;
    private Unit[] restartTeam;
    private int restartX, restartY;
    private boolean restartKickOff;
    /** The unit taking the pending restart, held on pinX/pinY until he kicks. */
    private Unit taker;
    private int pinX, pinY, waitTicks;
    private boolean markShown;
    private int markX, markY;
    private int refX, refY;

    /**
     * The view is kept within what StreetView draws: the pitch plus the origin's margin on each
     * side. The half starts with the player's kick-off.
     */
    public Match(GameMidlet canvas, boolean unusedFlag, boolean unusedFlag2, int count, int width, int height,
            int originX, int originY, int leftLimit, int rightLimit, int viewWidth, int viewHeight,
            Image ballImage, Image homeImage, Image awayImage, Image unused, Image homeDiveImage,
            Image awayDiveImage, Image markImage, Image refereeImage, SpriteAnimation ballAnim) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.leftLimit = leftLimit << 8;
        this.rightLimit = rightLimit << 8;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        minViewX = -originX;
        maxViewX = width + originX - viewWidth;
        minViewY = -originY;
        maxViewY = height + originY - viewHeight;
        this.ballImage = ballImage;
        this.ballAnim = ballAnim;
        this.markImage = markImage;
        this.refereeImage = refereeImage;

        enemyCount = count;
        leftUnits = new Unit[count];
        rightUnits = new Unit[count];
        all = new Unit[count << 1];
        order = new int[all.length + 2];
        for (int i = 0; i < count; i++) {
            leftUnits[i] = newUnit(leftUnits, i, true, homeImage, homeDiveImage);
            rightUnits[i] = newUnit(rightUnits, i, false, awayImage, awayDiveImage);
            all[i] = leftUnits[i];
            all[count + i] = rightUnits[i];
        }
        homeTeam = leftUnits;
        players = leftUnits;
        refX = (width / 4) << 8;
        refY = (height / 2) << 8;

        stopPlay(homeTeam, width << 7, height << 7, true);
        restart();
    }

    /**
     * Unit 0 is the keeper (type 0); the rest are outfield players (type 1). The opponents act on
     * their dribbling rolls (maxX, bonus), which only Unit's state 7 reads; keepers read minX as
     * the chance of diving the right way, outfield players as the side-line margin.
     */
    private Unit newUnit(Unit[] team, int i, boolean left, Image sheet, Image dives) {
        int x = SPAWN_X[i] * width / 100;
        int y = SPAWN_Y[i] * height / 100;
        if (!left) {
            x = width - x;
            y = height - y;
        }
        boolean keeper = i == 0;
        return new Unit(this, team, x << 8, y << 8, keeper ? 384 : (left ? 352 : 320), null, 0,
                keeper ? 170 : 40, left ? 0 : 64, left ? 0 : 4, keeper ? 20 : 12, 64,
                keeper ? 0 : 1, left, sheet, dives, false);
    }

    /**
     * One frame. Fire is canPass for the units; the return is false once a kick or a tackle of
     * the player's has used it, so GameMidlet drops the press.
     */
    public final boolean update(boolean left, boolean right, boolean up, boolean down, boolean fire,
            boolean unusedFlag) {
        frameCount++;
        leftHeld = left ? 1 : 0;
        rightHeld = right ? 1 : 0;
        upHeld = up ? 1 : 0;
        downHeld = down ? 1 : 0;
        canPass = fire;
        fireUsed = false;
        // The player's men sprint while their team is without the ball.
        boostActive = holdIndex == -1 || ballHolder.units != homeTeam;
        if (holdIndex == -1) {
            focusX = posX;
            focusY = posY;
        }
        if (phase == PHASE_PLAY && (frameCount & 7) == 0) {
            pickMen();
        }
        for (int i = 0; i < all.length; i++) {
            all[i].targeted = false;
        }
        for (int i = 0; i < all.length; i++) {
            Unit unit = all[i];
            int before = unit.state;
            unit.update(posX, posY);
            if (unit.state == Unit.STATE_PLAYER_TACKLE && before != Unit.STATE_PLAYER_TACKLE) {
                fireUsed = true;
                canPass = false;
            }
            // Unit bounds only keepers, so everyone is kept within what StreetView draws.
            unit.targetX = clamp(unit.targetX, minViewX << 8, (maxViewX + viewWidth) << 8);
            unit.targetY = clamp(unit.targetY, minViewY << 8, (maxViewY + viewHeight) << 8);
        }
        moveBall();

        if (phase == PHASE_PLAY) {
            referee();
        } else if (phase == PHASE_DEAD) {
            if (--deadTicks < 0) {
                restart();
            }
        } else {
            keepTaker();
        }
        kickSide = 0;

        // The referee walks 1.5 px a tick to a point 64 px from the ball, on the side of mid-pitch.
        refX += clamp(posX + ((posX < (width << 7) ? 64 : -64) << 8) - refX, -384, 384);
        refY += clamp(posY - refY, -384, 384);
        moveView(false);
        players[activeIndex].headVisible = holdIndex != -1 && ballHolder == players[activeIndex];
        return !fireUsed;
    }

    /**
     * A held ball sits at its holder's feet; a loose one flies with lift under gravity and rolls
     * with friction.
     */
    private void moveBall() {
        int oldX = posX;
        int oldY = posY;
        touchTicks++;
        if (holdIndex != -1) {
            int d = ballHolder.direction;
            posX = ballHolder.targetX + (d < 8 ? DIR_X[d] * FEET : 0);
            posY = ballHolder.targetY + (d < 8 ? DIR_Y[d] * FEET : 0);
            posZ = 0;
            ballVelX = 0;
            ballVelY = 0;
        } else {
            posX += ballVelX;
            posY += ballVelY;
            if (posZ > 0 || liftSpeed > 0) {
                posZ += liftSpeed;
                liftSpeed -= GRAVITY;
                if (posZ <= 0) {
                    posZ = 0;
                    liftSpeed = 0;
                }
            } else {
                ballVelX = ballVelX * 15 / 16;
                ballVelY = ballVelY * 15 / 16;
            }
        }
        rolling = posX != oldX || posY != oldY;
    }

    /**
     * The rules of open play, after the units moved: a foul Unit awarded, a goal between the posts,
     * or the ball over a line elsewhere.
     */
    private void referee() {
        int h = height << 8;
        if (kickSide != 0) {
            foul();
        } else if (posY < 0 || posY > h) {
            if (posX >= leftLimit && posX <= rightLimit) {
                boolean bottom = posY > h;
                canvas.setOverlay((byte) 0);
                if (bottom) {
                    canvas.scoreRight++;
                } else {
                    canvas.scoreLeft++;
                }
                // The side that conceded kicks off.
                stopPlay(bottom ? rightUnits : leftUnits, width << 7, height << 7, true);
            } else {
                outOfPlay();
            }
        } else if (posX < 0 || posX > width << 8) {
            outOfPlay();
        }
    }

    /** The side that did not touch the ball last restarts where it went out. */
    private void outOfPlay() {
        Unit[] team = ballHolder != null && ballHolder.units == leftUnits ? rightUnits : leftUnits;
        stopPlay(team, clamp(posX, MARGIN, (width << 8) - MARGIN), clamp(posY, MARGIN, (height << 8) - MARGIN),
                false);
    }

    /**
     * Unit's aim is the fouled man's place on screen, so the view's top-left turns it back into
     * the pitch. Inside the area the awarded side attacks it becomes a penalty from the spot.
     */
    private void foul() {
        Unit[] team = kickSide == 1 ? leftUnits : rightUnits;
        int x = clamp(ballX + (aimX << 8), MARGIN, (width << 8) - MARGIN);
        int y = clamp(ballY + (aimY << 8), MARGIN, (height << 8) - MARGIN);
        int fromLine = team == leftUnits ? (height << 8) - y : y;
        boolean penalty = fromLine < BOX_DEPTH << 8 && x >= (width / 2 - BOX_HALF_WIDTH) << 8
                && x <= (width / 2 + BOX_HALF_WIDTH) << 8;
        if (penalty) {
            x = width << 7;
            y = (team == leftUnits ? height - PENALTY_SPOT : PENALTY_SPOT) << 8;
        }
        canvas.setOverlay((byte) (penalty ? 2 : 1));
        markShown = true;
        markX = x;
        markY = y;
        stopPlay(team, x, y, false);
    }

    /** The ball goes dead where it is: the clock stops, and after a pause team restarts at x, y. */
    private void stopPlay(Unit[] team, int x, int y, boolean kickOff) {
        if (holdIndex != -1) {
            lose(ballHolder);
            holdIndex = -1;
        }
        ballVelX = 0;
        ballVelY = 0;
        liftSpeed = 0;
        inPlay = false;
        canvas.frozen = true;
        phase = PHASE_DEAD;
        deadTicks = DEAD_TICKS;
        restartTeam = team;
        restartX = x;
        restartY = y;
        restartKickOff = kickOff;
    }

    /**
     * Sets the restart up. A kick-off puts everyone back on their spawn points; other restarts
     * jump the view to the spot and let Unit place the outfield players around it. The nearest
     * outfield man of the restarting side takes it, facing the goal he attacks.
     */
    private void restart() {
        focusX = restartX;
        focusY = restartY;
        for (int i = 0; i < all.length; i++) {
            if (restartKickOff) {
                all[i].reset();
            } else {
                all[i].updateScroll();
            }
        }
        Unit[] team = restartTeam;
        Unit unit = team[nearest(team, restartX, restartY)];
        int goalY = unit.onLeftSide ? height << 8 : 0;
        int d = Unit.directionOf(((leftLimit + rightLimit) >> 1) - restartX, goalY - restartY);
        unit.targetX = restartX - DIR_X[d] * FEET;
        unit.targetY = restartY - DIR_Y[d] * FEET;
        grant(unit);
        if (team != homeTeam) {
            unit.setState(Unit.STATE_CARRY);
            setActive(nearest(homeTeam, restartX, restartY));
        }
        unit.direction = d;
        posX = restartX;
        posY = restartY;
        posZ = 0;
        awaitKick(unit);
        moveView(true);
    }

    /** Play waits for unit's kick: the ball is dead, the clock stopped, and unit stays put. */
    private void awaitKick(Unit unit) {
        taker = unit;
        pinX = unit.targetX;
        pinY = unit.targetY;
        waitTicks = RESTART_TICKS;
        phase = PHASE_RESTART;
        inPlay = false;
        canvas.frozen = true;
    }

    /**
     * Keeps the taker on his spot with the ball, even when a tackle knocked it off him. The
     * player's taker may instead dribble off, which starts play as a kick would, and so does the
     * end of the wait.
     */
    private void keepTaker() {
        Unit unit = taker;
        if (holdIndex == -1 || ballHolder != unit) {
            grant(unit);
            if (unit.units != homeTeam) {
                unit.setState(Unit.STATE_CARRY);
            }
        }
        if (--waitTicks < 0 || (unit.units == homeTeam && (leftHeld | rightHeld | upHeld | downHeld) != 0)) {
            startPlay();
        } else {
            unit.targetX = pinX;
            unit.targetY = pinY;
        }
    }

    private void startPlay() {
        phase = PHASE_PLAY;
        inPlay = true;
        canvas.frozen = false;
        markShown = false;
        taker = null;
    }

    /**
     * Every eighth frame: the player steers his outfield man nearest the ball while his team is
     * without it (a keeper hands over at once), and the nearest opponent is the one that chases.
     */
    private void pickMen() {
        if (holdIndex == -1 || ballHolder.units != homeTeam) {
            Unit current = players[activeIndex];
            int best = nearest(homeTeam, posX, posY);
            if (current.state != Unit.STATE_PLAYER_TACKLE && (current.state < 10 || current.type == 0
                    || 2 * distance(players[best]) < distance(current))) {
                setActive(best);
            }
        }
        int chaser = nearest(rightUnits, posX, posY);
        for (int i = 0; i < enemyCount; i++) {
            rightUnits[i].alerted = i == chaser;
        }
    }

    /** Hands the keys to players[index]; the man who had them goes back to Unit's own play. */
    private void setActive(int index) {
        Unit old = players[activeIndex];
        Unit unit = players[index];
        if (old != unit) {
            old.alerted = false;
            if (old.state >= 10) {
                old.clearSelection();
            }
        }
        activeIndex = index;
        unit.alerted = true;
        if (unit.state != 10) {
            unit.setState(10);
        }
    }

    /** The outfield man of team nearest x, y who is not lying on the ground. */
    private int nearest(Unit[] team, int x, int y) {
        int best = 1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < enemyCount; i++) {
            Unit unit = team[i];
            int d = unit.distanceSquared(x >> 8, y >> 8);
            if (unit.type != 0 && unit.state != Unit.STATE_KNOCKED_DOWN && d < bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    private int distance(Unit unit) {
        return unit.distanceSquared(posX >> 8, posY >> 8);
    }

    /** The view follows the focus, which Unit sets ahead of a holder and update puts on a loose ball. */
    private void moveView(boolean jump) {
        int x = clamp((focusX >> 8) - (viewWidth >> 1), minViewX, maxViewX) << 8;
        int y = clamp((focusY >> 8) - (viewHeight >> 1), minViewY, maxViewY) << 8;
        if (jump) {
            ballX = x;
            ballY = y;
        } else {
            ballX += (x - ballX) >> 3;
            ballY += (y - ballY) >> 3;
        }
    }

    /**
     * The kick mark lies under everyone; the units, the ball and the referee are drawn from the
     * back (small y) to the front. The player's side shows its marks.
     */
    public final void draw(Graphics g) {
        int offX = -(ballX >> 8);
        int offY = -(ballY >> 8);
        int n = all.length;
        g.setClip(0, 0, viewWidth, viewHeight);
        if (markShown) {
            g.drawImage(markImage, (markX >> 8) + offX, (markY >> 8) + offY, Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int i = 0; i < order.length; i++) {
            int key = depth(i);
            int j = i;
            while (j > 0 && depth(order[j - 1]) > key) {
                order[j] = order[j - 1];
                j--;
            }
            order[j] = i;
        }
        for (int i = 0; i < order.length; i++) {
            int k = order[i];
            if (k < n) {
                all[k].draw(g, offX, offY, all[k].units == homeTeam, false);
                continue;
            }
            g.setClip(0, 0, viewWidth, viewHeight);
            if (k == n) {
                ballAnim.draw(g, 0, rolling ? System.currentTimeMillis() : 0,
                        (posX >> 8) + offX - (ballAnim.frameWidth(0) >> 1),
                        ((posY - posZ) >> 8) + offY - ballAnim.frameHeight(0), true);
            } else {
                g.drawImage(refereeImage, (refX >> 8) + offX, (refY >> 8) + offY,
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /** Entries below all.length are units, then the ball, then the referee. */
    private int depth(int k) {
        return k < all.length ? all[k].targetY : k == all.length ? posY : refY;
    }

    public final int random(int n) {
        return n > 0 ? rng.nextInt(n) : 0;
    }

    /**
     * A unit gets the ball only in play and while no foul is being given: from an opponent who has
     * had it a while, or loose within its reach once the guard after a kick is over. A keeper's
     * catch makes the ball dead until he kicks it out.
     */
    public final boolean tryClaim(Unit unit) {
        if (phase != PHASE_PLAY || kickSide != 0) {
            return false;
        }
        if (holdIndex != -1) {
            if (ballHolder.units == unit.units || touchTicks < HOLD_GUARD) {
                return false;
            }
        } else if (posZ > (unit.type == 0 ? KEEPER_REACH : REACH)
                || touchTicks < (unit == ballHolder ? KICK_GUARD : LOOSE_GUARD)) {
            return false;
        }
        grant(unit);
        if (unit.type == 0) {
            awaitKick(unit);
        }
        return true;
    }

    /** unit holds the ball; a robbed holder stops dribbling, and the player steers his new holder. */
    private void grant(Unit unit) {
        if (holdIndex != -1 && ballHolder != unit) {
            lose(ballHolder);
        }
        ballHolder = unit;
        unit.selected = true;
        Unit[] team = unit.units;
        for (int i = 0; i < enemyCount; i++) {
            if (team[i] == unit) {
                holdIndex = i;
            }
        }
        ballVelX = 0;
        ballVelY = 0;
        liftSpeed = 0;
        kickLift = 0;
        touchTicks = 0;
        if (team == homeTeam) {
            setActive(holdIndex);
        }
    }

    /** An opponent losing the ball leaves Unit's state 7, which would go on kicking it. */
    private void lose(Unit unit) {
        unit.selected = false;
        if (unit.state == Unit.STATE_CARRY) {
            unit.clearSelection();
        }
    }

    /**
     * The nearest outfield teammate in one of the three directions and within PASS_RANGE px; it
     * becomes the pass target.
     */
    public final int findTarget(Unit[] units, Unit from, int d1, int d2, int d3) {
        int best = -1;
        int bestDistance = PASS_RANGE * PASS_RANGE;
        for (int i = 0; i < enemyCount; i++) {
            Unit unit = units[i];
            if (unit == from || unit.type == 0 || unit.state == Unit.STATE_KNOCKED_DOWN) {
                continue;
            }
            int d = Unit.directionOf(unit.targetX - from.targetX, unit.targetY - from.targetY);
            int dist = unit.distanceSquared(from.targetX >> 8, from.targetY >> 8);
            if ((d == d1 || d == d2 || d == d3) && dist < bestDistance) {
                best = i;
                bestDistance = dist;
            }
        }
        return best;
    }

    /**
     * The holder kicks: to the teammate findTarget marked, at a speed that rolls the ball about
     * that far, or else a shot along his heading, aimed between the posts when the heading leads
     * toward the goal he attacks. kickLift lifts it. A restart's kick starts play.
     */
    public final void setKickTarget(Unit unit, boolean unusedFlag) {
        if (holdIndex == -1 || unit != ballHolder) {
            return;
        }
        Unit[] team = unit.units;
        int pass = -1;
        for (int i = 0; i < enemyCount; i++) {
            if (team[i].targeted && team[i] != unit) {
                pass = i;
            }
        }
        int d = unit.direction < 8 ? unit.direction : (unit.onLeftSide ? Unit.DOWN : Unit.UP);
        int tx = posX + DIR_X[d] * (100 << 8);
        int ty = posY + DIR_Y[d] * (100 << 8);
        if (pass != -1) {
            tx = team[pass].targetX;
            ty = team[pass].targetY;
        } else if (DIR_Y[d] != 0 && DIR_Y[d] > 0 == unit.onLeftSide) {
            tx = leftLimit + random(rightLimit - leftLimit);
            ty = unit.onLeftSide ? height << 8 : 0;
        }
        int dx = tx - posX;
        int dy = ty - posY;
        int dist = isqrt((dx >> 8) * (dx >> 8) + (dy >> 8) * (dy >> 8));
        int speed = pass == -1 ? SHOT_SPEED : clamp(dist << 4, PASS_MIN, SHOT_SPEED);
        if (dist == 0) {
            dist = 1;
        }
        ballVelX = speed * (dx >> 4) / (dist << 4);
        ballVelY = speed * (dy >> 4) / (dist << 4);
        liftSpeed = kickLift;
        kickLift = 0;
        unit.selected = false;
        holdIndex = -1;
        touchTicks = 0;
        if (phase != PHASE_PLAY) {
            startPlay();
        }
        if (team == homeTeam) {
            fireUsed = true;
            canPass = false;
            if (pass != -1) {
                setActive(pass);
            }
        } else {
            unit.clearSelection();
        }
    }

    /** A tackled unit lands at x, y on the pitch; if it held the ball, the ball stays loose there. */
    public final void pushUnit(Unit unit, int x, int y) {
        if (phase != PHASE_PLAY) {
            return;
        }
        if (holdIndex != -1 && unit == ballHolder) {
            lose(unit);
            holdIndex = -1;
        }
        unit.targetX = clamp(x, 0, width << 8);
        unit.targetY = clamp(y, 0, height << 8);
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /** Integer square root, bit by bit. */
    private static int isqrt(int n) {
        int root = 0;
        int bit = 1 << 30;
        while (bit > n) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (n >= root + bit) {
                n -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }
}
