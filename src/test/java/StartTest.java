/*
 * Starts the Midlet, checks that 545 sprites loaded, and that SELECT on the title (state 2) opens
 * the main menu (3).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    Phone phone;

    @After
    public void close() throws Exception {
        phone.close();
    }

    @Test
    public void loadsEverySpriteAndAKeyOnTheTitleOpensTheMainMenu() throws Exception {
        phone = new Phone();
        assertNotNull("the GameCanvas is shown", phone.canvas);
        assertEquals(545, phone.get("loadedCount"));
        phone.await(2, 3000);
        phone.press(Phone.SELECT).await(3, 2000);
        // The later check shows the menu stays in state 3 over further ticks.
        Thread.sleep(500);
        assertEquals(3, phone.canvas.state);
    }
}
