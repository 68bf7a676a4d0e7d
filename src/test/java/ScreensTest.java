/*
 * Tests drive the Midlet only through Phone's key presses, then check the canvas state number,
 * menuIndex, pixels read from screenImage, the "c2s" record store and the sound fields read by
 * reflection. Each test builds its own Phone, most through menu(), which waits for the main menu
 * (state 3); close() after every test restores the time zone and stops the game thread. The states
 * used are 2 title, 3 main menu, 4 game select, 6 a game, 9 help, 10 settings, 11 about, 14 pause
 * menu and 98 the exit confirmation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import com.nokia.mid.sound.Sound;

/** The main menu and the screens it opens, and the pause menu of a game. */
public class ScreensTest {
    /**
     * ASCII codes of the digit keys '1' to '5', which pick a menu entry directly.
     */
    static final int KEY_1 = 49, KEY_2 = 50, KEY_3 = 51, KEY_4 = 52, KEY_5 = 53;
    Phone phone;

    @After
    public void close() throws Exception {
        phone.close();
    }

    Phone menu() throws Exception {
        phone = new Phone();
        return phone.mainMenu();
    }

    /** stats[16] as the record store "c2s" holds it: two bytes an int, low byte first. */
    static int savedSound() throws Exception {
        RecordStore store = RecordStore.openRecordStore("c2s", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record[32] & 0xff | record[33] << 8;
    }

    /**
     * The Midlet has ended once MicroEmulator's current MIDlet is its Launcher; fails after 3
     * seconds.
     */
    void awaitExit() throws Exception {
        for (long end = System.currentTimeMillis() + 3000; !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); Thread.sleep(20))
            assertTrue("the MIDlet is destroyed", System.currentTimeMillis() < end);
    }

    @Test
    public void mainMenuWrapsAndEachEntryOpensItsScreen() throws Exception {
        phone = new Phone().await(2, 5000);
        // Digit sprite d becomes a block of its own colour, 0x0000aa + (d + 1) * 20 * 256, so the
        // numbers that drawOption puts on the menu can be read off the screen.
        for (int d = 0; d < 10; d++) {
            int[] argb = new int[4 * 6];
            // Blue stays 0xaa, red is 0 and green carries (d + 1) * 20, so digit 2 gives 0x003caa;
            // green reaches at most 200, so it never spills into red.
            Arrays.fill(argb, 0xff0000aa | (d + 1) * 20 << 8);
            phone.canvas.digitSprites[d] = new MenuEntry();
            phone.canvas.digitSprites[d].icon = Image.createRGBImage(argb, 4, 6, false);
        }
        phone.press(Phone.SELECT).await(3, 2000);
        // Gives the game thread time to draw the menu before its pixels are read.
        Thread.sleep(200);
        int originX = (Integer) phone.get("originX"), originY = (Integer) phone.get("originY");
        for (int row = 0; row < 5; row++) {
            int shown = -1;
            // A 20 x 12 strip per row, rows 15 pixels apart; a pixel with red 0 and blue 0xaa
            // decodes as green / 20 - 1, so 0x3c (60) gives 2.
            for (int rgb : phone.pixels(originX + 30, originY + 17 + 15 * row, 20, 12))
                if ((rgb & 0xff00ff) == 0xaa)
                    shown = (rgb >> 8) / 20 - 1;
            assertEquals("the number of entry " + row, row + 1, shown);
        }

        assertEquals(0, phone.canvas.menuIndex);
        // UP from entry 0 wraps to the last entry, 4; the three DOWNs then go 0, 1, 2, so DOWN
        // wraps as well.
        phone.press(Phone.UP);
        assertEquals(4, phone.canvas.menuIndex);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(2, phone.canvas.menuIndex);
        // SELECT on entry 2 opens settings; the digits 2, 3, 4 and 1 then open help, settings,
        // about and game select, and SOFT_RIGHT returns each of the first three to the main menu.
        phone.press(Phone.SELECT).await(10, 1000).press(Phone.SOFT_RIGHT).await(3, 1000);
        phone.press(KEY_2).await(9, 1000).press(Phone.SOFT_RIGHT).await(3, 1000);
        phone.press(KEY_3).await(10, 1000).press(Phone.SOFT_RIGHT).await(3, 1000);
        phone.press(KEY_4).await(11, 1000).press(Phone.SOFT_RIGHT).await(3, 1000);
        phone.press(KEY_1).await(4, 1000);
    }

