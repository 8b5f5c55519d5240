/*
 * Checks that a tap leaves the title for the main menu, and that key -1 wrapping the highlight to
 * row 6 followed by select key -5 ends the MIDlet, so the host shows its launcher.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest extends GameHarness {
    @Test
    public void aTapLeavesTheTitleAndMainMenuRowSixEndsTheMidlet() throws Exception {
        startGame(null);
        tap(120, 150);
        expectState(1);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof BubbleMarine);
        key(-1);
        key(-5);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
