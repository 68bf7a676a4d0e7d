import com.nokia.mid.ui.FullCanvas;

public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants {
    int counter = 0;
    byte[] buffer = new byte[1090];
    boolean keyHandled = false;
    int[] stats = new int[23];
    int firstLabelIndex = 0;
    int originX = 0;
    int originY = 0;
    int boundX = 0;
    int boardWidth = 0;
    int comboCount = 0;
    int difficulty = 0;
    int boostTimer = 0;
    int bonus = 0;
    int bonusFlag = 0;
    int[] animState = new int[255];
    int entryCount = 0;
    int[] entries = new int[255];
    int cursor = 0;
    int[] pathCells = new int[255];
    int[] pathDirs = new int[255];
    int[] angles = new int[255];
    int targetX = 0;
    int targetY = 0;
    int[] backtrackStack = new int[255];
    
    // Clears connected cells starting at the given one, using an explicit stack
    // whose entries pack row << 8 | col << 4 | next neighbour phase.
    void searchFrom(int cell) {
        int col = cell % 10;
        int row = cell / 10;
        // When animState[15] is 0 and the cell has bit 32 or 64 set, this path only clears bit 32
        // (masking to 16 bits) and emits one kind-1 entry at the cell's top-left corner; no flood
        // runs.
        if (this.animState[15] == 0 && (this.angles[cell] & 96) != 0) {
            this.angles[cell] = this.angles[cell] & 65503;
            // Each entry takes four ints: x, y, kind and a zero. Cells are 12 pixels wide and 8
            // high.
            this.entries[this.entryCount << 2] = this.originX + col * 12;
            this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3);
            this.entries[(this.entryCount << 2) + 2] = 1;
            this.entries[(this.entryCount << 2) + 3] = 0;
            ++this.entryCount;
            this.recordBest(0);
            return;
        }
        this.recordBest(1);
        
        int phase = 0;
        int sp = 0;
        do {
            switch (phase) {
                case 0: {
                    int idx = row * 10 + col;
                    // A zero cell is empty or already cleared, so the walk backtracks instead of
                    // revisiting it. This is what ends the loop.
                    if (this.angles[idx] == 0) {
                        if (sp != 0) {
                            --sp;
                            row = this.backtrackStack[sp] >> 8;
                            col = this.backtrackStack[sp] >> 4 & 15;
                            phase = this.backtrackStack[sp] & 15;
                        } else {
                            return;
                        }
                    } else {
                        this.pathCells[this.cursor++] = row << 8 | col;
                        // The +6 and +4 offsets put the entry at the cell's centre.
                        this.entries[(this.entryCount << 2) + 0] = this.originX + col * 12 + 6;
                        this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3) + 4;
                        this.entries[(this.entryCount << 2) + 2] = 0;
                        this.entries[(this.entryCount << 2) + 3] = 0;
                        ++this.entryCount;
                        if ((this.angles[idx] & 16) != 0) {
                            this.entries[(this.entryCount << 2) + 0] = this.originX + col * 12 + 6;
                            this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3) + 4;
                            // This spends animState[28] when it covers the threshold in
                            // animState[30], and the threshold then grows by 10. Otherwise the
                            // kind is chosen by two independent rolls: 10% kind 6, then 27% kind
                            // 4, and 63% kind 2, if the rolls are uniform.
                            if (this.animState[28] >= this.animState[30]) {
                                this.animState[28] -= this.animState[30];
                                this.animState[30] += 10;
                                this.entries[(this.entryCount << 2) + 2] = 5;
                            } else {
                                this.entries[(this.entryCount << 2) + 2] = this.randomInRange(0, 100) < 10 ? 6 : (this.randomInRange(0, 100) < 30 ? 4 : 2);
                            }
                            this.entries[(this.entryCount << 2) + 3] = 0;
                            ++this.entryCount;
                        } else if (this.randomInRange(0, 40) < 17) {
                            this.entries[(this.entryCount << 2) + 0] = this.originX + col * 12 + 6;
                            this.entries[(this.entryCount << 2) + 1] = this.originY + (row << 3) + 4;
                            // Kind 104 appears at most once per bonusFlag value of 1, because the
                            // flag is consumed here. applyMove sets it to 2 when a 104 is applied.
                            if (this.randomInRange(0, 5) == 0 && this.bonusFlag == 1) {
                                this.bonusFlag = 0;
                                this.entries[(this.entryCount << 2) + 2] = 100 + 4;
                            } else {
                                this.entries[(this.entryCount << 2) + 2] = 100 + this.randomInRange(0, 4);
                            }
                            this.entries[(this.entryCount << 2) + 3] = 0;
                            ++this.entryCount;
                        }
                        int type = this.angles[idx] & 15;
                        // The cell is zeroed before its neighbours are pushed, so any path that
                        // leads back to it pops immediately.
                        this.angles[idx] = 0;
                        ++this.firstLabelIndex;
                        // Type 7 cells do not count down animState[25].
                        if (type != 7) {
                            int n = 25;
                            this.animState[n] = this.animState[n] - 1;
                        }
                        // Only type 8 cells spread, and they spread to all eight neighbours. Each
                        // push stores the phase to resume at; off-board directions fall through to
                        // the next case.
                        if (type == 8) {
                            if (col > 0 && row > 0) {
                                this.backtrackStack[sp] = row << 8 | col << 4 | 1;
                                ++sp;
                                --col;
                                --row;
                                phase = 0;
                                break;
                            }
                            phase = 1;
                            break;
                        }
                        if (sp != 0) {
                            --sp;
                            row = this.backtrackStack[sp] >> 8;
                            col = this.backtrackStack[sp] >> 4 & 15;
                            phase = this.backtrackStack[sp] & 15;
                            break;
                        }
                        return;
                    }
                    break;
                }
                case 1: {
                    if (row > 0) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 2;
                        ++sp;
                        --row;
                        phase = 0;
                        break;
                    }
                    phase = 2;
                }
                case 2: {
                    if (col < 9 && row > 0) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 3;
                        ++sp;
                        ++col;
                        --row;
                        phase = 0;
                        break;
                    }
                    phase = 3;
                }
                case 3: {
                    if (col > 0) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 4;
                        ++sp;
                        --col;
                        phase = 0;
                        break;
                    }
                    phase = 4;
                }
                case 4: {
                    if (col < 9) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 5;
                        ++sp;
                        ++col;
                        phase = 0;
                        break;
                    }
                    phase = 5;
                }
                case 5: {
                    if (col > 0 && row < 7) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 6;
                        ++sp;
                        --col;
                        ++row;
                        phase = 0;
                        break;
                    }
                    phase = 6;
                }
                case 6: {
                    if (row < 7) {
                        this.backtrackStack[sp] = row << 8 | col << 4 | 7;
                        ++sp;
                        ++row;
                        phase = 0;
                        break;
                    }
                    phase = 7;
                }
                case 7: {
                    if (col < 9 && row < 7) {
                        // The last neighbour resumes at phase 0. The parent is already zero there,
                        // so it pops again. The same happens when this direction is off the board.
                        this.backtrackStack[sp] = row << 8 | col << 4;
                        ++sp;
                        ++col;
                        ++row;
                    }
                    phase = 0;
                }
            }
        } while (true);
    }

    /**
     * Retries until the point is more than 32 away from the pair at cursor. The loop has no retry
     * limit.
     */
    void pickTarget() {
        do {
            this.targetX = this.randomInRange(this.originX + 10, this.boundX - 10 + 1);
            this.targetY = this.randomInRange(this.originY + 10, this.boardWidth - 10 + 1);
        } while (this.distance(this.targetX, this.targetY, this.pathCells[this.cursor], this.pathDirs[this.cursor]) <= 32);

    }
    
    void applyMove(int move) {
        this.recordBest(5);
        // Moves arrive as 100 plus a kind. Kind 4 sets bonusFlag only and does not touch the
        // combo.
        if ((move -= 100) == 4) {
            this.bonusFlag = 2;
        } else {
            // Kind 3 matches anything, and a stored 3 does too. For example, with difficulty 1 and
            // combo 1, the moves 101, 103, 102 give combos 2, 3, 1.
            if (move == this.difficulty || this.difficulty == 3 || move == 3) {
                ++this.comboCount;
                this.bonus = this.maxInt(this.comboCount, this.bonus);
            } else {
                this.comboCount = 1;
            }
            // A 3 never replaces a stored kind unless difficulty is negative.
            if (this.difficulty < 0 || move < 3) {
                this.difficulty = move;
            }
            this.firstLabelIndex += this.comboCount;
            // This counter stops at 20000.
            if (this.stats[21] < 20000) {
                int n = 21;
                this.stats[n] = this.stats[n] + 1;
            }
            this.boostTimer = 10;
        }
    }

}
