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
        frames(1);
        assertEquals(7, game.gameState);
        assertFalse(MarineGameCanvas.pauseMenuOpen);
        int score = read(() -> game.score);
        frames(2);
        assertEquals(score, game.score);
        key(51);
        frames(1);
        assertEquals(11, game.gameState);
        tap(50, 300);
        frames(1);
        assertEquals(7, game.gameState);
        assertFalse(MarineGameCanvas.pauseMenuOpen);
        tap(120, 100);
        frames(1);
        assertEquals(11, game.gameState);
    }

    @Test
    public void hashOrABottomRightTapOpensThePauseMenuWhoseRowsAct() throws Exception {
        startStage(50);
        key(35);
        frames(1);
        assertEquals(7, game.gameState);
        assertTrue(MarineGameCanvas.pauseMenuOpen);
        key(49);
        frames(1);
        assertEquals(12, game.gameState);
        tap(200, 300);
        frames(1);
        assertEquals(7, game.gameState);
        assertTrue(MarineGameCanvas.pauseMenuOpen);
        tap(120, 140);
        frames(1);
        assertEquals(3, game.gameState);
        key(-20);
        frames(1);
        assertEquals(7, game.gameState);
        key(-2);
        assertEquals(3, game.menuIndex);
        key(-5);
        assertEquals(1, game.soundOn);
        key(51);
        assertEquals(0, game.soundOn);
        tap(120, 115);
        frames(1);
        assertEquals(12, game.gameState);
    }

    @Test
    public void leavingThroughThePauseMenuStartsTheNextStageAfresh() throws Exception {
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
            tap(120, 100);
            frames(3);
            assertTrue(read(() -> game.score) > 0);
            key(35);
            frames(1);
            onEvent(leave);
            frames(1);
            assertEquals(1, game.gameState);
            chooseStage(49);
            assertEquals(11, game.gameState);
            assertEquals(0, game.score);
            assertEquals(40, game.playerY);
            assertEquals(0, game.fallAccel);
            for (int i = 0; i < 7; i++) {
                assertEquals(-1, game.trailYs[i]);
            }
        }
    }
}
