/*
 * Draws a scrolling football pitch: a tiled grass buffer, line markings, goals, banners, stand
 * strips and player sprites, all placed in world pixels and shifted by the scroll. setupBuffer and
 * setImages must run before paint, and loadPositions before the goal and player drawing; setScroll
 * moves the view. Goals, players and the bottom strip come from separate public calls outside
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Pitch
{
	// Font metric tables; built but not used by this class.
	static
	{
		int[] alphabetCodes =
		{
			'A', 'B', 'C', 'Ç', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'À', 'Á', 'É',
			'Í', 'Ó', 'Ú', 'Â', 'Ê', 'Ô', 'Õ', 'Ã', 'Ü', '1',
			'2', '3', '4', '5', '6', '7', '8', '9', '0', ',',
			'.', ':', '-', ';', '!', '?', '/', '&', '@', '(',
			')', '%', (char)209/*Ñ:00d1*/, (char)223/*ß:00df*/, '\'', '¿', ' '
		};
		int[] alphabetCharWidths =
		{
			7, 7, 7, 7, 7, 7, 7, 7, 7, 3, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7,
			3, 7, 7, 7, 7, 7, 7, 7, 7, 3, 6, 6, 6, 6, 6, 5, 6, 6, 6, 4, 3, 3, 5, 4, 3, 7, 7, 8, 10, 4,
			4, 7, 7, 7, 3, 7, 7
		};
		int[] alphabetCharWidthsK7F =
		{
			7, 7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 10, 7, 7, 7, 7, 7, 7, 8, 7, 7, 10, 7, 7, 7, 7, 7, 7,
			5, 7, 7, 7, 7, 7, 7, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5, 4, 4, 6, 5, 4, 7, 6, 8, 10, 6,
			6, 7, 7, 7, 3, 7, 7
		};
		int[] numberCodes =
		{
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', ' '
		};
		int[] numberCharWidths = { 7, 4, 7, 7, 8, 7, 7, 7, 7, 7, 3, 7 };
		int[] numberCharWidthsK7F =
		{
			11, 7, 11, 11, 11, 11, 11, 11, 11, 10, 4, 3
		};
		short[] repTimes = { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
	}

	private Image edgeImage;
	private Image scrollBuffer;
	private Graphics bufferGraphics;
	private byte[] animIndices;
	private boolean fadeActive;
	private int fadeTimer;
	private int tileWidth;
	private int tileHeight;
	private int columns;
	private int rows;
	private int viewWidth;
	private int viewHeight;
	private int stride;
	private int startOffset;
	private int scrollX;
	private int scrollY;
	private int offsetY;
	private int offsetX;
	public Image postImage;
	public Image bannerImage;
	public Image topCenterImage;
	public Image cornerImage;
	public Image edgeStripImage;
	private int[] postXs;
	private int[] postYs;
	private int postWidth;
	private int postHeight;
	public SpriteAnimation sprites = null;
	public int[] playerXs = null;
	public int[] playerYs = null;
	private int[] bannerXs;
	private int[] bannerYs;
	private int bannerWidth;
	private int bannerHalfHeight;

	public Pitch(int tileWidth, int tileHeight, int columns, int rows)
	{
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.columns = columns;
		// The view gets two more rows than asked but no extra columns; rows 10 and tileHeight 24
		// give 12 rows and a viewHeight of 288.
		this.rows = rows + 2;
		viewWidth = this.columns * this.tileWidth;
		viewHeight = this.rows * this.tileHeight;
	}

	public final void setupBuffer(Image textureImage, int scrollX, int scrollY,
		int unused1, int unused2, int stride, int startOffset)
	{
		scrollBuffer = Image.createImage(viewWidth, viewHeight);
		bufferGraphics = scrollBuffer.getGraphics();
		for (int col = 0; col < columns; col++)
		{
			for (int row = 0; row < rows; row++)
			{
				bufferGraphics.setClip(0, 0, viewWidth, viewHeight);
				bufferGraphics.drawImage(textureImage, col * tileWidth,
					row * tileHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
		offsetY = -tileHeight;
		offsetX = -tileWidth;
		this.stride = stride;
		this.startOffset = startOffset;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	public final void setScroll(int scrollX, int scrollY)
	{
		// Only the remainder within one tile moves the buffer, since every tile holds the same
		// texture; scrollX 50 with tileWidth 16 gives offsetX -2. The full scroll values are kept
		// for the world-to-screen sums in the draw methods.
		offsetY = -(scrollY % tileHeight);
		offsetX = -(scrollX % tileWidth);
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	public final void setImages(Image edgeImage, Image[] fontA, Image[] fontB, Image[] overlayFont)
	{
		this.edgeImage = edgeImage;
		// animIndices must exist before advanceAnimation writes into it and starts the fade
		// countdown.
		animIndices = new byte[7];
		animIndices[0] = (byte)0;
		advanceAnimation();
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, viewWidth, viewHeight);
		g.drawImage(scrollBuffer, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
		drawFieldLines(g);
		drawTopStrip(g);
		drawCrowd(g);
	}

	public final void releaseImages()
	{
		edgeImage = null;
		scrollBuffer = null;
		cornerImage = null;
		postImage = null;
		edgeStripImage = null;
	}

	public final void loadPositions()
	{
		// postImage and bannerImage must be set before this call, because their sizes place the
		// goals and banners.
		postWidth = postImage.getWidth();
		postHeight = postImage.getHeight();
		bannerWidth = bannerImage.getWidth();
		bannerHalfHeight = bannerImage.getHeight() / 2;
		postXs = new int[4];
		postYs = new int[4];
		// Post pairs at x 173 and 457 are both centred on x 315, the pitch's middle, at the top (y
		// 36) and the bottom (y 780).
		postXs[0] = 173;
		postYs[0] = 36;
		postXs[1] = 457;
		postYs[1] = 36;
		postXs[2] = 173;
		postYs[2] = 780;
		postXs[3] = 457;
		postYs[3] = 780;
		bannerXs = new int[2];
		bannerYs = new int[2];
		bannerXs[0] = 255 - bannerWidth;
		// Banners are centred in a 24-pixel band by the goal line; with bannerHalfHeight 10, (24 -
		// 10) / 2 = 7, so bannerYs[0] is 41.
		bannerYs[0] = 48 - ((24 - bannerHalfHeight) / 2);
		bannerXs[1] = 377;
		bannerYs[1] = 768 + ((24 - bannerHalfHeight) / 2) + bannerHalfHeight;
		playerXs = new int[] { 65, 225, 470, 180, 315, 555, 545, 105 };
		playerYs = new int[] { 73, 328, 138, 228, 588, 728, 428, 423 };
	}

	public final void drawTopGoals(Graphics g)
	{
		for (int i = 0; i < 2; i++)
		{
			// postXs and postYs give the post's bottom centre, so half the width and the full
			// height are subtracted before scrolling.
			int x = postXs[i] - (postWidth >> 1) - scrollX;
			int y = postYs[i] - postHeight - scrollY;
			g.setClip(x, y, postWidth, postHeight);
			g.drawImage(postImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < 1; i++)
		{
			int x = bannerXs[0] - scrollX;
			int y = bannerYs[0] - bannerHalfHeight - scrollY;
			// A clip one half-image tall shows only the banner image's upper half.
			g.setClip(x, y, bannerWidth, bannerHalfHeight);
			g.drawImage(bannerImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawBottomGoals(Graphics g)
	{
		for (int i = 2; i < 4; i++)
		{
			int x = postXs[i] - (postWidth >> 1) - scrollX;
			int y = postYs[i] - postHeight - scrollY;
			g.setClip(x, y, postWidth, postHeight);
			g.drawImage(postImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 1; i < 2; i++)
		{
			int x = bannerXs[1] - scrollX;
			int y = bannerYs[1] - bannerHalfHeight - scrollY;
			g.setClip(x, y, bannerWidth, bannerHalfHeight);
			// Drawing the image half a height above the clip shows only its lower half, so the
			// bottom banner uses the other half of the same image.
			g.drawImage(bannerImage, x, y - bannerHalfHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawPlayers(Graphics g)
	{
		for (int i = 0; i < playerXs.length; i++)
		{
			// The clock is read once for each player, so players drawn in one pass can get
			// slightly different times.
			sprites.draw(g, i, System.currentTimeMillis(),
				playerXs[i] - scrollX, playerYs[i] - scrollY, false);
		}
	}

	private void drawFieldLines(Graphics g)
	{
		// Markings use a fixed 320x240 clip; the outer line runs from (45,48) to (585,768), and
		// the halfway line at y 408 is its midpoint.
		g.setClip(0, 0, 320, 240);
		g.setColor(0xD8D8D8);
		g.drawRect(45 - scrollX, 48 - scrollY, 540, 720);
		g.drawRect(183 - scrollX, 48 - scrollY, 264, 111);
		g.drawRect(255 - scrollX, 48 - scrollY, 120, 39);
		// Arc angles are degrees counter-clockwise from three o'clock; this penalty arc is centred
		// on the spot at (315,120) with radius 60.
		g.drawArc(255 - scrollX, 60 - scrollY, 120, 120, 0xDF, 0x60);
		g.fillArc(313 - scrollX, 118 - scrollY, 4, 4, 0, 360);
		g.drawRect(183 - scrollX, 657 - scrollY, 264, 111);
		g.drawRect(255 - scrollX, 729 - scrollY, 120, 39);
		g.drawArc(255 - scrollX, 636 - scrollY, 120, 120, 0x28, 0x64);
		g.fillArc(313 - scrollX, 694 - scrollY, 4, 4, 0, 360);
		g.drawLine(45 - scrollX, 408 - scrollY, 585 - scrollX, 408 - scrollY);
		g.drawArc(255 - scrollX, 348 - scrollY, 120, 120, 0, 360);
		g.fillArc(313 - scrollX, 406 - scrollY, 4, 4, 0, 360);
		// Corner arcs have radius 10 and are centred on the pitch corners; a box of size 20 at
		// (575,758) centres on (585,768).
		g.drawArc(575 - scrollX, 758 - scrollY, 20, 20, 0x5A, 0x5A);
		g.drawArc(35 - scrollX, 758 - scrollY, 20, 20, 0, 0x5A);
		g.drawArc(575 - scrollX, 38 - scrollY, 20, 20, 0xB4, 0x5A);
		g.drawArc(35 - scrollX, 38 - scrollY, 20, 20, 0x10E, 0x5A);
	}

	private void drawCrowd(Graphics g)
	{
		// The top stand is drawn only while scrollY is under 24 and the bottom one only above 552;
		// in between, neither is drawn.
		if (scrollY < 24)
		{
			for (int col = 0; col < 320; col++)
			{
				int dstX = 45 * col;
				g.drawImage(edgeStripImage, dstX - scrollX, 0 - scrollY,
					Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(topCenterImage, 315 - scrollX, 0 - scrollY,
				Graphics.TOP | Graphics.HCENTER);
			g.drawImage(cornerImage, 160 - scrollX, 0 - scrollY, Graphics.LEFT | Graphics.TOP);
			g.drawImage(cornerImage, 960 - scrollX, 5 - scrollY, Graphics.LEFT | Graphics.TOP);
		}
		else if (scrollY > 552)
		{
			// The bottom strip sits at world y 792: for scrollY 600, dstY is 48 and the strip
			// lands at screen y 192.
			int dstY = scrollY - 552;
			for (int col = 0; col < 320; col++)
			{
				int dstX = 45 * col;
				g.drawImage(edgeStripImage, dstX - scrollX, 240 - dstY,
					Graphics.LEFT | Graphics.TOP);
			}
		}
		// The countdown set by advanceAnimation drops once per paint: from 5 it reaches -1 and
		// clears fadeActive on the sixth paint.
		if (fadeActive)
		{
			fadeTimer--;
			if (fadeTimer < 0)
			{
				fadeActive = false;
			}
		}
	}

	public final void advanceAnimation()
	{
		// Index 0 wraps back to 0 on every call, so each entry i becomes i - 1, except entries 0
		// and 1, which get 0.
		animIndices[0]++;
		animIndices[0] = animIndices[0] >= 1 ? (byte)0 : animIndices[0];
		for (int i = 0; i < 7; i++)
		{
			int v = animIndices[0] + i;
			v = v >= 1 ? v - 1 : v;
			animIndices[i] = (byte)v;
		}
		fadeActive = true;
		fadeTimer = 5;
	}

	public final void drawBottomStrip(Graphics g)
	{
		g.setClip(0, 0, 320, 240);
		// The edge image is drawn twice, 84 pixels apart, centred on x 273 and 357 with its top on
		// world y 767.
		g.drawImage(edgeImage, 273 - scrollX, 767 - scrollY, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, 320, 240);
		g.drawImage(edgeImage, 273 - scrollX + 84, 767 - scrollY, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawTopStrip(Graphics g)
	{
		g.setClip(0, 0, 320, 240);
		g.drawImage(edgeImage, 273 - scrollX, 48 - scrollY, Graphics.BOTTOM | Graphics.HCENTER);
		g.setClip(0, 0, 320, 240);
		g.drawImage(edgeImage, 273 - scrollX + 84, 48 - scrollY, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
