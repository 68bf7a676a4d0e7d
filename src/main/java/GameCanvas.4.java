import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants {
	private int frameDivisor = 10;
	private Midlet midlet;
	int counter = 0;

	byte[] buffer = new byte[1090];
	Runtime runtime = Runtime.getRuntime();
	int frameLimit = 60;

	int[] slots = new int[4];

	int count;

	public Sound[] sounds = new Sound[25];

	MenuEntry[] buttonSprites2 = new MenuEntry[7];
	MenuEntry[] buttonSprites3 = new MenuEntry[19];
	MenuEntry[] tileSprites = new MenuEntry[225];
	MenuEntry[] charHiddenSprites = new MenuEntry[45];
	MenuEntry[] cells = new MenuEntry[31];
	MenuEntry[] bonusSprites = new MenuEntry[21];
	byte[][] pageData = new byte[20][80];
	byte[] configData = new byte[50];
	int[] stats = new int[23];
	byte[] config = new byte[90];
	public static String[] menuItems = { "开始",
			"帮助",
			"设置",
			"关于",
			"退出", "声音", "速度"};


	/**
	 * One cycle in 32 steps with peak 21.
	 */
	public static final int[] sineTable = { 0, 4, 8, 11, 15, 17, 19, 20, 21, 20,
			19, 17, 15, 11, 8, 4, 0, -4, -8, -11, -15, -17, -19, -20, -21, -20,
			-19, -17, -15, -11, -8, -4 };


	byte[] buffer2 = new byte[100];

	int state = 0;
	int pendingState = 0;
	int[] scores = new int[8];
	int stackTop = 0;
	int frameCounter = 0;
	int centerX = 0;
	int centerY = 0;
	int menuIndex = 0;
	int cursorIndex = 0;
	int subState = 0;
	int firstLabelIndex = 0;
	int comboCount2 = 0;
	int originX = 0;
	int originY = 0;

	int boundX = 0;
	int boardWidth = 0;
	int boxWidth = 0;
	int boxHeight = 0;
	int level = 0;
	int levelOffset = 0;
	int coinCount = 0;
	int comboCount = 0;
	int difficulty = 0;
	int boostTimer = 0;
	int bonus = 0;
	int bonusType = 0;
	int bonusFlag = 0;
	int loopIndex = 0;
	int baseY = 0;
	int hopCount = 0;
	int distance = 0;
	int bonusOffset = 0;
	int gravity = 0;
	int[] animState = new int[255];
	int entryCount = 0;
	int[] entries = new int[255];
	int cursor = 0;
	int[] pathCells = new int[255];
	int mode = 0;
	int[] pathDirs = new int[255];
	int[] angles = new int[255];
	int[] layout = new int[255];
	int alphaLimit = 99;
	int bestIndex = 0;
	public static final int[] keyCodes = { 24, 16, 20, 3, 13, 17, 22 };

	int targetX = 0;
	int targetY = 0;

	/**
	 * Reads an unsigned decimal number from the start of the array and stops at the first byte
	 * outside '0'..'9', so "42x" gives 42 and a leading non-digit gives 0. If every byte is a
	 * digit the index runs past the end and throws. Large values overflow silently.
	 */
	int parseInt(byte[] s) {
		int value = 0;
		for (int i = 0; s[i] >= 48 && s[i] <= 57; i++)
			value = value * 10 + s[i] - 48;
		return value;
	}

	int rollChance(int percent) {
		return (randomInRange(0, 100) <= percent) ? 1 : 0;
	}

	/**
	 * Any op outside 0..11 leaves dst untouched. Ops 4 and 5 throw on a zero in src. Op 8 ignores
	 * the old dst.
	 */
	void applyArrayOp(int[] dst, int[] src, int length, int op) {
		switch (op) {
		case 0:
			for (int i = 0; i < length; i++)
				dst[i] = src[i];
			break;
		case 1:
			for (int i = 0; i < length; i++)
				dst[i] += src[i];
			break;
		case 2:
			for (int i = 0; i < length; i++)
				dst[i] -= src[i];
			break;
		case 3:
			for (int i = 0; i < length; i++)
				dst[i] *= src[i];
			break;
		case 4:
			for (int i = 0; i < length; i++)
				dst[i] /= src[i];
			break;
		case 5:
			for (int i = 0; i < length; i++)
				dst[i] %= src[i];
			break;
		case 6:
			for (int i = 0; i < length; i++)
				dst[i] &= src[i];
			break;
		case 7:
			for (int i = 0; i < length; i++)
				dst[i] |= src[i];
			break;
		case 8:
			for (int i = 0; i < length; i++)
				dst[i] = ~src[i];
			break;
		case 9:
			for (int i = 0; i < length; i++)
				dst[i] ^= src[i];
			break;
		case 10:
			for (int i = 0; i < length; i++)
				dst[i] >>= src[i];
			break;
		case 11:
			for (int i = 0; i < length; i++)
				dst[i] <<= src[i];
			break;
		}
	}

	void idle(int value) {
	}

	/**
	 * arcTable covers a quarter wave, 0..90, and the other quadrants mirror or negate it. For
	 * example, 200 returns -arcTable[20]. Negative angles are first lifted into range.
	 */
	int sine(int degrees) {
		while (degrees < 0) {
			degrees += 360;
		}
		degrees %= 360;
		if (degrees <= 90) {
			return arcTable[degrees];
		}
		if (degrees <= 180) {
			return arcTable[180 - degrees];
		}
		if (degrees <= 270) {
			return -arcTable[degrees - 180];
		}
		return -arcTable[360 - degrees];
	}

	int cosine(int degrees) {
		return sine(degrees + 90);
	}

	int tangent(int degrees) {
		// Integer quotient, so it throws wherever cosine returns 0.
		return sine(degrees) / cosine(degrees);
	}

	/**
	 * Both bounds are exclusive.
	 */
	int isWithin(int rangeCenter, int value, int range) {
		return rangeCenter - range < value && value < rangeCenter + range ? 1
				: 0;
	}

	protected int sign(int value) {
		return value < 0 ? -1 : value == 0 ? 0 : 1;
	}

	int midpoint(int a, int b) {
		return (a + b) / 2;
	}

	int average(int a, int b, int c) {
		return (a + b + c) / 3;
	}

	/**
	 * configData holds a byte pair per key at key*2. The largest key in keyCodes is 24, which uses
	 * bytes 48 and 49 of the 50. Keys 8 and 9 also need stats[18] to be nonzero.
	 */
	void recordBest(int key) {
		int index = key << 1;
		if (stats[16] != 0
				&& (key != 8 && key != 9 || stats[18] != 0)
				&& (getByte(configData, index) <= alphaLimit || bestIndex <= 0)) {
			alphaLimit = getByte(configData, index);
			bestIndex = getByte(configData, index + 1);
			playSound(key);
		}
	}

	void drawSprite(int x, int y, int index) {
		drawSprite(x, y, buttonSprites2[index]);
	}

	/**
	 * buffer2 must hold ASCII digits. Each set has 10 sprites, and bonusSprites has room for only
	 * sets 0 and 1. Set 1 is packed one pixel tighter. Returns the width drawn.
	 */
	int drawDigits(int x, int y, int spriteSet) {
		int startX = x;
		int digitBase = spriteSet * 10;
		for (int i = 0; i < cStringLength(buffer2); i++) {
			int digitIndex = digitBase + getByte(buffer2, i) - 48;
			drawSprite(x, y, bonusSprites[digitIndex]);
			x += getSpriteWidth(bonusSprites[digitIndex])
					+ (digitBase == 10 ? -1 : 1);
		}
		return x - startX;
	}

	void decodeRow() {
		animState[25] = 0;
		for (int col = 0; col < 80; col++) {
			int cell;
			// animState[25] counts the non-empty cells in row animState[21], skipping those whose
			// low nibble is 7.
			if ((cell = getByte(pageData[animState[21]], col)) > 0
					&& (cell & 0x0F) != 7) {
				animState[25]++;
			}
			if ((cell & 0x0F) == 6) {
				cell += 32;
			} else if ((cell & 0x0F) == 7) {
				cell += 96;
			}
			angles[col] = cell;
		}
	}

	void recordCurrentScore() {
		recordBest(keyCodes[subState]);
	}

	void initState() {
		comboCount = 0;
		difficulty = -1;
		boostTimer = 0;
		switch (subState) {
		case 0:
			animState[6] = getByte(config, 81 + level);
			distance = animState[1];
			animState[10] = 0;
			animState[11] = 5;
			break;
		case 1:
			animState[1] = 200;
			animState[2] = animState[10];
			distance = animState[10] << 2;
			hopCount = centerX;
			animState[11] = 0;
			animState[12] = getByte(config, 72 + level);
			animState[4] = 32;
			animState[5] = 1;
			animState[14] = 0;
			animState[18] = randomInRange(8, 12);
			break;
		case 2:
			entryCount = 0;
			hopCount = originX + 20;
			distance = animState[6] << 2;
			animState[4] = 4;
			animState[5] = getByte(config, 18 + level);
			animState[1] = -getByte(config, 9 + level);
			break;
		case 3:
			animState[4] = 1;
			animState[5] = centerX << 2;
			// Precedence makes this (boardWidth - 24) << 2. Positions here are stored in quarter
			// units and read back with >> 2.
			animState[6] = boardWidth - 24 << 2;
			int roll = randomInRange(2, 10);
			// Rolls of 5..10 become 30..25, so the result stays within a few steps of either end
			// of a 32-step cycle.
			if (roll >= 5) {
				roll = 32 - roll + 3;
			}
			animState[7] = roll;
			hopCount = centerX;
			distance = boardWidth - 16;
			animState[1] = 6;
			animState[3] = 2;
			animState[2] = getByte(config, 63 + level);
			animState[0] = 0;
			animState[14] = animState[22] + 8;
			animState[15] = 0;
			entryCount = 0;
			animState[24] = 0;
			animState[26] = 30;
			cursor = 0;
			break;
		case 4:
			// The whole sum is shifted. It interpolates between angles[d % 20] and the next entry
			// by animState[0]/40, so halfway between 10 and 30 at 20 gives centerX + 20, times 4.
			hopCount = centerX
					+ (angles[distance % 20] + (angles[(distance + 1) % 20] - angles[distance % 20])
							* animState[0] / 40) << 2;
			animState[1] = 0;
			animState[2] = getByte(config, level) << 2;
			animState[3] = 10;
			animState[4] = 0;
			break;
		case 5:
			entryCount = 0;
			hopCount = centerX << 2;
			distance = boardWidth - 6;
			animState[3] = getByte(config, 45 + level);
			animState[2] = getByte(config, 54 + level);
			animState[1] = 0;
			animState[4] = randomInRange(10, 20);
			animState[5] = randomInRange(20, 30);
			break;
		case 6:
			animState[3] = getByte(config, 36 + level);
			animState[1] = 128 - animState[3];
			hopCount = centerX << 2;
			distance = centerY << 2;
			animState[0] = 0;
			animState[2] = getByte(config, 27 + level);
			int startX = hopCount >> 2;
			int pos = distance;

			for (cursor = 0; cursor < 4; cursor++) {
				pathCells[cursor] = startX;
				pathDirs[cursor] = pos >> 2;
				angles[cursor] = 0;
				// sineTable[8] is 21, so with animState[2] = 64 each step adds 21 quarter units.
				// Entries 4..253 repeat the end point.
				pos += sineTable[8] * animState[2] >> 6;
			}
			int endX = pos >> 2;
			for (; cursor < 254; cursor++) {
				pathCells[cursor] = startX;
				pathDirs[cursor] = endX;
				angles[cursor] = 0;
			}
			cursor = 0;
			entries[0] = level * 25;
			animState[4] = 0;
			animState[11] = 0;
			break;
		}
	}


	void selectState() {
		subState = entries[menuIndex];
		levelOffset = 25;
		switch (subState) {
		case 0:
			distance = 0;
			animState[5] = 0;
			animState[10] = 0;
			break;
		case 1:
			animState[10] = animState[2] = centerY + 32;
			distance = animState[2] << 2;
			animState[0] = 0;
			animState[1] = 240;
			animState[4] = 32;
			animState[6] = 30;
			animState[7] = 40;
			animState[11] = 0;
			break;
		case 2:
			animState[6] = centerY + 40;
			animState[3] = -16;
			hopCount = originX + 20;
			pathCells[3] = -4;
			distance = animState[6] << 2;
			animState[4] = 1;
			animState[15] = 0;
			mode = 0;
			animState[11] = 0;
			pathCells[0] = boundX << 2;
			pathCells[1] = animState[6] << 2;
			pathCells[5] = 8;
			pathCells[2] = 200;
			pathCells[8] = 0;
			pathCells[7] = 0;
			pathCells[4] = 0;
			break;
		case 3:
			frameCounter = 0;
			animState[0] = 0;
			hopCount = centerX;
			distance = centerY + 36;
			animState[5] = centerX + 20 << 2;
			animState[6] = centerY + 2 << 2;
			animState[7] = 20;
			animState[14] = 0;
			break;
		case 4:
			hopCount = centerX << 2;
			animState[5] = 0;
			distance = 0;
			animState[0] = 0;
			animState[10] = 0;
			animState[3] = 10;
			angles[0] = 0;
			angles[1] = -20;
			angles[2] = 0;
			angles[3] = 20;
			break;
		case 5:
			hopCount = centerX << 2;
			distance = centerY + 40;
			pathCells[0] = centerX - 26;
			pathCells[1] = boardWidth + 4;
			pathCells[2] = centerX + 26;
			pathCells[3] = centerY + 24;
			animState[0] = 0;
			animState[1] = 0;
			break;
		case 6:
			animState[3] = 8;
			animState[1] = 128-animState[3];
			hopCount = centerX<<2;
			animState[0] = 0;
			animState[2] = getByte(config, 28);
			distance = (centerY+30)<<2;
			loopIndex = hopCount >> 2;
			baseY = distance;

			for (cursor = 0; cursor < 4; cursor++) {
				pathCells[cursor] = loopIndex;
				pathDirs[cursor] = baseY >> 2;
				angles[cursor] = 0;
				baseY += sineTable[8] * animState[2] >> 6;
			}
			baseY >>= 2;
			for (; cursor < 254; cursor++) {
				pathCells[cursor] = loopIndex;
				pathDirs[cursor] = baseY;
				angles[cursor] = 0;
			}

			animState[5] = centerX + 24;
			animState[6] = centerY + 30;
			animState[7] = 0;
			cursor = 0;
			mode = 1;
			angles[0] = 6;
			break;

		default:
			break;
		}
	}

	void startLevel() {
		int jumpIndex = 0;
		fillArray(animState, 0, 255, 0);
		hopCount = 0;
		distance = 0;
		entryCount = 0;
		cursor = 0;
		mode = 0;
		// The bonus costs 1000/frameDivisor (100) from stats[20] and needs at least
		// 1800/frameDivisor (180) there, unless bit 64 is set.
		if ((stats[15] & 64) != 0 || stats[20] < 1800/ frameDivisor) {
			bonusFlag = 0;
		} else {
			stats[20] -= 1000/ frameDivisor;
			bonusFlag = 1;
		}
		firstLabelIndex = 0;
		comboCount2 = stats[0 + subState];
		switch (subState) {
		case 0:
			entryCount = 0;
			while (entryCount < 8) {
				entries[entryCount * 2 + 0] = originX + entryCount / 4 * boxWidth / 2 +
						randomInRange(0, boxWidth / 3) +
						(entryCount % 2 == 1 ? boxWidth / 2 : 0);
				entries[entryCount * 2 + 1] = originY + entryCount % 4 * boxHeight / 2 +
						randomInRange(0, boxHeight / 3);
				entryCount++;
			}
			for (; entryCount < 12; entryCount++) {
				entries[entryCount * 2 + 0] = randomInRange(0, boxWidth);
				entries[entryCount * 2 + 1] = originY + boxHeight / 2 * (entryCount - 8) + randomInRange(0, boxHeight / 3);
			}
			// writes the slot just past the last entry pair on every pass
			for (cursor = 3; cursor < 10; cursor++)
				pathCells[entryCount * 2] = randomInRange(3, 8);
			mode = 0;
			pathDirs[2] = 0;
			break;
		case 1:
			animState[10] = centerY + 24;
			animState[6] = 28;
			animState[7] = 40;
			animState[19] = level != 8 ? 0 : 1;
			break;
		case 2:
			animState[6] = boardWidth - 20;
			animState[3] = -16;
			animState[12] = 24;
			animState[13] = randomInRange(20, 40);
			animState[14] = randomInRange(0, 8);
			mode = 0;
			break;
		case 3:
			decodeRow();
			animState[27] = 2;
			animState[30] = 20;
			break;
		case 4:
			animState[13] = 40;
			animState[14] = -10;
			animState[6] = 1;
			animState[7] = 3;
			animState[9] = 100 + randomInRange(0, 4);
	        for (int i = 0; i < 20; i++) {
	            if (i % 10 == 0)
	                jumpIndex = randomInRange(0, 4 + minInt(8, distance / 20)) * 10;
	            angles[i] = jumpOffsets[jumpIndex++];
	        }
			break;
		case 6:
			entryCount = 1;
			break;
		}
		// Runs last because it reads values set above, e.g. animState[10] for case 1.
		initState();
	}

	int peekLast() {
		// Adding 8 keeps the index non-negative when stackTop is 0.
		return scores[(stackTop + 8 - 1) % 8];
	}

	// A negative argument steps back through the state history.
	void changeState(int relative) {
		// The last 8 states are kept in a circular history in scores, with stackTop always in
		// 0..7. A non-negative argument is pushed as the new state. A negative one steps back that
		// many entries, e.g. stackTop 2 with -1 gives 1. Anything below -8 makes the index
		// negative and throws.
		if (relative >= 0) {
			stackTop = (stackTop + 1) % 8;
			scores[stackTop] = relative;
			state = relative;
		} else {
			stackTop = (stackTop + 8 + relative) % 8;
			state = scores[stackTop];
		}
		frameCounter = 0;
		switch (state) {
		case 2:
			fillArray(entries, 0, 255, 0);
			entries[0] = -1000;

			getTimeParts(pathCells);
			// Steps back one with wrap in 0..59, so 0 becomes 59.
			pathCells[1] = (pathCells[1] + 59) % 60;
			break;
		case 15:
		// Falls through on purpose, so states 15 and 10 also reset cursorIndex like state 3.
		case 10:
			menuIndex=0;
		case 3:
			cursorIndex = -2;
			break;
		case 4:
			entryCount = 0;
			menuIndex = 0;
			for (int i = 0; i < 7; i++) {
				if (subState == i)
					menuIndex = entryCount;
				entries[entryCount++] = i;
			}
			selectState();
			break;
		case 5:
			entryCount = 0;
			for (int i2 = 0; i2 < 9; i2++) {
				if (level == i2)
					menuIndex = entryCount;
				entries[entryCount++] = i2;
			}
			// If the bit for the preselected level is clear in stats[15], the first level whose
			// bit is set is chosen instead. If no bit is set, menuIndex keeps its value.
			if ((stats[15] & 1 << entries[menuIndex]) == 0) {
				for (int i2 = 0; i2 < 9; i2++) {
					if ((stats[15] & 1 << entries[i2]) != 0) {
						menuIndex = i2;
						break;
					}
				}
			}
			break;
		case 7:
			comboCount2 = maxInt(firstLabelIndex, comboCount2);
			break;
		case 8:
			coinCount = 0;
			if (stats[0 + subState] < comboCount2)
				coinCount = 1;
			// The stored score is overwritten even when it is lower. coinCount only picks which
			// key recordBest plays.
			stats[0 + subState] = comboCount2;
			recordBest(coinCount == 0 ? 10 : 4);
			savePrefs();
			break;
		case 9:
			menuIndex = 0;
			layout[2] = 0;
			break;
		case 14:
			menuIndex = 0;
			cursorIndex = -2;
			break;
		case 20:
			stats[15] |= 1 << bonusType;
			savePrefs();
			bonusOffset = 10;
			gravity = -10;
			break;
		case 21:
			if (stats[20] < 20000)
				stats[20] += firstLabelIndex;
			pendingState = 21;
			// Thresholds are divided by frameDivisor, so with 10: 66 gives 6, 88 gives 8, 10 gives
			// 1 and 50 gives 5. The first bonus whose bit in stats[15] is still clear wins.
			if ((stats[15] & 32) != 0 || stats[21] < 66/ frameDivisor) {
				if (bonusFlag == 2) {
					bonusFlag = 0;
					bonusType = 6;
					changeState(20);
				} else if ((stats[15] & 256) == 0 && stats[20] >= 1000/ frameDivisor) {
					bonusType = 8;
					changeState(20);
				} else if ((stats[15] & 128) == 0 && bonus >= 10/ frameDivisor) {
					bonusType = 7;
					changeState(20);
				} else if ((stats[15] & 8) == 0 && subState == 1 && firstLabelIndex == 50/ frameDivisor) {
					bonusType = 3;
					changeState(20);
				} else if ((stats[15] & 1) == 0 && stats[21] >= 88/ frameDivisor) {
					bonusType = 0;
					changeState(20);
				} else if ((stats[15] & 4) == 0 && stats[20] >= 2000/ frameDivisor) {
					bonusType = 2;
					changeState(20);
				} else if ((stats[15] & 16) == 0 && bonus >= 12/ frameDivisor) {
					bonusType = 4;
					changeState(20);
				} else {
					changeState(8);
				}
			} else {
				bonusType = 5;
				changeState(20);
			}
			// Every branch above has already called changeState(20) or changeState(8), and those
			// paint, so returning here avoids a second paintState.
			return;
		}
		paintState();
	}

	void goBack() {
		changeState(-1);
	}

	void rotateAroundCentre(int x, int y, int angle) {
		int dx = x - centerX;
		int dy = y - centerY;
		// Callers divide by 100, matching the scale of the sine and cosine results.
		targetX = (cosine(angle) * dx - sine(angle) * dy) / 100 + centerX;
		targetY = (sine(angle) * dx + cosine(angle) * dy) / 100 + centerY;
	}

	void rotateBy(int x, int y, int angle) {
		int dx = x - centerX;
		int dy = y - centerY;
		// animState[3] is a tenths scale factor: 10 keeps the size and 20 doubles it. Dividing by
		// 100 first truncates before scaling.
		targetX = (cosine(angle) * dx - sine(angle) * dy) / 100 * animState[3] / 10
				+ centerX;
		targetY = (sine(angle) * dx + cosine(angle) * dy) / 100 * animState[3] / 10
				+ centerY;
	}

	void rotateLine(int x1, int y1, int x2, int y2) {
		rotateBy(x1, y1, animState[10]);
		int sx = targetX;
		int sy = targetY;
		rotateBy(x2, y2, animState[10]);
		drawLine(sx, sy, targetX, targetY);
	}

}