    @Test
    public void helpPagesThroughEverySectionOfIdfDat() throws Exception {
        menu().press(KEY_2).await(9, 1000);
        // Read through this one reference after each press, so the values seen are the help
        // screen's current ones.
        int[] layout = phone.canvas.layout;
        // helpText holds 7 '[' sections; 0-4 are shown as "n/5".
        assertEquals(7, layout[3]);
        int[] pages = {1, 1, 1, 1, 6};
        for (int section = 0; section < 5; section++) {
            assertEquals("section shown", section, phone.canvas.menuIndex);
            // layout[4] is where the per-section entries start; each entry is an index into layout
            // whose element is that section's page count.
            assertEquals("pages of section " + section, pages[section], layout[layout[layout[4] + section]]);
            for (int page = 1; page <= pages[section]; page++) {
                Thread.sleep(110); // a tick draws the page
                phone.press(Phone.DOWN);
                // DOWN stops on the last page: section 4 has 6 pages, so after six DOWNs layout[2]
                // is 5, while a one-page section stays on page 0.
                assertEquals("page", Math.min(page, pages[section] - 1), layout[2]);
            }
            phone.press(Phone.UP);
            // UP goes back one page, from pages - 1 to pages - 2, and never below 0.
            assertEquals(Math.max(pages[section] - 2, 0), layout[2]);
            phone.press(Phone.RIGHT);
            assertEquals("a new section starts on its first page", 0, layout[2]);
        }
        assertEquals("the last section shown is 4", 4, phone.canvas.menuIndex);
        phone.press(Phone.LEFT);
        assertEquals(3, phone.canvas.menuIndex);
        phone.press(Phone.SOFT_RIGHT).await(3, 1000);
        // Help was opened with KEY_2, entry 1, and leaving keeps that entry highlighted.
        assertEquals("Help is highlighted", 1, phone.canvas.menuIndex);
    }

    @Test
    public void settingsToggleSoundAndSaveItOnLeaving() throws Exception {
        menu().press(KEY_3).await(10, 1000);
        int sound = phone.canvas.stats[16];
        // KEY_1, LEFT and RIGHT each flip the value in this sequence.
        phone.press(KEY_1);
        assertEquals(1 - sound, phone.canvas.stats[16]);
        phone.press(Phone.LEFT);
        assertEquals(sound, phone.canvas.stats[16]);
        phone.press(Phone.RIGHT);
        assertEquals(1 - sound, phone.canvas.stats[16]);
        assertEquals("not saved before leaving", sound, savedSound());
        // Leaving settings is what writes stats[16] to the record store.
        phone.press(Phone.SOFT_RIGHT).await(3, 1000);
        assertEquals(1 - sound, savedSound());
        assertEquals("Settings is highlighted", 2, phone.canvas.menuIndex);
    }

    @Test
    public void aboutIsDrawnAndBackReturns() throws Exception {
        menu().press(KEY_4).await(11, 1000);
        Thread.sleep(200);
        // about.png (a plain 98 x 100 block of 0xf0dcaa) stands at (39, originY + 6).
        assertEquals(0xf0dcaa, phone.pixels(39 + 49, (Integer) phone.get("originY") + 6 + 50, 1, 1)[0]);
        phone.press(Phone.SOFT_RIGHT).await(3, 1000);
        assertEquals("About is highlighted", 3, phone.canvas.menuIndex);
    }

    @Test
    public void exitFromTheMainMenuSavesAndEndsTheMidlet() throws Exception {
        phone = new Phone().startGame(0);
        int sound = phone.canvas.stats[16];
        // The pause menu's sound entry changes the prefs without saving them.
        phone.press(Phone.SOFT_LEFT).await(14, 1000).press(KEY_3).press(KEY_4).await(3, 1000);
        assertEquals(sound, savedSound());
        // The fifth main menu entry ends the Midlet; only then does the store hold the value
        // flipped in the pause menu.
        phone.press(KEY_5);
        awaitExit();
        assertEquals(1 - sound, savedSound());
    }

