import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Game select, character select, and the values each game reads for its character. */
public class SelectTest {
    Phone phone;

    @After
    public void close() throws Exception {
        phone.close();
    }

    @Test
    public void gameSelectCyclesTheSevenGamesEachWithARunningPreview() throws Exception {
        phone = new Phone();
        phone.mainMenu().press(Phone.SELECT).await(4, 2000);
        GameCanvas c = phone.canvas;
        for (int game = 0; game < 7; game++) {
            assertEquals(game, c.subState);
            int[] before = preview(c);
            Thread.sleep(800);
            assertNotEquals("preview of game " + game + " moves", Arrays.toString(before), Arrays.toString(preview(c)));
            assertTrue(((Thread) phone.get("gameThread")).isAlive());
            phone.press(Phone.RIGHT);
        }
        assertEquals("right wraps to the first game", 0, c.subState);
        phone.press(Phone.SOFT_RIGHT).await(3, 2000);
    }

    private static int[] preview(GameCanvas c) {
        int[] v = Arrays.copyOf(c.animState, 40);
        v[39] = c.distance;
        v[38] = c.hopCount;
        v[37] = c.pathCells[0] + c.pathDirs[0] + c.cursor;
        return v;
    }

    @Test
    public void aLockedCharacterIsRefusedAndAnOpenOneStartsTheGame() throws Exception {
        phone = new Phone();
        phone.mainMenu().press(Phone.SELECT).await(4, 2000);
        phone.press(Phone.SELECT).await(5, 2000);
        assertEquals("only character 1 is open at first", 2, phone.canvas.stats[15]);
        assertEquals(1, phone.canvas.entries[phone.canvas.menuIndex]);
        phone.press(Phone.LEFT, Phone.SELECT);
        Thread.sleep(300);
        assertEquals("character 0 is locked", 5, phone.canvas.state);
        // its remark, 5 wide characters, stands once, on the first of the text lines
        assertTrue(textPixels(phone, 0) > 0);
        assertEquals(0, textPixels(phone, 1));
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.SELECT).await(6, 2000);
        assertEquals(1, phone.canvas.level);
        assertEquals(25, phone.canvas.levelOffset);
    }

    /**
     * The pixels with some of the text's brown (0x804000, drawn smoothed on the background's
     * 0xE5AC67) in them on text line n of the character select screen.
     */
    private static int textPixels(Phone phone, int n) throws Exception {
        GameCanvas c = phone.canvas;
        int count = 0;
        for (int p : phone.pixels(c.originX, c.originY + 64 + 14 * n, 120, 12))
            if ((p & 0xff) < 0x60)
                count++;
        return count;
    }

    @Test
    public void eachGameRunsWithItsCharactersValuesFromIdfDat() throws Exception {
        byte[] idf = new byte[3162];
        DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream("/idf.dat"));
        in.readFully(idf);
        in.close();
        int config = 1600 + 1422 + 50, level = 1;
        // {game, animState index, config offset}: what initState reads for the chosen character
        int[][] reads = {{0, 6, 81}, {1, 12, 72}, {2, 5, 18}, {3, 2, 63}, {5, 3, 45}, {6, 2, 27}};
        phone = new Phone();
        phone.mainMenu();
        for (int game = 0; game < 7; game++) {
            // game select opens on the game last played
            phone.press(Phone.SELECT).await(4, 2000);
            if (game > 0)
                phone.press(Phone.RIGHT);
            assertEquals(game, phone.canvas.subState);
            phone.press(Phone.SELECT).await(5, 2000).press(Phone.SELECT).await(6, 2000);
            GameCanvas c = phone.canvas;
            assertEquals(level, c.level);
            if (game == 4)
                assertEquals(idf[config + level] << 2, c.animState[2]);
            for (int[] r : reads)
                if (r[0] == game)
                    assertEquals("game " + game, idf[config + r[2] + level], c.animState[r[1]]);
            // pause menu, then its fourth entry: back to the main menu
            phone.press(Phone.SOFT_LEFT).await(14, 2000).press(52).await(3, 2000);
        }
    }
}
