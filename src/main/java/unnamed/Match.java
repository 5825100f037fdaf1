package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// SKELETON: to be written (issue 5).
public final class Match {
    public GameMidlet canvas;
    public int ballX, ballY, ballVelX, ballVelY, kickLift, holdIndex = -1, focusX, focusY;
    public int width, height, viewWidth, viewHeight, leftLimit, rightLimit, enemyCount, frameCount, phase;
    public int leftHeld, rightHeld, upHeld, downHeld, kickSide, aimX, aimY;
    public boolean canPass, inPlay, boostActive;
    public Image ballImage;
    public Unit ballHolder;
    public Unit[] leftUnits, rightUnits, homeTeam, players;
    public int activeIndex;

    public Match(GameMidlet canvas, boolean flag, boolean flag2, int count, int width, int height, int originX, int originY,
            int leftLimit, int rightLimit, int viewWidth, int viewHeight, Image ballImage, Image homeImage, Image awayImage,
            Image unused, Image homeKeeperImage, Image awayKeeperImage, Image markImage, Image refereeImage, SpriteAnimation ballAnim) {
    }

    public final boolean update(boolean left, boolean right, boolean up, boolean down, boolean fire, boolean flag) {
        return true;
    }

    public final void draw(Graphics g) {
    }

    public final int random(int n) {
        return 0;
    }

    public final boolean tryClaim(Unit unit) {
        return false;
    }

    public final int findTarget(Unit[] units, Unit from, int d1, int d2, int d3) {
        return -1;
    }

    public final void setKickTarget(Unit unit, boolean flag) {
    }

    public final void pushUnit(Unit unit, int x, int y) {
    }
}