    @Test
    public void pauseMenuResumesShowsHelpTogglesSoundLeavesAndExitsOnConfirm() throws Exception {
        phone = new Phone().startGame(0);
        // SELECT on the first pause entry resumes the game; the second entry opens help, and
        // SOFT_RIGHT returns to the pause menu with that entry highlighted.
        phone.press(Phone.SOFT_LEFT).await(14, 1000).press(Phone.SELECT).await(6, 1000);
        phone.press(Phone.SOFT_LEFT).await(14, 1000).press(Phone.DOWN, Phone.SELECT).await(9, 1000);
        phone.press(Phone.SOFT_RIGHT).await(14, 1000);
        assertEquals("Help is highlighted", 1, phone.canvas.menuIndex);
        int sound = phone.canvas.stats[16];
        phone.press(KEY_3);
        assertEquals(1 - sound, phone.canvas.stats[16]);
        assertEquals(14, phone.canvas.state);
        phone.press(KEY_4).await(3, 1000);
        phone.press(Phone.SELECT).await(4, 1000).press(Phone.SELECT).await(5, 1000).press(Phone.SELECT).await(6, 1000);
        // KEY_5 asks for confirmation (98); KEY_2 cancels back to the pause menu and KEY_1 ends
        // the Midlet.
        phone.press(Phone.SOFT_LEFT).await(14, 1000).press(KEY_5).await(98, 1000).press(KEY_2).await(14, 1000);
        phone.press(KEY_5).await(98, 1000).press(KEY_1);
        awaitExit();
    }

    @Test
    public void hiddenDuringAGameItFallsSilentAndShownAgainItPauses() throws Exception {
        phone = new Phone().startGame(0);
        Sound tune = (Sound) phone.get("current_sound");
        assertEquals("the game's start tune plays", Sound.SOUND_PLAYING, tune.getState());
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        display.setCurrent(new Form("call"));
        // Gives the display change time to reach the Midlet before the tune is checked.
        Thread.sleep(200);
        assertEquals(Sound.SOUND_STOPPED, tune.getState());
        phone.canvas.playSound(23);
        // current_sound is fetched again instead of reusing tune, so a Sound object created by
        // this call would be checked too.
        assertEquals("no sound starts while hidden", Sound.SOUND_STOPPED, ((Sound) phone.get("current_sound")).getState());
        display.setCurrent(phone.canvas);
        phone.await(14, 1000);
    }

    int playing() throws Exception {
        return (Integer) phone.get("current_sound_index");
    }

    /**
     * Waits until soundTicksLeft, the playing sound's remaining time, reaches 0, after which any
     * sound may replace it.
     */
    void awaitSoundOver() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; (Integer) phone.get("soundTicksLeft") > 0; Thread.sleep(10))
            assertTrue("the playing sound's duration runs out", System.currentTimeMillis() < end);
    }

    /** idf.dat's soundParams: start tunes 24 and 16 priority 1, effect 23 priority 2, select 5 priority 3. */
    @Test
    public void aSoundPlaysOverAnEqualOrLowerPriorityOrOneWhoseTimeIsUp() throws Exception {
        menu();
        // The menu's own tune must run out first, or it could refuse sound 23.
        awaitSoundOver();
        phone.canvas.recordBest(23);
        assertEquals(23, playing());
        // 5 has priority 3 against 23's 2, so it is refused; 24 and 16 (priority 1) then each
        // replace the sound playing.
        phone.canvas.recordBest(5);
        assertEquals("a higher number waits", 23, playing());
        phone.canvas.recordBest(24);
        assertEquals("a lower number wins", 24, playing());
        phone.canvas.recordBest(16);
        assertEquals("an equal one plays", 16, playing());
        awaitSoundOver();
        phone.canvas.recordBest(8);
        phone.canvas.recordBest(9);
        assertEquals("steps are silent while stats[18] is 0", 16, playing());
        // The time of 16 is up, so 5 plays despite its lower priority; with stats[16] at 0, even
        // 24 does not replace it.
        phone.canvas.recordBest(5);
        assertEquals(5, playing());
        phone.canvas.stats[16] = 0;
        phone.canvas.recordBest(24);
        assertEquals("sound off", 5, playing());
    }
}
