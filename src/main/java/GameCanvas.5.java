import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants
{

    protected final int screenWidth = getWidth();
    protected final int screenHeight = getHeight();
    private Graphics graphics = bgImage.getGraphics();
    private Image panelImage = null;
    private Image titleImage = null;
    int counter = 0;
    byte buffer[] = new byte[1090];
    private int queueHead = 0;
    int frame = 3;
    /**
     * Field initializers run in order, so graphics must be assigned above before this line reads
     * it.
     */
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    MenuEntry arrowSprites2[] = new MenuEntry[2];
    MenuEntry buttonSprites2[] = new MenuEntry[7];
    MenuEntry enemySprites[] = new MenuEntry[9];
    MenuEntry buttonSprites3[] = new MenuEntry[19];
    MenuEntry cursorSprites[] = new MenuEntry[2];
    MenuEntry tileSprites[] = new MenuEntry[225];
    MenuEntry charHiddenSprites[] = new MenuEntry[45];
    MenuEntry cells[] = new MenuEntry[31];
    MenuEntry buttonSprites4[] = new MenuEntry[17];
    MenuEntry boardSprites[] = new MenuEntry[12];
    MenuEntry cloudSprites[] = new MenuEntry[5];
    MenuEntry markerIconSprites[] = new MenuEntry[17];
    MenuEntry badgeSprites[] = new MenuEntry[9];
    MenuEntry bossSprites[] = new MenuEntry[1];
    MenuEntry bonusSprites[] = new MenuEntry[21];
    MenuEntry iconSprites[] = new MenuEntry[15];
    MenuEntry arkanoidSprites[] = new MenuEntry[9];
    MenuEntry boomSprites[] = new MenuEntry[7];
    MenuEntry brickBgSprites[] = new MenuEntry[4];
    MenuEntry brkItemSprites[] = new MenuEntry[7];
    MenuEntry brkShineSprites[] = new MenuEntry[5];
    MenuEntry arrowSprites[] = new MenuEntry[3];
    MenuEntry buttonSprites[] = new MenuEntry[2];
    MenuEntry frameSprites[] = new MenuEntry[3];
    MenuEntry pongSprites[] = new MenuEntry[6];
    MenuEntry headerSprites[] = new MenuEntry[4];
    MenuEntry pauseSprites[] = new MenuEntry[1];
    MenuEntry cardSprites[] = new MenuEntry[17];
    byte mapData[] = new byte[1422];
    int stats[] = new int[23];
    public static String menuItems[] = {
        "\u5F00\u59CB", "\u5E2E\u52A9", "\u8BBE\u7F6E", "\u5173\u4E8E", "\u9000\u51FA", "\u58F0\u97F3", "\u901F\u5EA6"
    };
    /**
     * Indexed 0 when stats[16] is 0, and 1 otherwise.
     */
    public static String onOffLabels[] = {
        "\u5173", "\u5F00"
    };
    public static final String aboutLines[] = {
        "\u5404\u5F0F\u5404\u6837\u7684\u4E00\u952E\u5C0F\u6E38", "\u620F\uFF0C\u8BA9\u60A8\u5C3D\u60C5\u5730\u4EAB\u53D7", "\u7684\u6E38\u620F\u4E16\u754C\u3002"
    };
    /**
     * Ten x,y pairs relative to originX/originY, read two at a time by the overview markers.
     */
    public static final int pointOffsets[] = {
        86, 59, 61, 19, 23, 61, 20, 19, 45, 31, 
        89, 23, 104, 42, 64, 59, 13, 74, 100, 72
    };
    byte buffer2[] = new byte[100];
    byte outputBuffer[] = new byte[100];
    int state = 0;
    int frameCounter = 0;
    int playerY = 0;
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
    int boxHeight = 0;
    int level = 0;
    int levelOffset = 0;
    int coinCount = 0;
    int comboCount = 0;
    int boostTimer = 0;
    int hintPos[] = new int[2];
    int bonusType = 0;
    int hopCount = 0;
    int distance = 0;
    int bonusOffset = 0;
    int animState[] = new int[255];
    int entryCount = 0;
    /**
     * Several modes use this array with different strides (2, 4, 6 or 9 ints per record).
     */
    int entries[] = new int[255];
    int cursor = 0;
    int pathCells[] = new int[255];
    int mode = 0;
    int pathDirs[] = new int[255];
    int angles[] = new int[255];
    int layout[] = new int[255];
    int targetX = 0;
    int targetY = 0;

    // Draws the screen with the given id.
    void drawScreen(int screen)
    {
        // Each mini-game branch of screen 4 sets this. It stays 0 for the default branch, which
        // leaves the badge unlit.
        int indicator = 0;
        flushBuffer();
        switch(screen)
        {
        case 2:
            {
                graphics.drawImage(titleImage, 38, 30, 0);
                int y = centerY + (screenHeight - boxHeight) / 12;
                if(entries[2] == 0)
                {
                    setClipRect(centerX - 60, y + entries[1] - 40, centerX + 60, y + entries[1] + 2);
                    // The clip ends 2 px below the sprite's anchor and spans 120 x 42, so the
                    // walking frame is cut off at that line. Frames 8,13,18,23 of the character
                    // block cycle on frameCounter % 4.
                    drawSprite(centerX + entries[0], y + entries[1], tileSprites[levelOffset + 8 + frameCounter % 4 * 5], 1);
                    resetClip();
                } else
                if(entries[2] <= 6)
                {
                    // entries[2] of 1..6 picks cell offsets 0,1,2,2,1,0, so the animation plays
                    // forward and then back.
                    drawSprite(centerX + entries[0], y + entries[1], cells[level * 3 + (entries[2] < 4 ? entries[2] - 1 : 6 - entries[2])]);
                } else
                {
                    drawSprite(centerX + entries[0], y + entries[1], tileSprites[levelOffset + 4]);
                }
                graphics.setColor(128, 64, 0);
                graphics.drawImage(panelImage, 54, 153, 0);
                return;
            }

        case 3:
            {
                int x = originX + 38;
                int y = originY + 17 + menuIndex * 15;
                if(cursorIndex >= 0)
                    drawSprite(x + 8, y, cursorSprites[cursorIndex]);
                setColorPair(3, 0);
                drawDivider(0);
                graphics.setColor(0, 0, 0);
                graphics.drawString(menuItems[menuIndex], x + 13, y, 0);
                return;
            }

        case 4:
            {
                // This writes the field subState during drawing, and the switch below reads it.
                subState = entries[menuIndex];
                int x = originX + 12 + 15 * menuIndex;
                int y = originY + 36;
                drawSprite(x, y, enemySprites[frameCounter % 4 < 2 ? 8 : 7]);
                drawSprite(x, y, enemySprites[subState]);
                graphics.setColor(255, 0, 0);
                graphics.drawString(bonusNames[subState], centerX - 42, y + 10, 0);
                formatInt(buffer2, stats[0 + subState]);
                drawDigits(centerX + 28, y + 11, 1);
                setClipRect(centerX - 48, centerY + 2, centerX + 48, centerY + 44);
                switch(subState)
                {
                case 0:
                    {
                        setPaletteColor(51);
                        int rise = distance >> 2;
                        int groundY = centerY + 30;
                        int pose = animState[10];
                        // For pose 1..7 the cell offset is min(2, 3 - |pose - 4|), giving
                        // 0,1,2,2,2,1,0. Pose 0 or above 7 uses the standing tile.
                        drawSprite(centerX, groundY - rise, pose != 0 && pose <= 7 ? cells[3 + minInt(2, 3 - absInt(pose - 4))] : tileSprites[levelOffset + 4]);
                        if(rise < 0)
                        {
                            drawLine(originX + 16, groundY, centerX - 6, groundY - rise);
                            drawLine(centerX + 6, groundY - rise, boundX - 16, groundY);
                            drawHLine(centerX - 6, centerX + 6, groundY - rise);
                        } else
                        {
                            drawHLine(originX + 16, boundX - 16, groundY);
                        }
                        indicator = animState[10];
                        break;
                    }

                case 1:
                    {
                        setPaletteColor(2);
                        // The shadow narrows as the player rises above animState[10]. A gap of 0
                        // gives a half width of 4, a gap of 10 gives 2, and 20 or more gives 0. A
                        // negative gap would widen it past 4.
                        int halfWidth = 4 - minInt(4, (animState[10] - (distance >> 2)) / 5);
                        drawHLine(centerX - halfWidth, centerX + halfWidth, animState[10] + 1);
                        int frameIndex;
                        // The phase runs 0..31 over one 3600-unit cycle, because 3599 / 113 = 31.
                        // Values above 16 fold back as 31 - n (17 gives 14, 31 gives 0), so the
                        // index stays within the 17 entries of buttonSprites4. The offset of 56 is
                        // half of 113, so each frame centres on its step.
                        if((frameIndex = (animState[0] + 56) % 3600 / 113) > 16)
                            frameIndex = 31 - frameIndex;
                        // Below 1800 this sprite is drawn before the player and at 1800 or more
                        // after the player, so it passes behind and then in front.
                        if(animState[0] < 1800)
                            drawSprite(centerX - 20, animState[2] - 9, buttonSprites4[frameIndex]);
                        int playerTop = distance >> 2;
                        int pose = 4;
                        int squash;
                        // Squash poses 25..27 appear only when |animState[11]| is at least 2 and
                        // the player is exactly on animState[10]. They map to cells 0..2 of the
                        // level's group of three.
                        if(playerTop == animState[10] && (squash = minInt(27, 24 + absInt(animState[11]) / 2)) > 24)
                            pose = squash;
                        drawSprite(centerX, playerTop, pose < 25 ? tileSprites[levelOffset + pose] : cells[3 + pose - 25]);
                        if(animState[0] >= 1800)
                            drawSprite(centerX - 20, animState[2] - 9, buttonSprites4[frameIndex]);
                        indicator = animState[9];
                        break;
                    }

                case 2:
                    {
                        int top = distance >> 2;
                        // Each character owns a block of 25 tile sprites. On the ground the frame
                        // steps by 5 through offsets 8,13,18,23 of that block. In the air it stays
                        // at offset 8.
                        drawSprite(hopCount, top, tileSprites[levelOffset + 3 + (top == animState[6] ? 5 + playerY % 4 * 5 : 5)]);
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[6] - top) / 5);
                        drawHLine(hopCount - halfWidth, hopCount + halfWidth, animState[6]);
                        int rivalX = pathCells[0] >> 2;
                        int rivalY = pathCells[1] >> 2;
                        int rivalHalfWidth = 4 - minInt(4, (animState[6] - rivalY) / 5);
                        drawHLine(rivalX - rivalHalfWidth, rivalX + rivalHalfWidth, animState[6]);
                        drawSprite(rivalX, rivalY, tileSprites[pathCells[2] + 3 + (pathCells[3] == 0 ? 0 : animState[6] == rivalY ? 5 + playerY % 4 * 5 : 5)],
                                pathCells[3] < 0 ? 1 : 0);
                        int iconX = originX + 40;
                        int iconY = centerY + 4;
                        for(int n = 0; n < 3; n++)
                        {
                            drawSprite(iconX, iconY, iconSprites[9]);
                            iconX += 14;
                        }

                        int heartX = originX + 40;
                        // animState[4] counts half hearts, so 5 draws two full hearts and a half,
                        // over three empty containers.
                        for(int n = 0; n < animState[4] / 2; n++)
                        {
                            drawSprite(heartX, iconY, iconSprites[7]);
                            heartX += 14;
                        }

                        if((animState[4] & 1) != 0)
                            drawSprite(heartX, iconY, iconSprites[8]);
                        indicator = animState[11];
                        break;
                    }

                case 3:
                    drawSprite(hopCount, distance + 6, tileSprites[levelOffset + 3 + 5 + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                    drawSprite(animState[5] >> 2, animState[6] >> 2, arkanoidSprites[6]);
                    indicator = mode;
                    break;

                case 4:
                    {
                        setPaletteColor(51);
                        int rowY = centerY + 40 + animState[0];
                        int halfWidth = 20;
                        int row = distance;
                        while(rowY >= centerY - 30)
                        {
                            int x0 = centerX + angles[row % 4];
                            int x1 = centerX + angles[(row + 1) % 4];
                            rotateSegment(x0 - halfWidth, rowY, x1 - halfWidth, rowY - 40);
                            rotateSegment(x0 + halfWidth, rowY, x1 + halfWidth, rowY - 40);
                            rowY -= 40;
                            row++;
                        }
                        rotateScaled(hopCount >> 2, centerY + 40, 0);
                        int direction;
                        int mirror;
                        // Addition binds tighter than &, so this is (0 + 7 or 1) & 7, giving 7 or
                        // 1. A 7 folds to direction 1 with mirror set, so both facings use the
                        // same frame, flipped when animState[5] is 0.
                        if((direction = 0 + (animState[5] == 0 ? 7 : 1) & 7) <= 4)
                        {
                            mirror = 0;
                        } else
                        {
                            direction = 8 - direction;
                            mirror = 1;
                        }
                        setPaletteColor(2);
                        fillOval(targetX, targetY - 1, 5, 3);
                        drawSprite(targetX, targetY, tileSprites[levelOffset + direction + 5 + playerY % 4 * 5], mirror);
                        indicator = mode;
                        break;
                    }

                case 5:
                    {
                        for(int n = 0; n < 4; n += 2)
                            drawSprite(pathCells[n], pathCells[n + 1], tileSprites[204]);

                        // Frame 8 is used when the facing flag and the sign of animState[1] agree
                        // in the tested way, otherwise frame 7. The sprite is mirrored when
                        // animState[0] is 0.
                        int pose = animState[0] == 0 && animState[1] > 0 || animState[0] != 0 && animState[1] < 0 ? 8 : 7;
                        drawSprite(hopCount >> 2, distance, tileSprites[levelOffset + pose + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                        indicator = mode;
                        break;
                    }

                case 6:
                    {
                        int index = cursor;
                        for(int n = 0; n < mode; n++)
                        {
                            int direction;
                            int mirror;
                            if((direction = angles[index] / 4) <= 4)
                            {
                                mirror = 0;
                            } else
                            {
                                direction = 8 - direction;
                                mirror = 1;
                            }
                            drawSprite(pathCells[index], pathDirs[index], tileSprites[(n == 0 ? 1 : 8) * 25 + direction + 5 + playerY % 4 * 5], mirror);
                            // 255 is not a multiple of the stride 4, so the wrap moves the walk
                            // onto other slots: 252 + 4 = 256 becomes 1. The subtraction stays in
                            // range because the index never exceeds 255 + 3.
                            index += 4;
                            if(index >= 255)
                                index -= 255;
                        }

                        int direction;
                        int mirror;
                        if((direction = animState[7] / 4) <= 4)
                        {
                            mirror = 0;
                        } else
                        {
                            direction = 8 - direction;
                            mirror = 1;
                        }
                        int spriteX = animState[5];
                        int spriteY = animState[6];
                        if(mode == 1)
                        {
                            drawSprite(spriteX, spriteY, tileSprites[200 + direction + 5 + playerY % 4 * 5], mirror);
                            drawSprite(spriteX, spriteY, badgeSprites[6 + playerY % 3]);
                        } else
                        {
                            drawSprite(spriteX, spriteY, badgeSprites[5]);
                        }
                        indicator = angles[0];
                        break;
                    }

                default:
                    break;
                }
                resetClip();
                int badgeX = centerX + 42;
                int badgeY = centerY + 42;
                // Only an indicator of 1..3 lights the badge. active selects sprites 12/13 and
                // 14/15, and sprite 16 is added on top when lit.
                int active = indicator > 0 && indicator < 4 ? 1 : 0;
                drawSprite(badgeX, badgeY, buttonSprites3[12 + active]);
                drawSprite(badgeX, badgeY, buttonSprites3[14 + active]);
                if(active == 1)
                    drawSprite(badgeX, badgeY, buttonSprites3[16]);
                return;
            }

        case 5:
            {
                setColorPair(113, 0);
                drawDivider(1);
                level = entries[menuIndex];
                // Nine character slots are centred at step px apart. A 176 px width gives 176 / 9
                // = 19, capped to 16, so the row starts 72 - 6 = 66 px left of centre.
                int step = minInt(16, screenWidth / 9);
                int x = centerX - step * 9 / 2 + 6;
                int y = originY + 36 + 6;
                for(int n = 0; n < entryCount; n++)
                {
                    // The selected slot is skipped here and drawn after the loop with an animated
                    // frame, so it sits on top.
                    if(n != menuIndex)
                    {
                        int spriteIndex = entries[n] * 25 + 4;
                        // stats[15] is a bitmask with one bit per character. A clear bit shows the
                        // hidden sprite, whose group has 5 frames per character.
                        if((stats[15] & 1 << entries[n]) != 0)
                            drawSprite(x, y, tileSprites[spriteIndex]);
                        else
                            drawSprite(x, y, charHiddenSprites[entries[n] * 5]);
                    }
                    x += step;
                }

                int selectedX = centerX - step * 9 / 2 + 6 + step * menuIndex;
                // The selected unlocked character cycles frames 9,14,19,24 of its block of 25.
                int selectedSprite = entries[menuIndex] * 25 + frameCounter % 4 * 5 + 9;
                if((stats[15] & 1 << entries[menuIndex]) != 0)
                    drawSprite(selectedX, y, tileSprites[selectedSprite]);
                else
                    drawSprite(selectedX, y, charHiddenSprites[entries[menuIndex] * 5 + 1 + frameCounter % 4]);
                if(frameCounter % 4 < 2)
                {
                    setPaletteColor(51);
                    drawHLine(selectedX - 6, selectedX + 6, y + 2);
                }
                int textIndex;
                if((stats[15] & 1 << level) != 0)
                {
                    textIndex = 16 + level;
                    graphics.setColor(255, 0, 0);
                    graphics.drawString(bonusNames[7 + level], centerX - 15, y + 4, 0);
                } else
                {
                    textIndex = 25 + level;
                    graphics.setColor(255, 0, 0);
                    graphics.drawString("????", centerX - 15, y + 4, 0);
                }
                if(textIndex >= 0)
                {
                    setColorPair(51, 0);
                    drawDivider(0);
                    int pos = 0;
                    int length = stringLength(bonusNames[textIndex]);
                    int line = 0;
                    while(pos < length)
                    {
                        int column;
                        // Wide characters take two columns, a leading space takes none.
                        for(column = 0; column < 18 && pos < length; column++)
                        {
                            int ch = getStringByte(bonusNames[textIndex], pos++);
                            if(column == 0 && ch == 32)
                                column--;
                            else
                            if(ch < 0 || ch > 127)
                                column++;
                        }

                        if(column != 0)
                        {
                            graphics.setColor(128, 64, 0);
                            graphics.drawString(bonusNames[textIndex], originX + 4, originY + 64 + 14 * line, 0);
                            line++;
                        }
                    }
                    return;
                }
                return;
            }

        case 6:
            {
                int x = originX + 2 + 18;
                // For subState 3 the counters sit at boardWidth - 8 on screens at least 140 high,
                // otherwise at originY + 2. For other subStates they sit at originY - 10 (subState
                // 6) or - 5 on tall screens, and at originY + 9 on short ones.
                int y = subState == 3 ? screenHeight >= 140 ? boardWidth - 8 : originY + 2 : originY + (screenHeight >= 140 ? subState == 6 ? -10 : -5 : 9);
                formatInt(buffer2, firstLabelIndex);
                drawDigits(x, y, 1);
                x += 42;
                formatInt(buffer2, comboCount2);
                drawDigits(x, y, 1);
                if(subState == 3 && screenHeight < 140)
                {
                    int iconX = originX + 2;
                    drawSprite(iconX, y, buttonSprites[0]);
                    iconX += 42;
                    drawSprite(iconX, y - 2, buttonSprites[1]);
                }
                if(boostTimer > 0)
                {
                    formatInt(buffer2, comboCount);
                    int hintX = hintPos[0];
                    int hintY = hintPos[1];
                    // The value returned by drawDigits is added to x, so the combo sprite follows
                    // the digits. It is shown only for combos above 1.
                    int endX = hintX + drawDigits(hintX, hintY, 1);
                    if(comboCount > 1)
                        drawSprite(endX, hintY, bonusSprites[20]);
                }
                switch(subState)
                {
                case 0:
                    {
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        int height;
                        int barY;
                        int markerY;
                        // distance is kept in quarter units. Above 240 px the view switches to an
                        // overview where each 20 px of height moves the marker up 1 px: a height
                        // of 300 puts it 15 px above boardWidth - 13.
                        if((height = distance >> 2) > 240)
                        {
                            int offset = 0;
                            for(int n = 0; n < 10; n++)
                            {
                                // pointOffsets holds 10 x,y pairs relative to origin. The first 3
                                // markers always show and the rest only when pathCells[n] > 0.
                                // min(5, 2 + n) gives sprites 2,3,4,5,5,...
                                if(n < 3 || pathCells[n] > 0)
                                    drawSprite(originX + pointOffsets[offset], originY + pointOffsets[offset + 1],
                                        markerIconSprites[minInt(5, 2 + n)]);
                                offset += 2;
                            }

                            if(mode > 0)
                            {
                                // This draws up to four frames in 6..9, starting at pathDirs[2] +
                                // 3: a value of 2 gives 6..8 and 5 gives 8..9.
                                for(int frameIndex = maxInt(6, pathDirs[2] + 3); frameIndex < minInt(pathDirs[2] + 7, 10); frameIndex++)
                                    drawSprite(pathDirs[0], pathDirs[1], markerIconSprites[frameIndex]);

                            }
                            drawSprite(centerX, boardWidth - 10, markerIconSprites[0]);
                            drawSprite(centerX, boardWidth - 13 - height / 20, markerIconSprites[1]);
                            drawSprite(centerX, boardWidth - 13 - height / 20, markerIconSprites[12]);
                            barY = boardWidth - 13 - (animState[2] >> 2) / 20;
                            markerY = boardWidth - 13 - (animState[1] >> 2) / 20;
                        } else
                        {
                            setPaletteColor(51);
                            int rise = distance >> 2;
                            int scroll = animState[3];
                            int count = 0;
                            int n;
                            for(n = 0; n < 16; n += 2)
                            {
                                int cloudX = entries[n + 0];
                                int cloudY;
                                // Adding the scroll and taking the remainder modulo twice
                                // boxHeight wraps each cloud vertically. A negative sum would give
                                // a negative remainder in Java.
                                if((cloudY = originY + (entries[n + 1] + scroll) % (boxHeight << 1)) - scroll < centerY)
                                    drawSprite(cloudX + 17 + 13, cloudY + 22 - 5, iconSprites[1], 1);
                                count++;
                            }

                            // n continues from 16, so the first 8 pairs of entries are clouds.
                            // entryCount counts those pairs as well as the items after them.
                            for(; n < entryCount << 1; n += 2)
                            {
                                int itemX = entries[n + 0];
                                int itemY;
                                // count starts at 8 here, and count % 2 flips every other item.
                                // Items above the top use the still frame 13, the rest animate
                                // through 14..16.
                                if((itemY = originY + (entries[n + 1] + scroll) % (boxHeight << 1)) - scroll < 0)
                                    drawSprite(itemX, itemY, markerIconSprites[13], count % 2);
                                else
                                    drawSprite(itemX, itemY, markerIconSprites[14 + playerY % 3], count % 2);
                                count++;
                            }

                            // The ground scenery is drawn only while the scroll is less than one
                            // box height.
                            if(scroll < boxHeight)
                            {
                                for(int part = 2; part < 7; part++)
                                    drawSprite(centerX, centerY + 32 + scroll, iconSprites[part]);

                                drawSprite(centerX + 22, centerY + 2 + 32 + scroll, iconSprites[5], 1);
                                drawSprite(centerX - 44, centerY + 2 + 32 + scroll, iconSprites[6]);
                            }
                            int groundY = centerY + animState[3];
                            int pose = animState[10];
                            drawSprite(centerX, centerY - (distance >> 2) + animState[3],
                                    pose != 0 && pose <= 7 ? cells[level * 3 + minInt(2, 3 - absInt(pose - 4))] : tileSprites[levelOffset + 4]);
                            if(rise < 0)
                            {
                                drawLine(originX, groundY, centerX - 6, groundY - rise);
                                drawLine(centerX + 6, groundY - rise, boundX, groundY);
                                drawHLine(centerX - 6, centerX + 6, groundY - rise);
                            } else
                            {
                                drawHLine(originX, boundX, groundY);
                            }
                            barY = groundY - (animState[2] >> 2);
                            markerY = groundY - (animState[1] >> 2);
                        }
                        setPaletteColor(51);
                        // The bar is 12, 6 or 0 px long for animState[13] of 4 or less, 5, and 6.
                        int barEnd = centerX - 6 + 6 * minInt(2, 6 - animState[13]);
                        drawHLine(centerX - 6, barEnd, barY);
                        if(animState[13] > 0)
                            drawSprite(barEnd, barY, cardSprites[15]);
                        drawSprite(centerX - 16, markerY - 4, arkanoidSprites[8]);
                        resetClip();
                        int lifeY = boardWidth + (screenHeight >= 160 ? 0 : screenHeight >= 140 ? -4 : -18);
                        int lifeX = centerX - 59;
                        int life;
                        for(life = 0; life < animState[11]; life++)
                        {
                            // Odd icons are raised 2 px for a zigzag. The extra icon at the end
                            // reuses the same rule for its slot.
                            int iconY = lifeY + life % 2 * -2;
                            // With animState[12] set and fewer than 5 lives, all icons show on
                            // even frames only. On odd frames only the single icon in the next
                            // slot is drawn below.
                            if(animState[12] == 0 || animState[11] < 5 || (frameCounter & 1) == 0)
                                drawSprite(lifeX, iconY, markerIconSprites[11]);
                            lifeX += 7;
                        }

                        int lastY = lifeY + life % 2 * -2;
                        if(animState[12] > 0 && animState[11] < 5 && (frameCounter & 1) != 0)
                            drawSprite(lifeX, lastY, markerIconSprites[11]);
                        break;
                    }

                case 1:
                    {
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[10] - (distance >> 2)) / 5);
                        drawHLine(hopCount - halfWidth, hopCount + halfWidth, animState[10] + 1);
                        int frameIndex;
                        if((frameIndex = (animState[0] + 56) % 3600 / 113) > 16)
                            frameIndex = 31 - frameIndex;
                        if(animState[0] < 1800)
                            drawSprite(hopCount - 20, animState[2] - 9, buttonSprites4[frameIndex]);
                        int playerTop = distance >> 2;
                        int pose = 4;
                        int squash;
                        if(playerTop == animState[10] && (squash = minInt(27, 24 + absInt(animState[11]) / 2)) > 24)
                            pose = squash;
                        drawSprite(hopCount, playerTop, pose < 25 ? tileSprites[levelOffset + pose] : cells[level * 3 + pose - 25]);
                        if(animState[14] > 0)
                        {
                            setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                            drawSprite(animState[15], animState[16], cloudSprites[animState[17]]);
                            resetClip();
                        }
                        if(animState[0] >= 1800)
                            drawSprite(hopCount - 20, animState[2] - 9, buttonSprites4[frameIndex]);
                        break;
                    }

                case 2:
                    {
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        int stripX = originX - mode;
                        int stripIndex = 0;
                        for(; stripX < boundX; stripX += 32)
                        {
                            drawSprite(stripX, animState[6], iconSprites[12 + stripIndex]);
                            stripIndex = (stripIndex + 1) % 3;
                        }

                        // In this mode entries are groups of 9. Field 5 is the kind: 80 is drawn
                        // before the player, 81 is a bobbing arrow, 100 and up are clouds, and any
                        // other kind gets a shadow.
                        for(int n = 0; n < entryCount * 9; n += 9)
                        {
                            if(entries[n + 5] == 80)
                                drawSprite(entries[n + 0] >> 2, entries[n + 1] >> 2, iconSprites[entries[n + 2]]);
                        }

                        int top = distance >> 2;
                        drawSprite(hopCount, top, tileSprites[levelOffset + 3 + (top == animState[6] ? 5 + playerY % 4 * 5 : 5)]);
                        setPaletteColor(2);
                        int halfWidth = 4 - minInt(4, (animState[6] - top) / 5);
                        drawHLine(hopCount - halfWidth, hopCount + halfWidth, animState[6]);
                        for(int n = 0; n < entryCount * 9; n += 9)
                        {
                            int entryX = entries[n + 0] >> 2;
                            int entryY = entries[n + 1] >> 2;
                            if(entries[n + 5] >= 100)
                            {
                                drawSprite(entryX, entryY - 5, cloudSprites[entries[n + 5] - 100]);
                            } else
                            if(entries[n + 5] == 81)
                            {
                                int bob = playerY % 4;
                                // playerY % 4 maps to a bob of 0,1,2,1 px.
                                drawSprite(entryX, entryY + (bob == 3 ? 1 : bob), arrowSprites[playerY % 3]);
                            } else
                            if(entries[n + 5] != 80)
                            {
                                int shadow = 4 - minInt(4, (animState[6] - entryY) / 5);
                                drawHLine(entryX - shadow, entryX + shadow, animState[6]);
                                // For kind 6, field 4 of 1..11 picks cells 27..30 as (v - 1) / 2
                                // capped at 3: 1,2 give 27 and 7..11 give 30.
                                if(entries[n + 5] == 6 && entries[n + 4] > 0 && entries[n + 4] < 12)
                                {
                                    drawSprite(entryX, entryY, cells[27 + minInt((entries[n + 4] - 1) / 2, 3)]);
                                } else
                                {
                                    drawSprite(entryX, entryY,
                                            tileSprites[entries[n + 2] + 3
                                            + (entries[n + 3] == 0 ? 0 : animState[6] == entryY ? 5 + playerY % 4 * 5 : 5)],
                                            entries[n + 3] < 0 ? 1 : 0);
                                }
                            }
                        }

                        resetClip();
                        int heartX = originX + 7;
                        int heartY = boardWidth + (screenHeight >= 160 ? -2 : screenHeight >= 140 ? -8 : -20);
                        for(int n = 0; n < animState[4] / 2; n++)
                        {
                            drawSprite(heartX, heartY, iconSprites[7]);
                            heartX += 14;
                        }

                        if((animState[4] & 1) != 0)
                            drawSprite(heartX, heartY, iconSprites[8]);
                        break;
                    }

                case 3:
                    {
                        // Each queued cell packs row << 8 | column and covers a 12 x 8 px patch.
                        // Its background is one of 4 sprites chosen by row and column parity.
                        // cursor is reset so each patch is drawn once.
                        if(cursor > 0)
                        {
                            flushBuffer();
                            for(int n = 0; n < cursor; n++)
                            {
                                int cell = pathCells[n];
                                int row = cell >> 8;
                                int column = cell & 0xff;
                                drawSprite(originX + column * 12, originY + (row << 3), brickBgSprites[(row % 2 << 1) + column % 2]);
                            }

                            cursor = 0;
                            resetBuffer();
                            if(screenHeight >= 280)
                            {
                                int labelY = boardWidth - 16;
                            } else
                            {
                                int labelY = originY + 4;
                            }
                            // The counters are redrawn after the patches so they stay on top of
                            // them.
                            int labelX = originX + 2 + 18;
                            int labelY = screenHeight >= 140 ? boardWidth - 8 : originY + 2;
                            formatInt(buffer2, firstLabelIndex);
                            drawDigits(labelX, labelY, 1);
                            labelX += 42;
                            formatInt(buffer2, comboCount2);
                            drawDigits(labelX, labelY, 1);
                        }
                        drawSprite(hopCount, distance + 6, tileSprites[levelOffset + 8 + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                        // Balls are stored as triples from animState[5], with positions in quarter
                        // units. animState[4] is their count.
                        for(int n = 0; n < animState[4] * 3; n += 3)
                            drawSprite(animState[5 + n] >> 2, animState[6 + n] >> 2, arkanoidSprites[animState[15] + 6]);

                        // Bricks are quads of x, y, kind and frame. Kind 2..5 maps to
                        // brkItemSprites 0..3, and kind 6 cycles 4..6. Kinds of 100 and up use
                        // cloudSprites.
                        for(int n = 0; n < entryCount << 2; n += 4)
                        {
                            int kind = entries[n + 2];
                            int brickX = entries[n + 0];
                            int brickY = entries[n + 1];
                            switch(kind)
                            {
                            case 0:
                                drawSprite(brickX, brickY, boomSprites[entries[n + 3]]);
                                break;

                            case 1:
                                drawSprite(brickX, brickY, brkShineSprites[entries[n + 3]]);
                                break;

                            default:
                                drawSprite(brickX, brickY, kind >= 100 ? cloudSprites[kind - 100] : brkItemSprites[kind - 2 + (kind == 6 ? playerY % 3 : 0)]);
                                break;
                            }
                        }

                        int livesX = boundX - 11;
                        int livesY = screenHeight >= 140 ? boardWidth - 8 : originY + 2;
                        // Up to 3 lives are drawn as icons right to left, 8 px apart. More lives
                        // are drawn as one icon with a count.
                        if(animState[27] <= 3)
                        {
                            for(int n = 0; n < animState[27]; n++)
                            {
                                drawSprite(livesX, livesY, arkanoidSprites[8]);
                                livesX -= 8;
                            }

                            break;
                        }
                        drawSprite(livesX - 14, livesY, arkanoidSprites[8]);
                        formatInt(buffer2, animState[27]);
                        drawDigits(livesX - 4, livesY, 1);
                        break;
                    }

                case 4:
                    {
                        setPaletteColor(51);
                        int rowY = centerY + 40 + animState[0];
                        int halfWidth = animState[13];
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        int row = distance;
                        // Track rows are 40 px tall and are drawn from the bottom up until they
                        // pass originY. Lane offsets come from a ring of 20 entries in angles.
                        while(rowY >= originY)
                        {
                            int x0 = centerX + angles[row % 20];
                            int x1 = centerX + angles[(row + 1) % 20];
                            rotateSegment(x0 - halfWidth, rowY, x1 - halfWidth, rowY - 40);
                            rotateSegment(x0 + halfWidth, rowY, x1 + halfWidth, rowY - 40);
                            // Every fifth row gets its number. The x shift of length * 3 centres
                            // the digits on the projected point stored in targetX/targetY.
                            if(row % 5 == 0)
                            {
                                rotateScaled(x0, rowY, animState[10]);
                                formatInt(buffer2, row);
                                drawDigits(targetX - cStringLength(buffer2) * 3, targetY, 1);
                            }
                            if(animState[6] > 0 && animState[7] == row)
                            {
                                // This clamps the stored offset into [6 - halfWidth, halfWidth -
                                // 6], a 6 px margin inside the lane, and writes the result back to
                                // animState while drawing. A half width of 20 gives -14..14.
                                animState[8] = minInt(halfWidth - 6, maxInt(6 - halfWidth, animState[8]));
                                rotateScaled(x0 + animState[8], rowY - 10, animState[10]);
                                if(animState[9] >= 100)
                                    drawSprite(targetX, targetY, cloudSprites[animState[9] - 100]);
                                else
                                if(animState[9] == 0)
                                    drawSprite(targetX, targetY, bossSprites[0]);
                            }
                            rowY -= 40;
                            row++;
                        }
                        rotateScaled(hopCount >> 2, centerY + 40, animState[10]);
                        int direction;
                        int mirror;
                        // Adding 22 before dividing by 45 rounds the angle to the nearest eighth
                        // of a turn: 90 gives 112 / 45 = 2, plus 1 gives 3. The & 7 keeps the sum
                        // in 0..7 even when it wraps past 7 or the angle is negative.
                        if((direction = (animState[10] + 22) / 45 + (animState[5] == 0 ? 7 : 1) & 7) <= 4)
                        {
                            // Only directions 0..4 have frames. Directions 5..7 are drawn as 3..1
                            // with mirror set.
                            mirror = 0;
                        } else
                        {
                            direction = 8 - direction;
                            mirror = 1;
                        }
                        setPaletteColor(2);
                        // animState[3] runs up to 10 as a height scale. At 10 the shadow is a full
                        // 5x3 and the sprite sits 30 - 30 = 0 px up. At 0 it is 30 px up with no
                        // shadow. Legs animate only at 10.
                        fillOval(targetX, targetY - 1, 5 * animState[3] / 10, 3 * animState[3] / 10);
                        drawSprite(targetX, targetY - 30 + animState[3] * 3,
                                tileSprites[levelOffset + direction + 5 + (animState[3] == 10 ? playerY % 4 * 5 : 0)], mirror);
                        resetClip();
                        break;
                    }

                case 5:
                    {
                        setClipRect(originX + 3, originY + 7, boundX - 2, boardWidth - 6);
                        for(int n = 0; n < entryCount * 6; n += 6)
                        {
                            int itemX = entries[n + 0] >> 2;
                            int itemY = entries[n + 1] >> 2;
                            int kind;
                            if((kind = entries[n + 4]) >= 100)
                            {
                                drawSprite(itemX, itemY, cloudSprites[kind - 100]);
                            } else
                            if(kind == 80)
                            {
                                int bob = playerY % 4;
                                drawSprite(itemX, itemY + (bob == 3 ? 1 : bob), arrowSprites[playerY % 3]);
                            } else
                            {
                                drawSprite(itemX, itemY, tileSprites[kind * 25 + 4]);
                            }
                        }

                        int pose = animState[0] == 0 && animState[1] > 0 || animState[0] != 0 && animState[1] < 0 ? 8 : 7;
                        drawSprite(hopCount >> 2, distance, tileSprites[levelOffset + pose + playerY % 4 * 5], animState[0] == 0 ? 1 : 0);
                        resetClip();
                        break;
                    }

                case 6:
                    {
                        setPaletteColor(0);
                        // Side k (left, top, right, bottom) shows while frameCounter is k+1..k+4.
                        // Frame 1 shows only the left side, frame 4 shows all four, and frame 8
                        // shows only the bottom.
                        if(frameCounter > 0 && frameCounter <= 8)
                        {
                            // The border sides appear one after another and vanish in the same order.
                            int first = frameCounter - 1 - 3;
                            int last = frameCounter - 1;
                            if(first <= 0 && 0 <= last)
                                drawVLine(originX, originY, boardWidth);
                            if(first <= 1 && 1 <= last)
                                drawHLine(originX, boundX, originY);
                            if(first <= 2 && 2 <= last)
                                drawVLine(boundX, originY, boardWidth);
                            if(first <= 3 && 3 <= last)
                                drawHLine(originX, boundX, boardWidth);
                        }
                        int index = cursor;
                        for(int n = 0; n < entryCount; n++)
                        {
                            int direction;
                            int mirror;
                            if((direction = angles[index] / 4) <= 4)
                            {
                                mirror = 0;
                            } else
                            {
                                direction = 8 - direction;
                                mirror = 1;
                            }
                            drawSprite(pathCells[index], pathDirs[index], tileSprites[entries[n] + direction + 5 + playerY % 4 * 5], mirror);
                            index += 4;
                            // Same ring of 255 slots as the other trail loop, wrapped with %
                            // instead of a subtraction.
                            index %= 255;
                        }

                        if(animState[4] > 0)
                        {
                            int direction;
                            int mirror;
                            if((direction = animState[7] / 4) <= 4)
                            {
                                mirror = 0;
                            } else
                            {
                                direction = 8 - direction;
                                mirror = 1;
                            }
                            int ballX = animState[5] >> 2;
                            int ballY = animState[6] >> 2;
                            drawSprite(ballX, ballY, tileSprites[animState[8] + direction + 5 + playerY % 4 * 5], mirror);
                            drawSprite(ballX, ballY, badgeSprites[6 + playerY % 3]);
                        }
                        if(animState[11] > 0)
                        {
                            int kind = animState[17];
                            drawSprite(animState[12], animState[13], kind >= 100 ? cloudSprites[kind - 100] : badgeSprites[5]);
                        }
                        break;
                    }

                default:
                    break;
                }
                if(state == 6)
                {
                    drawSoftKey(8, screenHeight - 5, 5);
                    drawSoftKey(screenWidth - 15 - 1, screenHeight - 5, 6);
                }
                return;
            }

        case 7:
            // For the first 5 frames x jitters between +2 (even frames) and -2 (odd frames).
            if(subState != 1 || animState[19] <= 0)
            {
                if(frameCounter < 5)
                    drawSprite(centerX + 2 - ((frameCounter & 1) << 2), centerY, frameSprites[0]);
                else
                    drawSprite(centerX, centerY, frameSprites[0]);
            }
            if(subState == 1)
            {
                int sprite = frameCounter < 5 ? 203 : 204;
                drawSprite(centerX - 27, animState[10], tileSprites[sprite]);
                // sprite & 1 sets the mirror flag: 203 is odd, so the right sprite is flipped
                // during frames 0..4, and 204 is even, so it is not flipped after that.
                drawSprite(centerX + 27, animState[10], tileSprites[sprite], sprite & 1);
                if(animState[19] > 0 && frameCounter > 5)
                {
                    int y = animState[10] - 30;
                    drawSprite(centerX, y, boardSprites[10]);
                    drawSprite(centerX, y, boardSprites[10], 1);
                    drawSprite(centerX, y, boardSprites[11]);
                }
            }
            if(subState == 6 && frameCounter < 10)
            {
                // (frameCounter & 2) switches every two frames, so the corners alternate colour 0
                // and 113 while frameCounter is below 10.
                setPaletteColor((frameCounter & 2) != 0 ? 0 : 113);
                drawRectCorners(originX, originY, boundX, boardWidth);
            }
            return;

        case 8:
            {
                int frameIndex;
                int x;
                if(coinCount == 1)
                {
                    frameIndex = 1;
                    x = centerX;
                } else
                {
                    frameIndex = 2;
                    x = centerX - 6;
                }
                drawSprite(x, centerY, frameSprites[frameIndex]);
                int headerX = centerX + 30;
                int headerY = centerY - 30;
                if(frameCounter > 5 && frameCounter < 10)
                {
                    drawSprite(headerX, headerY, headerSprites[0]);
                    drawSprite(headerX, headerY, headerSprites[0], 1);
                    drawSprite(headerX, headerY, headerSprites[3]);
                    // For frames 6..9 the second argument is 1, -1, 0, 0.
                    setScroll(0, ((frameCounter & 1) == 0 ? 9 - frameCounter : frameCounter - 9) / 2, 0, 1);
                    return;
                }
                if(frameCounter >= 10)
                    drawSprite(headerX, headerY, headerSprites[frameIndex]);
                return;
            }

        case 9:
            {
                if(menuIndex > 0)
                    drawSoftKey(originX + 15, boardWidth, 1);
                int y = originY + 10;
                formatInt(buffer2, layout[3] - 2);
                drawDigits(boundX - 6, y, 0);
                formatInt(buffer2, menuIndex + 1);
                drawDigits(boundX - 15 + (menuIndex == 0 ? 3 : 0), y, 0);
                setPaletteColor(51);
                drawLine(boundX - 10, y + 6, boundX - 7, y);
                // The last page index is layout[3] - 3, matching the total of layout[3] - 2
                // printed above, so the next-page key is hidden on the last page.
                if(menuIndex < layout[3] - 1 - 1 - 1)
                    drawSoftKey(boundX - 15 - 12, boardWidth, 2);
                int pageCount;
                // layout[4] is the base of a table of section records, and the record for this
                // page starts at layout[that + menuIndex]. The record holds the page count, then
                // the title offset into mapData, then line offsets per page. The scroll bar
                // appears only when the count is 6.
                if((pageCount = layout[layout[layout[4] + menuIndex]]) == 6)
                {
                    setPaletteColor(51);
                    int barX = boundX - 2;
                    int barTop = originY + 28;
                    int barHeight = layout[0] * 14 - 10;
                    drawRectCorners(barX - 1, barTop, barX + 1, barTop + barHeight);
                    drawSprite(barX, barTop - 2, arrowSprites2[0]);
                    drawSprite(barX, barTop + barHeight + 2, arrowSprites2[1]);
                    // The thumb covers the page's share of the bar. With layout[0] = 5 the bar is
                    // 60 px, and page 2 of 6 spans 20..30 px below barTop.
                    int thumbEnd = barTop + barHeight * (layout[2] + 1) / pageCount;
                    drawVLine(barX, barTop + barHeight * layout[2] / pageCount, thumbEnd);
                }
                // Title bytes are copied up to 18 or up to and including the first byte 93,
                // whichever comes first. A 0 is then written after them.
                int titlePos = layout[layout[layout[4] + menuIndex] + 1];
                int ch = 0;
                int column;
                for(column = 0; column < 18 && ch != 93; column++)
                {
                    ch = getByte(mapData, titlePos++);
                    setByte(buffer2, column, ch);
                }

                setByte(buffer2, column, 0);
                setColorPair(3, 0);
                drawDivider(1);
                graphics.drawString(sectionTitles[menuIndex], centerX + (screenWidth >= 140 ? -4 : 0) - 25, originY + 8, 0);
                int linesIndex = layout[layout[4] + menuIndex] + 2 + layout[2];
                int pos = layout[linesIndex];
                int end = layout[linesIndex + 1];
                int lineCount = 0;
                setColorPair(51, 0);
                drawDivider(0);
                while(pos < end) 
                {
                    int length = 0;
                    while(true)
                    {
                        // A line ends at layout[1] bytes, at byte 13, or at the end of the
                        // section. A leading 32 is skipped: the decrement and increment cancel and
                        // pos has already moved on.
                        if(length < layout[1] && pos < end)
                        {
                            int value = getByte(mapData, pos++);
                            if(length == 0 && value == 32)
                            {
                                length--;
                                length++;
                                continue;
                            }
                            if(value == 95)
                                value = 32;
                            if(value != 13)
                            {
                                setByte(buffer2, length, value);
                                // A byte outside 0..127 starts a two-byte character, so the next
                                // byte is copied with it and length counts both.
                                if(value < 0 || value > 127)
                                {
                                    length++;
                                    setByte(buffer2, length, getByte(mapData, pos++));
                                }
                                length++;
                                continue;
                            }
                        }
                        if(length != 0)
                        {
                            setByte(buffer2, length, 0);
                            // Lines starting with two 32 bytes switch to colour pair 82. The
                            // matching check after drawing restores pair 51.
                            if(getByte(buffer2, 0) == 32 && getByte(buffer2, 1) == 32)
                                setColorPair(82, 0);
                            graphics.setColor(128, 64, 0);
                            switch(menuIndex)
                            {
                            case 0:
                                for(pos = 0; pos < 3; pos++)
                                    graphics.drawString(aboutLines[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 1:
                                for(pos = 0; pos < 5; pos++)
                                    graphics.drawString(helpLines[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 2:
                                for(pos = 0; pos < 6; pos++)
                                    graphics.drawString(characterLines[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 3:
                                for(pos = 0; pos < 6; pos++)
                                    graphics.drawString(starLines[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                break;

                            case 4:
                                if(layout[2] == 0)
                                {
                                    for(pos = 0; pos < 5; pos++)
                                        graphics.drawString(jumpLines[pos], originX + 2, originY + 25 + 14 * pos, 0);

                                }
                                if(layout[2] == 1)
                                {
                                    for(pos = 5; pos < 10; pos++)
                                        graphics.drawString(jumpLines[pos], originX + 2, originY + 25 + 14 * (pos - 5), 0);

                                }
                                if(layout[2] == 2)
                                {
                                    for(pos = 10; pos < 15; pos++)
                                        graphics.drawString(jumpLines[pos], originX + 2, originY + 25 + 14 * (pos - 10), 0);

                                }
                                if(layout[2] == 3)
                                {
                                    for(pos = 15; pos < 20; pos++)
                                        graphics.drawString(jumpLines[pos], originX + 2, originY + 25 + 14 * (pos - 15), 0);

                                }
                                if(layout[2] == 4)
                                {
                                    for(pos = 20; pos < 25; pos++)
                                        graphics.drawString(jumpLines[pos], originX + 2, originY + 25 + 14 * (pos - 20), 0);

                                }
                                if(layout[2] == 5)
                                {
                                    for(pos = 25; pos < 27; pos++)
                                        graphics.drawString(jumpLines[pos], originX + 2, originY + 25 + 14 * (pos - 25), 0);

                                }
                                break;

                            default:
                                break;
                            }
                            if(getByte(buffer2, 0) == 32 && getByte(buffer2, 1) == 32)
                                setColorPair(51, 0);
                            if(getByte(buffer2, 8) == 58)
                            {
                                copyCStringRange(outputBuffer, buffer2, 0, 8);
                                setColorPair(82, 0);
                                setColorPair(51, 0);
                            }
                            lineCount++;
                            // break leaves only the inner loop to start the next line. The return
                            // ends the whole screen once layout[0] lines have been produced.
                            if(lineCount < layout[0])
                                break;
                            return;
                        }
                        break;
                    }
                }
                return;
            }

        case 10:
            {
                drawDivider(0);
                int y = originY + 28;
                for(int n = 0; n < 1; n++)
                {
                    int x = originX + 26;
                    if(menuIndex == n && cursorIndex >= 0)
                        drawSprite(x, y, cursorSprites[cursorIndex]);
                    drawOption(x - 16, y, n + 1);
                    setColorPair(menuIndex == n ? 3 : 51, 0);
                    graphics.setColor(128, 64, 0);
                    graphics.drawString(menuItems[6 + n - 1], x, y, 0);
                    // The value column is placed 6 px per character plus 8 after the label start.
                    int valueX = x + (stringLength(menuItems[6 + n]) * 6 + 8);
                    int label = -1;
                    if(n == 0)
                    {
                        if(stats[16] == 0)
                            label = 0;
                        else
                            label = 1;
                    }
                    if(label >= 0)
                    {
                        graphics.setColor(128, 64, 0);
                        graphics.drawString(onOffLabels[label], valueX + 10, y, 0);
                    }
                    drawDivider2(y);
                    y += 16;
                }

                return;
            }

        case 13:
            if(frameCounter % 10 < 5)
                drawSprite(centerX + 2, centerY, pauseSprites[0]);
            return;

        case 14:
            {
                int x = 2;
                // Cards start 73 px above the bottom edge and are 12 px apart. The cursor
                // animation pushes x right in 13 px steps, then x goes back to 2.
                int y = screenHeight - 60 + 2 - 11 - 4;
                for(int n = 0; n < 5; n++)
                {
                    if(n == menuIndex && cursorIndex >= 0)
                    {
                        x += 8;
                        for(int m = 0; m < cursorIndex; m++)
                        {
                            drawSprite(x, y, cardSprites[7 + m]);
                            x += 13;
                        }

                        System.out.println(new StringBuffer().append("x=").append(x).toString());
                        System.out.println(new StringBuffer().append("y=").append(y).toString());
                        x = 2;
                    }
                    if(n < 4)
                        drawSprite(x, y + 10, cardSprites[16]);
                    drawSprite(x, y, cardSprites[n]);
                    if(n == 2)
                    {
                        if(stats[16] == 3)
                            stats[16] = 1;
                        formatInt(buffer2, stats[16]);
                        if(stats[16] == 0)
                            drawSprite(x + 33, y + 3, cardSprites[5]);
                        else
                        if(stats[16] == 1)
                            drawSprite(x + 33, y + 3, cardSprites[6]);
                    }
                    y += 12;
                }

                return;
            }

        case 15:
            drawTransition();
            if(frameCounter > 3)
            {
                setColorPair(51, 0);
                drawDivider(1);
                graphics.setColor(128, 64, 0);
                graphics.drawString("\u91CD\u65B0\u73A9\u4E00\u6B21?", centerX - 32, centerY - 12, 0);
                int y = centerY + 18;
                drawSoftKey(centerX - 15, y - 4, 3);
                drawSoftKey(centerX + 15, y - 4, 4);
                // >> binds before &, so the marker toggles between sprites 14 and 15 every two
                // frames.
                drawSprite(centerX + (menuIndex == 0 ? -15 : 15) + 6, y + 3, buttonSprites3[14 + (frameCounter >> 1 & 1)]);
            }
            return;

        case 20:
            drawBackground();
            if(frameCounter > 2)
            {
                drawSprite(centerX, centerY - 4 + bonusOffset, tileSprites[bonusType * 25 + 4]);
                // Frames 3..8 play pongSprites 0..5. Its 6 entries bound this window.
                if(frameCounter < 9)
                    drawSprite(centerX, centerY - 8, pongSprites[frameCounter - 3]);
                if(frameCounter > 12)
                {
                    setColorPair(51, 0);
                    drawDivider(1);
                    graphics.setColor(128, 64, 0);
                    graphics.drawString(bonusNames[34 + bonusType], centerX - 40, centerY + 30, 0);
                }
            }
            break;

        case 98:
            drawTransition();
            if(frameCounter > 3)
            {
                setColorPair(51, 0);
                drawDivider(1);
                graphics.setColor(0, 0, 0);
                graphics.drawString("\u771F\u7684\u8981\u9000\u51FA\u5417?", centerX - 38 + 20, centerY - 12 + 60, 0);
                int y = centerY + 18;
                graphics.drawString("1.\u662F", centerX - 15 + 10, centerY + 60 + 5, 0);
                graphics.drawString("2.\u5426", centerX + 15 + 10, centerY + 60 + 5, 0);
            }
            return;

        default:
            break;
        }
    }

}
