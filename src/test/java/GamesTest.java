import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The seven mini-games played with the one key from their start (state 6) to their end: the score
 * (7), the record kept and saved (8) or an unlock message (20) first, then play again (15).
 */
public class GamesTest {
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
        phone.await(7, 30000);
        for (int state = g.state; state != 15; state = g.state) {
            assertTrue("state " + state, state == 7 || state == 20 || state == 21 || state == 8);
            if (state == 20 && g.frameCounter > 20)
                phone.press(Phone.SELECT);
            Thread.sleep(20);
        }
        assertEquals(g.bestScore, g.stats[game]);
        int[] saved = new int[32];
        g.loadIntsFromRecord(saved, 32, "c2s");
        assertEquals(g.bestScore, saved[game]);
    }

    @Test
    public void flyHigherJumpsOnceAndEndsAfterFiveBouncesWithoutARecord() throws Exception {
        start(0);
        phone.press(Phone.SELECT);
        while (tick())
            ;
        assertEquals("five bounces without a new record", 0, g.animState[11]);
        assertTrue(g.bestScore > 0);
        assertEquals(g.animState[1] >> 2, g.score);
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
        assertTrue("a jump counts " + g.score, g.score >= 5);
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
            if (g.distance != ground || g.score >= 3)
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

    @Test
    public void runnerFollowsTheWindingTrackThenRunsOffIt() throws Exception {
        start(4);
        // The bot turns back whenever the runner is beside the track's middle and heading away.
        while (g.distance < 12) {
            assertTrue("runner left the track at row " + g.distance, tick());
            int row = g.distance, progress = g.animState[0];
            int a = g.angles[row % 20], b = g.angles[(row + 1) % 20];
            int middle = g.centerX + a + (b - a) * progress / 40;
            int x = g.hopCount >> 2;
            if (x < middle && g.animState[5] == 0 || x > middle && g.animState[5] == 1)
                phone.press(Phone.SELECT);
        }
        // Left alone it runs off the edge.
        assertTrue("scored " + g.bestScore, g.bestScore >= 12);
        finish(g.subState);
    }

    @Test
    public void dodgerScoresThenIsHit() throws Exception {
        start(5);
        // The bot looks 16 ticks ahead and turns when turning keeps it further from the falling
        // companions (kinds below 9) than running on; from 5 points on it runs into one instead.
        while (tick()) {
            boolean dodge = g.score < 5;
            int turning = clearance(true), running = clearance(false);
            if (dodge ? turning > running + 20 : turning < running)
                phone.press(Phone.SELECT);
        }
        assertTrue("scored " + g.bestScore, g.bestScore >= 5);
        finish(g.subState);
    }

    /** Ticks (x 10000) until a falling companion comes within 11 px, or 17 and the nearest pass squared. */
    int clearance(boolean turn) {
        int[] a = g.animState, e = g.entries;
        int dir = a[0] ^ (turn ? 1 : 0), v = a[1], x = g.hopCount;
        int left = g.originX << 2, width = g.boundX - g.originX << 2;
        int n = g.entryCount * 6;
        int[] items = java.util.Arrays.copyOf(e, n);
        int nearest = 30 * 30;
        for (int t = 1; t <= 16; t++) {
            v = Math.max(-a[3], Math.min(a[3], v + (dir == 0 ? -a[2] : a[2])));
            x += v;
            x = x < left ? x + width : x > left + width ? x - width : x;
            for (int i = 0; i < n; i += 6) {
                int kind = items[i + 4], speed = items[i + 2], angle = items[i + 3];
                if (kind >= 9 || speed < 0)
                    continue;
                // The falls of updateGame case 6, subState 5, per kind.
                boolean slides = kind == 1 || kind == 3;
                if (kind == 2) {
                    if (++items[i + 5] >= 16)
                        items[i + 5] = 0;
                    slides = items[i + 5] < 10;
                }
                if (slides) {
                    items[i] += GameCanvas.sineTable[angle] * speed / 10;
                    items[i + 1] += GameCanvas.sineTable[angle + 24 & 31] * speed / 10;
                } else if (kind == 5) {
                    if (++items[i + 5] >= 32)
                        items[i + 5] = 0;
                    int phase = items[i + 5] / 8;
                    if (phase % 2 == 0)
                        items[i + 1] += speed << 1;
                    else
                        items[i] += (phase == 1 ? 1 : -1) * speed * Math.min(8, a[8] + 2) / 4;
                } else if (kind != 2) {
                    if (kind == 4) {
                        int k = items[i + 5]++;
                        items[i] += (GameCanvas.sineTable[k + 1 & 31] - GameCanvas.sineTable[k & 31]) * Math.min(6, 3 + a[8]);
                    }
                    items[i + 1] += speed << 1;
                }
                int dx = Math.abs((items[i] - x) % width) >> 2, dy = (items[i + 1] >> 2) - g.distance;
                dx = Math.min(dx, (width >> 2) - dx);
                int d = dx * dx + dy * dy;
                if (d < 11 * 11)
                    return t * 10000;
                nearest = Math.min(nearest, d);
            }
        }
        return 17 * 10000 + nearest;
    }

    @Test
    public void snakeEatsACompanionThenHitsTheWall() throws Exception {
        start(6);
        // The bot turns the snake toward the companion until it has eaten one, then toward the
        // top wall.
        while (g.entryCount < 2) {
            assertTrue("the snake died before eating", tick());
            steerSnake(g.animState[5] >> 2, g.animState[6] >> 2);
        }
        while (tick())
            steerSnake(g.centerX, g.originY - 100);
        assertTrue("scored " + g.bestScore, g.bestScore >= 1);
        finish(g.subState);
    }

    void steerSnake(int x, int y) throws Exception {
        int headX = g.pathCells[g.cursor], headY = g.pathDirs[g.cursor];
        // Heading 0..127 clockwise from up, as the game moves it along sineTable.
        int wanted = (int) Math.round(Math.atan2(x - headX, headY - y) * 64 / Math.PI);
        int off = ((wanted - g.animState[0]) % 128 + 128 + 64) % 128 - 64;
        boolean clockwise = g.animState[1] < 64;
        if (off > 2 && !clockwise || off < -2 && clockwise)
            phone.press(Phone.SELECT);
    }
}
