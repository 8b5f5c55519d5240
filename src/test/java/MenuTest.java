/*
 * Drives the main menu, story, difficulty menu, score table, options, help and about screens by
 * keys and taps, over a game started on a stored record. Menu rows are tapped 25 pixels apart,
 * with row n at y 70 + 25n. Taps near y 300 hit a bottom strip: its left part moves the highlight
 * or acts, and its right part goes back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends GameHarness {
    /**
     * Written highest first; bestScore is expected to equal the first of them, 900.
     */
    static final int[] STORED_SCORES = {900, 800, 700, 600, 500};

    /** The game starts over a stored table whose names are all "BCD", with vibration and hint off. */
    @BeforeClass
    public static void start() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each entry is a score and name codes 1, 2, 3; the three trailing ints are vibration,
        // sound and hint, in the order storedRecord reads them.
        for (int score : STORED_SCORES) {
            out.writeInt(score);
            out.writeInt(1);
            out.writeInt(2);
            out.writeInt(3);
        }
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        startGame(bytes.toByteArray());
    }

    @Test
    public void mainMenuWrapsItsRowsAndActsOnSelectDigitsButtonsAndRowTaps() throws Exception {
        toMainMenu();
        // Keys -1 and -3 move the highlight up and -2 and -4 move it down, wrapping between rows 1
        // and 6: from row 1, -1 lands on row 6.
        key(-1);
        assertEquals(6, game.menuIndex);
        key(-2);
        assertEquals(1, game.menuIndex);
        key(-4);
        assertEquals(2, game.menuIndex);
        key(-3);
        key(-3);
        assertEquals(6, game.menuIndex);
        // In the strip, x 50 moves down (6 wraps to 1), x 20 moves up (1 to 6 to 5), and x 85 acts
        // on the highlighted row 5, the about screen (state 4).
        tap(50, 300);
        assertEquals(1, game.menuIndex);
        tap(20, 300);
        tap(20, 300);
        assertEquals(5, game.menuIndex);
        tap(85, 300);
        expectState(4);
        toMainMenu();
        key(51);
        expectState(6);
        toMainMenu();
        // A press alone highlights the tapped row, row 4 at y 170, without leaving the menu; only
        // the release opens the score table.
        onEvent(() -> game.pointerPressed(120, 170));
        assertEquals(4, game.menuIndex);
        assertEquals(1, game.gameState);
        onEvent(() -> game.pointerReleased(120, 170));
        expectState(5);
    }

    @Test
    public void startShowsTheStoryAndAnyKeyOrTapOpensTheDifficultyMenu() throws Exception {
        toMainMenu();
        // Select on row 1 opens the story, and any key, here 9, or any tap then opens the
        // difficulty menu.
        key(-5);
        expectState(8);
        key(57);
        expectState(2);
        toMainMenu();
        tap(120, 95);
        expectState(8);
        tap(120, 200);
        expectState(2);
    }

    static void openDifficultyMenu() throws InterruptedException {
        toMainMenu();
        key(49);
        frames(1);
        key(48);
        expectState(2);
    }

    @Test
    public void difficultyMenuStartsAStageByKeySelectOrTapAndGoesBack() throws Exception {
        int[] backKeys = {48, 35, -8};
        for (int keyCode : backKeys) {
            toMainMenu();
            chooseStage(keyCode);
            assertEquals(1, game.gameState);
        }
        // digit 1 with main menu row 4 highlighted: the difficulty menu opens on its first row
        toMainMenu();
        // Three down keys highlight row 4, yet digit 1 still acts as row 1, and the difficulty
        // menu opens on its own row 1.
        keys(-2, -2, -2, 49);
        frames(1);
        key(48);
        expectState(2);
        assertEquals(1, game.menuIndex);
        tap(200, 300);
        expectState(1);
        // Digits 1 to 3 give states 11 to 13, each in playMode 10 until play begins.
        for (int stage = 1; stage <= 3; stage++) {
            toMainMenu();
            chooseStage(48 + stage);
            assertEquals(10 + stage, game.gameState);
            assertEquals(10, game.playMode);
        }
        toMainMenu();
        // Up from row 1 wraps to row 3, so select starts stage 3; a tap on row 2 at y 185 starts
        // stage 2.
        chooseStage(-1);
        key(-5);
        expectState(13);
        openDifficultyMenu();
        tap(120, 185);
        expectState(12);
    }

    @Test
    public void scoreTableShowsTheStoredFiveAndAnyKeyOrABackTapLeaves() throws Exception {
        assertArrayEquals(STORED_SCORES, game.highScores);
        assertArrayEquals(new int[]{1, 2, 3}, game.nameCodes[4]);
        assertEquals(900, game.bestScore);
        toMainMenu();
        key(52);
        expectState(5);
        key(56);
        expectState(1);
        key(52);
        frames(1);
        tap(200, 300);
        expectState(1);
    }

    @Test
    public void optionsToggleTheSettingsAndLeavingWritesThem() throws Exception {
        assertEquals(0, game.vibrationOn);
        assertEquals(0, game.hintOn);
        toMainMenu();
        key(51);
        expectState(6);
        // The bottom-left tap toggles sound, and digits 1 and 3 toggle vibration and hint, each
        // from 0 to 1.
        tap(40, 300);
        assertEquals(1, game.soundOn);
        key(49);
        key(51);
        assertEquals(1, game.vibrationOn);
        assertEquals(1, game.hintOn);
        tap(200, 300);
        expectState(1);
        // Leaving options writes the new settings and keeps the stored scores, so record[0] is
        // still 900.
        int[] record = storedRecord();
        assertArrayEquals(new int[]{1, 1, 1}, new int[]{record[20], record[21], record[22]});
        assertEquals(900, record[0]);
        key(51);
        frames(1);
        // Key -20 flips sound back to 0, digit 1 flips vibration, and * leaves; the record ends as
        // vibration 0, sound 0, hint 1.
        key(-20);
        key(49);
        key(42);
        expectState(1);
        record = storedRecord();
        assertArrayEquals(new int[]{0, 0, 1}, new int[]{record[20], record[21], record[22]});
    }

    @Test
    public void helpOpensFromTheMainMenuAndGoesBack() throws Exception {
        toMainMenu();
        // Help answers to digit 2 and to a tap on row 2 at y 120; going back keeps row 2
        // highlighted.
        key(50);
        expectState(3);
        key(-20);
        expectState(1);
        tap(120, 120);
        expectState(3);
        tap(220, 300);
        expectState(1);
        assertEquals(2, game.menuIndex);
    }

    @Test
    public void aboutOpensAndAnyKeyOrABackTapLeaves() throws Exception {
        toMainMenu();
        key(53);
        expectState(4);
        // Any key, here #, leaves the about screen, which a tap on row 5 at y 195 also opens.
        key(35);
        expectState(1);
        tap(120, 195);
        expectState(4);
        tap(200, 300);
        expectState(1);
    }
}
