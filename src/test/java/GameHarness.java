/*
 * Starts the game once per test class and keeps the running canvas in a static field. onEvent runs
 * an action on the display thread and blocks until it is done, and frames waits out painted
 * frames; the key, tap, tick and menu helpers are built from those two. Each helper returns only
 * after its queued work has run, so later reads see the state that event left. Fields are never
 * reset between test methods, so each test first moves to a known screen with toMainMenu or
 * startStage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts BubbleMarine in MicroEmulator's headless host, once per test JVM (each test class runs in
 * a JVM of its own), and drives the running game as MIDP does: every key, tap and field change is
 * delivered on the display's event thread, between the game's frames.
 */
public abstract class GameHarness {
    /**
     * Shared by every test in the class, so a test inherits whatever screen and fields the
     * previous one left.
     */
    static MarineGameCanvas game;
    static boolean splashFirst;

    /** Starts the MIDlet; a given record is put into "mdata" while the splash shows. */
    static void startGame(byte[] storedRecord) throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "BubbleMarine"});
        if (storedRecord != null) {
            RecordStore store = RecordStore.openRecordStore("mdata", true);
            store.addRecord(storedRecord, 0, storedRecord.length);
        }
        // Both checks are needed: display is null until AppResources is set up, and getCurrent is
        // null until a first screen is shown.
        waitFor(() -> AppResources.display != null && AppResources.display.getCurrent() != null);
        splashFirst = AppResources.display.getCurrent() instanceof SplashCanvas;
        waitFor(() -> AppResources.display.getCurrent() instanceof MarineGameCanvas);
        game = (MarineGameCanvas) AppResources.display.getCurrent();
        waitFor(() -> game.gameState == 0);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void onEvent(Runnable action) throws InterruptedException {
        // If the action throws, the latch is never released, and the assertion fails after 10
        // seconds instead of the exception surfacing here.
        CountDownLatch done = new CountDownLatch(1);
        AppResources.display.callSerially(() -> {
            action.run();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Reads a value on the event thread, so no frame runs while it is read. */
    static int read(IntSupplier value) throws InterruptedException {
        int[] result = new int[1];
        onEvent(() -> result[0] = value.getAsInt());
        return result[0];
    }

    /**
     * Returns after at least the given number of frames have been painted. A runnable that
     * re-queues itself alternates with the frame pump, but its first turn may come before or after
     * a frame, so it takes two turns more than the frames it waits for.
     */
    static void frames(int count) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Runnable counter = new Runnable() {
            // With count 1 this starts at 3, giving two re-queues and a final turn that releases
            // the latch.
            int left = count + 2;

            public void run() {
                if (--left > 0) {
                    AppResources.display.callSerially(this);
                } else {
                    done.countDown();
                }
            }
        };
        AppResources.display.callSerially(counter);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Lets a frame resolve a pending transition, then checks the screen it reached. */
    static void expectState(int state) throws InterruptedException {
        frames(1);
        assertEquals(state, game.gameState);
    }

    static void key(int keyCode) throws InterruptedException {
        onEvent(() -> game.keyPressed(keyCode));
    }

    static void keys(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            key(keyCode);
        }
    }

    static void tap(int x, int y) throws InterruptedException {
        onEvent(() -> {
            // Press and release go in one queued event, so no frame runs between them; tests that
            // need a frame in between call the two separately.
            game.pointerPressed(x, y);
            game.pointerReleased(x, y);
        });
    }

    /** Sets a change of fields, then lets at least one frame run on it. */
    static void tick(Runnable change) throws InterruptedException {
        onEvent(change);
        frames(1);
    }

    /** Leaves whatever screen is up for the main menu, as a finished round does. */
    static void toMainMenu() throws InterruptedException {
        tick(() -> {
            // resetRound clears the round first; the frame tick waits for then resolves gameState
            // 100, after which the tests expect state 1 with row 1 highlighted.
            game.resetRound();
            game.gameState = 100;
            game.menuIndex = 1;
        });
    }

    /** From the main menu: row 1, any key through the story, then a key on the difficulty menu. */
    static void chooseStage(int keyCode) throws InterruptedException {
        // Key 49 acts as main menu row 1 and opens the story, state 8; after a frame, key 48 acts
        // as any key and opens the difficulty menu.
        key(49);
        frames(1);
        key(48);
        // On the difficulty menu, 49 to 51 start stages 1 to 3, while 48, 35 and -8 go back to the
        // main menu.
        key(keyCode);
        frames(1);
    }

    /** A fresh stage, begun with its first key 5. */
    static void startStage(int digitKey) throws InterruptedException {
        toMainMenu();
        chooseStage(digitKey);
        // Key 53 stands in for the first tap, which a stage waits for before it scores or moves.
        key(53);
    }

    /** The 23 ints of record 1 in "mdata". */
    static int[] storedRecord() throws Exception {
        // Five entries, each a score followed by three name codes (ints 0 to 19), then vibration,
        // sound and hint (ints 20 to 22).
        int[] values = new int[23];
        onEvent(() -> {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                        RecordStore.openRecordStore("mdata", false).getRecord(1)));
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
            } catch (Exception ex) {
                // Thrown inside the queued runnable, so a failed read shows up as onEvent's
                // 10-second timeout rather than as this exception.
                throw new RuntimeException(ex);
            }
        });
        return values;
    }
}
