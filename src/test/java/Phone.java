import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The Midlet as a user runs it, in MicroEmulator's Headless host: keys go in through the
 * GameCanvas's keyPressed, and the game thread acts on them.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final GameCanvas canvas;
    /** The default time zone, which close() puts back. */
    final TimeZone zone = TimeZone.getDefault();

    /** Starts the Midlet at noon, local time, so that no 4:44 unlock comes before the title. */
    Phone(String... hostArgs) throws Exception {
        this(12 * 60, hostArgs);
    }

    /**
     * Starts the Midlet in a time zone in which it is now the minute of the day given (and one
     * second); extra host arguments (such as --rms file) go before the class name.
     */
    Phone(int minuteOfDay, String... hostArgs) throws Exception {
        long dayMillis = 24 * 3600000L;
        TimeZone.setDefault(new SimpleTimeZone(
                (int) ((minuteOfDay * 60000L + 1000 - System.currentTimeMillis()) % dayMillis), "Test"));
        String[] args = new String[hostArgs.length + 3];
        System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
        args[hostArgs.length] = "--appclassloader";
        args[hostArgs.length + 1] = "system";
        args[hostArgs.length + 2] = "Midlet";
        Headless.main(args);
        Object current = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            if (current instanceof GameCanvas && ((GameCanvas) current).state >= 1) break;
        }
        canvas = (GameCanvas) current;
    }

    Object get(String field) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(canvas);
    }

    /** The screen's pixels (RGB) in the rectangle. */
    int[] pixels(int x, int y, int width, int height) throws Exception {
        int[] rgb = new int[width * height];
        ((Image) get("screenImage")).getRGB(rgb, 0, width, x, y, width, height);
        for (int i = 0; i < rgb.length; i++)
            rgb[i] &= 0xffffff;
        return rgb;
    }

    /** Presses a key and lets the game thread take it. */
    Phone press(int... keyCodes) throws Exception {
        for (int k : keyCodes) {
            canvas.keyPressed(k);
            Thread.sleep(60);
        }
        return this;
    }

    /** Waits until the game reaches the state, or fails after the time given. */
    Phone await(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (canvas.state != state) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("state " + canvas.state + " where " + state + " was awaited");
            Thread.sleep(10);
        }
        return this;
    }

    /** From the title to the main menu. */
    Phone mainMenu() throws Exception {
        return await(2, 5000).press(SELECT).await(3, 2000);
    }

    /** From the title, through the main menu, game select and character select, into the game. */
    Phone startGame(int game) throws Exception {
        mainMenu().press(SELECT).await(4, 2000);
        for (int i = 0; i < game; i++)
            press(RIGHT);
        return press(SELECT).await(5, 2000).press(SELECT).await(6, 2000);
    }

    /**
     * Puts the time zone back and ends the game thread, which run() never ends itself, so the
     * next Midlet has the cores.
     */
    @SuppressWarnings("deprecation")
    void close() throws Exception {
        TimeZone.setDefault(zone);
        ((Thread) get("gameThread")).stop();
    }
}
