import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a full-screen canvas that draws into bgImage and shows it in paint. Timer expiries and
 * key presses both reach game code through the run loop, one at a time.
 */
public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants {
	final protected int screenWidth = getWidth();
	final protected int screenHeight = getHeight();
	protected Font defaultFont = Font.getDefaultFont();
	
	private Class resourceClass;
	
	//graphics params
	private Image bgImage = Image.createImage(screenWidth, screenHeight);
	private Image backBuffer = Image.createImage(screenWidth, screenHeight);
	private Graphics graphics = bgImage.getGraphics();
	private Graphics backGraphics = backBuffer.getGraphics();

	private int currentKey = 0;
	private int alpha = 0;
	private int fgColor = 0;
	private int bgColor = 0;
	

	private long[] timerLastTime = new long[3];
	private int[] counters = new int[3];
	private int[] slotIds = new int[3];
	private int[] slotValues = new int[3];

	
	
	/** Resources */
	private int choice = 0;
	private int loadedCount = 0;
	
	private Image brandImage = null;
	private Image digitImage = null;
	private Image progressFrame = null;
	private Image progressFill = null;
	private Image bonusImage = null;
	
	int counter = 0;
	byte[] header = new byte[5];
	byte[] buffer = new byte[1090];

	

	
    private int queueTail = 0;
    private int queueHead = 0;
	private int[] comboScores = new int[20];

	private boolean ioState = false;
	private Exception lastException = null;	
	Runtime runtime = Runtime.getRuntime();
	
	int frameLimit = 60;
	
	private int lastKeyCode = 0;
	private int touchY = 0;
	private int dragStartX = 0;
	private int dragStartY = 0;
	private int scrollY = 0;
   
	
	/* DIRECT GRAPHICS */
	DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
	InputStream dataStream = null;

	boolean keyHandled = false;
	
	/** Resources */
	MenuEntry[] arrowSprites2 = new MenuEntry[2];
	MenuEntry[] buttonSprites2 = new MenuEntry[7];
	MenuEntry[] enemySprites = new MenuEntry[9];
	MenuEntry[] buttonSprites3 = new MenuEntry[19];
	MenuEntry[] cursorSprites = new MenuEntry[2];
	MenuEntry[] noteSprites = new MenuEntry[3];
	MenuEntry[] tileSprites = new MenuEntry[225];
	MenuEntry[] charHiddenSprites = new MenuEntry[45];
	MenuEntry[] cells = new MenuEntry[31];
	MenuEntry[] buttonSprites4 = new MenuEntry[17];
	MenuEntry[] boardSprites = new MenuEntry[12];
	MenuEntry[] cloudSprites = new MenuEntry[5];
	MenuEntry[] markerIconSprites = new MenuEntry[17];
	MenuEntry[] badgeSprites = new MenuEntry[9];
	MenuEntry[] coinSprites = new MenuEntry[6];
	MenuEntry[] bossSprites = new MenuEntry[1];
	MenuEntry[] bonusSprites = new MenuEntry[21];
	MenuEntry[] iconSprites = new MenuEntry[15];
	MenuEntry[] arkanoidSprites = new MenuEntry[9];
	MenuEntry[] boomSprites = new MenuEntry[7];
	MenuEntry[] brickBgSprites = new MenuEntry[4];
	MenuEntry[] brickSprites = new MenuEntry[8];
	MenuEntry[] brkItemSprites = new MenuEntry[7];
	MenuEntry[] brkShineSprites = new MenuEntry[5];
	MenuEntry[] arrowSprites = new MenuEntry[3];
	MenuEntry[] borderSprites = new MenuEntry[16];
	MenuEntry[] buttonSprites = new MenuEntry[2];
	MenuEntry[] frameSprites = new MenuEntry[3];
	MenuEntry[] pongSprites = new MenuEntry[6];
	MenuEntry[] headerSprites = new MenuEntry[4];
	MenuEntry[] dustSprites = new MenuEntry[7];
	MenuEntry[] pauseSprites = new MenuEntry[1];
	MenuEntry[] cardSprites = new MenuEntry[17];
	
	
	
	public void readBytes(byte[] bytes, int numBytes, InputStream is) {
		try {
			for (int i = 0; i < numBytes; i++) {
				bytes[i] = (byte) (0xff & is.read());
			}
		} catch (Exception e) {
		}
	}

	public void readIntMatrix(int[][] b, int numInts, InputStream is) {
		try {
			for (int i = 0; i < b.length; i++) {
				for (int k = 0; k < numInts; k++) {
					// Each int is read big-endian. For example, bytes 00 00 01 02 give 258. At end
					// of stream each byte reads as 0xFF, and any exception stops the fill, leaving
					// the remaining entries unchanged.
					b[i][k] = (0xff & is.read()) << 24 | (0xff & is.read()) << 16 | (0xff & is.read()) << 8 | 0xff & is.read();
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void readInts(int[] ints, int numInts, InputStream is) {
		try {
			for (int i = 0; i < numInts; i++) {
				ints[i] = (0xff & is.read()) << 24 | (0xff & is.read()) << 16 | (0xff & is.read()) << 8 | 0xff & is.read();
			}
		} catch (Exception e) {
		}
	}
	
	public void tick() {	
	}
	

	protected MenuEntry loadSprites(String filename, byte[] data, MenuEntry[] sprites, int startIndex, int numSprites) {
		MenuEntry sprite = null;
		try {
			InputStream fs = getClass().getResourceAsStream(filename);
			int i = numSprites, count = startIndex;
			while (i > 0) {				
				if (sprites[count] == null) {
					sprites[count] = new MenuEntry();
				}
				// Each record is a five-character ASCII decimal length, such as "00347" for 347,
				// followed by that many bytes of image data.
				fs.read(header); 
				int length = Integer.parseInt(new String(header));
				byte[] bytes = new byte[length];
				fs.read(bytes);
				try {
					loadedCount++;
					repaint();
					sprites[count].icon = Image.createImage(bytes, 0, length);
					// The offsets come from the shared counter, two bytes per sprite. The order of
					// loadSprites calls must therefore match the order of pairs in the data, and
					// inserting a call shifts every later sprite's offsets.
					sprites[count].offsetX = data[counter++];
					sprites[count].offsetY = data[counter++];
				} catch (Exception ex) {
				}
				i--;
				count++;
			}	
			fs.close();       
			sprite = null;
		} catch (Exception e) {
		}
		// This is always null; callers get the sprites through the array they passed in.
		return sprite;
	}
	
	
	public void loadAllResources() {
		
		try {
			InputStream hotspotStream;
			hotspotStream = resourceClass.getResourceAsStream("/hotspot.dat");
			hotspotStream.read(buffer);
			hotspotStream.close();
			// This is the number of two-byte offset pairs in the 1090-byte buffer, 545. The sprite
			// counts in the calls below also sum to 545 (42 + 368 + 79 + 56), so every pair is
			// used and loadedCount reaches exactly this value. If hotspot.dat cannot be read, this
			// stays 0 and paint never shows the progress bar.
			choice = buffer.length >> 1;
		} catch (Exception ex) {
		}

		loadSprites("iArrow.dat", buffer, arrowSprites2, 0, 2);
		loadSprites("iButton.dat", buffer, buttonSprites2, 0, 7);
		loadSprites("iGameIconSmall.dat", buffer, enemySprites, 0, 9);
		loadSprites("iMenuBg.dat", buffer, buttonSprites3, 0, 19);
		loadSprites("iMenuCursor.dat", buffer, cursorSprites, 0, 2);
		loadSprites("iNote.dat", buffer, noteSprites, 0, 3);

		loadSprites("iChar.dat", buffer, tileSprites, 0, 225);
		loadSprites("iCharHidden.dat", buffer, charHiddenSprites, 0, 45);
		loadSprites("iCharAux.dat", buffer, cells, 0, 31);
		loadSprites("iRope.dat", buffer, buttonSprites4, 0, 17);
		loadSprites("iJump.dat", buffer, boardSprites, 0, 12);
		loadSprites("iFood.dat", buffer, cloudSprites, 0, 5);
		loadSprites("iTrampoline.dat", buffer, markerIconSprites, 0, 17);
		loadSprites("iSnake.dat", buffer, badgeSprites, 0, 9);
		loadSprites("iMegaBlade.dat", buffer, coinSprites, 0, 6);
		loadSprites("iItemFly.dat", buffer, bossSprites, 0, 1);

		loadSprites("iNum.dat", buffer, bonusSprites, 0, 21);
		loadSprites("iRunner.dat", buffer, iconSprites, 0, 15);
		loadSprites("iArkanoid.dat", buffer, arkanoidSprites, 0, 9);
		loadSprites("iBoom.dat", buffer, boomSprites, 0, 7);
		loadSprites("iBrickBg.dat", buffer, brickBgSprites, 0, 4);
		loadSprites("iBrick.dat", buffer, brickSprites, 0, 8);
		loadSprites("iBrkItem.dat", buffer, brkItemSprites, 0, 7);
		loadSprites("iBrkShine.dat", buffer, brkShineSprites, 0, 5);
		loadSprites("iBomb.dat", buffer, arrowSprites, 0, 3);

		loadSprites("iGameBorder.dat", buffer, borderSprites, 0, 16);
		loadSprites("iGameHeader.dat", buffer, buttonSprites, 0, 2);
		loadSprites("iGameMsg.dat", buffer, frameSprites, 0, 3);
		loadSprites("iPong.dat", buffer, pongSprites, 0, 6);
		loadSprites("iStamp.dat", buffer, headerSprites, 0, 4);
		loadSprites("iWallpaper.dat", buffer, dustSprites, 0, 7);
		loadSprites("iPause.dat", buffer, pauseSprites, 0, 1);
		loadSprites("iPopupMenu.dat", buffer, cardSprites, 0, 17);
					

	}
	public void run() {int idx = 0;
		queueHead = queueTail = 0;
		try {
			while (true) {
				// While ioState is set, neither timers nor queued keys are processed.
				if (!ioState) {
					// fire the timers that are due
					for (int i = 0; i < 3; i++) {
						// A negative id means the slot is idle. startTimer stores the length here,
						// so a negative length leaves the timer inactive.
						if(slotIds[i] >= 0) {
							long cTime = System.currentTimeMillis();
							if(counters[i] <= cTime - timerLastTime[i]) {
								// A value of 0 makes the timer one-shot and idles it after firing.
								// Any other value re-arms it from the current time, so lateness is
								// not carried into the next period.
								if(slotValues[i] == 0) {
									slotIds[i] = -1;
								} else {
									timerLastTime[i] = System.currentTimeMillis();
								}
								// While updateGame runs, currentKey holds the timer index, 0 to 2,
								// not a key code.
								currentKey = i;
								updateGame();
								try { Thread.yield(); } catch (Exception e) {lastException = e;}										
							}
						}
					}
					// process key queue
					while (queueHead != queueTail) {
						currentKey = comboScores[queueHead++];
						handleInput();
						if (queueHead >= comboScores.length)
							queueHead = 0;
					}
					try { Thread.yield(); } catch (Exception e) {}
					
				}
				
			}
		} catch (Exception e) {}
	}
	
	
	protected void startTimer0(int len, int type) {
		slotIds[0] = len;
		counters[0] = len;
		slotValues[0] = type;
		timerLastTime[0] = System.currentTimeMillis();
	
	}
	protected void startTimer1(int len, int type) {
		slotIds[1] = len;
		counters[1] = len;
		slotValues[1] = type;
		timerLastTime[1] = System.currentTimeMillis();
	
	}
	protected void startTimer2(int len, int type) {
		slotIds[2] = len;
		counters[2] = len;
		slotValues[2] = type;
		timerLastTime[2] = System.currentTimeMillis();
	
	}
	protected void stopTimer0() {
		slotIds[0] = -1;
	}
	
	protected void stopTimer1() {
		slotIds[1] = -1;
	}
	
	protected void stopTimer2() {
		slotIds[2] = -1;
	}
	
	
	
	protected int stringWidth(String text) {
		return defaultFont.stringWidth(text);
	}
	
	protected int byteStringWidth(byte[] text) {
		return defaultFont.stringWidth(new String(text));
	}	 
	protected int fontHeightOf(String text) {
		return defaultFont.getHeight();
	}
	
	protected int fontHeightOfBytes(byte[] text) {
		return defaultFont.getHeight();
	}
		
	protected int getFontHeight() {
		return defaultFont.getHeight();
	}
	
	private void sleep(int t) {
		try {
			Thread.sleep(t);
		} catch (Exception e) {
		}
	}
	
	// digits are picked from a glyph strip by shifting it under a one-glyph clip
	protected void drawNumber(Graphics g, int num, int x, int y) {
		boolean draw = false;
		int toDraw = 0;
		int w = 4;
		int offX = digitImage.getHeight();
		// Strips at least 50 pixels wide use 5-pixel glyph cells instead of 4.
		if (digitImage.getWidth() >= 50) {
			w++;
		}
		g.setColor(0x00FFFFFF);
		g.fillRect(x, y, 16, 5);
		// Values above 100 are shown as 100. The tens digit is drawn only when nonzero or after a
		// hundreds digit, so leading zeros are suppressed.
		if (num > 100) {
			num = 100;
		}
		toDraw = num / 100;
		num %= 100;
		if (toDraw > 0) {
			draw = true;
			g.setClip(x, y, w - 1, offX);
			// The strip is shifted so that glyph d starts at column w + 1 + d*w under the
			// one-glyph clip. For w = 4, digit 3 comes from column 17.
			g.drawImage(digitImage, x - w - 1 - toDraw * w, y, 0);
			x += w;
		}
		toDraw = num / 10;
		num %= 10;

		if (toDraw > 0 || draw) {
			g.setClip(x, y, w - 1, offX);
			g.drawImage(digitImage, x - w - 1 - toDraw * w, y, 0);
			x += w;
		}
		toDraw = num;
		// A negative num leaves a negative remainder here, so no units digit is drawn.
		if (toDraw >= 0) {
			g.setClip(x, y, w - 1, offX);
			g.drawImage(digitImage, x - w - 1 - toDraw * w, y, 0);
			x += w;
		}
		// The strip's first w columns are drawn after the digits.
		g.setClip(x, y, w, offX);
		g.drawImage(digitImage, x, y, 0);
	}

	public void paint(Graphics g) {
		if (progressFrame == null || progressFill == null || choice <= 0) {
			// The paint offset is set by setScroll with a first argument of 0 and cleared by
			// refresh after the repaint is serviced.
			g.drawImage(bgImage, touchY, dragStartX, 20);
		} else {
			drawProgressBar(g);
		}
	}

	int loopIndex = 0;
	int introDone = 0;
	public void drawProgressBar(Graphics g) {
		// The first call only draws the brand image and returns without drawing the bar.
		if (introDone == 0) {
			for (loopIndex = 0; loopIndex < 20; loopIndex++) {
				g.drawImage(brandImage, 28, 20, 0);
			}
			introDone = 1;
			return;
		}
		// The bar grows in proportion to loadedCount out of choice. For example, with a 40-pixel
		// frame, a 10-pixel fill and choice 545, 109 sprites give 109 * 60 / 545 = 12.
		int fillHeight = loadedCount *
				(progressFrame.getHeight() + (progressFill.getHeight() << 1))
				/ choice;
		// delta goes negative once the fill passes the frame height. delta % 3 picks one of three
		// fill frames, and delta from -14 to -8 shows the bonus image.
		int delta = progressFrame.getHeight() - fillHeight;
		g.setClip((screenWidth - progressFrame.getWidth()) / 2,
				((screenHeight - progressFrame.getHeight()) / 2) + frameLimit,
				progressFrame.getWidth(), progressFrame.getHeight() - 1);
		g.setColor(0x00DB0000);
		g.fillRect(((screenWidth - progressFill.getWidth()) / 2),
				((screenHeight - progressFrame.getHeight()) / 2) + delta
						+ frameLimit, progressFill.getWidth(),
				progressFrame.getHeight() - delta - 1);
		if (delta % 3 >= 2) {
			g.clipRect(((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							+ frameLimit, progressFill.getWidth(),
					(progressFill.getHeight() >> 1) - 2);
			g.drawImage(progressFill,
					((screenWidth - progressFill.getWidth()) / 2)
					+ frameLimit,
					((screenHeight - progressFrame.getHeight()) / 2) + delta,
					0);
		} else if (delta % 3 >= 1) {
			g.setColor(0x00FFFFFF);
			g.fillRect(((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							+ frameLimit, progressFill.getWidth(), progressFill
							.getHeight() >> 2);
		} else {
			g.clipRect(((screenWidth - progressFill.getWidth()) / 2),
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							+ frameLimit, progressFill.getWidth(),
					(progressFill.getHeight() >> 1) - 2);
			g.drawImage(progressFill,
					(screenWidth - progressFill.getWidth()) / 2,
					((screenHeight - progressFrame.getHeight()) / 2) + delta
							- (progressFill.getHeight() >> 1) - 1 + frameLimit,
					0);
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x00FFFFFF);
		g.fillRect(((screenWidth - progressFrame.getWidth()) / 2),
				((screenHeight - progressFrame.getHeight()) / 2)
						- progressFill.getHeight() + frameLimit,
						progressFrame.getWidth(), progressFill.getHeight());
		g.drawImage(progressFrame,
				(screenWidth - progressFrame.getWidth()) / 2,
				((screenHeight - progressFrame.getHeight()) / 2)
						+ frameLimit, 0);
		if (delta < -7 && delta >= -14) {
			g.drawImage(bonusImage,
					((screenWidth - progressFrame.getWidth()) / 2) + 25,
					((screenHeight - progressFrame.getHeight()) / 2)
							+ frameLimit, 0);
		}

		int t = (int) (loadedCount * 130) / choice;
		boolean changeState = (t > 100);
		if (changeState) {
		}
		// Every progress frame holds the painting thread for 100 ms.
		sleep(100);

	}
	
	
	protected void keyPressed(int keyCode) {
		if (keyHandled) {
			keyHandled = false;
		}

		lastKeyCode = keyCode;

		if (keyCode == -6) {
			currentKey = -6;
		} else if (keyCode == -7) {
			currentKey = -7;
		} else if (keyCode == -8) {
		} else if (keyCode == -50) {
			currentKey = -50;
		}
		
		if (keyCode == 63499) {
			currentKey = 63499;
		}
		switch (keyCode) {
		// Both select codes, -5 and -39, map to the same game key as 8.
		case -5:
		case -39:
			currentKey = 20;
			break;
		case -4:
			currentKey = 17;
			break;
		case -3:
			currentKey = 16;
			break;
		case -2:
			currentKey = 19;
			break;
		case -1:
			currentKey = 18;
			break;

		case 8:
			currentKey = 20;
			break;

		case 35:
			currentKey = 35;
			break;
		case 42:
			currentKey = 34;
			break;

		case 48:
			currentKey = 48;// 0
			break;

		case 49:	
			currentKey = 49;// 1
			break;

		case 50:
			currentKey = 50;// 2
			break;

		case 51:
			currentKey = 51;// 3
			break;

		case 52:
			currentKey = 52;// 4
			break;

		case 53:
			currentKey = 53;// 5
			break;

		case 54:
			currentKey = 54;// 6
			break;

		case 55:
			currentKey = 55;// 7
			break;

		case 56:
			currentKey = 56;// 8
			break;

		case 57:
			currentKey = 57;// 9
			break;
		// -8 queues whatever currentKey already holds.
		case -8:
			break;
		case 63499:
			currentKey = 63499;
			break;
		case -50:
			currentKey = -50;
			break;
		case -7:
			currentKey = -7;
			break;
		case -6:
			currentKey = -6;
			break;
		default:
			return;
		}

		// The key queue is a 20-slot ring buffer. If advancing the tail would make it equal the
		// head, the key is dropped and the tail is restored, so at most 19 keys wait at once.
		// Unmapped codes return before this point and are never queued.
		int index = queueTail++;
		if (queueTail >= comboScores.length)
			queueTail = 0;
		if (queueTail != queueHead) {
			comboScores[index] = currentKey;
		} else {
			queueTail = index;
		}
	}

	protected void refresh() {
		repaint();
		serviceRepaints();
		touchY = dragStartX = 0;
	}

	protected void resetBuffer() {
		dragStartY = scrollY = 0;
		// This copies the screen image into the back buffer and zeroes the flush offset.
		backGraphics.drawImage(bgImage, 0, 0, 20);
	}

	protected void flushBuffer() {
		graphics.translate(dragStartY, scrollY);
		graphics.drawImage(backBuffer, 0, 0, 20);
		graphics.translate(0, 0);
	}

	protected void fillScreen(int color) {
		int oldColor = graphics.getColor();
		graphics.setColor(color);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(oldColor);
	}

	void drawText(int x, int y, String text) {
		drawTextBytes(x, y, text.getBytes());
	}

	void drawTextBytes(int x, int y, byte[] text) {
		int tmpWidth;
		int oldColor = graphics.getColor();
		tmpWidth = cStringLength(text);
		// An alpha of 1 centres the text on x, 2 right-aligns it, and any other value draws it
		// left-aligned from x.
		switch (alpha) {// get alignment
		case 1:
			x -= (defaultFont.stringWidth(new String(text, 0,
					cStringLength(text)))) >> 1;
			break;
		case 2:
			x -= defaultFont.stringWidth(new String(text, 0,
					cStringLength(text)));
			break;
		}
		// A background colour of 0xFF00FF means no background box is drawn. Otherwise the box is 6
		// pixels per character wide and 12 pixels high.
		if (bgColor != 0x00FF00FF) {// draw bg only if bg is not set to
			// transparency
			if (oldColor != bgColor) {
				applyColor(bgColor);// set bg color
			}
			graphics.fillRect(x, y, tmpWidth * 6, 12);// draw bg
		}
		if (bgColor != fgColor) {// set fg color if fg differs from bg
			applyColor(fgColor);// set fg color
		}
		graphics.drawString(new String(text, 0, tmpWidth), x, y, 20);
		// The colour saved on entry is restored, so callers keep their current colour.
		graphics.setColor(oldColor);// restore old color
	}
	
	protected void fillRectNormalized(int x1, int y1, int x2, int y2, int flags) {
		int alpha[] = { 0xFF, 190, 125, 50, 0x00 };
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		// Corners are inclusive and may come in any order. For example, (5,3) and (2,2) fill a 4
		// by 2 area.
		graphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	protected void fillRectCorners(int x1, int y1, int x2, int y2) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		graphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	protected void drawNothing(int first, int second, int third) {
	}

	protected void drawRectCorners(int x1, int y1, int x2, int y2) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		// drawRect already covers width + 1 pixels, so no +1 is added here. The outline spans the
		// same pixels as the filled versions.
		graphics.drawRect(x1, y1, x2 - x1, y2 - y1);
	}

	protected void drawVLine(int x, int y1, int y2) {
		graphics.drawLine(x, y1, x, y2);
	}

	protected void drawHLine(int x1, int x2, int y) {
		graphics.drawLine(x1, y, x2, y);
	}

	protected void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	

	protected void setScroll(int i1, int x1, int y1, int z1) {
		// A first argument of 0 sets the offset paint uses for bgImage. Any other value sets the
		// offset flushBuffer uses.
		if (i1 == 0) {
			touchY = x1;
			dragStartX = y1;
			return;
		}
		dragStartY = x1;
		scrollY = y1;
	}

	protected void fillOval(int x, int y, int xr, int yr) {
		// x and y give the centre, and the bounding box is twice each radius.
		graphics.fillArc(x - xr, y - yr, xr << 1, yr << 1, 0, 360);
	}

	protected void drawOval(int x, int y, int xr, int yr) {
		graphics.drawArc(x - xr, y - yr, xr << 1, yr << 1, 0, 360);
	}

	protected void fillRoundRect(int x1, int y1, int x2, int y2, int r) {
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		graphics.fillRoundRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1, r, r);
	}
	
}
