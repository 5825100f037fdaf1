/*
 * Coordinates a scrolling street scene whose pieces sit at fixed world positions. The constructor
 * sizes the background buffer, buildBackground fills it, and setScroll then shifts both the buffer
 * and every world-placed drawing. Some calls must come first: setImages before drawScene or
 * drawFooter, buildBackground before drawScene, the tower and sign images before loadLayout, and
 * loadLayout before drawFarLayer, drawNearLayer or drawAnimations, which also needs animation set.
 * advanceCycle starts a countdown that drawWalls, run by drawScene, steps once per call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a scrolling field in world coordinates minus scrollX/scrollY: a tiled background buffer,
 * line markings, towers, signs and wall strips.
 */
public final class StreetView {

    private Image sideImage;
    private Image buffer;
    private Graphics bufferGraphics;
    /**
     * Rebuilt by advanceCycle, which leaves it as 0, 0, 1, 2 ... 10.
     */
    private byte[] cycle;
    private boolean fading;
    private int fadeTimer;
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private int rows;
    private int bufferWidth;
    private int bufferHeight;
    private int phase;
    private int scrollSpeed;
    private int scrollX;
    private int scrollY;
    private int offsetY;
    private int offsetX;
    public Image towerImage;
    public Image signImage;
    public Image sunImage;
    public Image benchImage;
    public Image wallImage;
    private int towerX[];
    private int towerY[];
    private int towerWidth;
    private int towerHeight;
    public SpriteAnimation animation = null;
    public int animX[] = null;
    public int animY[] = null;
    private int signX[];
    private int signY[];
    private int signWidth;
    private int signHalfHeight;

    public StreetView(int w, int h, int cols, int r) {
        tileWidth = w;
        tileHeight = h;
        columns = cols;
        // Holds two rows more than requested, since setScroll moves the buffer up by as much as
        // tileHeight - 1 pixels.
        rows = r + 2;
        bufferWidth = columns * tileWidth;
        bufferHeight = rows * tileHeight;
    }

    /**
     * Tiles frontImage over the whole buffer, one copy per cell, and places the buffer one tile up
     * and left until setScroll is called.
     */
    public final void buildBackground(Image frontImage, int scrollXIn, int scrollYIn, int scrollXIn2, int scrollYIn2, int index, int limit) {
        buffer = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = buffer.getGraphics();

        
        for (int i = 0; i < columns; i++) {
            for (int row3 = 0; row3 < rows; row3++) {
                bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
                bufferGraphics.drawImage(frontImage, i * tileWidth, row3 * tileHeight, Graphics.TOP | Graphics.LEFT);
            }
        }

        offsetY = -tileHeight;
        offsetX = -tileWidth;
        phase = index;
        scrollSpeed = limit;
        scrollX = scrollXIn;
        scrollY = scrollYIn;
    }

    public final void setScroll(int x, int y) {
        // The offset is the negative remainder of the scroll within one tile, so the tiled buffer
        // seems to scroll endlessly. Example: x = 100 with tileWidth 32 gives offsetX = -4. A
        // negative scroll yields a positive offset.
        offsetY = -(y % tileHeight);
        offsetX = -(x % tileWidth);
        scrollX = x;
        scrollY = y;
    }

    /**
     * Keeps sideImage for the header and footer, resets the cycle table and starts the fade
     * through advanceCycle.
     */
    public final void setImages(Image sideImage, Image[] wallImages, Image[] emptyImages, Image[] bandyImages) {
        this.sideImage = sideImage;
        cycle = new byte[12];
        cycle[0] = 0;
        advanceCycle();
    }

