import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void startsThroughSplashAndWaitToTitleThenAKeyOpensTheMainMenu() throws Exception {
        startGame(null);
        assertTrue(splashFirst);
        assertEquals(0, game.gameState);
        key(53);
        expectState(1);
    }
}
