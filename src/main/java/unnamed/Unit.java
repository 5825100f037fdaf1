/*
 * Runs one player figure of a top-down ball game. update advances a per-tick state machine that
 * stands, chases the ball, walks back to a formation spot, tackles, dives as keeper, or carries
 * the ball under AI or key control, and draw renders the result from two sprite sheets. Positions
 * are fixed point with 256 units per pixel. x and y form an anchor rebuilt each tick from the
 * spawn point and the ball, while targetX and targetY are the real position that move() advances
 * and that draw, the camera focus and the distance checks read. Possession always goes through
 * world.tryClaim, and the unit writes shared Match fields such as holdIndex, kickLift, focusX,
 * focusY and the ball velocity during dives. setState resets stateTicks, hitCount and the other
 * per-state counters that update's timing and claim thresholds depend on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Unit {
    /**
     * Direction codes double as row indices into the sprite sheets used by draw, one 40 px row per
     * code. The eight compass codes 0..7 are what directionOf returns and what move() steps along.
     * y grows downward, so UP lowers targetY.
     */
    public static final int UP = 6;
    public static final int DOWN = 7;
    public static final int RIGHT = 3;
    public static final int DOWN_RIGHT = 5;
    public static final int DOWN_LEFT = 2;
    public static final int UP_LEFT = 1;
    public static final int LEFT = 0;
    public static final int UP_RIGHT = 4;
    /**
     * The two ALT codes have no case in move(), so a unit facing one of them does not walk, and
     * draw cuts their cells 31 px wide. setState picks DOWN_LEFT_ALT for knocked-down units and
     * for state 12.
     */
    public static final int DOWN_LEFT_ALT = 9;
    public static final int UP_RIGHT_ALT = 8;
    /**
     * Animation codes are column indices into unitImage, and draw shifts the sheet 25 px per
     * column. Walking cycles animFrame through 0, 1 and 2, while values of 10 and above select
     * columns of diveImage instead.
     */
    public static final int ANIM_STAND = 1;
    public static final int ANIM_WALK = 0;
    public static final int ANIM_TACKLE = 4;
    public static final int ANIM_BANDAGE = 3;
    /**
     * States 10 and 12 are used as bare numbers below. State 10 is the key-steered carry of
     * home-team units, and state 12 only sets a pose in setState.
     */
    public static final int STATE_PLAYER_TACKLE = 11;
    public static final int STATE_TACKLE = 5;
    public static final int STATE_DIVE = 4;
    public static final int STATE_KNOCKED_DOWN = 3;
    public static final int STATE_REPOSITION = 2;
    public static final int STATE_CHASE = 1;
    public static final int STATE_STAND_STILL = 0;
    public static final int STATE_CARRY = 7;
    /**
     * Only type 0 is ever tested, so any other value gets the outfield behaviour.
     */
    private static final int TYPE_KEEPER = 0;
    /**
     * Taken from world.canvas. It is read for the marker images in draw and for its frozen flag
     * when a keeper kicks.
     */
    public GameMidlet canvas;
    private Match world;
    private Image unitImage;
    private Image diveImage;

    /**
     * Current behaviour code: one of the STATE_ values, or 10 or 12. Assign it through setState so
     * the tick and hit counters restart.
     */
    public int state;

    /**
     * Speeds are fixed-point steps per tick, 256 per pixel. move() rerolls speed from baseSpeed
     * whenever moveTimer runs out.
     */
    private int baseSpeed;
    private int moveTimer;
    private int speed;
    /**
     * Home spot in 1/256 px. reset returns here, and every anchor computation starts from it.
     */
    public int spawnX;
    public int spawnY;

    /**
     * Formation anchor, recomputed from the spawn point by updateScroll and at the start of each
     * update. The figure itself lives at targetX, targetY and walks toward this anchor in
     * STATE_REPOSITION.
     */
    public int x;
    public int y;
    /**
     * Random offset of 25 minus random(50) pixels on each axis, added to the anchor of outfield
     * units and rerolled once wobbleTimer drops below zero.
     */
    private int wobbleTimer;
    private int wobbleDx;
    private int wobbleDy;
    /**
     * Actual position in 1/256 px. move() changes it, and draw, distanceSquared and the camera
     * focus read it. The toTarget ball offsets in update are measured from it.
     */
    public int targetX;
    public int targetY;

    /**
     * Zone bounds stored as offsets in 1/256 px, fixed at construction from the spawn point.
     * update compares the ball's offset from the anchor with them to decide whether to chase.
     */
    private int rangeLeft;
    private int rangeRight;
    private int rangeTop;
    private int rangeBottom;
    /**
     * Wider zone: twice the range for outfield units and equal to it for keepers. A standing unit
     * whose ball offset falls outside it goes to STATE_REPOSITION.
     */
    private int innerLeft;
    private int innerRight;
    private int innerTop;
    private int innerBottom;

    /**
     * Compared only with TYPE_KEEPER.
     */
    public int type;

    /**
     * One of the direction codes. It selects the sprite row and the move() step, and for a
     * selected unit it also sets the camera lead and the pass cone.
     */
    public int direction;
    public int animFrame;
    /**
     * Ticks since the last setState. Several branches zero it themselves, either to time a second
     * phase or to run work on every second tick only.
     */
    private int stateTicks;
    /**
     * Left-side units spawn facing UP and defend the top end: their keeper is kept within 9..112
     * px of y and dives for a ball moving up, and they carry the ball DOWN. The other side mirrors
     * all of this.
     */
    public boolean onLeftSide;
    /**
     * Outfield units chase the ball inside their zone only while alerted, whereas keepers chase
     * regardless. The flag also gates the red marker in draw.
     */
    public boolean alerted;
    /**
     * Set on a teammate that findTarget picks in the facing cone of a unit carrying the ball. draw
     * then shows the yellow marker on it if it is on the left side.
     */
    public boolean targeted;
    /**
     * Marks the unit whose charge feeds world.kickLift, whose facing moves the camera focus and
     * whose kick requests reach setKickTarget. Being knocked down clears it and resets holdIndex
     * together.
     */
    public boolean selected;

    /**
     * Cycles up by two to 12, then down by one to 0, while a selected unit carries the ball.
     * chargeFull tells which leg of the cycle is running, and the charge also lengthens the camera
     * lead by that many pixels.
     */
    private int attackCharge;
    private boolean chargeFull;
    
    /**
     * This unit's own team array. Comparing it by reference with ballHolder.units or
     * world.homeTeam tells friend from foe and home from away.
     */
    public Unit[] units;
    
    /**
     * Ticks a unit waits near a held ball before it tries to claim or tackle. hitCount is the
     * running count, and setState zeroes it.
     */
    private int hitLimit;
    private int hitCount;
    /**
     * Knock-down compares random(255) with this value to decide whether the fall sets
     * world.kickSide and an aim point.
     */
    private int fireChance;
    /**
     * Used two ways: as a threshold against random(255) for a keeper diving the way the ball
     * travels, and as a margin in pixels from the side edges within which a carrier heading
     * outward kicks.
     */
    private int minX;
    /**
     * Threshold for the carrier's random turn-and-kick decisions, compared first with random(255)
     * and then with random(143).
     */
    private int maxX;
    /**
     * Widens the carrier's random roll, and is added twice more near its own end so that kicks
     * there become more likely.
     */
    private int bonus;
    public int yOffset;
    
    /**
     * Counts ticks that a selected carrier spends in STATE_CARRY.
     */
    private int idleTicks;
    /**
     * Set by move() when the home-team boost is active in state 10 or 7. State 10 then advances
     * the walk frame every 2 ticks instead of every 3.
     */
    private boolean inRange;
    /**
     * Chosen in setState when random(255) is below 96. When set, a tackle knocks down every enemy
     * nearby, not only the one it reaches for the ball.
     */
    private boolean useArea;
    
    public boolean flipped;
    // Match sets it on the man the keys steer while he holds the ball, and GameMidlet then shows
    // the head (cabeza.lqa) in the corner.
    public boolean headVisible;

    /**
     * Sprite cell size in pixels. A figure is drawn with its feet at targetY and its cell centred
     * on targetX.
     */
    final int kActorHeight = 40;
    final int kActorWidth = 25;
    final int kActorHalfWidth = 12;

    /**
     * Builds a unit at its spawn point, derives its chase zones from where that point lies on the
     * pitch, then calls reset. world.width and world.height are in pixels, so they are shifted
     * left by 8 before being compared with positions.
     */
    public Unit(Match world, Unit[] units, int px, int py, int baseSpeed, String path, int yOffset,
                int minX, int maxX, int bonus, int hitLimit, int fireChance, int type,
                boolean onLeftSide, Image unitImage, Image diveImage, boolean flipped) {
        this.canvas = world.canvas;

        this.world = world;
        this.units = units;
        this.yOffset = yOffset;
        this.minX = minX;
        this.maxX = maxX;
        this.bonus = bonus;
        this.hitLimit = hitLimit;
        this.fireChance = fireChance;

        this.unitImage = unitImage;
        this.diveImage = diveImage;

        this.type = type;
        this.onLeftSide = onLeftSide;
        this.spawnX = px;
        this.spawnY = py;

        x = spawnX;
        y = spawnY;
        wobbleTimer = 0;
        wobbleDx = 0;
        wobbleDy = 0;

        this.baseSpeed = baseSpeed;
        // The first speed reroll comes after 50 + random(50) calls to move().
        moveTimer = 50 + (this.world.random(50));
        speed = this.baseSpeed;

        targetX = x;
        targetY = y;

        // Outfield units get the full pitch width: the zone runs from x = 0 to x = width, stored
        // as offsets from the spawn x.
        rangeLeft = -targetX;
        rangeRight = (this.world.width << 8) - targetX;

        if (type == TYPE_KEEPER) {
            // Keepers cover x from 30% to 70% of the width, and y within the tenth of the
            // pitch at their own end. Example: a width of 240 gives 72..168 px, stored as (72 <<
            // 8) - targetX.
            rangeLeft = (3 * this.world.width / 10 << 8) - targetX;
            rangeRight = (7 * this.world.width / 10 << 8) - targetX;
            // A keeper spawned in the upper half covers y from 0 to 10% of the height; otherwise
            // it covers 90% to 100%.
            if (targetY < ((this.world.height / 2) << 8)) {
                rangeTop = -targetY;
                rangeBottom = ((1 * this.world.height / 10) << 8) - targetY;
            } else {
                rangeTop = ((9 * this.world.height / 10) << 8) - targetY;
                rangeBottom = ((this.world.height) << 8) - targetY;
            }
            innerLeft = rangeLeft;
            innerRight = rangeRight;
            innerTop = rangeTop;
            innerBottom = rangeBottom;
        } else {
            // Outfield bands overlap. A spawn in the top third covers 0..40% of the height, the
            // middle third covers 20..80%, and the bottom third covers 50..100%. Example: with
            // height 320, a spawn y of 150 px lies in the middle third, so the band is 64..256 px.
            if (targetY < (this.world.height / 3) << 8) {
                rangeTop = -targetY;
                rangeBottom = ((4 * this.world.height / 10) << 8) - targetY;
            } else {
                if (targetY < ((2 * this.world.height) / 3) << 8) {
                    rangeTop = (((2 * this.world.height) / 10) << 8) - targetY;
                    rangeBottom = (((8 * this.world.height) / 10) << 8) - targetY;
                } else {
                    rangeTop = (((5 * this.world.height) / 10) << 8) - targetY;
                    rangeBottom = ((this.world.height) << 8) - targetY;
                }
            }
            // Doubling the offsets from the spawn point gives a zone twice as wide around it, so a
            // unit keeps standing until the ball is well away.
            innerLeft = rangeLeft << 1;
            innerRight = rangeRight << 1;
            innerTop = rangeTop << 1;
            innerBottom = rangeBottom << 1;
        }

        reset();
    }

    /**
     * Drops selection and returns to standing. Unlike the knock-down path, it leaves
     * world.holdIndex alone.
     */
    public final void clearSelection() {
        selected = false;
        setState(STATE_STAND_STILL);
    }

    /**
     * Restores the spawn position and facing. The left side faces UP (y decreasing) and the other
     * side faces DOWN (y increasing).
     */
    public final void reset() {
        selected = false;
        alerted = false;
        if (onLeftSide) {
            direction = UP;
        } else {
            direction = DOWN;
        }
        animFrame = ANIM_WALK;
        x = spawnX;
        y = spawnY;
        wobbleDx = 0;
        wobbleDy = 0;
        // The real position is also put on the anchor, so the unit starts at rest with no walk
        // pending.
        targetX = x;
        targetY = y;
        setState(STATE_STAND_STILL);
    }

    /**
     * Places outfield anchors from the camera focus instead of the ball, using a third of the
     * shift that update applies, and scatters the real position around each anchor. Keepers are
     * left untouched.
     */
    public final void updateScroll() {
        if (type != TYPE_KEEPER) {
            int proportion;
            int termToSubtract;
            int maxY;
            int maxX;

            x = spawnX;
            y = spawnY;

            // proportion maps the focus from 0..height px to -256..256, then is halved to
            // -128..128. Negative values pull the anchor toward the top by up to a quarter of
            // spawnY; positive ones push it toward the bottom by up to a quarter of the remaining
            // distance. Example: height 320, focus at 80 px and a spawn at 200 px give proportion
            // -64 and a 25 px pull, so y becomes 175 px.
            proportion = ((this.world.focusY << 1) / this.world.height) - 256;
            proportion >>= 1;

            if (proportion < 0) {
                y += (spawnY * proportion) >> 9;
                // 4096 is 16 px, the lowest anchor allowed.
                if (y < 4096) {
                    y = 4096;
                }
            } else {
                maxY = this.world.height << 8;
                termToSubtract = maxY - spawnY;
                termToSubtract = (termToSubtract * proportion) >> 9;
                // maxY - (maxY - spawnY) equals spawnY, so this is spawnY moved down by the scaled
                // gap to the bottom edge. The result is then capped 16 px above that edge.
                y = (maxY - (maxY - spawnY)) + termToSubtract;

                if (y > (this.world.height - 16) << 8) {
                    y = (this.world.height - 16) << 8;
                }
            }

            // The same mapping along x, using focusX and the width.
            proportion = ((this.world.focusX << 1) / this.world.width) - 256;
            proportion >>= 1;
            if (proportion < 0) {
                x += (spawnX * proportion) >> 9;
                if (x < 4096) {
                    x = 4096;
                }
            } else {
                maxX = this.world.width << 8;
                termToSubtract = maxX - spawnX;
                termToSubtract = (termToSubtract * proportion) >> 9;
                x = (maxX - (maxX - spawnX)) + termToSubtract;

                if (x > (this.world.width - 16) << 8) {
                    x = (this.world.width - 16) << 8;
                }
            }

            // The real position lands 25 minus random(50) pixels from the anchor on each axis.
            targetX = x + ((25 - (this.world.random(50))) << 8);
            targetY = y + ((25 - (this.world.random(50))) << 8);
        }
    }

    /**
     * Switches state, clears the per-state counters (stateTicks, hitCount, idleTicks, inRange) and
     * sets up the pose and side effects of the new state. Some cases call setState again, so the
     * state read after the call can differ from newState.
     */
    public final void setState(int newState) {
        state = newState;
        animFrame = ANIM_STAND;
        stateTicks = 0;
        hitCount = 0;
        inRange = false;
        idleTicks = 0;

        switch (state) {
            case STATE_STAND_STILL:
                animFrame = ANIM_STAND;
                break;
            case STATE_CHASE:
                animFrame = ANIM_STAND;
                break;
            case STATE_KNOCKED_DOWN:
                direction = DOWN_LEFT_ALT;
                animFrame = ANIM_WALK;
                // A selected unit that is knocked down gives up the held ball by setting holdIndex
                // to -1.
                if (selected) {
                    selected = false;
                    this.world.holdIndex = -1;
                }
                // When random(255) falls below fireChance, the fall sets kickSide (1 for the left
                // side, 2 for the other) and an aim point in pixels, built from this unit's offset
                // to the ball.
                if (this.world.random(255) < fireChance) {
                    if (onLeftSide) {
                        this.world.kickSide = 1;
                    } else {
                        this.world.kickSide = 2;
                    }
                    
                    int newAim;
                    
                    // aimY is the vertical offset minus the ball image height, kept within
                    // 30..height-10. Example: 100 px below the ball with a 10 px ball image gives
                    // 90.
                    newAim = (targetY - this.world.ballY) >> 8;
                    newAim -= this.world.ballImage.getHeight();
                    if (newAim < 30) {
                        newAim = 30;
                    }
                    if (newAim > this.world.height - 10) {
                        newAim = this.world.height - 10;
                    }
                    this.world.aimY = newAim;
                    
                    // aimX is the horizontal offset plus 20, kept within 10..width-30.
                    newAim = (targetX - this.world.ballX) >> 8;
                    newAim = newAim + 20;
                    if (newAim < 10) {
                        newAim = 10;
                    }
                    if (newAim > this.world.width - 30) {
                        newAim = this.world.width - 30;
                    }
                    this.world.aimX = newAim;
                }
                break;
            // A dive is kept only for a fast ball, with ballVelX at or beyond 200 either way; a
            // slower ball sends the keeper straight back to standing. Frame 10 slides right and 11
            // slides left in update, so minX decides how often the keeper dives the same way the
            // ball travels.
            case STATE_DIVE:
                direction = LEFT;
                int proportion = this.minX;
                if (this.world.ballVelX < 0) {
                    if (proportion > this.world.random(255)) {
                        if (this.world.ballVelX > -200) {
                            setState(STATE_STAND_STILL);
                        } else {
                            animFrame = 11;
                        }
                    } else {
                        if (this.world.ballVelX > -200) {
                            setState(STATE_STAND_STILL);
                        } else {
                            animFrame = 10;
                        }
                    }
                } else {
                    if (proportion > this.world.random(255)) {
                        if (this.world.ballVelX < 200) {
                            setState(STATE_STAND_STILL);
                        } else {
                            animFrame = 10;
                        }
                    } else {
                        if (this.world.ballVelX < 200) {
                            setState(STATE_STAND_STILL);
                        } else {
                            animFrame = 11;
                        }
                    }
                }
                break;
            case STATE_TACKLE:
                animFrame = ANIM_TACKLE;
                if (this.world.random(255) < 96) {
                    useArea = true;
                } else {
                    useArea = false;
                }
                break;
            // State 12 only sets this pose. update has no case for it, so the unit stays put until
            // something else changes the state.
            case 12:
                direction = DOWN_LEFT_ALT;
                animFrame = ANIM_WALK;
                break;
            // Both carrying states start a fresh charge cycle.
            case STATE_CARRY:
                attackCharge = 0;
                chargeFull = false;
                break;
            case 10:
                attackCharge = 0;
                chargeFull = false;
                break;
            case STATE_PLAYER_TACKLE:
                animFrame = ANIM_TACKLE;
                break;
            default:
                break;
        }
    }

    /**
     * Advances the unit by one tick against the ball position in 1/256 px. It recomputes the
     * anchor and runs the current state's branch; for a selected unit it then moves the camera
     * focus and sends any kick request. Fixed thresholds below are in the same units, 256 per
     * pixel.
     */
    public final void update(int ballX, int ballY) {
        boolean kickRequested = false;

        // toBall is measured from last tick's anchor, because x and y are rebuilt just below.
        // toTarget is measured from the real position.
        int toBallX = ballX - x;
        int toBallY = ballY - y;

        int toTargetX = ballX - targetX;
        int toTargetY = ballY - targetY;

        x = spawnX;
        y = spawnY;
        // Outfield anchors follow the ball at 3/2 the strength used by update's scaling:
        // proportion ranges -384..384, so the anchor moves up to three quarters of the way toward
        // whichever edge the ball is nearer. Keepers keep their spawn point as anchor.
        if (type != TYPE_KEEPER) {
            wobbleTimer--;
            if (wobbleTimer < 0) {
                // Wobble is rerolled every 10 + random(50) ticks.
                wobbleTimer = 10 + (this.world.random(50));
                wobbleDx = (25 - (this.world.random(50))) << 8;
                wobbleDy = (25 - (this.world.random(50))) << 8;
            }

            x += wobbleDx;
            y += wobbleDy;

            int proportion = ((ballY << 1) / this.world.height) - 256;
            proportion = (proportion * 3) >> 1;
            if (proportion < 0) {
                // Example: a ball at the top edge gives proportion -384, so a spawn y of 200 px
                // moves up 150 px to 50 px, plus wobble.
                y += (spawnY * proportion) >> 9;
                if (y < 4096) {
                    y = 4096;
                }
            } else {
                int maxY = this.world.height << 8;
                int termToSubtract = maxY - spawnY;
                termToSubtract = (termToSubtract * proportion) >> 9;
                y = (maxY - (maxY - spawnY)) + termToSubtract;

                if (y > (this.world.height - 16) << 8) {
                    y = (this.world.height - 16) << 8;
                }
            }

            proportion = ((ballX << 1) / this.world.width) - 256;
            proportion = (proportion * 3) >> 1;
            if (proportion < 0) {
                x += (spawnX * proportion) >> 9;
                if (x < 4096) {
                    x = 4096;
                }
            } else {
                int maxX = this.world.width << 8;
                int termToSubtract = maxX - spawnX;
                termToSubtract = (termToSubtract * proportion) >> 9;
                x = (maxX - (maxX - spawnX)) + termToSubtract;

                if (x > (this.world.width - 16) << 8) {
                    x = (this.world.width - 16) << 8;
                }
            }

            // While play is stopped, anchors fall back to spawn plus wobble, and the team other
            // than homeTeam is squeezed toward its own end. The left side halves y, and the other
            // side halves its distance from the bottom. Example: with height 320 and y at 200 px,
            // the left side gets 100 px and the other side 260 px.
            if (!this.world.inPlay) {
                x = spawnX + wobbleDx;
                y = spawnY + wobbleDy;
                if (units != this.world.homeTeam) {
                    if (onLeftSide) {
                        y >>= 1;
                    } else {
                        int bottomY = this.world.height << 8;
                        y = bottomY - ((bottomY - y) >> 1);
                    }
                }
            }
        }

        // stateTicks reads 1 on the first tick after setState.
        stateTicks++;

        switch (state) {
        case STATE_STAND_STILL:
            boolean enemyHasBall = this.world.holdIndex != -1 && this.world.ballHolder != null && this.world.ballHolder.units != units;
            // 5120 is 20 px. While an opposing unit holds the ball this close, hitCount counts
            // ticks. Once it passes hitLimit, the unit switches to STATE_TACKLE.
            boolean canDetectBase = toTargetX >= -5120 && toTargetY >= -5120 && toTargetX <= 5120 && toTargetY <= 5120;
            if (canDetectBase && enemyHasBall) {
                hitCount++;
                if (hitCount > hitLimit) {
                    setState(STATE_TACKLE);
                    break;
                }
            }

            // This is the claim radius: 30 px for keepers and 20 px otherwise. Outfield
            // units must wait hitLimit ticks near a held ball before trying to claim it. Keepers
            // units try at once.
            int detectionRange = type == TYPE_KEEPER ? 7680 : 5120;
             if (toTargetX >= -detectionRange && toTargetY >= -detectionRange && toTargetX <= detectionRange && toTargetY <= detectionRange) {
                 // If another team's unit holds the ball, count and claim after hitLimit; if
                 // holdIndex is set but there is no holder, count likewise; if holdIndex is -1,
                 // claim at once. With the tackle check above, a nearby enemy holder bumps
                 // hitCount twice per tick. With hitLimit 3, tick one reaches 2, tick two reaches
                 // 3 then 4 and tries a claim, and a failed claim leads to a tackle on tick three.
                 if (this.world.holdIndex != -1) {
                     if (this.world.ballHolder != null) {
                         if (this.world.ballHolder.units != units) {
                             hitCount++;
                             if (hitCount > hitLimit || type == TYPE_KEEPER) {
                                 // tryClaim settles possession in Match. The unit changes state
                                 // only on success; otherwise it carries on with the checks below.
                                 if (this.world.tryClaim(this)) {
                                     if (units == this.world.homeTeam) {
                                         // A successful claim puts home-team units into state 10,
                                         // which is steered by the held keys. Every other unit
                                         // enters STATE_CARRY.
                                         setState(10);  // Attacking state
                                     } else {
                                         setState(STATE_CARRY);
                                     }
                                     break;
                                 }
                             }
                         }
                     } else {
                         hitCount++;
                         if (hitCount > hitLimit || type == TYPE_KEEPER) {
                             if (this.world.tryClaim(this)) {
                                 if (units == this.world.homeTeam) {
                                     setState(10);  // Attacking state
                                 } else {
                                     setState(STATE_CARRY);
                                 }
                                 break;
                             }
                         }
                     }
                 } else {
                     if (this.world.tryClaim(this)) {
                         if (units == this.world.homeTeam) {
                             setState(10);  // Attacking state
                         } else {
                             setState(STATE_CARRY);
                         }
                         break;
                     }
                 }
             }

             // A keeper may leave this state for a dive before the slower checks run; see tryDive
             // for its gates.
             if (type == TYPE_KEEPER) {
                 if (tryDive()) {
                     break;
                 }
             }

             // The zone checks below run on every second tick only.
             if (stateTicks < 2) {
                 break;
             } else {
                 stateTicks = 0;
             }

             if (type == TYPE_KEEPER) {
                 // Halving the ball offset for keepers doubles the size of the zone checked
                 // below.
                 toBallX >>= 1;
                 toBallY >>= 1;
             }

             // Bounds are strict here, while STATE_CHASE leaves on inclusive ones, so a ball
             // exactly on the edge neither starts nor ends a chase.
             boolean ballInMyZone = (this.world.inPlay && rangeLeft < toBallX && rangeRight > toBallX && rangeTop < toBallY && rangeBottom > toBallY);
             if (ballInMyZone && (alerted || type == TYPE_KEEPER)) {
                 setState(STATE_CHASE);
                 direction = directionOf(toTargetX, toTargetY);
                 // Preset so that the first tick of STATE_CHASE already passes its
                 // stateTicks >= 2 gate.
                 stateTicks = 10;
                 break;
             }

             // The unit faces the ball. If the ball leaves the inner zone, or play stops, the unit
             // heads back toward its anchor.
             direction = directionOf(toTargetX, toTargetY);
             boolean inDefensiveZone = this.world.inPlay && innerLeft <= toBallX && innerRight >= toBallX && innerTop <= toBallY && innerBottom >= toBallY;
             if (!inDefensiveZone) {
                 setState(STATE_REPOSITION);
             }
             break;
         case STATE_CHASE:
             // Same tackle and claim checks as standing, but a keeper's claim radius is 25 px
             // here.
             enemyHasBall = this.world.holdIndex != -1 && this.world.ballHolder != null && this.world.ballHolder.units != units;
             canDetectBase = toTargetX >= -5120 && toTargetY >= -5120 && toTargetX <= 5120 && toTargetY <= 5120;
             if (canDetectBase && enemyHasBall) {
                 hitCount++;
                 if (hitCount > hitLimit) {
                     setState(STATE_TACKLE);
                     break;
                 }
             }

             detectionRange = type == TYPE_KEEPER ? 6400 : 5120;
             if (toTargetX >= -detectionRange && toTargetY >= -detectionRange && toTargetX <= detectionRange && toTargetY <= detectionRange) {
                 if (this.world.holdIndex != -1) {
                     if (this.world.ballHolder != null) {
                         if (this.world.ballHolder.units != units) {
                             // A holder in state 10 with no key held adds 8 on top of the usual 1,
                             // so an idle key-steered carrier is claimed after far fewer ticks.
                             if (this.world.ballHolder.state == 10 && this.world.upHeld == 0 && this.world.downHeld == 0 && this.world.leftHeld == 0 && this.world.rightHeld == 0) {
                                 hitCount += 8;
                             }
                             hitCount++;
                             if (hitCount > hitLimit || type == TYPE_KEEPER) {
                                 if (this.world.tryClaim(this)) {
                                     if (units == this.world.homeTeam) {
                                         setState(10);  // Attacking state
                                     } else {
                                         setState(STATE_CARRY);
                                     }
                                     break;
                                 }
                             }
                         }
                     } else {
                         hitCount++;
                         if ((hitCount > hitLimit || type == TYPE_KEEPER) && this.world.tryClaim(this)) {
                             if (units == this.world.homeTeam) {
                                 setState(10);  // Attacking state
                             } else {
                                 setState(STATE_CARRY);
                             }
                             break;
                         }
                     }
                 } else {
                     if (this.world.tryClaim(this)) {
                         if (units == this.world.homeTeam) {
                             setState(10);  // Attacking state
                         } else {
                             setState(STATE_CARRY);
                         }
                         break;
                     }
                 }
             }

             if (type == TYPE_KEEPER) {
                 if (tryDive()) {
                     break;
                 }
             }

             // On every second tick the unit drops back to standing if the ball left the zone or
             // the unit lost its reason to chase. Setting stateTicks to 2 lets standing run its
             // zone checks on its very next tick.
             if (stateTicks >= 2) {
                 stateTicks = 0;
                 ballInMyZone = this.world.inPlay && rangeLeft <= toBallX && rangeRight >= toBallX && rangeTop <= toBallY && rangeBottom >= toBallY;
                 if (!ballInMyZone || (!alerted && type != TYPE_KEEPER)) {
                     setState(STATE_STAND_STILL);
                     stateTicks = 2;
                     break;
                 }
                 // Walk frames cycle 0, 1, 2 every second tick while the unit heads for the ball,
                 // and move() runs on every tick.
                 animFrame++;
                 if (animFrame > 2) {
                     animFrame = 0;
                 }
                 direction = directionOf(toTargetX, toTargetY);
             }
             move();
             break;
         case STATE_REPOSITION:
             // Same checks as standing, with a 25 px claim radius for keepers.
             enemyHasBall = this.world.holdIndex != -1 && this.world.ballHolder != null && this.world.ballHolder.units != units;
             canDetectBase = toTargetX >= -5120 && toTargetY >= -5120 && toTargetX <= 5120 && toTargetY <= 5120;
             if (canDetectBase && enemyHasBall) {
                 hitCount++;
                 if (hitCount > hitLimit) {
                     setState(STATE_TACKLE);
                     break;
                 }
             }

             detectionRange = type == TYPE_KEEPER ? 6400 : 5120;
             if (toTargetX >= -detectionRange && toTargetY >= -detectionRange && toTargetX <= detectionRange && toTargetY <= detectionRange) {
                 if (this.world.holdIndex != -1) {
                     if (this.world.ballHolder != null) {
                         if (this.world.ballHolder.units != units) {
                             hitCount++;
                             if (hitCount > hitLimit || type == TYPE_KEEPER) {
                                 if (this.world.tryClaim(this)) {
                                     if (units == this.world.homeTeam) {
                                         setState(10);  // Attacking state
                                     } else {
                                         setState(STATE_CARRY);
                                     }
                                     break;
                                 }
                             }
                         }
                     } else {
                         hitCount++;
                         if (hitCount > hitLimit || type == TYPE_KEEPER) {
                             if (this.world.tryClaim(this)) {
                                 if (units == this.world.homeTeam) {
                                     setState(10);  // Attacking state
                                 } else {
                                     setState(STATE_CARRY);
                                 }
                                 break;
                             }
                         }
                     }
                 } else {
                     if (this.world.tryClaim(this)) {
                         if (units == this.world.homeTeam) {
                             setState(10);  // Attacking state
                         } else {
                             setState(STATE_CARRY);
                         }
                         break;
                     }
                 }
             }

             if (type == TYPE_KEEPER) {
                 if (tryDive()) {
                     break;
                 }
             }

             if (stateTicks < 2) {
                 break;
             } else {
                 stateTicks = 0;
             }

             ballInMyZone = this.world.inPlay && rangeLeft < toBallX && rangeRight > toBallX && rangeTop < toBallY && rangeBottom > toBallY;
             // Unlike STATE_STAND_STILL, this does not preset stateTicks, so the chase's first
             // zone check waits until its second tick.
             if (ballInMyZone && (alerted || type == TYPE_KEEPER)) {
                 setState(STATE_CHASE);
                 direction = directionOf(toTargetX, toTargetY);
                 break;
             }

             int distanceToTargetX = this.targetX - x;
             int distanceToTargetY = this.targetY - y;
             if (distanceToTargetX < 0) {
                 distanceToTargetX = -distanceToTargetX;
             }
             if (distanceToTargetY < 0) {
                 distanceToTargetY = -distanceToTargetY;
             }

             // The unit has arrived once both axes are within two steps of the anchor. Example: a
             // speed of 256 means 2 px.
             if (distanceToTargetX <= speed << 1 && distanceToTargetY <= speed << 1) {
                 setState(STATE_STAND_STILL);
                 break;
             }

             // The offset is anchor minus real position, so the step points from the figure toward
             // its anchor.
             direction = directionOf(x - targetX, y - targetY);
             move();
             animFrame++;
             if (animFrame > 2) {
                 animFrame = ANIM_WALK;
             }
             break;
         case STATE_KNOCKED_DOWN:
             // The unit lies on the ground for 21 ticks.
             if (stateTicks > 20) {
                 setState(STATE_STAND_STILL);
             }
             break;
         case STATE_DIVE:
             // While direction is still LEFT, the dive is active. A ball within 12 px sideways is
             // turned back, with ballVelY reversed and both velocities halved, if it moves toward
             // this side's end and is less than 12 px past the keeper on the field side. Example:
             // a ballVelY of -400 becomes 200.
             if (direction == LEFT) {
                 if (toTargetX < 0) {
                     toTargetX = -toTargetX;
                 }

                 if (toTargetX < 3072) {
                     if (onLeftSide) {
                         if (this.world.ballVelY < 0 && toTargetY < 3072) {
                             this.world.ballVelX >>= 1;
                             this.world.ballVelY = -this.world.ballVelY >> 1;
                         }
                     } else if (this.world.ballVelY > 0 && toTargetY > -3072) {
                         this.world.ballVelX >>= 1;
                         this.world.ballVelY = -this.world.ballVelY >> 1;
                     }
                 }
                 // Frame 10 slides right by speed each tick, and any other dive frame slides left.
                 // targetX is changed directly, so the keeper clamp in move() does not apply here.
                 if (animFrame == 10) {
                     targetX += speed;
                 } else {
                     targetX -= speed;
                 }

                 // After ten ticks the direction changes from LEFT to UP_LEFT, which ends the
                 // active phase. Ten ticks later the unit returns to state 0.
                 if (stateTicks > 10) {
                     direction = UP_LEFT;
                     stateTicks = 0;
                 }
                 break;
             }

             // In the UP_LEFT phase the keeper lies still and gets up after 11 more ticks.
             if (stateTicks > 10) {
                 setState(STATE_STAND_STILL);
             }
             break;
         case STATE_TACKLE:
             // The tackler lunges along its direction on every tick.
             move();
             // enemyCount bounds the opposing array for both sides.
             int enemyCount = this.world.enemyCount;
             Unit[] enemies;
             if (onLeftSide) {
                 enemies = this.world.rightUnits;
             } else {
                 enemies = this.world.leftUnits;
             }
             
             if (useArea) {
                 for (int i = 0; i < enemyCount; i++) {
                     toTargetX = enemies[i].targetX - targetX;
                     toTargetY = enemies[i].targetY - targetY;
                     // 2560 is 10 px. While holdIndex is set, each enemy hit is sent through
                     // pushUnit to its position minus six times its offset from this unit.
                     // Example: an enemy 4 px to the right is sent 20 px to the left of the
                     // tackler.
                     if (toTargetX >= -2560 && toTargetY >= -2560 && toTargetX <= 2560 && toTargetY <= 2560) {
                         if (this.world.holdIndex != -1) {
                             this.world.pushUnit(enemies[i], enemies[i].targetX - toTargetX * 6, enemies[i].targetY - toTargetY * 6);
                         }
                         enemies[i].setState(STATE_KNOCKED_DOWN);
                     }
                 }
             }
             // toTargetX and toTargetY still hold the ball offset when useArea is false. When the
             // loop ran, they hold the offset of the last enemy it checked.
             if (toTargetX >= -2560 && toTargetY >= -2560 && toTargetX <= 2560 && toTargetY <= 2560) {
                 if (this.world.tryClaim(this)) {
                     if (units == this.world.homeTeam) {
                         setState(10);  // Attacking state
                     } else {
                         setState(STATE_CARRY);
                     }
                 }
             } else if (stateTicks > 10) {
                 setState(STATE_STAND_STILL);
             }
             break;
         // Key-steered state. Left or right wins over up or down, pairing either with up or down
         // gives a diagonal, and with no key held the unit stands.
         case 10:
             boolean isMoving = false;
             int oldDirection = direction;
             if (this.world.leftHeld > 0) {
                 if (this.world.upHeld > 0) {
                     direction = UP_LEFT;
                 } else if (this.world.downHeld > 0) {
                     direction = DOWN_LEFT;
                 } else {
                     direction = LEFT;
                 }
                 isMoving = true;
             } else if (this.world.rightHeld > 0) {
                 if (this.world.upHeld > 0) {
                     direction = UP_RIGHT;
                 } else if (this.world.downHeld > 0) {
                     direction = DOWN_RIGHT;
                 } else {
                     direction = RIGHT;
                 }
                 isMoving = true;
             } else if (this.world.upHeld > 0) {
                 direction = UP;
                 isMoving = true;
             } else if (this.world.downHeld > 0) {
                 direction = DOWN;
                 isMoving = true;
             } else {
                 animFrame = ANIM_STAND;
             }
             // Turning restarts the charge cycle.
             if (oldDirection != direction) {
                 attackCharge = 0;
             }
             // While play is stopped and the opponent holds the ball, the unit is made to walk
             // toward its own end.
             if (!this.world.inPlay && this.world.holdIndex != -1) {
                 if (this.world.ballHolder != null) {
                     if (this.world.ballHolder.units != units) {
                         if (onLeftSide) {
                             direction = UP;
                         } else {
                             direction = DOWN;
                         }
                         isMoving = true;
                     }
                 }
             }
             if (type == TYPE_KEEPER) {
                 if (tryDive()) {
                     break;
                 }
             }
             // Without selection the unit hunts the ball. Within 10 px while in play it tries to
             // claim; otherwise, if canPass is set and an opposing holder is within 40 px, an
             // outfield unit starts a player tackle.
             if (!selected) {
                 if (this.world.inPlay && toTargetX >= -2560 && toTargetY >= -2560 &&
                         toTargetX <= 2560 && toTargetY <= 2560) {
                     if (this.world.tryClaim(this)) {
                         if (units == this.world.homeTeam) {
                             setState(10);
                         } else {
                             setState(STATE_CARRY);
                         }
                     }
                 } else if (this.world.canPass && type != TYPE_KEEPER && toTargetX >= -10240 && toTargetY >= -10240 &&
                         toTargetX <= 10240 && toTargetY <= 10240 && this.world.holdIndex != -1) {
                     if (this.world.ballHolder != null) {
                         if (this.world.ballHolder.units != units) {
                             setState(STATE_PLAYER_TACKLE);
                             break;
                         }
                     }
                 }
             } else {
                 // A selected carrier looks for a teammate in a three-direction cone around its
                 // facing and marks that teammate targeted.
                 int targetUnitIndex = -1;
                 if (direction == LEFT) {
                     targetUnitIndex = this.world.findTarget(units, this, UP_LEFT, LEFT, DOWN_LEFT);
                 } else if (direction == UP_LEFT) {
                     targetUnitIndex = this.world.findTarget(units, this, UP, UP_LEFT, LEFT);
                 } else if (direction == DOWN_LEFT) {
                     targetUnitIndex = this.world.findTarget(units, this, LEFT, DOWN_LEFT, DOWN);
                 } else if (direction == RIGHT) {
                     targetUnitIndex = this.world.findTarget(units, this, DOWN_RIGHT, RIGHT, UP_RIGHT);
                 } else if (direction == UP_RIGHT) {
                     targetUnitIndex = this.world.findTarget(units, this, RIGHT, UP_RIGHT, UP);
                 } else if (direction == DOWN_RIGHT) {
                     targetUnitIndex = this.world.findTarget(units, this, DOWN, DOWN_RIGHT, RIGHT);
                 } else if (direction == UP) {
                     targetUnitIndex = this.world.findTarget(units, this, UP_RIGHT, UP, UP_LEFT);
                 } else if (direction == DOWN) {
                     targetUnitIndex = this.world.findTarget(units, this, DOWN_LEFT, DOWN, DOWN_RIGHT);
                 }
                 if (targetUnitIndex != -1) {
                     units[targetUnitIndex].targeted = true;
                 }
             }
             // Walk frames advance every 3 ticks, or every 2 while the boost flag from the last
             // move() is set.
             if (isMoving) {
                 int animationSpeed = 3;
                 if (inRange) {
                     animationSpeed = 2;
                 }
                 if (stateTicks >= animationSpeed) {
                     stateTicks = 0;
                     animFrame++;
                     if (animFrame > 2) {
                         animFrame = ANIM_WALK;
                     }
                 }
                 if (selected) {
                     // Charge rises by 2 per tick to 12, then falls by 1 per tick to 0. kickLift
                     // is charge << 7 up to a charge of 4, then (8 - charge) << 7 floored at 0,
                     // since the shift binds looser than the minus. Charges 2, 4, 6, 8 and 10 give
                     // 256, 512, 256, 0 and 0, and the falling leg always gives 0.
                     if (!chargeFull) {
                         attackCharge += 2;
                         if (attackCharge > 12) {
                             attackCharge = 12;
                             chargeFull = true;
                         }
                         if (attackCharge <= 4) {
                             this.world.kickLift = attackCharge << 7;
                         } else {
                             this.world.kickLift = 8 - attackCharge << 7;
                             if (this.world.kickLift < 0) {
                                 this.world.kickLift = 0;
                             }
                         }
                     } else {
                         attackCharge--;
                         if (attackCharge <= 0) {
                             attackCharge = 0;
                             chargeFull = false;
                         }
                         this.world.kickLift = 0;
                     }
                 }
                 move();
             } else {
                 attackCharge = 0;
                 chargeFull = false;
             }
             // canPass turns into a kick request, which only a selected unit sends to
             // setKickTarget at the end of update.
             if (this.world.canPass) {
                 kickRequested = true;
             }
             break;
         case STATE_CARRY:
             // AI-driven carry, also used by every away unit and by keepers after a claim. Pass
             // targets are marked the same way as in state 10.
             if (type == TYPE_KEEPER) {
                 if (tryDive()) {
                     break;
                 }
             }
             oldDirection = direction;
             int targetUnitIndex = -1;
             if (direction == LEFT) {
                 targetUnitIndex = this.world.findTarget(units, this, UP_LEFT, LEFT, DOWN_LEFT);
             } else if (direction == UP_LEFT) {
                 targetUnitIndex = this.world.findTarget(units, this, UP, UP_LEFT, LEFT);
             } else if (direction == DOWN_LEFT) {
                 targetUnitIndex = this.world.findTarget(units, this, LEFT, DOWN_LEFT, DOWN);
             } else if (direction == RIGHT) {
                 targetUnitIndex = this.world.findTarget(units, this, DOWN_RIGHT, RIGHT, UP_RIGHT);
             } else if (direction == UP_RIGHT) {
                 targetUnitIndex = this.world.findTarget(units, this, RIGHT, UP_RIGHT, UP);
             } else if (direction == DOWN_RIGHT) {
                 targetUnitIndex = this.world.findTarget(units, this, DOWN, DOWN_RIGHT, RIGHT);
             } else if (direction == UP) {
                 targetUnitIndex = this.world.findTarget(units, this, UP_RIGHT, UP, UP_LEFT);
             } else if (direction == DOWN) {
                 targetUnitIndex = this.world.findTarget(units, this, DOWN_LEFT, DOWN, DOWN_RIGHT);
             }
             if (targetUnitIndex != -1) {
                 units[targetUnitIndex].targeted = true;
             }
             // A keeper faces away from its own end while holding the ball.
             if (type == TYPE_KEEPER) {
                 if (onLeftSide) {
                     direction = DOWN;
                 } else {
                     direction = UP;
                 }
                 // Keepers hold still for 60 ticks in this state. At 71 ticks they pass
                 // themselves to setKickTarget and clear the canvas's frozen flag.
                 if (stateTicks < 60) {
                     // Before tick 60 this break also skips move(), so the keeper stands. From
                     // then on it walks forward, with frames cycling each tick.
                     break;
                 }
                 animFrame++;
                 if (animFrame > 2) {
                     animFrame = ANIM_WALK;
                 }
                 if (stateTicks > 70) {
                     kickRequested = true;
                     canvas.frozen = false;
                 }
             } else {
                 if (stateTicks >= 2) {
                     // Outfield carriers reroll every second tick. proportion is random(92 +
                     // bonus). If random(255) is below maxX, the unit may turn or kick; otherwise,
                     // if random(143) is below maxX, it may only kick.
                     int proportion = 92 + this.bonus;
                     proportion = this.world.random(proportion);
                     if (this.world.random(255) < this.maxX) {
                         if (!onLeftSide) {
                             // Near its own end, within 150 px of the bottom for this side, the
                             // roll gets 2 * bonus more, and within 50 px it gets 1000 more, which
                             // forces the kick branch.
                             if (targetY > ((this.world.height - 150) << 8)) {
                                 proportion += this.bonus << 1;
                             }
                             if (targetY > ((this.world.height - 50) << 8)) {
                                 proportion += 1000;
                             }
                             // Below 30, or when facing its own end, the unit turns toward the far
                             // end. 30..59 and 60..89 pick the two forward diagonals. 90 and up
                             // kicks, first facing its own end if the unit is heading outward
                             // within minX px of a side edge.
                             if (proportion < 30 || direction == DOWN) {
                                 direction = UP;
                             } else {
                                 if (proportion < 60) {
                                     direction = UP_LEFT;
                                 } else if (proportion < 90) {
                                     direction = UP_RIGHT;
                                 } else if ((direction == RIGHT || direction == UP_RIGHT || direction == DOWN_RIGHT) && targetX > ((this.world.width - this.minX) << 8)) {
                                     direction = DOWN;
                                     kickRequested = true;
                                 } else if ((direction == LEFT || direction == UP_LEFT || direction == DOWN_LEFT) && targetX < (this.minX << 8)) {
                                     direction = DOWN;
                                     kickRequested = true;
                                 } else {
                                     kickRequested = true;
                                 }
                             }
                         } else {
                             // Mirror for the left side: its own end is the top edge, and forward
                             // is DOWN.
                             if (targetY < (150 << 8)) {
                                 proportion += this.bonus << 1;
                             }
                             if (targetY < (50 << 8)) {
                                 proportion += 1000;
                             }
                             if (proportion < 30 || direction == UP) {
                                 direction = DOWN;
                             } else {
                                 if (proportion < 60) {
                                     direction = DOWN_LEFT;
                                 } else if (proportion < 90) {
                                     direction = DOWN_RIGHT;
                                 } else if ((direction == RIGHT || direction == UP_RIGHT || direction == DOWN_RIGHT) && targetX > ((this.world.width - this.minX) << 8)) {
                                     direction = UP;
                                     kickRequested = true;
                                 } else if ((direction == LEFT || direction == UP_LEFT || direction == DOWN_LEFT) && targetX < (this.minX << 8)) {
                                     direction = UP;
                                     kickRequested = true;
                                 } else {
                                     kickRequested = true;
                                 }
                             }
                         }
                     } else {
                         // Second chance: no turning, only a kick once the roll passes 90.
                         if (this.world.random(143) < this.maxX) {
                             if (!onLeftSide) {
                                 if (targetY > ((this.world.height - 150) << 8)) {
                                     proportion += this.bonus << 1;
                                 }
                                 if (targetY > ((this.world.height - 50) << 8)) {
                                     proportion += 1000;
                                 }
                                 if (proportion > 90) {
                                     kickRequested = true;
                                 }
                             } else {
                                 if (targetY < (150 << 8)) {
                                     proportion += this.bonus << 1;
                                 }
                                 if (targetY < (50 << 8)) {
                                     proportion += 1000;
                                 }
                                 if (proportion > 90) {
                                     kickRequested = true;
                                 }
                             }
                         }
                     }
                     stateTicks = 0;
                     animFrame += 1;
                     if (animFrame > 2) {
                         animFrame = 0;
                     }
                 }
             }
             // Side-line guard. Within 20 px of the left edge (10 << 9), leftward headings turn
             // right or straight up or down; within 52 px of the right edge, rightward headings
             // mirror this.
             if (targetX < (10 << 9)) {
                 if (direction == LEFT) {
                     direction = RIGHT;
                 }
                 if (direction == UP_LEFT) {
                     direction = UP;
                 }
                 if (direction == DOWN_LEFT) {
                     direction = DOWN;
                 }
             } else if (targetX > ((this.world.width - 52) << 8)) {
                 if (direction == RIGHT) {
                     direction = LEFT;
                 }
                 if (direction == UP_RIGHT) {
                     direction = UP;
                 }
                 if (direction == DOWN_RIGHT) {
                     direction = DOWN;
                 }
             }
             if (oldDirection != direction) {
                 attackCharge = 0;
             }
             if (selected) {
                 if (idleTicks++ > 20) {
                     inRange = true;
                 } else {
                     inRange = false;
                 }
                 // Same charge cycle as state 10, but here it runs whether or not the unit is
                 // moving.
                 if (!chargeFull) {
                     attackCharge += 2;
                     if (attackCharge > 12) {
                         attackCharge = 12;
                         chargeFull = true;
                     }
                     if (attackCharge <= 4) {
                         this.world.kickLift = attackCharge << 7;
                     } else {
                         this.world.kickLift = 8 - attackCharge << 7;
                         if (this.world.kickLift < 0) {
                             this.world.kickLift = 0;
                         }
                     }
                 } else {
                     attackCharge -= 1;
                     if (attackCharge <= 0) {
                         attackCharge = 0;
                         chargeFull = false;
                     }
                     this.world.kickLift = 0;
                 }
             } else {
                 inRange = false;
             }
             // Carriers move on every tick along their current heading.
             move();
             break;
         case STATE_PLAYER_TACKLE:
             // Key-side tackle. Every tick it lunges and knocks down each enemy within 10 px,
             // pushing them as in STATE_TACKLE.
             move();
             enemyCount = this.world.enemyCount;
             Unit[] opposingUnits;
             if (onLeftSide) {
                 opposingUnits = this.world.rightUnits;
             } else {
                 opposingUnits = this.world.leftUnits;
             }
             boolean atTargetPosition;
             for (int i = 0; i < enemyCount; i++) {
                 toTargetX = (opposingUnits[i].targetX - targetX);
                 toTargetY = (opposingUnits[i].targetY - targetY);
                 atTargetPosition = (toTargetX >= -2560 && toTargetY >= -2560 && toTargetX <= 2560 && toTargetY <= 2560);
                 if (atTargetPosition) {
                     if (this.world.holdIndex != -1) {
                         this.world.pushUnit(opposingUnits[i],
                                 (opposingUnits[i].targetX - toTargetX * 6),
                                 (opposingUnits[i].targetY - toTargetY * 6));
                     }
                     opposingUnits[i].setState(STATE_KNOCKED_DOWN);
                 }
             }
             // After the loop these offsets belong to the last enemy checked, or to the ball when
             // enemyCount is 0.
             atTargetPosition = (toTargetX >= -2560 && toTargetY >= -2560 && toTargetX <= 2560 && toTargetY <= 2560);
             if (atTargetPosition) {
                 if (this.world.tryClaim(this)) {
                     if (units == this.world.homeTeam) {
                         setState(10);
                         break;
                     } else {
                         setState(STATE_CARRY);
                     }
                     break;
                 }
                 break;
             }
             // Without a claim, the unit returns to key control after 11 ticks.
             if (stateTicks > 10) {
                 setState(10);
             }
             break;
         }

         // Camera lead. The focus is placed ahead of a selected unit in its facing, one pixel
         // further per charge point and 80% of that on diagonals, then shifted 2 px up and left.
         // Example: facing RIGHT with charge 12 puts focusX 16 px right of the unit and focusY 4
         // px above it.
         if (selected) {
             int lookAheadDist = attackCharge << 8;
             int lookAheadDistDiag = (8 * lookAheadDist) / 10;
             if (direction == LEFT) {
                 this.world.focusX = targetX - 1536 - lookAheadDist;
                 this.world.focusY = targetY - 512;
             } else if (direction == UP_LEFT) {
                 this.world.focusX = targetX - 1280 - lookAheadDistDiag;
                 this.world.focusY = targetY - 1280 - lookAheadDistDiag;
             } else if (direction == DOWN_LEFT) {
                 this.world.focusX = targetX - 1024 - lookAheadDistDiag;
                 this.world.focusY = targetY + 512 + lookAheadDistDiag;
             } else if (direction == RIGHT) {
                 this.world.focusX = targetX + 1536 + lookAheadDist;
                 this.world.focusY = targetY - 512;
             } else if (direction == UP_RIGHT) {
                 this.world.focusX = targetX + 1280 + lookAheadDistDiag;
                 this.world.focusY = targetY - 1280 - lookAheadDistDiag;
             } else if (direction == DOWN_RIGHT) {
                 this.world.focusX = targetX + 1024 + lookAheadDistDiag;
                 this.world.focusY = targetY + 512 + lookAheadDistDiag;
             } else if (direction == UP) {
                 this.world.focusX = targetX;
                 this.world.focusY = targetY - 2048 - lookAheadDist;
             } else if (direction == DOWN) {
                 this.world.focusX = targetX;
                 this.world.focusY = targetY + 512 + lookAheadDist;
             }
             this.world.focusX -= 512;
             this.world.focusY -= 512;
             // Only a selected unit gets here. It passes itself to setKickTarget when a branch
             // above set kickRequested.
             if (kickRequested == true) {
                 this.world.setKickTarget(this, true);
             }
         }

         return;
         }

         /**
          * Decides whether a keeper starts a dive and, if so, enters STATE_DIVE itself. Callers
          * break out of their state branch when it returns true.
          */
         private boolean tryDive() {
             boolean shouldDive = false;
             
             // The dive is checked on one frame in four only.
             if ((this.world.frameCount & 3) != 0) {
                 return false;
             }
             
             // The dive is checked only while world.phase is 2.
             if (this.world.phase != 2) {
                 return false;
             }
             
             
             // The focus must be near this side's end: within 96 px of the top for the left side
             // (24576 is 96 px), or within 96 px of the bottom for the other side.
             if (this.onLeftSide) {
                 if (this.world.focusY > 24576) {
                     return false;
                 }
             } else {
                 if (this.world.focusY < (((this.world.height) - 96) << 8)) {
                     return false;
                 }
             }
             
             // the focus must lie within the limits widened by 8192
             if (this.world.focusX < this.world.leftLimit - 8192) {
                 return false;
             }
             if (this.world.focusX > this.world.rightLimit + 8192) {
                 return false;
             }
             
             // A dive is considered only while holdIndex is -1.
             if (this.world.holdIndex != -1) {
                 return false;
             }
             
             // A ball held by the keeper's own team never triggers a dive. Otherwise both branches
             // apply the same velocity test.
             if (this.world.ballHolder != null) {
                 if (this.world.ballHolder.units != this.units) {
                     if (this.onLeftSide) {
                         if (this.world.ballVelY < 0) {
                             shouldDive = true;
                         }
                     } else {
                         if (this.world.ballVelY > 0) {
                             shouldDive = true;
                         }
                     }
                 }
             } else {
                 // react when the ball moves toward this side
                 if (this.onLeftSide) {
                     if (this.world.ballVelY < 0) {
                         shouldDive = true;
                     }
                 } else {
                     if (this.world.ballVelY > 0) {
                         shouldDive = true;
                     }
                 }
             }
             
             // A dive triggers when the ball moves toward this side's end: negative ballVelY for
             // the left side, positive for the other.
             if (shouldDive) {
                 setState(STATE_DIVE);
             }
             return shouldDive;
         }

        /**
         * Steps targetX and targetY one tick along direction, using the speed from before any
         * reroll, and for keepers only clamps the result to the goal area.
         */
        private void move() {
            int accel = this.speed;
            
            // speed is rerolled every 20 + random(20) calls to baseSpeed plus random(baseSpeed /
            // 4), so the pace varies slightly.
            moveTimer--;
            if (moveTimer <= 0) {
                moveTimer = 20 + this.world.random(20);
                speed = baseSpeed + this.world.random(baseSpeed >> 2);
            }
            
            inRange = false;
            // The boost for home-team carriers scales the step by 11/8; for example, 256 becomes
            // 352. inRange records the boost for the walk animation.
            if ((this.state == 10 || this.state == STATE_CARRY) && (units == this.world.homeTeam) && (this.world.boostActive)) {
                inRange = true;
                accel = (accel * 11) >> 3;
            }
            
            // Diagonal steps use 70% on each axis, so diagonal travel stays close to straight
            // speed. The alternate directions match no case and do not move.
            int diagAccel = (7 * accel) / 10;
            
            switch (direction) {
                case LEFT:
                    targetX -= accel;
                    break;
                case UP_LEFT:
                    targetX -= diagAccel;
                    targetY -= diagAccel;
                    break;
                case DOWN_LEFT:
                    targetX -= diagAccel;
                    targetY += diagAccel;
                    break;
                case RIGHT:
                    targetX += accel;
                    break;
                case UP_RIGHT:
                    targetX += diagAccel;
                    targetY -= diagAccel;
                    break;
                case DOWN_RIGHT:
                    targetX += diagAccel;
                    targetY += diagAccel;
                    break;
                case UP:
                    targetY -= accel;
                    break;
                case DOWN:
                    targetY += accel;
                    break;
            }
            
            if (type != TYPE_KEEPER) {
                return;
            }
            
            // Only keepers are clamped. The left side keeps y within 9..112 px. Both sides
            // keep x within 128 px of mid-width, since width << 7 is half the width in fixed
            // point. The other side's y limits are mirrored from the bottom edge. Hitting any
            // clamp resets a selected unit's charge.
            if (onLeftSide) {
                if (targetY < 2304) {
                    targetY = 2304;
                    if (selected) {
                        attackCharge = 0;
                    }
                } else if (targetY > 28672) {
                    targetY = 28672;
                    if (selected) {
                        attackCharge = 0;
                    }
                }
                
                int midfieldX = (this.world.width << 7);
                if (targetX > midfieldX + 32768) {
                    targetX = midfieldX + 32768;
                    if (selected) {
                        attackCharge = 0;
                    }
                } else if (targetX < midfieldX - 32768) {
                    targetX = midfieldX - 32768;
                    if (selected) {
                        attackCharge = 0;
                    }
                }
                return;
            }
            
            // Example: with height 320, the other side's keeper stays within 208..311 px of y.
            int bottomY = this.world.height << 8;
            if (targetY > bottomY - 2304) {
                targetY = bottomY - 2304;
                if (selected) {
                    attackCharge = 0;
                }
            } else if (targetY < bottomY - 28672) {
                targetY = bottomY - 28672;
                if (selected) {
                    attackCharge = 0;
                }
            }
            
            int midfieldX = (this.world.width << 7);
            if (targetX > midfieldX + 32768) {
                targetX = midfieldX + 32768;
                if (selected) {
                    attackCharge = 0;
                }
            } else if (targetX < midfieldX - 32768) {
                targetX = midfieldX - 32768;
                if (selected) {
                    attackCharge = 0;
                }
            }
        }

        /**
         * Maps an offset to one of eight directions, with y growing downward. An axis wins
         * outright when its magnitude is at least twice the other's; otherwise the diagonal is
         * returned. Example: (10, 3) gives RIGHT, (4, -5) gives UP_RIGHT and (0, 0) gives RIGHT.
         * Where both are negative the comparisons are strict, so (-6, -3) gives UP_LEFT, while (6,
         * 3) gives RIGHT.
         */
        public static int directionOf(int dx, int dy) {
            int scaledDx = dx * 2;
            int scaledDy = dy * 2;
            
            if (dx >= 0) {
                if (dy >= 0) {
                    if (dx >= scaledDy) {
                        return RIGHT;
                    }
                    if (dy >= scaledDx) {
                        return DOWN;
                    }
                    return DOWN_RIGHT;
                }
                if (dx >= -scaledDy) {
                    return RIGHT;
                }
                if (-dy >= scaledDx) {
                    return UP;
                }
                return UP_RIGHT;
            }
            if (dy >= 0) {
                if (-dx >= scaledDy) {
                    return LEFT;
                }
                if (dy >= -scaledDx) {
                    return DOWN;
                }
                return DOWN_LEFT;
            }
            if (dx < scaledDy) {
                return LEFT;
            }
            if (dy < scaledDx) {
                return UP;
            }
            return UP_LEFT;
        }

        /**
         * Squared distance in whole pixels from (px, py) to the unit's real position. Squaring
         * avoids a root and keeps the ordering for nearest-unit comparisons.
         */
        public final int distanceSquared(int px, int py) {
            int dx = px - (targetX >> 8);
            int dy = py - (targetY >> 8);
            return dx * dx + dy * dy;
        }

        /**
         * True when the 25 by 40 px cell at (x, y) overlaps the viewport from (0, 0) to
         * (viewWidth, viewHeight).
         */
        private boolean isOnScreen(int x, int y) {
            if (x + kActorWidth > 0
                    && x < world.viewWidth
                    && y + kActorHeight > 0
                    && y < world.viewHeight) {
                return true;
            }
            return false;
        }

        /**
         * Draws the markers, then the sprite cell for animFrame and direction, at the real
         * position shifted by (offsetX, offsetY). Each cell is shown by clipping to its size and
         * drawing the whole sheet offset so that the wanted cell lands in the clip. Anchor 20 is
         * Graphics.TOP | Graphics.LEFT, and the clip is left set on return.
         */
        public final void draw(Graphics g, int offsetX, int offsetY,
                boolean drawMarkers, boolean unused) {
            int screenX = targetX >> 8;
            int screenY = targetY >> 8;

            // Yellow marker over left-side pass targets, centred on the 25 px cell and 8 px above
            // the feet.
            if (onLeftSide && targeted) {
                int ax = screenX - kActorHalfWidth - 2 + offsetX;
                int ay = screenY - 3 + offsetY;
                
                if (drawMarkers) {
                    g.setClip(
                        ax - ((canvas.yellowMark.getWidth() - kActorWidth) / 2), 
                        ay - 5, 
                        canvas.yellowMark.getWidth(), 
                        canvas.yellowMark.getHeight()
                    );
                    
                    g.drawImage(
                        canvas.yellowMark, 
                        ax - ((canvas.yellowMark.getWidth() - kActorWidth) / 2), 
                        ay - 5, 
                        20
                    );
                }
            }
            // Red marker, only for alerted units in state 10 or above, drawn 7 px above the feet.
            if (alerted && drawMarkers) {
                int ax = screenX - kActorHalfWidth + offsetX;
                int ay = screenY + offsetY - 7;
                if (state >= 10) {
                    g.setClip(
                        ax - ((canvas.redMark.getWidth() - kActorWidth) / 2),
                        ay, 
                        canvas.redMark.getWidth(), 
                        canvas.redMark.getHeight()
                    );
                    
                    g.drawImage(
                        canvas.redMark, 
                        ax - ((canvas.redMark.getWidth() - kActorWidth) / 2), 
                        ay, 
                        20
                    );
                }
            }
            
            int ax = screenX + offsetX - kActorHalfWidth;
            int ay = screenY + offsetY - kActorHeight;
            
            // The markers are drawn before this test, so they still appear when the body cell is
            // off screen.
            if (!isOnScreen(ax, ay)) {
                return;
            }
            
            // animation frames 10 and up come from the second image
            if (animFrame >= 10) {
                // Dive cells are 45 by 37 px. Row 0 (LEFT) is the active slide, and row 1
                // (UP_LEFT) is drawn 12 px lower for the phase after the slide.
                if (direction == UP_LEFT) {
                    g.setClip(ax, ay + 12, 45, 37);
                    g.drawImage(diveImage, ax - 45 * (animFrame - 10), ay + 12 - 37 * direction, 20);
                    return;
                }
                g.setClip(ax, ay, 45, 37);
                g.drawImage(diveImage, ax - 45 * (animFrame - 10), ay - 37 * direction, 20);
                return;
            }
            
            // Bandage cells sit in column 3 and are clipped 23 px wide.
            if (animFrame == ANIM_BANDAGE) {
                if (!flipped) {
                    g.setClip(ax, ay, 23, 40);
                    g.drawImage(unitImage, ax - 25 * animFrame, ay - 40 * direction, 20);
                    return;
                }
                g.setClip(ax, ay, 23, 40);
                g.drawImage(unitImage, ax - 25 * animFrame, ay - 40 * direction, 20);
                return;
            }
            
            // Tackle cells are 31 px wide and drawn 3 px lower, but columns are still stepped by
            // 25 px.
            if (animFrame == ANIM_TACKLE) {
                ay += 3;
                if (!flipped) {
                    g.setClip(ax, ay, 31, 40);
                    g.drawImage(unitImage, ax - 25 * animFrame, ay - 40 * direction, 20);
                    return;
                }
                g.setClip(ax, ay, 31, 40);
                g.drawImage(unitImage, ax - 25 * animFrame, ay - 40 * direction, 20);
                return;
            }
            
            // Alternate directions use 31 px columns.
            if (direction == DOWN_LEFT_ALT || direction == UP_RIGHT_ALT) {
                g.setClip(ax, ay, 31, 40);
                g.drawImage(unitImage, ax - 31 * animFrame, ay - 40 * direction, 20);
                return;
            }
            
            if (!flipped) {
            }
            // Default 25 by 40 px cell at column animFrame, row direction.
            g.setClip(ax, ay, 25, 40);
            g.drawImage(unitImage, ax - 25 * animFrame, ay - 40 * direction, 20);
        }
    }