    /**
     * Order matters: the buffer goes first, then frame lines, header and wall strips are painted
     * over it.
     */
    public final void drawScene(Graphics graphics) {
        // Resets the clip to the buffer size, since earlier draws may have left a smaller one.
        graphics.setClip(0, 0, bufferWidth, bufferHeight);
        graphics.drawImage(buffer, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
        drawFrame(graphics);
        drawHeader(graphics);
        drawWalls(graphics);
    }

    /**
     * After this, setImages and buildBackground must run again before drawScene; signImage,
     * sunImage and animation keep their references.
     */
    public final void releaseImages() {
        sideImage = null;
        buffer = null;
        benchImage = null;
        towerImage = null;
        wallImage = null;
    }

    /**
     * Positions are world coordinates, and towers are anchored at their bottom centre. Example: a
     * sign 20 pixels high gives signHalfHeight 10 and signY[0] = 48 - 7 = 41.
     */
    public final void loadLayout() {
        towerWidth = towerImage.getWidth();
        towerHeight = towerImage.getHeight();
        signWidth = signImage.getWidth();
        signHalfHeight = (signImage.getHeight()) / 2;
        towerX = new int[4];
        towerY = new int[4];
        towerX[0] = 173; // left top
        towerY[0] = 36;
        towerX[1] = 457; // right top
        towerY[1] = 36;
        towerX[2] = 173; // left bottom
        towerY[2] = 780;
        towerX[3] = 457; // right bottom
        towerY[3] = 780;
        signX = new int[2];
        signY = new int[2];
        // The first sign's right edge sits at x 255.
        signX[0] = 255 - signWidth;
        signY[0] = 48 - (24 - signHalfHeight) / 2;
        signX[1] = 377;
        signY[1] = 768 + (24 - signHalfHeight) / 2 + signHalfHeight;

        animX = new int[]{65, 225, 470, 180, 315, 555, 545, 105};
        animY = new int[]{73, 328, 138, 228, 588, 728, 428, 423};
    }

    /**
     * Draws the two upper towers and the first sign, clipping each to its own bounds; the sign's
     * clip keeps only the top half of its image.
     */
    public final void drawFarLayer(Graphics graphics) {
        int tmpX, tmpY;
        for (int i = 0; i < 2; i++) {
            tmpX = towerX[i] - (towerWidth >> 1) - scrollX;
            tmpY = towerY[i] - towerHeight - scrollY;
            graphics.setClip(tmpX, tmpY, towerWidth, towerHeight);
            graphics.drawImage(towerImage, tmpX, tmpY, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < 1; i++) {
            tmpX = signX[0] - scrollX;
            tmpY = signY[0] - signHalfHeight - scrollY;
            graphics.setClip(tmpX, tmpY, signWidth, signHalfHeight);
            graphics.drawImage(signImage, tmpX, tmpY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the two lower towers and the second sign; that sign is drawn up by half its height
     * under a half-height clip, so only its lower half shows.
     */
    public final void drawNearLayer(Graphics graphics) {
        int tmpX, tmpY;
        for (int i = 2; i < 4; i++) {
            tmpX = towerX[i] - (towerWidth >> 1) - scrollX;
            tmpY = towerY[i] - towerHeight - scrollY;
            graphics.setClip(tmpX, tmpY, towerWidth, towerHeight);
            graphics.drawImage(towerImage, tmpX, tmpY, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 1; i < 2; i++) {
            tmpX = signX[1] - scrollX;
            tmpY = signY[1] - signHalfHeight - scrollY;
            graphics.setClip(tmpX, tmpY, signWidth, signHalfHeight);
            graphics.drawImage(signImage, tmpX, tmpY - signHalfHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * With animation off, index i doubles as the frame index, so animation needs at least as many
     * frames as animX holds (eight here).
     */
    public final void drawAnimations(Graphics graphics) {
        for (int i = 0; i < animX.length; i++) {
            animation.draw(graphics, i, System.currentTimeMillis(), animX[i] - scrollX, animY[i] - scrollY, false);
        }
    }

    /**
     * Clipped to a fixed 360 by 520 area; every shape is in world coordinates shifted by the
     * scroll.
     */
    private void drawFrame(Graphics graphics) {

        graphics.setClip(0, 0, 360, 520);

        graphics.setColor(14211288);
        graphics.drawRect(45 - scrollX, 48 - scrollY, 540, 720); //main square
        graphics.drawRect(183 - scrollX, 48 - scrollY, 264, 111); // top center
        graphics.drawRect(255 - scrollX, 48 - scrollY, 120, 39); // top center sub
        graphics.drawArc(255 - scrollX, 60 - scrollY, 120, 120, 223, 96); // top center arc
        graphics.fillArc(313 - scrollX, 118 - scrollY, 4, 4, 0, 360); // top center arc fill

        graphics.drawRect(183 - scrollX, 657 - scrollY, 264, 111); // bottom center
        graphics.drawRect(255 - scrollX, 729 - scrollY, 120, 39); // bottom center sub
        graphics.drawArc(255 - scrollX, 636 - scrollY, 120, 120, 40, 100); // bottom center arc
        graphics.fillArc(313 - scrollX, 694 - scrollY, 4, 4, 0, 360); // bottom center arc fill

        graphics.drawLine(45 - scrollX, 408 - scrollY, 585 - scrollX, 408 - scrollY); // center horizontal line
        graphics.drawArc(255 - scrollX, 348 - scrollY, 120, 120, 0, 360); // center circle
        graphics.fillArc(313 - scrollX, 406 - scrollY, 4, 4, 0, 360); // center fill circle

        graphics.drawArc(575 - scrollX, 758 - scrollY, 20, 20, 90, 90); // bottom right arc 
        graphics.drawArc(35 - scrollX, 758 - scrollY, 20, 20, 0, 90);  // bottom left arc
        graphics.drawArc(575 - scrollX, 38 - scrollY, 20, 20, 180, 90); // top right arc
        graphics.drawArc(35 - scrollX, 38 - scrollY, 20, 20, 270, 90);  // top left arc
    }

    private void drawWalls(Graphics graphics) {
        int i;
        // Wall strips are drawn only when the view is near the top (scrollY < 24) or near the
        // bottom (scrollY > 272).
        if (scrollY < 24) {
            for (int column = 0; column < 360; column++) {
                i = column * 45 - scrollX;
                graphics.drawImage(wallImage, i, 0 - scrollY, Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawImage(sunImage, 315 - scrollX, 0 - scrollY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(benchImage, 180 - scrollX, 0 - scrollY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(benchImage, 1080 - scrollX, 5 - scrollY, Graphics.TOP | Graphics.LEFT);
        } else if (scrollY > 272) {
            // Example: scrollY = 300 gives tmpY = 28, so the strip is drawn at y 492 and rises as
            // the view scrolls further down.
            int tmpY = scrollY - 272;

            for (int column = 0; column < 360; column++) {
                i = column * 45 - scrollX;
                graphics.drawImage(wallImage, i, 520 - tmpY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Each call counts fadeTimer down; starting from 5, it takes six calls to pass below 0 and
        // clear fading.
        if (fading) {
            fadeTimer--;
            if (fadeTimer < 0) {
                fading = false;
            }
        }
    }

    public final void advanceCycle() {
        int tmpCycle;
        cycle[0]++;
        // Since cycle[0] is 0 on entry, the increment gives 1 and the test resets it to 0.
        cycle[0] = cycle[0] >= 1 ? 0 : cycle[0];
        for (int i = 0; i < 12; i++) {

            tmpCycle = cycle[0] + i;
            // With cycle[0] at 0, this gives cycle[i] = i - 1 for i >= 1 and 0 for i = 0.
            tmpCycle = tmpCycle >= 1 ? tmpCycle - 1 : tmpCycle;
            cycle[i] = (byte) tmpCycle;
        }
        fading = true;
        fadeTimer = 5;
    }

    /**
     * Two copies of sideImage, 84 pixels apart, hang from world y 767; the clip is reset before
     * each draw.
     */
    final public void drawFooter(Graphics graphics) {
        graphics.setClip(0, 0, 360, 520);
        graphics.drawImage(sideImage, 273 - scrollX, 767 - scrollY, Graphics.TOP | Graphics.HCENTER);

        graphics.setClip(0, 0, 360, 520);
        graphics.drawImage(sideImage, 273 - scrollX + 84, 767 - scrollY, Graphics.TOP | Graphics.HCENTER);

    }

    /**
     * Like drawFooter, but the copies rest on world y 48 through the BOTTOM anchor.
     */
    private void drawHeader(Graphics graphics) {
        graphics.setClip(0, 0, 360, 520);
        graphics.drawImage(sideImage, 273 - scrollX, 48 - scrollY, Graphics.BOTTOM | Graphics.HCENTER);

        graphics.setClip(0, 0, 360, 520);
        graphics.drawImage(sideImage, 273 - scrollX + 84, 48 - scrollY, Graphics.BOTTOM | Graphics.HCENTER);

    }
}
