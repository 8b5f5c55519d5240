/*
 * Checks both ways to pause a running stage. * or a bottom-left tap pauses with no menu, while #
 * or a bottom-right tap opens the pause menu, whose rows resume, open help, toggle sound and
 * leave. All tests share one game and start with startStage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PauseTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startGame(null);
    }

    @Test
    public void starOrABottomLeftTapPausesAndAnyKeyOrTapResumes() throws Exception {
        startStage(49);
        key(42);
        expectState(7);
        assertFalse(MarineGameCanvas.pauseMenuOpen);
        int score = read(() -> game.score);
        // Two frames pass while paused, and the score read before them is unchanged.
        frames(2);
        assertEquals(score, game.score);
        key(51);
        expectState(11);
        tap(50, 300);
        expectState(7);
        assertFalse(MarineGameCanvas.pauseMenuOpen);
        tap(120, 100);
        expectState(11);
    }

    @Test
    public void hashOrABottomRightTapOpensThePauseMenuWhoseRowsAct() throws Exception {
        startStage(50);
        key(35);
        expectState(7);
        assertTrue(MarineGameCanvas.pauseMenuOpen);
        key(49);
        expectState(12);
        tap(200, 300);
        expectState(7);
        assertTrue(MarineGameCanvas.pauseMenuOpen);
        tap(120, 140);
        expectState(3);
        // Help opened from the pause menu returns to the pause menu, state 7, not to the main
        // menu.
        key(-20);
        expectState(7);
        // The tap on row 2 left that row highlighted, so -2 reaches row 3; select and digit 3 both
        // act on it, toggling sound each time.
        key(-2);
        assertEquals(3, game.menuIndex);
        key(-5);
        assertEquals(1, game.soundOn);
        key(51);
        assertEquals(0, game.soundOn);
        tap(120, 115);
        expectState(12);
    }

    @Test
    public void leavingThroughThePauseMenuStartsTheNextStageAfresh() throws Exception {
        // Three ways to leave: digit 4, a tap on row 4 at y 185, or select with row 4 highlighted.
        Runnable[] leaves = {
            () -> game.keyPressed(52),
            () -> {
                game.pointerPressed(120, 185);
                game.pointerReleased(120, 185);
            },
            () -> {
                game.menuIndex = 4;
                game.keyPressed(-5);
            },
        };
        startStage(49);
        for (Runnable leave : leaves) {
            // A tap starts play, and three frames push the score above 0, so leftover state from
            // the round would show after the restart.
            tap(120, 100);
            frames(3);
            assertTrue(read(() -> game.score) > 0);
            key(35);
            frames(1);
            onEvent(leave);
            expectState(1);
            // The restarted stage must begin fresh: score 0, playerY 40, fallSpeed 0 and all seven
            // trail entries -1.
            chooseStage(49);
            assertEquals(11, game.gameState);
            assertEquals(0, game.score);
            assertEquals(40, game.playerY);
            assertEquals(0, game.fallSpeed);
            for (int i = 0; i < 7; i++) {
                assertEquals(-1, game.trailYs[i]);
            }
        }
    }
}
