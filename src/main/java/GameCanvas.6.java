import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, DisplayConstants
{

    private Graphics graphics = bufferImage.getGraphics();
    private Random random;

    private Image brandImage = null;
    private Image aboutImage = null;
    private Image iTitleImage = null;

    protected final int screenWidth = getWidth();

    protected final int screenHeight = getHeight();

    int status = 0;
    byte dataBuffer[] = new byte[1090];
    private int offset = 0;
    Runtime runtime = Runtime.getRuntime();
    int option = 3;
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    int count;
    MenuEntry buttonSprites2[] = new MenuEntry[7];
    MenuEntry enemySprites[] = new MenuEntry[9];
    MenuEntry buttonSprites3[] = new MenuEntry[19];
    MenuEntry noteSprites[] = new MenuEntry[3];
    MenuEntry tileSprites[] = new MenuEntry[225];
    MenuEntry boardSprites[] = new MenuEntry[12];
    MenuEntry markerIconSprites[] = new MenuEntry[17];
    MenuEntry badgeSprites[] = new MenuEntry[9];
    MenuEntry coinSprites[] = new MenuEntry[6];
    MenuEntry iconSprites[] = new MenuEntry[15];
    MenuEntry arkanoidSprites[] = new MenuEntry[9];
    MenuEntry brickSprites[] = new MenuEntry[8];
    MenuEntry borderSprites[] = new MenuEntry[16];
    MenuEntry buttonSprites[] = new MenuEntry[2];
    MenuEntry dustSprites[] = new MenuEntry[7];
    MenuEntry cardSprites[] = new MenuEntry[17];
    public static String menuItems[] =
    {
        "\u5f00\u59cb", "\u5e2e\u52a9", "\u8BBE\u7F6E", "\u5173\u4E8E", "\u9000\u51FA", "\u58F0\u97F3", "\u901F\u5EA6"
    };

    byte digitBuffer[] = new byte[100];
    int state = 0;

    int frameCounter = 0;
    int centerX = 0;
    int centerY = 0;
    int subState = 0;

    int originX = 0;
    int originY = 0;
    int boundX = 0;
    int boardWidth = 0;
    int boxWidth = 0;
    int boxHeight = 0;
    int loopIndex = 0;

    int inTag = 0;
    int cursorX = 0;
    int cursorY = 0;

    int animState[] = new int[255];

    int entryCount = 0;
    int entries[] = new int[255];

    int mode = 0;

    int angles[] = new int[255];

    public static final int offsets[] =
    {
        -62, -51, -57, -21, -65, 6, -58, 34, -63, 59
    };

    int introDone = 0;

    void drawFrame()
    {
        if (screenWidth >= 140 && screenHeight >= 160 && state != 6 && state != 14 && state != 7 && state != 8)
        {
            loopIndex = 0;
            // offsets holds (x, y) pairs, so the step is 2. Each pair is drawn once on each side
            // of centerX. The first pair gives x = centerX ± 62 at centerY - 51.
            while (loopIndex < 10)
            {
                cursorY = centerY + offsets[loopIndex + 1];
                drawSprite(centerX + offsets[loopIndex], cursorY, borderSprites[11]);
                drawSprite(centerX - offsets[loopIndex], cursorY, borderSprites[11]);
                loopIndex += 2;
            }
        }
        // The top strip is skipped only on short screens in game states, when the board layout
        // needs the room.
        if (screenHeight >= 160 || state != 6 && state != 7 && state != 8 && state != 14 && state != 13 || screenHeight >= 120 && subState != 3 && subState != 6)
        {
            setPaletteColor(3);
            fillRectCorners(0, 0, screenWidth - 1, 1);
            for (loopIndex = 6; loopIndex < screenWidth - 12; loopIndex += 8)
            {
                drawSprite(loopIndex, 0, buttonSprites3[1]);
            }

        }
        if (screenWidth >= 140)
        {
            loopIndex = 2;
            while (loopIndex < screenHeight)
            {
                drawSprite(screenWidth, loopIndex, borderSprites[6]);
                loopIndex += 4;
            }

            loopIndex = 2;
            while (loopIndex < screenHeight)
            {
                drawSprite(screenWidth, loopIndex, borderSprites[7]);
                drawSpriteMirrored(-6, loopIndex, borderSprites[7], 1);
                loopIndex += 7;
            }
        }
        if (screenHeight >= 172)
        {
            // The menu (state 3) places this line lower than the other states do.
            cursorY = state != 3 ? 11 : 17;
            loopIndex = 12;
            while (loopIndex < screenWidth - 22)
            {
                drawSprite(loopIndex, cursorY, borderSprites[8]);
                drawSprite(loopIndex, screenHeight - 20, borderSprites[8]);
                loopIndex += 4;
            }

            drawSprite(16, screenHeight - 13, borderSprites[10]);
            // inTag is the spacing of 9 sprites, centred on centerX. At width 176 the spacing is
            // 15 and the first sprite sits at centerX - 67.
            inTag = (screenWidth - 36) / 9;
            cursorX = centerX - (inTag * 9) / 2;
            cursorY += 7;
            loopIndex = 0;
            do
            {
                if (loopIndex >= 9)
                {
                    break;
                }
                // Index 0, 4 and 8 use sprite 12, odd indices use 11, and 2 and 6 use 9.
                drawSprite(cursorX, cursorY, borderSprites[loopIndex % 4 != 0 ? loopIndex % 2 != 0 ? 11 : 9 : 12]);
                cursorX += inTag;
                loopIndex++;
            } while (true);
            drawSprite(31, screenHeight - 14, borderSprites[11]);
            drawSprite(screenWidth - 33, screenHeight - 12, borderSprites[11]);
            drawSprite(14 + (screenWidth - 40) / 4, screenHeight - 16, borderSprites[13]);
            drawSprite(screenWidth - 30, cursorY - 12, borderSprites[14]);
            drawSprite(centerX, screenHeight - 16, borderSprites[15]);
            drawSprite(screenWidth - 48, screenHeight - 12, borderSprites[9]);
            drawSprite(screenWidth - 64, screenHeight - 12, borderSprites[9]);
        }
    }

    void drawBackground()
    {
        for (cursorY = 0; cursorY < screenHeight; cursorY += 15)
        {
            for (cursorX = 0; cursorX < screenWidth; cursorX += 9)
            {
                drawSprite(cursorX, cursorY, buttonSprites3[0]);
            }
        }
        drawFrame();
        // The menu uses a fixed row. Other states follow originY.
        cursorY = state != 3 ? originY + 16 : 7;
        if (screenWidth >= 140)
        {
            drawSprite(11, cursorY, buttonSprites3[2]);
        }
        cursorY += 4;
        cursorX = 10;
        do
        {
            // The run stops 10 px before the right edge on narrow screens and 20 px before it on
            // wider ones.
            if (cursorX >= screenWidth + (screenWidth < 140 ? -10 : -20))
            {
                break;
            }
            drawSprite(cursorX, cursorY, buttonSprites3[3]);
            cursorX += 8;
        } while (true);
        drawSprite(screenWidth + (screenWidth < 140 ? 0 : -6), screenHeight, buttonSprites3[6]);
    }

    void drawTransition()
    {
        // The curtains open by 18 px per frame and stop after frame 3, at a 108 px gap. After that
        // nothing is drawn.
        int offset = minInt(3, frameCounter) * 18;
        if (frameCounter <= 3)
        {
            setPaletteColor(3);
            fillRectCorners(-1, centerY - 24 - 4, centerX - offset, centerY + 24);
            fillRectCorners(centerX + offset, centerY - 24 - 4, screenWidth, centerY + 24);
        }
    }

    void drawLogo()
    {
        for (loopIndex = 0; loopIndex < 26; loopIndex++)
        {
            System.out.println("2222");
            graphics.drawImage(brandImage, 28, 25, 0);
        }

        // Marks the intro as shown once the logo has been drawn.
        introDone = 1;
    }

    void drawOption(int x, int y, int index)
    {
        formatInt(digitBuffer, index);
        setPaletteColor(121);
        // A label of 1 is shifted 2 px right.
        drawDigits(x + 3 + (index != 1 ? 0 : 2), y + 2, 0);
        drawRoundRectNormalized(x, y, x + 10, y + 10, 8);
    }

    void drawDivider(int y)
    {
        setPaletteColor(122);
        y += 13;

        // Dashes are 3 px wide every 5 px, kept 16 px inside originX and boundX, 13 px below the
        // row.
        int x = originX + 16;
        do
        {
            if (x >= boundX - 16)
            {
                break;
            }
            drawHLine(x, x + 2, y);
            x += 5;
        } while (true);
    }

    void paintState()
    {
        switch (state)
        {
        case 2:
            int tileH = 14;
            int tileW = 15;
            for (int y = 0; y < screenHeight; y += tileH)
            {
                for (int x = 0; x < screenWidth; x += tileW)
                {
                    drawSprite(x, y, dustSprites[0]);
                }
            }


            // Top border
            setPaletteColor(3);
            fillRectCorners(0, 0, screenWidth - 1, 1);
            for (int x = 6; x < screenWidth - 12; x += 8)
            {
                drawSprite(x, 0, buttonSprites3[1]);
            }

            // Only screens of at least 140x160 get the zigzag frame. flip alternates a 1 px offset
            // to produce the zigzag.
            if (screenWidth >= 140 && screenHeight >= 160)
            {
                int flip = 1;
                for (int x = 4; x < screenWidth - 10; x += 4)
                {
                    drawSprite(x, 9 + flip, buttonSprites3[10]);
                    drawSprite(x, screenHeight - 4 - flip, buttonSprites3[10]);
                    flip ^= 1;
                }
                flip = 1;
                for (int y = 9; y < screenHeight - 4; y += 4)
                {
                    drawSprite(4 + flip, y, buttonSprites3[11]);
                    drawSprite(screenWidth - 10 - flip, y, buttonSprites3[11]);
                    flip ^= 1;
                }
            }

            // Clamped so the title image stays above the bottom edge.
            int limitY = minInt(screenHeight - 8, centerY + (screenHeight - boxHeight) / 12 + 50);
            graphics.drawImage(iTitleImage, screenWidth / 2, limitY + 10, 17);

            int row = (screenWidth - boxWidth) / 12;
            int col = (screenHeight - boxHeight) / 12;

            if (screenWidth >= 140)
            {
                for (int y = 2; y < screenHeight; y += 4)
                {
                    drawSprite(screenWidth, y, borderSprites[6]);
                }
            }

            break;
        case 3:
            drawBackground();
            int y = originY + 17;
            setColorPair(51, 0);
            setAlphaValue(0);
            // Only the first five menuItems appear here, numbered 1 to 5, with rows 15 px apart.
            for (int i = 0; i < 5; i++)
            {
                int x = originX + 38;
                drawOption(x - 16 + 13, y, i + 1);
                graphics.setColor(128, 64, 0);
                graphics.drawString(menuItems[i], x + 13, y, 0);
                drawDivider(y);
                y += 15;
            }
            // Clamped so the arrow sprites stay on screen when originY is large.
            limitY = minInt(screenHeight - 16, originY + 120);
            drawSprite(originX + 88, limitY + 4, buttonSprites3[4]);
            drawSprite(originX + 96, limitY, buttonSprites3[5]);
            break;

        case 4:
            drawBackground();
            y = originY + 8;
            graphics.drawString("\u9009\u62e9\u6e38\u620f", centerX - 29, y, 0);
            drawSprite(originX + 90, y, buttonSprites3[7]);
            int x = originX + 12;
            int rowY = originY + 36;
            // Each entries value indexes enemySprites, so it must be 0 to 8. Sprite 7 is drawn
            // first as a backdrop under every entry.
            for (int n = 0; n < entryCount; n++)
            {
                drawSprite(x, rowY, enemySprites[7]);
                drawSprite(x, rowY, enemySprites[entries[n]]);
                x += 15;
            }

            int flip = 1;
            // This draws a 100x46 box around the centre. flip alternates a 1 px offset for the
            // zigzag edge.
            for (int px = centerX - 50; px < centerX + 50; px += 4)
            {
                drawSprite(px, centerY + flip, buttonSprites3[10]);
                drawSprite(px, (centerY + 46) - flip, buttonSprites3[10]);
                flip ^= 1;
            }

            drawSprite((centerX + 12) - 2, rowY + 11, buttonSprites[1]);
            flip = 1;
            for (int py = centerY; py < centerY + 46; py += 4)
            {
                drawSprite(centerX - 50 + flip, py, buttonSprites3[11]);
                drawSprite((centerX + 50) - flip, py, buttonSprites3[11]);
                flip ^= 1;
            }

            break;

        case 5:
            drawBackground();
            y = originY + 8;
            graphics.drawString("\u9009\u62e9\u89d2\u8272", centerX - 29, y, 0);
            drawSprite(originX + 90, y, buttonSprites3[8]);
            break;

        case 6:
        case 7:
        case 8:
        case 13:
        case 14:
        {
            // Tile the level background so that it scrolls with the origin
            int tileHeight = spriteHeight(dustSprites[subState]);
            int tileWidth = spriteWidth(dustSprites[subState]);
            // Start one tile left of and above the origin, aligned to it, so tiles stay in step
            // while scrolling. For originX=20 and tileWidth=16, tx starts at 20 - 2*16 = -12. A
            // zero sprite size would throw on the division.
            for (int ty = originY - (originY / tileHeight + 1) * tileHeight; ty < screenHeight; ty += tileHeight)
            {
                for (int tx = originX - (originX / tileWidth + 1) * tileWidth; tx < screenWidth; tx += tileWidth)
                {
                    // Skip tiles that lie wholly off the left or top edge. Tiles partly on screen
                    // are still drawn.
                    if (tx + tileWidth > 0 && ty + tileHeight > 0)
                    {
                        drawSprite(tx, ty, dustSprites[subState]);
                    }
                }
            }
            drawFrame();
            int halfHeight;
            int halfWidth;
            // Half-sizes of the board frame depend on subState. Boards 3 and 6 are square.
            if (subState == 3)
            {
                halfHeight = 61;
                halfWidth = 61;
            }
            else if (subState == 6)
            {
                halfHeight = 59;
                halfWidth = 59;
            }
            else
            {
                halfWidth = 58;
                halfHeight = 54;
            }
            int top = centerY - halfHeight;
            for (int bx = centerX - halfWidth; bx < centerX + halfWidth; bx += 4)
            {
                drawSprite(bx, top, borderSprites[0]);
                // The bottom edge sits 2*halfHeight - 1 below the top. With halfHeight 54 that is
                // 107 px.
                drawSprite(bx, top + (halfHeight << 1) - 1, borderSprites[0]);
            }
            int left = centerX - halfWidth;
            for (int by = centerY - halfHeight; by < centerY + halfHeight; by += 4)
            {
                drawSprite(left, by, borderSprites[1]);
                drawSprite(left + (halfWidth << 1) - 1, by, borderSprites[1]);
            }
            // The extra divider appears only on screens shorter than 140 px, and never for board
            // 3.
            if (subState != 3 && screenHeight < 140)
            {
                int lineY = centerY - 41;
                for (int lx = centerX - 58 + 4; lx < centerX + 54; lx += 4)
                {
                    drawSprite(lx, lineY, borderSprites[2]);
                }
            }
            if (subState != 2 && (subState != 3 || screenHeight >= 140))
            {
                drawSprite(centerX, centerY + (screenHeight >= 140 ? 12 : 0) + (subState != 3 && subState != 6 ? 0 : 2), borderSprites[3]);
            }
            if (subState != 3)
            {
                for (int s = 4; s < 6; s++)
                {
                    drawSprite(centerX, centerY + (screenHeight >= 140 ? subState == 6 ? -21 : -16 : -2), borderSprites[s]);
                }
            }
            switch (subState)
            {
            case 0:
            {
                // Short screens pull the markers up by 4 or 18 px. Odd markers are raised 2 px.
                int markerY = boardWidth + (screenHeight >= 160 ? 0 : screenHeight >= 140 ? -4 : -18);
                int markerX = centerX - 58;
                for (int m = 0; m < 5; m++)
                {
                    drawSprite(markerX, markerY + m % 2 * -2, markerIconSprites[10]);
                    markerX += 7;
                }
                break;
            }
            case 1:
            {
                drawSprite(originX + 71 + spriteOffsetX(iconSprites[0]), originY + 18 + spriteOffsetY(iconSprites[0]), iconSprites[0]);
                drawSprite(originX + 13, originY + 41, boardSprites[0]);
                drawSprite(originX + 14, originY + 82, boardSprites[1]);
                drawSprite(originX + 80, originY + 52, boardSprites[6]);
                drawSprite(originX + 94, originY + 58, boardSprites[7]);
                drawSprite(originX + 82, originY + 92, boardSprites[8]);
                drawSprite(originX + 89, originY + 86, boardSprites[9]);
                int hillY = centerY + 6;
                // Fixed seed so the hill looks the same every frame
                random.setSeed(32L);
                int pick;
                for (int hx = -50; hx < 45; hx += spriteWidth(boardSprites[pick]))
                {
                    pick = randomInt(2, 6);
                    drawSprite(centerX + hx, hillY - sin(50 + hx << 1) / 20, boardSprites[pick]);
                }
                updateEntries(entries);
                // Reseed from the entries so the random sequence differs from the fixed one used
                // just above.
                random.setSeed(entries[1] + entries[2]);
                int tile = -1;
                if (state == 8)
                {
                    tile = 204;
                }
                else if (state != 7)
                {
                    tile = 203;
                }
                // State 7 leaves tile at -1 and nothing is drawn. The low bit picks the mirror
                // flag: 203 is mirrored and 204 is not.
                if (tile > 0)
                {
                    drawSprite(centerX - 27, animState[10], tileSprites[tile]);
                    drawSpriteMirrored(centerX + 27, animState[10], tileSprites[tile], tile & 1);
                }
                break;
            }
            case 2:
            {
                for (int s = 0; s < 7; s++)
                {
                    drawSprite(centerX, centerY, iconSprites[s]);
                }
                drawSpriteMirrored(centerX + 22, centerY + 2, iconSprites[5], 1);
                int lifeX = originX + 7;
                int lifeY = boardWidth + (screenHeight >= 160 ? -2 : screenHeight >= 140 ? -8 : -20);
                // Shows one life icon for every 2 units of animState[5], spaced 14 px apart.
                for (int life = 0; life < animState[5] / 2; life++)
                {
                    drawSprite(lifeX, lifeY, iconSprites[9]);
                    lifeX += 14;
                }
                break;
            }
            case 3:
            {
                drawSprite(centerX + 66, centerY, arkanoidSprites[0]);
                for (int s = 0; s < 6; s++)
                {
                    drawSprite(centerX, centerY, arkanoidSprites[s]);
                }
                int brickY = originY;
                int brick = 0;
                for (int rowIndex = 0; rowIndex < 8; rowIndex++)
                {
                    int brickX = originX;
                    for (int colIndex = 0; colIndex < 10; colIndex++)
                    {
                        // angles holds 8 rows of 10 bricks, row-major. Any positive entry must
                        // have a low nibble of 1 to 8, which maps to brickSprites 0 to 7.
                        if (angles[brick] > 0)
                        {
                            drawSprite(brickX, brickY, brickSprites[(angles[brick] & 0xf) - 1]);
                        }
                        brickX += 12;
                        brick++;
                    }
                    brickY += 8;
                }
                break;
            }
            case 5:
                drawSprite(originX + 6, boardWidth - 28, coinSprites[0]);
                drawSprite(boundX - 24, boardWidth - 23, coinSprites[1]);
                drawSprite(boundX - 13, boardWidth - 34, coinSprites[2]);
                drawSprite(boundX - 48, boardWidth - 13, coinSprites[3]);
                drawSpriteMirrored(originX + 47, originY + 31, coinSprites[4], 1);
                drawSprite(originX + 28, originY + 74, coinSprites[4]);
                drawSprite(originX + 86, originY + 79, coinSprites[4]);
                drawSprite(originX + 61, originY + 27, coinSprites[5]);
                drawSprite(originX + 101, originY + 33, coinSprites[5]);
                drawSprite(originX + 22, originY + 69, coinSprites[5]);
                drawSprite(originX + 68, originY + 81, coinSprites[5]);
                break;
            case 6:
                drawSprite(originX + 3, originY + 3, badgeSprites[1]);
                drawSprite(originX + 4, originY + 19, badgeSprites[3]);
                drawSprite(originX + 11, originY + 15, badgeSprites[4]);
                drawSprite(boundX - 24, boardWidth - 26, badgeSprites[2]);
                drawSprite(boundX - 12, boardWidth - 19, badgeSprites[3]);
                drawSprite(boundX - 7, boardWidth - 18, badgeSprites[3]);
                drawSprite(boundX - 9, boardWidth - 15, badgeSprites[3]);
                break;
            default:
                break;
            }
            drawSprite(screenWidth + (screenWidth >= 140 ? -6 : 0), screenHeight, buttonSprites3[6]);
            // Board 3 on a short screen has no room for these icons.
            if (subState != 3 || screenHeight >= 140)
            {
                int iconX = originX + 2;
                int iconY = subState == 3 ? boardWidth - 8 : originY + (screenHeight >= 140 ? subState == 6 ? -10 : -5 : 9);
                drawSprite(iconX, iconY, buttonSprites[0]);
                iconX += 42;
                drawSprite(iconX, iconY - 2, buttonSprites[1]);
            }
            // Every branch here returns. That keeps the shared resetBuffer/drawScreen/refresh at
            // the end from running a second time. States 7, 8, 13 and 14 first compose screen 6
            // under their own layer.
            switch (state)
            {
            case 7:
            case 8:
            case 13:
                resetBuffer();
                drawScreen(6);
                resetBuffer();
                drawScreen(state);
                refresh();
                return;
            case 14:
                resetBuffer();
                drawScreen(6);
                // State 14 alone tiles cardSprites[10] over the lower-left area between the two
                // layers.
                for (int cy = screenHeight - 59 - 11; cy < screenHeight - 11; cy += 15)
                {
                    for (int cx = 0; cx < 54; cx += 9)
                    {
                        drawSprite(cx, cy - 4, cardSprites[10]);
                    }
                }
                resetBuffer();
                drawScreen(state);
                refresh();
                return;
            default:
                resetBuffer();
                drawScreen(state);
                refresh();
                return;
            }
        }

        case 9:
            drawBackground();
            x = centerX - 5;
            break;
        case 10:
            drawBackground();
            y = originY + 8;
            setColorPair(3, 0);
            setAlphaValue(1);
            graphics.drawString(menuItems[2], centerX - 15, y, 0);
            break;
        case 11:
            drawBackground();
            graphics.drawImage(aboutImage, 39, originY + 6, 0);
            break;
        case 15:
        case 20:
            // Clears to colour 0, then draws a 108 px wide panel of background tiles, edged with
            // note sprites and mirrored end caps.
            fillScreen(0);
            for (y = centerY - 24; y < centerY + 20; y += 15)
            {
                for (x = centerX - 54; x < centerX + 54; x += 9)
                {
                    drawSprite(x, y, buttonSprites3[0]);
                }
            }
            rowY = centerY - 24 - 4;
            for (x = centerX - 54; x < centerX + 54; x += 6)
            {
                drawSprite(x, rowY, noteSprites[0]);
            }

            rowY = 45 + centerY - 24;
            for (x = centerX - 54; x < centerX + 54; x += 3)
            {
                drawSprite(x, rowY, noteSprites[1]);
            }

            rowY -= 3;
            drawSprite(centerX - 54, rowY, noteSprites[2]);
            drawSpriteMirrored(centerX + 54, rowY, noteSprites[2], 1);
            break;
        }


        resetBuffer();
        drawScreen(state);
        refresh();
    }

    // Approximate distance between two points without a square root
    int distance(int x1, int y1, int x2, int y2)
    {
        int dx = absInt(x1 - x2);
        int dy = absInt(y1 - y2);
        int m = minInt(dx, dy);
        // Cheap distance estimate: the sum of both deltas minus about 5/8 of the smaller one. For
        // dx=3, dy=4: 7 - 1 - 0 + 0 = 6 against a true 5. For dx=dy=10: 20 - 5 - 2 + 1 = 14
        // against 14.14. When either delta is 0 the result is exact.
        return dx + dy - (m >> 1) - (m >> 2) + (m >> 3);
    }
}
