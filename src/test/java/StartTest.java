/*
 * Checks the launch path: the splash shows first, the game waits at state 0, and key 5 opens the
 * main menu. A host pause and resume then keep that menu up on the same canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest extends GameHarness {
    @Test
    public void startsThroughSplashAndWaitToTitleThenAKeyOpensTheMainMenuWhichAResumeKeeps() throws Exception {
        startGame(null);
        assertTrue(splashFirst);
        assertEquals(0, game.gameState);
        key(53);
        expectState(1);
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        host.startApp();
        expectState(1);
        assertSame(game, AppResources.display.getCurrent());
    }
}
