/*
 * Checks that # opens the pause menu during stage 1 and that a tap on its row 5 at y 205 ends the
 * MIDlet, so the launcher returns.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class PauseExitTest extends GameHarness {
    @Test
    public void pauseMenuRowFiveEndsTheMidlet() throws Exception {
        startGame(null);
        startStage(49);
        key(35);
        frames(1);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof BubbleMarine);
        tap(120, 205);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
