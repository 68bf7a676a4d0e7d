import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

public class GameCanvas
extends FullCanvas
implements Runnable,
DisplayConstants {
    
    
    
    /**
     * Read once, when the canvas is constructed.
     */
    protected final int screenWidth = getWidth();
    protected final int screenHeight = getHeight();
    
    private int currentKey = 0;
   
    private Random random;
    
    int counter = 0;
    
    byte[] buffer = new byte[1090];
    
	Runtime runtime = Runtime.getRuntime();
	
	int[] slots = new int[4];
	MenuEntry[] arrowSprites2 = new MenuEntry[2];
	MenuEntry[] buttonSprites3 = new MenuEntry[19];
	MenuEntry[] tileSprites = new MenuEntry[225];
	MenuEntry[] cells = new MenuEntry[31];
	MenuEntry[] buttonSprites4 = new MenuEntry[17];
    
	byte[] mapData = new byte[1422];
    
    /**
     * Persisted through pathCache. [15] holds flags, with bit n marking level n available; [16] is
     * a 0/1 toggle; [22] is non-zero once prefs exist.
     */
    int[] stats = new int[23];
    
	byte[] header2 = new byte[100];
    
    int state = 0;
    int pendingState = 0;
    
    int frameCounter = 0;
    
    int centerX = 0;
    int centerY = 0;
    
    int menuIndex = 0;
    
    int cursorIndex = 0;
    
    int subState = 0;
    
    int originX = 0;
    int originY = 0;
    
    int boundX = 0;
    
    int boardWidth = 0;
    
    int boxWidth = 0;
    int boxHeight = 0;
    
    int level = 0;
    
    int levelOffset = 0;
    int bonus = 0;
    
    /**
     * A ten-slot ring written at menuCursor, where 7 marks a slot not yet written.
     */
    int[] highScores = new int[10];
    
    int menuCursor = 0;
    
    int bonusType = 0;
    
    int loopIndex = 0;
    
    int baseY = 0;
    
    int flashTimer = 0;
    
    int inTag = 0;
    
    int cursorX = 0;
    int cursorY = 0;
    
    int distance = 0;
    
    int[] animState = new int[255];
    
    int entryCount = 0;
    
    int[] entries = new int[255];
    
    /**
     * layout[0] is lines per page, [1] columns per line, [2] the page within the current section,
     * [3] the section count and [4] the start of the marker table. Text boundaries begin at index
     * 5.
     */
    int[] layout = new int[255];
    
    int[] scriptHeader = new int[17];
    
	/**
	 * The 32-int save buffer stored under "c2s". Its first 23 slots mirror stats.
	 */
	int[] pathCache = new int[32];
    int saveFlag = 0;
    

    
    
    void handleInput() {
        switch (this.state) {
            case 1: {
                this.changeState(2);
                break;
            }
            case 2: {
                this.recordBest(5);
                this.changeState(3);
                break;
            }
            case 3: {
                switch (this.currentKey) {
                    case 49: 
                    case 50: 
                    case 51: 
                    case 52: 
                    // The digit keys '1' to '5' (MIDP codes 49 to 53) pick an entry directly, then
                    // fall through to the select keys below.
                    case 53: {
                    	this.menuIndex = this.currentKey - 49;
                    }
                    // -6 and -7 are the FullCanvas soft keys.
                    case -6: 
                    case 20: {
                        this.recordBest(5);
                        switch (this.menuIndex) {
                            case 0: {
                                this.changeState(4);
                                return;
                            }
                            case 1: {
                                this.changeState(9);
                                return;
                            }
                            case 2: {
                                this.changeState(10);
                                return;
                            }
                            case 3: {
                                this.changeState(11);
                                return;
                            }
                            case 4: {
                                this.exitApp();
                                break;
                            }
                        }
                        break;
                    }
                    case 18: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = 4;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                        break;
                    }
                    case 19: {
                    	if (++this.menuIndex >= 5) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 11: {
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
						goBack();
                        break;
                    }
                }
                break;
            }
            case 14: {
                if (this.currentKey >= 49 && this.currentKey <= 53) {
                    this.menuIndex = this.currentKey - 49;
                }
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
                        this.changeState(6);
                        break;
                    }
                    case 49: 
                    case 50: 
                    case 51: 
                    case 52: 
                    case 53: 
                    case -6: 
                    case 20: {
                        this.cursorIndex = -2;
                        // Entry 2 calls recordBest(5) itself after toggling, so the call is
                        // skipped here.
                        if (this.menuIndex != 2) {
                            this.recordBest(5);
                        }
                        switch (this.menuIndex) {
                            case 0: {
                                this.changeState(6);
                                return;
                            }
                            case 1: {
                                this.changeState(9);
                                return;
                            }
                            case 2: {
								// Addition binds tighter than &, so (stats[16] + 1) & 1 flips the
								// value between 0 and 1.
								this.stats[16] = this.stats[16] + 1 & 1;
                                this.recordBest(5);
                                return;
                            }
                            case 3: {
                                this.menuIndex = 0;
                                this.changeState(3);
                                return;
                            }
                            case 4: {
                                this.changeState(98);
                                break;
                            }
                        }
                        break;
                    }
                    case 19: {
                    	if (++this.menuIndex >= 5) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                        break;
                    }
                    case 18: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = 4;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 13: {
                switch (this.currentKey) {
                    case -7: {
                        this.changeState(6);
                        break;
                    }
                }
                break;
            }
            case 98: {
                if (this.currentKey == 50) {
                    this.changeState(14);
                    break;
                }
                if (this.currentKey != 49) break;
                this.exitApp();
                break;
            }
            case 6: {
                switch (this.currentKey) {
                    case -7: {
                    	this.changeState(13);
                        break;
                    }
                    case -6: {
                    	this.changeState(14);
                        break;
                    }
                    case 20: 
                    case 53: {
        				switch (this.subState) {
        				case 0: {
        					// Acts only while animState[10] is not positive, so repeated presses
        					// do nothing while it stays above 0.
        					if (this.animState[10] <= 0) {
        						this.recordBest(23);
        						this.animState[10] = 1;
        						int[] nArray = this.animState;
        						int n = 9;
        						nArray[n] = nArray[n] + 1;
        					}
        					break;
        				}
        				case 1: {
        					// animState[10] << 2 is animState[10] * 4; for example, 3 gives 12.
        					if (this.distance == this.animState[10] << 2) {
        						this.animState[11] = this.animState[12];
        						this.animState[8] = 0;
        						this.animState[9] = 0;
        						this.distance -= this.animState[11];
        					}
        					break;
        				}
        				case 2: {
        					this.loopIndex = this.animState[6] << 2;
        					// Goes on only when distance equals animState[6] * 4 or animState[4]
        					// is at least 2. Pressing while short of that mark costs 2 from
        					// animState[4].
        					if (this.distance != this.loopIndex && this.animState[4] < 2) break;
        					if (this.distance < this.loopIndex) {
        						int[] nArray = this.animState;
        						int n2 = 4;
        						nArray[n2] = nArray[n2] - 2;
        					}
        					this.animState[0] = this.animState[1];
        					this.distance += this.animState[0];
        					int[] nArray = this.animState;
        					int n = 2;
        					nArray[n] = nArray[n] + 1;
        					break;
        				}
        				case 3: {
        					if (this.animState[26] > 0) {
        						this.animState[26] = 0;
        						this.distance = this.boardWidth - 16;
        					} else {
        						this.animState[0] = this.animState[0] == 0 ? 1 : 0;
        					}
        					break;
        				}
        				case 4: {
        					this.animState[5] = this.animState[5] == 0 ? 1 : 0;
        					break;
        				}
        				case 5: {
        					this.animState[0] = this.animState[0] == 0 ? 1 : 0;
        					break;
        				}
        				case 6: {
        					// With animState[3] = 40, animState[1] alternates between 88 and 40 on
        					// each press.
        					this.animState[1] = this.animState[1] < 64 ? 128 - this.animState[3] : this.animState[3];
        					break;
        				}
        				}
						break;
                    }
                }
                break;
            }
            case 4: {
                switch (this.currentKey) {
                	case -6:
                	case 20: {
                        this.recordBest(5);
                        this.changeState(5);
                		break;
                	}
                    case -7: 
                    case 13: {
                        this.menuIndex = 0;
                        this.changeState(3);
                        break;
                    }
                    case 16: {
                    	// Wrapping needs entryCount above 0. Landing on entry 0 skips
                    	// recordBest(2).
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = this.entryCount - 1;
                    	}
                        this.frameCounter = 0;
                        this.selectState();
                        if (this.menuIndex != 0) {
                            this.recordBest(2);
                        }
                        break;
                    }
                    case 17: {
                    	if (++this.menuIndex >= this.entryCount) {
                    		this.menuIndex = 0;
                    	}
                        this.frameCounter = 0;
                        this.selectState();
                        if (this.menuIndex != 0) {
                            this.recordBest(2);
                        }
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
                        this.changeState(4);
                        break;
                    }
                    case -6: 
                    case 20: {
                    	this.level = this.entries[this.menuIndex];
                        // Bit n of stats[15] marks level n as available. Choosing a level whose
                        // bit is clear only calls recordBest(7).
                        if ((this.stats[15] & 1 << this.level) != 0) {
                        	// Levels are 25 apart, so level 3 starts at offset 75.
                        	this.levelOffset = this.level * 25;
                            this.startLevel();
                            this.changeState(6);
                            this.recordCurrentScore();
                            // Only when bit 2 of stats[15] is clear and bit 7 is set does the
                            // chosen level go into the ten-slot ring in highScores.
                            if (!((this.stats[15] & 4) == 0 && (this.stats[15] & 128) != 0)) break;
							this.highScores[this.menuCursor] = this.level;
                        	if (++this.menuCursor >= 10) {
                        		this.menuCursor = 0;
                        	}
							this.loopIndex = 0;
                        	// 7 is the fill value written by startGame and initPrefs. Once no slot
                        	// still holds it, state 20 is shown with bonusType 2 and then leads to
                        	// state 6.
                        	while (this.loopIndex < 10 && this.highScores[this.loopIndex] != 7) {
								this.loopIndex++;
                        	}
							if (this.loopIndex >= 10) {
								this.pendingState = 6;
								this.bonusType = 2;
								this.changeState(20);
							}
                            break;
                        }
                        this.recordBest(7);
                        break;
                    }
                    case 16: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = this.entryCount - 1;
                    	}
                        this.frameCounter = 0;
                        this.recordBest(2);
                        break;
                    }
                    case 17: {
                    	if (++this.menuIndex >= this.entryCount) {
                    		this.menuIndex = 0;
                    	}
                        this.frameCounter = 0;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 10: {
                switch (this.currentKey) {
                    case -7: 
                    case 13: {
                        // Leaving this screen writes the prefs and returns to the main menu with
                        // entry 2 highlighted. The key still passes through the second switch
                        // below.
                        this.savePrefs();
                        this.menuIndex = 2;
                        this.changeState(3);
                        break;
                    }
                }
				// Only '1' maps to an entry, since this menu has the single entry 0.
				if (this.currentKey >= 49 && this.currentKey <= 49) {
					this.menuIndex = this.currentKey - 49;
				}
                switch (this.currentKey) {
                    case 49: 
                    case 16: 
                    case 17: {
						this.cursorIndex = -2;
                        if (this.menuIndex != 0) {
                            this.recordBest(5);
                        }
                        switch (this.menuIndex) {
                            case 0: {
                            	this.stats[16] = this.stats[16] + ((this.currentKey == 16) ? 1 : 1) & 1;
                                this.recordBest(5);
                                break;
                            }
                        }
                        break;
                    }
                    case 19: {
                    	// With one entry, up and down always leave menuIndex at 0.
                    	if (++this.menuIndex >= 1) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                        break;
                    }
                    case 18: {
                    	if (--this.menuIndex < 0) {
                    		this.menuIndex = 0;
                    	}
						this.cursorIndex = -2;
                        this.recordBest(2);
                    }
                }
                break;
            }
            case 15: {
                switch (this.currentKey) {
                    // '1' or '2' choose an entry and fall through to confirm. Entry 0 starts the
                    // level, and entry 1 returns to the level list.
                    case 49: 
                    case 50: {
                    	this.menuIndex = this.currentKey - 49;
                    }
                    case 20: {
                        if (this.menuIndex == 0) {
                            this.startLevel();
                            this.changeState(6);
                            this.recordCurrentScore();
                            break;
                        }
                        this.changeState(4);
                        break;
                    }
                    case 16: 
                    case 17: {
                    	// Toggles between the two entries.
                    	this.menuIndex ^= 1;
                    }
                }
                break;
            }
            case 7: {
                // Keys are ignored until frameCounter reaches 4. After that a key sets it to 100.
                if (this.frameCounter >= 4) {
                	this.frameCounter = 100;
                    break;
                }
                break;
            }
            case 8: {
                if (this.frameCounter >= 4) {
                	this.frameCounter = 100;
                }
                break;
            }
            case 9: {
                switch (this.currentKey) {
                    case 16: {
                        if (this.menuIndex > 0) {
                        	--this.menuIndex;
                        	this.layout[2] = 0;
                        }
                        break;
                    }
                    case 17: {
                        // Forward movement stops two short of the section count and never goes
                        // past 4.
                        if (this.menuIndex < this.layout[3] - 2) {
                        	System.out.println("menuIndex=" + this.menuIndex);
                        	++this.menuIndex;
                        	if (this.menuIndex == 5) {
                        		this.menuIndex = 4;
                        	}
                        	this.layout[2] = 0;
                        }
                        break;
                    }
                    case 18: {
                        // Keys 18 and 19 move layout[2] one page within the section, between 0 and
                        // the limit stored at the section's marker.
                        if (this.menuIndex >= this.layout[3] || this.layout[2] <= 0) break;
                        int[] nArray = this.layout;
                        int n = 2;
                        nArray[n] = nArray[n] - 1;
                        break;
                    }
                    case 19: {
                        if (this.menuIndex >= this.layout[3] || this.layout[2] >= this.layout[this.layout[this.layout[4] + this.menuIndex]] - 1) break;
                        int[] nArray = this.layout;
                        int n = 2;
                        nArray[n] = nArray[n] + 1;
                        break;
                    }
                    case -7: 
                    case 13: {
                        // When the screen returned to is state 3 or state 14, entry 1 is
                        // highlighted there.
                        if (this.peekLast() == 3) {
                        	this.menuIndex = 1;
                        }
                        this.goBack();
                        if (this.state != 14) break;
                    	this.menuIndex = 1;
                    }
                }
                break;
            }
            case 20: {
                // Keys are ignored for the first 20 frames. After that only key 20 moves on to
                // pendingState.
                if (this.frameCounter <= 20) break;
                switch (this.currentKey) {
                    case 20: {
                        this.changeState(this.pendingState);
                        break;
                    }
                }
            }
        }
    }
    
    
    
    
    
    
    
    
    
    void savePrefs() {
		// All 32 slots are cleared before the 23 stats are copied, so slots 23 to 31 are always
		// stored as 0.
		applyArrayOp(this.pathCache, 0, 32, 0);
        for (this.loopIndex = 0; this.loopIndex < 23; ++this.loopIndex) {
            this.pathCache[this.loopIndex] = this.stats[this.loopIndex];
        }
        this.saveFlag = 0;
        System.out.println(new StringBuffer().append("prefsSave1  _savedata[17]:").append(this.pathCache[22]).toString());
        System.out.println(new StringBuffer().append("prefsSave1  prefs[17]:").append(this.stats[22]).toString());
		System.out.println(new StringBuffer().append("prefsSave2  _savedata[17]:").append(this.pathCache[22]).toString());
        System.out.println(new StringBuffer().append("prefsSave2  prefs[17]:").append(this.stats[22]).toString());
		this.saveIntsToRecord(this.pathCache, 32, "c2s");
		System.out.println(new StringBuffer().append("prefsSave3  _savedata[17]:").append(this.pathCache[22]).toString());
        System.out.println(new StringBuffer().append("prefsSave3  prefs[17]:").append(this.stats[22]).toString());
    }
    
    
    void initPrefs() {
        System.out.println("prefsInit");
        applyArrayOp(this.stats, 0, 23, 0);
        // The defaults make only level 1 available (bit 1 of stats[15]) and mark the prefs as
        // initialised through stats[22].
        this.stats[15] = 2;
        this.stats[16] = 1;
        this.stats[22] = 1;
        this.menuIndex = 0;
        // bonus serves as the loop counter here and is reset to 0 afterwards.
        for (this.bonus = 0; this.bonus < 10; ++this.bonus) {
        	this.highScores[this.bonus] = 7;
        }
        this.bonus = 0;
        System.out.println("prefsSave pre");
        this.savePrefs();
    }
    
    void loadPrefs() {
		System.out.println(new StringBuffer().append("prefsLoad1  _savedata[17]:").append(this.pathCache[22]).toString());
        System.out.println(new StringBuffer().append("prefsLoad1  prefs[17]:").append(this.stats[22]).toString());
		this.loadIntsFromRecord(this.pathCache, 32, "c2s");
		System.out.println(new StringBuffer().append("prefsLoad2 _savedata[17]:").append(this.pathCache[22]).toString());
        System.out.println(new StringBuffer().append("prefsLoad2  prefs[17]:").append(this.stats[22]).toString());
        this.saveFlag = 1;
        System.out.println(new StringBuffer().append("prefsLoad3  _savedata[17]:").append(this.pathCache[22]).toString());
        System.out.println(new StringBuffer().append("prefsLoad3  prefs[17]:").append(this.stats[22]).toString());
        // A 0 in slot 22 means no prefs have been saved, so defaults are written instead.
        // initPrefs sets stats[22] to 1 so later loads keep the data.
        this.stats[22] = this.pathCache[22];
        if (this.stats[22] == 0) {
            this.initPrefs();
        } else {
            for (this.loopIndex = 0; this.loopIndex < 23; ++this.loopIndex) {
                this.stats[this.loopIndex] = this.pathCache[this.loopIndex];
            }
        }
    }
    
    
    void startGame() {
    	if (getByte(this.header2, 0) == 42) {
    		this.exitApp();
    	}
        for (this.loopIndex = 0; this.loopIndex < 10; ++this.loopIndex) {
        	this.highScores[this.loopIndex] = 7;
        }
        this.menuCursor = 0;
        this.getTimeParts(this.entries);
        // Seeding from two values returned by getTimeParts makes each run differ.
        this.random.setSeed(this.entries[1] + this.entries[2]);
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        // The box is at most 120 by 120 and centred. On a 176 by 208 screen, originX = 28, boundX
        // = 147, originY = 44 and boardWidth = 163.
        this.boxWidth = this.minInt(this.screenWidth, 120);
        this.boxHeight = this.minInt(this.screenHeight, 120);
        this.originX = this.centerX - this.boxWidth / 2;
        this.boundX = this.originX + this.boxWidth - 1;
        this.originY = this.centerY - this.boxHeight / 2;
        this.boardWidth = this.originY + this.boxHeight - 1;
        this.menuIndex = 0;
        // With a 120 by 120 box this gives (120 - 36) / 14 = 6 lines per page and (120 - 10) / 6 =
        // 18 columns per line.
        this.layout[0] = (this.boxHeight - 36) / 14;
        this.layout[1] = (this.boxWidth - 10) / 6;
        this.onBackground(2);
        this.inTag = 0;
        this.cursorX = 0;
        this.cursorY = -1;
        this.flashTimer = 5;
        this.loopIndex = 0;
        // split the text into sections ('[') and pages of lines
        while (this.flashTimer < 255) {
            this.baseY = getByte(this.mapData, this.loopIndex);
            if (this.baseY == 0) break;
            // Byte values outside 0..127 are taken as a two-byte character, so the offset and the
            // column both advance by 2.
            if (this.baseY < 0 || this.baseY > 127) {
                this.loopIndex += 2;
                this.cursorX += 2;
            } else {
                // A '[' opens a section. If the page just started holds no line yet, its start
                // entry is dropped. Then the previous section's end is recorded (except before the
                // first section), followed by a -1 marker and this section's start offset.
                if (this.baseY == 91) {
                    if (this.cursorY == 0) {
                        --this.flashTimer;
                    }
                    if (this.flashTimer > 5) {
                        this.layout[this.flashTimer++] = this.loopIndex;
                    }
                    this.layout[this.flashTimer++] = -1;
                    this.layout[this.flashTimer++] = this.loopIndex;
                    this.inTag = 1;
                    this.cursorY = -1;
                }
                ++this.loopIndex;
                // Spaces and carriage returns at column 0 take no width, so a wrapped line never
                // starts with a blank.
                if (this.cursorX > 0 || this.baseY != 32 && this.baseY != 13) {
                    ++this.cursorX;
                }
            }
            // A line ends on a carriage return that follows some text, or when the column reaches
            // the width in layout[1].
            if (this.cursorX <= 0 || this.baseY != 13) {
                if (this.cursorX < this.layout[1]) continue;
            }
            this.cursorX = 0;
            ++this.cursorY;
            // A page ends when it holds layout[0] lines, or right after the line that carried a
            // section header.
            if (this.inTag != 1) {
                if (this.cursorY < this.layout[0]) continue;
            }
            this.inTag = 0;
            this.cursorY = 0;
            this.layout[this.flashTimer++] = this.loopIndex;
        }
        // Close the last section with the offset where reading stopped: the 0 terminator or the
        // 255-entry limit.
        this.layout[this.flashTimer++] = this.loopIndex;
        this.inTag = 0;
        // Collect the position of every -1 section marker into a table placed right after the
        // boundaries. layout[4] + k then gives the marker of section k, and layout[3] counts the
        // sections.
        for (this.loopIndex = 5; this.loopIndex < this.flashTimer; ++this.loopIndex) {
            if (this.layout[this.loopIndex] < 0) {
                this.layout[this.flashTimer + this.inTag] = this.loopIndex;
                ++this.inTag;
            }
        }
        this.layout[3] = this.inTag;
        this.layout[4] = this.flashTimer;
        this.inTag = 0;
        // Walk backwards and overwrite each marker with the number of entries between it and the
        // next marker, minus 2. Case 9 reads this value through layout[layout[4] + menuIndex] as
        // the upper limit for layout[2].
        this.loopIndex = this.flashTimer - 1;
        while (this.loopIndex >= 5) {
            if (this.layout[this.loopIndex] < 0) {
                this.layout[this.loopIndex] = this.inTag - 2;
                this.inTag = 0;
            } else {
                ++this.inTag;
            }
            --this.loopIndex;
        }
        this.loadPrefs();
        // While bit 4 of stats[15] is clear and the time parts match, state 20 with bonusType 4
        // comes before state 1. The timer starts on both paths.
        if ((this.stats[15] & 16) == 0) {
            this.getTimeParts(this.scriptHeader);
            if ((this.scriptHeader[0] == 4 || this.scriptHeader[0] == 16) && this.scriptHeader[1] == 44) {
                this.pendingState = 1;
                this.bonusType = 4;
                this.changeState(20);
                this.startTimer0(100, 0);
                return;
            }
        }
        this.changeState(1);
        this.startTimer0(100, 0);
	}
    
    
    
}
