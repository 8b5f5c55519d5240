/*
 * Plays stages by setting canvas fields between frames: clearField empties the tunnel and objects,
 * place applies a test's change on top of it and lets a frame run, and the tests read back
 * movement, crashes, pickups, gap narrowing and stage clearing. y grows downward, so falling
 * raises playerY and thrust lowers it. All tests share one game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startGame(null);
    }

    /**
     * An open tunnel with no objects and no spawns due, the player still at y 100, and a gap step
     * too far off to come; gapStepCounter then counts the ticks.
     */
    static void clearField() {
        // -1 in both the top and floor arrays of all 30 columns leaves every column open.
        for (int i = 0; i < 30; i++) {
            game.topHeights[i] = -1;
            game.bottomStarts[i] = -1;
        }
        game.obstacleX = game.obstacleY = game.hazardX = game.hazardY = -1;
        game.shieldItemX = game.shieldItemY = game.blueItemX = game.blueItemY = game.itemX = game.itemY = -1;
        game.obstacleSpawnTimer = game.hazardSpawnTimer = game.shieldSpawnTimer = 100;
        game.blueSpawnTimer = game.itemSpawnTimer = 100;
        game.gapStepCounter = 0;
        game.gapStepInterval = 1000;
        game.playerY = 100;
        game.fallSpeed = game.liftSpeed = 0;
        game.thrustActive = false;
        // Crash, shield and boost are cleared so that a crash or power-up from the previous test
        // does not carry over.
        game.crashed = game.crashTimer = game.shieldActive = game.boostActive = 0;
    }

    static void place(Runnable change) throws InterruptedException {
        // The clearing and the change run as one event, so the frame that tick waits for sees both
        // together.
        tick(() -> {
            clearField();
            change.run();
        });
    }

    @Test
    public void aStageWaitsForItsFirstTapThenScoresFallsThrustsAndCrashes() throws Exception {
        toMainMenu();
        chooseStage(49);
        assertEquals(11, game.gameState);
        // Before the first tap nothing moves: after three frames the score is still 0 and playerY
        // is still at its start, 40.
        frames(3);
        assertEquals(0, game.score);
        assertEquals(40, game.playerY);
        tap(120, 100);
        assertEquals(11, game.playMode);
        frames(3);
        // Once playing, the score rises by 6 per tick, so it stays a multiple of 6.
        assertTrue(read(() -> game.score) > 0 && read(() -> game.score % 6) == 0);
        place(() -> { });
        frames(2);
        assertTrue(read(() -> game.playerY) > 100);
        int[] thrust = new int[3];
        // With liftSpeed 8, a press lifts the player by 8 at once, zeroes fallSpeed and raises
        // liftSpeed to 9, all inside the press handler.
        onEvent(() -> {
            game.liftSpeed = 8;
            int y = game.playerY;
            game.pointerPressed(120, 100);
            thrust[0] = y - game.playerY;
            thrust[1] = game.fallSpeed;
            thrust[2] = game.liftSpeed;
        });
        assertEquals(8, thrust[0]);
        assertEquals(0, thrust[1]);
        assertEquals(9, thrust[2]);
        // Left alone, the player falls until it crashes, and the crash leads on to the result
        // screen, state 21.
        waitFor(() -> game.crashed == 1);
        waitFor(() -> game.gameState == 21);
    }

    @Test
    public void wallsAndScreenEdgesCrash() throws Exception {
        startStage(49);
        place(() -> { });
        assertEquals(0, game.crashed);
        // y 4 is past the top edge, so it crashes and is clamped to 5; y 297 is past the floor and
        // is clamped to 293.
        place(() -> game.playerY = 4);
        assertEquals(1, game.crashed);
        assertEquals(5, game.playerY);
        place(() -> game.playerY = 297);
        assertEquals(1, game.crashed);
        assertEquals(293, game.playerY);
        // playerY, then the top and floor rows of column 4, which scrolls into the player's column
        // 3 on the next tick, and whether that crashes
        int[][] walls = {{60, 20, 40, 1}, {64, 20, 40, 0}, {88, 1, 30, 1}, {87, 1, 30, 0}};
        // Each pair differs only in playerY: under a top wall of 20, y 60 crashes and y 64 does
        // not, and above a floor at 30, y 88 crashes and y 87 does not.
        for (int[] wall : walls) {
            place(() -> {
                game.playerY = wall[0];
                game.topHeights[4] = wall[1];
                game.bottomStarts[4] = wall[2];
            });
            assertEquals(wall[3], game.crashed);
        }
    }

    @Test
    public void obstaclesAndBombsCrashUnlessAShieldIsHeld() throws Exception {
        startStage(50);
        place(() -> {
            // An object at x 36 meets the player at y 100 within the waited frame; a held shield
            // absorbs the hit and is used up along with the object.
            game.obstacleX = 36;
            game.obstacleY = 100;
            game.shieldActive = 1;
        });
        assertEquals(0, game.crashed);
        assertEquals(-1, game.obstacleX);
        assertEquals(0, game.shieldActive);
        place(() -> {
            game.hazardX = 36;
            game.hazardY = 100;
            game.shieldActive = 1;
        });
        assertEquals(0, game.crashed);
        assertEquals(-1, game.hazardX);
        assertEquals(0, game.shieldActive);
        // Without a shield, an obstacle 10 below the player or a bomb 5 below still crashes.
        place(() -> {
            game.obstacleX = 36;
            game.obstacleY = 110;
        });
        assertEquals(1, game.crashed);
        place(() -> {
            game.hazardX = 36;
            game.hazardY = 105;
        });
        assertEquals(1, game.crashed);
        waitFor(() -> game.gameState == 21);
    }

    @Test
    public void pickupsGiveShieldBoostAndPointsByStage() throws Exception {
        startStage(50);
        place(() -> {
            game.shieldItemX = 36;
            game.shieldItemY = 100;
        });
        assertEquals(1, game.shieldActive);
        assertEquals(-1, game.shieldItemX);
        place(() -> game.score = 0);
        int[] moved = new int[2];
        onEvent(() -> {
            int y = game.playerY;
            game.keyPressed(-1);
            moved[0] = game.playerY - y;
        });
        assertEquals(0, moved[0]);
        place(() -> {
            game.blueItemX = 36;
            game.blueItemY = 100;
        });
        assertEquals(1, game.boostActive);
        // Without boost, key -1 did not move the player; with boost, -1 moves it up 10 at once and
        // -2 moves it back down 10.
        onEvent(() -> {
            int y = game.playerY;
            game.keyPressed(-1);
            moved[0] = game.playerY - y;
            game.keyPressed(-2);
            moved[1] = game.playerY - y;
        });
        assertEquals(-10, moved[0]);
        assertEquals(0, moved[1]);
        place(() -> {
            game.score = 0;
            game.itemX = 36;
            game.itemY = 100;
        });
        // Subtracting 6 per counted tick leaves the item's worth: 100 in stage 2, and 50 in stage
        // 3 below.
        assertEquals(100, read(() -> game.score - 6 * game.gapStepCounter));
        startStage(51);
        place(() -> {
            game.score = 0;
            game.itemX = 36;
            game.itemY = 100;
        });
        assertEquals(50, read(() -> game.score - 6 * game.gapStepCounter));
    }

    @Test
    public void theGapHoldsAtSeventeenRowsInStagesTwoAndThreeOnly() throws Exception {
        // Each row gives the stage key, gapStepInterval and expected gapHeight. The counter starts
        // one short of the interval, so the next tick steps the gap: from 17, stage 1 narrows it
        // to 16 while stages 2 and 3 hold it.
        int[][] stages = {{49, 20, 16}, {50, 25, 17}, {51, 15, 17}};
        for (int[] stage : stages) {
            startStage(stage[0]);
            place(() -> {
                game.gapHeight = 17;
                game.gapStepInterval = stage[1];
                game.gapStepCounter = stage[1] - 1;
            });
            assertEquals(stage[2], game.gapHeight);
        }
        // Still in stage 3, a gap of 18 does narrow to 17.
        place(() -> {
            game.gapHeight = 18;
            game.gapStepInterval = 15;
            game.gapStepCounter = 14;
        });
        assertEquals(17, game.gapHeight);
    }

    @Test
    public void clearingAStageClampsTheScoreAndFlashesTheTreasureBeforeTheResult() throws Exception {
        startStage(49);
        key(55);
        waitFor(() -> game.gameState == 20);
        assertEquals(2000, game.score);
        // A key in the first frames of state 20 is ignored; after 16 frames the same key moves on
        // to the result screen.
        key(53);
        assertEquals(20, game.gameState);
        frames(16);
        key(53);
        assertEquals(21, game.gameState);
        startStage(50);
        // The clamp differs by stage: 5995 in stage 2 ends as 6000 and 9995 in stage 3 as 9999,
        // and with no key, state 20 moves on to 21 by itself.
        place(() -> game.score = 5995);
        waitFor(() -> game.gameState == 20);
        assertEquals(6000, game.score);
        key(53);
        assertEquals(20, game.gameState);
        waitFor(() -> game.gameState == 21);
        startStage(51);
        place(() -> game.score = 9995);
        waitFor(() -> game.gameState == 20);
        assertEquals(9999, game.score);
        waitFor(() -> game.gameState == 21);
    }
}
