/*
 * Drives the game's menu front end as a state machine on integer screen codes: splash, language
 * choice, sound prompt, title, main and options lists, scrolling text pages, a high-score table
 * with name entry, district choice, exit confirmation, an in-game dialog and a loading bar.
 * setScreen loads the images and fonts a target needs and sets currentScreen, holding screenReady
 * false meanwhile so render skips those frames. render draws the current screen every frame and
 * also drives its timers, list animations and loading steps, while handleKey moves selections and
 * calls setScreen. Several targets are reached indirectly: list choices store nextScreen and start
 * a hide animation that switches once the list is empty, and the main menu and the stage are
 * prepared step by step by updateLoading behind the loading bar. The chosen language index is kept
 * as one UTF string record in the "streetoptions" record store, read in the constructor and
 * written when a language is confirmed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {

	/**
	 * Set by checkMoreGames from the application property and null whenever the feature is
	 * disabled; the main menu's entry 4 hands it to platformRequest.
	 */
	public String moreGamesUrl;
	public boolean moreGamesEnabled;
	/**
	 * Four prompts and four names, both indexed by languageIndex (0 to 3); the language screen
	 * shows the prompt that belongs to the highlighted entry.
	 */
	public static final String[] languagePrompts = { "SELECCIONE IDIOMA:",
			"CHOOSE YOUR LANGUAGE:", "WÄHLEN SIE IHRE SPRACHE:",
			"CHOISIR VOTRE LANGUE:" };
	public static final String[] languageNames = { "ESPA\u00d1OL", "ENGLISH",
			"DEUTSCH", "FRANÇAIS" };
	/**
	 * Index 0 to 5 into the district tables; on the district screen it picks the left tile, the
	 * title, the name and the arrow spot, and on confirm it becomes midlet.themeIndex.
	 */
	public int selectedDistrict;
	/**
	 * Columns per row on the district screen, set to 3 on entry; up and down shift
	 * selectedDistrict by this amount.
	 */
	private int rowStep;
	/**
	 * Moves alongside selectedDistrict on the district screen; scrollOffset is clamped to
	 * 0..districtNames.length - visibleRows, which is 0 with six districts and six visible rows.
	 */
	private int rowCursor;
	private int scrollOffset;
	private Image tileSheet;
	private Image versusImage;
	private Image tileImageAlt;

	private int visibleRows = 6; //número de opciones a la vista
	/**
	 * Language index last saved in the "streetoptions" store; -1 after a failed read or parse,
	 * which makes the splash open the language screen instead of the sound prompt.
	 */
	private int savedOption = 0;
	private int languageIndex = 0;
	/**
	 * Set to 5 when the language screen is opened from the options list, so that confirming a
	 * language goes to the title screen (15) rather than to the sound prompt (14).
	 */
	private int returnScreen = -1;
	private boolean infoVisible = false;
	/**
	 * True while a new high score is being named: the score screen then shows the left soft key
	 * instead of the right one and ignores -7.
	 */
	private boolean selectionActive = false;
	/**
	 * Where the text page's back key returns: 5 goes to the options list and 9 to the main menu;
	 * any other value makes back resume the game instead.
	 */
	public int previousScreen = -1;

	/**
	 * Filled from texts by loadDistrictNames and loadTitles during construction and indexed by
	 * selectedDistrict.
	 */
	public static String[] districtNames = new String[6];
	public static String[] teamNames = new String[6];
	public static String[] districtTitles = new String[6];

	public GameMidlet midlet;
	public ResourceLoader resources;

	/**
	 * Frame countdown that paces the list reveal and hide animation; see drawMenuList.
	 */
	private int animFrame;

	private Image backgroundImage;
	/**
	 * Cleared at the start of setScreen and set again at its end; render draws nothing while it is
	 * false.
	 */
	private boolean screenReady;

	/**
	 * Codes used here: 3 and 4 scrolling text pages, 5 options list, 6 score table, 8 dialog, 9
	 * main menu, 11 loading bar, 13 splash, 14 sound prompt, 15 title, 225 exit confirmation, 241
	 * timed image, 242 districts, 243 language.
	 */
	public int currentScreen;
	/**
	 * Target of the pending switch; setScreen stores it, and both the hide animation and the
	 * loading bar switch to it when they finish.
	 */
	public int nextScreen;

	private boolean optionOn;

	private int selectedIndex;

	/**
	 * Highlighted row (0 or 1) of the sound prompt and of the exit confirmation; it starts at 1,
	 * matching confirmChecked and exitChecked being false, and it always flips together with them.
	 */
	private int confirmIndex = 1;
	private int exitIndex = 1;
	/**
	 * moveSelection keeps selectedIndex within firstItem..itemCount-1.
	 */
	private int itemCount;
	private int firstItem;
	private Image[] menuItemImages;
	private String[] menuLabels;
	private String[] confirmLabels;
	private String[] exitLabels;
	// Posición en X,Y del menú
	private int itemX[];
	private int itemY[];
	// Último elemento visible
	private int lastVisible;
	/**
	 * Animation state: 236 not started, 237 revealing, 238 hiding, 239 fully shown.
	 */
	private int scrollState;
	public BitmapFont bigFont, smallFont;
	private BitmapFont smallFontSelected;

	/**
	 * The bar is full at 100; updateLoading switches screens once the value passes 120.
	 */
	public int loadProgress;
	// Centrado en x del fondo y altura a la que ha de quedar
	public int centerX;
	public int currentY;
	private int targetY;
	private long screenStartTime;
	private boolean blinkOn;
	private int blinkCounter;
	public boolean confirmChecked;
	public boolean exitChecked = false;
	public boolean optionChecked = false;
	private int firstLabelX;
	private int secondLabelX;
	private int firstLabelY;
	private int secondLabelY;
	/**
	 * Time of the last up or down press on the text pages and which direction was pressed; 500 ms
	 * after that press, render keeps scrolling one step per frame while the flag is set.
	 */
	public static long lastKeyTime = 0;
	public static boolean downHeld = false;
	public static boolean upHeld = false;
	private ScoreTable scoreTable;
	/**
	 * listOffset is the first rank shown, listRows the number of rows (10), and editIndex the row
	 * where the pending new score goes, or -1 when there is none.
	 */
	private int listOffset;
	private int listRows;
	private int editIndex;
	private int newScore;
	/**
	 * Name being typed for a new high score, one character per slot; cursorPos (0 to 5) is the
	 * slot being edited.
	 */
	public static char[] nameBuffer = new char[6];
	/**
	 * Position in GameMidlet.strings[0] of the character under the cursor; it starts at 1 because
	 * name entry never uses index 0.
	 */
	private int charIndex = 1;
	private int cursorPos;
	public String[] texts;
	public SpriteAnimation menuSprite = null;
	public int spriteX = 0;
	public Image tileImage = null;
	public SpriteAnimation arrowSprite = null;
	/**
	 * Arrow position on the district screen, taken from the spot table at the end of handleKey's
	 * district case.
	 */
	public int cursorX;
	public int cursorY;
	/**
	 * Soft-key and dialog labels are drawn lineHeight / 2 (20 pixels) above their base y.
	 */
	public static int lineHeight = 40;
	/**
	 * Character codes covered by the font images; each entry pairs by index with smallGlyphWidths
	 * and bigGlyphWidths, so the three arrays must keep the same length and order.
	 */
	public static final int glyphCodes[] = { 65, 66, 67, 199, 68, 69, 70, 71,
			72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
			89, 90, 192, 193, 201, 205, 211, 218, 194, 202, 212, 213, 195, 220,
			49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 44, 46, 58, 45, 59, 33, 63,
			47, 38, 64, 40, 41, 37, 209, 223, 39, 191, 32 };
	// Tamaño font según caracter
	public static final int smallGlyphWidths[] = { 14, 14, 14, 14, 14, 14, 14,
			14, 14, 6, 14, 14, 14, 18, 14, 14, 14, 14, 14, 14, 14, 14, 14, 18,
			14, 14, 14, 14, 14, 14, 6, 14, 14, 14, 14, 14, 14, 14, 14, 6, 12,
			12, 12, 12, 12, 10, 12, 12, 12, 8, 6, 6, 10, 8, 6, 14, 14, 16, 20,
			8, 8, 14, 14, 14, 6, 14, 14 };

	// Tamaño font según caracter
	public static final int bigGlyphWidths[] = { 14, 14, 14, 14, 14, 14, 14,
			14, 14, 8, 14, 14, 14, 20, 14, 14, 14, 14, 14, 14, 16, 14, 14, 20,
			14, 14, 14, 14, 14, 14, 10, 14, 14, 14, 14, 14, 14, 14, 14, 10, 14,
			14, 14, 14, 14, 14, 14, 14, 14, 10, 8, 8, 12, 10, 8, 14, 12, 16, 20,
			12, 12, 14, 14, 14, 6, 14, 14 };

	/**
	 * Ten default high-score names, filled from texts 52 to 61 the first time a MenuScreen is
	 * built and shared with ScoreTable.defaultNames.
	 */
	public static String[] scoreNames;
	static {
		MenuScreen.scoreNames = new String[10];
	}

	/**
	 * Reads the saved language index, the text strings and the tables copied from them, then
	 * checks the application property. loadDistrictNames, loadScoreNames and loadTitles index into
	 * texts, so they must run after loadTexts. No screen is set here, so render draws nothing
	 * until setScreen is called.
	 */
	public MenuScreen(final GameMidlet midlet) {
		this.midlet = midlet;
		this.loadSettings();

		this.resources = new ResourceLoader(this.midlet.midlet);

		this.itemX = new int[6];
		this.itemY = new int[6];

		this.confirmChecked = false;
		this.screenReady = false;
		this.loadTexts();
		this.loadDistrictNames();
		this.loadScoreNames();
		this.loadTitles();
		this.checkMoreGames();
	}

	/**
	 * Stores savedOption as its decimal string, so 2 becomes "2", which loadSettings turns back
	 * into an int with Integer.parseInt.
	 */
	private void saveSettings() {
		final StringBuffer sb = new StringBuffer("");
		sb.append(this.savedOption);
		writeRecord("streetoptions", sb.toString());
	}

	/**
	 * Replaces the store's contents with one record that holds text in writeUTF form, so the first
	 * record readRecord finds is the latest value; any failure is printed and otherwise ignored.
	 */
	private static void writeRecord(final String rsName, final String text) {
		try {
			// The second argument creates the store if it does not exist yet.
			final RecordStore store = RecordStore.openRecordStore(rsName, true);
			final RecordEnumeration enumeration = store.enumerateRecords(null,
					null, false);
			// Every existing record is deleted first, so the store never holds more than the
			// record added below.
			while (enumeration.hasNextElement()) {
				store.deleteRecord(enumeration.nextRecordId());
			}
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream outputStream = new DataOutputStream(baos);
			outputStream.writeUTF(text);
			final byte[] record = baos.toByteArray();
			store.addRecord(record, 0, record.length);
			outputStream.close();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true unless reading or parsing throws. When the store cannot be opened, readRecord
	 * returns null and savedOption keeps its initial 0; only an exception in this method sets it
	 * to -1.
	 */
	private boolean loadSettings() {
		boolean success = false;
		try {
			final DataInputStream dataInputStream = readRecord("streetoptions");
			if (dataInputStream != null) {
				this.savedOption = Integer.parseInt(dataInputStream.readUTF());
				dataInputStream.close();
			}
			success = true;
		} catch (Exception e) {
			this.savedOption = -1;
		}
		return success;
	}

	/**
	 * Opens an existing store without creating it and wraps the bytes of its first enumerated
	 * record in a stream. The store can be closed before returning because the stream reads from
	 * the byte array that nextRecord returned. Any failure, including a missing store or an empty
	 * one, gives null.
	 */
	private static DataInputStream readRecord(final String recordName) {
		DataInputStream dataInputStream;
		try {
			final RecordStore store = RecordStore.openRecordStore(recordName,
					false);
			final RecordEnumeration enumeration = store.enumerateRecords(null,
					null, false);
			final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					enumeration.nextRecord());
			dataInputStream = new DataInputStream(byteArrayInputStream);
			store.closeRecordStore();
		} catch (Exception e) {
			dataInputStream = null;
		}
		return dataInputStream;
	}

	/**
	 * Draws texts[12] at the bottom right: x is 317 - lineHeight = 277 and y is 508 - lineHeight /
	 * 2 = 488.
	 */
	private void drawRightSoftKey(final Graphics graphics) {
		this.smallFont.draw(graphics,
				317 - MenuScreen.lineHeight, 508
						- MenuScreen.lineHeight / 2, this.texts[12], 0);
	}

	/**
	 * Draws texts[73] at the bottom left, at x 20 and the same y of 488 as the right soft key.
	 */
	private void drawLeftSoftKey(final Graphics graphics) {
		this.smallFont.draw(graphics,
				20, 508
						- MenuScreen.lineHeight / 2, this.texts[73], 0);
	}
	
	/**
	 * Anchor 20 is TOP | LEFT; with no background image the whole 360 by 520 screen is filled with
	 * black instead.
	 */
	private void drawBackground(final Graphics graphics) {
		if (this.backgroundImage != null) {
			graphics.drawImage(this.backgroundImage, 0, 0, 20);
		} else {
			graphics.setColor(0);
			graphics.setClip(0, 0, 360, 520);
			graphics.fillRect(0, 0, 360, 520);
		}
	}

	/**
	 * Draws the current screen once per frame. Several screens also advance timers, animations or
	 * loading here and call midlet.repaint to ask for the next frame, so those transitions only
	 * progress while render keeps being called.
	 */
	public final void render(final Graphics graphics) {
		if (!this.screenReady) {
			return;
		}
		switch (this.currentScreen) {
		case 5: {
			this.drawBackground(graphics);
			this.drawRightSoftKey(graphics);
			this.drawMenuList(graphics);
			break;
		}
		case 6: {
			this.drawBackground(graphics);
			this.scoreTable.getCount();
			this.bigFont.draw(graphics,
					360 - this.bigFont.width(this.texts[3]) >> 1,
					112, this.texts[3], 0);
			// The new score's row is inserted at editIndex: rows above it show stored ranks, the
			// edit row shows the typed name, and rows below it show the stored entry one rank
			// earlier, numbered one higher. Example with editIndex 2: rows 0 and 1 show ranks 1
			// and 2, row 2 shows "3. " plus nameBuffer, and row 3 reads stored entry 2 and labels
			// it 4.
			for (int i = 0; i < this.listRows; ++i) {
				int rank = this.listOffset + i;
				if (this.editIndex > -1 && rank > this.editIndex) {
					--rank;
				}
				final String name = this.scoreTable.getName(rank);
				final String score = Integer.toString(this.scoreTable
						.getScore(rank));
				// The row index i is compared with editIndex, which matches the rank while
				// listOffset is 0.
				if (i == this.editIndex) {
					// The rank number is shifted right by the width difference between "2" and
					// itself, so numbers narrower than "2" line up with it.
					this.smallFont.draw(graphics,
							20
									+ (this.smallFont.width("2") - this.smallFont
											.width(Integer.toString(rank + 1))),
							162 + 22 * i, Integer
									.toString(rank + 1)
									+ ". " + String.valueOf(MenuScreen.nameBuffer), 0);
					// The score is right-aligned 20 pixels from the right edge of the 360-pixel
					// screen.
					this.smallFont.draw(graphics, 360
							- this.smallFont.width(Integer.toString(this.newScore))
							- 20, 162 + 22 * i, Integer
							.toString(this.newScore), 0);

					// The cursor x is the start of the name: the padded rank number, then ". ",
					// then the width of every buffer character before cursorPos. The character at
					// cursorPos is then redrawn over itself with the selected font.
					int cursorX = 20
							+ (this.smallFont.width("2") - this.smallFont
									.width(Integer.toString(rank + 1)))
							+ this.smallFont.width(Integer.toString(rank + 1))
							+ this.smallFont.width(". ");
					for (int j = 0; j < this.cursorPos; ++j) {
						cursorX += this.smallFont.width(String.valueOf(MenuScreen.nameBuffer[j]));
					}
					this.smallFontSelected.draw(graphics, cursorX,
							162 + 22 * i, String.valueOf(MenuScreen.nameBuffer[this.cursorPos]), 0);
				} else if (this.editIndex > -1 && rank >= this.editIndex) {
					this.smallFont.draw(graphics,
							20
									+ (this.smallFont.width("2") - this.smallFont
											.width(Integer.toString(rank + 2))),
							162 + 22 * i, Integer
									.toString(rank + 2)
									+ ". " + name, 0);
					this.smallFont.draw(graphics,
							360 - this.smallFont.width(score) - 20,
							162 + 22 * i, score, 0);
				} else {
					this.smallFont.draw(graphics, 20
							+ (this.smallFont.width("2") - this.smallFont
									.width(Integer.toString(rank + 1))),
							162 + 22 * i, Integer
									.toString(rank + 1)
									+ ". " + name, 0);
					this.smallFont.draw(graphics,
							360 - this.smallFont.width(score) - 20,
							162 + 22 * i, score, 0);
				}
			}
			// The right soft key is hidden while a name is typed, and the left soft key, which
			// confirms the name, is shown instead.
			if (!this.infoVisible && !this.selectionActive) {
				this.drawRightSoftKey(graphics);
			}
			if (this.selectionActive) {
				this.drawLeftSoftKey(graphics);
				break;
			}
			break;
		}
		case 3: {
			// Auto-repeat: once more than 500 ms have passed since an up or down press and its
			// flag is still set, the text scrolls one step every frame.
			if (System.currentTimeMillis() - MenuScreen.lastKeyTime > 500L
					&& MenuScreen.downHeld) {
				this.smallFont.scrollDown();
			}
			if (System.currentTimeMillis() - MenuScreen.lastKeyTime > 500L
					&& MenuScreen.upHeld) {
				this.smallFont.scrollUp();
			}
			this.drawBackground(graphics);
			this.drawRightSoftKey(graphics);
			this.bigFont.draw(graphics,
					360 - this.bigFont.width(this.texts[5]) >> 1, 112,
					this.texts[5], 0);
			this.smallFont.drawAll(graphics);
			break;
		}
		case 4: {
			if (System.currentTimeMillis() - MenuScreen.lastKeyTime > 500L
					&& MenuScreen.downHeld) {
				this.smallFont.scrollDown();
			}
			if (System.currentTimeMillis() - MenuScreen.lastKeyTime > 500L
					&& MenuScreen.upHeld) {
				this.smallFont.scrollUp();
			}
			this.drawBackground(graphics);
			this.drawRightSoftKey(graphics);
			this.bigFont.draw(graphics,
					360 - this.bigFont.width(this.texts[6]) >> 1, 112,
					this.texts[6], 0);
			this.smallFont.drawAll(graphics);
			break;
		}
		// The black rounded rectangle has the same bounds as the panel drawDialog fills (60 - 8,
		// 215 - 8, 240 + 16, 90 + 24), so the panel is drawn over a cleared area.
		case 8: {
			graphics.setClip(0, 0, 360, 520);
			graphics.setColor(0);
			graphics.fillRoundRect(52, 207, 256, 114, 20, 20);
			this.drawDialog(graphics, 60, 215, 240, 90);
			break;
		}
		case 7: {
			break;
		}
		// Loading bar along y 500 to 516: the black, white and black layers leave a one-pixel
		// white frame, and the red fill is 360 * loadProgress / 100 wide, e.g. 144 pixels at 40.
		// Above 100 the fill is wider than the screen and the clip trims it.
		case 11: {
			graphics.setClip(0, 500, 360, 16);
			graphics.setColor(0);
			graphics.fillRect(0, 500, 360, 16);
			graphics.setColor(16777215);
			graphics.fillRect(0, 501, 360, 14);
			graphics.setColor(0);
			graphics.fillRect(0, 502, 360, 12);
			graphics.setColor(16711680);
			graphics.fillRect(0, 503, 360 * this.loadProgress / 100, 10);
			// One loading step per frame, followed by a repaint that requests the next step.
			this.updateLoading();
			this.midlet.repaint();
			break;
		}
		case 9: {
			graphics.setClip(0, 0, 360, 520);
			this.drawBackground(graphics);
			this.drawMenuList(graphics);
			break;
		}
		// Anchor 17 is HCENTER | TOP, so the image is centered on x 180. After 3 seconds the
		// splash goes to the sound prompt, or to the language screen when savedOption is -1.
		case 13: {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 360, 520);
			graphics.drawImage(this.backgroundImage, 180, 0, 17);
			if (System.currentTimeMillis() - this.screenStartTime > 3000L) {
				if (this.savedOption != -1) {
					this.setScreen(14);
					break;
				}
				this.setScreen(243);
				break;
			}
			break;
		}
		// Title image for 4 seconds; because currentScreen is still 15 at that point, setScreen(9)
		// builds the main menu through the loading bar.
		case 15: {
			graphics.setClip(0, 0, 360, 520);
			graphics.setColor(0);
			graphics.fillRect(0, 0, 360, 520);
			this.drawBackground(graphics);
			if (System.currentTimeMillis() - this.screenStartTime > 4000L) {
				this.setScreen(9);
			}
			this.midlet.repaint();
			break;
		}
		// The repaint keeps the two-option prompt redrawing while it waits for a key.
		case 14: {
			graphics.setClip(0, 0, 360, 520);
			this.drawBackground(graphics);
			this.drawTwoOptionMenu(graphics);
			this.midlet.repaint();
			break;
		}
		case 225: {
			graphics.setClip(0, 0, 360, 520);
			this.drawBackground(graphics);
			this.drawConfirmExit(graphics);
			this.midlet.repaint();
			break;
		}
		// Shows the image for 3 seconds, then moves to the sound prompt.
		case 241: {
			graphics.setClip(0, 0, 360, 520);
			graphics.drawImage(this.backgroundImage, 0, 0, 20);
			if (System.currentTimeMillis() - this.screenStartTime > 3000L) {
				this.setScreen(14);
			}
			this.midlet.repaint();
			break;
		}
		
		//BARRIOS
		case 242:{
			// The area below the header image is tiled with 32-pixel tiles, and the title, the
			// district title and name, the versus image and the two tiles are stacked at offsets
			// from the header's height.
			this.drawBackground(graphics);
			MenuScreen.fillTiled(graphics, 0, this.backgroundImage.getHeight(), 360, 520 - this.backgroundImage.getHeight(), this.tileImage, 32);
			graphics.drawLine(0, this.backgroundImage.getHeight(), 360, this.backgroundImage.getHeight());
			this.bigFont.drawCentered(graphics, 180, this.backgroundImage.getHeight() + 18, this.texts[37], 0);
			
			graphics.setClip(0, 0, 360, 520);
			this.bigFont.drawCentered(graphics, 180, this.backgroundImage.getHeight() + 18 + 32, MenuScreen.districtTitles[this.selectedDistrict] , 0);
			this.bigFont.drawCentered(graphics, 180, this.backgroundImage.getHeight() + 96, MenuScreen.districtNames[this.selectedDistrict], 0);
			graphics.setClip(0, 0, 360, 520);
			// Anchor 6 is VCENTER | LEFT; x is computed so that the image is centered
			// horizontally.
			graphics.drawImage(this.versusImage, 360 - this.versusImage.getWidth() >> 1, this.backgroundImage.getHeight() + 128, 6);
			this.bigFont.drawCentered(graphics, 180, this.backgroundImage.getHeight() + 128 + this.versusImage.getHeight(), this.texts[38], 0);
			// The left tile follows the selected district; the right tile always shows cell 0 of
			// tileImageAlt.
			this.drawTile(graphics, 10, this.backgroundImage.getHeight() + 128 - this.tileSheet.getHeight()/4, this.selectedDistrict);
			this.drawTileAlt(graphics, 350 - this.tileSheet.getWidth()/3, this.backgroundImage.getHeight() + 128 - this.tileSheet.getHeight()/4, 0);
			
			graphics.setClip(0, 0, 360, 520);
			// handleKey only sets the cursor after a key press, so on entry it is placed on district
			// 0 here.
			if (this.selectedDistrict == 0){
				this.cursorX = 45;
				this.cursorY = 76;
			}
			// The arrow is centered 40 pixels right of cursorX, and its bottom edge sits at
			// cursorY.
			this.arrowSprite.draw(graphics, 0, System.currentTimeMillis(), this.cursorX - this.arrowSprite.frameWidth(0)/2 + 40, this.cursorY - this.arrowSprite.frameHeight(0), true);
			this.drawRightSoftKey(graphics);
			this.drawLeftSoftKey(graphics);
			this.midlet.repaint();
			break;
		}
		case 243: {
			this.drawLanguageSelect(graphics, this.languageIndex);
			break;
		}
		}
	}
	
	/**
	 * Clips to the target area and repeats tileImage on a grid whose step is the last argument (32
	 * here). Both loops run up to one step past the area so partial tiles reach the edges, and the
	 * clip trims the overflow. The x loop's limit is width + step, which covers the area when
	 * destX is 0, as in its one call.
	 */
	private static void fillTiled(final Graphics graphics, final int destX, final int destY, final int width, final int height, final Image tileImage, final int anchor) {
			graphics.setClip(destX, destY, width, height);
			for (int y = destY; y <= destY + height + anchor; y += anchor) {
				for (int x = destX; x < width + anchor; x += anchor){
					graphics.drawImage(tileImage, x, y, 20);
				}
			}
			
		}
	
	/**
	 * Lists the four names from y 240 in 25-pixel steps, each centered on x 180. The highlighted
	 * entry gets menuItemImages[0] behind it, and (image height - 18) / 2 centers the 18-pixel
	 * small font inside that image. The prompt is set again on every frame from the languageIndex
	 * argument.
	 */
	private void drawLanguageSelect(final Graphics graphics, final int languageIndex) {
		graphics.setClip(0, 0, 360, 520);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 360, 520);
		this.smallFont.setText(MenuScreen.languagePrompts[languageIndex], 0, 1,
				1);
		int y = 240;
		for (int i = 0; i < 4; ++i) {
			graphics.setClip(0, 0, 360, 520);
			this.smallFont.drawAll(graphics);
			if (i == languageIndex) {
				graphics.setClip(0, 0, 360, 520);
				graphics.drawImage(this.menuItemImages[0], 180, y, 17);
			}
			final int width = this.smallFont.width(MenuScreen.languageNames[i], 0);
			this.smallFont.draw(graphics, 180 - width / 2, y + (this.menuItemImages[0].getHeight() - 18) / 2,
					MenuScreen.languageNames[i], 0);
			y += 25;
		}
		graphics.setClip(0, 0, 360, 520);
	}

	/**
	 * Reads 75 strings from "lang.dat"; the old array is dropped and gc runs first so it can be
	 * reclaimed before the new one is read. Each string is then rebuilt by taking its bytes in the
	 * platform's default encoding and decoding them as UTF-8. An entry that fails, such as a null
	 * one, is printed and left as it was read.
	 */
	private void loadTexts() {
		this.texts = null;
		Runtime.getRuntime().gc();
		this.texts = TextUtils.readStrings(
				this.midlet.assets.openResource("lang.dat"), 75);
		for (int i = 0; i < 75; ++i) {
			try {
				this.texts[i] = new String(this.texts[i].getBytes(),
						"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keys are matched both as keypad keys (KEY_NUM2, 8, 4, 6 and 5) and as Canvas game actions
	 * (UP, DOWN, LEFT, RIGHT and FIRE), which have other values. -6 and -7 are the soft keys,
	 * and -7 mostly leads back.
	 */
	public final void handleKey(final int keyCode) {
		switch (this.currentScreen) {
		// The selection moves before -7 is checked; only 5 or FIRE act on the highlighted entry.
		case 5: {
			this.moveSelection(keyCode);
			if (keyCode == -7) {
				this.setScreen(9);
				return;
			}
			if (keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.FIRE) {
				return;
			}
			switch (this.selectedIndex) {
			case 4: {
				this.nextScreen = 9;
				this.beginScrollUp();
				break;
			}
			// Entry 0 hides the list and opens text page 3; previousScreen 5 makes that page's
			// back key return here.
			case 0: {
				this.nextScreen = 3;
				this.previousScreen = 5;
				this.beginScrollUp();
				break;
			}
			// Entry 1 toggles sound: the label switches between texts[8] for on and texts[9] for
			// off, and track 0 is started or stopped to match.
			case 1: {
				if (!this.midlet.sound.sfxEnabled) {
					this.midlet.sound.sfxEnabled = true;
					this.menuLabels[1] = this.texts[8];
					this.midlet.sound.playTrack(0, this.midlet.sound.loopCount);
					break;
				}
				this.menuLabels[1] = this.texts[9];
				this.midlet.sound.stopTrack(0);
				this.midlet.sound.sfxEnabled = false;
				break;
			}
			case 3: {
				this.optionOn = !this.optionOn;
				this.menuLabels[2] = this.optionOn ? this.texts[10] : this.texts[11];
				break;
			}
			// Entry 2 opens the language screen; returnScreen 5 makes its confirm key go to the
			// title screen.
			case 2: {
				this.returnScreen = 5;
				this.setScreen(243);
				break;
			}
			}
			return;
		}
		case 6: {
			// -7 goes to the main menu only when no name is being typed; without a pending score
			// (editIndex -1), every other key is ignored.
			if (keyCode == -7 && !this.selectionActive) {
				this.setScreen(9);
				return;
			}
			if (this.editIndex > -1) {
				if (keyCode != Canvas.KEY_NUM2 && keyCode != Canvas.UP) {
					if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
						// Name entry steps through GameMidlet.strings[0] by index. Index 0 is
						// never used because the wrap goes to 1. 'Ç' is skipped, indices 28 to 39
						// are jumped over, and anything from 54 on jumps to the last character.
						++this.charIndex;
						// Example: from index 27, down gives 28, which jumps to 40; from 53 it
						// gives 54, which jumps to the last character, and one more press wraps to
						// 1.
						if (this.charIndex >= GameMidlet.strings[0]
								.length()) {
							this.charIndex = 1;
						}
						if (this.charIndex >= 54) {
							this.charIndex = GameMidlet.strings[0].length() - 1;
						} else if (GameMidlet.strings[0].charAt(this.charIndex) == '\u00c7') {
							++this.charIndex;
						} else if (this.charIndex >= 28 && this.charIndex < 40) {
							this.charIndex = 40;
						}
						MenuScreen.nameBuffer[this.cursorPos] = GameMidlet.strings[0]
								.charAt(this.charIndex);
						return;
					}
					// Left and right move the slot, clamped to 0..5, and resync charIndex to the
					// character already in that slot, so the next up or down continues from it.
					if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
						--this.cursorPos;
						if (this.cursorPos < 0) {
							this.cursorPos = 0;
						}
						this.charIndex = GameMidlet.strings[0]
								.indexOf(MenuScreen.nameBuffer[this.cursorPos]);
						return;
					}
					if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
						++this.cursorPos;
						if (this.cursorPos >= MenuScreen.nameBuffer.length) {
							this.cursorPos = MenuScreen.nameBuffer.length - 1;
						}
						this.charIndex = GameMidlet.strings[0]
								.indexOf(MenuScreen.nameBuffer[this.cursorPos]);
						return;
					}
					// 5, FIRE or the left soft key stores the typed name with newScore and ends
					// name entry.
					if (keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE || keyCode == -6) {
						this.scoreTable.insertEntry(String.valueOf(MenuScreen.nameBuffer), this.newScore);
						this.selectionActive = false;
						this.editIndex = -1;
						this.newScore = 0;
						this.charIndex = 1;
					}
					return;
				}
				// Up steps backwards with the mirrored rules: below 1 it wraps to the last
				// character, the second-to-last jumps to 53, 'Ç' is skipped, and 28 to 39 fall
				// back to 27. Example: from 40, up gives 39, which becomes 27.
				--this.charIndex;
				if (this.charIndex <= 0) {
					this.charIndex = GameMidlet.strings[0].length() - 1;
				}
				if (this.charIndex == GameMidlet.strings[0]
						.length() - 2) {
					this.charIndex = 53;
				} else if (GameMidlet.strings[0].charAt(this.charIndex) == '\u00c7') {
					--this.charIndex;
				} else if (this.charIndex >= 28 && this.charIndex < 40) {
					this.charIndex = 27;
				}
				MenuScreen.nameBuffer[this.cursorPos] = GameMidlet.strings[0]
						.charAt(this.charIndex);
				return;
			} else {
				return;
			}
		}
		case 8: {
			// Left and right both just flip the two-way choice.
			if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
				this.optionChecked = !this.optionChecked;
				this.midlet.repaint();
				return;
			}
			if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
				this.optionChecked = !this.optionChecked;
				this.midlet.repaint();
				return;
			}
			if (keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.FIRE) {
				return;
			}
			// A checked option quits to the menu: currentScreen is set to 12 so that setScreen(9)
			// goes through the loading bar, and payout is cleared so no score entry follows.
			if (this.optionChecked) {
				this.screenReady = false;
				this.midlet.release();
				this.midlet.screenState = 2;
				this.midlet.clearKeys();
				this.currentScreen = 12;
				this.midlet.payout = 0;
				this.optionChecked = false;
				this.setScreen(9);
				return;
			}
			// Otherwise play resumes, and a stage is loaded only when none exists.
			this.midlet.screenState = 1;
			this.midlet.clearKeys();
			this.midlet.clearKeys();
			if (this.midlet.match == null) {
				this.midlet.loadStage();
				return;
			}
			return;
		}
		case 3: {
			// Back returns to previousScreen. Any other value resumes the game and rebuilds
			// smallFont as the dialog font (60, 215, 240 by 90) holding texts[26].
			if (keyCode == -7) {
				if (this.previousScreen == 5) {
					this.setScreen(5);
					return;
				}
				if (this.previousScreen == 9) {
					this.setScreen(9);
					return;
				}
				this.midlet.screenState = 1;
				this.midlet.clearKeys();
				if (this.midlet.match == null) {
					this.midlet.loadStage();
				}
				this.smallFont = null;
				this.smallFont = new BitmapFont(60, 215, 240, 90, 0, 0, 0, 0, 0);
				final Image fontImageSmall2 = ResourceLoader
						.loadImage("fontSmall.png");
				this.smallFont.setGlyphs(glyphCodes, smallGlyphWidths, (byte) 18,
						fontImageSmall2);
				this.smallFont.setText(this.texts[26], 0, 1, 1);
				this.smallFont.build();
				return;
			}
			// Up and down scroll one step at once and record the time and direction for render's
			// auto-repeat.
			if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
				MenuScreen.lastKeyTime = System.currentTimeMillis();
				MenuScreen.upHeld = true;
				this.smallFont.scrollUp();
				this.midlet.repaint();
				return;
			}
			if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
				MenuScreen.lastKeyTime = System.currentTimeMillis();
				MenuScreen.downHeld = true;
				this.smallFont.scrollDown();
				this.midlet.repaint();
				return;
			}
			break;
		}
		case 4: {
			// Same as the other text page, except that back always returns to the main menu.
			if (keyCode == -7) {
				this.setScreen(9);
				return;
			}
			if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
				MenuScreen.lastKeyTime = System.currentTimeMillis();
				MenuScreen.upHeld = true;
				this.smallFont.scrollUp();
				this.midlet.repaint();
				return;
			}
			if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
				MenuScreen.lastKeyTime = System.currentTimeMillis();
				MenuScreen.downHeld = true;
				this.smallFont.scrollDown();
				this.midlet.repaint();
				return;
			}
			break;
		}
		case 13: {
			if (this.currentY >= this.targetY) {
				this.targetY = 520;
				return;
			}
			break;
		}
		case 15: {
			// Any key after 2 seconds ends the title screen early.
			if (System.currentTimeMillis() - this.screenStartTime > 2000L) {
				this.setScreen(9);
				return;
			}
			break;
		}
		case 225: {
			// Up or down flips the highlighted row and exitChecked together, so row 0 means exit.
			if (keyCode == Canvas.DOWN || keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM8
					|| keyCode == Canvas.KEY_NUM2) {
				if (this.exitIndex == 0) {
					this.exitIndex = 1;
				} else {
					this.exitIndex = 0;
				}
				this.exitChecked = !this.exitChecked;
				this.midlet.repaint();
				return;
			}
			if (keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.FIRE) {
				return;
			}
			if (this.exitChecked) {
				// The game loop ends on this and destroys the MIDlet from its own thread; doing it
				// here as well let the two race in the host's list of media players.
				GameMidlet.running = false;
				return;
			}

			// Confirming the other row goes back to the main menu.
			this.setScreen(9);
			return;
		}
		case 14: {
			// Up or down flips the row and confirmChecked together. Confirming copies
			// confirmChecked into sfxEnabled, so row 0 (texts[29]) turns sound on, and the title
			// screen then starts or stops the music to match.
			if (keyCode == Canvas.DOWN || keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM8
					|| keyCode == Canvas.KEY_NUM2) {
				if (this.confirmIndex == 0) {
					this.confirmIndex = 1;
				} else {
					this.confirmIndex = 0;
				}
				this.confirmChecked = !this.confirmChecked;
				this.midlet.repaint();
				return;
			}
			if (keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.FIRE) {
				return;
			}
			this.midlet.sound.sfxEnabled = this.confirmChecked;
			this.setScreen(15);
			return;
		}
		case 241: {
			if (this.currentY >= this.targetY) {
				this.targetY = 520;
				return;
			}
			break;
		}
		case 9: {
			// Entries: 0 districts, 1 options, 2 scores, 3 version page, then either more games
			// and exit (6 items) or exit alone (5 items). Entries 0 to 3 switch after the hide
			// animation; the last entries act at once.
			this.moveSelection(keyCode);
			if (keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.FIRE) {
				return;
			}
			switch (this.selectedIndex) {
			case 0: {
				this.nextScreen = 242;
				this.beginScrollUp();
				return;
			}
			case 1: {
				this.nextScreen = 5;
				this.beginScrollUp();
				return;
			}
			case 2: {
				this.nextScreen = 6;
				this.beginScrollUp();
				return;
			}
			case 3: {
				this.nextScreen = 4;
				this.beginScrollUp();
				return;
			}
			case 4: {
				// With more games enabled, entry 4 stops the music, turns sound off and passes
				// moreGamesUrl to platformRequest; any exception is ignored.
				if (this.moreGamesEnabled) {
					try {
						this.midlet.sound.stopTrack(0);
						this.midlet.sound.sfxEnabled = false;
						this.midlet.midlet.platformRequest(this.moreGamesUrl);
					} catch (Exception e) {
						return;
					}
					return;
				}
				this.setScreen(225);
				return;
			}
			case 5: {
				if (this.moreGamesEnabled) {
					this.setScreen(225);
				}
				return;
			}
			default:
				return;
			}
		}
		case 242: {
			if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
				// The districts form two rows of rowStep (3) columns. Up and down move by a whole
				// row and undo the move if it leaves 0..5. Left and right move by one and clamp at
				// the ends.
				this.selectedDistrict -=this.rowStep;
				if (this.selectedDistrict == 8) this.selectedDistrict += this.rowStep;
				this.selectedDistrict = this.selectedDistrict < 0 ? this.selectedDistrict + this.rowStep : this.selectedDistrict;

				
				this.rowCursor -= this.rowStep;
				if (this.rowCursor == 8) this.rowCursor += this.rowStep;
				if (this.rowCursor < 0){
					this.scrollOffset -= this.rowStep;
					this.rowCursor += this.rowStep;
					this.scrollOffset = this.scrollOffset < 0 ? this.scrollOffset + this.rowStep : this.scrollOffset;
				}
			} else if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
				this.selectedDistrict +=this.rowStep;
				if (this.selectedDistrict == 8) this.selectedDistrict -=this.rowStep;
				this.selectedDistrict = this.selectedDistrict > this.districtNames.length - 1 ? this.selectedDistrict - this.rowStep : this.selectedDistrict;
				this.rowCursor += this.rowStep;
				if (this.rowCursor == 8) this.rowCursor -= this.rowStep;
				if (this.rowCursor > this.visibleRows -1){
					this.rowCursor -=this.rowStep;
					this.scrollOffset +=this.rowStep;
					this.scrollOffset = this.scrollOffset > this.districtNames.length - this.visibleRows ? this.scrollOffset - this.rowStep : this.scrollOffset;
				}
			} else if (keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				this.selectedDistrict--;
				if (this.selectedDistrict == 8) this.selectedDistrict--;
				this.selectedDistrict = this.selectedDistrict < 0 ? 0 : this.selectedDistrict;
				this.rowCursor--;
				if (this.rowCursor == 8) this.rowCursor--;
				if (this.rowCursor < 0){
					this.scrollOffset -= this.rowStep;
					this.selectedDistrict -=this.rowStep -1;
					this.selectedDistrict = this.selectedDistrict < 0 ? 0 : this.selectedDistrict;
					
					this.scrollOffset = this.scrollOffset < 0 ? 0 : this.scrollOffset;
					this.rowCursor = 0;
				}
			} else if (keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
				this.selectedDistrict++;
				if (this.selectedDistrict == 8) this.selectedDistrict++;
				this.selectedDistrict = this.selectedDistrict > this.districtNames.length - 1 ? this.districtNames.length - 1 : this.selectedDistrict;
				this.rowCursor++;
				if (this.rowCursor == 8) this.rowCursor++;
				if (this.rowCursor > this.visibleRows -1){
					this.scrollOffset +=this.rowStep;
					this.selectedDistrict +=this.rowStep -1;
					this.selectedDistrict = this.selectedDistrict > this.districtNames.length - 1 ? this.districtNames.length - 1 : this.selectedDistrict;
				
					this.scrollOffset = this.scrollOffset > this.districtNames.length - this.visibleRows ? this.districtNames.length - this.visibleRows : this.scrollOffset;
					this.rowCursor = this.visibleRows -1;
				}
			} else if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
				this.midlet.themeIndex =(byte)  this.selectedDistrict;
				this.setScreen(12);
			} else if (keyCode == -7) {
				this.backgroundImage = ResourceLoader.loadImage("menu.png");
				this.setScreen(9);
			}
			// Cursor spots of the six districts: columns at x 45, 135 and 225, rows at y 76 and 195.
			switch (this.selectedDistrict) {
			case 0: {
				this.cursorX = 45;
				this.cursorY = 76;
				break;
			}
			case 1: {
				this.cursorX = 135;
				this.cursorY = 76;
				break;
			}
			case 2: {
				this.cursorX = 225;
				this.cursorY = 76;
				break;
			}
			case 3: {
				this.cursorX = 45;
				this.cursorY = 195;
				break;
			}
			case 4: {
				this.cursorX = 135;
				this.cursorY = 195;
				break;
			}
			case 5: {
				this.cursorX = 225;
				this.cursorY = 195;
				break;
			}
			}
			return;
		}
		case 243: {
			// Up wraps from 0 to 3, and down wraps from 3 to 0 through % 4.
			if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
				--this.languageIndex;
				if (this.languageIndex < 0) {
					this.languageIndex = 3;
					return;
				}
				break;
			} else {
				if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
					this.languageIndex = (this.languageIndex + 1) % 4;
					if (this.languageIndex >= 4) {
						this.languageIndex = 3;
						return;
					}
					break;
				} else {
					// Any confirm key, both soft keys included, stores the choice, reloads texts
					// and writes savedOption to the record store before leaving.
					if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -6 || keyCode == -7) {
						this.savedOption = this.languageIndex;
						this.loadTexts();
						this.saveSettings();
						if (this.returnScreen == 5) {
							this.setScreen(15);
							return;
						}
						this.setScreen(14);
					}
					return;
				}
			}
		}
		}
	}

	/**
	 * Drops the menu images, fonts and sprite before a stage loads and runs gc twice with a 100 ms
	 * pause in between so the collector can reclaim them; tileImage is cleared only after those
	 * collections.
	 */
	private void releaseImages() {
		this.backgroundImage = null;
		this.versusImage = null;
		this.bigFont = null;
		this.smallFontSelected = null;
		this.menuSprite = null;
		final Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		ResourceLoader.sleep(100);
		runtime.gc();
		this.tileImage = null;
	}

	/**
	 * Draws items 0 to lastVisible. The selected item gets a 2-pixel line through the middle of
	 * the item image, the image itself, and the menu sprite at spriteX. yCenterOffset, (image
	 * height - 22) / 2, centers the 22-pixel big font inside the item image.
	 */
	private void drawMenuList(final Graphics graphics) {
		final int yCenterOffset = this.menuItemImages[0].getHeight() - 22
				>> 1;
		for (int i = 0; i <= this.lastVisible; ++i) {
			graphics.setClip(0, 0, 360, 520);
			if (i == this.selectedIndex) {
				graphics.setColor(16711422);
				graphics.fillRect(0,
						this.itemY[i] - yCenterOffset
								+ this.menuItemImages[0].getHeight() / 2,
						360, 2);
				graphics.drawImage(this.menuItemImages[0], 360
						- this.menuItemImages[0].getWidth() >> 1, this.itemY[i]
						- yCenterOffset, 20);
				this.menuSprite.draw(graphics, 0,
						System.currentTimeMillis(), this.spriteX, this.itemY[i]
						- yCenterOffset - 1, true);
			}
			// The options list centers each label every frame; other lists use the itemX values
			// computed in beginScrollDown.
			if (this.currentScreen == 5) {
				this.bigFont.drawCentered(graphics, 180, this.itemY[i],
						this.menuLabels[i], 0);
			} else {
				this.bigFont.draw(graphics, this.itemX[i] + 0, this.itemY[i],
						this.menuLabels[i], 0);
			}
		}
		// animFrame is reset to 0 after each step, and the post-decrement test passes only when it
		// was already negative, so one item appears or disappears every second frame. Example with
		// 5 items: the reveal grows lastVisible from 0 to 4, and the next step reaches 5, clamps
		// back to 4 and sets 239. Hiding shrinks it from 4 to -1, and the step below -1 sets 239
		// and calls setScreen(nextScreen).
		if (this.scrollState == 237) {
			if (this.animFrame-- < 0) {
				this.animFrame = 0;
				++this.lastVisible;
				if (this.lastVisible >= this.itemCount) {
					this.lastVisible = this.itemCount - 1;
					this.scrollState = 239;
				}
			}
		} else if (this.scrollState == 238 && this.animFrame-- < 0) {
			this.animFrame = 0;
			--this.lastVisible;
			if (this.lastVisible < this.firstItem - 1) {
				this.lastVisible = this.firstItem - 1;
				this.scrollState = 239;
				this.setScreen(this.nextScreen);
			}
		}
		this.midlet.repaint();
	}

	/**
	 * Lays out question texts[28] at y 173 and the two labels at y 260 and 304, with the item
	 * image behind the confirmIndex row; 18 is the small font height used to center within the
	 * image. The tail advances the same reveal and hide state as drawMenuList.
	 */
	private void drawTwoOptionMenu(final Graphics graphics) {
		final int yCenterOffset = this.menuItemImages[0].getHeight() - 18
				>> 1;
		int yPos = 173 + 87;
		this.smallFont.drawCentered(graphics, 180, 173, this.texts[28], 0);
		for (int i = 0; i < 2; ++i) {
			graphics.setClip(0, 0, 360, 520);
			if (i == this.confirmIndex) {
				graphics.setColor(16711422);
				graphics.fillRect(0,
						yPos - yCenterOffset
								+ this.menuItemImages[0].getHeight() / 2,
						360, 2);
				graphics.drawImage(this.menuItemImages[0], 360
						- this.menuItemImages[0].getWidth() >> 1, yPos
						- yCenterOffset, 20);
			}
			this.smallFont.drawCentered(graphics, 180, yPos, this.confirmLabels[i],
					0);
			yPos += 44;
		}
		if (this.scrollState == 237) {
			if (this.animFrame-- < 0) {
				this.animFrame = 0;
				++this.lastVisible;
				if (this.lastVisible >= this.itemCount) {
					this.lastVisible = this.itemCount - 1;
					this.scrollState = 239;
				}
			}
		} else if (this.scrollState == 238 && this.animFrame-- < 0) {
			this.animFrame = 0;
			--this.lastVisible;
			if (this.lastVisible < this.firstItem - 1) {
				this.lastVisible = this.firstItem - 1;
				this.scrollState = 239;
				this.setScreen(this.nextScreen);
			}
		}
		this.midlet.repaint();
	}

	/**
	 * Same layout as drawTwoOptionMenu, but with question texts[71], exitLabels and exitIndex.
	 */
	private void drawConfirmExit(final Graphics graphics) {
		final int yCenterOffset = this.menuItemImages[0].getHeight() - 18
				>> 1;
		int yPos = 173 + 87;
		this.smallFont.drawCentered(graphics, 180, 173, this.texts[71], 0);
		for (int i = 0; i < 2; ++i) {
			graphics.setClip(0, 0, 360, 520);
			if (i == this.exitIndex) {
				graphics.setColor(16711422);
				graphics.fillRect(0,
						yPos - yCenterOffset
								+ this.menuItemImages[0].getHeight() / 2,
						360, 2);
				graphics.drawImage(this.menuItemImages[0], 360
						- this.menuItemImages[0].getWidth() >> 1, yPos
						- yCenterOffset, 20);
			}
			this.smallFont.drawCentered(graphics, 180, yPos, this.exitLabels[i], 0);
			yPos += 44;
		}
		if (this.scrollState == 237) {
			if (this.animFrame-- < 0) {
				this.animFrame = 0;
				++this.lastVisible;
				if (this.lastVisible >= this.itemCount) {
					this.lastVisible = this.itemCount - 1;
					this.scrollState = 239;
				}
			}
		} else if (this.scrollState == 238 && this.animFrame-- < 0) {
			this.animFrame = 0;
			--this.lastVisible;
			if (this.lastVisible < this.firstItem - 1) {
				this.lastVisible = this.firstItem - 1;
				this.scrollState = 239;
				this.setScreen(this.nextScreen);
			}
		}
		this.midlet.repaint();
	}

	/**
	 * Starts the reveal only from state 236, so repeated calls do nothing. Items are laid out 30
	 * pixels apart from y 353 and centered in x; item 2, for example, sits at y 413.
	 */
	private void beginScrollDown() {
		if (this.scrollState != 236) {
			return;
		}
		this.lastVisible = this.firstItem;
		this.scrollState = 237;
		this.animFrame = 0;
		for (int i = 0; i < this.itemCount; ++i) {
			this.itemY[i] = 353 + 30 * i;
			this.itemX[i] = 360 - this.bigFont.width(this.menuLabels[i], 0) >> 1;
		}
	}

	/**
	 * Starts hiding only from state 239, so a choice made while the list is still revealing or
	 * already hiding is ignored; the list then empties from the bottom.
	 */
	private void beginScrollUp() {
		if (this.scrollState != 239) {
			return;
		}
		this.lastVisible = this.itemCount - 1;
		this.scrollState = 238;
		this.animFrame = 0;
	}

	/**
	 * Up and down clamp at the ends instead of wrapping; other keys leave the selection unchanged.
	 */
	private void moveSelection(final int keyCode) {
		if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
			--this.selectedIndex;
			this.selectedIndex = (this.selectedIndex < this.firstItem ? this.firstItem
					: this.selectedIndex);
			return;
		}
		if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
			++this.selectedIndex;
			this.selectedIndex = (this.selectedIndex >= this.itemCount ? (this.itemCount - 1)
					: this.selectedIndex);
		}
	}

	/**
	 * Loads what the target needs and sets currentScreen; screenReady stays false during the
	 * switch so render skips frames that would see half-built state. Target 12, and target 9 when
	 * leaving screen 12, 14 or 15, do not show at once: startLoading shows the loading bar, and
	 * updateLoading switches to nextScreen later.
	 */
	public final void setScreen(final int target) {
		this.screenReady = false;
		this.nextScreen = target;
		switch (target) {
		case 3: {
			System.out.println("asd0");
			this.smallFont = null;
			System.out.println("asd");
			final Image fontImageSmall = ResourceLoader
					.loadImage("fontSmall.png");
			System.out.println("asd2");
			// Text page layout: the text box is 324 by 286 at (18, 173) and holds texts[24].
			this.smallFont = new BitmapFont(18, 173, 324, 286, 0, 0, 0, 0, 5);
			System.out.println("asd3");
			this.smallFont.setGlyphs(glyphCodes, smallGlyphWidths, (byte) 18,
					fontImageSmall);
			this.smallFont.setText(this.texts[24], 0, 2, 1);
			this.smallFont.build();
			this.scrollState = 236;
			this.currentScreen = target;
			this.backgroundImage = ResourceLoader.loadImage("menu2.png");
			break;
		}
		case 4: {
			this.smallFont = null;
			final Image fontImageSmall = ResourceLoader
					.loadImage("fontSmall.png");
			this.smallFont = new BitmapFont(18, 173, 324, 286, 0, 0, 0, 0, 5);
			this.smallFont.setGlyphs(glyphCodes, smallGlyphWidths, (byte) 18,
					fontImageSmall);
			// Fills the placeholders in texts[23] in place, replacing the serial with an empty
			// string; after the first visit the placeholders are gone, so later replacements
			// change nothing.
			this.texts[23] = TextUtils.replace(this.texts[23], "%%VERSION%%",
					this.midlet.version);
			this.texts[23] = TextUtils.replace(this.texts[23], "%%SERIAL%%",
					"");
			this.smallFont.setText(this.texts[23], 0, 2, 1);
			this.smallFont.build();
			this.scrollState = 236;
			this.currentScreen = target;
			this.backgroundImage = ResourceLoader.loadImage("menu2.png");
			break;
		}
		case 5: {
			// Two-entry list: texts[5] and the current sound state; the reveal starts immediately.
			this.selectedIndex = 0;
			this.firstItem = 0;
			this.scrollState = 236;
			this.menuLabels = new String[this.itemCount = 2];
			this.menuLabels[0] = this.texts[5];
			this.menuLabels[1] = (this.midlet.sound.sfxEnabled ? this.texts[8] : this.texts[9]);
			this.currentScreen = target;
			this.backgroundImage = ResourceLoader.loadImage("menu.png");
			this.beginScrollDown();
			break;
		}
		case 6: {
			this.bigFont = null;
			this.bigFont = new BitmapFont(MenuScreen.glyphCodes,
					MenuScreen.bigGlyphWidths, (byte) 22,
					ResourceLoader.loadImage("fontBig.png"));
			this.smallFont = null;
			this.smallFont = new BitmapFont(MenuScreen.glyphCodes,
					MenuScreen.smallGlyphWidths, (byte) 18,
					ResourceLoader.loadImage("fontSmall.png"));
			this.smallFontSelected = null;
			this.smallFontSelected = new BitmapFont(MenuScreen.glyphCodes,
					MenuScreen.smallGlyphWidths, (byte) 18,
					ResourceLoader.loadImage("fontSmall_r.png"));
			// Ten slots, one per default name. findRank places the pending newScore, and
			// nameBuffer starts filled with strings[0].charAt(1), matching charIndex 1.
			this.scoreTable = new ScoreTable("hs",
					MenuScreen.scoreNames.length);
			this.scoreTable.getCount();
			this.listRows = 10;
			this.listOffset = 0;
			this.editIndex = this.scoreTable.findRank(this.newScore);
			for (int i = 0; i < 6; ++i) {
				MenuScreen.nameBuffer[i] = GameMidlet.strings[0].charAt(1);
			}
			this.cursorPos = 0;
			this.scrollState = 236;
			this.currentScreen = target;
			this.backgroundImage = ResourceLoader.loadImage("menu2.png");
			break;
		}
		case 12: {
			this.startLoading();
			break;
		}
		case 9: {
			// From the stage (12), the sound prompt or the title, the menu is built by the loading
			// sequence; otherwise it is built at once. Both paths then load the fonts and the menu
			// background.
			if (this.currentScreen == 12 || this.currentScreen == 14
					|| this.currentScreen == 15) {
				this.startLoading();
			} else {
				this.initMainMenu();
				this.currentScreen = 9;
			}
			this.bigFont = new BitmapFont(MenuScreen.glyphCodes,
					MenuScreen.bigGlyphWidths, (byte) 22,
					ResourceLoader.loadImage("fontBig.png"));
			this.smallFont = new BitmapFont(MenuScreen.glyphCodes,
					MenuScreen.smallGlyphWidths, (byte) 18,
					ResourceLoader.loadImage("fontSmall.png"));
			this.backgroundImage = ResourceLoader.loadImage("menu.png");
			break;
		}
		case 13: {
			ResourceLoader.loadImage("b.png");
			this.backgroundImage = ResourceLoader.loadImage("0.png");
			// centerX and targetY center the image on the 360 by 520 screen, and screenStartTime
			// starts render's 3-second timer.
			this.centerX = 360 - this.backgroundImage.getWidth() >> 1;
			this.targetY = 520 - this.backgroundImage.getHeight() >> 1;
			this.currentY = this.targetY;
			this.screenStartTime = System.currentTimeMillis();
			this.currentScreen = 13;
			break;
		}
		case 15: {
			// Starts the 4-second title timer and starts or stops track 0 according to sfxEnabled.
			this.backgroundImage = ResourceLoader.loadImage("t.png");
			this.centerX = 360 - this.backgroundImage.getWidth() >> 1;
			this.currentY = 520 - this.backgroundImage.getHeight() >> 1;
			this.screenStartTime = System.currentTimeMillis();
			if (this.midlet.sound.sfxEnabled) {
				this.midlet.sound.playTrack(0, this.midlet.sound.loopCount);
			} else {
				this.midlet.sound.stopTrack(0);
			}
			this.currentScreen = 15;
			break;
		}
		case 14: {
			this.smallFont = null;
			final Image widths = ResourceLoader.loadImage("fontSmall.png");
			(this.menuItemImages = new Image[1])[0] = ResourceLoader
					.loadImage("menuitem1.png");
			// Dialog-sized font. The labels texts[29] and texts[30] are positioned with the first
			// at x 60 and the second right-aligned to x 300, both at y 305.
			this.smallFont = new BitmapFont(60, 215, 240, 90, 0, 0, 0, 0, 0);
			this.smallFont.setGlyphs(MenuScreen.glyphCodes,
					MenuScreen.smallGlyphWidths, (byte) 18, widths);
			this.smallFont.build();
			this.smallFont.setText(this.texts[28], 0, 1, 1);
			this.smallFontSelected = null;
			this.smallFontSelected = new BitmapFont(
					MenuScreen.glyphCodes, MenuScreen.smallGlyphWidths, (byte) 18,
					ResourceLoader.loadImage("fontSmall_r.png"));
			this.currentScreen = target;
			this.secondLabelY = (this.firstLabelY = 305);
			this.firstLabelX = 60;
			this.secondLabelX = 300 - this.smallFontSelected.width(this.texts[30]);
			this.currentScreen = target;
			this.backgroundImage = ResourceLoader.loadImage("menu2.png");
			this.confirmLabels = new String[] { this.texts[29], this.texts[30] };
			break;
		}
		case 225: {

			this.smallFont = null;
			final Image widths = ResourceLoader.loadImage("fontSmall.png");
			(this.menuItemImages = new Image[1])[0] = ResourceLoader
					.loadImage("menuitem1.png");
			// Same setup as the sound prompt, but the two labels go into exitLabels.
			this.smallFont = new BitmapFont(60, 215, 240, 90, 0, 0, 0, 0, 0);
			this.smallFont.setGlyphs(MenuScreen.glyphCodes,
					MenuScreen.smallGlyphWidths, (byte) 18, widths);
			this.smallFont.build();
			this.smallFont.setText(this.texts[28], 0, 1, 1);
			this.smallFontSelected = null;
			this.smallFontSelected = new BitmapFont(
					MenuScreen.glyphCodes, MenuScreen.smallGlyphWidths, (byte) 18,
					ResourceLoader.loadImage("fontSmall_r.png"));
			this.currentScreen = target;
			this.secondLabelY = (this.firstLabelY = 305);
			this.firstLabelX = 60;
			this.secondLabelX = 300 - this.smallFontSelected.width(this.texts[30]);
			this.currentScreen = target;
			this.exitLabels = new String[] { this.texts[29], this.texts[30] };
			this.backgroundImage = ResourceLoader.loadImage("menu2.png");

			break;

		}
		case 241: {
			this.backgroundImage = ResourceLoader.loadImage("t.png");
			this.centerX = 360 - this.backgroundImage.getWidth() >> 1;
			this.targetY = 520 - this.backgroundImage.getHeight() >> 1;
			this.currentY = this.targetY;
			this.screenStartTime = System.currentTimeMillis();
			this.currentScreen = 241;
			break;
		}
		
		case 242: { // BARRIOS
			
			// When sound is on, everything is stopped and track 7 plays. The selection and scroll
			// reset to district 0 with rowStep 3, and the district images and arrow sprite are
			// loaded.
			if (this.midlet.sound.sfxEnabled){
				this.midlet.sound.stopAll();
				this.midlet.sound.playTrack(7, this.midlet.sound.loopCount);
			}
			
			this.selectedDistrict = 0;
			this.scrollOffset = 0;
			this.rowCursor = 0;
			this.rowStep = 3;
			this.blinkCounter = 0;
			this.versusImage = ResourceLoader.loadImage("vs.png");
			this.tileImageAlt = ResourceLoader.loadImage("b_ronal.png");
			this.tileSheet = ResourceLoader.loadImage("f.png");
			this.tileImage = ResourceLoader.loadImage("tile.png");
			this.arrowSprite = new SpriteAnimation(this.midlet.assets.openResource("flecha.lqa"));
			this.scrollState = 236;
			this.currentScreen = target;
			this.backgroundImage = ResourceLoader.loadImage("barrios.png");
			break;
		}
		
		case 243: {
			(this.menuItemImages = new Image[1])[0] = ResourceLoader
					.loadImage("menuitem1.png");
			final Image imgSmall = ResourceLoader.loadImage("fontSmall.png");
			// Font box of 240 by 44 at (60, 50) holding the prompt for the current languageIndex.
			this.smallFont = new BitmapFont(60, 50, 240, 44, 0, 0, 0, 0, 0);
			this.smallFont.setGlyphs(MenuScreen.glyphCodes, MenuScreen.smallGlyphWidths, (byte) 18, imgSmall);
			this.smallFont.setText(MenuScreen.languagePrompts[this.languageIndex], 0, 1, 1);
			this.currentScreen = 243;
			break;
		}
		}
		// Runs for every target, including codes with no case, which leave currentScreen
		// unchanged.
		this.screenReady = true;
	}

	/**
	 * Shows the loading bar from 0; nextScreen, already set by setScreen, decides what
	 * updateLoading prepares.
	 */
	private void startLoading() {
		this.loadProgress = 0;
		this.midlet.screenState = 2;
		this.midlet.clearKeys();
		this.currentScreen = 11;
	}

	/**
	 * No cap is applied; updateLoading relies on the value passing 120 to finish.
	 */
	public final void addProgress(final int amount) {
		this.loadProgress += amount;
	}

	/**
	 * Runs once per loading-bar frame and sleeps 10 ms each time. For the menu: at 0 it loads the
	 * title image, tile and sprite (to 20), at 20 the item image (to 40), at 40 the big font (to
	 * 60), then 80, then 90, and at 90 it builds the main menu (to 100). After that the value
	 * climbs 10 per frame to 130, and the next call switches to screen 9.
	 */
	private void updateLoading() {
		// Once past 120 the switch happens; returning to the menu with a payout above 0 moves that
		// payout into newScore and opens score entry.
		if (this.loadProgress > 120) {
			this.backgroundImage = ResourceLoader.loadImage("menu.png");
			this.currentScreen = this.nextScreen;
			switch (this.nextScreen) {
			case 12: {
				this.midlet.screenState = 1;
				this.midlet.clearKeys();
				break;
			}
			default: {
				this.midlet.screenState = 2;
				this.midlet.clearKeys();
				if (this.midlet.payout > 0) {
					this.newScore = this.midlet.payout;
					this.midlet.payout = 0;
					this.selectionActive = true;
					this.setScreen(6);
				}
				break;
			}
			}
		}
		ResourceLoader.sleep(10);
		// From 100 on, only the counter moves, 10 per frame, until it passes 120.
		if (this.loadProgress >= 100) {
			this.addProgress(10);
		} else {
			switch (this.nextScreen) {
			case 9: {
				if (this.loadProgress < 10) {
					this.backgroundImage = ResourceLoader.loadImage("t.png");
					this.tileImage = ResourceLoader.loadImage("tile.png");
					this.menuSprite = new SpriteAnimation(
							this.midlet.assets.openResource("menu.lqa"));
					this.addProgress(20);
				} else if (this.loadProgress == 20) {
					(this.menuItemImages = new Image[1])[0] = ResourceLoader
							.loadImage("menuitem1.png");
					this.spriteX = 180;
					this.addProgress(20);
				} else if (this.loadProgress == 40) {
					this.bigFont = new BitmapFont(MenuScreen.glyphCodes,
							MenuScreen.bigGlyphWidths, (byte) 22,
							ResourceLoader.loadImage("fontBig.png"));
					this.addProgress(20);
				} else if (this.loadProgress == 60) {
					this.addProgress(20);
				} else if (this.loadProgress == 80) {
					this.addProgress(10);
				} else if (this.loadProgress == 90) {
					this.initMainMenu();
					this.addProgress(10);
				}
				break;
			}
			case 12: {
				// The first step stops the music, frees menu resources, builds the dialog fonts
				// (texts[26]) and labels, and sets progress to 10. From then until 100, each frame
				// stops track 7 and calls loadStage, and this method adds no progress in that
				// range.
				if (this.loadProgress < 10) {
					this.midlet.sound.stopTrack(0);
					this.releaseImages();
					this.smallFont = null;
					this.smallFont = new BitmapFont(60, 215, 240, 90, 0, 0, 0, 0,
							0);
					final Image widths = ResourceLoader
							.loadImage("fontSmall.png");
					this.smallFont.setGlyphs(MenuScreen.glyphCodes,
							MenuScreen.smallGlyphWidths, (byte) 18, widths);
					this.smallFont.setText(this.texts[26], 0, 1, 1);
					this.smallFont.build();
					this.smallFontSelected = null;
					this.smallFontSelected = new BitmapFont(
							MenuScreen.glyphCodes, MenuScreen.smallGlyphWidths, (byte) 18,
							ResourceLoader.loadImage("fontSmall_r.png"));
					this.secondLabelY = (this.firstLabelY = 305);
					this.firstLabelX = 60;
					this.secondLabelX = 300 - this.smallFontSelected
							.width(this.texts[30]);
					this.addProgress(10);
				} else {
					this.midlet.sound.stopTrack(7);
					this.midlet.loadStage();
				}
				break;
			}
			}
		}
	}

	/**
	 * Builds 5 or 6 labels depending on moreGamesEnabled. scrollState is set to 236 just before
	 * beginScrollDown so the reveal always restarts; then the global volume is applied and track 0
	 * starts.
	 */
	private void initMainMenu() {
		this.selectedIndex = 0;
		this.firstItem = 0;
		this.itemCount = (this.moreGamesEnabled ? 6 : 5);
		this.scrollState = 236;
		this.menuLabels = new String[this.itemCount];
		this.menuLabels[0] = this.texts[1];
		this.menuLabels[1] = this.texts[4];
		this.menuLabels[2] = this.texts[3];
		this.menuLabels[3] = this.texts[6];
		if (this.moreGamesEnabled) {
			this.menuLabels[4] = this.texts[72];
			this.menuLabels[5] = this.texts[7];
		} else {
			this.menuLabels[4] = this.texts[7];
		}
		ResourceLoader.sleep(100);
		this.beginScrollDown();
		Config.setGlobalVolume(Config.volume);
		this.midlet.sound.playTrack(0, this.midlet.sound.loopCount);
	}

	/**
	 * Fills a panel 8 pixels larger than the box on each side (24 taller in all), draws
	 * smallFont's text and both labels, and blinks the chosen label in the selected font.
	 * blinkCounter runs from 4 down to -1 and flips on the following call, so the highlight
	 * toggles every sixth call. optionChecked true highlights texts[29]; otherwise texts[30] is
	 * highlighted.
	 */
	public final void drawDialog(final Graphics graphics, final int x,
			final int y, final int width, final int height) {
		graphics.setClip(0, 0, 360, 520);
		graphics.setColor(4679792);
		graphics.fillRoundRect(x - 8, y - 8, width + 16, height + 24, 20, 20);
		graphics.setColor(16777215);
		graphics.drawRoundRect(x - 8, y - 8, width + 16, height + 24, 20, 20);
		this.smallFont.drawAll(graphics);
		this.smallFont.draw(graphics, this.firstLabelX, this.firstLabelY
				- MenuScreen.lineHeight / 2, this.texts[29], 0);
		this.smallFont.draw(graphics, this.secondLabelX, this.secondLabelY
				- MenuScreen.lineHeight / 2, this.texts[30], 0);
		if (this.blinkCounter-- < 0) {
			this.blinkCounter = 4;
			this.blinkOn = !this.blinkOn;
		}
		if (this.optionChecked) {
			if (this.blinkOn) {
				this.smallFontSelected.draw(graphics, this.firstLabelX,
						this.firstLabelY - MenuScreen.lineHeight / 2,
						this.texts[29], 0);
			}
		} else if (this.blinkOn) {
			this.smallFontSelected.draw(graphics, this.secondLabelX,
					this.secondLabelY - MenuScreen.lineHeight / 2,
					this.texts[30], 0);
		}
	}

	/**
	 * Builds the same dialog font, selected font and label positions as the stage-loading step,
	 * but with texts[25] as the message.
	 */
	public final void initScoreEntry() {
		this.smallFont = null;
		final Image widths = ResourceLoader.loadImage("fontSmall.png");
		this.smallFont = new BitmapFont(60, 215, 240, 90, 0, 0, 0, 0, 0);
		this.smallFont.setGlyphs(MenuScreen.glyphCodes,
				MenuScreen.smallGlyphWidths, (byte) 18, widths);
		this.smallFont.build();
		this.smallFont.setText(this.texts[25], 0, 1, 1);
		this.smallFontSelected = null;
		this.smallFontSelected = new BitmapFont(MenuScreen.glyphCodes,
				MenuScreen.smallGlyphWidths, (byte) 18,
				ResourceLoader.loadImage("fontSmall_r.png"));
		this.secondLabelY = (this.firstLabelY = 305);
		this.firstLabelX = 60;
		this.secondLabelX = 300 - this.smallFontSelected.width(this.texts[30]);
	}
	
	/**
	 * The sheet is a grid of 33 by 26 cells with width / 33 cells per row; index maps to column
	 * index % columns and row index / columns. Example: a 99-pixel-wide sheet has 3 columns, so
	 * index 4 is column 1, row 1, at offset (33, 26). Clipping to one cell and drawing the whole
	 * sheet shifted by that offset shows only that cell at (x, y).
	 */
	public final void drawTile(final Graphics g, final int x, final int y,
			final int index) {
			final int imgX = (index % (this.tileSheet.getWidth() / 33)) * 33;
			final int imgY = (index / (this.tileSheet.getWidth() / 33)) * 26;
			g.setClip(x, y, 33, 26);
			g.drawImage(this.tileSheet, x - imgX, y - imgY, 20);
	}
	
	/**
	 * Same cell arithmetic as drawTile, but the grid size comes from tileSheet's width while
	 * tileImageAlt is the image drawn.
	 */
	public final void drawTileAlt(final Graphics g, final int x, final int y,
			final int index) {

			final int imgX = (index % (this.tileSheet.getWidth() / 33)) * 33;
			final int imgY = (index / (this.tileSheet.getWidth() / 33)) * 26;
			g.setClip(x, y, 33, 26);
			g.drawImage(this.tileImageAlt, x - imgX, y - imgY, 20);
	}
	/**
	 * District names come from texts 40 to 45 and their team names from texts 46 to 51.
	 */
	private void loadDistrictNames() {
		int i = 40;
		byte j = 0;
		while (j < 6) {
			MenuScreen.districtNames[j] = this.texts[i];
			MenuScreen.teamNames[j] = this.texts[i + 6];
			++j;
			++i;
		}
	}

	/**
	 * District titles come from texts 65 to 70.
	 */
	private void loadTitles() {
		int i = 65;
		byte j = 0;
		while (j < 6) {
			MenuScreen.districtTitles[j] = this.texts[i];
			++j;
			++i;
		}
	}

	/**
	 * Fills only while slot 0 is empty, so the names come from the first texts loaded and later
	 * constructions keep them; ScoreTable.defaultNames then refers to this same array.
	 */
	private void loadScoreNames() {
		if (MenuScreen.scoreNames == null) {
			return;
		}
		if (MenuScreen.scoreNames[0] == null) {
			int j = 52;
			byte i = 0;
			while (i < 10) {
				MenuScreen.scoreNames[i] = this.texts[j];
				ScoreTable.defaultNames = MenuScreen.scoreNames;
				++i;
				++j;
			}
		}
	}

	/**
	 * Reads the application property; a value longer than 5 characters enables the extra menu
	 * entry. Anything else, including an exception, disables the entry and clears the URL.
	 */
	private void checkMoreGames() {
		try {
			this.moreGamesUrl = this.midlet.midlet
					.getAppProperty("URL_ECAP_GMG");
			if (this.moreGamesUrl != null && this.moreGamesUrl.length() > 5) {
				this.moreGamesEnabled = true;
				System.out.println("MoreGames Enabled -> '"
						+ this.moreGamesUrl + "'");
			} else {
				System.out.println("MoreGames DISABLED");
				this.moreGamesUrl = null;
				this.moreGamesEnabled = false;
			}
		} catch (Exception e) {
			System.out.println("MoreGames DISABLED");
			this.moreGamesUrl = null;
			this.moreGamesEnabled = false;
		}
	}
}
