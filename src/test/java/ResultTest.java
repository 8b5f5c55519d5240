/*
 * Covers the result screen after a crash: entering a name with multi-tap digits, slot keys and
 * taps, saving into the high score table and the record, and leaving without saving when the score
 * is too low. finishWith sets a known table before each round.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResultTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startGame(null);
    }

    /** Sets the table, then ends a stage 2 round by a crash with the given score. */
    static void finishWith(int[] table, int score) throws InterruptedException {
        startStage(50);
        onEvent(() -> {
            for (int i = 0; i < 5; i++) {
                game.highScores[i] = table[i];
                game.nameCodes[i] = new int[]{i, i, i};
            }
        });
        tick(() -> {
            // One more tick adds 6 points, and y 2 is past the top edge, so the round ends with
            // exactly the given score.
            game.score = score - 6;
            game.playerY = 2;
            game.fallSpeed = 0;
        });
        waitFor(() -> game.resultStage == 1);
        frames(1);
        assertEquals(score, game.score);
    }

    @Test
    public void nameEntryTakesMultiTapLettersSlotMovesAndTaps() throws Exception {
        finishWith(new int[]{500, 400, 300, 200, 100}, 120);
        assertEquals(1, game.scoreEligible);
        // Four presses of 2 bring slot 0 back to 0, and one press of 3 gives 3.
        keys(50, 50, 50, 50);
        assertEquals(0, game.nameLetters[0]);
        keys(51);
        assertEquals(3, game.nameLetters[0]);
        // Slot moves stop at the ends, so three -4 from slot 0 stop at 2 and three -3 return to 0;
        // digit 1 gives 26 and two presses of 9 give 23.
        keys(-4, -4, -4, 49);
        assertEquals(2, game.nameSlot);
        assertEquals(26, game.nameLetters[2]);
        keys(-3, -3, -3, 57, 57);
        assertEquals(0, game.nameSlot);
        assertEquals(23, game.nameLetters[0]);
        // A tap above steps slot 1 from 0 back to 25, two taps below step it on through 0 to 1,
        // and a bottom-right tap saves.
        tap(115, 100);
        assertEquals(25, game.nameLetters[1]);
        tap(115, 200);
        tap(115, 200);
        assertEquals(1, game.nameLetters[1]);
        tap(200, 300);
        expectState(1);
        assertArrayEquals(new int[]{23, 1, 26}, game.nameCodes[4]);
        assertEquals(120, game.highScores[4]);
    }

    @Test
    public void savingRanksTheScoreAndWritesTheRecordWhileAScoreBelowTheTableOnlyGoesBack() throws Exception {
        // 350 ranks third: 300 and 200 move down with their names, and 100 drops off.
        finishWith(new int[]{500, 400, 300, 200, 100}, 350);
        // Digit 0 gives 14 in slot 0, -4 moves to slot 1, where 2 gives 0, and # saves and resets
        // the letters to 0.
        keys(48, -4, 50, 35);
        expectState(1);
        assertArrayEquals(new int[]{500, 400, 350, 300, 200}, game.highScores);
        assertArrayEquals(new int[]{0, 0, 0}, game.nameLetters);
        assertArrayEquals(new int[]{14, 0, 0}, game.nameCodes[2]);
        assertArrayEquals(new int[]{2, 2, 2}, game.nameCodes[3]);
        int[] record = storedRecord();
        for (int i = 0; i < 5; i++) {
            assertEquals(game.highScores[i], record[i * 4]);
            assertArrayEquals(game.nameCodes[i], new int[]{record[i * 4 + 1], record[i * 4 + 2], record[i * 4 + 3]});
        }
        assertArrayEquals(new int[]{game.vibrationOn, game.soundOn, game.hintOn}, new int[]{record[20], record[21], record[22]});

        finishWith(new int[]{500, 400, 300, 200, 100}, 400);
        // Key -21 does not leave, while * saves; a tie at 400 goes below the existing 400, which
        // keeps its names.
        key(-21);
        assertEquals(21, game.gameState);
        key(42);
        expectState(1);
        assertArrayEquals(new int[]{500, 400, 400, 300, 200}, game.highScores);
        assertArrayEquals(new int[]{1, 1, 1}, game.nameCodes[1]);

        finishWith(new int[]{500, 400, 300, 200, 100}, 90);
        // 90 is below every entry, so # and 2 are ignored and 0 goes back, leaving the table
        // untouched and the score reset.
        assertEquals(0, game.scoreEligible);
        keys(35, 50);
        assertEquals(21, game.gameState);
        assertEquals(0, game.nameLetters[0]);
        key(48);
        expectState(1);
        assertArrayEquals(new int[]{500, 400, 300, 200, 100}, game.highScores);
        assertEquals(0, game.score);
    }
}
