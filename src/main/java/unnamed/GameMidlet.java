/*
 * Runs the game on a full-screen Canvas. The constructor makes the canvas current and starts a
 * thread. That thread's run() loop calls update() while screenState is 1 and repaints about every
 * 30 ms. screenState picks what paint() draws: 1 is play, 2 the menu and 20 a dialog; keyPressed,
 * hideNotify and setDialog switch it. loadStage runs one loading step per call, keyed by
 * menu.loadProgress, and builds the pitch, fonts, overlays and Match that update() and drawGame()
 * use; release() drops them. Key handlers set flags that update() folds into directions for
 * Match.update, and updateClock() stops play at 25:00 and 50:00.
 */
package unnamed;

import com.oblanex.street.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMidlet
  extends Canvas
  implements Runnable
{
  public MenuScreen menu;
  public Midlet midlet;
  /**
   * Holds System.currentTimeMillis() minus startTime, taken at the top of each loop pass; run()
   * subtracts it from the time after painting to measure the frame's work.
   */
  public long frameTime;
  public static Thread loopThread;
  private long startTime;
  public ResourceLoader res;
  private int flashPeriod =3;
  private int flashCounter;
  private boolean flashOn;
  public Config sound;
  public BitmapFont scoreFont;
  public BitmapFont clockFont;
  public BitmapFont labelFont;
  public Match match;
  /**
   * While true, updateClock() returns before advancing the match clock. It is set at 25:00, at
   * 50:00 and when the kickoff banner ends, and cleared by resetTimer().
   */
  public boolean frozen =false;
  /**
   * Set by setDialog(10) so the half-time stop happens only once; loadStage step 70 clears it.
   */
  public boolean halfTimeDone;
  public StreetView pitch;
  public Image yellowMark;
  public Image redMark;
  private long resetTime;
  /**
   * 1 runs and draws play, 2 shows the menu and 20 shows a dialog over the pitch; run() calls
   * update() only in state 1.
   */
  public int screenState;
  private long lastSecondCheck;
  private long lastClockTick;
  public long now;
  private boolean key1Held;
  private boolean key3Held;
  private boolean key7Held;
  private boolean key9Held;
  private boolean key2Held;
  private boolean key4Held;
  private boolean key6Held;
  private boolean key8Held;
  /**
   * Direction flags passed to Match.update. Arrow keys set them directly and number keys set them
   * through update(); only key releases and clearKeys() clear them.
   */
  private boolean left;
  private boolean right;
  private boolean up;
  private boolean down;
  private boolean fireHeld;
  /**
   * While true, update() holds play and drawGame() draws the team banner; loadStage step 30 sets
   * it.
   */
  private boolean celebrating;
  private int kitIndex;
  public int timeX;
  private Image versusImage;
  public int scoreRight;
  public int scoreLeft;
  private String clockText;
  private int seconds;
  private int minutes;
  public SpriteAnimation headAnim;
  private int headX;
  private int headY;
  // 15 means no overlay is shown
  public byte overlayKind;
  public int payout;
  private int dialogType;
  /**
   * Indexed by overlayKind and filled with three images in loadStage step 60, so drawGame() draws
   * nothing for any kind of 3 or more.
   */
  private Image[] overlays;
  private long lastEventTime;
  private long lastRefresh;
  private Image filledIcon;
  private Image emptyIcon;
  /**
   * Read for the first markCount entries in dialogs 5 and 8: true draws filledIcon, false draws
   * emptyIcon.
   */
  private boolean[] markState;
  private int markCount;
  private int bonus;
  public String pitchFile =null;
  public byte pitchVariant =0;
  public byte themeIndex =0;
  /**
   * Clearing it ends run(), which then destroys the MIDlet and notifies the platform.
   */
  public static boolean running =true;
  public TouchHandler touchHandler;
  public String version ="";
  public SpriteAnimation ballAnim =null;
  public int bannerOffset =0;
  public int bannerHeight =0;
  public int bannerTextY =0;
  public int bannerImageY =0;
  public String playerFrame =null;
  public static String[] strings;
  /**
   * While true, key handlers and update() return at once, but painting goes on.
   */
  public static boolean stopped =false;
  public ModelLoader assets;
  
  public GameMidlet(Midlet midlet)
  {
    setFullScreenMode(true);
    this.assets =new ModelLoader();
    this.midlet =midlet;
    this.menu =new MenuScreen(this);
    this.res =new ResourceLoader(this.midlet);
    this.sound =new Config();
    this.payout =0;
    this.version =this.midlet.getAppProperty("MIDlet-Version");
    // Starts on the menu, so the loop only paints until play begins; setScreen(13) picks the
    // menu's starting screen.
    this.screenState =2;
    this.touchHandler =new TouchHandler(this);
    this.menu.setScreen(13);
    Display.getDisplay(this.midlet).setCurrent(this);
    loopThread =new Thread(this);
    loopThread.start();
    // bannerHeight sizes the banner strips drawn from y 412 and 413 and feeds bannerTextY and
    // bannerImageY in loadStage step 30.
    this.bannerOffset =82;
    this.bannerHeight =30;
    initNames();
  }
  
  public final void run()
  {
    while (running)
    {
      this.frameTime =(System.currentTimeMillis() - this.startTime);
      if (this.screenState == 1) {
        update();
      }
      repaint();
      serviceRepaints();
      long elapsed =System.currentTimeMillis() - this.startTime;
      // Frame pacing: elapsed minus frameTime is the time update and painting took. Under 30 ms,
      // the loop sleeps the rest, so 12 ms of work sleeps 18 ms; at 30 ms or more it still sleeps
      // 5 ms.
      if (elapsed - this.frameTime < 30L)
      {
        ResourceLoader.sleep(30 - (int)(elapsed - this.frameTime));
        continue;
      }
      ResourceLoader.sleep(5);
    }
    // Reached only after running has been cleared.
    this.midlet.destroyApp(false);
    this.midlet.notifyDestroyed();
  }
  
  private void update()
  {
    if (stopped) {
      return;
    }
    this.now =System.currentTimeMillis();
    // During the kickoff banner nothing moves. Fire, or more than 3 s since resetTime, ends it,
    // and ending it sets frozen, so updateClock() does not advance the clock.
    if (this.celebrating)
    {
      if ((this.fireHeld) || (this.now - this.resetTime > 3000L))
      {
        this.celebrating =false;
        this.frozen =true;
      }
      // Keeping lastSecondCheck current holds back the once-a-second work in updateClock() while
      // the banner shows.
      this.lastSecondCheck =this.now;
      // Scrolls to the ball: ballX shifted right by 8 (divided by 256) plus 45, so a ballX of 2560
      // gives 55; y works the same with 48.
      this.pitch.setScroll(45 + (this.match.ballX >> 8),48 + (this.match.ballY >> 8));
      return;
    }
    // The chain takes only the first match, and a flag already set counts as held, so an active
    // direction wins. Diagonal keys apply only when none of the four is set: holding 2 with 3 sets
    // up but never right.
    if ((this.key2Held) || (this.up)) {
      this.up =true;
    } else if ((this.key8Held) || (this.down)) {
      this.down =true;
    } else if ((this.key4Held) || (this.left)) {
      this.left =true;
    } else if ((this.key6Held) || (this.right)) {
      this.right =true;
    } else if (this.key1Held) {
      this.up =true;
      this.left =true;
    } else if (this.key3Held) {
      this.up =true;
      this.right =true;
    } else if (this.key7Held) {
      this.down =true;
      this.left =true;
    } else if (this.key9Held) {
      this.down =true;
      this.right =true;
    }
    // A false result clears fireHeld so the same press is not fed into the next frame.
    if (!this.match.update(this.left,this.right,this.up,this.down,this.fireHeld,true)) {
      this.fireHeld =false;
    }
    this.pitch.setScroll(45 + (this.match.ballX >> 8),48 + (this.match.ballY >> 8));
    updateClock();
  }
  
  private void drawGame(Graphics graphics)
  {
    // Layer order: scene, its animations and far layer, then the match sprites, then the near
    // layer and footer over them.
    this.pitch.drawScene(graphics);
    this.pitch.drawAnimations(graphics);
    this.pitch.drawFarLayer(graphics);
    this.match.draw(graphics);
    this.pitch.drawNearLayer(graphics);
    this.pitch.drawFooter(graphics);
    if (this.overlayKind != 15)
    {
      graphics.setClip(0,0,360,520);
      if (this.overlayKind < this.overlays.length)
      {
        if (this.flashOn) {
          graphics.drawImage(this.overlays[this.overlayKind],360 - this.overlays[this.overlayKind].getWidth() >> 1,520 - this.overlays[this.overlayKind].getHeight() >> 1,20);
        }
        // The post-decrement compares the old value, so from flashPeriod 3 the counter passes 3,
        // 2, 1, 0 and -1 before toggling. Each visible or hidden phase therefore lasts five
        // painted frames.
        if (this.flashCounter-- < 0)
        {
          this.flashCounter =this.flashPeriod;
          this.flashOn = (!this.flashOn);
        }
      }
    }
    graphics.setClip(0,0,360,520);
    if (this.match.players[this.match.activeIndex].headVisible) {
      this.headAnim.draw(graphics,0,System.currentTimeMillis(),this.headX,this.headY,true);
    }
    // Shift binds looser than minus, so x is (360 - width) / 2; a 60 pixel wide score lands at
    // 150.
    this.scoreFont.draw(graphics,360 - this.scoreFont.width(this.scoreLeft +":"+ this.scoreRight) >> 1,5,this.scoreLeft +":"+ this.scoreRight,0);
    this.menu.drawTile(graphics,99,0,this.menu.selectedDistrict);
    this.menu.drawTileAlt(graphics,228,0,0);
    this.clockFont.draw(graphics,290,5,this.clockText,0);
    // Soft key labels are left off in the menu and dialog states.
    if ((this.screenState != 2) && (this.screenState != 20))
    {
      drawLeftKey(graphics);
      drawRightKey(graphics);
    }
    if (this.celebrating)
    {
      graphics.setClip(0,0,360,520);
      graphics.setColor(16777215);
      // A white strip of bannerHeight + 2 from y 412, then a coloured one of bannerHeight from
      // 413, leaves a one-pixel white edge above and below.
      graphics.fillRect(0,412,360,this.bannerHeight + 2);
      graphics.setColor(4679792);
      graphics.fillRect(0,413,360,this.bannerHeight);
      graphics.drawImage(this.versusImage,360 - this.versusImage.getWidth() >> 1,this.bannerImageY,20);
      // The tile sits 11 + 33 pixels left of the centred image; with a 40 pixel image that is 160
      // - 44 = 116. The alternate tile starts 11 past the image's right edge, and its label 33 + 2
      // beyond that.
      int leftX =(360 - this.versusImage.getWidth() >> 1) - 11 - 33;
      this.menu.drawTile(graphics,leftX,this.bannerTextY,this.menu.selectedDistrict);
      int labelX =leftX - 2 - this.labelFont.width(MenuScreen.teamNames[2]) - 2;
      this.menu.smallFont.draw(graphics,labelX,this.bannerTextY + 4,MenuScreen.teamNames[this.menu.selectedDistrict],0);
      int rightX =(360 + this.versusImage.getWidth() >> 1) + 11;
      this.menu.drawTileAlt(graphics,rightX,this.bannerTextY,0);
      this.menu.smallFont.draw(graphics,rightX + 33 + 2,this.bannerTextY + 4,this.menu.texts[39],0);
    }
  }
  
  public final void paint(Graphics graphics)
  {
    switch (this.screenState)
    {
    case 1: 
      drawGame(graphics);
      break;
    case 2: 
      // Menu screen 8, which keyPressed and hideNotify switch to from play, draws over the pitch.
      if ((this.menu.currentScreen == 8) || (this.screenState == 20)) {
        drawGame(graphics);
      }
      this.menu.render(graphics);
      break;
    case 20: 
      // Fills the screen in the current colour before the pitch and dialog are drawn on top.
      clearScreen(graphics);
      drawGame(graphics);
      drawDialog(graphics);
      break;
    }
    // Touch controls are drawn last, above every state.
    this.touchHandler.draw(graphics);
  }
  
  private static void clearScreen(Graphics graphics)
  {
    graphics.setClip(0,0,360,520);
    graphics.fillRect(0,0,360,520);
  }
  
  public final void pointerPressed(int x,int y)
  {
    TouchHandler.press(this,x,y);
  }
  
  public final void pointerReleased(int x,int y)
  {
    TouchHandler.release(this);
  }
  
  public final synchronized void keyReleased(int keyCode)
  {
    if (stopped) {
      return;
    }
    // Both switches run, so a key is cleared by its game action and again by its number code,
    // whichever way the device maps it. Up and down also clear the menu's held flags.
    switch (getGameAction(keyCode))
    {
    case LEFT:
      this.key4Held =false;
      this.left =false;
      break;
    case RIGHT:
      this.key6Held =false;
      this.right =false;
      break;
    case UP:
      this.key2Held =false;
      this.up =false;
      MenuScreen.upHeld =false;
      break;
    case DOWN:
      this.key8Held =false;
      this.down =false;
      MenuScreen.downHeld =false;
      break;
    case FIRE:
      this.fireHeld =false;
    }
    switch (keyCode)
    {
    // A diagonal release clears both its directions, even while a straight key for one of them is
    // held; update() sets that one again next frame from the straight key's held flag.
    case KEY_NUM3:
      this.right =false;
      this.up =false;
      this.key3Held =false;
      break;
    case KEY_NUM9:
      this.right =false;
      this.down =false;
      this.key9Held =false;
      break;
    case KEY_NUM1:
      this.left =false;
      this.up =false;
      this.key1Held =false;
      break;
    case KEY_NUM7:
      this.left =false;
      this.down =false;
      this.key7Held =false;
      break;
    case KEY_NUM4:
      this.left =false;
      this.key4Held =false;
      break;
    case KEY_NUM2:
      this.up =false;
      this.key2Held =false;
      MenuScreen.upHeld =false;
      break;
    case KEY_NUM8:
      this.down =false;
      this.key8Held =false;
      MenuScreen.downHeld =false;
      break;
    case KEY_NUM5:
      this.fireHeld =false;
      break;
    case KEY_NUM6:
      this.right =false;
      this.key6Held =false;
    }
  }
  
  public final synchronized void keyPressed(int keyCode)
  {
    if (stopped) {
      return;
    }
    // Codes -7 and -6 stay out of the game actions; below they leave play, and -6 also closes
    // dialogs.
    if ((keyCode != -7) && (keyCode != -6)) {
      switch (getGameAction(keyCode))
      {
      case LEFT:
        this.left =true;
        break;
      case RIGHT:
        this.right =true;
        break;
      case UP:
        this.up =true;
        break;
      case DOWN:
        this.down =true;
        break;
      case FIRE:
        this.fireHeld =true;
      }
    }
    // Number keys only mark themselves held, and update() turns them into directions; 5 sets
    // fireHeld straight away.
    switch (keyCode)
    {
    case KEY_NUM3:
      this.key3Held =true;
      break;
    case KEY_NUM9:
      this.key9Held =true;
      break;
    case KEY_NUM1:
      this.key1Held =true;
      break;
    case KEY_NUM7:
      this.key7Held =true;
      break;
    case KEY_NUM4:
      this.key4Held =true;
      break;
    case KEY_NUM2:
      this.key2Held =true;
      break;
    case KEY_NUM8:
      this.key8Held =true;
      break;
    case KEY_NUM5:
      this.fireHeld =true;
      break;
    case KEY_NUM6:
      this.key6Held =true;
    }
    switch (this.screenState)
    {
    case 1: 
      // -7 leaves play for menu screen 8, and update() stops because the state is no longer 1.
      if (keyCode == -7)
      {
        this.screenState =2;
        this.menu.currentScreen =8;
        // smallFont is rebuilt only if one exists, as a box at 60, 215 sized 240 by 90, the same
        // box drawDialog(12) asks the menu to draw.
        if (this.menu.smallFont != null)
        {
          this.menu.smallFont = null;
          this.menu.smallFont =new BitmapFont(60,215,240,90,0,0,0,0,0);
          Image fontImage =ResourceLoader.loadImage("fontSmall.png");
          this.menu.smallFont.setGlyphs(glyphCodes,smallGlyphWidths,(byte)18,fontImage);
          this.menu.smallFont.setText(this.menu.texts[26],0,1,1);
          this.menu.smallFont.build();
          repaint();
        }
      }
      else if (keyCode == -6)
      {
        // -6 leaves for menu screen 3 with a freshly built bigFont and previousScreen set to 12.
        this.screenState =2;
        this.menu.currentScreen =3;
        this.menu.bigFont =new BitmapFont(glyphCodes,bigGlyphWidths,(byte)22,ResourceLoader.loadImage("fontBig.png"));
        this.menu.setScreen(3);
        this.menu.previousScreen =12;
        repaint();
      }
      break;
    case 2: 
      // Game actions are turned into number-key codes so the menu handles a single key set; FIRE
      // is passed as its game action.
      if ((keyCode != -7) && (keyCode != -6)) {
        switch (getGameAction(keyCode))
        {
        case LEFT:
          keyCode = KEY_NUM4;
          break;
        case RIGHT:
          keyCode = KEY_NUM6;
          break;
        case UP:
          keyCode = KEY_NUM2;
          break;
        case DOWN:
          keyCode = KEY_NUM8;
          break;
        case FIRE:
          keyCode = FIRE;
        }
      }
      this.menu.handleKey(keyCode);
      repaint();
      break;
    case 20: 
      // Dialogs close on -6, 5 or fire; fireHeld was set earlier in this same call for FIRE or 5.
      switch (this.dialogType)
      {
      case 6: 
      case 7: 
        if ((keyCode == -6) || (this.fireHeld) || (keyCode == KEY_NUM5))
        {
          // End-of-match dialogs return to menu screen 9 and release() the pitch and match, so the
          // loading steps must run again before drawGame() can be used.
          this.screenState =2;
          this.menu.currentScreen =12;
          release();
          this.menu.setScreen(9);
        }
        break;
      case 9: 
        if ((keyCode == -6) || (this.fireHeld) || (keyCode == KEY_NUM5))
        {
          // Dialog 9 also clears payout before leaving.
          this.payout =0;
          this.screenState =2;
          this.menu.currentScreen =12;
          release();
          this.menu.setScreen(9);
        }
        break;
      case 10: 
        if ((keyCode == -6) || (this.fireHeld) || (keyCode == KEY_NUM5))
        {
          // Half-time continues with a fresh Match, while halfTimeDone, the score and the clock
          // text stay as they were.
          newMatch(false);
          this.screenState =1;
        }
        break;
      }
      // Every key in the dialog state clears all flags, so the closing press does not carry over.
      clearKeys();
    }
  }
  
  public final void release()
  {
    // pitch must be non-null here. Afterwards drawGame() and update() cannot run until the loading
    // steps rebuild pitch, match, labelFont and headAnim.
    this.pitch.releaseImages();
    this.pitch =null;
    this.labelFont =null;
    this.versusImage =null;
    this.match =null;
    // Two collections with a 100 ms sleep between them give the VM a chance to reclaim the dropped
    // images.
    Runtime runtime =Runtime.getRuntime();
    runtime.gc();
    ResourceLoader.sleep(100);
    runtime.gc();
    this.headAnim =null;
  }
  
  private void chooseTheme()
  {
    // Themes 3 to 5 reuse the pitch of 0 to 2. Any other value leaves pitchVariant and pitchFile
    // as they were, 0 and null at first.
    switch (this.themeIndex)
    {
    case 0: 
      this.pitchVariant =0;
      this.pitchFile ="trawaGreen.png";
      break;
    case 1: 
      this.pitchVariant =1;
      this.pitchFile ="trawaBlack.png";
      break;
    case 2: 
      this.pitchVariant =2;
      this.pitchFile ="trawaGrey.png";
      break;
    case 3: 
      this.pitchVariant =0;
      this.pitchFile ="trawaGreen.png";
      break;
    case 4: 
      this.pitchVariant =1;
      this.pitchFile ="trawaBlack.png";
      break;
    case 5: 
      this.pitchVariant =2;
      this.pitchFile ="trawaGrey.png";
    }
  }
  
  public final void loadStage()
  {
    clearKeys();
        chooseTheme();
        // Each branch handles one loadProgress value and ends with addProgress(10); any other
        // value does nothing. Steps build on earlier ones: 20 reads pitch.wallImage from step 10,
        // and 80 builds the Match from ballAnim (step 10) and the kit choices (step 30).
        if (this.menu.loadProgress == 10 )
        {
            this.pitch =new StreetView(45,48,10,11);
            this.pitch.buildBackground(ResourceLoader.loadImage(this.pitchFile),270,360,4,4,14,17);
            this.pitch.towerImage =ResourceLoader.loadImage("farola.png");
            this.pitch.signImage =ResourceLoader.loadImage("grafo.png");
            this.pitch.sunImage =ResourceLoader.loadImage("roto.png");
            // Themes 0 to 2 load the brick image and 3 to 5 the bandy one; other values load no
            // wall image here.
            switch (this.themeIndex)
            {
              case 0: 
              case 1: 
              case 2: 
                this.pitch.wallImage =ResourceLoader.loadImage("ladrillo.png");
                break;
              case 3: 
              case 4: 
              case 5: 
                this.pitch.wallImage =ResourceLoader.loadImage("bandy/0_t.png");
                break;
            }
            switch (this.pitchVariant) {
              case 0: 
                this.pitch.animation =new SpriteAnimation(this.assets.openResource("manchasGreen.lqa"));
                break;
              case 1: 
                this.pitch.animation =new SpriteAnimation(this.assets.openResource("manchasBlack.lqa"));
                break;
              case 2: 
                this.pitch.animation =new SpriteAnimation(this.assets.openResource("manchasGrey.lqa"));
              }
            this.pitch.benchImage =ResourceLoader.loadImage("bancos.png");
            this.ballAnim =new SpriteAnimation(this.assets.openResource("ball.lqa"));
            this.pitch.loadLayout();
            this.menu.addProgress(10);
        }
    else if (this.menu.loadProgress == 20 ) {
            Image[] wallImages = new Image[2];
            Image[] emptyImages = new Image[2];
            Image[] bandyImages = new Image[2];
            // The loop runs only for index 0, so index 1 of each array and all of emptyImages stay
            // null, and the bandy path is always built with 0.
            for (int i = 0; i < 1; i++)
            {
                wallImages[i] =this.pitch.wallImage;
                bandyImages[i] =ResourceLoader.loadImage("bandy/" + Integer.toString(0) +"_t.png");
            }
            this.pitch.setImages(ResourceLoader.loadImage("cone.png"),wallImages,emptyImages,bandyImages);
            this.menu.addProgress(10);
    }
        else if (this.menu.loadProgress == 30) {
            // kitIndex and playerFrame are chosen here because newMatch() in step 80 loads images
            // by them.
            chooseKit();
            chooseKitFrame();
            this.timeX =1;
            // Play starts behind the kickoff banner.
            this.celebrating =true;
            this.versusImage =ResourceLoader.loadImage("vs.png");
            // Centres 26 pixel high text in the banner: with bannerHeight 30, 413 + (4 >> 1) gives
            // 415. bannerImageY does the same with vs.png's height.
            this.bannerTextY =(413 + (this.bannerHeight - 26 >> 1));
            this.bannerImageY =(413 + (this.bannerHeight - this.versusImage.getHeight() >> 1));
            this.menu.addProgress(10);
        }
        else if (this.menu.loadProgress == 40) {
            this.scoreFont =new BitmapFont(digitCodes,bigDigitWidths,(byte)20,ResourceLoader.loadImage("digitsBig.png"));
            this.clockFont =new BitmapFont(digitCodes,smallDigitWidths,(byte)18,ResourceLoader.loadImage("digitsSmall.png"));
            Image fontImage =ResourceLoader.loadImage("fontBig.png");
            this.labelFont =new BitmapFont(glyphCodes,bigGlyphWidths,(byte)22,fontImage);
            this.labelFont.setGlyphs(glyphCodes,bigGlyphWidths,(byte)22,fontImage);
            this.labelFont.spacing =114;
            this.labelFont.build();
            this.menu.addProgress(10);
        }
        else if (this.menu.loadProgress == 50) {
            this.headAnim =new SpriteAnimation(this.assets.openResource("cabeza.lqa"));
            this.headX =6;
            this.headY =6;
            this.menu.addProgress(10);
        }
        else if (this.menu.loadProgress == 60) {
            this.overlays =new Image[3];
            this.overlays[0] =ResourceLoader.loadImage("t_goal.png");
            this.overlays[1] =ResourceLoader.loadImage("t_foul.png");
            this.overlays[2] =ResourceLoader.loadImage("t_penalty.png");
            this.overlayKind =15;
            this.menu.addProgress(10);
        }
        else if (this.menu.loadProgress == 70) {
            // Score, clock and the half-time flag reset here, so each load starts at 0:0 and
            // 00:00.
            this.scoreRight =0;
            this.scoreLeft =0;
            this.minutes =0;
            this.seconds =0;
            this.clockText ="00:00";
            this.halfTimeDone =false;
            this.menu.addProgress(10);
        }
        else if (this.menu.loadProgress == 80) {
            ResourceLoader.loadImage("strzalki.png");
            this.yellowMark =ResourceLoader.loadImage("circle_mark_y.png");
            this.redMark =ResourceLoader.loadImage("circle_mark_r.png");
            newMatch(false);
            this.menu.addProgress(10);
        }
        else if (this.menu.loadProgress == 90) {
            // resetTimer() clears frozen and starts the 3 s banner timeout. Setting lastRefresh to
            // the same time delays the first pitch cycle by over 3 s.
            resetTimer();
            this.lastRefresh =this.resetTime;
            this.menu.addProgress(10);
        }
    }
  
  public final void hideNotify()
  {
    // Sound is saved and muted only when effects are enabled, so showNotify() resumes only what
    // this stopped.
    if (this.sound.sfxEnabled)
    {
      this.sound.lastTrack =this.sound.playingTrack;
      this.sound.stopAll();
      System.out.println("PAUSED");
      this.sound.muted =true;
    }
    // Leaving state 1 for menu screen 8 stops update() while hidden, and the repaint is served at
    // once.
    if (this.screenState == 1)
    {
      this.screenState =2;
      this.menu.currentScreen =8;
      repaint();
      serviceRepaints();
    }
  }
  
  public final void showNotify()
  {
    if ((this.sound.muted) && (this.sound.sfxEnabled))
    {
      // Only tracks 0, 5, 6 and 7 are restarted with their loop count; any other track resumes as
      // track 2.
      if ((this.sound.lastTrack == 0) || (this.sound.lastTrack == 5) || (this.sound.lastTrack == 6) || (this.sound.lastTrack == 7)) {
        this.sound.playTrack(this.sound.lastTrack,this.sound.loopCount);
      } else {
        this.sound.play(2);
      }
      this.sound.muted =false;
      System.out.println("UNPAUSED");
    }
    repaint();
    // MicroEmulator calls showNotify before the canvas becomes current, and serving repaints then
    // fails in its event thread; the game loop paints the first frame anyway.
    if (isShown()) {
      serviceRepaints();
    }
  }
  
  private void updateClock()
  {
    // More than 1000 ms since the last check: an overlay shown over 2 s ago is hidden, and the
    // pitch cycle advances once over 3 s have passed since its last advance.
    if (this.now - this.lastSecondCheck > 1000L)
    {
      this.lastSecondCheck =this.now;
      if ((this.overlayKind != 15) && (this.now - this.lastEventTime > 2000L)) {
        setOverlay((byte)15);
      }
      if (this.now - this.lastRefresh > 3000L)
      {
        this.pitch.advanceCycle();
        this.lastRefresh =this.now;
      }
    }
    if (this.frozen) {
      return;
    }
    // One game second per tick of over 55 ms. With 30 ms frames that is about every second frame,
    // so a game minute takes about 3.6 s.
    if (this.now - this.lastClockTick > 55L)
    {
      this.lastClockTick =this.now;
      this.seconds += 1;
      if (this.seconds > 59)
      {
        this.minutes += 1;
        this.seconds =0;
      }
      // Zero-pads both parts, so 3 minutes 7 seconds gives 03:07.
      if (this.minutes < 10) {
        this.clockText ="0" + Integer.toString(this.minutes);
      } else {
        this.clockText =Integer.toString(this.minutes);
      }
      this.clockText += ":";
      if (this.seconds < 10) {
        this.clockText = this.clockText +"0"+Integer.toString(this.seconds);
      } else {
        this.clockText += Integer.toString(this.seconds);
      }
      // Half-time fires at 25:01. It snaps the clock back to 25:00, freezes it and opens dialog
      // 10, and setDialog then sets halfTimeDone so this runs once.
      if ((!this.halfTimeDone) && (25 == this.minutes) && (0 < this.seconds))
      {
        this.sound.play(2);
        this.frozen =true;
        this.minutes =25;
        this.seconds =0;
        this.clockText ="25:00";
        setDialog(10);
        return;
      }
      // Full time at 50:01 opens dialog 6 when scoreRight is higher; ties and every other result
      // open dialog 9.
      if ((50 == this.minutes) && (0 < this.seconds))
      {
        this.sound.play(2);
        this.frozen =true;
        this.minutes =50;
        this.seconds =0;
        this.clockText ="50:00";
        if (this.scoreRight > this.scoreLeft) {
          setDialog(6);
        } else {
          setDialog(9);
        }
      }
    }
  }
  
  /**
   * Records the event time for the 2 s auto-hide and starts the flash in its visible phase. Kind 0
   * also plays track 3.
   */
  public final void setOverlay(byte kind)
  {
    this.overlayKind =kind;
    this.lastEventTime =this.now;
    this.flashOn =true;
    this.flashCounter =this.flashPeriod;
    switch (kind)
    {
    case 0: 
      this.sound.play(3);
      break;
    }
  }
  
  public final void resetTimer()
  {
    // resetTime drives the 3 s banner timeout in update() and seeds the pitch-cycle delay in
    // loadStage.
    this.resetTime =System.currentTimeMillis();
    this.frozen =false;
  }
  
  private void drawDialog(Graphics graphics)
  {
    // Dialogs draw over the pitch that paint() has just drawn; dialogType comes from setDialog().
    switch (this.dialogType)
    {
    case 12: 
      this.menu.drawDialog(graphics,60,215,240,90);
      break;
    // The half-time banner reuses the kickoff layout with the score in place of vs.png at
    // bannerImageY, plus the bottom line from texts[74].
    case 10: 
      graphics.setClip(0,0,360,520);
      graphics.setColor(16777215);
      graphics.fillRect(0,412,360,this.bannerHeight + 2);
      graphics.setColor(4679792);
      graphics.fillRect(0,413,360,this.bannerHeight);
      drawBottomText(graphics,this.menu.texts[74]);
      this.scoreFont.draw(graphics,360 - this.scoreFont.width(this.scoreLeft+":"+this.scoreRight) >> 1,this.bannerImageY,this.scoreLeft +":"+ this.scoreRight,0);
      int x =(360 - this.versusImage.getWidth() >> 1) - 11 - 33;
      this.menu.drawTile(graphics,x,this.bannerTextY,this.menu.selectedDistrict);
      int labelX =x - 2 - this.labelFont.width(MenuScreen.teamNames[2]);
      this.menu.smallFont.draw(graphics,labelX,this.bannerTextY + 4,MenuScreen.teamNames[this.menu.selectedDistrict],0);
      x =(360 + this.versusImage.getWidth() >> 1) + 11;
      this.menu.drawTileAlt(graphics,x,this.bannerTextY,0);
      this.menu.smallFont.draw(graphics,x + 33 + 2,this.bannerTextY + 4,this.menu.texts[39],0);
      break;
    case 6: 
    case 7: 
    case 9: 
      // The panel shows the labelFont text that setDialog() set for these types.
      drawPanel(graphics);
      drawBottomText(graphics,this.menu.texts[73]);
      break;
    case 5: 
    case 8: 
      drawPanel(graphics);
      graphics.setClip(0,0,360,520);
      // Marks run rightward from x 313, one emptyIcon width plus 3 apart, so 10 pixel icons land
      // at 313, 326 and 339.
      for (int i =0; i < this.markCount; i++) {
        if (this.markState[i]) {
          graphics.drawImage(this.filledIcon,313 + i * (this.emptyIcon.getWidth() + 3),8,20);
        } else {
          graphics.drawImage(this.emptyIcon,313 + i * (this.emptyIcon.getWidth() + 3),8,20);
        }
      }
      this.scoreFont.draw(graphics,168,5,Integer.toString(this.bonus),0);
    }
  }
  
  private void chooseKit()
  {
    // Maps the six themes to kits 0 to 2; any other value keeps the previous kitIndex, 0 at first.
    switch (this.themeIndex)
    {
    case 0: 
      this.kitIndex =1;
      break;
    case 1: 
      this.kitIndex =2;
      break;
    case 2: 
      this.kitIndex =0;
      break;
    case 3: 
      this.kitIndex =2;
      break;
    case 4: 
      this.kitIndex =1;
      break;
    case 5: 
      this.kitIndex =0;
    }
  }
  
  private void setDialog(int type) {
    dialogType = type;
    switch (dialogType) {
      case 6:
        // bonus is 4500 plus 750 per scoreRight goal minus 500 per scoreLeft goal, floored at 0.
        // scoreRight 3 and scoreLeft 1 give 4500 + 2250 - 500 = 6250, and payout takes the same
        // value.
        bonus = 4500;
        bonus += scoreRight * 750;
        bonus += scoreLeft * -500;
        if (bonus < 0) {
          bonus = 0;
        }
        payout = bonus;
        labelFont.setText(menu.texts[20] + menu.texts[18] + " " + bonus + " #" + menu.texts[19] + " " + payout, 0, 1, 1);
        sound.playTrack(6, sound.loopCount);
        break;
      case 9:
        // Shows payout as it stands; closing this dialog in keyPressed clears it.
        labelFont.setText(menu.texts[22] + menu.texts[19] + " " + payout, 0, 1, 1);
        sound.playTrack(5, sound.loopCount);
        break;
      case 7:
        labelFont.setText(menu.texts[21], 0, 1, 1);
        sound.playTrack(6, sound.loopCount);
        break;
      case 10:
        halfTimeDone = true;
        break;
      case 12:
        menu.initScoreEntry();
    }
    // Every type ends in state 20, so update() stops and paint() draws the dialog over the pitch.
    this.screenState = 20;
  }
  
  private void drawPanel(Graphics graphics) {
    graphics.setClip(0, 0, 360, 520);
    graphics.setColor(4679792);
    // The same rounded rectangle is filled and then outlined, so the edge lies over the fill.
    graphics.fillRoundRect(8, 32, 344, 456, 20, 20);
    graphics.setColor(16777215);
    graphics.drawRoundRect(8, 32, 344, 456, 20, 20);
    labelFont.drawAll(graphics);
  }
  
  private void newMatch(boolean flag) {
    // Needs kitIndex and playerFrame from loadStage step 30 and ballAnim from step 10. Images are
    // loaded afresh on each call; kitIndex 2 loads p2.png. 45 and 48 match the pitch offsets used
    // in setScroll, and 360 by 520 the clip size.
    match = new Match(this, flag, true, 7, 540, 720, 45, 48, 232, 318, 360, 520,
        ResourceLoader.loadImage("pilka.png"), 
        ResourceLoader.loadImage("p.png"), 
        
        ResourceLoader.loadImage("p" + Integer.toString(kitIndex) + ".png"), null, 
        
        ResourceLoader.loadImage("b1f.png"), 
        ResourceLoader.loadImage(playerFrame), 
        ResourceLoader.loadImage("x.png"), 
        ResourceLoader.loadImage("sedzia.png"), ballAnim);
  }
  
  private void chooseKitFrame() {
    // Kits 0, 1 and 2 pick the frame image; any other value keeps the previous playerFrame.
    switch (kitIndex) {
      case 0:
        playerFrame = "b2f.png";
        break;
      case 1:
        playerFrame = "b3f.png";
        break;
      case 2:
        playerFrame = "b4f.png";
      }
  }
  
  public final void clearKeys() {
    // Resets all thirteen key and direction flags, but not MenuScreen.upHeld or downHeld.
    key4Held = false;
    left = false;
    key6Held = false;
    right = false;
    key2Held = false;
    up = false;
    key8Held = false;
    down = false;
    fireHeld = false;
    key1Held = false;
    key3Held = false;
    key7Held = false;
    key9Held = false;
  }
  
  private static void initNames() {
    // Fills the first six places of the menu's name buffer with 'A', so the buffer must hold at
    // least six.
    for (int i = 0; i < 6; i++) {
      MenuScreen.nameBuffer[i] = 'A';
    }
  }
  
  private void drawRightKey(Graphics graphics) {
    graphics.setClip(0, 0, 360, 520);
    // The right soft key label sits at y 498, its x pulled in from 330 by MenuScreen.lineHeight.
    labelFont.draw(graphics, 330 - MenuScreen.lineHeight, 498, menu.texts[7], 0);
  }
  
  private void drawLeftKey(Graphics graphics) {
    graphics.setClip(0, 0, 360, 520);
    labelFont.draw(graphics, 10, 498, menu.texts[5], 0);
  }
  
  private void drawBottomText(Graphics graphics, String text) {
    graphics.setClip(0, 0, 360, 520);
    labelFont.draw(graphics, 10, 498, text, 0);
  }
  
  /**
   * Character codes for the glyph fonts. Each is passed with a width table of the same length and
   * paired by index, so every table below must stay in step with this one.
   */
  public static final int[] glyphCodes ={ 65, 66, 67, 199, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 192, 193, 201, 205, 211, 218, 194, 202, 212, 213, 195, 220, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 44, 46, 58, 45, 59, 33, 63, 47, 38, 64, 40, 41, 37, 209, 223, 39, 191, 32 };
  
  public static final int[] smallGlyphWidths ={ 14, 14, 14, 14, 14,
  14, 14, 14, 14, 6,
  14, 14, 14, 18, 14,
  14, 14, 14, 14, 14,
  14, 14, 14, 18, 14,
  14, 14, 14, 14, 14,
  6, 14, 14, 14, 14,
  14, 14, 14, 14, 6,
  12, 12, 12, 12, 12,
  10, 12, 12, 12, 8,
  6, 6, 10, 8, 6,
  14, 14, 16, 20, 8,
  8, 14, 14, 14, 6,
  14, 14 };
  
  public static final int[] bigGlyphWidths ={ 14, 14, 14, 14, 14,
  14, 14, 14, 14, 8,
  14, 14, 14, 20, 14,
  14, 14, 14, 14, 14,
  16, 14, 14, 20, 14,
  14, 14, 14, 14, 14,
  10, 14, 14, 14, 14,
  14, 14, 14, 14, 10,
  14, 14, 14, 14, 14,
  14, 14, 14, 14, 10,
  8, 8, 12, 10, 8,
  14, 12, 16, 20, 12,
  12, 14, 14, 14, 6,
  14, 14 };
  
  /**
   * Twelve codes for the score and clock fonts, each paired by index with a width in the two
   * tables below.
   */
  public static final int[] digitCodes ={ 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 32 };
  
  public static final int[] smallDigitWidths ={ 14, 8, 14, 14, 16,
  14, 14, 14, 14, 14,
  6, 14 };
  
  public static final int[] bigDigitWidths ={ 22, 14, 22, 22, 22,
  22, 22, 22, 22, 20,
  8, 22 };
  
  static {
    // The name-entry alphabet: one leading character, then the glyphs in glyphCodes order.
    StringBuffer alphabet =new StringBuffer(" ");
    // strings[0] thus has glyphCodes.length + 1 characters, the leading one at index 0.
    for (int i =0; i < glyphCodes.length; i++) {
      alphabet.append((char)glyphCodes[i]);
    }
    strings =new String[] { alphabet.toString() };
  }
}
