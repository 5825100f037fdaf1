/*
 * Runs a match on a 320x240 landscape MIDP canvas. A background thread advances play while mode is
 * 1 and repaints in every mode, while the key callbacks set direction and fire flags that
 * updateGame resolves each frame and passes to the match. The mode field routes painting and keys
 * between play (1), the menu (2) and the result or half-time screens (20); setState enters 20 and
 * keyPressed leaves it. Loading is split into startStage steps keyed by menu.stage, which must run
 * in rising order because later steps use the pitch, fonts, team variant and image names built by
 * earlier ones. updateClock runs the game clock and triggers half time and full time, and release
 * drops the match resources before the menu takes over.
 */
package unnamed;

import com.oblanex.street.Midlet;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PitchGameCanvas extends Canvas implements Runnable {

    /**
     * Clock reading against frameStart taken at the top of each frame; run() compares it with a
     * second reading to measure how long that frame's update and repaint took.
     */
    public long elapsed;
    /**
     * Base subtracted from both clock readings in run(); since both readings use it, its value
     * cancels out of the frame-time difference.
     */
    private long frameStart;

    /**
     * Frames per blink phase of the overlay, minus one: with 3 the counter passes 3, 2, 1, 0 and
     * -1 before toggling, so a phase spans five frames.
     */
    private int blinkDelay = 3;

    private int blinkCounter;
    private boolean blinkVisible;

    public Config config;
    public Midlet midlet;
    public MenuScreen menu;

    public ImageLoader imageLoader;
    public Pitch pitch;

    public static Thread thread;
    public BitmapFont bigDigits;
    public BitmapFont smallDigits;

    public BitmapFont font;
    public Match match;

    /**
     * While true, updateClock still does its once-a-second work but the game clock does not
     * advance; timeTest clears it, and ending the intro, half time and full time set it.
     */
    public boolean clockStopped = false;
    public boolean halfTimeDone;

    public Image markYellow;
    public Image markRed;

    private long startTime;
    /**
     * Routes painting and keys: 1 is play, 2 the menu, and 20 a result or half-time screen chosen
     * by resultState.
     */
    public int mode;
    private long lastSecond;
    private long lastTick;
    public long now;
    // keypad keys 1, 3, 7 and 9 (diagonals) and 2, 4, 6, 8
    private boolean upLeftKey;
    private boolean upRightKey;
    private boolean downLeftKey;
    private boolean downRightKey;
    private boolean upKey;
    private boolean leftKey;
    private boolean rightKey;
    private boolean downKey;
    // resulting movement directions
    private boolean left;
    private boolean right;
    private boolean up;
    private boolean down;
    private boolean fire;
    private boolean showIntro;
    private int teamVariant;
    public int phase;
    private Image vsImage;
    public int playerScore;
    public int opponentScore;

    private String clockText;
    private int seconds;
    private int minutes;
    public Animation headModel;

    private int headAnimation;
    private int headFrames;
    /**
     * Index into overlayImages of the blinking message, where 15 means none; change it through
     * setOverlay so the timestamp and blink restart.
     */
    public byte overlay;
    public int points;
    /**
     * Selects what mode 20 draws and how it reacts to keys; only setState assigns it.
     */
    private int resultState;
    private Image[] overlayImages;
    private long overlayTime;
    private long lastPitchUpdate;
    private Image iconOn;
    private Image iconOff;
    private boolean[] iconStates;
    private int iconCount;
    private int resultPoints;

    public ModelLoader modelLoader;

    public String grassImageName = null;
    public byte grassColor = 0;
    public byte pitchVariant = 0;
    public Animation ballModel = null;
    public int bannerTop = 0;
    public int bannerHeight = 0;
    public int bannerY = 0;
    public int vsY = 0;

    public String playerImageName = null;
    /**
     * run() loops while this is true and then destroys the MIDlet, so clearing it ends the
     * application.
     */
    public static boolean running = true;

    public static String[] names;

    public String version = "";

    /**
     * Set by checkOrientation on each paint; while true, updates and key handling stop and only
     * the warning is drawn.
     */
    public static boolean portraitMode = false;

    /**
     * Character codes of the big and small text fonts; charWidthsSmall and charWidthsBig hold each
     * entry's width at the same index, so all three arrays must keep the same length and order.
     */
    public static final int[] charCodes = { 65, 66, 67, 199, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 192, 193, 201, 205, 211, 218, 194, 202, 212, 213, 195, 220, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 44, 46, 58, 45, 59, 33, 63, 47, 38, 64, 40, 41, 37, 209, 223, 39, 191, 32 };
    public static final int[] charWidthsSmall = { 7, 7, 7, 7, 7, 7, 7, 7, 7, 3, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 3, 7, 7, 7, 7, 7, 7, 7, 7, 3, 6, 6, 6, 6, 6, 5, 6, 6, 6, 4, 3, 3, 5, 4, 3, 7, 7, 8, 10, 4, 4, 7, 7, 7, 3, 7, 7 };
    public static final int[] charWidthsBig = {7,7,7,7,7,7,7,7,7,4,7,7,7,10,7,7,7,7,7,7,8,7,7,10,7,7,7,7,7,7,5,7,7,7,7,7,7,7,7,5,7,7,7,7,7,7,7,7,7,5,4,4,6,5,4,7,6,8,10,6,6,7,7,7,3,7,7};
    /**
     * Characters of the digit fonts used for the score and clock, paired by index with
     * digitWidthsSmall and digitWidthsBig.
     */
    public static final int[] digitCodes = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 32 };
    public static final int[] digitWidthsSmall = { 7, 4, 7, 7, 8, 7, 7, 7, 7, 7, 3, 7 };
    public static final int[] digitWidthsBig = { 11, 7, 11, 11, 11, 11, 11, 11, 11, 10, 4, 3 };

    static {
        short[] defaults = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
    }

    /**
     * Builds the menu, loaders and config, then opens the menu at screen 13 in mode 2. The canvas
     * is made current before the frame thread starts, so run() begins painting the menu right
     * away.
     */
    public PitchGameCanvas(Midlet midlet) {

        setFullScreenMode(true);
        modelLoader = new ModelLoader();
        new Random(System.currentTimeMillis());

        this.midlet = midlet;
        menu = new MenuScreen(this);

        imageLoader = new ImageLoader(this.midlet);
        config = new Config();

        points = 0;

        // Read from the application descriptor; getAppProperty returns null when the property is
        // absent.
        version = this.midlet.getAppProperty("MIDlet-Version");

        mode = 2;
        menu.setScreen(13);

        Display.getDisplay(this.midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();

        // Banner placement for the intro and half-time screens; bannerHeight also sizes the
        // coloured strip and is used to centre the sprites and vs image in stage 30.
        bannerTop = 82;
        bannerHeight = 30;

        resetPlayerName();
    }

    /**
     * Frame loop that advances play only in mode 1 but repaints in every mode. serviceRepaints
     * waits until paint has returned, so the measured time includes drawing.
     */
    public final void run() {

        while (running) {

            elapsed = System.currentTimeMillis() - frameStart;
            if (mode == 1) {
                updateGame();
            }

            repaint();
            serviceRepaints();
            // frameTime minus elapsed is the time spent on the update and repaint above. For
            // example, 12 ms of work gives a sleep of 18 ms, while 30 ms or more still sleeps 5
            // ms.
            long frameTime;
            // keep a frame length of about 30 ms
            if ((frameTime = System.currentTimeMillis() - frameStart) - elapsed < 30L) {
                ImageLoader.sleep(30 - (int) (frameTime - elapsed));
            } else {
                ImageLoader.sleep(5);
            }
        }

        // Reached once running is false; the MIDlet is torn down from this thread.
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }

    /**
     * Any canvas size other than exactly 320x240 counts as portrait and stops config playback.
     * paint calls this every frame, so rotating back clears the flag on the next paint.
     */
    private void checkOrientation() {
        if (getWidth() != 320 || getHeight() != 240) {
            portraitMode = true;
            config.stop();
        } else {
            portraitMode = false;
        }
    }

    /**
     * One play step. During the intro it only waits and keeps the camera placed; otherwise it
     * turns key flags into directions, lets the match move, then scrolls the pitch and runs the
     * clock.
     */
    private void updateGame() {
        if (portraitMode) {
            return;
        }

        now = System.currentTimeMillis();
        // The intro ends on fire or 3000 ms after startTime, which stage 90 sets through timeTest.
        if (showIntro) {

            if (fire || now - startTime > 3000L) {
                showIntro = false;
                // Ending the intro leaves the clock stopped, so updateClock will not count until
                // clockStopped is cleared again.
                clockStopped = true;
            }

            // Keeping lastSecond at the current time stops updateClock's once-a-second work from
            // firing straight after the intro.
            lastSecond = now;

            // camera position is in 8.8 fixed point
            pitch.scrollTo(45 + (match.cameraX >> 8), 48 + (match.cameraY >> 8));

            return;
        }

        // Resolves held keys into directions in the priority up, down, left, right; a diagonal key
        // applies only when none of these is held or already set. For example, holding 2 and 9
        // gives only up. Directions are only set here, never cleared, so they stay on until
        // keyReleased or clearKeys clears them.
        if (!upKey && !up) {
            if (!downKey && !down) {
                if (!leftKey && !left) {
                    if (!rightKey && !right) {
                        if (upLeftKey) {
                            up = true;
                            left = true;
                        } else if (upRightKey) {
                            up = true;
                            right = true;
                        } else if (downLeftKey) {
                            down = true;
                            left = true;
                        } else if (downRightKey) {
                            down = true;
                            right = true;
                        }
                    } else {
                        right = true;
                    }
                } else {
                    left = true;
                }
            } else {
                down = true;
            }
        } else {
            up = true;
        }

        // A false return clears fire so that one press acts once; when update returns true, fire
        // stays set for the next frame.
        if (!match.update(left, right, up, down, fire, true)) {
            fire = false;
        }

        pitch.scrollTo(45 + (match.cameraX >> 8), 48 + (match.cameraY >> 8));
        // Runs after the match step, so the clock and overlay timeout use the now read at the top
        // of this frame.
        updateClock();
    }

    /**
     * Draws layers from the ground up, so the match sprites sit between the pitch objects and
     * pitch.drawTop, with the overlay, head, score, clock and HUD on top. pitch, match, the fonts
     * and headModel must already be loaded by startStage.
     */
    private void drawGame(Graphics screen) {

        pitch.drawGround(screen);
        pitch.drawMarkings(screen);
        pitch.drawObjects(screen);
        match.draw(screen);
        pitch.drawTop(screen);

        // Overlay 15 means nothing to show; any value at or past the image count also draws
        // nothing.
        if (overlay != 15) {
            screen.setClip(0, 0, 320, 240);
            if (overlay < overlayImages.length) {
                if (blinkVisible) {
                    // Shift binds looser than minus, so 320 - w >> 1 is (320 - w) / 2, which gives
                    // 110 for a 100-pixel image; anchor 20 is TOP|LEFT.
                    screen.drawImage(overlayImages[overlay], 320 - overlayImages[overlay].getWidth() >> 1, 240 - overlayImages[overlay].getHeight() >> 1, 20);
                }

                // The post-decrement compares the old value, so starting from 3 the toggle comes
                // on the fifth frame, about 150 ms at a 30 ms frame length.
                if (blinkCounter-- < 0) {
                    blinkCounter = blinkDelay;
                    blinkVisible = !blinkVisible;
                }
            }
        }

        screen.setClip(0, 0, 320, 240);

        // The head is drawn only while the active player's headVisible flag is set.
        if (match.players[match.activePlayer].headVisible) {
            headModel.draw(screen, 0, System.currentTimeMillis(), headAnimation, headFrames, true);
        }

        // Score text reads opponent:player and is centred on the 320-pixel width, the same way as
        // the overlay.
        bigDigits.drawString(screen, 320 - bigDigits.stringWidth(Integer.toString(opponentScore) + ":" + Integer.toString(playerScore)) >> 1, 5, Integer.toString(opponentScore) + ":" + Integer.toString(playerScore), 0);
        menu.drawSprite(screen, 88, 0, menu.streetIndex);
        menu.drawAltSprite(screen, 199, 0, 0);

        // The clock text sits at a fixed x of 280 rather than being centred; stage 70 and
        // updateClock set clockText.
        smallDigits.drawString(screen, 280, 5, clockText, 0);

        // HUD labels show only during play, because paint also reaches drawGame in mode 2 and mode
        // 20 for the pause and result screens.
        if (mode != 2 && mode != 20) {
            drawLeftHud(screen);
            drawRightHud(screen);
        }

        if (showIntro) {
            screen.setClip(0, 0, 320, 240);
            // The white strip is one pixel taller at each edge than the coloured strip drawn next.
            // With bannerHeight 30, the white covers y 190 to 221 and the fill covers y 191 to
            // 220, leaving a white line above and below.
            screen.setColor(16777215);
            screen.fillRect(0, 190, 320, bannerHeight + 2);
            screen.setColor(4679792);
            screen.fillRect(0, 191, 320, bannerHeight);
            screen.drawImage(vsImage, 320 - vsImage.getWidth() >> 1, vsY, 20);

            // The left sprite ends 11 pixels before the vs image, with 33 pixels left for the
            // sprite itself. For a vs image 60 wide this gives x = 130 - 11 - 33 = 86.
            int startpic = (320 - vsImage.getWidth() >> 1) - 11 - 33;
            menu.drawSprite(screen, startpic, bannerY, menu.streetIndex);

            // The name's x comes from the width of streetDetails[2] in font, not from the name
            // being drawn, so every name starts at the same x, with 2-pixel gaps on both sides.
            startpic -= 2 + font.stringWidth(MenuScreen.streetDetails[2]) + 2;
            menu.smallFont.drawString(screen, startpic, bannerY + 8, MenuScreen.streetDetails[menu.streetIndex], 0);

            // The right sprite starts 11 pixels after the vs image's right edge, and its label
            // starts 35 pixels after that.
            startpic = (320 + vsImage.getWidth() >> 1) + 11;

            menu.drawAltSprite(screen, startpic, bannerY, 0);
            menu.smallFont.drawString(screen, startpic + 33 + 2, bannerY + 8, menu.texts[39], 0);
        }
    }

    /**
     * Checks orientation on every paint, then draws by mode. In mode 2 the frozen game is drawn
     * behind the menu only for screen state 8, which keyPressed and hideNotify use to pause play.
     */
    public final void paint(Graphics screen) {

        checkOrientation();

        if (portraitMode) {
            drawPortraitWarning(screen);
        } else {

            switch (mode) {
                case 1:
                    drawGame(screen);
                    return;
                case 2:
                    if (menu.screenState == 8 || mode == 20) {
                        drawGame(screen);
                    }

                    menu.paint(screen);
                    return;
                case 20:
                    clearScreen(screen);
                    drawGame(screen);
                    // The result or half-time screen is drawn over the last game frame.
                    drawStateScreen(screen);
                    break;
            }
        }
    }

    /**
     * Centres three lines on the real canvas size, not on 320x240, since this screen appears
     * exactly when the size differs. Font 0, 1, 8 is the system face in bold at small size, and
     * anchor 33 is HCENTER|BOTTOM, so the lines sit 20 pixels apart, the last ending at the
     * middle.
     */
    private void drawPortraitWarning(Graphics screen) {

        screen.setClip(0, 0, getWidth(), getHeight());
        screen.setColor(4665105);
        screen.fillRect(0, 0, getWidth(), getHeight());
        Object placeholderTop = null;
        Object placeholderMiddle = null;
        Object placeholderBottom = null;
        String firstLine = "Portrait view is not";
        String secondLine = "supported. Please switch";
        String thirdLine = "back to Landscape view.";
        screen.setColor(16777215);
        screen.setFont(Font.getFont(0, 1, 8));
        screen.drawString(firstLine, getWidth() >> 1, (getHeight() >> 1) - 40, 33);
        screen.drawString(secondLine, getWidth() >> 1, (getHeight() >> 1) - 20, 33);
        screen.drawString(thirdLine, getWidth() >> 1, getHeight() >> 1, 33);
    }

    /**
     * Fills the 320x240 area in whatever colour the Graphics object currently holds.
     */
    private static void clearScreen(Graphics screen) {
        screen.setClip(0, 0, 320, 240);
        screen.fillRect(0, 0, 320, 240);
    }

    /**
     * Shares its lock with keyPressed, so their flag updates never interleave. The first switch
     * handles game actions and the second handles raw keypad codes 49 to 57 (keys 1 to 9), because
     * one key can map to both. Releasing a diagonal clears both of its directions.
     */
    public final synchronized void keyReleased(int key) {
        if (portraitMode) {
            return;
        }
        int code = KeyMapper.map(key);
        int action = this.getGameAction(code);

        // Game action values are the Canvas constants 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN and 8 FIRE;
        // the menu's static up and down flags are cleared here as well.
        switch (action) {
            case 1:
                upKey = false;
                up = false;
                MenuScreen.upPressed = false;
                break;
            case 2:
                leftKey = false;
                left = false;
                break;
            case 5:
                rightKey = false;
                right = false;
                break;
            case 6:
                downKey = false;
                down = false;
                MenuScreen.downPressed = false;
                break;
            case 8:
                fire = false;
        }

        switch (code) {
            case 49:
                left = false;
                up = false;
                upLeftKey = false;
                break;
            case 50:
                up = false;
                upKey = false;
                MenuScreen.upPressed = false;
                break;
            case 51:
                right = false;
                up = false;
                upRightKey = false;
                break;
            case 52:
                left = false;
                leftKey = false;
                break;
            case 53:
                fire = false;
                break;
            case 54:
                right = false;
                rightKey = false;
                break;
            case 55:
                left = false;
                down = false;
                downLeftKey = false;
                break;
            case 56:
                down = false;
                downKey = false;
                MenuScreen.downPressed = false;
                break;
            case 57:
                right = false;
                down = false;
                downRightKey = false;
        }
    }

    /**
     * Sets flags first and then acts by mode. Fire is set before the mode switch, so the result
     * screens below can test it for the current press.
     */
    public final synchronized void keyPressed(int key) {

        if (portraitMode) {
            return;
        }

        int code = KeyMapper.map(key);

        // soft keys (-6, -7) carry no game action
        if (code != -7 && code != -6) {
            // Game-action keys set a direction directly, so updateGame passes it on without going
            // through the held-key flags.
            switch (this.getGameAction(code)) {
                case 1:
                    up = true;
                    break;
                case 2:
                    left = true;
                    break;
                case 5:
                    right = true;
                    break;
                case 6:
                    down = true;
                    break;
                case 8:
                    fire = true;
            }
        }

        // Keypad codes 49 to 57 set the held-key flags that updateGame resolves, with key 5 (53)
        // acting as fire.
        switch (code) {
            case 49:
                upLeftKey = true;
                break;
            case 50:
                upKey = true;
                break;
            case 51:
                upRightKey = true;
                break;
            case 52:
                leftKey = true;
                break;
            case 53:
                fire = true;
                break;
            case 54:
                rightKey = true;
                break;
            case 55:
                downLeftKey = true;
                break;
            case 56:
                downKey = true;
                break;
            case 57:
                downRightKey = true;
                break;
        }

        switch (mode) {
            case 1:
                // Soft key -7 pauses play. The menu opens at state 8, over which paint keeps
                // drawing the game, and the menu's small font is rebuilt with the same 53, 97,
                // 213, 45 values that drawMessageBox uses, showing text 26.
                if (code == -7) {
                    mode = 2;
                    menu.screenState = 8;

                    if (menu.smallFont != null) {
                        menu.smallFont = null;
                        menu.smallFont = new BitmapFont(53, 97, 213, 45, 0, 0, 0, 0, 0);
                        Image fontImage = ImageLoader.load("fontSmall.png");
                        menu.smallFont.setFont(charCodes, charWidthsSmall, (byte) 9, fontImage);
                        menu.smallFont.setText(menu.texts[26], 0, 1, 1);
                        menu.smallFont.layout();
                        repaint();
                    }
                    return;
                } else if (code == -6) {
                    mode = 2;
                    menu.screenState = 3;
                    menu.bigFont = new BitmapFont(charCodes, charWidthsBig, (byte) 11, ImageLoader.load("fontBig.png"));
                    menu.setScreen(3);
                    menu.previousScreen = 12;
                    repaint();
                    return;
                }
                break;
            case 2:
                if (code != -7 && code != -6) {
                    // map game actions to the keypad digits used by the menu
                    switch (this.getGameAction(code)) {
                        case 1: code = 50;
                        break;
                        case 2: code = 52;
                        break;
                        case 5: code = 54;
                        break;
                        case 6: code = 56;
                        break;
                        // Fire becomes code 8, which is not a keypad code, so the menu can tell it
                        // apart from key 8 (56).
                        case 8: code = 8;
                        break;
                    }
                }

                // The menu receives the translated code; soft keys pass through unchanged as -6
                // and -7.
                menu.keyPressed(code);
                repaint();
                return;
            case 20:
                // States 6, 7 and 9 end the match, free its resources and return to menu screen 9,
                // and state 9 also resets points. State 10 builds a fresh match and resumes play,
                // with no reset of the score or clock fields here. Each of these needs soft key
                // -6, fire or key 5.
                switch (resultState) {
                    case 6:
                    case 7:
                        if (code != -6 && !fire && code != 53) {
                            break;
                        }
                        mode = 2;
                        menu.screenState = 12;
                        release();
                        menu.setScreen(9);
                        break;
                    case 9:
                        if (code != -6 && !fire && code != 53) {
                            break;
                        }

                        points = 0;
                        mode = 2;
                        menu.screenState = 12;
                        release();
                        menu.setScreen(9);
                        break;
                    case 10:
                        if (code != -6 && !fire && code != 53) {
                            break;
                        }
                        createMatch(false);
                        mode = 1;
                        break;
                }

                // Clearing the keys after any press in mode 20 stops the confirming press from
                // carrying into the next screen or into play.
                clearKeys();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the stage resources so they can be collected. It dereferences pitch first, so it must
     * only run after stage 10 has built one, and drawGame must not run again until startStage
     * reloads. The second gc, after a 100 ms pause, gives the collector another pass.
     */
    public final void release() {

        pitch.dispose();
        pitch = null;
        font = null;
        vsImage = null;
        match = null;

        Runtime rt;
        (rt = Runtime.getRuntime()).gc();

        ImageLoader.sleep(100);
        rt.gc();

        headModel = null;
    }

    /**
     * Maps pitchVariant to a grass colour and image name. Variants 3 to 5 repeat the grass of 0 to
     * 2, and values outside 0 to 5 keep the previous settings.
     */
    private void applyPitchStyle() {
        switch (pitchVariant) {
            case 0:
                grassColor = 0;
                grassImageName = "trawaGreen.png";
                break;
            case 1:
                grassColor = 1;
                grassImageName = "trawaBlack.png";
                break;
            case 2:
                grassColor = 2;
                grassImageName = "trawaGrey.png";
                break;
            case 3:
                grassColor = 0;
                grassImageName = "trawaGreen.png";
                break;
            case 4:
                grassColor = 1;
                grassImageName = "trawaBlack.png";
                break;
            case 5:
                grassColor = 2;
                grassImageName = "trawaGrey.png";
        }
    }

    /**
     * Performs the one loading step that matches menu.stage (10 to 90 in steps of 10) and reports
     * 10 progress to the menu; any other stage value does nothing. The steps depend on earlier
     * ones: 20 reads pitch.wallImage from 10, 30 picks the teamVariant and playerImageName that 80
     * passes to createMatch, 40 builds the font that setState writes into, and 90 starts the timer
     * that ends the intro.
     */
    public final void startStage() {

        clearKeys();
        applyPitchStyle();
        if (menu.stage == 10) {

            pitch = new Pitch(45, 48, 9, 6);
            pitch.setTiles(ImageLoader.load(grassImageName), 270, 360, 4, 4, 14, 17);
            pitch.lampImage = ImageLoader.load("farola.png");
            pitch.graffitiImage = ImageLoader.load("grafo.png");
            pitch.brokenImage = ImageLoader.load("roto.png");

            // Variants 0 to 2 use ladrillo.png as the wall image and 3 to 5 use bandy/0_t.png; the
            // stains model follows the grass colour chosen by applyPitchStyle.
            switch (pitchVariant) {
            case 0:
            case 1:
            case 2: pitch.wallImage = ImageLoader.load("ladrillo.png"); break;
            case 3:
            case 4:
            case 5: pitch.wallImage = ImageLoader.load("bandy/0_t.png"); break;
            }

            switch (grassColor) {
            case 0: pitch.stainsModel = new Animation(modelLoader.load("manchasGreen.lqa")); break;
            case 1: pitch.stainsModel = new Animation(modelLoader.load("manchasBlack.lqa")); break;
            case 2: pitch.stainsModel = new Animation(modelLoader.load("manchasGrey.lqa")); break;
            }

            pitch.benchImage = ImageLoader.load("bancos.png");

            ballModel = new Animation(modelLoader.load("ball.lqa"));
            pitch.init();
            menu.addProgress(10);
            return;
        }
        if (menu.stage == 20) {

            // Each array has two slots and only index 0 is filled, with the wall image from stage
            // 10 as the logo and bandy/0_t.png as the tile.
            Image[] logo = new Image[2];
            Image[] blank = new Image[2];
            Image[] tiles = new Image[2];
            for (int i = 0; i < 1; i++) {
                logo[0] = pitch.wallImage;
                tiles[0] = ImageLoader.load("bandy/" + Integer.toString(0) + "_t.png");
            }

            pitch.setCones(ImageLoader.load("cone.png"), logo, blank, tiles);
            menu.addProgress(10);
            return;
        }

        if (menu.stage == 30) {

            applyBallVariant();
            applyKeeperVariant();

            phase = 1;
            showIntro = true;

            vsImage = ImageLoader.load("vs.png");
            // Centres 26-pixel-high items in the banner; with bannerHeight 30, bannerY is 191 + 2
            // = 193. vsY centres the vs image the same way, using its own height.
            bannerY = 191 + (bannerHeight - 26 >> 1);
            vsImage.getHeight();
            vsY = 191 + (bannerHeight - vsImage.getHeight() >> 1);

            menu.addProgress(10);

            return;
        }
        else if (menu.stage == 40) {
            bigDigits = new BitmapFont(digitCodes, digitWidthsBig, (byte) 11, ImageLoader.load("digitsBig.png"));
            smallDigits = new BitmapFont(digitCodes, digitWidthsSmall, (byte) 9, ImageLoader.load("digitsSmall.png"));
            Image fontImage = ImageLoader.load("fontBig.png");
            font = new BitmapFont(charCodes, charWidthsBig, (byte) 11, fontImage);
            font.setFont(charCodes, charWidthsBig, (byte) 11, fontImage);
            font.lineSpacing = 44;
            font.layout();

            menu.addProgress(10);
            return;
        } else {
            if (menu.stage == 50) {
                headModel = new Animation(modelLoader.load("cabeza.lqa"));
                headAnimation = 5;
                headFrames = 3;
                menu.addProgress(10);
                return;
            }

            if (menu.stage == 60) {
                overlayImages = new Image[3];
                overlayImages[0] = ImageLoader.load("t_goal.png");
                overlayImages[1] = ImageLoader.load("t_foul.png");
                overlayImages[2] = ImageLoader.load("t_penalty.png");
                // Starts with no overlay; 15 is past the three images, so drawGame draws none.
                overlay = 15;
                menu.addProgress(10);
                return;
            }

            // Resets the score and clock for a new match and marks half time as not yet done.
            if (menu.stage == 70) {
                playerScore = 0;
                opponentScore = 0;
                minutes = 0;
                seconds = 0;
                clockText = "00:00"; //clock
                halfTimeDone = false;
                menu.addProgress(10);
                return;
            }
            else if (menu.stage == 80) {
                ImageLoader.load("strzalki.png");
                markYellow = ImageLoader.load("circle_mark_y.png");
                markRed = ImageLoader.load("circle_mark_r.png");

                // Needs teamVariant and playerImageName from stage 30 and ballModel from stage 10.
                createMatch(false);

                menu.addProgress(10);
                return;
            }

            if (menu.stage == 90) {
                // Starts the intro timer and clears clockStopped; the pitch animation timer counts
                // from the same moment.
                timeTest();
                lastPitchUpdate = startTime;
                menu.addProgress(10);
                return;
            }
        }
    }

    /**
     * When the canvas is hidden, the playing sound is saved and stopped if sound is on, and play
     * is paused into menu state 8 with an immediate repaint.
     */
    public final void hideNotify() {

        if (config.soundEnabled) {
            config.resumeSound = config.currentSound;
            config.stop();
            System.out.println("PAUSED");
            config.paused = true;
        }

        if (mode == 1) {
            mode = 2;
            menu.screenState = 8;
            repaint();
            serviceRepaints();
        }

    }

    /**
     * Resumes only what hideNotify paused. Sounds 0, 5, 6 and 7 restart with the saved loop count,
     * and any other saved sound is replaced by sound 2.
     */
    public final void showNotify() {
        if (config.paused && config.soundEnabled) {
            if (config.resumeSound != 0 && config.resumeSound != 5 && config.resumeSound != 6 && config.resumeSound != 7) {
                config.play(2);
            } else {
                config.play(config.resumeSound, config.loopCount);
            }

            config.paused = false;
            System.out.println("UNPAUSED");
        }

        repaint();
        serviceRepaints();
    }

    /**
     * Holds two timers. About once a second it hides an overlay shown for over 2000 ms and
     * animates the pitch every 3000 ms, even while the clock is stopped; then, unless stopped, it
     * advances the game clock.
     */
    private void updateClock() {

        if (now - lastSecond > 1000L) {
            lastSecond = now;
            if (overlay != 15 && now - overlayTime > 2000L) {
                setOverlay((byte) 15);
            }
            if (now - lastPitchUpdate > 3000L) {
                pitch.animate();
                lastPitchUpdate = now;
            }
        }
        if (clockStopped) {
            return;
        }

        // one game second every 55 ms
        if (now - lastTick > 55L) {

            // The test is strictly greater than 55 ms, so with 30 ms frames a tick lands about
            // every second frame, and a game minute takes a few real seconds.
            lastTick = now;
            ++seconds;

            if (seconds > 59) {
                ++minutes;
                seconds = 0;
            }

            // Builds mm:ss with zero padding; 7 minutes and 5 seconds gives 07:05.
            if (minutes < 10) {
                clockText = "0" + Integer.toString(minutes);
            } else {
                clockText = Integer.toString(minutes);
            }

            clockText = clockText + ":";
            if (seconds < 10) {
                clockText = clockText + "0" + Integer.toString(seconds);
            } else {
                clockText = clockText + Integer.toString(seconds);
            }

            // Half time fires on the first tick past 25:00. The clock is stopped, wound back to
            // 25:00 and state 10 is entered, and halfTimeDone keeps this from firing again.
            // clockText still shows 25:01 until the next tick.
            if (!halfTimeDone && 25 == minutes && 0 < seconds) {
                config.play(2);
                clockStopped = true;
                minutes = 25;
                seconds = 0;
                setState(10);
            } else if (50 == minutes && 0 < seconds) {
                config.play(2);
                clockStopped = true;
                minutes = 50;
                seconds = 0;
                if (playerScore > opponentScore) {
                    setState(6);
                } else {
                    setState(9);
                }
            }
        }
    }

    /**
     * Stamps the time so updateClock hides the overlay after about two seconds, and restarts the
     * blink as visible. Type 0 also plays sound 3, and passing 15 hides the overlay.
     */
    public final void setOverlay(byte type) {

        overlay = type;
        overlayTime = now;
        blinkVisible = true;
        blinkCounter = blinkDelay;
        switch (type) {
        case 0:
            config.play(3);
            break;
        }

    }

    /**
     * Marks the start time that ends the intro after 3000 ms, and lets the game clock run.
     */
    public final void timeTest() {
        startTime = System.currentTimeMillis();
        clockStopped = false;
    }

    /**
     * Draws the part of mode 20 that goes over the game frame for the current resultState; states
     * without a case add nothing.
     */
    private void drawStateScreen(Graphics screen) {
        switch (resultState) {
        case 5:
        case 8:
            drawPanel(screen);
            screen.setClip(0, 0, 320, 240);

            // Icons run rightward from x 273, each step being iconOff's width plus 3 pixels, with
            // iconOn drawn where the state is true.
            for (int i = 0; i < iconCount; ++i) {
                if (iconStates[i]) {
                    screen.drawImage(iconOn, 273 + i * (iconOff.getWidth() + 3), 8, 20);
                } else {
                    screen.drawImage(iconOff, 273 + i * (iconOff.getWidth() + 3), 8, 20);
                }
            }

            bigDigits.drawString(screen, 148, 5, Integer.toString(resultPoints), 0);
            return;
        case 6:
        case 7:
        case 9:
            drawPanel(screen);
            drawBanner(screen, menu.texts[73]);
            return;
        // Half time repeats the intro banner and puts the opponent:player score where the vs image
        // sat, at vsY.
        case 10:
            screen.setClip(0, 0, 320, 240);
            screen.setColor(16777215);
            screen.fillRect(0, 190, 320, bannerHeight + 2);
            screen.setColor(4679792);
            screen.fillRect(0, 191, 320, bannerHeight);
            drawBanner(screen, menu.texts[74]);
            bigDigits.drawString(screen, 320 - bigDigits.stringWidth(Integer.toString(opponentScore) + ":" + Integer.toString(playerScore)) >> 1, vsY, Integer.toString(opponentScore) + ":" + Integer.toString(playerScore), 0);

            // Uses the same sprite and name placement as the intro, so vsImage and font must still
            // be loaded.
            int startpic = (320 - vsImage.getWidth() >> 1) - 11 - 33;
            menu.drawSprite(screen, startpic, bannerY, menu.streetIndex);

            int namex = startpic - 2 - font.stringWidth(MenuScreen.streetDetails[2]);
            menu.smallFont.drawString(screen, namex, bannerY + 8, MenuScreen.streetDetails[menu.streetIndex], 0);

            int altx = (320 + vsImage.getWidth() >> 1) + 11;
            menu.drawAltSprite(screen, altx, bannerY, 0);
            menu.smallFont.drawString(screen, altx + 33 + 2, bannerY + 8, menu.texts[39], 0);
            return;
        case 12:
            menu.drawMessageBox(screen, 53, 97, 213, 45);
            break;
        }

    }

    /**
     * Chooses teamVariant from pitchVariant; it picks the p<n>.png image in createMatch and the
     * player image in applyKeeperVariant. Other values keep the previous teamVariant.
     */
    private void applyBallVariant() {
        switch (pitchVariant) {
            case 0:
                teamVariant = 1;
                break;
            case 1:
                teamVariant = 2;
                break;
            case 2:
                teamVariant = 0;
                break;
            case 3:
                teamVariant = 2;
                break;
            case 4:
                teamVariant = 1;
                break;
            case 5:
                teamVariant = 0;
        }
    }

    /**
     * Sets resultState, prepares its text and music, and always switches to mode 20.
     */
    private void setState(int state) {
        resultState = state;
        switch (resultState) {
        case 6:
            // A win scores 4500 plus 750 per own goal minus 500 per conceded goal, floored at 0;
            // 3:1 gives 4500 + 2250 - 500 = 6250. This value also becomes points, so the text
            // shows it twice.
            resultPoints = 4500;
            resultPoints += playerScore * 750;
            resultPoints += opponentScore * -500;
            if (resultPoints < 0) {
                resultPoints = 0;
            }

            points = resultPoints;
            font.setText(menu.texts[20] + menu.texts[18] + " " + (resultPoints) + " #" + menu.texts[19] + " " + points, 0, 1, 1);
            config.play(6, config.loopCount);
            break;
        case 7:
            font.setText(menu.texts[21], 0, 1, 1);
            config.play(6, config.loopCount);
            break;
        case 9:
            // A loss or draw shows the points already held; keyPressed resets them to 0 when this
            // screen is left.
            font.setText(menu.texts[22] + menu.texts[19] + " " + points, 0, 1, 1);
            config.play(5, config.loopCount);
            break;
        case 10:
            // Half time only records itself, since updateClock has already stopped the clock.
            halfTimeDone = true;
            break;
        case 12:
            menu.initChoiceLabels();
        }

        mode = 20;
    }

    /**
     * Draws a rounded panel inset 8 pixels at the sides and 32 at top and bottom (304x176) with a
     * white outline, then the text last given to font.setText.
     */
    private void drawPanel(Graphics screen) {
        screen.setClip(0, 0, 320, 240);
        screen.setColor(4679792);
        screen.fillRoundRect(8, 32, 320 - 16, 240 - 64, 20, 20);
        screen.setColor(16777215);
        screen.drawRoundRect(8, 32, 320 - 16, 240 - 64, 20, 20);
        font.drawText(screen);
    }

    /**
     * Builds a new match from the loaded images. playerImageName must first be set by
     * applyKeeperVariant and ballModel by stage 10; the run flag is passed straight to Match.
     */
    private void createMatch(boolean run) {

        match = new Match(this, run, true, 7, 45 * 12, 60 * 12, 45, 48, 232, 318, 320, 240,
                          ImageLoader.load("pilka.png"),
                          ImageLoader.load("p.png"),
                          ImageLoader.load("p" + Integer.toString(teamVariant) + ".png"),
                          null,
                          ImageLoader.load("b1f.png"),
                          ImageLoader.load(playerImageName),
                          ImageLoader.load("x.png"),
                          ImageLoader.load("sedzia.png"),
                          ballModel);
    }

    /**
     * Turns teamVariant 0, 1 or 2 into the player image name used by createMatch; other values
     * keep the old name.
     */
    private void applyKeeperVariant() {
        switch (teamVariant) {
            case 0:
                playerImageName = "b2f.png";
                break;
            case 1:
                playerImageName = "b3f.png";
                break;
            case 2:
                playerImageName = "b4f.png";
        }

    }

    /**
     * Clears every held-key and direction flag, so no earlier press moves the player when play
     * starts; the menu's static up and down flags are left alone.
     */
    public final void clearKeys() {

        leftKey = false;
        left = false;
        rightKey = false;
        right = false;
        upKey = false;
        up = false;
        downKey = false;
        down = false;
        fire = false;
        upLeftKey = false;
        upRightKey = false;
        downLeftKey = false;
        downRightKey = false;
    }

    /**
     * Sets the first six name characters to 'A', so MenuScreen.nameChars must hold at least six.
     */
    private static void resetPlayerName() {
        for (int i = 0; i < 6; i++) {
            MenuScreen.nameChars[i] = 'A';
        }

    }

    /**
     * Text 7 sits at the bottom right, shifted left by the menu line height.
     */
    private void drawRightHud(Graphics screen) {

        screen.setClip(0, 0, 320, 240);
        font.drawString(screen, 290 - MenuScreen.lineHeight, 229, menu.texts[7], 0);

    }

    /**
     * Text 5 sits at the bottom left.
     */
    private void drawLeftHud(Graphics screen) {
        screen.setClip(0, 0, 320, 240);
        font.drawString(screen, 10, 229, menu.texts[5], 0);

    }

    /**
     * Draws the given text at the bottom-left spot where the left HUD label goes.
     */
    private void drawBanner(Graphics screen, String text) {

        screen.setClip(0, 0, 320, 240);
        font.drawString(screen, 10, 229, text, 0);

    }

}
