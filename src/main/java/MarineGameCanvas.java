/*
 * Runs a tunnel-flying game on a MIDP Canvas. A tunnel of 30 eight-pixel columns scrolls left one
 * column per tick while the craft falls under gravity and is lifted by taps or keys. Menus, a
 * story scroll, a result screen and a five-entry score table surround the play. Timing comes from
 * run(), which requeues itself through Display.callSerially and asks for a repaint only after the
 * previous paint has finished. paint() is where each tick happens: it first turns the transition
 * states 100 to 150 into their target screens, then dispatches on gameState, so the game logic in
 * updateGame runs inside painting. Input handlers change fields such as gameState, menuIndex and
 * the thrust values for the next paint to act on, and the scores, names and settings persist as
 * one record in the record store "mdata".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All screen state lives in instance fields and a few statics, and the numeric gameState picks the
 * screen: 0 title, 1 main menu, 2 difficulty, 3 help, 4 about (contact details), 5 scores, 6
 * options, 7 pause, 8 story, 11 to 13 the three stages, 20 stage-clear flash, 21 result and name
 * entry, 22 start-up wait. The values 100 to 150 are one-frame transitions that paint() turns into
 * 1, 0, 7, returnState, 3 and 8.
 */
public class MarineGameCanvas extends Canvas implements Runnable {
    private BubbleMarine midlet;
    /**
     * Opened at the start and closed at the end of both loadHighScores and saveHighScores;
     * writeRecord relies on saveHighScores having it open.
     */
    private RecordStore recordStore = null;
    /**
     * Off-screen image the size of the screen (240 by screenHeight). drawBackground paints into it
     * through bufferGraphics, and the per-screen draw methods copy it to the display before adding
     * their own parts.
     */
    public Graphics bufferGraphics;
    public Image bufferImage;
    /**
     * The images are static, so every instance shares them. The release methods set groups of them
     * to null so they can be collected, which means code that draws an image must run after the
     * matching load method and before its release.
     */
    private static Image obstacleImage;
    private static Image obstacleAltImage;
    /**
     * Index 0 serves stage 11, 1 stage 12 and 2 stage 13 in drawGame and drawResultScreen.
     * wallCapImages and wallEdgeImages use 0 for stage 11 and 1 for stage 12, and stage 13 draws
     * no caps or edges.
     */
    private static Image[] wallTiles = new Image[3];
    private static Image[] wallCapImages = new Image[2];
    private static Image[] wallEdgeImages = new Image[2];
    private static Image[] scoreLabelImages = new Image[2];
    private static Image nameImage;
    private static Image newRecordImage;
    private static Image cardImage;
    private static Image stageClearImage;
    private static Image[] playerImages = new Image[2];
    private static Image[] explosionImages = new Image[3];
    private static Image[] dropImages = new Image[3];
    /**
     * Indices 0 and 2 load with the core images and stay for the help screen; 1 and 3 load and
     * unload with a level. drawGame picks 0 or 1 by itemSpawnTimer % 2, so the item alternates
     * frames each tick.
     */
    private static Image[] itemImages = new Image[4];
    private static Image sagakImage;
    private static Image blueItemImage;
    private static Image[] shieldItemImages = new Image[2];
    private static Image[] boundaryImages = new Image[3];
    private static Image titleMarineImage;
    private static Image titleImage;
    private static Image cursorImage;
    private static Image backTile2Image;
    private static Image backTile1Image;
    private static Image[] interfaceImages = new Image[7];
    private static Image papyrusImage;
    private static Image leftTreasureImage;
    private static Image rightTreasureImage;
    private static Image[] flashImages = new Image[3];
    private static Image[] xFlashImages = new Image[3];
    private Image upImage;
    private Image downImage;
    private Image yesImage;
    private static final byte[] unusedSoundA = new byte[]{2, 74, 58, 64, 4, 0, 75, 24, 105, 5, 80, 101, 5, 16, 97, 4, -48, 101, 5, 16, 106, 42, 39, 19, 17, 47, 18, -111, 35, 19, 49, 45, 18, 113, 73, 84, 40, -43, 86, 106, -91, 106, 106, -91, 106, 106, -91, 106, 106, -91, 106, 106, -91, 106, 106, -88, 52, -128, 0};
    /**
     * crashSound, moveUpSound, moveDownSound, menuMoveSound, pickupSound and selectSound are
     * passed to playSound, and every call site checks soundOn == 1 first.
     */
    private static final byte[] crashSound = new byte[]{2, 74, 58, 64, 4, 0, 7, 24, -126, 36, 0};
    private static final byte[] moveUpSound = new byte[]{2, 74, 58, 64, 4, 0, 25, 30, -125, 20, 73, 26, 19, -95, 106, 23, -95, -70, 40, -107, 9, -80, 0};
    private static final byte[] moveDownSound = new byte[]{2, 74, 58, 64, 4, 0, 23, 28, -126, -44, 47, 67, 20, 51, 67, 84, 55, 67, -108, 73, 22, 0, 0};
    private static final byte[] menuMoveSound = new byte[]{2, 74, 58, 64, 4, 0, 9, 30, -126, 48, 48, -48, 0};
    private static final byte[] pickupSound = new byte[]{2, 74, 58, 64, 4, 0, 9, 24, -125, 16, 49, 64, 0};
    private static final byte[] selectSound = new byte[]{2, 74, 58, 64, 4, 0, 7, 30, -126, -83, 0};
    private static final byte[] unusedSoundB = new byte[]{2, 74, 58, 64, 4, 0, 75, 32, 98, 42, 34, -44, -101, -119, 6, 16, -95, 104, -105, 105, -120, -112, 97, 10, 19, -119, 70, -107, 65, 72, -109, 105, 8, 16, -95, 24, -112, 97, 10, 24, -119, 6, 16, -95, -74, 16, -95, -88, -112, 97, 10, 24, -119, 6, 16, -95, 56, -108, 105, 82, 0, 0};
    /**
     * Static so run() can requeue itself with callSerially; the constructor sets it.
     */
    private static Display display;
    /**
     * Makes the first run() call only; after that run() re-enters through display.callSerially,
     * which runs it on the display's event thread.
     */
    public Thread gameThread;
    private boolean running;
    public Runtime runtime = Runtime.getRuntime();
    public long initialFreeMemory = this.runtime.freeMemory();
    public Random random = new Random();
    /**
     * blinkPhase flips between 0 and 1 and flashFrame counts 0, 1, 2 once per frame in run();
     * screens use them for blinking text and the flash animation. ambientTimer counts thrust
     * frames for the repeating thrust sound.
     */
    public static int blinkPhase;
    public static int flashFrame;
    public static int ambientTimer;
    public final int screenWidth = 240;
    /**
     * Set from getHeight() in the constructor. The buffer size, gridRows and every bottom-anchored
     * layout derive from it.
     */
    private int screenHeight = 0;
    /**
     * Number of 3-px wall rows the tunnel spans. The floor clamp in updateGame sets
     * bottomStarts[29] to this value once the floor gets within one row of it.
     */
    public final int gridRows;
    /**
     * Thirty columns of 8 px fill the 240-px width; column i is drawn centred at i * 8 +
     * columnOffset.
     */
    public final int columnCount = 30;
    /**
     * Set true at the end of paint() and cleared by run() just before it asks for the next
     * repaint, so a new frame is requested only after paint() has run.
     */
    public boolean repaintRequested;
    public int gameState;
    /**
     * The value 10 means a stage is shown but not started: paint only redraws the backdrop and the
     * prompt until a tap or key 5 or -5 stores the stage number (11 to 13) here. resetRound copies
     * gameState into it, and the result screen reads it to know which stage was played.
     */
    public int playMode;
    /**
     * Set to 1 by drawResultScreen when the score may enter the table. It enables name entry and
     * the save action in state 21, and resetRound clears it.
     */
    public int scoreEligible;
    /**
     * 0 while the result screen's curtain of wall tiles is still scrolling down, 1 once the card
     * and score are shown.
     */
    public int resultStage;
    /**
     * Rows of curtain already drawn on the result screen, in 3-px rows; it grows by 3 per frame.
     */
    public int scrollOffset;
    /**
     * Settings stored as 0 or 1 and saved with the score table; loadHighScores replaces them with
     * the saved values when a record exists.
     */
    public int vibrationOn;
    public int soundOn;
    public int hintOn;
    public int score;
    /**
     * Shown at the bottom left during play. It is taken from highScores[0] on load and raised on
     * the result screen when the round's score reaches it.
     */
    public int bestScore;
    /**
     * playerX stays at 28 as set by resetRound. playerY is measured from rowOffset, so the craft
     * is drawn at playerY + rowOffset, in the same frame the wall rows use.
     */
    public int playerX;
    public int playerY;
    /**
     * Becomes 1 in checkCollisions. From then on updateGame only advances the explosion, and after
     * five ticks it moves to the result screen.
     */
    public int crashed;
    public int crashTimer;
    /**
     * Bubble trail positions, newest at index 0, with -1 marking an empty slot. updateGame moves
     * entries one slot older and 4 px left each tick, and drawGame draws slots 4 down to 0.
     */
    public int[] trailXs = new int[7];
    public int[] trailYs = new int[7];
    /**
     * Both stay within 0 to 10: liftSpeed is the upward step a tap applies and fallSpeed the
     * downward step each tick applies.
     */
    public int liftSpeed;
    public int fallSpeed;
    public int animFrame;
    /**
     * shieldActive is 1 while a shield is held: the next obstacle or hazard touched is removed
     * instead of causing a crash, and the shield is spent. boostActive, set by the blue item,
     * makes the up and down keys move 10 px and swaps the craft image, and only resetRound clears
     * it.
     */
    public int shieldActive;
    public int boostActive;
    /**
     * Drift of the newest tunnel column: 1 moves it up by directionStep rows per tick, 3 moves it
     * down, and 2 (or any other value) holds it level.
     */
    public int verticalDirection;
    /**
     * Per column, topHeights is the number of 3-px ceiling rows and bottomStarts the row where the
     * floor starts, so the gap spans rows topHeights[i] to bottomStarts[i] - 1. A value of -1
     * marks a column not yet scrolled in. Only index 29 is generated; updateGame shifts the rest
     * one place left each tick.
     */
    public int[] topHeights = new int[30];
    public int[] bottomStarts = new int[30];
    /**
     * Ticks left before verticalDirection changes; directionStep is the number of rows moved per
     * tick while drifting.
     */
    public int directionTicks;
    public int directionStep;
    /**
     * Target gap in rows. gapStepCounter counts ticks up to gapStepInterval, and each time it gets
     * there gapHeight shrinks by one; stages 12 and 13 stop at 17.
     */
    public int gapHeight;
    public int gapStepCounter;
    public int gapStepInterval;
    /**
     * Each moving thing has a countdown and a position: x in screen pixels, y measured from
     * rowOffset, and -1 in both when absent. Each tick moves it 8 px left, one column, and clears
     * it once x drops below 16.
     */
    public int obstacleSpawnTimer;
    public int obstacleX;
    public int obstacleY;
    public int hazardSpawnTimer;
    public int hazardX;
    public int hazardY;
    public int shieldSpawnTimer;
    public int shieldItemX;
    public int shieldItemY;
    public int blueSpawnTimer;
    public int blueItemX;
    public int blueItemY;
    public int itemSpawnTimer;
    public int itemX;
    public int itemY;
    /**
     * loopIndex, rowIndex and scratch are shared fields that many methods use as loop counters and
     * temporaries. A method looping on one of them must not call another method that uses the same
     * field inside that loop.
     */
    public int loopIndex;
    public int rowIndex;
    public int scratch;
    /**
     * Screen centre, set by resetGame to 120 and screenHeight / 2. columnOffset (4) and rowOffset
     * (32) shift the tunnel grid, the craft and the items on screen.
     */
    public int centerX;
    public int centerY;
    public int columnOffset;
    public int rowOffset;
    /**
     * Set by a tap or key 5 during play; paint() then cancels the fall and applies lift for one or
     * two ticks, and releasing key 5 clears it.
     */
    public boolean thrustActive;
    public int[] spareBuffer = new int[20];
    /**
     * Name characters indexed by nameLetters and nameCodes: 0 to 25 are A to Z and 26 is '.'.
     */
    public char[] letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '.'};
    public String[] difficultyLabels = new String[]{"难度选择", "1. 简单", "2. 适中", "3. 很难"};
    public static String[] mainMenuLabels = new String[]{" 开      始", " 帮      助", " 设      置", " 积 分 榜", " 关      于", " 退      出"};
    public static String[] pauseMenuLabels = new String[]{"暂停", "1. 继续", "2. 帮助", "3. 音效", "4. 主菜单", "5. 退出"};
    /**
     * A 1-based cursor shared by the main menu (1 to 6), the difficulty menu (1 to 3) and the
     * pause menu (1 to 5). difficultyLabels and pauseMenuLabels hold a heading at index 0, so the
     * cursor selects their labels directly, while the main menu reads mainMenuLabels[menuIndex -
     * 1].
     */
    public int menuIndex;
    /**
     * pauseMenuOpen chooses between the full pause menu and the small return box in state 7.
     * gameInProgress is true from startLevel until resetRound, and the help screen uses it to
     * decide whether Back goes to the pause menu or to the main menu.
     */
    public static boolean pauseMenuOpen;
    public static boolean gameInProgress;
    /**
     * The stage to resume after a pause. It also lets drawGame pick that stage's wall tiles while
     * gameState is 7.
     */
    public int returnState;
    /**
     * Frame counter for the timed screens (start-up wait and stage-clear flash), reset to 0 when
     * each one ends.
     */
    public static short stateTimer;
    /**
     * Score table, best first: highScores[i] with three letter indices in nameCodes[i]. Insertion
     * on the result screen keeps it in descending order; resetGame fills it with zero scores and
     * fixed initials.
     */
    public int[][] nameCodes = new int[5][3];
    public int[] highScores = new int[5];
    /**
     * Letters being entered on the result screen. nameSlot (0 to 2) is the letter that digit keys
     * change, keyCycle the position within the current key's three letters, and lastNameKey the
     * last digit key used, so a different key starts its cycle again.
     */
    public int[] nameLetters = new int[3];
    public int keyCycle;
    public int nameSlot;
    public int lastNameKey;
    public int unusedCounter;
    public int textX;
    public int textY;
    /**
     * Pixels the story text has scrolled, from 0 to 350.
     */
    public int storyOffset;
    public static final String[] storyLines = new String[]{"亲爱的儿子，", "我发现了去", "阿缇兰斯的地", "图，它也被称", "为珠宝宫。然", "而，我被一个", "奇怪的团体追", "逐。找到我的", "日记和那张地", "图,它将告诉", "你到达阿缇兰", "斯的路线。", " ", " "};
    public int reservedA;
    public int reservedB;
    public int reservedC;
    public int reservedD = 40;
    private int lastPointerX = 0;
    private int lastPointerY = 0;
    private int lastKeyCode = 0;
    /**
     * The player for the current tune; playMusic closes it before opening the next.
     */
    private InputStream musicStream;
    private Player musicPlayer;

    /**
     * Loads the images used by menus, help, the result screen and every stage's walls. Nothing
     * releases them later except the title pair, which paint() frees on the first move to the main
     * menu. All loads share one try, so a failing file leaves it and every later entry null, and
     * only a message is printed.
     */
    public void loadCoreImages() {
        try {
            interfaceImages[0] = Image.createImage("/interface1.png");
            interfaceImages[1] = Image.createImage("/interface2.png");
            interfaceImages[2] = Image.createImage("/interface3.png");
            interfaceImages[3] = Image.createImage("/interface4.png");
            interfaceImages[4] = Image.createImage("/interface5.png");
            interfaceImages[5] = Image.createImage("/interface6.png");
            interfaceImages[6] = Image.createImage("/interface7.png");
            wallTiles[0] = Image.createImage("/seaweed1.png");
            wallTiles[1] = Image.createImage("/rock2.png");
            wallTiles[2] = Image.createImage("/bric.png");
            wallCapImages[0] = Image.createImage("/seaweed2.png");
            wallCapImages[1] = Image.createImage("/rock.png");
            wallEdgeImages[0] = Image.createImage("/seaweed3.png");
            wallEdgeImages[1] = Image.createImage("/rock3.png");
            nameImage = Image.createImage("/name1.png");
            newRecordImage = Image.createImage("/new_record.png");
            cardImage = Image.createImage("/card.png");
            stageClearImage = Image.createImage("/stage_clear.png");
            itemImages[0] = Image.createImage("/yellow_item.png");
            itemImages[2] = Image.createImage("/gray_item.png");
            sagakImage = Image.createImage("/sagak.png");
            blueItemImage = Image.createImage("/blue_item.png");
            shieldItemImages[0] = Image.createImage("/shield_item1.png");
            shieldItemImages[1] = Image.createImage("/shield_item2.png");
            boundaryImages[0] = Image.createImage("/boundary1.png");
            boundaryImages[1] = Image.createImage("/boundary2.png");
            boundaryImages[2] = Image.createImage("/boundary3.png");
            titleMarineImage = Image.createImage("/titlemarine.png");
            titleImage = Image.createImage("/title.png");
            cursorImage = Image.createImage("/galgori.png");
            papyrusImage = Image.createImage("/papyrus.png");
            this.upImage = Image.createImage("/up.png");
            this.downImage = Image.createImage("/down.png");
            this.yesImage = Image.createImage("/yes.png");
        } catch (Exception ex) {
            System.out.println("1 Image loading error");
        }

    }

    /**
     * Loads the images only a stage needs; the difficulty menu calls it when a stage is chosen,
     * and releaseLevelImages undoes it. As in loadCoreImages, one failure leaves the rest of the
     * list unloaded.
     */
    public void loadLevelImages() {
        try {
            playerImages[0] = Image.createImage("/sm.png");
            playerImages[1] = Image.createImage("/sm2.png");
            explosionImages[0] = Image.createImage("/bang1.png");
            explosionImages[1] = Image.createImage("/bang2.png");
            explosionImages[2] = Image.createImage("/bang3.png");
            scoreLabelImages[0] = Image.createImage("/bestscore.png");
            scoreLabelImages[1] = Image.createImage("/yourscore.png");
            dropImages[0] = Image.createImage("/wdrop1.png");
            dropImages[1] = Image.createImage("/wdrop2.png");
            dropImages[2] = Image.createImage("/wdrop3.png");
            backTile2Image = Image.createImage("/btile2.png");
            obstacleImage = Image.createImage("/obstacle.png");
            itemImages[3] = Image.createImage("/gray_item2.png");
            backTile1Image = Image.createImage("/btile1.png");
            obstacleAltImage = Image.createImage("/obstacle.png");
            itemImages[1] = Image.createImage("/yellow_item2.png");
        } catch (Exception ex) {
            System.out.println("2 Image loading error");
        }

    }

    /**
     * Drops the level images so they can be collected. drawGame calls it once a stage ends, and
     * the pause menu calls it when quitting to the main menu. Drawing any of these images before
     * the next loadLevelImages would pass null to drawImage, which is why drawHelpScreen reloads
     * obstacleImage itself.
     */
    public void releaseLevelImages() {
        backTile2Image = null;
        backTile1Image = null;
        obstacleImage = null;
        obstacleAltImage = null;
        itemImages[3] = null;
        itemImages[1] = null;
        playerImages[1] = playerImages[0] = null;
        explosionImages[2] = explosionImages[1] = explosionImages[0] = null;
        scoreLabelImages[1] = scoreLabelImages[0] = null;
        dropImages[2] = dropImages[1] = dropImages[0] = null;
    }

    /**
     * updateGame calls this when a stage's target score is reached, just before gameState becomes
     * 20. drawBackground draws the two treasure halves once, and the flash screen uses the two
     * flash sets.
     */
    public void loadTreasureImages() {
        try {
            leftTreasureImage = Image.createImage("/left_treasure.png");
            rightTreasureImage = Image.createImage("/right_treasure.png");
            flashImages[0] = Image.createImage("/flash1.png");
            flashImages[1] = Image.createImage("/flash2.png");
            flashImages[2] = Image.createImage("/flash3.png");
            xFlashImages[0] = Image.createImage("/Xflash1.png");
            xFlashImages[1] = Image.createImage("/Xflash2.png");
            xFlashImages[2] = Image.createImage("/Xflash3.png");
        } catch (Exception ex) {
            System.out.println("3 Image loading error");
        }

    }

    /**
     * Called when the flash screen ends, by timer or by key. The treasure halves were already
     * dropped by drawBackground.
     */
    public void releaseTreasureImages() {
        rightTreasureImage = null;
        leftTreasureImage = null;
        flashImages[2] = flashImages[1] = flashImages[0] = null;
        xFlashImages[2] = xFlashImages[1] = xFlashImages[0] = null;
    }

    public void resetTitleScreen() {
    }

    public void onStartup() {
    }

    /**
     * Callers pass low < high. With low 0 the result is 0 to high - 1; otherwise abs(nextInt %
     * (high - low)) + low gives low to high - 1, so randomInRange(1, 4) yields 1, 2 or 3 and
     * randomInRange(-5, 5) yields -5 to 4. Math.abs is needed because % keeps the sign of nextInt.
     * Equal bounds make the divisor zero and throw ArithmeticException, so spawn ranges such as
     * gapHeight * 3 - 7 must stay above 1.
     */
    public int randomInRange(int low, int high) {
        if (low == 0) {
            return Math.abs(this.random.nextInt() % high);
        } else if (high == 0) {
            return -Math.abs(this.random.nextInt() % low);
        } else {
            return high < 0 ? -Math.abs(this.random.nextInt() % (low - high)) + high : Math.abs(this.random.nextInt() % (high - low)) + low;
        }
    }

    /**
     * Used for name initials on the result and score screens. The system medium font it sets stays
     * set on graphics afterwards.
     */
    public void drawShadowedChar(int posX, int posY, char ch, Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.setColor(255, 50, 0);
        graphics.drawChar(ch, posX + 1, posY + 1, Graphics.TOP | Graphics.LEFT);
        // Shadow 1 px down-right in a darker colour, then the letter itself.
        graphics.setColor(255, 128, 0);
        graphics.drawChar(ch, posX, posY, Graphics.TOP | Graphics.LEFT);
    }

    public void playSound(byte[] sound) {
    }

    public void playAmbient() {
    }

    public void playTapSound() {
    }

    public void vibrate(int duration) {
    }

    /**
     * Reads record 1 of "mdata" as 23 big-endian ints (92 bytes): five groups of a score and three
     * letter indices, then vibrationOn, soundOn and hintOn, in the order saveHighScores writes
     * them. An empty store leaves the table and settings as they were, which at start-up are the
     * resetGame defaults. Errors are printed and ignored, the method always returns true, and
     * bestScore is then reset to the top score.
     */
    public boolean loadHighScores() {
        try {
            this.recordStore = RecordStore.openRecordStore("mdata", true);
            // A store just created by openRecordStore has no records, which is the first-run case.
            if (this.recordStore.getNumRecords() != 0) {
                byte[] record = this.recordStore.getRecord(1);
                ByteArrayInputStream input = new ByteArrayInputStream(record);
                DataInputStream dataIn = new DataInputStream(input);

                for(this.loopIndex = 0; this.loopIndex < 5; ++this.loopIndex) {
                    this.highScores[this.loopIndex] = dataIn.readInt();
                    this.nameCodes[this.loopIndex][0] = dataIn.readInt();
                    this.nameCodes[this.loopIndex][1] = dataIn.readInt();
                    this.nameCodes[this.loopIndex][2] = dataIn.readInt();
                }

                this.vibrationOn = dataIn.readInt();
                this.soundOn = dataIn.readInt();
                this.hintOn = dataIn.readInt();
                input.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Closing here pairs with the open above; saveHighScores reopens the store when it
            // needs to write.
            this.recordStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // After a save, the result screen calls this method again so that this line refreshes
        // bestScore from the new top entry.
        this.bestScore = this.highScores[0];
        return true;
    }

    /**
     * Writes the table and the three settings in the layout loadHighScores reads, 92 bytes in all.
     * The options screen calls it on leaving so setting changes persist, and the result screen
     * calls it after inserting a score.
     */
    public void saveHighScores() {
        byte[] data = null;
        int recordCount = 0;

        try {
            this.recordStore = RecordStore.openRecordStore("mdata", true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(output);

            for(this.loopIndex = 0; this.loopIndex < 5; ++this.loopIndex) {
                dataOut.writeInt(this.highScores[this.loopIndex]);
                dataOut.writeInt(this.nameCodes[this.loopIndex][0]);
                dataOut.writeInt(this.nameCodes[this.loopIndex][1]);
                dataOut.writeInt(this.nameCodes[this.loopIndex][2]);
            }

            dataOut.writeInt(this.vibrationOn);
            dataOut.writeInt(this.soundOn);
            dataOut.writeInt(this.hintOn);
            data = output.toByteArray();
            output.close();
            // recordCount decides between adding the first record and overwriting record 1.
            recordCount = this.recordStore.getNumRecords();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With no record yet, addRecord creates one. The first record added to a store gets id 1,
        // the id that every read and write here uses.
        if (recordCount < 1) {
            try {
                if (this.recordStore.getNumRecords() == 0) {
                    this.recordStore.addRecord(data, 0, data.length);
                } else {
                    this.recordStore.setRecord(1, data, 0, data.length);
                }
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        } else {
            // Overwrites the existing record through writeRecord, which reports its own failures.
            this.writeRecord(1, data, 0, data.length);
        }

        try {
            this.recordStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the given record with length bytes from offset. It relies on recordStore being
     * open, which saveHighScores ensures around this call. Any failure prints a fixed message, and
     * the data is not written.
     */
    public void writeRecord(int recordId, byte[] data, int offset, int length) {
        try {
            this.recordStore.setRecord(recordId, data, offset, length);
        } catch (Exception ex) {
            System.out.println("RMS \u8350\u6ca5 \u4fca\u77fe!");
        }

    }

    /**
     * Paints the current state's backdrop into bufferGraphics, not into the graphics argument, so
     * a screen's background is drawn once and then copied by that screen each frame. paint() calls
     * it on each transition and while a stage waits to start; drawGame calls it when a stage ends.
     */
    public void drawBackground(Graphics graphics) {
        switch(this.gameState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 100:
                // Four bands that darken downward, each half of centerY tall except the last,
                // which is centerY tall and so reaches past the bottom edge; on a 320-px screen
                // they start at y 0, 80, 160 and 240.
                this.bufferGraphics.setColor(0, 224, 255);
                this.bufferGraphics.fillRect(0, 0, 240, this.centerY >> 1);
                this.bufferGraphics.setColor(0, 192, 255);
                this.bufferGraphics.fillRect(0, this.centerY >> 1, 240, this.centerY >> 1);
                this.bufferGraphics.setColor(0, 160, 255);
                this.bufferGraphics.fillRect(0, this.centerY, 240, this.centerY >> 1);
                this.bufferGraphics.setColor(0, 128, 255);
                this.bufferGraphics.fillRect(0, this.centerY + (this.centerY >> 1), 240, this.centerY);

                // centerX >> 1 is 60, so 60 copies 4 px apart (x 0 to 236) line each band border.
                for(this.loopIndex = 0; this.loopIndex < this.centerX >> 1; ++this.loopIndex) {
                    // drawImage accepts VCENTER and drawString does not, so text uses TOP or BOTTOM.
                    this.bufferGraphics.drawImage(boundaryImages[0], this.loopIndex << 2, this.centerY >> 1, Graphics.VCENTER | Graphics.LEFT);
                    this.bufferGraphics.drawImage(boundaryImages[1], this.loopIndex << 2, this.centerY, Graphics.VCENTER | Graphics.LEFT);
                    this.bufferGraphics.drawImage(boundaryImages[2], this.loopIndex << 2, this.centerY + (this.centerY >> 1), Graphics.VCENTER | Graphics.LEFT);
                }

                switch(this.gameState) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Menu frame for states 1 to 6. The top and bottom strips are stamped once
                        // per pixel from x 20 to 219 and the side strips once per pixel from y 33
                        // to screenHeight - 88, then the four corners and two pieces above the
                        // bottom corners go on top.
                        for(this.loopIndex = 20; this.loopIndex < 220; ++this.loopIndex) {
                            this.bufferGraphics.drawImage(interfaceImages[4], this.loopIndex, 1, Graphics.TOP | Graphics.HCENTER);
                            this.bufferGraphics.drawImage(interfaceImages[4], this.loopIndex, this.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                        }

                        for(this.loopIndex = 33; this.loopIndex < this.screenHeight - 87; ++this.loopIndex) {
                            this.bufferGraphics.drawImage(interfaceImages[5], 0, this.loopIndex, Graphics.TOP | Graphics.LEFT);
                            this.bufferGraphics.drawImage(interfaceImages[5], 240, this.loopIndex, Graphics.TOP | Graphics.RIGHT);
                        }

                        this.bufferGraphics.drawImage(interfaceImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                        this.bufferGraphics.drawImage(interfaceImages[1], 240, 0, Graphics.TOP | Graphics.RIGHT);
                        this.bufferGraphics.drawImage(interfaceImages[2], 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        this.bufferGraphics.drawImage(interfaceImages[3], 240, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                        this.bufferGraphics.drawImage(interfaceImages[6], 0, this.screenHeight - 24, Graphics.BOTTOM | Graphics.LEFT);
                        this.bufferGraphics.drawImage(interfaceImages[6], 240, this.screenHeight - 24, Graphics.BOTTOM | Graphics.RIGHT);
                        break;
                    default:
                        break;
                }

                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.drawLine(0, 0, 240, 0);
                break;
            // Story backdrop: black with the scroll image centred; drawStory clips its text to a
            // box inside it.
            case 8:
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect(0, 0, 240, this.screenHeight);
                this.bufferGraphics.drawImage(papyrusImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                break;
            // Stage 12 tiles backTile2Image on a 50 by 120 grid, and stage 13 below uses
            // backTile1Image on 40 by 120. Both images come from loadLevelImages, which the
            // difficulty menu calls before paint reaches here; stage 11 uses the sea bands above.
            case 12:
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect(0, 0, 240, this.screenHeight);

                for(this.rowIndex = 0; this.rowIndex < this.screenHeight; this.rowIndex += 120) {
                    for(this.loopIndex = 0; this.loopIndex < 240; this.loopIndex += 50) {
                        this.bufferGraphics.drawImage(backTile2Image, this.loopIndex, this.rowIndex, Graphics.TOP | Graphics.LEFT);
                    }
                }

                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.drawLine(0, 0, 240, 0);
                break;
            case 13:
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect(0, 0, 240, this.screenHeight);

                for(this.rowIndex = 0; this.rowIndex < this.screenHeight; this.rowIndex += 120) {
                    for(this.loopIndex = 0; this.loopIndex < 240; this.loopIndex += 40) {
                        this.bufferGraphics.drawImage(backTile1Image, this.loopIndex, this.rowIndex, Graphics.TOP | Graphics.LEFT);
                    }
                }

                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.drawLine(0, 0, 240, 0);
                break;
            // Draws the two treasure halves meeting at the centre into the buffer and then drops
            // them; drawTreasureFlash copies the buffer on the following frames. This case runs
            // once per loadTreasureImages, from drawGame on the frame the stage ends.
            case 20:
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect(0, 0, 240, this.screenHeight);
                this.bufferGraphics.drawImage(leftTreasureImage, this.centerX, this.centerY, Graphics.TOP | Graphics.RIGHT);
                this.bufferGraphics.drawImage(rightTreasureImage, this.centerX, this.centerY, Graphics.TOP | Graphics.LEFT);
                rightTreasureImage = null;
                leftTreasureImage = null;
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.drawLine(0, 0, 240, 0);
        }

    }

    /**
     * Start-up defaults: state 22 (the short wait before the title), the screen centre and grid
     * offsets, a score table of zeros with fixed initials, and the first menu row. Only the
     * constructor calls it, before loadHighScores, which replaces the table when a record exists.
     */
    public void resetGame() {
        stateTimer = 0;
        this.gameState = 22;
        this.centerX = 120;
        // On a 320-px screen centerY is 160, the size the hard-coded touch bands in the pointer
        // handlers are laid out for.
        this.centerY = this.screenHeight >> 1;
        this.columnOffset = 4;
        this.rowOffset = 32;
        this.highScores[0] = 0;
        // Name codes are indices into letters.
        this.nameCodes[0][0] = 10;
        this.nameCodes[0][1] = 9;
        this.nameCodes[0][2] = 18;
        this.highScores[1] = 0;
        this.nameCodes[1][0] = 7;
        this.nameCodes[1][1] = 2;
        this.nameCodes[1][2] = 22;
        this.highScores[2] = 0;
        this.nameCodes[2][0] = 2;
        this.nameCodes[2][1] = 15;
        this.nameCodes[2][2] = 7;
        this.highScores[3] = 0;
        this.nameCodes[3][0] = 10;
        this.nameCodes[3][1] = 9;
        this.nameCodes[3][2] = 7;
        this.highScores[4] = 0;
        this.nameCodes[4][0] = 11;
        this.nameCodes[4][1] = 18;
        this.nameCodes[4][2] = 9;
        this.bestScore = this.highScores[0];
        this.menuIndex = 1;
    }

    /**
     * Clears one round: the craft goes to x 28, y 40 with zero speeds, the trail, score and name
     * entry are emptied, every item and obstacle is marked absent with -1, and thrust and
     * gameInProgress are turned off. playMode and returnState take the current gameState, so
     * callers that then set gameState to 100 leave those two at the old value until the next stage
     * starts.
     */
    public void resetRound() {
        this.playMode = this.gameState;
        this.returnState = this.gameState;
        this.resultStage = 0;
        this.scoreEligible = 0;
        this.scrollOffset = 0;
        this.crashed = 0;
        this.shieldActive = 0;
        this.boostActive = 0;
        this.crashTimer = 0;
        this.playerX = 28;
        this.playerY = 40;
        this.animFrame = 0;
        this.liftSpeed = 0;
        this.fallSpeed = 0;

        for(this.loopIndex = 0; this.loopIndex < 7; ++this.loopIndex) {
            this.trailXs[this.loopIndex] = -1;
            this.trailYs[this.loopIndex] = -1;
        }

        this.score = 0;
        this.keyCycle = 0;
        this.nameSlot = 0;
        this.lastNameKey = -1;

        for(this.loopIndex = 0; this.loopIndex < 3; ++this.loopIndex) {
            this.nameLetters[this.loopIndex] = 0;
        }

        this.obstacleY = -1;
        this.obstacleX = -1;
        this.hazardY = -1;
        this.hazardX = -1;
        this.shieldItemY = -1;
        this.shieldItemX = -1;
        this.blueItemY = -1;
        this.blueItemX = -1;
        this.itemY = -1;
        this.itemX = -1;
        gameInProgress = false;
        this.thrustActive = false;
    }

    /**
     * Prepares the tunnel for the stage already in gameState (11, 12 or 13), so gameState must be
     * set before the call. Every column is emptied to -1 and only column 29 is seeded, so the
     * tunnel scrolls in from the right over the first 30 ticks. Each stage sets a starting gap,
     * how often the gap shrinks, the first drift and, for 12 and 13, the spawn countdowns.
     */
    public void startLevel() {
        gameInProgress = true;
        this.unusedCounter = 0;

        for(this.loopIndex = 0; this.loopIndex < this.columnCount; ++this.loopIndex) {
            this.topHeights[this.loopIndex] = this.bottomStarts[this.loopIndex] = -1;
        }

        switch(this.gameState) {
            case 11:
                // Stage 11 starts with gridRows - 5 rows of gap (28 when gridRows is 33) and
                // shrinks it every 20 ticks.
                this.gapHeight = this.gridRows - 5;
                this.gapStepCounter = 0;
                this.gapStepInterval = 20;
                this.verticalDirection = this.randomInRange(1, 4);
                this.directionStep = this.randomInRange(1, 3);
                this.directionTicks = this.randomInRange(2, 6);
                // On screens taller than 120 px the first ceiling is 1 to 5 rows; otherwise it is
                // 1 or 2.
                if (this.screenHeight > 120) {
                    this.topHeights[29] = this.randomInRange(1, 6);
                } else {
                    this.topHeights[29] = this.randomInRange(1, 3);
                }

                // Example: a ceiling of 3 rows and a gap of 28 put the floor at row 31.
                this.bottomStarts[29] = this.topHeights[29] + this.gapHeight;
                break;
            case 12:
                // Stage 12 uses the widest gap, gridRows - 2, shrinking every 25 ticks; stage 13
                // below starts at gridRows - 4 and shrinks every 15.
                this.gapHeight = this.gridRows - 2;
                this.gapStepCounter = 0;
                this.gapStepInterval = 25;
                this.verticalDirection = this.randomInRange(1, 4);
                this.directionStep = this.randomInRange(1, 3);
                this.directionTicks = this.randomInRange(2, 5);
                // The first obstacle spawns on the 20th tick. The hazard, shield and item
                // countdowns start at 20 to 24, 26 to 51 and 15 to 20 ticks.
                this.obstacleSpawnTimer = 20;
                this.hazardSpawnTimer = this.randomInRange(20, 25);
                this.shieldSpawnTimer = this.randomInRange(26, 52);
                this.itemSpawnTimer = this.randomInRange(15, 21);
                this.topHeights[29] = this.randomInRange(1, 3);
                this.bottomStarts[29] = this.topHeights[29] + this.gapHeight;
                break;
            case 13:
                this.gapHeight = this.gridRows - 4;
                this.gapStepCounter = 0;
                this.gapStepInterval = 15;
                this.verticalDirection = this.randomInRange(1, 4);
                // directionTicks starts at 0, so the first tick already changes the drift;
                // directionStep starts at 3 to 11 rows.
                this.directionStep = this.randomInRange(3, 12);
                this.directionTicks = 0;
                this.obstacleSpawnTimer = 16;
                this.hazardSpawnTimer = this.randomInRange(18, 22);
                this.shieldSpawnTimer = this.randomInRange(26, 52);
                this.blueSpawnTimer = this.randomInRange(26, 52);
                this.itemSpawnTimer = this.randomInRange(16, 21);
                this.topHeights[29] = this.randomInRange(1, 3);
                this.bottomStarts[29] = this.topHeights[29] + this.gapHeight;
        }

    }

    /**
     * Tests the craft against the screen edges, the tunnel walls and, in stages 12 and 13, the
     * obstacle, the hazard and the three pickups, comparing centre distances against box sizes. It
     * only sets crashed, applies pickups and plays sounds; updateGame acts on crashed from the
     * next tick. It is called at the end of every live tick of updateGame.
     */
    public void checkCollisions() {
        // A playerY of 4 or less hits the top; the craft is pinned at 5.
        if (this.playerY <= 4) {
            this.playerY = 5;
            this.crashed = 1;
        }

        // The bottom limit leaves room for the score bar: on a 320-px screen a playerY of 297 or
        // more crashes and is pinned at 293.
        if (this.screenHeight - 23 <= this.playerY) {
            this.playerY = this.screenHeight - 27;
            this.crashed = 1;
        }

        // Only columns 3 and 4 are tested. Their centres are at 28 and 36 (index * 8 + 4), and
        // with playerX at 28 only column 3 is within 7 px.
        for(this.loopIndex = 3; this.loopIndex < 5; ++this.loopIndex) {
            if (this.topHeights[this.loopIndex] != -1 && Math.abs(this.playerX - (this.loopIndex * 8 + 4)) < 7) {
                // Wall row r sits at r * 3. With a ceiling of 5 rows the craft crashes above
                // playerY 19, and with a floor from row 30 it crashes below playerY 87.
                if (this.playerY < this.topHeights[this.loopIndex] * 3 + 4) {
                    this.crashed = 1;
                }

                if (this.playerY > this.bottomStarts[this.loopIndex] * 3 - 3) {
                    this.crashed = 1;
                }
            }
        }

        switch(this.gameState) {
            case 12:
            case 13:
                // Obstacle box: closer than 11 px across and 14 px vertically. An absent obstacle
                // at x -1 is 29 px from x 28, so it never matches.
                if (Math.abs(this.obstacleX - this.playerX) < 11 && Math.abs(this.obstacleY - this.playerY) < 14) {
                    if (this.shieldActive == 0) {
                        this.crashed = 1;
                    } else {
                        this.obstacleY = -1;
                        this.obstacleX = -1;
                        if (this.soundOn == 1) {
                            this.playSound(selectSound);
                        }
                    }

                    // A hit spends the shield whether or not one was held, so a shield blocks a
                    // single contact.
                    this.shieldActive = 0;
                }

                if (Math.abs(this.hazardX - this.playerX) < 12 && Math.abs(this.hazardY - this.playerY) < 9) {
                    if (this.shieldActive == 0) {
                        this.crashed = 1;
                    } else {
                        this.hazardY = -1;
                        this.hazardX = -1;
                        if (this.soundOn == 1) {
                            this.playSound(selectSound);
                        }
                    }

                    this.shieldActive = 0;
                }

                // Pickups set themselves to -1 so each one is collected once.
                if (Math.abs(this.shieldItemX - this.playerX) < 11 && Math.abs(this.shieldItemY - this.playerY) < 9) {
                    this.shieldItemY = -1;
                    this.shieldItemX = -1;
                    this.shieldActive = 1;
                    if (this.soundOn == 1) {
                        this.playSound(pickupSound);
                    }
                }

                if (Math.abs(this.blueItemX - this.playerX) < 11 && Math.abs(this.blueItemY - this.playerY) < 9) {
                    this.blueItemY = -1;
                    this.blueItemX = -1;
                    this.boostActive = 1;
                    if (this.soundOn == 1) {
                        this.playSound(pickupSound);
                    }
                }

                // Gold items are worth 100 points in stage 12 and 50 in stage 13.
                if (Math.abs(this.itemX - this.playerX) < 10 && Math.abs(this.itemY - this.playerY) < 9) {
                    this.itemY = -1;
                    this.itemX = -1;
                    if (this.gameState == 13) {
                        this.score += 50;
                    } else {
                        this.score += 100;
                    }

                    if (this.soundOn == 1) {
                        this.playSound(pickupSound);
                    }
                }
        }

        // Crash effects run once: from the next tick updateGame takes its crashed branch, which
        // does not call this method. Setting animFrame to 0 starts the explosion at its first
        // frame.
        if (this.crashed == 1) {
            if (this.soundOn == 1) {
                this.playSound(crashSound);
            }

            if (this.vibrationOn == 1) {
                this.vibrate(1);
            }

            this.animFrame = 0;
        }

    }

    /**
     * Advances one tick of play. After a crash it only runs the explosion: animFrame climbs to 3,
     * and on the fifth crashed tick the result screen (21) starts, with the ending tune if sound
     * is on. Otherwise it scrolls the tunnel one column, steers and clamps the new column 29,
     * applies gravity and lift decay, moves the trail, adds 6 points and checks the stage's target
     * score. In stages 12 and 13 it also moves and spawns the obstacle, hazard and pickups before
     * checkCollisions.
     */
    public void updateGame() {
        if (this.crashed == 1) {
            ++this.crashTimer;
            if (0 < this.crashTimer && this.animFrame < 3) {
                ++this.animFrame;
            }

            if (4 < this.crashTimer) {
                this.gameState = 21;
                if (this.soundOn == 1) {
                    this.playMusic(1002);
                }
            }

        } else {
            // Shifting every column one index left scrolls the tunnel 8 px per tick; column 29
            // keeps its old values as the starting point for the new column.
            for(this.loopIndex = 0; this.loopIndex < 29; ++this.loopIndex) {
                this.topHeights[this.loopIndex] = this.topHeights[this.loopIndex + 1];
                this.bottomStarts[this.loopIndex] = this.bottomStarts[this.loopIndex + 1];
            }

            switch(this.gameState) {
                case 11:
                    --this.directionTicks;
                    if (this.directionTicks <= 0) {
                        // In stages 11 and 12 the drift alternates between holding level and
                        // moving: from 2 it draws again until it gets 1 or 3, and from a move it
                        // goes back to 2.
                        this.scratch = this.verticalDirection;
                        if (this.verticalDirection == 2) {
                            do {
                                this.verticalDirection = this.randomInRange(1, 4);
                            } while(this.scratch == this.verticalDirection);
                        } else {
                            this.verticalDirection = 2;
                        }

                        this.directionStep = this.randomInRange(1, 3);
                        this.directionTicks = this.randomInRange(2, 6);
                    }

                    // Stage 11 has no lower limit: gapHeight drops by one every 20 ticks for as
                    // long as the stage lasts, 16 times in the 334 ticks it takes to reach the
                    // target.
                    ++this.gapStepCounter;
                    if (this.gapStepCounter >= this.gapStepInterval) {
                        this.gapStepCounter = 0;
                        --this.gapHeight;
                    }
                    break;
                case 12:
                    --this.directionTicks;
                    if (this.directionTicks <= 0) {
                        this.scratch = this.verticalDirection;
                        if (this.verticalDirection == 2) {
                            do {
                                this.verticalDirection = this.randomInRange(1, 4);
                            } while(this.scratch == this.verticalDirection);
                        } else {
                            this.verticalDirection = 2;
                        }

                        // Once the gap is below 18 rows, level stretches and moves may last 2 to 8
                        // ticks instead of 2 to 4.
                        if (this.gapHeight < 18) {
                            this.directionStep = this.randomInRange(1, 3);
                            this.directionTicks = this.randomInRange(2, 9);
                        } else {
                            this.directionStep = this.randomInRange(1, 3);
                            this.directionTicks = this.randomInRange(2, 5);
                        }
                    }

                    ++this.gapStepCounter;
                    if (this.gapStepCounter >= this.gapStepInterval) {
                        this.gapStepCounter = 0;
                        // Lower limit of 17 rows: at 18 the gap drops to 17, and from there this
                        // branch holds it. With gridRows 33, stage 12 goes from 31 to 17 rows in
                        // 14 steps, 350 ticks.
                        if (this.gapHeight < 18) {
                            this.gapHeight = 17;
                        } else {
                            --this.gapHeight;
                        }
                    }
                    break;
                case 13:
                    --this.directionTicks;
                    if (this.directionTicks <= 0) {
                        // Stage 13 never holds level: it switches between moving up and moving
                        // down, 1 to 3 rows per tick for 3 to 11 ticks.
                        if (this.verticalDirection == 1) {
                            this.verticalDirection = 3;
                        } else {
                            this.verticalDirection = 1;
                        }

                        this.directionStep = this.randomInRange(1, 4);
                        this.directionTicks = this.randomInRange(3, 12);
                    }

                    ++this.gapStepCounter;
                    if (this.gapStepCounter >= this.gapStepInterval) {
                        this.gapStepCounter = 0;
                        if (this.gapHeight < 18) {
                            this.gapHeight = 17;
                        } else {
                            --this.gapHeight;
                        }
                    }
            }

            // Plain moves shift ceiling and floor by the same step, so this column keeps the gap
            // width it inherited. A smaller gapHeight reaches the column only through the two
            // clamps below, which rebuild it from gapHeight.
            switch(this.verticalDirection) {
                case 1:
                    this.topHeights[29] -= this.directionStep;
                    this.bottomStarts[29] -= this.directionStep;
                    break;
                case 3:
                    this.topHeights[29] += this.directionStep;
                    this.bottomStarts[29] += this.directionStep;
            }

            // Ceiling clamp: the column is pinned to one ceiling row with the floor gapHeight rows
            // below it, and directionTicks 0 forces a new drift on the next tick.
            if (this.topHeights[29] <= 1) {
                this.topHeights[29] = 1;
                this.bottomStarts[29] = this.gapHeight + 1;
                this.directionTicks = 0;
            }

            // Floor clamp: with gridRows 33 and gapHeight 28, the floor is set to row 33 and the
            // ceiling to row 5.
            if (this.gridRows - 1 <= this.bottomStarts[29]) {
                this.bottomStarts[29] = this.gridRows;
                this.topHeights[29] = this.gridRows - this.gapHeight;
                this.directionTicks = 0;
            }

            // fallSpeed is in px per tick. It grows by one each tick up to 10, so a
            // free fall moves 0, 1, 2 and then up to 10 px per tick. Thrust and the up key reset
            // it to 0.
            this.playerY += this.fallSpeed;
            ++this.fallSpeed;
            if (this.fallSpeed > 10) {
                this.fallSpeed = 10;
            }

            // liftSpeed is the lift that taps build up. It decays by one per tick and stops at
            // 0.
            --this.liftSpeed;
            if (this.liftSpeed < 0) {
                this.liftSpeed = 0;
            }

            // Trail slots move one place older (slots 1 to 5 take 0 to 4), slots 0 to 5 drift 4 px
            // left, and slot 0 takes a new bubble 8 px behind the craft; slot 6 is not touched.
            for(this.loopIndex = 4; this.loopIndex >= 0; --this.loopIndex) {
                this.trailXs[this.loopIndex + 1] = this.trailXs[this.loopIndex];
                this.trailYs[this.loopIndex + 1] = this.trailYs[this.loopIndex];
            }

            for(this.loopIndex = 0; this.loopIndex < 6; ++this.loopIndex) {
                this.trailXs[this.loopIndex] -= 4;
            }

            this.trailXs[0] = this.playerX - 8;
            this.trailYs[0] = this.playerY;
            // Six points per tick, so stage 11's 2000 comes on tick 334 (333 ticks give 1998),
            // stage 12's 6000 on tick 1000 and stage 13's 9999 on tick 1667, sooner with pickups.
            this.score += 6;
            switch(this.gameState) {
                case 11:
                    // Reaching the target clamps the score to it, loads the treasure images and
                    // switches to the flash screen (20). drawGame, later in the same paint, sees
                    // the new state and releases the level images.
                    if (2000 <= this.score) {
                        this.loadTreasureImages();
                        this.gameState = 20;
                        this.score = 2000;
                        if (this.soundOn == 1) {
                            this.playMusic(1002);
                        }
                    }
                    this.checkCollisions();
                    return;
                case 12:
                    // The score is clamped to 6000 before the shared stage 13 code runs, so the
                    // 9999 test there never fires for stage 12.
                    if (6000 <= this.score) {
                        this.loadTreasureImages();
                        this.gameState = 20;
                        this.score = 6000;
                        if (this.soundOn == 1) {
                            this.playMusic(1002);
                        }
                    }
                // stages 12 and 13 go on to move and spawn obstacles and items
                case 13:
                    if (9999 <= this.score) {
                        this.loadTreasureImages();
                        this.gameState = 20;
                        this.score = 9999;
                        if (this.soundOn == 1) {
                            this.playMusic(1002);
                        }
                    }

                    // Things move 8 px, one column, per tick, in step with the walls, and are
                    // cleared once x drops below 16.
                    if (16 <= this.obstacleX) {
                        this.obstacleX -= 8;
                    } else {
                        this.obstacleY = -1;
                        this.obstacleX = -1;
                    }

                    --this.obstacleSpawnTimer;
                    // Obstacle y is 12 px under the newest ceiling plus 1 to gapHeight * 3 - 19
                    // px; for example, a ceiling of 3 and a gap of 20 give 22 to 62.
                    if (this.obstacleSpawnTimer <= 0) {
                        // Stage 12 spaces obstacles 25 to 29 ticks apart; stage 13 spaces them
                        // every 28.
                        if (this.gameState == 12) {
                            this.obstacleSpawnTimer = this.randomInRange(25, 30);
                        } else {
                            this.obstacleSpawnTimer = 28;
                        }

                        this.obstacleX = 240;
                        this.scratch = this.randomInRange(1, this.gapHeight * 3 - 18);
                        this.obstacleY = this.topHeights[29] * 3 + 12 + this.scratch;
                    }

                    if (16 <= this.hazardX) {
                        this.hazardX -= 8;
                    } else {
                        this.hazardY = -1;
                        this.hazardX = -1;
                    }

                    --this.hazardSpawnTimer;
                    if (this.hazardSpawnTimer <= 0) {
                        this.hazardSpawnTimer = this.randomInRange(26, 52);
                        this.hazardX = 240;
                        // A newly spawned thing that would land within 8 px of one already at the
                        // right edge is moved 8 px further right, so it appears one column later.
                        if (Math.abs(this.obstacleX - this.hazardX) < 8) {
                            this.hazardX += 8;
                        }

                        // The hazard and the pickups use a 6-px margin under the ceiling and a
                        // spread of up to gapHeight * 3 - 8 px.
                        this.scratch = this.randomInRange(1, this.gapHeight * 3 - 7);
                        this.hazardY = this.topHeights[29] * 3 + 6 + this.scratch;
                    }

                    if (16 <= this.shieldItemX) {
                        this.shieldItemX -= 8;
                    } else {
                        this.shieldItemY = -1;
                        this.shieldItemX = -1;
                    }

                    --this.shieldSpawnTimer;
                    if (this.shieldSpawnTimer <= 0) {
                        this.shieldSpawnTimer = this.randomInRange(26, 52);
                        this.shieldItemX = 240;
                        if (Math.abs(this.obstacleX - this.shieldItemX) < 8) {
                            this.shieldItemX += 8;
                        }

                        if (Math.abs(this.hazardX - this.shieldItemX) < 8) {
                            this.shieldItemX += 8;
                        }

                        this.scratch = this.randomInRange(1, this.gapHeight * 3 - 7);
                        this.shieldItemY = this.topHeights[29] * 3 + 6 + this.scratch;
                    }

                    if (16 <= this.blueItemX) {
                        this.blueItemX -= 8;
                    } else {
                        this.blueItemY = -1;
                        this.blueItemX = -1;
                    }

                    --this.blueSpawnTimer;
                    if (this.blueSpawnTimer <= 0) {
                        this.blueSpawnTimer = this.randomInRange(26, 52);
                        this.blueItemX = 240;
                        if (Math.abs(this.obstacleX - this.blueItemX) < 8) {
                            this.blueItemX += 8;
                        }

                        if (Math.abs(this.hazardX - this.blueItemX) < 8) {
                            this.blueItemX += 8;
                        }

                        this.scratch = this.randomInRange(1, this.gapHeight * 3 - 7);
                        this.blueItemY = this.topHeights[29] * 3 + 6 + this.scratch;
                    }

                    if (16 <= this.itemX) {
                        this.itemX -= 8;
                    } else {
                        this.itemY = -1;
                        this.itemX = -1;
                    }

                    --this.itemSpawnTimer;
                    if (this.itemSpawnTimer <= 0) {
                        this.itemSpawnTimer = this.randomInRange(26, 52);
                        this.itemX = 240;
                        // The gold item is checked against the obstacle, the hazard and the shield
                        // in turn, so each overlap can push it another 8 px.
                        if (Math.abs(this.obstacleX - this.itemX) < 8) {
                            this.itemX += 8;
                        }

                        if (Math.abs(this.hazardX - this.itemX) < 8) {
                            this.itemX += 8;
                        }

                        if (Math.abs(this.shieldItemX - this.itemX) < 8) {
                            this.itemX += 8;
                        }

                        this.scratch = this.randomInRange(1, this.gapHeight * 3 - 7);
                        this.itemY = this.topHeights[29] * 3 + 6 + this.scratch;
                    }
                // Stages 12 and 13 reach the collision test here by falling through; stage 11
                // returned above.
                default:
                    this.checkCollisions();
            }
        }
    }

    /**
     * Draws one play frame straight to the screen: the buffered backdrop, the wall columns in the
     * stage's tiles, the trail, the stage 12 and 13 objects, the craft or its explosion, the
     * shield ring and the score bar. It also draws the frozen frame for the pause state 7, which
     * is why the tile choice accepts returnState as well as gameState.
     */
    public void drawGame(Graphics graphics) {
        // The buffer holds only the backdrop, so copying it first wipes the last frame's walls and
        // sprites.
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        for(this.loopIndex = 0; this.loopIndex < this.columnCount; ++this.loopIndex) {
            if (this.topHeights[this.loopIndex] != -1) {
                if (this.gameState != 11 && this.returnState != 11) {
                    if (this.gameState != 12 && this.returnState != 12) {
                        if (this.gameState == 13 || this.returnState == 13) {
                            // Stage 13 walls are plain brick with no edge or cap pieces.
                            for(this.rowIndex = 0; this.rowIndex < this.topHeights[this.loopIndex]; ++this.rowIndex) {
                                graphics.drawImage(wallTiles[2], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                            }

                            // Floors are drawn 60 rows (180 px) deep from their start row.
                            for(this.rowIndex = this.bottomStarts[this.loopIndex]; this.rowIndex < this.bottomStarts[this.loopIndex] + 60; ++this.rowIndex) {
                                graphics.drawImage(wallTiles[2], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                            }

                            // rowOffset / 3 is 10, so rows 10 down to 1 (y 30 to 3) fill the strip
                            // above the grid's first row with the same tile.
                            for(this.rowIndex = this.rowOffset / 3; this.rowIndex > 0; --this.rowIndex) {
                                graphics.drawImage(wallTiles[2], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3, Graphics.VCENTER | Graphics.HCENTER);
                            }
                        }
                    } else {
                        for(this.rowIndex = 0; this.rowIndex < this.topHeights[this.loopIndex]; ++this.rowIndex) {
                            graphics.drawImage(wallTiles[1], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                            // The last ceiling row also gets the edge piece, and the first floor
                            // row the cap piece, drawn over the tile.
                            if (this.rowIndex == this.topHeights[this.loopIndex] - 1) {
                                graphics.drawImage(wallEdgeImages[1], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                            }
                        }

                        for(this.rowIndex = this.bottomStarts[this.loopIndex]; this.rowIndex < this.bottomStarts[this.loopIndex] + 60; ++this.rowIndex) {
                            graphics.drawImage(wallTiles[1], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                            if (this.rowIndex == this.bottomStarts[this.loopIndex]) {
                                graphics.drawImage(wallCapImages[1], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                            }
                        }

                        for(this.rowIndex = this.rowOffset / 3; this.rowIndex > 0; --this.rowIndex) {
                            graphics.drawImage(wallTiles[1], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3, Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                } else {
                    for(this.rowIndex = 0; this.rowIndex < this.topHeights[this.loopIndex]; ++this.rowIndex) {
                        // Odd seaweed rows sit 1 px right of even ones, which gives the stage 11
                        // walls a ragged edge.
                        if (this.rowIndex % 2 == 1) {
                            graphics.drawImage(wallTiles[0], this.loopIndex * 8 + this.columnOffset + 1, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(wallTiles[0], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                        }

                        if (this.rowIndex == this.topHeights[this.loopIndex] - 1) {
                            graphics.drawImage(wallEdgeImages[0], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }

                    for(this.rowIndex = this.bottomStarts[this.loopIndex]; this.rowIndex < this.bottomStarts[this.loopIndex] + 60; ++this.rowIndex) {
                        if (this.rowIndex % 2 == 1) {
                            graphics.drawImage(wallTiles[0], this.loopIndex * 8 + this.columnOffset + 1, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(wallTiles[0], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                        }

                        if (this.rowIndex == this.bottomStarts[this.loopIndex]) {
                            graphics.drawImage(wallCapImages[0], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3 + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }

                    for(this.rowIndex = this.rowOffset / 3; this.rowIndex > 0; --this.rowIndex) {
                        if (this.rowIndex % 2 == 1) {
                            graphics.drawImage(wallTiles[0], this.loopIndex * 8 + this.columnOffset + 1, this.rowIndex * 3, Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(wallTiles[0], this.loopIndex * 8 + this.columnOffset, this.rowIndex * 3, Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                }
            }
        }

        // Each bubble gets a random drop image and rises a random 0 to 9 px every frame, so the
        // trail shimmers.
        for(this.loopIndex = 4; this.loopIndex >= 0; --this.loopIndex) {
            if (this.trailXs[this.loopIndex] != -1 && this.trailYs[this.loopIndex] != -1) {
                graphics.drawImage(dropImages[this.randomInRange(0, 3)], this.trailXs[this.loopIndex] + this.columnOffset, this.trailYs[this.loopIndex] + this.rowOffset - this.randomInRange(0, 10), Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        // Objects are drawn only when gameState is 12 or 13, so the pause overlay (state 7) shows
        // the walls and craft without them.
        if (this.gameState == 12 || this.gameState == 13) {
            if (this.obstacleX != -1 && this.obstacleY != -1 && this.gameState == 12) {
                graphics.drawImage(obstacleImage, this.obstacleX + this.columnOffset, this.obstacleY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.obstacleX != -1 && this.obstacleY != -1 && this.gameState == 13) {
                graphics.drawImage(obstacleAltImage, this.obstacleX + this.columnOffset, this.obstacleY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.hazardX != -1 && this.hazardY != -1) {
                graphics.drawImage(sagakImage, this.hazardX, this.hazardY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.shieldItemX != -1 && this.shieldItemY != -1) {
                // Frames alternate with the countdown's parity, which changes every tick.
                graphics.drawImage(shieldItemImages[this.shieldSpawnTimer % 2], this.shieldItemX + this.columnOffset, this.shieldItemY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.blueItemX != -1 && this.blueItemY != -1) {
                graphics.drawImage(blueItemImage, this.blueItemX + this.columnOffset, this.blueItemY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.itemX != -1 && this.itemY != -1) {
                graphics.drawImage(itemImages[this.itemSpawnTimer % 2], this.itemX + this.columnOffset, this.itemY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        // Explosion frames 0 to 2 show while animFrame is below 3; at 3 no craft is drawn until
        // the result screen takes over.
        if (this.crashed == 1) {
            if (this.animFrame < 3) {
                graphics.drawImage(explosionImages[this.animFrame], this.playerX + this.columnOffset, this.playerY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (this.boostActive == 1) {
            graphics.drawImage(playerImages[1], this.playerX + this.columnOffset, this.playerY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            graphics.drawImage(playerImages[0], this.playerX + this.columnOffset, this.playerY + this.rowOffset, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (this.shieldActive == 1) {
            graphics.setColor(255, 255, 192);
            // A 21-px circle around the craft: its bounding box starts 10 px up and left of the
            // centre.
            graphics.drawArc(this.playerX + this.columnOffset - 10, this.playerY + this.rowOffset - 10, 21, 21, 0, 360);
        }

        graphics.drawImage(scoreLabelImages[0], 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(scoreLabelImages[1], 240, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.setColor(255, 255, 192);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // The numbers sit just above the bottom bar images: bestScore left-aligned at x 28 and the
        // round's score right-aligned at x 212.
        graphics.drawString(this.bestScore + "", 28, this.screenHeight - 23, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(this.score + "", 212, this.screenHeight - 23, Graphics.BOTTOM | Graphics.RIGHT);
        // The start prompt blinks with blinkPhase, which run() flips every frame, while the stage
        // waits for its first tap.
        if (this.playMode == 10 && blinkPhase == 1) {
            // Four black copies offset by 1 px in each direction form an outline, and the coloured
            // copy goes on top; most text in this class is drawn this way.
            graphics.setColor(0, 0, 0);
            graphics.drawString("点击屏幕开始", 121, this.centerY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("点击屏幕开始", 119, this.centerY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("点击屏幕开始", 120, this.centerY + 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("点击屏幕开始", 120, this.centerY - 1, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(255, 128, 0);
            graphics.drawString("点击屏幕开始", 120, this.centerY, Graphics.TOP | Graphics.HCENTER);
        }

        // updateGame may have ended the stage during this paint. The level images are dropped only
        // now, after this frame has used them, and drawBackground puts the treasure picture into
        // the buffer for state 20; it has no case for 21.
        if (this.gameState == 20 || this.gameState == 21) {
            this.releaseLevelImages();
            this.drawBackground(graphics);
        }

    }

    /**
     * Runs the result screen in two steps. Step 0 drops a curtain of the played stage's wall tiles
     * into the buffer, four 3-px rows per frame, until scrollOffset passes screenHeight / 3; a
     * 320-px screen takes 36 frames to reach 108 rows, or 324 px. Step 1 copies the buffer, draws
     * the card and score, decides scoreEligible and shows the name letters, then the save or back
     * label. The choices are taken in pointerPressed and keyPressed for state 21.
     */
    public void drawResultScreen(Graphics graphics) {
        if (this.resultStage == 0) {
            if (this.scrollOffset <= this.screenHeight / 3) {
                this.scrollOffset += 3;

                for(int row = this.scrollOffset - 3; row <= this.scrollOffset; ++row) {
                    for(this.loopIndex = 0; this.loopIndex < this.columnCount; ++this.loopIndex) {
                        if (this.playMode == 11) {
                            this.bufferGraphics.drawImage(wallCapImages[1], this.loopIndex * 8 + this.columnOffset, row * 3, Graphics.VCENTER | Graphics.HCENTER);
                        } else if (this.playMode == 12) {
                            this.bufferGraphics.drawImage(wallTiles[1], this.loopIndex * 8 + this.columnOffset, row * 3, Graphics.VCENTER | Graphics.HCENTER);
                        } else if (this.playMode == 13) {
                            this.bufferGraphics.drawImage(wallTiles[2], this.loopIndex * 8 + this.columnOffset, row * 3, Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }

                    graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                this.resultStage = 1;
                // bestScore is raised here once, as step 1 begins; the table itself changes only
                // when the player saves.
                if (this.bestScore <= this.score) {
                    this.bestScore = this.score;
                }
            }
        } else {
            graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(cardImage, this.centerX, this.centerY - 32, Graphics.VCENTER | Graphics.HCENTER);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            graphics.setColor(0, 64, 128);
            this.textY = this.centerY - 39;
            // The right-aligned anchor moves 4 px per digit so the number stays centred on the
            // card: centerX + 17 for four digits, + 13 for three and + 9 for fewer.
            if (this.score > 999) {
                this.textX = this.centerX + 17;
                graphics.drawString("" + this.score, this.textX + 1, this.textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX - 1, this.textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX, this.textY + 1, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX, this.textY - 1, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(255, 255, 192);
                graphics.drawString("" + this.score, this.textX, this.textY, Graphics.TOP | Graphics.RIGHT);
            } else if (this.score > 99) {
                this.textX = this.centerX + 13;
                graphics.drawString("" + this.score, this.textX + 1, this.textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX - 1, this.textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX, this.textY + 1, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX, this.textY - 1, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(255, 255, 192);
                graphics.drawString("" + this.score, this.textX, this.textY, Graphics.TOP | Graphics.RIGHT);
            } else {
                this.textX = this.centerX + 9;
                graphics.drawString("" + this.score, this.textX + 1, this.textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX - 1, this.textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX, this.textY + 1, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("" + this.score, this.textX, this.textY - 1, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(255, 255, 192);
                graphics.drawString("" + this.score, this.textX, this.textY, Graphics.TOP | Graphics.RIGHT);
            }

            // animFrame toggles between 0 and 1 here, so the banner above the card blinks every
            // other frame.
            ++this.animFrame;
            if (2 <= this.animFrame) {
                this.animFrame = 0;
            }

            // Clearing stage 11 (2000 points) qualifies for name entry even when the score is
            // below the table's last entry. Other rounds qualify when the score at least equals
            // highScores[4], so with the all-zero table from resetGame every round qualifies.
            if (this.playMode == 11 && 2000 <= this.score) {
                this.scoreEligible = 1;
                if (this.animFrame == 1) {
                    graphics.drawImage(stageClearImage, this.centerX, this.centerY - 50, Graphics.VCENTER | Graphics.HCENTER);
                }

                graphics.drawImage(nameImage, this.centerX, this.centerY + 5, Graphics.VCENTER | Graphics.HCENTER);

                for(this.loopIndex = 0; this.loopIndex < 3; ++this.loopIndex) {
                    // Initials start 27 px left of centre, 22 px apart: x 93, 115 and 137 when
                    // centerX is 120.
                    this.drawShadowedChar(this.centerX - 27 + this.loopIndex * 22, this.centerY + 4, this.letters[this.nameLetters[this.loopIndex]], graphics);
                }
            } else if (this.highScores[4] <= this.score) {
                this.scoreEligible = 1;
                if (this.animFrame == 1) {
                    // The banner shows stage clear for a cleared stage 12 (6000) or any score of
                    // 9999, otherwise new record.
                    if (this.playMode == 12 && 6000 <= this.score) {
                        graphics.drawImage(stageClearImage, this.centerX, this.centerY - 50, Graphics.VCENTER | Graphics.HCENTER);
                    } else if (9999 <= this.score) {
                        graphics.drawImage(stageClearImage, this.centerX, this.centerY - 50, Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        graphics.drawImage(newRecordImage, this.centerX, this.centerY - 50, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }

                graphics.drawImage(nameImage, this.centerX, this.centerY + 5, Graphics.VCENTER | Graphics.HCENTER);

                for(this.loopIndex = 0; this.loopIndex < 3; ++this.loopIndex) {
                    this.drawShadowedChar(this.centerX - 27 + this.loopIndex * 22, this.centerY + 4, this.letters[this.nameLetters[this.loopIndex]], graphics);
                }
            }
        }

        // The save label appears when scoreEligible is 1 and the back label when the score is
        // under the last table entry; these match the conditions the state 21 input handlers
        // accept.
        if (this.resultStage == 1) {
            if (this.scoreEligible == 1) {
                graphics.setColor(0, 0, 0);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                graphics.drawString("保存", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("保存", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("保存", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("保存", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(255, 255, 0);
                graphics.drawString("保存", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
            }

            if (this.score < this.highScores[4]) {
                graphics.setColor(0, 0, 0);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                graphics.drawString("返回", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("返回", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("返回", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("返回", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(255, 255, 0);
                graphics.drawString("返回", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
            }
        }

    }

    public void drawTitleScreen(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        ++animFrame;
        if (1 < animFrame) {
            animFrame = 0;
        }

        graphics.setColor(255, 255, 192);
        int bubbleY = this.centerY - 15;
        int bubbleX = this.centerX + 10;
        graphics.drawArc(bubbleX - 49 + this.randomInRange(-5, 5), bubbleY + this.randomInRange(-5, 10), 10, 10, 0, 360);
        graphics.drawArc(bubbleX - 45 + this.randomInRange(-2, 2), bubbleY + 10 + this.randomInRange(-5, 10), 5, 5, 0, 360);
        graphics.drawArc(bubbleX - 35 + this.randomInRange(-10, 10), bubbleY + 20 + this.randomInRange(-11, 11), 2, 2, 0, 360);
        graphics.drawArc(bubbleX - 45 + this.randomInRange(-5, 5), bubbleY + 30 + this.randomInRange(-11, 11), 2, 2, 0, 360);
        graphics.drawArc(bubbleX - 35 + this.randomInRange(-15, 30), bubbleY + 40 + this.randomInRange(-35, 20), 2, 2, 0, 360);
        if (animFrame == 1) {
            graphics.drawImage(titleMarineImage, this.centerX, this.centerY + 9, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            graphics.drawImage(titleMarineImage, this.centerX, this.centerY + 10, Graphics.VCENTER | Graphics.HCENTER);
        }

        graphics.drawImage(titleImage, this.centerX, this.centerY - 50, Graphics.VCENTER | Graphics.HCENTER);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawString("(C) 海豚工作室 2004", 121, this.screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("(C) 海豚工作室 2004", 119, this.screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("(C) 海豚工作室 2004", 120, this.screenHeight - 40 + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("(C) 海豚工作室 2004", 120, this.screenHeight - 40 - 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 255, 192);
        graphics.drawString("(C) 海豚工作室 2004", 120, this.screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
        if (flashFrame > 0) {
            graphics.setColor(255, 255, 0);
            graphics.drawString("点击屏幕开始", 121, this.screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("点击屏幕开始", 119, this.screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("点击屏幕开始", 120, this.screenHeight - 80 + 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("点击屏幕开始", 120, this.screenHeight - 80 - 1, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(255, 50, 0);
            graphics.drawString("点击屏幕开始", 120, this.screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
        }

    }

    /**
     * Draws the six entries 25 px apart from centerY - 72 and highlights menuIndex in orange with
     * the cursor 50 px to its left. It also shows the up, down and select images that
     * pointerPressed maps to key codes -1, -2 and -5. On a 320-px screen the rows start at y 88,
     * 113, 138, 163, 188 and 213, the layout the hard-coded touch bands assume.
     */
    public void drawMainMenu(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        this.textX = this.centerX;
        this.textY = this.centerY - 72;

        for(this.loopIndex = 0; this.loopIndex < 6; ++this.loopIndex) {
            graphics.drawString(mainMenuLabels[this.loopIndex], this.textX + 1, this.textY + 25 * this.loopIndex, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(mainMenuLabels[this.loopIndex], this.textX - 1, this.textY + 25 * this.loopIndex, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(mainMenuLabels[this.loopIndex], this.textX, this.textY + 25 * this.loopIndex + 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(mainMenuLabels[this.loopIndex], this.textX, this.textY + 25 * this.loopIndex - 1, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setColor(255, 255, 192);

        for(this.loopIndex = 0; this.loopIndex < 6; ++this.loopIndex) {
            graphics.drawString(mainMenuLabels[this.loopIndex], this.textX, this.textY + 25 * this.loopIndex, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setColor(255, 155, 0);
        // mainMenuLabels has no heading, so row menuIndex is label menuIndex - 1.
        graphics.drawString(mainMenuLabels[this.menuIndex - 1], this.textX, this.textY + 25 * (this.menuIndex - 1), Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(cursorImage, this.textX - 50, this.textY + 6 + 25 * (this.menuIndex - 1), Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.upImage, 10, this.screenHeight - 32, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.downImage, 40, this.screenHeight - 32, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.yesImage, 70, this.screenHeight - 32, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Heading at index 0 and options 1 to 3 at centerY - 35 + 24 * i (149, 173 and 197 when
     * centerY is 160). The chosen option is drawn in yellow with the cursor beside it, and a back
     * label sits at the bottom right.
     */
    public void drawDifficultyMenu(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawString(this.difficultyLabels[0], this.centerX - 45 + 1, this.centerY - 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(this.difficultyLabels[0], this.centerX - 45 - 1, this.centerY - 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(this.difficultyLabels[0], this.centerX - 45, this.centerY - 45 + 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(this.difficultyLabels[0], this.centerX - 45, this.centerY - 45 - 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 192);
        graphics.drawString(this.difficultyLabels[0], this.centerX - 45, this.centerY - 45, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);

        for(this.loopIndex = 1; this.loopIndex < 4; ++this.loopIndex) {
            graphics.drawString(this.difficultyLabels[this.loopIndex], this.centerX - 15 + 1, this.centerY - 35 + 24 * this.loopIndex, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.difficultyLabels[this.loopIndex], this.centerX - 15 - 1, this.centerY - 35 + 24 * this.loopIndex, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.difficultyLabels[this.loopIndex], this.centerX - 15, this.centerY - 35 + 24 * this.loopIndex + 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.difficultyLabels[this.loopIndex], this.centerX - 15, this.centerY - 35 + 24 * this.loopIndex - 1, Graphics.TOP | Graphics.LEFT);
        }

        graphics.setColor(255, 255, 192);

        for(this.loopIndex = 1; this.loopIndex < 4; ++this.loopIndex) {
            graphics.drawString(this.difficultyLabels[this.loopIndex], this.centerX - 15, this.centerY - 35 + 24 * this.loopIndex, Graphics.TOP | Graphics.LEFT);
        }

        graphics.setColor(255, 255, 0);
        graphics.drawString(this.difficultyLabels[this.menuIndex], this.centerX - 15, this.centerY - 35 + 24 * this.menuIndex, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(cursorImage, this.centerX - 25, this.centerY - 25 + 24 * this.menuIndex, Graphics.VCENTER | Graphics.HCENTER);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.drawString("返回", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(0, 255, 255);
        graphics.drawString("返回", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Help page: a heading, five lines of instructions, then a column of item icons with their
     * labels. The icons are centred at lineY 175 to 295 in 30-px steps, and the labels start at
     * 167 because labels are top-anchored while icons are vertically centred.
     */
    public void drawHelpScreen(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawString(mainMenuLabels[1], this.centerX + 1, 15, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[1], this.centerX - 1, 15, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[1], this.centerX, 16, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[1], this.centerX, 14, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 255, 192);
        graphics.drawString(mainMenuLabels[1], this.centerX, 15, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0, 64, 128);
        int lineY = 45;
        this.textX = this.centerX - 48;
        graphics.drawString("向前走避免碰上墙和障碍物", 120, lineY, Graphics.TOP | Graphics.HCENTER);
        lineY += 20;
        graphics.drawString("点击屏幕上方上升", 120, lineY, Graphics.TOP | Graphics.HCENTER);
        lineY += 25;
        graphics.drawString("当你得到一个加速块时，可以:", 120, lineY, Graphics.TOP | Graphics.HCENTER);
        lineY += 20;
        graphics.drawString("按上方向键高速上升", 120, lineY, Graphics.TOP | Graphics.HCENTER);
        lineY += 20;
        graphics.drawString("按下方向键高速下降", 120, lineY, Graphics.TOP | Graphics.HCENTER);
        lineY += 45;
        graphics.drawImage(shieldItemImages[0], this.centerX - 42, lineY, Graphics.VCENTER | Graphics.HCENTER);
        lineY += 30;
        graphics.drawImage(blueItemImage, this.centerX - 42, lineY, Graphics.VCENTER | Graphics.HCENTER);
        lineY += 30;
        graphics.drawImage(itemImages[0], this.centerX - 46, lineY, Graphics.VCENTER | Graphics.HCENTER);
        graphics.drawImage(itemImages[2], this.centerX - 40, lineY, Graphics.VCENTER | Graphics.HCENTER);
        lineY += 30;
        // obstacleImage belongs to the level set and is null after releaseLevelImages, so it is
        // reloaded here on demand.
        if (obstacleImage == null) {
            try {
                obstacleImage = Image.createImage("/obstacle.png");
            } catch (Exception ex) {
            }
        }

        graphics.drawImage(obstacleImage, this.centerX - 42, lineY, Graphics.VCENTER | Graphics.HCENTER);
        lineY += 30;
        graphics.drawImage(sagakImage, this.centerX - 42, lineY, Graphics.VCENTER | Graphics.HCENTER);
        // Stepping back 128 px to 167 makes each label start 8 px above its icon's centre.
        lineY -= 128;
        graphics.drawString("：防护罩", this.centerX - 20, lineY, Graphics.TOP | Graphics.LEFT);
        lineY += 30;
        graphics.drawString("：加速", this.centerX - 20, lineY, Graphics.TOP | Graphics.LEFT);
        lineY += 30;
        graphics.drawString("：加血", this.centerX - 20, lineY, Graphics.TOP | Graphics.LEFT);
        lineY += 30;
        graphics.drawString("：障碍物", this.centerX - 20, lineY, Graphics.TOP | Graphics.LEFT);
        lineY += 30;
        graphics.drawString("：炸弹", this.centerX - 20, lineY, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.drawString("返回", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(255, 255, 0);
        graphics.drawString("返回", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Heading from mainMenuLabels[4], four lines of contact text under it and a back label; any
     * key or a tap on the label returns to the main menu.
     */
    public void drawContactScreen(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawString(mainMenuLabels[4], 121, this.centerY - 65, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[4], 119, this.centerY - 65, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[4], 120, this.centerY - 65 + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[4], 120, this.centerY - 65 - 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 255, 192);
        graphics.drawString(mainMenuLabels[4], 120, this.centerY - 65, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0, 64, 128);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        this.textY = this.centerY - 30;
        graphics.drawString("客服信息:", 120, this.textY, Graphics.TOP | Graphics.HCENTER);
        this.textY += 25;
        graphics.drawString("010-55501234", 120, this.textY, Graphics.TOP | Graphics.HCENTER);
        this.textY += 20;
        graphics.drawString("13500000000", 120, this.textY, Graphics.TOP | Graphics.HCENTER);
        this.textY += 17;
        graphics.drawString("support@gamestudio.example", 120, this.textY, Graphics.TOP | Graphics.HCENTER);
        this.textY += 17;
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.drawString("返回", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(255, 255, 0);
        graphics.drawString("返回", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Lists the five table rows from y 85, 25 px apart: rank and score on the left, then the three
     * initials drawn 13 px apart with drawShadowedChar.
     */
    public void drawScoreScreen(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawString(mainMenuLabels[3], 121, 35, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[3], 119, 35, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[3], 120, 35 + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[3], 120, 35 - 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 255, 192);
        graphics.drawString(mainMenuLabels[3], 120, 35, Graphics.TOP | Graphics.HCENTER);
        int rowY = 85;

        for(this.loopIndex = 0; this.loopIndex < 5; ++this.loopIndex) {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            graphics.setColor(0, 64, 128);
            graphics.drawString("" + (this.loopIndex + 1) + "  " + this.highScores[this.loopIndex], this.centerX - 70, rowY, Graphics.TOP | Graphics.LEFT);
            this.drawShadowedChar(this.centerX + 33, rowY, this.letters[this.nameCodes[this.loopIndex][0]], graphics);
            this.drawShadowedChar(this.centerX + 46, rowY, this.letters[this.nameCodes[this.loopIndex][1]], graphics);
            this.drawShadowedChar(this.centerX + 59, rowY, this.letters[this.nameCodes[this.loopIndex][2]], graphics);
            rowY += 25;
        }

        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.drawString("返回", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(255, 255, 0);
        graphics.drawString("返回", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Shows the sound setting as on or off, with the select and back labels in the bottom corners;
     * keyPressed for state 6 toggles the setting and saves on leaving.
     */
    public void drawOptionsScreen(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawString(mainMenuLabels[2], 121, this.centerY - 55, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[2], 119, this.centerY - 55, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[2], 120, this.centerY - 55 + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(mainMenuLabels[2], 120, this.centerY - 55 - 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(255, 255, 192);
        graphics.drawString(mainMenuLabels[2], 120, this.centerY - 55, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        graphics.setColor(0, 64, 128);
        this.textX = this.centerX - 52;
        this.textY = this.centerY + 5;
        graphics.drawString("音效", this.textX + 1, this.textY, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("音效", this.textX - 1, this.textY, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("音效", this.textX, this.textY + 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("音效", this.textX, this.textY - 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 192);
        graphics.drawString("音效", this.textX, this.textY, Graphics.TOP | Graphics.LEFT);
        if (this.soundOn == 1) {
            graphics.setColor(255, 255, 192);
            graphics.drawString("开", this.centerX + 35, this.textY, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 50, 0);
            graphics.drawString("开", this.centerX + 34, this.textY, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(255, 255, 192);
            graphics.drawString("关", this.centerX + 35, this.textY, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(3, 9, 252);
            graphics.drawString("关", this.centerX + 34, this.textY, Graphics.TOP | Graphics.LEFT);
        }

        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.drawString("选择", 3, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("选择", 5, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("选择", 4, this.screenHeight - 21, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("选择", 4, this.screenHeight - 19, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("返回", 237, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 235, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 21, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("返回", 236, this.screenHeight - 19, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(255, 255, 0);
        graphics.drawString("选择", 4, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("返回", 236, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Overlay drawn on top of the frozen play frame. With pauseMenuOpen it draws the five options
     * at centerY - 68 + 20 * i (112 to 192 when centerY is 160), with the sound setting beside
     * option 3. Otherwise it draws a small box with a return hint and the blinking heading.
     */
    public void drawPauseMenu(Graphics graphics) {
        if (pauseMenuOpen) {
            graphics.setColor(255, 155, 0);
            graphics.fillRect(65, this.screenHeight / 2 - 57, 110, 130);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(66, this.screenHeight / 2 - 56, 108, 128);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            graphics.setColor(0, 0, 0);

            for(this.loopIndex = 1; this.loopIndex < 6; ++this.loopIndex) {
                graphics.drawString(pauseMenuLabels[this.loopIndex], this.centerX - 35 + 1, this.centerY - 68 + 20 * this.loopIndex, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(pauseMenuLabels[this.loopIndex], this.centerX - 35 - 1, this.centerY - 68 + 20 * this.loopIndex, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(pauseMenuLabels[this.loopIndex], this.centerX - 35, this.centerY - 68 + 20 * this.loopIndex + 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(pauseMenuLabels[this.loopIndex], this.centerX - 35, this.centerY - 68 + 20 * this.loopIndex - 1, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setColor(255, 255, 192);

            for(this.loopIndex = 1; this.loopIndex < 6; ++this.loopIndex) {
                graphics.drawString(pauseMenuLabels[this.loopIndex], this.centerX - 35, this.centerY - 68 + 20 * this.loopIndex, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setColor(255, 255, 0);
            graphics.drawString(pauseMenuLabels[this.menuIndex], this.centerX - 35, this.centerY - 68 + 20 * this.menuIndex, Graphics.TOP | Graphics.LEFT);
            // The row y centerY - 68 + 60 belongs to option 3, the sound toggle.
            if (this.soundOn == 0) {
                graphics.setColor(255, 255, 192);
                graphics.drawString("关", this.centerX + 30, this.centerY - 68 + 60, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setColor(255, 0, 0);
                graphics.drawString("开", this.centerX + 30, this.centerY - 68 + 60, Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawImage(cursorImage, this.centerX - 45, this.centerY - 58 + 20 * this.menuIndex, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            graphics.setColor(255, 155, 0);
            graphics.fillRect(60, this.screenHeight / 2 - 30, 120, 60);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(61, this.screenHeight / 2 - 29, 118, 58);
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            graphics.drawString("点击屏幕返回", 120, this.screenHeight / 2 + 10, Graphics.TOP | Graphics.HCENTER);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            // The heading blinks with blinkPhase; its orange copy sits 1 px right of the yellow
            // one.
            if (blinkPhase > 0) {
                graphics.setColor(0, 0, 0);
                graphics.drawString(pauseMenuLabels[0], this.centerX + 2, this.centerY - 20, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(pauseMenuLabels[0], this.centerX - 1, this.centerY - 20, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(pauseMenuLabels[0], this.centerX, this.centerY - 20 + 1, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(pauseMenuLabels[0], this.centerX, this.centerY - 20 - 1, Graphics.TOP | Graphics.HCENTER);
                graphics.setColor(255, 50, 0);
                graphics.drawString(pauseMenuLabels[0], this.centerX + 1, this.centerY - 20, Graphics.TOP | Graphics.HCENTER);
                graphics.setColor(255, 255, 0);
                graphics.drawString(pauseMenuLabels[0], this.centerX, this.centerY - 20, Graphics.TOP | Graphics.HCENTER);
            }
        }

    }

    /**
     * Scrolls the story up 2 px per frame inside a 110 by 108 clip around the centre and starts
     * over after 350 px. Twelve of the fourteen lines are drawn; at offset 350 the last of them is
     * at centerY - 80, above the clip, so the text has fully left before it restarts.
     */
    public void drawStory(Graphics graphics) {
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (this.storyOffset < 350) {
            this.storyOffset += 2;
        } else {
            this.storyOffset = 0;
        }

        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.setClip(this.centerX - 55, this.centerY - 50, 110, 108);
        graphics.setColor(128, 64, 0);

        for(this.loopIndex = 0; this.loopIndex < 12; ++this.loopIndex) {
            graphics.drawString(storyLines[this.loopIndex], this.centerX - 45, this.centerY + 50 - this.storyOffset + this.loopIndex * 20, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Shows the buffered treasure picture with two flashes cycling at the centre and two more at
     * random spots each frame. After 31 frames it frees the flash images and opens the result
     * screen (21); a key after frame 15 skips ahead the same way.
     */
    public void drawTreasureFlash(Graphics graphics) {
        ++stateTimer;
        graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(flashImages[flashFrame], this.centerX - 10, this.centerY - 5, Graphics.VCENTER | Graphics.HCENTER);
        graphics.drawImage(xFlashImages[flashFrame], this.centerX + 15, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
        graphics.drawImage(flashImages[this.randomInRange(0, 3)], this.randomInRange(0, 240), this.randomInRange(0, this.screenHeight), Graphics.VCENTER | Graphics.HCENTER);
        graphics.drawImage(xFlashImages[this.randomInRange(0, 3)], this.randomInRange(0, 240), this.randomInRange(0, this.screenHeight), Graphics.VCENTER | Graphics.HCENTER);
        if (stateTimer > 30) {
            this.releaseTreasureImages();
            this.gameState = 21;
            stateTimer = 0;
        }

    }

    /**
     * Start-up pause that draws nothing. After 15 frames, at least 1.5 s at the 100 ms pacing in
     * run(), state 110 brings up the title and, with sound on, the intro tune.
     */
    public void drawWait(Graphics graphics) {
        ++stateTimer;
        if (stateTimer >= 15) {
            this.gameState = 110;
            stateTimer = 0;
        }

    }

    /**
     * Sets things up in a fixed order. Full-screen mode comes first, so getHeight() gives the
     * height used for gridRows and the buffer. Then come the core images, default settings,
     * resetGame (state 22 and the default table), resetRound, the saved table and settings, and
     * last the frame loop. loadHighScores must follow resetGame, or the defaults would overwrite
     * the saved values.
     */
    public MarineGameCanvas(BubbleMarine midlet, Display display) {
        this.midlet = midlet;
        MarineGameCanvas.display = display;
        this.setFullScreenMode(true);
        this.screenHeight = this.getHeight();
        // shorter screens get a narrower tunnel
        if (this.screenHeight < 128) {
            // For example, a 100-px screen gives 5 * 100 / 18 = 27 in integer arithmetic, plus 1,
            // so 28 rows.
            this.gridRows = 5 * this.screenHeight / 18 + 1;
        } else {
            this.gridRows = 33;
        }

        this.bufferImage = Image.createImage(240, this.screenHeight);
        this.bufferGraphics = this.bufferImage.getGraphics();
        this.loadCoreImages();
        this.repaintRequested = false;
        ambientTimer = 0;
        flashFrame = 0;
        blinkPhase = 0;
        // Vibration and hints start on and sound stays at its field default of 0, until
        // loadHighScores below reads saved values.
        this.vibrationOn = 1;
        this.hintOn = 1;
        this.resetGame();
        this.resetRound();
        this.loadHighScores();
        this.onCreated();
        this.onStartup();
        this.startThread();
    }

    /**
     * Starts the single thread that makes the first run() call; a second call finds gameThread set
     * and creates no other thread.
     */
    public void startThread() {
        this.running = true;
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }

    }

    /**
     * One step of the frame loop. When the last paint has finished (repaintRequested), it advances
     * blinkPhase and flashFrame, requests a full repaint and sleeps 100 ms. Either way it queues
     * itself again with callSerially, which runs it after pending repaints have been serviced, so
     * frames are at least 100 ms apart.
     */
    public void run() {
        if (this.repaintRequested) {
            ++blinkPhase;
            if (blinkPhase > 1) {
                blinkPhase = 0;
            }

            ++flashFrame;
            if (flashFrame > 2) {
                flashFrame = 0;
            }

            // Cleared before the repaint so the next run() waits for this paint to set it again.
            this.repaintRequested = false;
            this.repaint(0, 0, 240, this.screenHeight);

            try {
                Thread.sleep(100L);
            } catch (Exception ex) {
            }
        }

        display.callSerially(this);
    }

    /**
     * Each paint is one game tick. The first switch turns a transition state into its target and
     * repaints the buffer for it. The second draws the screen and, for the stages, runs updateGame
     * and the thrust step before drawing. Setting repaintRequested at the end lets run() request
     * the next frame.
     */
    public void paint(Graphics graphics) {
        // pending transitions resolve to their target screen first
        switch(this.gameState) {
            // The title images are freed here: state 0 is reached only through 110, which only the
            // start-up wait sets, so the title is not shown again.
            case 100:
                titleImage = null;
                titleMarineImage = null;
                this.resetTitleScreen();
                this.gameState = 1;
                this.drawBackground(graphics);
                break;
            case 110:
                this.gameState = 0;
                this.drawBackground(graphics);
                if (this.soundOn == 1) {
                    this.playMusic(1001);
                }
                break;
            // Pause keeps the current buffer and redraws no background, so drawGame shows the
            // frozen play frame under the overlay.
            case 120:
                this.gameState = 7;
                break;
            // Resume returns to the stage saved in returnState.
            case 130:
                this.gameState = this.returnState;
                this.drawBackground(graphics);
                break;
            case 140:
                this.gameState = 3;
                this.drawBackground(graphics);
                break;
            case 150:
                this.gameState = 8;
                this.drawBackground(graphics);
                break;
            default:
                break;
        }

        switch(this.gameState) {
            case 0:
                this.drawTitleScreen(graphics);
                break;
            case 1:
                this.drawMainMenu(graphics);
                break;
            case 2:
                this.drawDifficultyMenu(graphics);
                break;
            case 3:
                this.drawHelpScreen(graphics);
                break;
            case 4:
                this.drawContactScreen(graphics);
                break;
            case 5:
                this.drawScoreScreen(graphics);
                break;
            case 6:
                this.drawOptionsScreen(graphics);
                break;
            case 7:
            case 11:
            case 12:
            case 13:
                // While playMode is 10 the stage waits for its first tap: the backdrop is
                // repainted each frame and nothing moves. In the pause state 7 nothing updates
                // either, and drawGame still draws the frozen frame.
                if (this.playMode == 10) {
                    this.drawBackground(graphics);
                } else if (this.gameState != 7) {
                    this.updateGame();
                    // The thrust step runs after the tick: it cancels the fall and lifts by
                    // liftSpeed. Trace from rest after one tap (liftSpeed 1): the tick decays it
                    // to 0, so this block sets 2 and keeps thrust on. On the next tick it decays
                    // to 1, and this block lifts 1 px, ends thrust and leaves 3, which then decays
                    // by one per tick.
                    if (this.thrustActive) {
                        this.fallSpeed = 0;
                        this.playerY -= this.liftSpeed;
                        if (this.liftSpeed == 0) {
                            this.liftSpeed = 2;
                        } else {
                            this.thrustActive = false;
                            this.liftSpeed += 2;
                        }

                        if (10 < this.liftSpeed) {
                            this.liftSpeed = 10;
                        }

                        // ambientTimer counts thrust frames, and the ambient sound plays when the
                        // count passes 4, then the count restarts; taps and releases reset it to
                        // 0.
                        if (this.soundOn == 1 && ++ambientTimer > 4) {
                            ambientTimer = 0;
                            this.playAmbient();
                        }
                    }
                }

                this.drawGame(graphics);
                if (this.gameState == 7) {
                    this.drawPauseMenu(graphics);
                }
                break;
            case 8:
                this.drawStory(graphics);
                graphics.clipRect(0, 0, 240, this.screenHeight);
                break;
            // Level and treasure images have just been dropped, so a collection is requested
            // before the flash and result screens.
            case 20:
                System.gc();
                this.drawTreasureFlash(graphics);
                break;
            case 21:
                System.gc();
                this.drawResultScreen(graphics);
                break;
            case 22:
                this.drawWait(graphics);
        }

        this.repaintRequested = true;
    }

    /**
     * Touch input, keyed on gameState. It records the point, then per screen it selects a row by
     * its pixel band, forwards the code a key would send to keyPressed, or acts directly. Main
     * menu, difficulty and pause rows open on release in pointerReleased. The bands are fixed
     * pixel values that match the layout drawn when screenHeight is 320.
     */
    public void pointerPressed(int pointerX, int pointerY) {
        this.lastPointerX = pointerX;
        this.lastPointerY = pointerY;
        switch(this.gameState) {
            case 0:
                // Any tap inside the screen acts as a key on the title and story screens.
                if (pointerX > 0 && pointerX < 240 && pointerY > 0 && pointerY < this.screenHeight) {
                    this.keyPressed(0);
                }
                break;
            case 1:
                // A press only moves the cursor to the touched row; pointerReleased opens it.
                if (pointerX > 80 && pointerX < 170 && pointerY > 85 && pointerY < 105) {
                    this.menuIndex = 1;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 110 && pointerY < 135) {
                    this.menuIndex = 2;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 140 && pointerY < 160) {
                    this.menuIndex = 3;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 160 && pointerY < 180) {
                    this.menuIndex = 4;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 185 && pointerY < 210) {
                    this.menuIndex = 5;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 215 && pointerY < 235) {
                    this.menuIndex = 6;
                }

                // The up, down and select images at the bottom left (drawn at x 10, 40 and 70)
                // forward -1, -2 and -5, the codes the main menu uses for previous, next and
                // select.
                if (pointerX > 10 && pointerX < 31 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight - 10) {
                    this.keyPressed(-1);
                }

                if (pointerX > 40 && pointerX < 61 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight - 10) {
                    this.keyPressed(-2);
                }

                if (pointerX > 70 && pointerX < 102 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight - 10) {
                    this.keyPressed(-5);
                }
                break;
            case 2:
                if (pointerX > 97 && pointerX < 173 && pointerY > 152 && pointerY < 170) {
                    this.menuIndex = 1;
                } else if (pointerX > 97 && pointerX < 173 && pointerY > 175 && pointerY < 195) {
                    this.menuIndex = 2;
                } else if (pointerX > 97 && pointerX < 173 && pointerY > 200 && pointerY < 220) {
                    this.menuIndex = 3;
                }
                break;
            // Back from help returns to the pause menu when a game is running, otherwise to the
            // main menu with the Help row selected.
            case 3:
                if (pointerX > 200 && pointerX < 240 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    if (gameInProgress) {
                        this.gameState = 7;
                    } else {
                        this.gameState = 1;
                        this.menuIndex = 2;
                    }
                }
                break;
            // Any key leaves states 4 and 5, so forwarding -21 returns to the main menu.
            case 4:
                if (pointerX > 160 && pointerX < 240 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    this.keyPressed(-21);
                }
                break;
            case 5:
                if (pointerX > 160 && pointerX < 240 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    this.keyPressed(-21);
                }
                break;
            case 6:
                // Bottom corners of the options screen: the left one forwards -20 (toggle sound)
                // and the right one -21 (save and go back).
                if (pointerX > 0 && pointerX < 80 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    this.keyPressed(-20);
                }

                if (pointerX > 160 && pointerX < 240 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    this.keyPressed(-21);
                }
                break;
            case 7:
                // In the pause menu a press only moves the cursor; the option runs on release.
                if (pauseMenuOpen) {
                    if (pointerX > 60 && pointerX < 173 && pointerY > 110 && pointerY < 128) {
                        this.menuIndex = 1;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 130 && pointerY < 150) {
                        this.menuIndex = 2;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 150 && pointerY < 170) {
                        this.menuIndex = 3;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 175 && pointerY < 195) {
                        this.menuIndex = 4;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 195 && pointerY < 215) {
                        this.menuIndex = 5;
                    }
                }
                break;
            case 8:
                if (pointerX > 0 && pointerX < 240 && pointerY > 0 && pointerY < this.screenHeight) {
                    this.keyPressed(0);
                }
                break;
            case 11:
            case 12:
            case 13:
                // The bottom 40 px are left out so the pause corners there, handled on release, do
                // not also give thrust.
                if (pointerX > 0 && pointerX < 240 && pointerY > 0 && pointerY < this.screenHeight - 40) {
                    // The first tap of a waiting stage only starts it, by setting playMode to the
                    // stage number; it gives no thrust.
                    if (this.playMode == 10) {
                        switch(this.gameState) {
                            case 11:
                                this.playMode = 11;
                                return;
                            case 12:
                                this.playMode = 12;
                                return;
                            case 13:
                                this.playMode = 13;
                                return;
                            default:
                                return;
                        }
                    }

                    // Same thrust as key 5: the fall stops, the craft rises by the current
                    // liftSpeed, and liftSpeed grows by one up to 10, so rapid taps climb faster;
                    // a tap with liftSpeed 3 lifts 3 px and leaves 4.
                    if (this.crashed == 0) {
                        this.thrustActive = true;
                        this.fallSpeed = 0;
                        this.playerY -= this.liftSpeed;
                        if (this.liftSpeed == 0) {
                            this.liftSpeed = 1;
                        } else {
                            ++this.liftSpeed;
                        }

                        if (10 < this.liftSpeed) {
                            this.liftSpeed = 10;
                        }

                        if (this.soundOn == 1) {
                            this.playTapSound();
                        }

                        ambientTimer = 0;
                    }
                }
                break;
            case 21:
                // Touch name entry uses three columns over the initials. A tap above y 170 steps
                // that letter back and one below steps it forward, wrapping between 0 (A) and 25
                // (Z), so '.' is not reachable by touch.
                if (pointerX > 83 && pointerX < 99 && pointerY > 0 && pointerY < 170) {
                    if (this.nameLetters[0] > 0) {
                        this.nameLetters[0]--;
                    } else {
                        this.nameLetters[0] = 25;
                    }
                }

                if (pointerX > 83 && pointerX < 99 && pointerY > 170 && pointerY < this.screenHeight) {
                    if (this.nameLetters[0] < 25) {
                        this.nameLetters[0]++;
                    } else {
                        this.nameLetters[0] = 0;
                    }
                }

                if (pointerX > 107 && pointerX < 123 && pointerY > 0 && pointerY < 170) {
                    if (this.nameLetters[1] > 0) {
                        this.nameLetters[1]--;
                    } else {
                        this.nameLetters[1] = 25;
                    }
                }

                if (pointerX > 107 && pointerX < 123 && pointerY > 170 && pointerY < this.screenHeight) {
                    if (this.nameLetters[1] < 25) {
                        this.nameLetters[1]++;
                    } else {
                        this.nameLetters[1] = 0;
                    }
                }

                if (pointerX > 132 && pointerX < 150 && pointerY > 0 && pointerY < 170) {
                    if (this.nameLetters[2] > 0) {
                        this.nameLetters[2]--;
                    } else {
                        this.nameLetters[2] = 25;
                    }
                }

                if (pointerX > 132 && pointerX < 150 && pointerY > 170 && pointerY < this.screenHeight) {
                    if (this.nameLetters[2] < 25) {
                        this.nameLetters[2]++;
                    } else {
                        this.nameLetters[2] = 0;
                    }
                }

                // Bottom-right corner: save when eligible, otherwise leave when the score is under
                // the last table entry, like the keys for state 21 in keyPressed.
                if (pointerX > 160 && pointerX < 240 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    if (this.scoreEligible == 1) {
                        // Insertion into the descending table: the first entry below the score is
                        // found, the entries from there down shift one place, and the last one
                        // drops out. For example, [500, 400, 300, 200, 100] with 350 becomes [500,
                        // 400, 350, 300, 200]. A score equal to an entry goes below it, and a
                        // score beating no entry leaves the table unchanged while the save still
                        // runs.
                        for(this.loopIndex = 0; this.loopIndex < 5; ++this.loopIndex) {
                            if (this.highScores[this.loopIndex] < this.score) {
                                for(this.scratch = 4; this.scratch > this.loopIndex; --this.scratch) {
                                    this.highScores[this.scratch] = this.highScores[this.scratch - 1];
                                    this.nameCodes[this.scratch][0] = this.nameCodes[this.scratch - 1][0];
                                    this.nameCodes[this.scratch][1] = this.nameCodes[this.scratch - 1][1];
                                    this.nameCodes[this.scratch][2] = this.nameCodes[this.scratch - 1][2];
                                }

                                this.highScores[this.loopIndex] = this.score;
                                this.nameCodes[this.loopIndex][0] = this.nameLetters[0];
                                this.nameCodes[this.loopIndex][1] = this.nameLetters[1];
                                this.nameCodes[this.loopIndex][2] = this.nameLetters[2];
                                break;
                            }
                        }

                        // Save, then clear the round, then reload so bestScore follows the new top
                        // entry; state 100 leads to the main menu.
                        this.saveHighScores();
                        this.resetRound();
                        this.loadHighScores();
                        this.gameState = 100;
                        this.menuIndex = 1;
                    } else if (this.score < this.highScores[4]) {
                        this.resetRound();
                        this.gameState = 100;
                        this.menuIndex = 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Release runs what the press selected: main menu rows open their screens, difficulty rows
     * start a stage, and pause options run. During play, the bottom-left or bottom-right 100 by 40
     * px corner opens the small pause box or the full pause menu.
     */
    public void pointerReleased(int pointerX, int pointerY) {
        switch(this.gameState) {
            case 1:
                if (pointerX > 80 && pointerX < 170 && pointerY > 85 && pointerY < 105) {
                    // These bands match those in pointerPressed, so the press highlights and the
                    // release opens the same row.
                    this.gameState = 150;
                    if (this.soundOn == 1) {
                        this.playMusic(1003);
                    }
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 110 && pointerY < 135) {
                    this.gameState = 3;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 140 && pointerY < 160) {
                    this.gameState = 6;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 160 && pointerY < 180) {
                    this.gameState = 5;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 185 && pointerY < 210) {
                    this.gameState = 4;
                }

                if (pointerX > 80 && pointerX < 170 && pointerY > 215 && pointerY < 235) {
                    this.midlet.destroyApp(true);
                }
                break;
            case 2:
                if (pointerX > 97 && pointerX < 173 && pointerY > 152 && pointerY < 170) {
                    // A stage starts with gameState set first, because startLevel reads it, and
                    // with playMode 10, so it waits for a first tap; the level images load last.
                    this.gameState = 11;
                    this.playMode = 10;
                    this.startLevel();
                    this.loadLevelImages();
                }

                if (pointerX > 97 && pointerX < 173 && pointerY > 175 && pointerY < 195) {
                    this.gameState = 12;
                    this.playMode = 10;
                    this.startLevel();
                    this.loadLevelImages();
                }

                if (pointerX > 97 && pointerX < 173 && pointerY > 200 && pointerY < 220) {
                    this.gameState = 13;
                    this.playMode = 10;
                    this.startLevel();
                    this.loadLevelImages();
                }

                if (pointerX > 160 && pointerX < 240 && pointerY > this.screenHeight - 32 && pointerY < this.screenHeight) {
                    this.gameState = 100;
                }
                break;
            case 7:
                // Without the menu, any release resumes through state 130.
                if (!pauseMenuOpen) {
                    this.gameState = 130;
                } else {
                    if (pointerX > 60 && pointerX < 173 && pointerY > 110 && pointerY < 128) {
                        this.gameState = 130;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 130 && pointerY < 150) {
                        this.gameState = 140;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 150 && pointerY < 170) {
                        if (this.soundOn == 0) {
                            this.soundOn = 1;
                        } else {
                            this.soundOn = 0;
                        }
                    }

                    // Main menu from pause: the round is cleared and the level images are dropped
                    // before returning through state 100.
                    if (pointerX > 60 && pointerX < 173 && pointerY > 175 && pointerY < 195) {
                        this.resetRound();
                        this.gameState = 100;
                        this.releaseLevelImages();
                        System.gc();
                        gameInProgress = false;
                        this.menuIndex = 1;
                    }

                    if (pointerX > 60 && pointerX < 173 && pointerY > 195 && pointerY < 215) {
                        this.midlet.destroyApp(true);
                    }
                }
                break;
            case 11:
            case 12:
            case 13:
                // Each release restarts the thrust sound counter.
                ambientTimer = 0;
                if (pointerX > 0 && pointerX < 100 && pointerY > this.screenHeight - 40 && pointerY < this.screenHeight) {
                    this.returnState = this.gameState;
                    this.gameState = 120;
                    pauseMenuOpen = false;
                }

                if (pointerX > 140 && pointerX < 240 && pointerY > this.screenHeight - 40 && pointerY < this.screenHeight) {
                    this.returnState = this.gameState;
                    this.gameState = 120;
                    pauseMenuOpen = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Key input, keyed on gameState. Codes 48 to 57 are Canvas.KEY_NUM0 to KEY_NUM9, and 35 and 42
     * are KEY_POUND and KEY_STAR; the negative codes are the ones the pointer handlers also
     * forward. Digits act as shortcuts in menus and as letter keys on the result screen.
     */
    public void keyPressed(int keyCode) {
        this.lastKeyCode = keyCode;
        switch(this.gameState) {
            // Any key on the title goes to the main menu through state 100.
            case 0:
                this.gameState = 100;
                break;
            case 1:
                switch(keyCode) {
                    case -20:
                    case -5:
                        if (this.soundOn == 1) {
                            this.playSound(selectSound);
                        }

                        // Select opens the row under the cursor; rows 1 to 6 are start (through
                        // the story), help, options, scores, about and exit.
                        switch(this.menuIndex) {
                            case 1:
                                this.gameState = 150;
                                if (this.soundOn == 1) {
                                    this.playMusic(1003);
                                }
                                break;
                            case 2:
                                this.gameState = 3;
                                break;
                            case 3:
                                this.gameState = 6;
                                break;
                            case 4:
                                this.gameState = 5;
                                break;
                            case 5:
                                this.gameState = 4;
                                break;
                            case 6:
                                this.midlet.destroyApp(true);
                        }
                        break;
                    case -4:
                    case -2:
                        if (this.soundOn == 1) {
                            this.playSound(menuMoveSound);
                        }

                        // The cursor wraps: past 6 it goes back to 1, and below 1 it goes to 6.
                        ++this.menuIndex;
                        if (this.menuIndex > 6) {
                            this.menuIndex = 1;
                        }
                        break;
                    case -3:
                    case -1:
                        if (this.soundOn == 1) {
                            this.playSound(menuMoveSound);
                        }

                        --this.menuIndex;
                        if (this.menuIndex < 1) {
                            this.menuIndex = 6;
                        }
                        break;
                    // Digit keys 1 to 6 open the matching row directly, without moving the cursor.
                    case 49:
                        this.gameState = 150;
                        if (this.soundOn == 1) {
                            this.playMusic(1003);
                        }
                        break;
                    case 50:
                        this.gameState = 3;
                        break;
                    case 51:
                        this.gameState = 6;
                        break;
                    case 52:
                        this.gameState = 5;
                        break;
                    case 53:
                        this.gameState = 4;
                        break;
                    case 54:
                        this.midlet.destroyApp(true);
                }
                break;
            case 2:
                switch(keyCode) {
                    // Back from the difficulty menu returns to the main menu through state 100.
                    case -21:
                    case -8:
                    case 35:
                    case 48:
                        this.gameState = 100;
                        return;
                    case -20:
                    case -5:
                        if (this.soundOn == 1) {
                            this.playSound(selectSound);
                        }

                        // menuIndex is always 1 to 3 here, because the moves below wrap within
                        // that range.
                        switch(this.menuIndex) {
                            case 1:
                                this.gameState = 11;
                                break;
                            case 2:
                                this.gameState = 12;
                                break;
                            case 3:
                                this.gameState = 13;
                        }

                        this.playMode = 10;
                        this.startLevel();
                        this.loadLevelImages();
                        return;
                    case -4:
                    case -2:
                        if (this.soundOn == 1) {
                            this.playSound(menuMoveSound);
                        }

                        ++this.menuIndex;
                        if (this.menuIndex > 3) {
                            this.menuIndex = 1;
                        }
                        break;
                    case -3:
                    case -1:
                        if (this.soundOn == 1) {
                            this.playSound(menuMoveSound);
                        }

                        --this.menuIndex;
                        if (this.menuIndex < 1) {
                            this.menuIndex = 3;
                        }
                        break;
                    case 49:
                        this.gameState = 11;
                        this.playMode = 10;
                        this.startLevel();
                        this.loadLevelImages();
                        return;
                    case 50:
                        this.gameState = 12;
                        this.playMode = 10;
                        this.startLevel();
                        this.loadLevelImages();
                        return;
                    case 51:
                        this.gameState = 13;
                        this.playMode = 10;
                        this.startLevel();
                        this.loadLevelImages();
                }
                break;
            case 3:
                switch(keyCode) {
                    // Only -20 leaves help by key; it returns to the pause menu when a game is
                    // running.
                    case -20:
                        if (gameInProgress) {
                            this.gameState = 7;
                        } else {
                            this.gameState = 1;
                        }
                    default:
                        break;
                }
                break;
            case 4:
                this.gameState = 1;
                break;
            case 5:
                this.gameState = 1;
                break;
            case 6:
                switch(keyCode) {
                    // Leaving the options screen saves, which is how the settings reach the record
                    // store.
                    case -21:
                    case 42:
                    case 48:
                        this.gameState = 1;
                        this.saveHighScores();
                        break;
                    // Key -20 toggles sound; keys 1 and 3 toggle vibration and hints.
                    case -20:
                        if (this.soundOn == 1) {
                            this.soundOn = 0;
                        } else {
                            this.soundOn = 1;
                        }
                        break;
                    case 49:
                        if (this.vibrationOn == 1) {
                            this.vibrationOn = 0;
                        } else {
                            this.vibrationOn = 1;
                        }
                        break;
                    case 51:
                        if (this.hintOn == 1) {
                            this.hintOn = 0;
                        } else {
                            this.hintOn = 1;
                        }
                }
                break;
            case 7:
                // In the full pause menu, keys move and select as in the main menu, wrapping over
                // 5 rows, and digits 1 to 5 pick an option directly; without the menu, any key
                // resumes.
                if (pauseMenuOpen) {
                    switch(keyCode) {
                        case -20:
                        case -5:
                            if (this.soundOn == 1) {
                                this.playSound(selectSound);
                            }

                            switch(this.menuIndex) {
                                case 1:
                                    this.gameState = 130;
                                    break;
                                case 2:
                                    this.gameState = 140;
                                    break;
                                case 3:
                                    if (this.soundOn == 0) {
                                        this.soundOn = 1;
                                    } else {
                                        this.soundOn = 0;
                                    }
                                    break;
                                case 4:
                                    this.resetRound();
                                    this.gameState = 100;
                                    this.releaseLevelImages();
                                    System.gc();
                                    gameInProgress = false;
                                    this.menuIndex = 1;
                                    break;
                                case 5:
                                    this.midlet.destroyApp(true);
                            }
                            break;
                        // -8 resumes at once.
                        case -8:
                            this.gameState = 130;
                            break;
                        case -2:
                            if (this.soundOn == 1) {
                                this.playSound(menuMoveSound);
                            }

                            ++this.menuIndex;
                            if (this.menuIndex > 5) {
                                this.menuIndex = 1;
                            }
                            break;
                        case -1:
                            if (this.soundOn == 1) {
                                this.playSound(menuMoveSound);
                            }

                            --this.menuIndex;
                            if (this.menuIndex < 1) {
                                this.menuIndex = 5;
                            }
                            break;
                        case 49:
                            this.menuIndex = 1;
                            if (this.soundOn == 1) {
                                this.playSound(selectSound);
                            }

                            this.gameState = 130;
                            break;
                        case 50:
                            this.menuIndex = 2;
                            if (this.soundOn == 1) {
                                this.playSound(selectSound);
                            }

                            this.gameState = 140;
                            break;
                        case 51:
                            this.menuIndex = 3;
                            if (this.soundOn == 1) {
                                this.playSound(selectSound);
                            }

                            if (this.soundOn == 0) {
                                this.soundOn = 1;
                            } else {
                                this.soundOn = 0;
                            }
                            break;
                        case 52:
                            if (this.soundOn == 1) {
                                this.playSound(selectSound);
                            }

                            this.resetRound();
                            this.gameState = 100;
                            this.releaseLevelImages();
                            System.gc();
                            gameInProgress = false;
                            this.menuIndex = 1;
                            break;
                        case 53:
                            this.midlet.destroyApp(true);
                    }
                } else {
                    this.gameState = 130;
                }
                break;
            case 8:
                // Any key ends the story and opens the difficulty menu on its first row.
                this.gameState = 2;
                this.storyOffset = 0;
                this.menuIndex = 1;
                break;
            case 11:
            case 12:
            case 13:
                switch(keyCode) {
                    // Pause keys: -21 or * open the small pause box, -20 or # the full menu; both
                    // go through state 120 with the stage saved in returnState.
                    case -21:
                    case 42:
                        this.returnState = this.gameState;
                        this.gameState = 120;
                        pauseMenuOpen = false;
                        break;
                    case -20:
                    case 35:
                        this.returnState = this.gameState;
                        this.gameState = 120;
                        pauseMenuOpen = true;
                        break;
                    // Up cancels the fall for the next tick; with the boost it also jumps 10 px.
                    case -1:
                    case 50:
                        this.fallSpeed = 0;
                        if (this.boostActive == 1) {
                            this.playerY -= 10;
                        }

                        if (this.soundOn == 1) {
                            this.playSound(moveUpSound);
                        }

                        return;
                    case -5:
                    case 53:
                        // Key 5 or -5 starts a waiting stage, and during play it gives the same
                        // thrust as a tap.
                        if (this.playMode == 10) {
                            switch(this.gameState) {
                                case 11:
                                    this.playMode = 11;
                                    break;
                                case 12:
                                    this.playMode = 12;
                                    break;
                                case 13:
                                    this.playMode = 13;
                            }

                            return;
                        }

                        if (this.crashed == 0) {
                            this.thrustActive = true;
                            this.fallSpeed = 0;
                            this.playerY -= this.liftSpeed;
                            if (this.liftSpeed == 0) {
                                this.liftSpeed = 1;
                            } else {
                                ++this.liftSpeed;
                            }

                            if (10 < this.liftSpeed) {
                                this.liftSpeed = 10;
                            }

                            if (this.soundOn == 1) {
                                this.playTapSound();
                            }

                            ambientTimer = 0;
                        }
                        break;
                    // Down clears any remaining lift; with the boost it also drops 10 px.
                    case -2:
                    case 56:
                        this.liftSpeed = 0;
                        if (this.boostActive == 1) {
                            this.playerY += 10;
                        }

                        if (this.soundOn == 1) {
                            this.playSound(moveDownSound);
                        }

                        return;
                    case 55:
                        // jumps straight to the score cap
                        this.score = 9999;
                }
                break;
            case 20:
                // The flash screen can be skipped by key only from its 16th frame on.
                if (stateTimer > 15) {
                    this.releaseTreasureImages();
                    this.gameState = 21;
                    stateTimer = 0;
                }
                break;
            case 21:
                switch(keyCode) {
                    // Leaving without saving works only when the score is under the last table
                    // entry; otherwise these keys do nothing here. Key 0 doubles as a letter key
                    // below, which acts only while scoreEligible is 1.
                    case -21:
                    case 48:
                        if (this.score < this.highScores[4]) {
                            this.resetRound();
                            this.gameState = 100;
                        }
                        break;
                    case -20:
                    case 35:
                    case 42:
                        // Same insertion and save as the touch save in pointerPressed.
                        if (this.scoreEligible == 1) {
                            for(this.loopIndex = 0; this.loopIndex < 5; ++this.loopIndex) {
                                if (this.highScores[this.loopIndex] < this.score) {
                                    for(this.scratch = 4; this.scratch > this.loopIndex; --this.scratch) {
                                        this.highScores[this.scratch] = this.highScores[this.scratch - 1];
                                        this.nameCodes[this.scratch][0] = this.nameCodes[this.scratch - 1][0];
                                        this.nameCodes[this.scratch][1] = this.nameCodes[this.scratch - 1][1];
                                        this.nameCodes[this.scratch][2] = this.nameCodes[this.scratch - 1][2];
                                    }

                                    this.highScores[this.loopIndex] = this.score;
                                    this.nameCodes[this.loopIndex][0] = this.nameLetters[0];
                                    this.nameCodes[this.loopIndex][1] = this.nameLetters[1];
                                    this.nameCodes[this.loopIndex][2] = this.nameLetters[2];
                                    break;
                                }
                            }

                            this.saveHighScores();
                            this.resetRound();
                            this.loadHighScores();
                            this.gameState = 100;
                        }
                    default:
                        break;
                }

                // keypad letter entry: each digit key cycles through its letters
                switch(keyCode) {
                    // -4 and -3 move to the next and previous letter slot, stopping at 2 and 0.
                    case -4:
                        if (this.scoreEligible == 1) {
                            ++this.nameSlot;
                            if (2 < this.nameSlot) {
                                this.nameSlot = 2;
                            }
                        }
                        break;
                    case -3:
                        if (this.scoreEligible == 1) {
                            --this.nameSlot;
                            if (this.nameSlot < 0) {
                                this.nameSlot = 0;
                            }
                        }
                        break;
                    case 48:
                        if (this.scoreEligible == 1) {
                            // Pressing a different digit key starts at its first letter; pressing
                            // the same key again steps through its three letters and wraps.
                            if (this.lastNameKey != 48) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 14;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 15;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 17;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 48;
                        }
                        break;
                    case 49:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 49) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 26;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 16;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 25;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 49;
                        }
                        break;
                    case 50:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 50) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    // Example: pressing 2 three times sets A, B and C in turn, and
                                    // a fourth press gives A again.
                                    this.nameLetters[this.nameSlot] = 0;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 1;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 2;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 50;
                        }
                        break;
                    case 51:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 51) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 3;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 4;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 5;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 51;
                        }
                        break;
                    case 52:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 52) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 6;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 7;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 8;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 52;
                        }
                        break;
                    case 53:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 53) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 9;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 10;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 11;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 53;
                        }
                        break;
                    case 54:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 54) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 12;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 13;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 14;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 54;
                        }
                        break;
                    case 55:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 55) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 15;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 17;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 18;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 55;
                        }
                        break;
                    case 56:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 56) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 19;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 20;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 21;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 56;
                        }
                        break;
                    case 57:
                        if (this.scoreEligible == 1) {
                            if (this.lastNameKey != 57) {
                                this.keyCycle = 0;
                            }

                            switch(this.keyCycle) {
                                case 0:
                                    this.nameLetters[this.nameSlot] = 22;
                                    break;
                                case 1:
                                    this.nameLetters[this.nameSlot] = 23;
                                    break;
                                case 2:
                                    this.nameLetters[this.nameSlot] = 24;
                            }

                            ++this.keyCycle;
                            if (2 < this.keyCycle) {
                                this.keyCycle = 0;
                            }

                            this.lastNameKey = 57;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only releasing key 5 during play matters: it ends thrust and resets the thrust sound
     * counter.
     */
    public void keyReleased(int keyCode) {
        switch(this.gameState) {
            case 11:
            case 12:
            case 13:
                switch(keyCode) {
                    case 53:
                        this.thrustActive = false;
                        ambientTimer = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void onCreated() {
    }

    /**
     * Stops the current tune before starting the next; a closed player is not closed again.
     * Track 1001 is the intro, 1002 the ending and 1003 the scenario; any other id returns with
     * no player. Playback errors are swallowed.
     */
    private void playMusic(int trackId) {
        System.gc();
        if (this.musicPlayer != null) {
            if (this.musicPlayer.getState() != Player.CLOSED) {
                this.musicPlayer.close();
            }

            this.musicPlayer = null;
        }

        try {
            switch(trackId) {
                case 1001:
                    // Each tune is read from the JAR root and handed to createPlayer as MIDI.
                    this.musicStream = this.getClass().getResourceAsStream("/intro.mid");
                    this.musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
                    this.musicPlayer.start();
                    break;
                case 1002:
                    this.musicStream = this.getClass().getResourceAsStream("/ending.mid");
                    this.musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
                    this.musicPlayer.start();
                    break;
                case 1003:
                    this.musicStream = this.getClass().getResourceAsStream("/scenario.mid");
                    this.musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
                    this.musicPlayer.start();
                    break;
                default:
                    return;
            }
        } catch (Exception ex) {
        }

    }
}
