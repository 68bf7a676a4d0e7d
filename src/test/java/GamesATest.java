import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Mini-games 0 to 3 played with the one key from their start (state 6) to their end: the score
 * (7), the record kept and saved (8) or an unlock message (20) first, then play again (15).
 */
public class GamesATest {
    Phone phone;
    GameCanvas g;

    @After
    public void close() throws Exception {
        phone.close();
    }

    void start(int game) throws Exception {
        phone = new Phone();
        g = phone.startGame(game).canvas;
    }

    /** Waits for the game thread's next tick and lets it finish; false once the game left state 6. */
    boolean tick() throws Exception {
        int f = g.frameCounter;
        for (long end = System.currentTimeMillis() + 1000; g.frameCounter == f && g.state == 6
                && System.currentTimeMillis() < end; )
            Thread.sleep(2);
        assertTrue("the game thread goes on ticking", g.frameCounter != f || g.state != 6);
        Thread.sleep(10);
        return g.state == 6;
    }

    /** The round's end: the best score of the round is the record, kept in stats and saved. */
    void finish(int game) throws Exception {
        phone.await(7, 1000);
        for (int state = g.state; state != 8 && state != 15; state = g.state) {
            assertTrue("state " + state, state == 7 || state == 20 || state == 21);
            if (state == 20 && g.frameCounter > 20)
                phone.press(Phone.SELECT);
            Thread.sleep(20);
        }
        if (g.state == 8) {
            assertEquals(g.comboCount2, g.stats[game]);
            int[] saved = new int[32];
            g.loadIntsFromRecord(saved, 32, "c2s");
            assertEquals(g.comboCount2, saved[game]);
        }
        phone.await(15, 5000);
    }

    @Test
    public void flyHigherJumpsOnceAndEndsAfterFiveBouncesWithoutARecord() throws Exception {
        start(0);
        phone.press(Phone.SELECT);
        while (tick())
            ;
        assertEquals("five bounces without a new record", 0, g.animState[11]);
        assertTrue(g.comboCount2 > 0);
        assertEquals(g.animState[1] >> 2, g.firstLabelIndex);
        finish(0);
    }

    @Test
    public void flyHigherStartsEachStarBlinkTimerIn3To7() throws Exception {
        start(0);
        int f = g.frameCounter;
        int[] timers = new int[10];
        System.arraycopy(g.pathCells, 0, timers, 0, 10);
        // f ticks have started, f - 1 or f of them have counted the timers down
        assumeTrue("read before a timer could wrap", f == g.frameCounter && f <= 2);
        for (int star = 3; star < 10; star++)
            assertTrue("star " + star + ": " + timers[star], timers[star] >= 3 - f && timers[star] <= 8 - f);
    }

    @Test
    public void ropeSkippingJumpsTheRopeFiveTimesThenMissesIt() throws Exception {
        start(1);
        int jumps = 0;
        while (tick()) {
            int[] a = g.animState;
            // The rope's turn a[0] must pass 3600 (under the feet) while the player is in the air;
            // in its second half the rate a[1] grows by a[4] a tick.
            int rate1 = a[1] + (a[0] > 1800 && a[1] < 400 ? a[4] : 0);
            int rate2 = rate1 + (a[0] + rate1 > 1800 && rate1 < 400 ? a[4] : 0);
            boolean soon = a[0] > 1800 && a[0] + rate1 + rate2 >= 3600;
            if (jumps < 5 && soon && g.distance == a[10] << 2) {
                g.keyPressed(Phone.SELECT);
                jumps++;
            }
        }
        assertEquals(5, jumps);
        assertTrue("a jump counts " + g.firstLabelIndex, g.firstLabelIndex >= 5);
        finish(1);
    }

    @Test
    public void overtakeJumpsObstaclesAndAnAirJumpCostsTwoHalfHearts() throws Exception {
        start(2);
        boolean airJumped = false;
        while (tick()) {
            int[] a = g.animState, e = g.entries;
            int ground = a[6] << 2;
            if (!airJumped && g.distance < ground && a[0] < 0 && a[4] >= 2) {
                int hearts = a[4];
                phone.press(Phone.SELECT);
                assertEquals(hearts - 2, a[4]);
                airJumped = true;
            }
            if (g.distance != ground || g.firstLabelIndex >= 3)
                continue;
            // Jump when an obstacle (type below 50) on the ground will reach the player within 5
            // ticks; a type 0 that runs on its own leaps over the player by itself.
            for (int i = 0; i < g.entryCount * 9; i += 9) {
                int dx = (e[i] >> 2) - g.hopCount, speed = -(a[3] + e[i + 3]) >> 2, type = e[i + 5];
                boolean onGround = e[i + 1] >= ground && e[i + 7] == 0;
                if (type < 50 && onGround && !(type == 0 && e[i + 3] < 0) && dx > 0 && speed > 0
                        && dx <= speed * 5 + 8) {
                    g.keyPressed(Phone.SELECT);
                    break;
                }
            }
        }
        assertTrue(airJumped);
        assertTrue("obstacles passed " + g.animState[8], g.animState[8] >= 1);
        finish(2);
    }

    @Test
    public void bounceBallBreaksBricksThenLosesItsThreeBalls() throws Exception {
        start(3);
        int bricks = g.animState[25];
        while (!(g.state == 7 && g.animState[27] == 0)) {
            if (g.state != 6 || !tick()) {
                Thread.sleep(10);
                continue;
            }
            int[] a = g.animState;
            // Serve at once; steer the paddle under the ball until three bricks are gone.
            if (a[26] > 0) {
                g.keyPressed(Phone.SELECT);
            } else if (a[25] > bricks - 3 && a[21] == 0) {
                int x = a[5] >> 2;
                if (g.hopCount < x - 4 && a[0] == 0 || g.hopCount > x + 4 && a[0] == 1)
                    g.keyPressed(Phone.SELECT);
            }
        }
        assertTrue("bricks left " + g.animState[25] + " of " + bricks, g.animState[25] <= bricks - 3);
        finish(3);
    }
}
