import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** Records and unlocked characters, kept in the record store "c2s". */
public class RecordsTest {
    Phone phone;

    @After
    public void close() throws Exception {
        phone.close();
    }

    @Test
    public void aRecordAnUnlockAndTheSettingsSurviveARestart() throws Exception {
        // a new phone: no record store left from an earlier run (user.home is set by the build)
        new File(System.getProperty("user.home"), ".microemulator/suite-null/c2s.rs").delete();
        phone = new Phone("--rms", "file");
        GameCanvas c = phone.canvas;
        int sound = c.stats[16];
        // sound toggled in the settings, then one jump in game 0 and five bounces to its end
        phone.mainMenu().press(51).await(10, 2000).press(49, Phone.SOFT_RIGHT);
        phone.await(3, 2000).press(49).await(4, 2000).press(Phone.SELECT).await(5, 2000).press(Phone.SELECT).await(6, 2000);
        int total = c.stats[20];
        // a round of one jump, then play again: a total score of 100 or more opens character 8
        phone.press(Phone.SELECT).await(7, 30000).await(15, 10000);
        total += c.score;
        phone.press(Phone.SELECT).await(6, 2000).press(Phone.SELECT).await(7, 30000).await(20, 3000);
        assertEquals(8, c.bonusType);
        while (c.frameCounter <= 20)
            Thread.sleep(20);
        phone.press(Phone.SELECT).await(8, 2000).await(15, 5000);
        assertEquals(1 - sound, c.stats[16]);
        assertEquals(c.bestScore, c.stats[0]);
        assertEquals("each score is added once", total + c.score, c.stats[20]);
        assertEquals(256, c.stats[15] & 256);
        int[] played = c.stats.clone();
        phone.close();

        phone = new Phone("--rms", "file");
        assertEquals(java.util.Arrays.toString(played), java.util.Arrays.toString(phone.canvas.stats));
        phone.mainMenu().press(Phone.SELECT).await(4, 2000);
        phone.press(Phone.SELECT).await(5, 2000).press(Phone.LEFT, Phone.LEFT, Phone.SELECT).await(6, 2000);
        assertEquals(8, phone.canvas.level);
    }

    @Test
    public void startedAt444TheGameOpensCharacter4() throws Exception {
        phone = new Phone(4 * 60 + 44).await(20, 3000);
        GameCanvas c = phone.canvas;
        assertEquals(4, c.bonusType);
        assertEquals(2 | 16, c.stats[15]);
        int[] saved = new int[32];
        c.loadIntsFromRecord(saved, 32, "c2s");
        assertEquals(2 | 16, saved[15]);
        while (c.frameCounter <= 20)
            Thread.sleep(20);
        phone.press(Phone.SELECT).await(2, 2000).press(Phone.SELECT).await(3, 2000).press(Phone.SELECT).await(4, 2000);
        phone.press(Phone.SELECT).await(5, 2000).press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT).await(6, 2000);
        assertEquals(4, c.level);
    }
}
