import com.nokia.mid.ui.FullCanvas;

public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants {
    private Midlet midlet;
    int value = 0;
    byte[] buffer = new byte[1090];
    Runtime runtime = Runtime.getRuntime();
    int frame = 3;
    int count;
    boolean flag = false;
    MenuEntry[] charHiddenSprites = new MenuEntry[45];
    MenuEntry[] boardSprites = new MenuEntry[12];
    int[] stats = new int[23];
    public static String[] menuLabels = {"\u5f00\u59cb", "\u5e2e\u52a9", "\u8bbe\u7f6e", "\u5173\u4e8e", "\u9000\u51fa",
            "\u58f0\u97f3", "\u901f\u5ea6"};
    /**
     * Thirty-two samples of one sine period with a peak of 21. Index a gives the X step, and index
     * a + 24 & 31 gives the Y step, which is a three-quarter period shift. Angle 0 points up, 8
     * right, 16 down and 24 left.
     */
    public static final int[] sineTable = {0, 4, 8, 11, 15, 17, 19, 20, 21, 20, 19, 17, 15, 11, 8, 4, 0, -4, -8, -11, -15, -17,
            -19, -20, -21, -20, -19, -17, -15, -11, -8, -4};
    int state = 0;
    int frameCounter = 0;
    int playerY = 0;
    int centerX = 0;
    int centerY = 0;
    int cursorIndex = 0;
    int subState = 0;
    int firstLabelIndex = 0;
    int comboCount2 = 0;
    int originX = 0;
    int originY = 0;
    int boundX = 0;
    int boardWidth = 0;
    int boxWidth = 0;
    int level = 0;
    int levelOffset = 0;
    int boostTimer = 0;
    int[] hintPos = new int[2];
    int bonusFlag = 0;
    /**
     * loopIndex, baseY, inTag, flashTimer, cursorX and cursorY are scratch fields reused by many
     * branches. A value left here by one branch has no meaning in another.
     */
    int loopIndex = 0;
    int baseY = 0;
    int flashTimer = 0;
    int inTag = 0;
    int cursorX = 0;
    int cursorY = 0;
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
    int bestIndex = 0;
    int targetX = 0;
    int targetY = 0;
    /**
     * Per-tick speeds for a 20-step jump, indexed 1..19 by animState[4]. It is slow in the middle
     * and fast at both ends.
     */
    public static final int[] speedTable = {10, 8, 7, 6, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 6, 7, 8, 10};

    /**
     * Advances one tick of the current state and, in state 6, of the mini-game selected by
     * subState, then redraws on frames the frame skip allows.
     */
    void updateGame() {
        startTimer0(100, 0);
        if (bestIndex > 0) {
            bestIndex--;
        }
        // Wrapping to 100 instead of 0 keeps the counter from passing the small thresholds checked
        // in states 7 and 8 (5, 20 and 30) again.
        if (++frameCounter >= 1000) {
            frameCounter = 100;
        }
        switch (state) {
            default:
                break;
            case 1:
                changeState(2);
                break;
            case 2:
                if (frameCounter % 2 == 0) {
                    getTimeParts(pathDirs);
                    // This subtracts a stored time from the current one, borrowing 60 across the
                    // fields. For example, now 3:05 and stored 2:58 gives (2 - 2) * 60 + 65 - 58 =
                    // 7 seconds.
                    if (pathDirs[2] < pathCells[2]) {
                        pathDirs[2] += 60;
                        pathDirs[1]--;
                    }
                    if (pathDirs[1] < pathCells[1]) {
                        pathDirs[1] += 60;
                        pathDirs[0]--;
                    }
                    loopIndex = (pathDirs[1] - pathCells[1]) * 60 + pathDirs[2] - pathCells[2];
                    // After more than 11 seconds recordBest(11) runs and the clock restarts.
                    if (loopIndex > 11) {
                        recordBest(11);
                        getTimeParts(pathCells);
                    }
                }
                // The banner scrolls 4 pixels left per tick and pauses for 10 ticks when its
                // position is within 4 of 0. Past -80 it restarts at 80, and level advances modulo
                // 9, with levelOffset as level * 25.
                if (entries[2] == 0) {
                    entries[0] -= 4;
                    if (absInt(entries[0]) < 4) {
                        entries[2] = 1;
                    }
                    if (entries[0] < -80) {
                        entries[0] = 80;
                        entries[1] = 36;
                        level = (level + 1) % 9;
                        levelOffset = level * 25;
                    }
                } else if (++entries[2] > 10) {
                    entries[2] = 0;
                    entries[0] -= 4;
                }
                break;
            case 3:
            case 10:
                if (cursorIndex < 1) {
                    cursorIndex++;
                }
                break;
            case 4:
                if (++playerY >= 1000) {
                    playerY = 0;
                }
                switch (subState) {
                    case 0:
                        // Above 120 the upward speed is halved each tick to cap the bounce height.
                        if (distance > 120 && animState[5] > 0) {
                            animState[5] /= 2;
                        }
                        cursorY = distance;
                        if (animState[10] == 0 && cursorY < 2) {
                            animState[10] = 1;
                        }
                        loopIndex = animState[10];
                        if (loopIndex > 0) {
                            // animState[10] counts 1..10 after a landing. Step 6 gives the jump
                            // impulse, which grows with how deep the player sank below 0.
                            if (loopIndex == 6 && cursorY <= 0) {
                                animState[5] += 3 + -cursorY / 6;
                            }
                            if (++loopIndex > 10) {
                                loopIndex = 0;
                            }
                            animState[10] = loopIndex;
                        }
                        if (cursorY > 0) {
                            distance += animState[5];
                            animState[5] -= 4;
                        } else {
                            if (animState[5] < 0) {
                                animState[5] -= cursorY / 5;
                            } else {
                                animState[5] += -cursorY / 16;
                            }
                            distance += animState[5];
                        }
                        break;
                    case 1:
                        loopIndex = animState[0];
                        baseY = animState[1];
                        inTag = animState[4];
                        // The same cycle as in the player-driven version. When the halfway
                        // crossing is followed by the 2700 mark while the player is on the ground,
                        // a jump starts by itself.
                        if (loopIndex > 1800) {
                            if (baseY < 400) {
                                baseY += inTag;
                            }
                        } else if (baseY > 200) {
                            baseY -= minInt(inTag, 60);
                        }
                        loopIndex += baseY;
                        cursorY = distance >> 2;
                        flashTimer = 0;
                        if (loopIndex < 3600 && loopIndex >= 1800 && animState[0] < 1800) {
                            inTag = randomInRange(animState[6], animState[7]);
                        }
                        loopIndex %= 3600;
                        if (loopIndex >= 2700 && animState[0] < 2700 && distance == animState[10] << 2) {
                            animState[11] = 12;
                            animState[8] = 0;
                            animState[9] = 0;
                            distance -= animState[11];
                        }
                        cursorY = animState[10] << 2;
                        if (distance < cursorY) {
                            animState[11] -= 4;
                            animState[9]++;
                            distance -= animState[11];
                            if (distance >= cursorY) {
                                recordBest(8);
                                distance = cursorY;
                                animState[11] = 0;
                            }
                        } else if (animState[11] < 8) {
                            animState[11]++;
                        }
                        animState[0] = loopIndex;
                        animState[1] = baseY;
                        animState[4] = inTag;
                        break;
                    case 2: {
                        // The jump starts by itself once the obstacle is close enough. Each jump
                        // toggles mode, which shifts the trigger point by 20.
                        if (hopCount > (pathCells[0] >> 2) - 30 - 20 * mode) {
                            loopIndex = animState[6] << 2;
                            if (distance == loopIndex || animState[4] >= 2 && animState[0] >= 2) {
                                if (distance < loopIndex) {
                                    animState[4] -= 2;
                                    mode ^= 1;
                                }
                                animState[11] = 1;
                                animState[0] = -22;
                                distance += animState[0];
                                animState[2]++;
                            }
                        }
                        int targetPos = animState[6] << 2;
                        if (distance < targetPos) {
                            animState[0] += 4;
                            distance += animState[0];
                            animState[11]++;
                            if (distance >= targetPos) {
                                distance = targetPos;
                                animState[4] += animState[15];
                                animState[10] = 0;
                                animState[0] = 0;
                                animState[2] = 0;
                                animState[15] = 0;
                                animState[11] = 0;
                            }
                        } else {
                            int parity = frameCounter % 2;
                        }
                        int hops = hopCount;
                        int distCell = distance >> 2;
                        inTag = pathCells[0] >> 2;
                        pathCells[0] += animState[3] + pathCells[3];
                        cursorX = pathCells[0] >> 2;
                        if (pathCells[1] > animState[6] << 2) {
                            pathCells[1] -= 2;
                        }
                        cursorY = pathCells[1] >> 2;
                        if (absInt(hops - cursorX) < 6 && absInt(distCell - cursorY) < 12 && animState[0] > 0
                                && distCell - (animState[0] >> 2) < cursorY) {
                            animState[0] = -14;
                            distance = 2 * (cursorY - 12) - distCell << 2;
                            pathCells[1] += 12;
                        }
                        if (cursorX <= hops && inTag > hops) {
                            animState[8]++;
                            if (distCell < cursorY) {
                                animState[15]++;
                            }
                        }
                        if (cursorX < originX) {
                            pathCells[0] = boundX << 2;
                        }
                        break;
                    }
                    case 3:
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[0] == 0 ? 8 : 9);
                        }
                        cursorX = animState[5] >> 2;
                        // The paddle steers itself. When the ball heads mostly downward and is
                        // more than 4 pixels away, the paddle reverses its direction.
                        if (absInt(animState[7] - 16) <= 8
                                && (hopCount < cursorX - 4 && animState[0] == 0 || hopCount > cursorX + 4 && animState[0] == 1)) {
                            animState[0] ^= 1;
                            mode = 1;
                        }
                        if (mode > 0) {
                            mode++;
                        }
                        hopCount += animState[0] == 0 ? -4 : 4;
                        if (distance > centerY + 36) {
                            distance--;
                        }
                        animState[5] += sineTable[animState[7]];
                        animState[6] += sineTable[animState[7] + 24 & 31];
                        cursorX = animState[5] >> 2;
                        cursorY = animState[6] >> 2;
                        // The ball lives in a 48 by 48 box around the centre. Leaving it re-serves
                        // from a random X with a downward angle.
                        if (absInt(cursorX - centerX) <= 24 && absInt(cursorY - centerY - 16) <= 24) {
                            if (animState[7] >= 8 && animState[7] <= 24 && pointDistance(hopCount, distance, cursorX, cursorY) < 10) {
                                inTag = animState[7];
                                if (cursorX < hopCount) {
                                    animState[7] = 30 - minInt(5, (hopCount - cursorX + cursorY - distance + 10) / 3);
                                } else {
                                    animState[7] = 2 + minInt(5, (cursorX - hopCount + cursorY - distance + 10) / 3);
                                }
                                hopCount += sineTable[inTag] / 2;
                                distance += sineTable[inTag + 24 & 31] / 2;
                                if (animState[7] >= 7 && animState[7] < 16) {
                                    animState[7] = 6;
                                } else if (animState[7] > 16 && animState[7] <= 25) {
                                    animState[7] = 26;
                                }
                                recordBest(2);
                            }
                        } else {
                            animState[5] = centerX + randomInRange(-20, 20) << 2;
                            animState[6] = centerY << 2;
                            animState[7] = randomInRange(14, 19);
                        }
                        break;
                    case 4: {
                        int parity = frameCounter % 2;
                        animState[0] += 8;
                        if (animState[0] > 40) {
                            animState[0] -= 40;
                            distance++;
                        }
                        cursorX = centerX + angles[distance % 4] + (angles[(distance + 1) % 4] - angles[distance % 4]) * animState[0] / 40 << 2;
                        // The paddle reverses once it is 12 pixels past the path, and mode counts
                        // ticks since the last turn.
                        if (hopCount < cursorX - 12 && animState[5] == 0 || hopCount > cursorX + 12 && animState[5] == 1) {
                            animState[5] ^= 1;
                            mode = 1;
                        }
                        if (mode > 0) {
                            mode++;
                        }
                        hopCount += animState[5] == 0 ? -8 : 8;
                        break;
                    }
                    case 5: {
                        int parity = frameCounter % 2;
                        cursorX = hopCount >> 2;
                        if (cursorX < centerX - 16 && animState[0] == 0 || cursorX > centerX + 16 && animState[0] == 1) {
                            animState[0] ^= 1;
                            mode = 1;
                            // Each turn resets a marker on the side being left to centerY - 12.
                            // The markers at indices 1 and 3 then sink 4 per tick.
                            pathCells[cursorX < centerX ? 1 : 3] = centerY - 12;
                        }
                        if (mode > 0) {
                            mode++;
                        }
                        animState[1] += (animState[0] << 3) - 4;
                        animState[1] = minInt(16, maxInt(-16, animState[1]));
                        hopCount += animState[1];
                        if (hopCount < originX << 2) {
                            hopCount += boundX - originX << 2;
                        } else if (hopCount > boundX << 2) {
                            hopCount -= boundX - originX << 2;
                        }
                        loopIndex = 1;
                        while (loopIndex < 4) {
                            pathCells[loopIndex] += 4;
                            loopIndex += 2;
                        }
                        break;
                    }
                    case 6:
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[1] < 64 ? 8 : 9);
                        }
                        animState[7] = animState[7] + 1 & 31;
                        // After each hit the target moves to the other side of the centre, and the
                        // turn direction swaps between 1 and 2.
                        if (pointDistance(pathCells[cursor], pathDirs[cursor], animState[5], animState[6]) < 12) {
                            recordBest(mode == 1 ? 21 : 6);
                            mode = 3 - mode;
                            animState[5] = centerX + (mode == 1 ? 24 : -24);
                            animState[9] = 0;
                            animState[10] = randomInRange(6, 12);
                        }
                        if (animState[0] == 0) {
                            // Flipping the turn rate as 128 - x reverses the turning direction
                            // without changing its size.
                            animState[1] = animState[1] < 64 ? 128 - animState[3] : animState[3];
                            hopCount = centerX << 2;
                            distance = centerY + 30 << 2;
                            angles[0] = 1;
                        }
                        if (angles[0] > 0) {
                            angles[0]++;
                        }
                        // The turning example from the branch that steers itself. The heading
                        // wraps at 128, and >> 2 picks one of the 32 sine entries.
                        animState[0] = animState[0] + animState[1] & 127;
                        inTag = animState[0] >> 2;
                        hopCount += sineTable[inTag] * animState[2] >> 6;
                        distance += sineTable[inTag + 24 & 31] * animState[2] >> 6;
                        if (--cursor < 0) {
                            cursor += 255;
                        }
                        pathCells[cursor] = hopCount >> 2;
                        pathDirs[cursor] = distance >> 2;
                        angles[cursor] = inTag;
                        break;
                }
                break;
            case 5:
                if (cursor > 0) {
                    cursor--;
                }
                break;
            case 6:
                if (frameCounter % (stats[19] + 1) == 0) {
                    if (++playerY >= 1000) {
                        playerY = 0;
                    }
                }
                if (boostTimer > 0) {
                    boostTimer--;
                    hintPos[0]++;
                    hintPos[1]--;
                }
                switch (subState) {
                    case 0:
                        cursorY = distance;
                        if (animState[13] > 0) {
                            animState[13]--;
                        }
                        loopIndex = animState[10];
                        if (loopIndex > 0) {
                            if (loopIndex == 6 && cursorY <= 0) {
                                animState[5] += animState[6] + -cursorY / 6;
                            }
                            if (++loopIndex > 10) {
                                loopIndex = 0;
                            }
                            animState[10] = loopIndex;
                        }
                        flashTimer = 0;
                        if (cursorY > 0) {
                            distance += animState[5];
                            baseY = animState[5];
                            animState[5] -= 4;
                            if (animState[1] >= 8000) {
                                // The climb score is 2000 plus 10 for each tick under 100 spent in
                                // animState[9]. With animState[9] = 40 it is 2000 + 600 = 2600,
                                // stored times 4.
                                baseY = 2000 + maxInt(0, 100 - animState[9]) * 10;
                                animState[1] = baseY << 2;
                                changeState(21);
                            }
                            // At the top of each bounce, animState[1] keeps the highest peak so
                            // far. A new peak rearms animState[11] to 5. Otherwise it counts down,
                            // and 5 bounces without a new peak end the round through flashTimer.
                            if (baseY > 0 && animState[5] <= 0) {
                                animState[8] = 0;
                                animState[2] = distance + 52;
                                if (animState[1] < distance + 52) {
                                    animState[1] = distance + 52;
                                    baseY = animState[1] >> 2;
                                    animState[11] = 5;
                                } else if (--animState[11] <= 0) {
                                    flashTimer = 1;
                                }
                                if (flashTimer != 1) {
                                    animState[13] = 6;
                                }
                                animState[12] = 6;
                            }
                        } else {
                            // Below ground the position acts as a spring. While falling, the push
                            // is one fifth of the depth; while rising, it is one sixteenth.
                            animState[5] -= animState[5] < 0 ? cursorY / 5 : cursorY / 16;
                            distance += animState[5];
                        }
                        loopIndex = 0;
                        while (loopIndex < cursor) {
                            if (loopIndex >= 3 && --pathCells[loopIndex] < 0) {
                                pathCells[loopIndex] = randomInRange(16, 32);
                            }
                            loopIndex++;
                        }
                        baseY = 0;
                        loopIndex = 0;
                        while (loopIndex < 16) {
                            // The first 8 pairs drift right. Pairs 0..3 move at 1 pixel per tick
                            // and pairs 4..7 at 2, because loopIndex / 2 / 4 is 0 or 1. Pairs that
                            // pass boundX + 20 wrap back by boxWidth + 40.
                            cursorX = entries[loopIndex] + loopIndex / 2 / 4 + 1;
                            if (cursorX > boundX + 20) {
                                cursorX -= boxWidth + 40;
                            }
                            entries[loopIndex] = cursorX;
                            baseY++;
                            loopIndex += 2;
                        }
                        while (loopIndex < entryCount << 1) {
                            // The remaining pairs jitter 6 pixels left or right, alternating with
                            // baseY. baseY reaches 8 after the first loop, so the first of them
                            // moves left.
                            cursorX = entries[loopIndex] - 6 + baseY % 2 * 12;
                            if (cursorX > boundX + 20) {
                                cursorX -= boxWidth + 40;
                            }
                            if (cursorX < originX - 20) {
                                cursorX += boxWidth + 40;
                            }
                            entries[loopIndex] = cursorX;
                            baseY++;
                            loopIndex += 2;
                        }
                        // This object waits pathDirs[2] ticks, then appears at a random point and
                        // moves 17 left and 9 down per tick for six ticks. After that a new wait
                        // of 4..12 ticks starts.
                        if (mode == 0) {
                            if (--pathDirs[2] <= 0) {
                                mode = 1;
                                pathDirs[0] = randomInRange(originX, boundX);
                                pathDirs[1] = randomInRange(originY, boardWidth);
                            }
                        } else if (++pathDirs[2] < 7) {
                            pathDirs[0] -= 17;
                            pathDirs[1] += 9;
                        } else {
                            mode = 0;
                            pathDirs[2] = randomInRange(4, 12);
                        }
                        if (animState[12] > 0) {
                            animState[12]--;
                        }
                        // animState[3] is a vertical scroll. It keeps the player 40 pixels below
                        // the top or 32 above the bottom, and its speed term is clamped to plus or
                        // minus 4.
                        cursorY = centerY - (distance >> 2);
                        if (cursorY < originY + 40) {
                            animState[3] = originY + 40 - cursorY - maxInt(-4, minInt(4, animState[5] / 4));
                        } else if (cursorY > boardWidth - 32) {
                            animState[3] = boardWidth - 32 - cursorY;
                        } else {
                            animState[3] = 0;
                        }
                        firstLabelIndex = animState[1] >> 2;
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        break;
                    case 1:
                        if (animState[14] <= 0) {
                            if (--animState[18] < 0) {
                                animState[14] = 1;
                                animState[18] = 220;
                                // One bonus object in five can be the special type 4, which uses
                                // up bonusFlag. Otherwise the type is randomInRange(0, 4).
                                if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                    bonusFlag = 0;
                                    animState[17] = 4;
                                } else {
                                    animState[17] = randomInRange(0, 4);
                                }
                            }
                        }
                        if (animState[14] > 0) {
                            // The bonus travels along an arc as animState[18] goes from 220 to 320
                            // in steps of 4, which is 25 ticks. Touching it within 8 pixels
                            // collects it.
                            animState[18] += 4;
                            animState[15] = centerX + cosine(animState[18]);
                            animState[16] = animState[10] + 84 + sine(animState[18]);
                            if (animState[18] > 320) {
                                animState[14] = 0;
                                animState[18] = randomInRange(4, 8);
                            } else if (absInt((distance >> 2) - 6 - animState[16]) < 8 && absInt(animState[15] - centerX) < 8) {
                                animState[14] = 0;
                                animState[18] = randomInRange(4, 8);
                                applyMove(animState[17] + 100);
                                hintPos[0] = animState[15];
                                hintPos[1] = animState[16] - 6;
                            }
                        }
                        loopIndex = animState[0];
                        baseY = animState[1];
                        inTag = animState[4];
                        // loopIndex runs around a cycle of 3600. Past the halfway mark of 1800 the
                        // rate baseY rises by inTag, up to 400. In the first half it falls by at
                        // most 60, down to 200.
                        if (loopIndex > 1800) {
                            if (baseY < 400) {
                                baseY += inTag;
                            }
                        } else if (baseY > 200) {
                            baseY -= minInt(inTag, 60);
                        }
                        loopIndex += baseY;
                        cursorY = distance >> 2;
                        flashTimer = 0;
                        // Completing the cycle succeeds only while the player is above
                        // animState[2]. Crossing the halfway mark fails if the player is within 6
                        // pixels of animState[2] - 13.
                        if (loopIndex >= 3600) {
                            if (animState[2] <= cursorY) {
                                flashTimer = 1;
                            } else {
                                animState[13]++;
                                firstLabelIndex++;
                                recordBest(15);
                            }
                        } else if (loopIndex >= 1800 && animState[0] < 1800) {
                            if (absInt(animState[2] + 6 - 19 - cursorY) < 6) {
                                flashTimer = 1;
                            } else {
                                inTag = randomInRange(animState[6], animState[7]);
                                // Each safe halfway crossing raises the upper bound of the next
                                // random rate step by 5, up to 200.
                                if (animState[7] < 200) {
                                    animState[7] += 5;
                                }
                            }
                        }
                        loopIndex %= 3600;
                        cursorY = animState[10] << 2;
                        if (distance < cursorY) {
                            animState[11] -= 4;
                            animState[9]++;
                            // The fall step is doubled here compared with the self-running branch
                            // at 177.
                            distance -= animState[11] << 1;
                            if (distance >= cursorY) {
                                recordBest(8);
                                distance = cursorY;
                                animState[11] = 0;
                            }
                        } else if (animState[11] < 8) {
                            animState[11]++;
                        }
                        animState[0] = loopIndex;
                        animState[1] = baseY;
                        animState[4] = inTag;
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        break;
                    case 2: {
                        mode = (mode + 4) % 96;
                        int targetPos = animState[6] << 2;
                        if (distance < targetPos) {
                            animState[0] += 4;
                            distance += animState[0];
                            if (distance >= targetPos) {
                                distance = targetPos;
                                animState[4] = minInt(animState[5], animState[4] + animState[15]);
                                animState[10] = 0;
                                animState[0] = 0;
                                animState[2] = 0;
                                firstLabelIndex += animState[15];
                                animState[15] = 0;
                            }
                        } else if (frameCounter % 2 == 0) {
                            recordBest(frameCounter / 2 % 2 == 0 ? 8 : 9);
                        }
                        if (--animState[11] <= 0) {
                            if (cursor <= 0) {
                                // refill the shuffled queue of upcoming obstacle types and gaps
                                loopIndex = 0;
                                while (loopIndex < 11) {
                                    // Types 0..8 appear once each, plus two extra random types.
                                    // Only the shuffle below mixes them.
                                    pathCells[loopIndex] = loopIndex < 9 ? loopIndex : randomInRange(0, 9);
                                    loopIndex++;
                                }
                                loopIndex = 0;
                                while (loopIndex < 11) {
                                    // Gaps are based on animState[12]. The first four are halved,
                                    // and both lists are shuffled separately afterwards. For
                                    // example, animState[12] = 20 gives gaps of 10 or 20, each
                                    // plus randomInRange(0, 4).
                                    pathCells[100 + loopIndex] = animState[12] / (loopIndex < 4 ? 2 : 1) + randomInRange(0, 4);
                                    loopIndex++;
                                }
                                inTag = 11;
                                while (inTag > 0) {
                                    inTag--;
                                    loopIndex = randomInRange(0, inTag);
                                    baseY = pathCells[loopIndex];
                                    pathCells[loopIndex] = pathCells[inTag];
                                    pathCells[inTag] = baseY;
                                    loopIndex = 100 + randomInRange(0, inTag);
                                    baseY = pathCells[loopIndex];
                                    pathCells[loopIndex] = pathCells[100 + inTag];
                                    pathCells[100 + inTag] = baseY;
                                    // baseY is the gap that was just swapped out of 100 + inTag,
                                    // so it pairs with slot inTag. For example, type 3 with gap 9
                                    // gives 3 | 9 << 4 = 147. That unpacks as 147 & 15 = 3 and 147
                                    // >> 4 = 9.
                                    pathCells[inTag] |= baseY << 4;
                                }
                                cursor = 11;
                                // Each refill shortens the base gap by one, down to 8.
                                if (animState[12] > 8) {
                                    animState[12]--;
                                }
                            }
                            cursor--;
                            // Runner records are 9 ints: [0] X times 4, [1] Y times 4, [2] frame,
                            // [3] X speed, [4] counter, [5] type, [6] spare, [7] Y speed, [8]
                            // gravity. A type below 50 is an obstacle, 80 and 81 are special
                            // items, 100 and up are pickups, and -1 marks a record for removal.
                            loopIndex = entryCount * 9;
                            entries[loopIndex + 0] = boundX << 2;
                            entries[loopIndex + 1] = animState[6] + randomInRange(-20, 1) << 2;
                            entries[loopIndex + 5] = pathCells[cursor] & 15;
                            entries[loopIndex + 2] = entries[loopIndex + 5] * 25;
                            // Horizontal speed grows with animState[8], the number of obstacles
                            // that have passed the player, up to -24.
                            entries[loopIndex + 3] = randomInRange(maxInt(-24, animState[8] / -2), 1);
                            entries[loopIndex + 8] = randomInRange(4, 6);
                            entries[loopIndex + 7] = 0;
                            entries[loopIndex + 4] = 0;
                            entryCount++;
                            animState[11] = pathCells[cursor] >> 4;
                        }
                        if (--animState[14] <= 0) {
                            loopIndex = entryCount * 9;
                            entries[loopIndex + 0] = boundX << 2;
                            entries[loopIndex + 1] = animState[6] << 2;
                            entries[loopIndex + 3] = 0;
                            entries[loopIndex + 2] = randomInRange(10, 12);
                            entries[loopIndex + 6] = 0;
                            entries[loopIndex + 8] = randomInRange(4, 6);
                            entries[loopIndex + 7] = 0;
                            entries[loopIndex + 5] = 80;
                            entryCount++;
                            animState[14] = randomInRange(8, 16);
                        }
                        if (--animState[13] <= 0) {
                            animState[13] = randomInRange(18, 30);
                            loopIndex = entryCount * 9;
                            entries[loopIndex + 0] = boundX << 2;
                            entries[loopIndex + 1] = animState[6] - randomInRange(16, 40) << 2;
                            entries[loopIndex + 3] = 0;
                            entries[loopIndex + 6] = 0;
                            if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                bonusFlag = 0;
                                entries[loopIndex + 5] = 104;
                            } else {
                                entries[loopIndex + 5] = randomInRange(0, 5) == 0 ? 81 : 100 + randomInRange(0, 4);
                            }
                            entryCount++;
                        }
                        int hops = hopCount;
                        int distCell = distance >> 2;
                        flashTimer = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount * 9) {
                            inTag = entries[loopIndex + 0] >> 2;
                            entries[loopIndex + 0] += animState[3] + entries[loopIndex + 3];
                            cursorX = entries[loopIndex + 0] >> 2;
                            // Obstacles fall under their own gravity until they reach the ground
                            // line animState[6] * 4. Types 2 and 4 bounce back up with -12 and
                            // -26, while others stop.
                            if (entries[loopIndex + 5] < 50) {
                                if (entries[loopIndex + 7] == 0 && entries[loopIndex + 1] >= animState[6] << 2) {
                                    if (entries[loopIndex + 1] > animState[6] << 2) {
                                        entries[loopIndex + 1] -= 2;
                                    }
                                } else {
                                    entries[loopIndex + 1] += entries[loopIndex + 7];
                                    entries[loopIndex + 7] += entries[loopIndex + 8];
                                    if (entries[loopIndex + 1] >= animState[6] << 2) {
                                        entries[loopIndex + 1] = animState[6] << 2;
                                        entries[loopIndex + 7] = 0;
                                        if (entries[loopIndex + 5] == 2) {
                                            entries[loopIndex + 7] = -12;
                                        } else if (entries[loopIndex + 5] == 4) {
                                            entries[loopIndex + 7] = -26;
                                        }
                                    }
                                }
                            }
                            cursorY = entries[loopIndex + 1] >> 2;
                            switch (entries[loopIndex + 5]) {
                                case 0:
                                    // Per-type behaviour. Type 0 hops as it crosses originX + 44.
                                    // Type 1 loses leftward speed every tick. Type 3 speeds up
                                    // past originX + 90. Type 5 swaps direction when counter [4]
                                    // passes 5 or reaches 0. Type 6 may stop dead at counter 5.
                                    // Type 7 leaps near originX + 60 in most ticks.
                                    if (entries[loopIndex + 3] < 0 && inTag > originX + 44 && cursorX <= originX + 44) {
                                        entries[loopIndex + 7] = -24;
                                    }
                                    break;
                                case 1:
                                    entries[loopIndex + 3]++;
                                    break;
                                case 3:
                                    if (cursorX < originX + 90) {
                                        entries[loopIndex + 3] -= 2;
                                    }
                                    break;
                                case 5:
                                    if (entries[loopIndex + 3] >= 0) {
                                        if (++entries[loopIndex + 4] > 5) {
                                            entries[loopIndex + 3] = randomInRange(-12, -8);
                                        }
                                    } else if (--entries[loopIndex + 4] <= 0) {
                                        entries[loopIndex + 3] = randomInRange(8, 12);
                                    }
                                    break;
                                case 6:
                                    if (entries[loopIndex + 4] > 0) {
                                        if (entries[loopIndex + 4] < 10) {
                                            entries[loopIndex + 4]++;
                                        }
                                        if (entries[loopIndex + 4] == 5) {
                                            entries[loopIndex + 3] = 0;
                                        }
                                    } else if (entries[loopIndex + 3] < 0 && cursorX < originX + 72 && entries[loopIndex + 4] == 0 && randomInRange(0, 4) == 0) {
                                        entries[loopIndex + 4] = 1;
                                    }
                                    break;
                                case 7:
                                    if (absInt(cursorX - originX - 60) < 4 && randomInRange(0, 5) != 0) {
                                        entries[loopIndex + 7] = -30;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (entries[loopIndex + 5] < 50) {
                                // This is a stomp: the player is close, falling (animState[0] >
                                // 0), and was above the obstacle's top last tick. Anything else
                                // within 8 pixels ends the round.
                                if (absInt(hops - cursorX) < 6 && absInt(distCell - cursorY) < 12 && animState[0] > 0
                                        && distCell - (animState[0] >> 2) < cursorY) {
                                    // The player bounces back at two thirds of animState[1]. The
                                    // obstacle is pushed down 3 pixels, and the score grows by the
                                    // stomp chain count animState[10].
                                    animState[0] = (animState[1] << 1) / 3;
                                    distance = 2 * (cursorY - 12) - distCell << 2;
                                    entries[loopIndex + 1] += 12;
                                    recordBest(19);
                                    firstLabelIndex = firstLabelIndex + ++animState[10];
                                } else if (pointDistance(hops, distCell, cursorX, cursorY) < 8) {
                                    flashTimer = 1;
                                }
                            } else if (entries[loopIndex + 5] == 81) {
                                if (pointDistance(hops, distCell - 6, cursorX, cursorY) < 10) {
                                    recordBest(6);
                                    firstLabelIndex++;
                                    entries[loopIndex + 5] = -1;
                                    baseY = 0;
                                    while (baseY < entryCount * 9) {
                                        if (entries[baseY + 5] >= 0 && entries[baseY + 5] < 9) {
                                            entries[baseY + 5] = 100 + randomInRange(0, 4);
                                            entries[baseY + 3] = 0;
                                        }
                                        baseY += 9;
                                    }
                                }
                            } else if (entries[loopIndex + 5] >= 100 && pointDistance(hops, distCell - 6, cursorX, cursorY) < 10) {
                                applyMove(entries[loopIndex + 5]);
                                hintPos[0] = cursorX;
                                hintPos[1] = cursorY - 16;
                                entries[loopIndex + 5] = -1;
                            }
                            // The obstacle crossed the player's X this tick, since the previous X
                            // (inTag) was right of it and the current X is not. animState[15]
                            // counts the ones cleared while the player was above them, and these
                            // are banked on landing at 577, capped by animState[5].
                            if (cursorX <= hops && inTag > hops && entries[loopIndex + 5] < 50) {
                                animState[8]++;
                                if (distCell < cursorY) {
                                    animState[15]++;
                                }
                            }
                            if (cursorX < originX || cursorX > boundX) {
                                entries[loopIndex + 5] = -1;
                            }
                            loopIndex += 9;
                        }
                        // drop entries marked as removed
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount * 9) {
                            if (entries[loopIndex + 5] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 9) {
                                        entries[inTag + baseY] = entries[loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 9;
                            }
                            loopIndex += 9;
                        }
                        entryCount = inTag / 9;
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        break;
                    }
                    case 3:
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[0] == 0 ? 8 : 9);
                        }
                        if (animState[26] > 0) {
                            animState[26]--;
                        }
                        if (animState[26] <= 0) {
                            if (animState[0] == 0) {
                                hopCount = maxInt(originX + animState[1], hopCount - animState[2]);
                            } else {
                                hopCount = minInt(boundX - animState[1], hopCount + animState[2]);
                            }
                            if (distance > boardWidth - 16) {
                                distance--;
                            }
                        }
                        if (animState[16] > 0) {
                            if (--animState[16] <= 0) {
                                animState[15] = 0;
                            }
                        }
                        if (animState[24] > 0) {
                            if (--animState[24] <= 0) {
                                inTag = entryCount << 2;
                                entries[inTag + 0] = centerX;
                                entries[inTag + 1] = centerY;
                                entries[inTag + 2] = 3;
                                entries[inTag + 3] = 0;
                                entryCount++;
                            }
                        }
                        if (animState[26] <= 0) {
                            flashTimer = 0;
                            // Balls are stored as triples starting at animState[5]: X times 4, Y
                            // times 4, and angle index 0..31. animState[4] is the ball count, and
                            // at most three fit, since the multi-ball fill stops at offset 9.
                            while (flashTimer < animState[4] * 3) {
                                cursorX = animState[5 + flashTimer] >> 2;
                                cursorY = animState[6 + flashTimer] >> 2;
                                animState[5 + flashTimer] += sineTable[animState[7 + flashTimer]] * animState[14] / 10;
                                animState[6 + flashTimer] += sineTable[animState[7 + flashTimer] + 24 & 31] * animState[14] / 10;
                                int deltaX = (animState[5 + flashTimer] >> 2) - cursorX;
                                int deltaY = (animState[6 + flashTimer] >> 2) - cursorY;
                                int stepX = deltaX > 0 ? 1 : -1;
                                int stepY = deltaY > 0 ? 1 : -1;
                                int absDeltaX = absInt(deltaX);
                                int absDeltaY = absInt(deltaY);
                                // edgeX and edgeY are the pixel offsets inside a cell that mark
                                // the first pixel of the next cell in the direction of travel.
                                // That offset is 0 when moving right or down, and 11 or 7 when
                                // moving left or up.
                                int edgeX = stepX > 0 ? 0 : 11;
                                int edgeY = stepY > 0 ? 0 : 7;
                                int tileX = (cursorX - originX) / 12;
                                int tileY = (cursorY - originY) / 8;
                                inTag = 0;
                                // trace the ball's movement pixel by pixel, bouncing off bricks, walls and the paddle
                                if (absDeltaX >= absDeltaY) {
                                    int twiceSmall;
                                    // Standard Bresenham terms. The error starts at 2*minor -
                                    // major. It adds 2*(minor - major) when both axes step, and
                                    // 2*minor when only the major axis steps. For example, dx = 5
                                    // and dy = 2 give a start of -1, then steps of -6 or +4.
                                    int errStep = (twiceSmall = absDeltaY << 1) - (absDeltaX << 1);
                                    int errAcc = twiceSmall - absDeltaX;
                                    for (; absDeltaX >= 0; absDeltaX--) {
                                        if (errAcc > 0) {
                                            cursorX += stepX;
                                            cursorY += stepY;
                                            errAcc += errStep;
                                            // The + 8 keeps the left side of % non-negative for
                                            // positions down to one cell above originY. Java's %
                                            // keeps the sign of the dividend, so without it a
                                            // negative offset would never equal edgeY.
                                            if ((cursorY - originY + 8) % 8 == edgeY) {
                                                tileY += stepY;
                                                loopIndex = tileY * 10 + tileX;
                                                // A row index below 0 means the ball reached the top
                                                // wall. The step is undone, vertical travel flips,
                                                // and the angle is mirrored top to bottom: a becomes
                                                // 16 - a, or 48 - a when a is 16 or more. So 4
                                                // becomes 12, and 20 becomes 28.
                                                if (tileY < 0) {
                                                    cursorY -= stepY;
                                                    tileY -= stepY;
                                                    edgeY = (stepY = -stepY) > 0 ? 0 : 7;
                                                    if (animState[7 + flashTimer] < 16) {
                                                        animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                    } else {
                                                        animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                    }
                                                    inTag = 1;
                                                } else if (loopIndex >= 0 && loopIndex < 80) {
                                                    // Any non-zero cell is a brick. searchFrom is called
                                                    // for it, and the ball bounces only while
                                                    // animState[15] is 0. With animState[15] set, the
                                                    // ball keeps going through bricks.
                                                    if (angles[loopIndex] > 0) {
                                                        searchFrom(loopIndex);
                                                        if (animState[15] == 0) {
                                                            cursorY -= stepY;
                                                            tileY -= stepY;
                                                            edgeY = (stepY = -stepY) > 0 ? 0 : 7;
                                                            if (animState[7 + flashTimer] < 16) {
                                                                animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                            } else {
                                                                animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                            }
                                                            inTag = 1;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            cursorX += stepX;
                                            errAcc += twiceSmall;
                                        }
                                        if ((cursorX - originX + 12) % 12 == edgeX) {
                                            tileX += stepX;
                                            loopIndex = tileY * 10 + tileX;
                                            // Columns outside 0..9 are the side walls. The angle
                                            // is mirrored left to right with a becomes 32 - a, so
                                            // 4 becomes 28.
                                            if (tileX >= 0 && tileX < 10) {
                                                if (loopIndex >= 0 && loopIndex < 80) {
                                                    if (angles[loopIndex] > 0) {
                                                        searchFrom(loopIndex);
                                                        if (animState[15] == 0) {
                                                            cursorX -= stepX;
                                                            tileX -= stepX;
                                                            edgeX = (stepX = -stepX) > 0 ? 0 : 11;
                                                            animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                            inTag = 1;
                                                        }
                                                    }
                                                }
                                            } else {
                                                cursorX -= stepX;
                                                tileX -= stepX;
                                                edgeX = (stepX = -stepX) > 0 ? 0 : 11;
                                                animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                inTag = 1;
                                            }
                                        }
                                        // The paddle is tested only while the angle is in 8..24,
                                        // meaning the ball is moving downward. With 0 pointing up
                                        // and 8 pointing right, sineTable[a] is the X step and
                                        // sineTable[a + 24 & 31] is the Y step.
                                        if (animState[7 + flashTimer] >= 8 && animState[7 + flashTimer] <= 24
                                                && pointDistance(hopCount, distance, cursorX, cursorY) < 10) {
                                            // Each paddle hit speeds the balls by one, up to
                                            // animState[22] + 16.
                                            if (animState[14] < animState[22] + 16) {
                                                animState[14]++;
                                            }
                                            inTag = animState[7 + flashTimer];
                                            if (cursorX < hopCount) {
                                                // The new angle depends on where the ball struck the
                                                // paddle. The left side gives 25..30 (up-left) and
                                                // the right side gives 2..7 (up-right), with the
                                                // offset capped at 5 steps.
                                                animState[7 + flashTimer] = 30 - minInt(5, (hopCount - cursorX + cursorY - distance + 10) / 3);
                                            } else {
                                                animState[7 + flashTimer] = 2 + minInt(5, (cursorX - hopCount + cursorY - distance + 10) / 3);
                                            }
                                            hopCount += sineTable[inTag] / 2;
                                            // The paddle is nudged by the hit but kept within the
                                            // walls, with animState[1] as its half width.
                                            hopCount = maxInt(originX + animState[1], minInt(boundX - animState[1], hopCount));
                                            distance += sineTable[inTag + 24 & 31] / 2;
                                            // Angles in 7..15 collapse to 6 and angles in 17..25
                                            // collapse to 26. This keeps the outgoing path at
                                            // least two steps away from horizontal.
                                            if (animState[7 + flashTimer] >= 7 && animState[7 + flashTimer] < 16) {
                                                animState[7 + flashTimer] = 6;
                                            } else if (animState[7 + flashTimer] > 16 && animState[7 + flashTimer] <= 25) {
                                                animState[7 + flashTimer] = 26;
                                            }
                                            recordBest(2);
                                            inTag = 1;
                                            // After a paddle hit the rest of this tick's motion is
                                            // dropped. inTag = 1 makes the position be written
                                            // back below.
                                            break;
                                        }
                                    }
                                } else {
                                    int twiceSmall;
                                    int errStep = (twiceSmall = absDeltaX << 1) - (absDeltaY << 1);
                                    int errAcc = twiceSmall - absDeltaY;
                                    for (; absDeltaY >= 0; absDeltaY--) {
                                        if (errAcc > 0) {
                                            cursorX += stepX;
                                            cursorY += stepY;
                                            errAcc += errStep;
                                            if ((cursorX - originX + 12) % 12 == edgeX) {
                                                tileX += stepX;
                                                loopIndex = tileY * 10 + tileX;
                                                if (tileX >= 0 && tileX < 10) {
                                                    if (loopIndex >= 0 && loopIndex < 80) {
                                                        if (angles[loopIndex] > 0) {
                                                            searchFrom(loopIndex);
                                                            if (animState[15] == 0) {
                                                                cursorX -= stepX;
                                                                tileX -= stepX;
                                                                edgeX = (stepX = stepX > 0 ? -1 : 1) > 0 ? 0 : 11;
                                                                animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                                inTag = 1;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    cursorX -= stepX;
                                                    tileX -= stepX;
                                                    edgeX = (stepX = stepX > 0 ? -1 : 1) > 0 ? 0 : 11;
                                                    animState[7 + flashTimer] = 32 - animState[7 + flashTimer];
                                                    inTag = 1;
                                                }
                                            }
                                        } else {
                                            cursorY += stepY;
                                            errAcc += twiceSmall;
                                        }
                                        if ((cursorY - originY + 8) % 8 == edgeY) {
                                            tileY += stepY;
                                            loopIndex = tileY * 10 + tileX;
                                            if (tileY < 0) {
                                                cursorY -= stepY;
                                                tileY -= stepY;
                                                edgeY = (stepY = stepY > 0 ? -1 : 1) > 0 ? 0 : 7;
                                                if (animState[7 + flashTimer] < 16) {
                                                    animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                } else {
                                                    animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                }
                                                inTag = 1;
                                            } else if (loopIndex >= 0 && loopIndex < 80) {
                                                if (angles[loopIndex] > 0) {
                                                    searchFrom(loopIndex);
                                                    if (animState[15] == 0) {
                                                        cursorY -= stepY;
                                                        tileY -= stepY;
                                                        edgeY = (stepY = stepY > 0 ? -1 : 1) > 0 ? 0 : 7;
                                                        if (animState[7 + flashTimer] < 16) {
                                                            animState[7 + flashTimer] = 16 - animState[7 + flashTimer];
                                                        } else {
                                                            animState[7 + flashTimer] = 48 - animState[7 + flashTimer];
                                                        }
                                                        inTag = 1;
                                                    }
                                                }
                                            }
                                        }
                                        if (animState[7 + flashTimer] >= 8 && animState[7 + flashTimer] <= 24
                                                && pointDistance(hopCount, distance, cursorX, cursorY) < 10) {
                                            if (animState[14] < animState[22] + 16) {
                                                animState[14]++;
                                            }
                                            inTag = animState[7 + flashTimer];
                                            if (cursorX < hopCount) {
                                                animState[7 + flashTimer] = 30 - minInt(5, (hopCount - cursorX + cursorY - distance + 10) / 3);
                                            } else {
                                                animState[7 + flashTimer] = 2 + minInt(5, (cursorX - hopCount + cursorY - distance + 10) / 3);
                                            }
                                            hopCount += sineTable[inTag] / 2;
                                            hopCount = maxInt(originX + animState[1], minInt(boundX - animState[1], hopCount));
                                            distance += sineTable[inTag + 24 & 31] / 2;
                                            if (animState[7 + flashTimer] >= 7 && animState[7 + flashTimer] < 16) {
                                                animState[7 + flashTimer] = 6;
                                            } else if (animState[7 + flashTimer] > 16 && animState[7 + flashTimer] <= 25) {
                                                animState[7 + flashTimer] = 26;
                                            }
                                            recordBest(2);
                                            inTag = 1;
                                            break;
                                        }
                                    }
                                }
                                // The position is rewritten only after a bounce. This discards the
                                // quarter-pixel fraction, because the bounce point is a whole
                                // pixel. Otherwise the sub-pixel position added at 831 is kept.
                                if (inTag == 1) {
                                    animState[5 + flashTimer] = cursorX << 2;
                                    animState[6 + flashTimer] = cursorY << 2;
                                }
                                // A downward-moving ball below boardWidth - animState[3] is marked
                                // lost with angle -1. The ball compaction below then removes it.
                                if (animState[7 + flashTimer] >= 8 && animState[7 + flashTimer] <= 24 && cursorY > boardWidth - animState[3]) {
                                    animState[7 + flashTimer] = -1;
                                }
                                flashTimer += 3;
                            }
                        } else {
                            // While the serve countdown animState[26] runs, the ball sits near the
                            // bottom centre. Its angle swings with the countdown, and the paddle
                            // and the balls do not move.
                            animState[7] = sine(animState[26] * 20) / 15 & 31;
                            animState[5] = (centerX << 2) + (sineTable[animState[7]] << 1);
                            animState[6] = (boardWidth - 16 << 2) + (sineTable[animState[7] + 24 & 31] << 1);
                        }
                        loopIndex = 0;
                        while (loopIndex < entryCount << 2) {
                            // Kind 0 drifts up one pixel per tick for 7 ticks. Kind 1 lasts 5
                            // ticks and fills a brick-sized rectangle with palette colour 0. Other
                            // kinds fall 3 pixels per tick and are caught within 10 pixels of the
                            // paddle.
                            switch (entries[loopIndex + 2]) {
                                case 0:
                                    if (++entries[loopIndex + 3] > 6) {
                                        entries[loopIndex + 2] = -1;
                                    }
                                    entries[loopIndex + 1]--;
                                    break;
                                case 1:
                                    if (++entries[loopIndex + 3] > 4) {
                                        entries[loopIndex + 2] = -1;
                                    } else if (flashTimer > 0) {
                                        cursorX = entries[loopIndex + 0];
                                        cursorY = entries[loopIndex + 1];
                                        setPaletteColor(0);
                                        fillRectCorners(cursorX, cursorY, cursorX + 12 - 1, cursorY + 8 - 1);
                                    }
                                    break;
                                default:
                                    entries[loopIndex + 1] += 3;
                                    if (entries[loopIndex + 1] > boardWidth) {
                                        entries[loopIndex + 2] = -1;
                                    } else if (pointDistance(hopCount, distance, entries[loopIndex + 0], entries[loopIndex + 1]) < 10) {
                                        baseY = entries[loopIndex + 2];
                                        if (baseY != 3) {
                                            recordBest(6);
                                        }
                                        switch (baseY) {
                                            case 2:
                                                animState[14] = 8;
                                                break;
                                            case 3:
                                                animState[25] = 0;
                                                break;
                                            case 4:
                                                animState[15] = 1;
                                                animState[16] = 120;
                                                break;
                                            case 5:
                                                animState[27]++;
                                                break;
                                            case 6:
                                                // Multi-ball fills the free slots with copies of
                                                // ball 0, turning each by 10 more steps. Angles that
                                                // are multiples of 8 would move straight along an
                                                // axis, so they step back by one. For example, angle
                                                // 6 in slot 3 becomes 26, and in slot 6 it becomes
                                                // 16, which is then changed to 15.
                                                baseY = animState[4] * 3;
                                                while (baseY < 9) {
                                                    animState[5 + baseY] = animState[5];
                                                    animState[6 + baseY] = animState[6];
                                                    inTag = animState[7] + baseY / 3 * 10 & 31;
                                                    if (inTag % 8 == 0) {
                                                        inTag = inTag + 31 & 31;
                                                    }
                                                    animState[7 + baseY] = inTag;
                                                    baseY += 3;
                                                }
                                                animState[4] = 3;
                                                break;
                                            default:
                                                applyMove(entries[loopIndex + 2]);
                                                hintPos[0] = entries[loopIndex + 0];
                                                hintPos[1] = entries[loopIndex + 1] - 6;
                                                firstLabelIndex--;
                                                break;
                                        }
                                        entries[loopIndex + 2] = -1;
                                        firstLabelIndex++;
                                    }
                                    break;
                            }
                            loopIndex += 4;
                        }
                        // Falling items are 4-int records (x, y, kind, counter). Those whose kind
                        // went negative are removed in place while keeping their order.
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount << 2) {
                            if (entries[loopIndex + 2] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 4) {
                                        entries[inTag + baseY] = entries[loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 4;
                            }
                            loopIndex += 4;
                        }
                        entryCount = inTag / 4;
                        inTag = 0;
                        loopIndex = 0;
                        // Balls whose angle went negative are squeezed out while keeping their
                        // order. With none left, the round is lost.
                        while (loopIndex < animState[4] * 3) {
                            if (animState[loopIndex + 7] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 3) {
                                        animState[5 + inTag + baseY] = animState[5 + loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 3;
                            }
                            loopIndex += 3;
                        }
                        animState[4] = inTag / 3;
                        if (inTag == 0) {
                            changeState(7);
                        }
                        // Once animState[25] is 5 or less, a kind 3 item is scheduled to drop from
                        // the centre 100 ticks later. Catching it sets animState[25] to 0, which
                        // finishes the level at the next check.
                        if (animState[25] <= 5 && animState[24] == 0) {
                            animState[24] = 100;
                        }
                        // Level cleared. animState[21] counts levels and wraps at 20, and each
                        // wrap raises animState[22], which also raises the speed cap at 914.
                        if (animState[25] <= 0) {
                            animState[21]++;
                            if (animState[21] >= 20) {
                                animState[21] = 0;
                                animState[22]++;
                            }
                            decodeRow();
                            initState();
                            paintState();
                            recordCurrentScore();
                        }
                        // animState[28] accumulates every change of firstLabelIndex since the last
                        // tick, using animState[29] as the previous value.
                        animState[28] += firstLabelIndex - animState[29];
                        animState[29] = firstLabelIndex;
                        break;
                    case 4:
                        if (frameCounter % 2 == 0) {
                            if (animState[4] == 0) {
                                recordBest(animState[5] == 0 ? 8 : 9);
                            }
                        }
                        if (animState[1] < animState[2]) {
                            animState[1]++;
                        }
                        if (--animState[12] <= 0) {
                            animState[12] = randomInRange(20, 60);
                            if (distance >= 40) {
                                // Drift speed grows with distance, reaching plus or minus 4 at
                                // distance 160.
                                inTag = minInt(4, distance / 40);
                                animState[11] = randomInRange(-inTag, inTag + 1);
                            }
                        }
                        // Adding 360 before % keeps the result in 0..359 when animState[11] is
                        // negative.
                        animState[10] = (animState[10] + 360 + animState[11]) % 360;
                        animState[0] += animState[1] >> 2;
                        if (animState[0] > 40) {
                            animState[0] -= 40;
                            distance++;
                            if (animState[4] > 0) {
                                animState[7]++;
                            }
                            firstLabelIndex += animState[4] > 0 ? 2 : 1;
                            if (distance % 10 == 0) {
                                // Every 10 rows, the half of the 20-row ring that was just passed
                                // is refilled with a block of 10 from jumpOffsets. At distance 10
                                // it fills rows 0..9, and at 20 it fills rows 10..19. More blocks
                                // become eligible as distance grows.
                                inTag = (distance - 10) / 10 * 10 % 20;
                                baseY = randomInRange(0, 4 + minInt(8, distance / 20)) * 10;
                                loopIndex = 0;
                                while (loopIndex < 10) {
                                    angles[inTag + loopIndex] = jumpOffsets[baseY++];
                                    loopIndex++;
                                }
                            }
                        }
                        if (animState[7] < distance - 1) {
                            animState[7] += randomInRange(5, 8);
                            animState[8] = randomInRange(10, 25) * (randomInRange(0, 2) == 0 ? 1 : -1);
                            if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                bonusFlag = 0;
                                animState[9] = 104;
                            } else {
                                animState[9] = randomInRange(0, 5) == 0 ? 0 : 100 + randomInRange(0, 4);
                            }
                        }
                        if (animState[4] == 0 && distance == animState[7] && animState[0] < 20) {
                            // A row item is collected only on its own row, before the halfway
                            // point, and within 12 pixels. After a touch it is set to 1, so it
                            // can't be taken again.
                            if (absInt(centerX + angles[distance % 20] + animState[8] - (hopCount >> 2)) < 12) {
                                if (animState[9] >= 100) {
                                    applyMove(animState[9]);
                                    rotateScaled(hopCount >> 2, centerY + 40, animState[10]);
                                    hintPos[0] = targetX;
                                    hintPos[1] = targetY - 20;
                                } else if (animState[9] == 0) {
                                    animState[4] = 1;
                                    recordBest(12);
                                }
                                animState[9] = 1;
                            }
                        }
                        loopIndex = animState[1] >> 2;
                        hopCount += animState[5] == 0 ? -loopIndex : loopIndex;
                        if (distance % 2 == 1) {
                            // The allowed distance from the path breathes: animState[14] counts up
                            // to 8 and then restarts at -8 or -10. The tolerance widens while it
                            // is positive and narrows while it is negative.
                            if (++animState[14] > 8) {
                                animState[14] = animState[13] > 16 ? -10 : -8;
                            }
                            if (animState[14] < 0) {
                                animState[13]--;
                            } else {
                                animState[13]++;
                            }
                        }
                        if (animState[4] > 0) {
                            // While jumping, animState[4] runs from 1 to 19 and indexes
                            // speedTable. It slows at the top of the arc and resets to 0 at 20.
                            animState[3] = speedTable[animState[4]];
                            // The path X is interpolated between this row and the next by
                            // animState[0] / 40. For example, offsets 10 and 30 at progress 20
                            // give centerX + 20, and hopCount holds that value times 4.
                            hopCount = centerX + angles[distance % 20] + (angles[(distance + 1) % 20] - angles[distance % 20]) * animState[0] / 40 << 2;
                            if (++animState[4] >= 20) {
                                animState[4] = 0;
                                animState[3] = 10;
                            }
                        } else if (absInt(centerX + angles[distance % 20] + (angles[(distance + 1) % 20] - angles[distance % 20]) * animState[0] / 40 - (hopCount >> 2)) > animState[13]) {
                            changeState(7);
                        }
                        break;
                    case 5: {
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[0] == 0 ? 8 : 9);
                        }
                        flashTimer = 0;
                        if (animState[0] == 0) {
                            animState[1] -= animState[2];
                        } else {
                            animState[1] += animState[2];
                        }
                        // Horizontal speed eases toward the facing direction by animState[2] per
                        // tick and is capped at plus or minus animState[3].
                        animState[1] = minInt(animState[3], maxInt(-animState[3], animState[1]));
                        hopCount += animState[1];
                        // X wraps by the field width in quarter pixels. With originX = 0 and
                        // boundX = 100, -8 becomes 392.
                        if (hopCount < originX << 2) {
                            hopCount += boundX - originX << 2;
                        } else if (hopCount > boundX << 2) {
                            hopCount -= boundX - originX << 2;
                        }
                        loopIndex = 0;
                        // Falling items are 6-int records: X times 4, Y times 4, speed, angle
                        // index, type, counter. A negative speed marks removal.
                        while (loopIndex < entryCount * 6) {
                            l8:
                            switch (entries[loopIndex + 4]) {
                                case 1:
                                case 3:
                                    entries[loopIndex + 0] += sineTable[entries[loopIndex + 3]] * entries[loopIndex + 2] / 10;
                                    entries[loopIndex + 1] += sineTable[entries[loopIndex + 3] + 24 & 31] * entries[loopIndex + 2] / 10;
                                    break;
                                case 2:
                                    if (++entries[loopIndex + 5] >= 16) {
                                        entries[loopIndex + 5] = 0;
                                    }
                                    if (entries[loopIndex + 5] < 10) {
                                        entries[loopIndex + 0] += sineTable[entries[loopIndex + 3]] * entries[loopIndex + 2] / 10;
                                        entries[loopIndex + 1] += sineTable[entries[loopIndex + 3] + 24 & 31] * entries[loopIndex + 2] / 10;
                                    }
                                    break;
                                // Type 4 sways by the difference between two neighbouring sine
                                // samples, scaled by min(6, 3 + difficulty). It then falls through
                                // into default to also drop, so the missing break matters.
                                case 4:
                                    inTag = entries[loopIndex + 5]++;
                                    entries[loopIndex + 0] += (sineTable[inTag + 1 & 31] - sineTable[inTag & 31]) * minInt(6, 3 + animState[8]);
                                default:
                                    entries[loopIndex + 1] += entries[loopIndex + 2] << 1;
                                    break;
                                // Type 5 runs a 32-tick cycle of four 8-tick phases: fall, move
                                // right, fall, move left. break l8 leaves the outer switch, not
                                // just this one.
                                case 5:
                                    if (++entries[loopIndex + 5] >= 32) {
                                        entries[loopIndex + 5] = 0;
                                    }
                                    switch (entries[loopIndex + 5] / 8) {
                                        case 0:
                                        case 2:
                                            entries[loopIndex + 1] += entries[loopIndex + 2] << 1;
                                            break l8;
                                        case 1:
                                            entries[loopIndex + 0] += entries[loopIndex + 2] * minInt(8, animState[8] + 2) / 4;
                                            break l8;
                                        case 3:
                                            entries[loopIndex + 0] -= entries[loopIndex + 2] * minInt(8, animState[8] + 2) / 4;
                                            break l8;
                                        default:
                                            break l8;
                                    }
                            }
                            baseY = entries[loopIndex + 0] >> 2;
                            inTag = entries[loopIndex + 1] >> 2;
                            // Items that fall past the bottom are removed. Those below type 9 add
                            // a point for being dodged.
                            if (inTag > boardWidth + 12) {
                                entries[loopIndex + 2] = -1;
                                if (entries[loopIndex + 4] < 9) {
                                    firstLabelIndex++;
                                }
                            } else {
                                // Items wrap across the side edges in the same way the player does
                                // at 1258.
                                if (baseY < originX) {
                                    entries[loopIndex + 0] = baseY + boundX - originX << 2;
                                } else if (baseY > boundX) {
                                    entries[loopIndex + 0] = baseY + originX - boundX << 2;
                                }
                                int dist;
                                // Items 100 and up are pickups passed to applyMove. Type 80 turns
                                // all hazards into pickups. A hazard ends the round only within 9
                                // pixels, which is closer than the 12-pixel pickup range.
                                if ((dist = pointDistance(hopCount >> 2, distance, baseY, inTag)) < 12) {
                                    inTag = entries[loopIndex + 4];
                                    if (inTag >= 100) {
                                        applyMove(inTag);
                                        entries[loopIndex + 2] = -1;
                                        hintPos[0] = baseY;
                                        hintPos[1] = (entries[loopIndex + 1] >> 2) - 20;
                                    } else if (inTag == 80) {
                                        recordBest(6);
                                        entries[loopIndex + 2] = -1;
                                        baseY = 0;
                                        while (baseY < entryCount * 6) {
                                            if (entries[baseY + 2] >= 0 && entries[baseY + 4] < 9) {
                                                entries[baseY + 4] = 100 + randomInRange(0, 4);
                                                entries[baseY + 2] = randomInRange(6, 12);
                                            }
                                            baseY += 6;
                                        }
                                        firstLabelIndex++;
                                    } else if (dist < 9) {
                                        flashTimer = 1;
                                    }
                                }
                            }
                            loopIndex += 6;
                        }
                        if (flashTimer == 1) {
                            changeState(7);
                        }
                        int[] anim = animState;
                        if (--anim[4] < 0) {
                            // The spawn interval shrinks with difficulty. Level 0 gives
                            // randomInRange(5, 10), and level 3 gives randomInRange(2, 7).
                            animState[4] = randomInRange(maxInt(2, 5 - animState[8]), maxInt(5, 10 - animState[8]));
                            if (animState[6] <= 0) {
                                // decode the next wave of drop types and shuffle it
                                flashTimer = animState[7];
                                while (true) {
                                    inTag = commandCodes[flashTimer++];
                                    if (inTag == 0) {
                                        break;
                                    }
                                    if (inTag < 0) {
                                        flashTimer = 0;
                                        inTag = commandCodes[flashTimer++];
                                        animState[8]++;
                                    }
                                    loopIndex = 0;
                                    while (loopIndex < inTag) {
                                        angles[animState[6]++] = commandCodes[flashTimer];
                                        loopIndex++;
                                    }
                                    flashTimer++;
                                }
                                animState[7] = flashTimer;
                                loopIndex = animState[6];
                                // The decoded wave is shuffled in place. Spawns then pop it from
                                // the end at 1386.
                                while (loopIndex > 0) {
                                    inTag = randomInRange(0, loopIndex);
                                    baseY = angles[inTag];
                                    angles[inTag] = angles[loopIndex - 1];
                                    angles[loopIndex - 1] = baseY;
                                    loopIndex--;
                                }
                            } else {
                                loopIndex = entryCount * 6;
                                entries[loopIndex + 0] = randomInRange(originX, boundX) << 2;
                                entries[loopIndex + 1] = originY << 2;
                                // Falling speed ranges from 8 up to min(20, 12 + difficulty).
                                entries[loopIndex + 2] = randomInRange(8, minInt(20, 12 + animState[8]));
                                entries[loopIndex + 4] = inTag = angles[--animState[6]];
                                switch (inTag) {
                                    case 1:
                                        entries[loopIndex + 3] = randomInRange(14, 19);
                                        break;
                                    case 2:
                                        entries[loopIndex + 3] = randomInRange(14, 19);
                                        entries[loopIndex + 5] = randomInRange(0, 16);
                                        break;
                                    case 3:
                                        entries[loopIndex + 3] = randomInRange(0, 2) == 0 ? 13 : 19;
                                        break;
                                    case 4:
                                        entries[loopIndex + 5] = randomInRange(0, 64);
                                        break;
                                    case 5:
                                        entries[loopIndex + 5] = randomInRange(0, 32);
                                        break;
                                }
                                entryCount++;
                                // After the last item of a wave, an extra 10..30 ticks pass before
                                // the next wave is decoded.
                                if (animState[6] <= 0) {
                                    animState[4] += randomInRange(10, 30);
                                }
                            }
                        }
                        if (--animState[5] < 0) {
                            animState[5] = randomInRange(20, 30);
                            loopIndex = entryCount * 6;
                            entries[loopIndex + 0] = randomInRange(originX + 12, boundX - 12) << 2;
                            entries[loopIndex + 1] = originY << 2;
                            entries[loopIndex + 3] = randomInRange(14, 19);
                            entries[loopIndex + 2] = randomInRange(6, 12);
                            if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                bonusFlag = 0;
                                entries[loopIndex + 4] = 104;
                            } else {
                                entries[loopIndex + 4] = randomInRange(0, 5) == 0 ? 80 : 100 + randomInRange(0, 4);
                            }
                            entryCount++;
                        }
                        inTag = 0;
                        loopIndex = 0;
                        while (loopIndex < entryCount * 6) {
                            if (entries[loopIndex + 2] >= 0) {
                                if (inTag < loopIndex) {
                                    baseY = 0;
                                    while (baseY < 6) {
                                        entries[inTag + baseY] = entries[loopIndex + baseY];
                                        baseY++;
                                    }
                                }
                                inTag += 6;
                            }
                            loopIndex += 6;
                        }
                        entryCount = inTag / 6;
                        break;
                    }
                    case 6: {
                        if (frameCounter % 2 == 0) {
                            recordBest(animState[1] < 64 ? 8 : 9);
                        }
                        if (animState[14] > 0 && animState[11] <= 0 && animState[15] <= 0) {
                            animState[14]--;
                            animState[15] = randomInRange(10, 30);
                        }
                        if (animState[15] > 0) {
                            if (--animState[15] <= 0) {
                                animState[11] = 1;
                                pickTarget();
                                animState[12] = targetX;
                                animState[13] = targetY;
                                if (randomInRange(0, 5) == 0 && bonusFlag == 1) {
                                    bonusFlag = 0;
                                    animState[17] = 104;
                                } else {
                                    animState[17] = randomInRange(0, 5) == 0 ? 0 : 100 + randomInRange(0, 4);
                                }
                                animState[16] = randomInRange(60, 70);
                            }
                        }
                        if (animState[11] > 0 && pointDistance(pathCells[cursor], pathDirs[cursor], animState[12], animState[13]) < 12) {
                            inTag = animState[17];
                            if (inTag >= 100) {
                                applyMove(inTag);
                                hintPos[0] = animState[12];
                                hintPos[1] = animState[13] - 20;
                            } else if (entryCount > 1) {
                                firstLabelIndex++;
                                recordBest(6);
                                entryCount--;
                            }
                            animState[11] = 0;
                        }
                        if (animState[11] > 0) {
                            if (--animState[16] <= 0) {
                                animState[11] = 0;
                            }
                        }
                        if (animState[4] > 0) {
                            if (entryCount > 10 && --animState[10] <= 0) {
                                animState[9] = (animState[9] + 1) % 2;
                                animState[10] = randomInRange(12, 24);
                            }
                            if (animState[9] == 0) {
                                animState[7] = animState[7] + 1 & 31;
                            } else {
                                animState[5] += sineTable[animState[7]] * 3 / 5;
                                animState[6] += sineTable[animState[7] + 24 & 31] * 3 / 5;
                                animState[5] = maxInt(originX + 6 << 2, minInt(boundX - 6 << 2, animState[5]));
                                animState[6] = maxInt(originY + 12 << 2, minInt(boardWidth << 2, animState[6]));
                            }
                        }
                        if (animState[4] > 0 && pointDistance(pathCells[cursor], pathDirs[cursor], animState[5] >> 2, animState[6] >> 2) < 12) {
                            recordBest(21);
                            // Each eaten item appends its colour to entries. entryCount is the
                            // body length.
                            entries[entryCount] = animState[8];
                            entryCount++;
                            animState[4] = 0;
                            // The score grows by the new length minus one, and the same number of
                            // bonus items becomes pending in animState[14].
                            firstLabelIndex += entryCount - 1;
                            animState[14] += entryCount;
                        }
                        if (animState[4] <= 0) {
                            pickTarget();
                            animState[5] = targetX << 2;
                            animState[6] = targetY << 2;
                            animState[7] = randomInRange(0, 32);
                            inTag = randomInRange(0, 8);
                            // Skipping the current level's value keeps the new colour different
                            // from level.
                            if (inTag >= level) {
                                inTag++;
                            }
                            // Colours are a value index times 25, matching levelOffset = level *
                            // 25.
                            animState[8] = inTag * 25;
                            animState[4] = 1;
                            animState[9] = 0;
                            animState[10] = randomInRange(6, 12);
                        }
                        // animState[0] is a heading in 0..127, four steps per table entry. Values
                        // of animState[1] at 64 and above act as negative turns after & 127.
                        // Movement is scaled by animState[2] / 64.
                        animState[0] = animState[0] + animState[1] & 127;
                        inTag = animState[0] >> 2;
                        hopCount += sineTable[inTag] * animState[2] >> 6;
                        distance += sineTable[inTag + 24 & 31] * animState[2] >> 6;
                        // The path history is a ring of 255 samples with the head moving
                        // backwards. Older samples sit at higher indices modulo 255.
                        if (--cursor < 0) {
                            cursor += 255;
                        }
                        int cellX = pathCells[cursor] = hopCount >> 2;
                        int cellY = pathDirs[cursor] = distance >> 2;
                        angles[cursor] = inTag;
                        // Leaving the play area ends the round.
                        if (cellY < originY + 6 || cellY > boardWidth + 6 || cellX < originX || cellX > boundX) {
                            changeState(7);
                        }
                        // Each body segment is 4 samples behind the one before it. Segment 0 is
                        // the head itself, so the check starts at the first real segment.
                        loopIndex = cursor;
                        flashTimer = 1;
                        while (flashTimer < entryCount) {
                            loopIndex += 4;
                            if (loopIndex >= 255) {
                                loopIndex -= 255;
                            }
                            if (pointDistance(cellX, cellY, pathCells[loopIndex], pathDirs[loopIndex]) < 9) {
                                changeState(7);
                                break;
                            }
                            flashTimer++;
                        }
                        break;
                    }
                }
                // comboCount2 keeps the highest firstLabelIndex reached in this round.
                comboCount2 = maxInt(firstLabelIndex, comboCount2);
                break;
            case 7:
                if (frameCounter == 5) {
                    if (subState == 1) {
                        int remaining = animState[19];
                    }
                    switch (subState) {
                        case 6:
                            applyArrayOp(angles, 16, 255, 0);
                    }
                }
                if (frameCounter > 20) {
                    // After 20 ticks the round restarts if a life remains. For subState 3 lives
                    // are in animState[27], and for subState 1 in animState[19]. Otherwise the
                    // game moves on to state 21.
                    if (subState == 3 && animState[27] > 0) {
                        animState[27]--;
                        initState();
                        changeState(6);
                        recordCurrentScore();
                    } else if (subState == 1 && animState[19] > 0) {
                        animState[19]--;
                        initState();
                        changeState(6);
                        recordCurrentScore();
                    } else {
                        changeState(21);
                    }
                }
                break;
            case 8:
                if (frameCounter > 30) {
                    changeState(15);
                }
                break;
            case 14:
                if (cursorIndex < 3) {
                    cursorIndex++;
                }
                break;
            case 20:
                // A bounce: speed grows by 2 per tick, and movement continues while rising or
                // until bonusOffset reaches 8.
                if (gravity < 0 || bonusOffset < 8) {
                    gravity += 2;
                    bonusOffset += gravity;
                }
                break;
        }
        // Drawing and refresh run only every stats[19] + 1 ticks, so stats[19] works as a frame
        // skip. With stats[19] = 1, the game logic still runs every tick but the screen is redrawn
        // every second tick.
        if (frameCounter % (stats[19] + 1) == 0) {
            drawScreen(state);
            refresh();
        }
    }
}
