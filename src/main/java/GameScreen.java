/*
 * Runs a shooting-gallery game on a MIDP Canvas, where each call to paint both draws the screen
 * and advances the game by one frame. The state field picks the screen. 20 loads a level and
 * copies its enemy templates, 0 plays it, 100 or 200 close it after a loss or a win and score it,
 * and 1 or 2 show the scorecards. During play, updateEnemies moves each enemy slot through a small
 * state machine driven by its script and path arrays. drawEnemy draws the slot and records whether
 * the crosshair is over it, and the hit resolvers turn the frontmost such slot into a kill when a
 * shot reaches fireStage 2. keyPressed and keyReleased only set fields such as aimDirection,
 * gunState, fireStage, menuOpen and state, and paint carries out their effect on later frames.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Keeps every slot's data in parallel arrays indexed by slot number. The state 20 branch of paint
 * rebuilds those arrays for each level, and each level's drawing code names its slots by fixed
 * index, so slot counts and drawing code must agree.
 */
final class GameScreen extends Canvas {
    /**
     * Supplies the screen size, font, text painter, display, main canvas and the soundMuted flag.
     * Leaving this screen means setting OneManArmy.screenState and handing midlet.mainCanvas to
     * midlet.display.
     */
    private OneManArmy midlet;

    /**
     * Copied from the midlet once in the constructor. Used for crosshair limits, menu and
     * scorecard layout, and the black fill to the right of the play area.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Points from kills in the level just ended, kills × 10, set when paint handles state 100 or
     * 200; for example, 15 kills give 150.
     */
    private int score;
    /**
     * Running total across levels. Only a win (state 200) adds score plus timeBonus to it, and a
     * new game from the menu or the final scorecard sets it back to 0. The scorecards count
     * scoreTally up toward this value.
     */
    int totalScore;

    /**
     * Cycles 1 to 100, one step per play frame. Its parity picks alternate animation frames, and
     * every tenth value takes a second off timeLeft.
     */
    private int frameCounter;
    /**
     * Current level, 1 to 6. It picks the template set copied in state 20, the resource folder in
     * loadImages and the drawing branch in paint, and killTargets[level - 1] is the kill count
     * that ends the level.
     */
    int level;

    // Game state
    int state;

    /**
     * Seconds shown in the panel. It starts at 99 and drops once every tenth frame after the intro
     * until it reaches 0, which loses the level. Its value at the end feeds timeBonus.
     */
    private int timeLeft;
    /**
     * Set to 1 when a level loads. Aiming, firing and releasing a direction key all require it, so
     * none of them acts before the first level load has run.
     */
    private int unlocked;
    /**
     * Player health, 100 at level start. Each enemy in a firing state takes 1 every fourth frame
     * while gunState is 1. The panel shows one icon per 10 points, and 0 loses the level.
     */
    private int health;
    /**
     * Highlighted menu row, 0 to menuItems.length - 1. It wraps at both ends and is reset to 0
     * each time the menu opens from play.
     */
    private int menuIndex;
    /**
     * Kills this level. It rises by one when drawEnemy meets state 3000, and reaching
     * killTargets[level - 1] wins the level.
     */
    private int kills;
    /**
     * 0 during normal play. Once the win or lose test fires, it counts frames of the ending. Any
     * nonzero value stops enemy drawing, the clock, aiming and firing.
     */
    private int endTimer;
    /**
     * Frames since the level started. Below 50, the level layout image covers the scene, enemies
     * are neither drawn nor updated, and aiming and firing are ignored.
     */
    private int introTimer;
    /**
     * While true, paint shows only the PAUSED band and no game counter moves. The right soft key
     * toggles it during play, and resume clears it.
     */
    boolean paused;
    /**
     * While true, paint shows only the menu. The left soft key opens it during play, and FIRE or
     * the left soft key acts on menuIndex.
     */
    boolean menuOpen;

    private Image background;
    private Image panel;
    private Image crosshairImage;
    /**
     * Player figure frames, each drawn at manX/manY plus the manOffset entry of the same index.
     * drawGun picks the index from the gun state, the shot stage and which third of the screen the
     * crosshair is in.
     */
    private Image[] manImages;
    /**
     * Six reload frames, each placed with the reloadOffset entry of the same index. drawGun steps
     * through them while gunState is 2.
     */
    private Image[] reloadImages;
    private Image cover;
    /**
     * Scenery pieces for the current level, drawn between groups of slots in paint so that a piece
     * covers the slots drawn before it. The count loaded in loadImages must match the level's
     * spriteX/spriteY arrays.
     */
    private Image[] levelSprites;
    /**
     * Enemy frames come in three sizes chosen by enemyLane: small for lane 0, medium for 1, large
     * for 2. Roll, run and die sets hold four frames each, and shoot sets hold three.
     */
    private Image[] largeRollImages;
    private Image[] largeRunImages;
    private Image[] largeDieImages;
    private Image[] largeShootImages;
    private Image[] mediumRollImages;
    private Image[] mediumRunImages;
    private Image[] mediumDieImages;
    private Image[] mediumShootImages;
    private Image[] smallRollImages;
    private Image[] smallRunImages;
    private Image[] smallDieImages;
    private Image[] smallShootImages;
    /**
     * Two muzzle-fire frames per size, alternated by frameCounter parity while a slot is in a
     * firing state, 1010 to 1012.
     */
    private Image[] largeFireImages;
    private Image[] mediumFireImages;
    private Image[] smallFireImages;
    private Image ammoIcon;
    private Image healthIcon;
    /**
     * Digit images 0 to 9, indexed directly by the digit value in drawDigits.
     */
    private Image[] digitImages;
    /**
     * Full-screen image drawn centred over the scene for the first 50 frames of a level.
     */
    private Image levelLayout;
    private Image loseImage;
    private Image winImage;
    /**
     * Full-screen overlay. It is drawn while the gun is up on frames where health is a multiple of
     * 3, and on every third frame of the first twelve after a loss.
     */
    private Image muzzleFlash;

    private Random random;

    /**
     * Menu rows. Entry 2 doubles as the sound switch: its text is compared with "Sound On" and
     * "Sound Off" to decide which way to toggle, so those strings must stay in step with
     * keyPressed.
     */
    private String[] menuItems;
    /**
     * Lines for the state 2000 screen, rebuilt on each paint of that state and laid out six to a
     * page by drawPagedText.
     */
    private String[] trialText;

    /**
     * Players built from the bundled WAV files in loadImages. paint starts hitSound when
     * pendingSound is 1 and shootSound when it is 2.
     */
    private Player shootSound;
    private Player hitSound;

    /**
     * The resource streams behind the players, kept so loadImages can close them along with the
     * players before building new ones.
     */
    private InputStream shootStream;
    private InputStream hitStream;

    /**
     * Score shown on the scorecards, raised by 10 per paint toward totalScore. Once it would pass
     * totalScore it is set to 10000, and the level scorecard accepts FIRE only when it equals
     * 10000.
     */
    private int scoreTally;
    private int pendingSound; // 0: none, 1: hit, 2: miss

    /**
     * Base point of the player figure. Every player and reload frame is drawn at this point plus
     * its own offset.
     */
    private int manX;
    private int manY;
    /**
     * Per-frame offsets for manImages, by the same index. Entry 0 stays 0, so the idle frame sits
     * on the base point; frame 9, for example, is drawn at (89 - 16, 217 - 44) = (73, 173).
     */
    private int[] manOffsetX;
    private int[] manOffsetY;
    /**
     * Offsets for the six reload frames, indexed by reloadFrame.
     */
    private int[] reloadOffsetX;
    private int[] reloadOffsetY;
    /**
     * Kills needed to clear each level, indexed by level - 1: 15 for level 1, rising by 5 a level
     * to 40 for level 6.
     */
    private int[] killTargets;
    /**
     * Bonus for time left, (timeLeft / 20) × 10 in integer arithmetic, set in state 100/200. It is
     * added to totalScore only on a win.
     */
    private int timeBonus;
    /**
     * Where the muzzle fire sits on a shoot frame, indexed [lane][pose], where pose 0 to 2 is the
     * slot state minus 1010. The fire image is centred at the shoot frame's top-left corner plus
     * this offset.
     */
    private int[][] fireOffsetX;
    private int[][] fireOffsetY;
    /**
     * Per-slot state code read by drawEnemy and updateEnemies. 0 waits; 4 and 6 roll left and
     * right; 40/41 and 60/61 stand at a fixed x; 400 and 600 run left and right. 1000 to 1002 aim,
     * 1010 to 1012 fire, 3000 is just shot and 3001 to 3003 are dying. A script code with no case
     * in either method leaves the slot undrawn and unmoved.
     */
    private int[] enemyState;
    /**
     * Horizontal anchor of the slot's frame. It is set when the slot leaves state 0, then shifted
     * by movement and pose changes. enemyY is copied from the spawn table at level load, and
     * updateEnemies does not change it.
     */
    private int[] enemyX;
    private int[] enemyY;
    /**
     * Index of the script entry chosen on the slot's last pick. The same index reads the slot's
     * path array, so each path array must be at least as long as its script array.
     */
    private int[] pathIndex;
    /**
     * 0, 1 or 2; selects small, medium or large frames and the matching speed. Copied from the
     * spawn table at load.
     */
    private int[] enemyLane;
    /**
     * Its meaning depends on the state. In waiting, aiming, firing and dying states it counts
     * frames down. While rolling or running it is a 0 to 3 animation step, passed to drawEnemy as
     * the frame.
     */
    private int[] enemyTimer;

    /**
     * Pixels per frame that rolling and running slots move in lanes 0, 1 and 2. A roll's remaining
     * length in enemyTravel is counted down by the same amount.
     */
    private int speedSmall;
    private int speedMedium;
    private int speedLarge;

    /**
     * Per-slot x positions copied from the level's path template. Entry pathIndex gives the start
     * x after a pick. States 4, 6, 400 and 600 also read entries 0 and 1, so slots that can reach
     * them need two entries.
     */
    private int[][] enemyPaths;
    /**
     * Pixels left to roll in state 4 or 6. When it reaches 0 or below, the slot starts aiming.
     */
    private int[] enemyTravel;
    /**
     * The state held just before aiming began: 4, 6, 40 or 60. After firing it decides whether the
     * slot runs off, or restores its x and steps back to 41 or 61.
     */
    private int[] enemyPrevState;
    /**
     * Per-slot lists of state codes copied from the level's script template. State 0 picks one at
     * random each time its countdown runs out.
     */
    private int[][] enemyScripts;
    /**
     * Level 1 intro frame, 0 to 2, indexing levelSprites and levelSpriteX/Y.
     */
    private int introFrame;
    /**
     * Top-left positions for levelSprites, copied from the level's spriteX/spriteY templates at
     * load.
     */
    private int[] levelSpriteX;
    private int[] levelSpriteY;
    /**
     * Per-slot result of this frame's crosshair test in drawEnemy. The hit resolvers read it right
     * after all the level's slots are drawn.
     */
    private boolean[] enemyHit;
    /**
     * Level 1 templates: one entry per slot in the script, path, spawnY, spawnLane and spawnPad
     * arrays. All must have the length that paint draws for the level, seven here.
     * spriteX1/spriteY1 place the level's three scenery frames.
     */
    private int[][] scriptTemplates1;
    private int[][] pathTemplates1;
    private int[] spawnY1;
    private int[] spawnLane1;
    /**
     * Only its length is used, to size enemyTimer, enemyTravel and enemyPrevState.
     */
    private int[] spawnPad1;
    private int[] spriteX1;
    private int[] spriteY1;
    /**
     * Level 2 templates, seven slots, with three scenery pieces placed by spriteX2/spriteY2.
     */
    private int[][] scriptTemplates2;
    private int[][] pathTemplates2;
    private int[] spawnY2;
    private int[] spawnLane2;
    private int[] spawnPad2;
    private int[] spriteX2;
    private int[] spriteY2;
    /**
     * Level 3 templates, eight slots, two scenery pieces.
     */
    private int[][] scriptTemplates3;
    private int[][] pathTemplates3;
    private int[] spawnY3;
    private int[] spawnLane3;
    private int[] spawnPad3;
    private int[] spriteX3;
    private int[] spriteY3;
    /**
     * Level 4 templates, nine slots, one scenery piece.
     */
    private int[][] scriptTemplates4;
    private int[][] pathTemplates4;
    private int[] spawnY4;
    private int[] spawnLane4;
    private int[] spawnPad4;
    private int[] spriteX4;
    private int[] spriteY4;
    /**
     * Level 5 templates, nine slots. There are no sprite position arrays, because level 5 loads no
     * scenery and its drawing branch draws none.
     */
    private int[][] scriptTemplates5;
    private int[][] pathTemplates5;
    private int[] spawnY5;
    private int[] spawnLane5;
    private int[] spawnPad5;
    /**
     * Level 6 templates, ten slots, two scenery pieces.
     */
    private int[][] scriptTemplates6;
    private int[][] pathTemplates6;
    private int[] spawnY6;
    private int[] spawnLane6;
    private int[] spawnPad6;
    private int[] spriteX6;
    private int[] spriteY6;
    /**
     * 0 means the gun is lowered, 1 raised (aiming or shooting), 2 reloading. Enemy fire costs
     * health only while it is 1.
     */
    private int gunState;
    /**
     * Shot progress. FIRE sets 1, and drawGun moves 1 to 2 on the next frame. On the frame after
     * that, the hit resolvers act on 2 before drawGun resets it to 0.
     */
    private int fireStage;
    /**
     * Index 0 to 5 into reloadImages and the reload offset arrays.
     */
    private int reloadFrame;
    /**
     * Rounds left: 10 after a level load or a reload, with one panel icon per round.
     */
    private int ammo;
    /**
     * Direction of the held key, numbered as on the keypad (2 up, 4 left, 6 right, 8 down). paint
     * moves the crosshair by this each frame, and 0 stops it.
     */
    private int aimDirection;
    /**
     * Pixels the crosshair moves per frame while a direction is held.
     */
    private int crosshairSpeed;
    /**
     * Top-left of the level's cover image. coverY also limits how low the crosshair goes, since
     * its bottom edge stops there.
     */
    private int coverX;
    private int coverY;
    /**
     * Centre of the crosshair, the point drawEnemy tests against each visible slot.
     */
    private int crosshairX;
    private int crosshairY;
    /**
     * Paging state for drawPagedText. pageIndex is 1-based and clamped to 1..pageCount on each
     * call.
     */
    private int pageCount;
    private int pageIndex;

    /**
     * Fills the fixed tables: player frame offsets, kill targets, fire offsets, speeds and the six
     * levels' templates. No images or sounds are loaded here; loadImages does that.
     */
    public GameScreen(OneManArmy midlet) {
        random = new Random();
        menuItems = new String[] { "Continue", "New Game", "Sound On", "Main Menu", "Exit" };
        manX = 89;
        manY = 217;
        manOffsetX = new int[10];
        manOffsetY = new int[10];
        manOffsetX[1] = -1;
        manOffsetY[1] = -19;
        manOffsetX[2] = -1;
        manOffsetY[2] = -18;
        manOffsetX[3] = 29;
        manOffsetY[3] = -39;
        manOffsetX[4] = -5;
        manOffsetY[4] = -21;
        manOffsetX[5] = -5;
        manOffsetY[5] = -21;
        manOffsetX[6] = 52;
        manOffsetY[6] = -35;
        manOffsetX[7] = -6;
        manOffsetY[7] = -20;
        manOffsetX[8] = -6;
        manOffsetY[8] = -20;
        manOffsetX[9] = -16;
        manOffsetY[9] = -44;
        reloadOffsetX = new int[] { -24, -13, -16, -16, -13, 9 };
        reloadOffsetY = new int[] { 3, 3, 3, 3, 3, 6 };
        killTargets = new int[] { 15, 20, 25, 30, 35, 40 };
        fireOffsetX = new int[][] { { 10, 13, 12 }, { 14, 20, 17 }, { 18, 26, 23 } };
        fireOffsetY = new int[][] { { 11, 5, 12 }, { 16, 9, 16 }, { 23, 12, 22 } };
        speedSmall = 6;
        speedMedium = 8;
        speedLarge = 10;
        // Script entry k of a slot pairs with path entry k. With script {4, 6} and path {207, 27},
        // picking index 1 means state 6 starting at x 27 plus half a roll frame.
        scriptTemplates1 = new int[][] { { 40000, 60000 }, { 4, 6 }, { 60 }, { 60000 }, { 40000, 60000 }, { 400, 600 },
                { 4, 6 } };
        pathTemplates1 = new int[][] { { 207, 27 }, { 207, 27 }, { 207 }, { 230 }, { 240, 0 }, { 240, 0 }, { 240, 0 } };
        spawnY1 = new int[] { 125, 130, 135, 150, 170, 195, 210 };
        spawnLane1 = new int[] { 0, 0, 0, 1, 1, 2, 2 };
        spawnPad1 = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        spriteX1 = new int[] { 97, 98, 99 };
        spriteY1 = new int[] { 0, 0, 0 };
        scriptTemplates2 = new int[][] { { 40000, 60000 }, { 4, 6 }, { 40000, 60000 }, { 400, 600 }, { 40000, 60000 },
                { 400, 600 }, { 4, 6 } };
        pathTemplates2 = new int[][] { { 240, 0 }, { 240, 0 }, { 240, 0 }, { 240, 0 }, { 240, 0 }, { 240, 0 },
                { 240, 0 } };
        spawnY2 = new int[] { 120, 125, 140, 155, 160, 185, 190 };
        spawnLane2 = new int[] { 0, 0, 1, 1, 1, 2, 2 };
        spawnPad2 = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        spriteX2 = new int[] { 182, 0, 183 };
        spriteY2 = new int[] { 105, 55, 140 };
        scriptTemplates3 = new int[][] { { 40 }, { 60 }, { 40000, 60000 }, { 400, 600 }, { 60 }, { 40 }, { 40000, 60000 },
                { 4, 6 } };
        pathTemplates3 = new int[][] { { 40 }, { 80 }, { 240, 0 }, { 240, 0 }, { 240 }, new int[1], { 240, 0 },
                { 240, 0 } };
        spawnY3 = new int[] { 82, 104, 115, 125, 165, 165, 175, 185 };
        spawnLane3 = new int[] { 0, 0, 1, 1, 2, 2, 2, 2 };
        spawnPad3 = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        spriteX3 = new int[] { 0, 167 };
        spriteY3 = new int[] { 105, 101 };
        scriptTemplates4 = new int[][] { { 40000 }, { 60 }, { 4, 6 }, { 400, 600 }, { 40000, 60000 }, { 40 }, { 40000 },
                { 60 }, { 400 } };
        pathTemplates4 = new int[][] { { 77 }, { 111 }, { 225, 130 }, { 225, 130 }, { 225, 130 }, { 25 }, { 45, 0 },
                { 240 }, { 102, 0 } };
        spawnY4 = new int[] { 90, 99, 100, 100, 100, 129, 150, 165, 165 };
        spawnLane4 = new int[] { 0, 0, 1, 1, 1, 2, 2, 2, 2 };
        spawnPad4 = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        spriteX4 = new int[] { 121 };
        spriteY4 = new int[] { 9 };
        scriptTemplates5 = new int[][] { { 40000, 60000 }, { 40000 }, { 60 }, { 40 }, { 4, 6 }, { 40000, 60000 }, { 40 },
                { 60000 }, { 400, 600 } };
        pathTemplates5 = new int[][] { { 133, 37 }, { 37 }, { 188 }, { 207 }, { 240, 0 }, { 240, 0 }, new int[1],
                { 240 }, { 240, 0 } };
        spawnY5 = new int[] { 148, 153, 166, 166, 185, 190, 210, 210, 220 };
        spawnLane5 = new int[] { 0, 0, 1, 1, 1, 1, 2, 2, 2 };
        spawnPad5 = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        scriptTemplates6 = new int[][] { { 40 }, { 60000 }, { 4, 6 }, { 40000, 60000 }, { 400, 600 }, { 60 },
                { 40000 }, { 60 }, { 40000, 60000 }, { 4, 6 } };
        pathTemplates6 = new int[][] { { 65 }, { 184 }, { 240, 0 }, { 240, 0 }, { 240, 0 }, { 202 }, new int[1],
                { 240 }, { 240, 0 }, { 240, 0 } };
        spawnY6 = new int[] { 91, 91, 100, 105, 123, 135, 165, 170, 180, 185 };
        spawnLane6 = new int[] { 0, 0, 0, 0, 1, 1, 2, 2, 2, 2 };
        spawnPad6 = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        spriteX6 = new int[] { 86, 197 };
        spriteY6 = new int[] { 58, 0 };
        crosshairSpeed = 8;
        this.midlet = midlet;
        // The size is copied as plain ints, so later changes to the midlet's fields are not seen
        // here.
        screenWidth = midlet.screenWidth;
        screenHeight = midlet.screenHeight;
    }

    /**
     * Reloads images and sound players only in play (state 0), leaving positions, scores and
     * timers as they were. Pause is cleared in every state.
     */
    public final void resume() {
        midlet.mainCanvas.pause();
        if (state == 0) {
            loadImages();
        }
        paused = false;
    }

    /**
     * Drops the image references so a new set can be loaded; states 20, 100 and 200 call this
     * before loading. The sound players are not touched here; loadImages closes them.
     */
    public final void releaseImages() {
        try {
            ammoIcon = null;
            healthIcon = null;
            digitImages = null;
            loseImage = null;
            winImage = null;
            background = null;
            panel = null;
            crosshairImage = null;
            manImages = null;
            reloadImages = null;
            cover = null;
            levelSprites = null;
            largeRollImages = null;
            largeRunImages = null;
            largeDieImages = null;
            largeShootImages = null;
            mediumRollImages = null;
            mediumRunImages = null;
            mediumDieImages = null;
            mediumShootImages = null;
            smallRollImages = null;
            smallRunImages = null;
            smallDieImages = null;
            smallShootImages = null;
            largeFireImages = null;
            mediumFireImages = null;
            smallFireImages = null;
        } catch (Exception exception) {
            System.out.println("Error in image loading" + exception);
        }
    }

    /**
     * Runs each time the canvas is shown, so coming back to this screen unpauses it.
     */
    public final void showNotify() {
        resume();
    }

    /**
     * True if the 3×3 square around the point overlaps the box of the image placed with its bottom
     * centre at (anchorX, anchorY). Example: a 20×30 image at (100, 200) spans x 90..110 and y
     * 170..200. Point (111, 185) hits, since 110 ≥ 110, while (112, 185) misses.
     */
    private static boolean overlapsPoint(Image image, int anchorX, int anchorY, int pointX, int pointY) {
        int width = image.getWidth();
        int height = image.getHeight();
        int left = anchorX - (width / 2);
        int top = anchorY - height;

        // Moving the point by -1 and then testing against point + 2 widens it into a square from
        // point - 1 to point + 1 on each axis.
        pointX--;
        pointY--;
        return (left + width) >= pointX && left <= (pointX + 2) && (pointY + 2) >= top && (top + height) >= pointY;
    }

    /**
     * Each call draws the screen for the current state and advances timers, slots, the shot and
     * the crosshair. Several states also change state here, so what the next call draws depends on
     * this one.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(midlet.font);
        // Pause and the menu freeze the game: only their overlay is drawn and no counter moves.
        if (!paused && !menuOpen) {
            // State codes: 0 play, 1 final scorecard, 2 level scorecard, 20 load and reset the
            // level, 100 lost, 200 won, 2000 paged text. 100 and 200 last a single frame and
            // become 1 or 2.
            switch (state) {
                case 0: {
                    // Wraps from 100 back to 1. Tests such as % 10 == 0 are therefore true on ten
                    // frames in every hundred.
                    if (frameCounter < 100)
                        frameCounter++;
                    else
                        frameCounter = 1;
                    graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // Each level draws its slots in fixed index order with scenery in between, so
                    // a later slot or piece is painted over earlier ones. Resolve and update run
                    // after all slots are drawn, because they rely on this frame's enemyHit
                    // values.
                    switch (level) {
                        case 1:
                        {
                            Graphics gfx = graphics;
                            GameScreen self = this;
                            // Level 1 cycles its three scenery frames as an intro instead of using
                            // them as cover. After the intro, its slots are drawn with no scenery
                            // in front.
                            if (introTimer++ < 50) {
                                gfx.drawImage(self.levelSprites[self.introFrame], self.levelSpriteX[self.introFrame],
                                        self.levelSpriteY[self.introFrame], Graphics.TOP | Graphics.LEFT);
                                // introFrame advances on even frames and wraps after 2, showing
                                // frames 0, 1, 2, 0 and so on.
                                if (self.frameCounter % 2 == 0) {
                                    if (self.introFrame < 2)
                                        self.introFrame++;
                                    else
                                        self.introFrame = 0;
                                }
                            } else if (self.introTimer >= 50 && self.endTimer == 0) {
                                // Slots 0 to 6 in order; slot 6, drawn last, is the frontmost.
                                self.drawEnemy(gfx, self.enemyState[0], self.enemyX[0], self.enemyY[0], self.enemyLane[0], self.enemyTimer[0], 0);
                                self.drawEnemy(gfx, self.enemyState[1], self.enemyX[1], self.enemyY[1], self.enemyLane[1], self.enemyTimer[1], 1);
                                self.drawEnemy(gfx, self.enemyState[2], self.enemyX[2], self.enemyY[2], self.enemyLane[2], self.enemyTimer[2], 2);
                                self.drawEnemy(gfx, self.enemyState[3], self.enemyX[3], self.enemyY[3], self.enemyLane[3], self.enemyTimer[3], 3);
                                self.drawEnemy(gfx, self.enemyState[4], self.enemyX[4], self.enemyY[4], self.enemyLane[4], self.enemyTimer[4], 4);
                                self.drawEnemy(gfx, self.enemyState[5], self.enemyX[5], self.enemyY[5], self.enemyLane[5], self.enemyTimer[5], 5);
                                self.drawEnemy(gfx, self.enemyState[6], self.enemyX[6], self.enemyY[6], self.enemyLane[6], self.enemyTimer[6], 6);
                                // Kills at most one slot per shot: the highest-indexed one under
                                // the crosshair.
                                self.resolveHitsSeven();
                                self.updateEnemies();
                            }
                            break;
                        }
                        // Level 2 layering: slots 0 to 2 behind piece 0, slots 3 and 4 between
                        // pieces 0 and 1, slots 5 and 6 between pieces 1 and 2, and piece 2 over
                        // everything.
                        case 2:
                        {
                            Graphics gfx = graphics;
                            GameScreen self = this;
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[0], self.enemyX[0], self.enemyY[0], self.enemyLane[0],
                                        self.enemyTimer[0], 0);
                                self.drawEnemy(gfx, self.enemyState[1], self.enemyX[1], self.enemyY[1], self.enemyLane[1],
                                        self.enemyTimer[1], 1);
                                self.drawEnemy(gfx, self.enemyState[2], self.enemyX[2], self.enemyY[2], self.enemyLane[2],
                                        self.enemyTimer[2], 2);
                            }
                            gfx.drawImage(self.levelSprites[0], self.levelSpriteX[0], self.levelSpriteY[0], Graphics.TOP | Graphics.LEFT);
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[3], self.enemyX[3], self.enemyY[3], self.enemyLane[3],
                                        self.enemyTimer[3], 3);
                                self.drawEnemy(gfx, self.enemyState[4], self.enemyX[4], self.enemyY[4], self.enemyLane[4],
                                        self.enemyTimer[4], 4);
                            }
                            gfx.drawImage(self.levelSprites[1], self.levelSpriteX[1], self.levelSpriteY[1], Graphics.TOP | Graphics.LEFT);
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[5], self.enemyX[5], self.enemyY[5], self.enemyLane[5],
                                        self.enemyTimer[5], 5);
                                self.drawEnemy(gfx, self.enemyState[6], self.enemyX[6], self.enemyY[6], self.enemyLane[6],
                                        self.enemyTimer[6], 6);
                                self.resolveHitsSeven();
                                self.updateEnemies();
                            }
                            gfx.drawImage(self.levelSprites[2], self.levelSpriteX[2], self.levelSpriteY[2], Graphics.TOP | Graphics.LEFT);
                            break;
                        }
                        // Level 3 layering: slots 0 to 3 behind both scenery pieces, slots 4 to 7
                        // in front. Its eight-slot hit test is written out inline below.
                        case 3:
                        {
                            Graphics gfx = graphics;
                            GameScreen self = this;
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[0], self.enemyX[0], self.enemyY[0], self.enemyLane[0],
                                        self.enemyTimer[0], 0);
                                self.drawEnemy(gfx, self.enemyState[1], self.enemyX[1], self.enemyY[1], self.enemyLane[1],
                                        self.enemyTimer[1], 1);
                                self.drawEnemy(gfx, self.enemyState[2], self.enemyX[2], self.enemyY[2], self.enemyLane[2],
                                        self.enemyTimer[2], 2);
                                self.drawEnemy(gfx, self.enemyState[3], self.enemyX[3], self.enemyY[3], self.enemyLane[3],
                                        self.enemyTimer[3], 3);
                            }
                            gfx.drawImage(self.levelSprites[0], self.levelSpriteX[0], self.levelSpriteY[0], Graphics.TOP | Graphics.LEFT);
                            gfx.drawImage(self.levelSprites[1], self.levelSpriteX[1], self.levelSpriteY[1], Graphics.TOP | Graphics.LEFT);
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[4], self.enemyX[4], self.enemyY[4], self.enemyLane[4],
                                        self.enemyTimer[4], 4);
                                self.drawEnemy(gfx, self.enemyState[5], self.enemyX[5], self.enemyY[5], self.enemyLane[5],
                                        self.enemyTimer[5], 5);
                                self.drawEnemy(gfx, self.enemyState[6], self.enemyX[6], self.enemyY[6], self.enemyLane[6],
                                        self.enemyTimer[6], 6);
                                self.drawEnemy(gfx, self.enemyState[7], self.enemyX[7], self.enemyY[7], self.enemyLane[7],
                                        self.enemyTimer[7], 7);
                                GameScreen self1 = self;
                                // The same rule as resolveHitsSeven, for eight slots. Slot k is
                                // set to 3000 only if it is hit and no higher slot is hit, and
                                // each test writes pendingSound: 1 on a kill, 2 otherwise.
                                if (self.fireStage == 2) {
                                    if (!self1.enemyHit[0] || self1.enemyHit[1] || self1.enemyHit[2] || self1.enemyHit[3]
                                            || self1.enemyHit[4] || self1.enemyHit[5] || self1.enemyHit[6]
                                            || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[0] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[1] || self1.enemyHit[2] || self1.enemyHit[3] || self1.enemyHit[4]
                                            || self1.enemyHit[5] || self1.enemyHit[6] || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[1] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[2] || self1.enemyHit[3] || self1.enemyHit[4] || self1.enemyHit[5]
                                            || self1.enemyHit[6] || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[2] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[3] || self1.enemyHit[4] || self1.enemyHit[5] || self1.enemyHit[6]
                                            || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[3] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[4] || self1.enemyHit[5] || self1.enemyHit[6] || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[4] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[5] || self1.enemyHit[6] || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[5] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[6] || self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[6] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                    if (!self1.enemyHit[7]) {
                                        self1.pendingSound = 2;
                                    } else {
                                        self1.enemyState[7] = 3000;
                                        self1.pendingSound = 1;
                                    }
                                }
                                // Movement runs after the hit test. A slot shot this frame
                                // therefore keeps state 3000 until drawEnemy handles it on the
                                // next frame.
                                self.updateEnemies();
                            }
                            break;
                        }
                        // Level 4 layering: slots 0 to 4 behind the single scenery piece, slots 5
                        // to 8 in front.
                        case 4:
                        {
                            Graphics gfx = graphics;
                            GameScreen self = this;
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[0], self.enemyX[0], self.enemyY[0], self.enemyLane[0],
                                        self.enemyTimer[0], 0);
                                self.drawEnemy(gfx, self.enemyState[1], self.enemyX[1], self.enemyY[1], self.enemyLane[1],
                                        self.enemyTimer[1], 1);
                                self.drawEnemy(gfx, self.enemyState[2], self.enemyX[2], self.enemyY[2], self.enemyLane[2],
                                        self.enemyTimer[2], 2);
                                self.drawEnemy(gfx, self.enemyState[3], self.enemyX[3], self.enemyY[3], self.enemyLane[3],
                                        self.enemyTimer[3], 3);
                                self.drawEnemy(gfx, self.enemyState[4], self.enemyX[4], self.enemyY[4], self.enemyLane[4],
                                        self.enemyTimer[4], 4);
                            }
                            gfx.drawImage(self.levelSprites[0], self.levelSpriteX[0], self.levelSpriteY[0], Graphics.TOP | Graphics.LEFT);
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[5], self.enemyX[5], self.enemyY[5], self.enemyLane[5],
                                        self.enemyTimer[5], 5);
                                self.drawEnemy(gfx, self.enemyState[6], self.enemyX[6], self.enemyY[6], self.enemyLane[6],
                                        self.enemyTimer[6], 6);
                                self.drawEnemy(gfx, self.enemyState[7], self.enemyX[7], self.enemyY[7], self.enemyLane[7],
                                        self.enemyTimer[7], 7);
                                self.drawEnemy(gfx, self.enemyState[8], self.enemyX[8], self.enemyY[8], self.enemyLane[8],
                                        self.enemyTimer[8], 8);
                                self.resolveHitsNine();
                                self.updateEnemies();
                            }
                            break;
                        }
                        // Level 5 has no scenery; its nine slots are drawn in index order.
                        case 5: {
                            Graphics gfx = graphics;
                            GameScreen self = this;
                            if (self.introTimer >= 50 && self.endTimer == 0) {
                                self.drawEnemy(gfx, self.enemyState[0], self.enemyX[0], self.enemyY[0], self.enemyLane[0],
                                        self.enemyTimer[0], 0);
                                self.drawEnemy(gfx, self.enemyState[1], self.enemyX[1], self.enemyY[1], self.enemyLane[1],
                                        self.enemyTimer[1], 1);
                                self.drawEnemy(gfx, self.enemyState[2], self.enemyX[2], self.enemyY[2], self.enemyLane[2],
                                        self.enemyTimer[2], 2);
                                self.drawEnemy(gfx, self.enemyState[3], self.enemyX[3], self.enemyY[3], self.enemyLane[3],
                                        self.enemyTimer[3], 3);
                                self.drawEnemy(gfx, self.enemyState[4], self.enemyX[4], self.enemyY[4], self.enemyLane[4],
                                        self.enemyTimer[4], 4);
                                self.drawEnemy(gfx, self.enemyState[5], self.enemyX[5], self.enemyY[5], self.enemyLane[5],
                                        self.enemyTimer[5], 5);
                                self.drawEnemy(gfx, self.enemyState[6], self.enemyX[6], self.enemyY[6], self.enemyLane[6],
                                        self.enemyTimer[6], 6);
                                self.drawEnemy(gfx, self.enemyState[7], self.enemyX[7], self.enemyY[7], self.enemyLane[7],
                                        self.enemyTimer[7], 7);
                                self.drawEnemy(gfx, self.enemyState[8], self.enemyX[8], self.enemyY[8], self.enemyLane[8],
                                        self.enemyTimer[8], 8);
                                self.resolveHitsNine();
                                self.updateEnemies();
                            }
                            break;
                        }
                        case 6:
                            // Level 6 has ten slots and is drawn by its own method.
                            drawLevelSix(graphics);
                            break;
                        default:
                            break;
                    }
                    // Plays the sound chosen by this frame's hit test. While sound is muted,
                    // pendingSound is left unchanged; if start throws, it is not cleared either.
                    // In both cases the request stays pending for a later frame.
                    try {
                        if (pendingSound == 1 && midlet.soundMuted == 0) {
                            hitSound.start();
                            pendingSound = 0;
                        } else if (pendingSound == 2 && midlet.soundMuted == 0) {
                            shootSound.start();
                            pendingSound = 0;
                        }
                    } catch (MediaException e1) {
                        e1.printStackTrace();
                    }
                    // The cover is drawn after the slots so it hides what is behind it, and before
                    // the crosshair so the crosshair shows over it.
                    graphics.drawImage(cover, coverX, coverY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(crosshairImage, crosshairX, crosshairY, Graphics.HCENTER | Graphics.VCENTER);
                    // The crosshair is drawn at its old position and then moved, so a move shows
                    // on the next frame. Each direction clamps at an edge: up and left stop with
                    // the crosshair's edge at 0, right at screenWidth, and down at coverY.
                    switch (aimDirection) {
                        case 2: {
                            // Example: a crosshair 20 high with speed 8 has a top limit of 10.
                            // From y 15 the test 15 > 18 fails, so y snaps to 10 rather than
                            // moving to 7.
                            if (crosshairY > crosshairImage.getHeight() / 2 + crosshairSpeed)
                                crosshairY -= crosshairSpeed;
                            else
                                crosshairY = crosshairImage.getHeight() / 2;
                            break;
                        }
                        case 4: {
                            if (crosshairX > crosshairImage.getWidth() / 2 + crosshairSpeed)
                                crosshairX -= crosshairSpeed;
                            else
                                crosshairX = crosshairImage.getWidth() / 2;
                            break;
                        }
                        case 6: {
                            if (crosshairX < screenWidth - crosshairImage.getWidth() / 2
                                    - crosshairSpeed)
                                crosshairX += crosshairSpeed;
                            else
                                crosshairX = screenWidth - crosshairImage.getWidth() / 2;
                            break;
                        }
                        case 8: {
                            if (crosshairY < coverY - crosshairImage.getHeight() / 2
                                    - crosshairSpeed)
                                crosshairY += crosshairSpeed;
                            else
                                crosshairY = coverY - crosshairImage.getHeight() / 2;
                            break;
                        }
                    }
                    // drawGun runs after the hit resolvers. A shot fired on one frame is therefore
                    // shown here and resolved during the next frame's slot pass.
                    drawGun(graphics);
                    // This test also counts the intro; the layout image covers the scene for the
                    // first 50 frames.
                    if (introTimer++ < 50)
                        graphics.drawImage(levelLayout, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    if (gunState == 1 && health % 3 == 0)
                        graphics.drawImage(muzzleFlash, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(panel, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // One icon per full 10 health, 5 pixels apart; health 47 shows 4 icons.
                    for (int i = 0; i < health / 10; i++) graphics.drawImage(healthIcon, 58 + (i * 5), 16, Graphics.TOP | Graphics.LEFT);
                    // One icon per round left, 7 pixels apart starting at x 163.
                    for (int i = 0; i < ammo; i++) graphics.drawImage(ammoIcon, 163 + (i * 7), 15, Graphics.TOP | Graphics.LEFT);
                    // Both counters show only their last two digits.
                    drawDigits(graphics, digitImages, 15, 17, Graphics.TOP | Graphics.LEFT, 15, timeLeft, 2);
                    drawDigits(graphics, digitImages, 120, 17, Graphics.TOP | Graphics.LEFT, 15, kills, 2);
                    // The clock runs only during active play and stops at 0. Counting 99 seconds
                    // down takes 990 frames.
                    if (frameCounter % 10 == 0 && introTimer >= 50 && endTimer == 0 && timeLeft > 0)
                        timeLeft--;
                    // Win is tested before loss, so reaching the kill target on the same frame
                    // that health or time reaches 0 still counts as a win.
                    if (killTargets[level - 1] <= kills) {
                        // Only level 6 shows the win image, for 70 frames; other levels set state
                        // 200 on the first frame. endTimer is increased on each pass either way,
                        // which stops slots, aiming and firing at once.
                        if (endTimer++ < 70 && level == 6)
                            graphics.drawImage(winImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        else
                            state = 200;
                    } else if (health == 0 || timeLeft <= 0) {
                        // Loss sequence: while endTimer is 1 to 12, the overlay flashes at 3, 6, 9
                        // and 12. From 13 to 50 the lose image shows on black. The frame after
                        // that fills black and sets state 100.
                        if (endTimer++ < 50) {
                            if (endTimer <= 12) {
                                if (endTimer % 3 == 0)
                                    graphics.drawImage(muzzleFlash, 0, 0, Graphics.TOP | Graphics.LEFT);
                            } else {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(0, 0, screenWidth, screenHeight + 20);
                                graphics.drawImage(loseImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                            }
                        } else {
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, 0, screenWidth, screenHeight + 20);
                            state = 100;
                        }
                    }
                    break;
                }
                // Final scorecard, reached after a loss. It counts scoreTally up to totalScore;
                // FIRE and the right soft key leave to the main canvas, and the left soft key
                // starts a new game.
                case 1:
                {
                    {
                        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(116, 0, 0);
                        graphics.fillRect(0, 60, midlet.screenWidth, 20);
                        midlet.textPainter.drawText(graphics, "SCORECARD", screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
                        midlet.textPainter.drawText(graphics, "TOTAL SCORE:", screenWidth / 2 + 50, screenHeight / 2 - 10, Graphics.RIGHT | Graphics.TOP);
                        // Counts up by 10 per frame. Once past totalScore, the exact total is
                        // drawn and scoreTally is set to 10000. For totals below 10000, each later
                        // frame adds 10 and lands back in the else branch, so between frames the
                        // value reads 10000.
                        scoreTally += 10;
                        if (scoreTally <= totalScore) {
                            midlet.textPainter.drawText(graphics, "  " + scoreTally, screenWidth / 2, screenHeight / 2 + 30, Graphics.TOP | Graphics.LEFT);
                        } else {
                            midlet.textPainter.drawText(graphics, "  " + totalScore, screenWidth / 2, screenHeight / 2 + 30, Graphics.TOP | Graphics.LEFT);
                            scoreTally = 10000;
                        }
                        midlet.textPainter.setStyle(1);
                        midlet.textPainter.drawText(graphics, "PLAYAGAIN(*)", 5, midlet.screenHeight - 15 + 3, Graphics.TOP | Graphics.LEFT);
                        midlet.textPainter.drawText(graphics, "SUBMIT(#)", midlet.screenWidth - 5, midlet.screenHeight - 15 + 3, Graphics.RIGHT | Graphics.TOP);
                        break;
                    }
                }
                // Level scorecard, reached after a win. Level score is score plus timeBonus, and
                // FIRE moves on only once the tally has finished.
                case 2:
                {
                    {
                        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(116, 0, 0);
                        graphics.fillRect(0, 60, midlet.screenWidth, 20);
                        midlet.textPainter.drawText(graphics, "SCORECARD", midlet.screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
                        // Five 20-pixel bands behind the five score rows, alternating two greys.
                        for (int i = 0; i < 5; i++) {
                            if (i % 2 == 0)
                                graphics.setColor(53, 53, 53);
                            else
                                graphics.setColor(40, 40, 40);
                            graphics.fillRect(0, screenHeight / 2 - 30 + (i * 20), midlet.screenWidth, 20);
                        }

                        graphics.setColor(255, 255, 255);
                        midlet.textPainter.drawText(graphics, "KILL SCORE:", screenWidth / 2 + 20, screenHeight / 2 - 30, Graphics.RIGHT | Graphics.TOP);
                        midlet.textPainter.drawText(graphics, "  " + kills, screenWidth / 2 + 30, screenHeight / 2 - 30, Graphics.TOP | Graphics.LEFT);
                        midlet.textPainter.drawText(graphics, "TOTAL SCORE:", screenWidth / 2 + 20, screenHeight / 2 - 10, Graphics.RIGHT | Graphics.TOP);
                        midlet.textPainter.drawText(graphics, "  " + score, screenWidth / 2 + 30, screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
                        midlet.textPainter.drawText(graphics, "TIME BONUS:", screenWidth / 2 + 20, screenHeight / 2 + 10, Graphics.RIGHT | Graphics.TOP);
                        midlet.textPainter.drawText(graphics, "  " + timeBonus, screenWidth / 2 + 30, screenHeight / 2 + 10, Graphics.TOP | Graphics.LEFT);
                        // Example: 20 kills with timeLeft 45 give score 200, bonus (45 / 20) × 10
                        // = 20, and level score 220.
                        int levelScore = timeBonus + score;
                        midlet.textPainter.drawText(graphics, "LEVEL SCORE:", screenWidth / 2 + 20, screenHeight / 2 + 30, Graphics.RIGHT | Graphics.TOP);
                        midlet.textPainter.drawText(graphics, "  " + levelScore, screenWidth / 2 + 30, screenHeight / 2 + 30, Graphics.TOP | Graphics.LEFT);
                        midlet.textPainter.drawText(graphics, "SCORE:", screenWidth / 2 + 20, screenHeight / 2 + 50, Graphics.RIGHT | Graphics.TOP);
                        scoreTally += 10;
                        if (scoreTally <= totalScore) {
                            midlet.textPainter.drawText(graphics, "  " + scoreTally, screenWidth / 2 + 30, screenHeight / 2 + 50, Graphics.TOP | Graphics.LEFT);
                        } else {
                            midlet.textPainter.drawText(graphics, "  " + totalScore, screenWidth / 2 + 30, screenHeight / 2 + 50, Graphics.TOP | Graphics.LEFT);
                            scoreTally = 10000;
                        }
                        midlet.textPainter.drawText(graphics, "NEXT LEVEL", screenWidth / 2, screenHeight - 30, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                }
                // Level load. Images and players for the current level are reloaded, per-level
                // counters are reset, and the level's templates are copied into the per-slot
                // arrays. The next paint then runs the play branch with state 0.
                case 20 :
                {
                    {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 320, 320);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("LOADING...", midlet.screenWidth / 2, screenHeight / 2 - 15, Graphics.HCENTER | Graphics.TOP);
                        // Drops the previous set of images before the new set is created.
                        releaseImages();
                        loadImages();
                        GameScreen self = this;
                        // Enables play input; shown code sets unlocked only here.
                        unlocked = 1;
                        self.frameCounter = 1;
                        self.gunState = 0;
                        self.fireStage = 0;
                        self.ammo = 10;
                        self.aimDirection = 0;
                        // Restarts the tally so the next scorecard counts up from 0.
                        self.scoreTally = 0;
                        self.health = 100;
                        self.timeLeft = 99;
                        self.kills = 0;
                        self.introFrame = 0;
                        self.introTimer = 0;
                        self.endTimer = 0;
                        // Each branch sets the cover position, builds fresh per-slot arrays sized
                        // from the level's templates, and then copies paths, scripts, spawn rows
                        // and lanes. Level 5 skips the sprite arrays because it has no scenery.
                        switch (self.level) {
                            case 1:
                                self.coverX = 0;
                                self.coverY = 185;
                                self.enemyHit = new boolean[self.spawnY1.length];
                                self.enemyState = new int[self.spawnY1.length];
                                self.enemyX = new int[self.spawnY1.length];
                                self.enemyY = new int[self.spawnY1.length];
                                self.pathIndex = new int[self.spawnY1.length];
                                self.enemyLane = new int[self.spawnLane1.length];
                                self.enemyTimer = new int[self.spawnPad1.length];
                                self.enemyTravel = new int[self.spawnPad1.length];
                                self.enemyPrevState = new int[self.spawnPad1.length];
                                self.enemyPaths = new int[self.pathTemplates1.length][];
                                self.enemyScripts = new int[self.scriptTemplates1.length][];
                                self.levelSpriteX = new int[self.spriteX1.length];
                                self.levelSpriteY = new int[self.spriteY1.length];
                                // Copies element by element into new arrays, so the per-slot
                                // arrays never share storage with the templates.
                                for (int i = 0; i < self.enemyPaths.length; i++)
                                    self.enemyPaths[i] = new int[self.pathTemplates1[i].length];
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyPaths[i].length; index1++)
                                        self.enemyPaths[i][index1] = self.pathTemplates1[i][index1];
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++)
                                    self.enemyScripts[i] = new int[self.scriptTemplates1[i].length];
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyScripts[i].length; index1++)
                                        self.enemyScripts[i][index1] = self.scriptTemplates1[i][index1];
                                }
                                // All slots start in state 0, each with its own countdown to its
                                // first pick.
                                for (int i = 0; i < self.enemyState.length; i++) {
                                    self.enemyState[i] = 0;
                                    self.enemyY[i] = self.spawnY1[i];
                                    self.enemyLane[i] = self.spawnLane1[i];
                                    // With seven slots, nextInt() % 7 lies in -6..6. Times 5 and
                                    // made positive, that gives 0 to 30 in steps of 5, so each
                                    // slot waits 10 to 40 frames.
                                    self.enemyTimer[i] = 10 + Math.abs(self.random.nextInt() % self.enemyState.length * 5);
                                }
                                for (int i = 0; i < self.levelSpriteX.length; i++) {
                                    self.levelSpriteX[i] = self.spriteX1[i];
                                    self.levelSpriteY[i] = self.spriteY1[i];
                                }
                                break;
                            case 2:
                                self.coverX = 0;
                                self.coverY = 200;
                                self.enemyHit = new boolean[self.spawnY2.length];
                                self.enemyState = new int[self.spawnY2.length];
                                self.enemyX = new int[self.spawnY2.length];
                                self.enemyY = new int[self.spawnY2.length];
                                self.pathIndex = new int[self.spawnY2.length];
                                self.enemyLane = new int[self.spawnLane2.length];
                                self.enemyTimer = new int[self.spawnPad2.length];
                                self.enemyTravel = new int[self.spawnPad2.length];
                                self.enemyPrevState = new int[self.spawnPad2.length];
                                self.enemyPaths = new int[self.pathTemplates2.length][];
                                self.enemyScripts = new int[self.scriptTemplates2.length][];
                                self.levelSpriteX = new int[self.spriteX2.length];
                                self.levelSpriteY = new int[self.spriteY2.length];
                                for (int i = 0; i < self.enemyPaths.length; i++)
                                    self.enemyPaths[i] = new int[self.pathTemplates2[i].length];
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyPaths[i].length; index1++)
                                        self.enemyPaths[i][index1] = self.pathTemplates2[i][index1];
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++)
                                    self.enemyScripts[i] = new int[self.scriptTemplates2[i].length];
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyScripts[i].length; index1++)
                                        self.enemyScripts[i][index1] = self.scriptTemplates2[i][index1];
                                }
                                for (int i = 0; i < self.enemyState.length; i++) {
                                    self.enemyState[i] = 0;
                                    self.enemyY[i] = self.spawnY2[i];
                                    self.enemyLane[i] = self.spawnLane2[i];
                                    self.enemyTimer[i] = 10 + Math.abs(self.random.nextInt() % self.enemyState.length * 5);
                                }
                                for (int i = 0; i < self.levelSpriteX.length; i++) {
                                    self.levelSpriteX[i] = self.spriteX2[i];
                                    self.levelSpriteY[i] = self.spriteY2[i];
                                }
                                break;
                            case 3:
                                self.coverX = 91;
                                self.coverY = 190;
                                self.enemyHit = new boolean[self.spawnY3.length];
                                self.enemyState = new int[self.spawnY3.length];
                                self.enemyX = new int[self.spawnY3.length];
                                self.enemyY = new int[self.spawnY3.length];
                                self.pathIndex = new int[self.spawnY3.length];
                                self.enemyLane = new int[self.spawnLane3.length];
                                self.enemyTimer = new int[self.spawnPad3.length];
                                self.enemyTravel = new int[self.spawnPad3.length];
                                self.enemyPrevState = new int[self.spawnPad3.length];
                                self.enemyPaths = new int[self.pathTemplates3.length][];
                                self.enemyScripts = new int[self.scriptTemplates3.length][];
                                self.levelSpriteX = new int[self.spriteX3.length];
                                self.levelSpriteY = new int[self.spriteY3.length];
                                for (int i = 0; i < self.enemyPaths.length; i++)
                                    self.enemyPaths[i] = new int[self.pathTemplates3[i].length];
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyPaths[i].length; index1++)
                                        self.enemyPaths[i][index1] = self.pathTemplates3[i][index1];
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++)
                                    self.enemyScripts[i] = new int[self.scriptTemplates3[i].length];
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyScripts[i].length; index1++)
                                        self.enemyScripts[i][index1] = self.scriptTemplates3[i][index1];
                                }
                                for (int i = 0; i < self.enemyState.length; i++) {
                                    self.enemyState[i] = 0;
                                    self.enemyY[i] = self.spawnY3[i];
                                    self.enemyLane[i] = self.spawnLane3[i];
                                    self.enemyTimer[i] = 10 + Math.abs(self.random.nextInt() % self.enemyState.length * 5);
                                }
                                for (int i = 0; i < self.levelSpriteX.length; i++) {
                                    self.levelSpriteX[i] = self.spriteX3[i];
                                    self.levelSpriteY[i] = self.spriteY3[i];
                                }
                                break;
                            case 4:
                                self.coverX = 40;
                                self.coverY = 225;
                                self.enemyHit = new boolean[self.spawnY4.length];
                                self.enemyState = new int[self.spawnY4.length];
                                self.enemyX = new int[self.spawnY4.length];
                                self.enemyY = new int[self.spawnY4.length];
                                self.pathIndex = new int[self.spawnY4.length];
                                self.enemyLane = new int[self.spawnLane4.length];
                                self.enemyTimer = new int[self.spawnPad4.length];
                                self.enemyTravel = new int[self.spawnPad4.length];
                                self.enemyPrevState = new int[self.spawnPad4.length];
                                self.enemyPaths = new int[self.pathTemplates4.length][];
                                self.enemyScripts = new int[self.scriptTemplates4.length][];
                                self.levelSpriteX = new int[self.spriteX4.length];
                                self.levelSpriteY = new int[self.spriteY4.length];
                                for (int i = 0; i < self.enemyPaths.length; i++)
                                    self.enemyPaths[i] = new int[self.pathTemplates4[i].length];
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyPaths[i].length; index1++)
                                        self.enemyPaths[i][index1] = self.pathTemplates4[i][index1];
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++)
                                    self.enemyScripts[i] = new int[self.scriptTemplates4[i].length];
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyScripts[i].length; index1++)
                                        self.enemyScripts[i][index1] = self.scriptTemplates4[i][index1];
                                }
                                for (int i = 0; i < self.enemyState.length; i++) {
                                    self.enemyState[i] = 0;
                                    self.enemyY[i] = self.spawnY4[i];
                                    self.enemyLane[i] = self.spawnLane4[i];
                                    self.enemyTimer[i] = 10 + Math.abs(self.random.nextInt() % self.enemyState.length * 5);
                                }
                                for (int i = 0; i < self.levelSpriteX.length; i++) {
                                    self.levelSpriteX[i] = self.spriteX4[i];
                                    self.levelSpriteY[i] = self.spriteY4[i];
                                }
                                break;
                            // levelSpriteX/Y are not rebuilt here, and level 5's drawing branch
                            // does not read them.
                            case 5:
                                self.coverX = 10;
                                self.coverY = 205;
                                self.enemyHit = new boolean[self.spawnY5.length];
                                self.enemyState = new int[self.spawnY5.length];
                                self.enemyX = new int[self.spawnY5.length];
                                self.enemyY = new int[self.spawnY5.length];
                                self.pathIndex = new int[self.spawnY5.length];
                                self.enemyLane = new int[self.spawnLane5.length];
                                self.enemyTimer = new int[self.spawnPad5.length];
                                self.enemyTravel = new int[self.spawnPad5.length];
                                self.enemyPrevState = new int[self.spawnPad5.length];
                                self.enemyPaths = new int[self.pathTemplates5.length][];
                                self.enemyScripts = new int[self.scriptTemplates5.length][];
                                for (int i = 0; i < self.enemyPaths.length; i++)
                                    self.enemyPaths[i] = new int[self.pathTemplates5[i].length];
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyPaths[i].length; index1++)
                                        self.enemyPaths[i][index1] = self.pathTemplates5[i][index1];
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++)
                                    self.enemyScripts[i] = new int[self.scriptTemplates5[i].length];
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyScripts[i].length; index1++)
                                        self.enemyScripts[i][index1] = self.scriptTemplates5[i][index1];
                                }
                                for (int i = 0; i < self.enemyState.length; i++) {
                                    self.enemyState[i] = 0;
                                    self.enemyY[i] = self.spawnY5[i];
                                    self.enemyLane[i] = self.spawnLane5[i];
                                    self.enemyTimer[i] = 10 + Math.abs(self.random.nextInt() % self.enemyState.length * 5);
                                }
                                break;
                            case 6:
                                self.coverX = 0;
                                self.coverY = 202;
                                self.enemyHit = new boolean[self.spawnY6.length];
                                self.enemyState = new int[self.spawnY6.length];
                                self.enemyX = new int[self.spawnY6.length];
                                self.enemyY = new int[self.spawnY6.length];
                                self.pathIndex = new int[self.spawnY6.length];
                                self.enemyLane = new int[self.spawnLane6.length];
                                self.enemyTimer = new int[self.spawnPad6.length];
                                self.enemyTravel = new int[self.spawnPad6.length];
                                self.enemyPrevState = new int[self.spawnPad6.length];
                                self.enemyPaths = new int[self.pathTemplates6.length][];
                                self.enemyScripts = new int[self.scriptTemplates6.length][];
                                self.levelSpriteX = new int[self.spriteX6.length];
                                self.levelSpriteY = new int[self.spriteY6.length];
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    self.enemyPaths[i] = new int[self.pathTemplates6[i].length];
                                }
                                for (int i = 0; i < self.enemyPaths.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyPaths[i].length; index1++) {
                                        self.enemyPaths[i][index1] = self.pathTemplates6[i][index1];
                                    }
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    self.enemyScripts[i] = new int[self.scriptTemplates6[i].length];
                                }
                                for (int i = 0; i < self.enemyScripts.length; i++) {
                                    for (int index1 = 0; index1 < self.enemyScripts[i].length; index1++) {
                                        self.enemyScripts[i][index1] = self.scriptTemplates6[i][index1];
                                    }
                                }
                                for (int i = 0; i < self.enemyState.length; i++) {
                                    self.enemyState[i] = 0;
                                    self.enemyY[i] = self.spawnY6[i];
                                    self.enemyLane[i] = self.spawnLane6[i];
                                    self.enemyTimer[i] = 10 + Math.abs(self.random.nextInt() % self.enemyState.length * 5);
                                }
                                for (int i = 0; i < self.levelSpriteX.length; i++) {
                                    self.levelSpriteX[i] = self.spriteX6[i];
                                    self.levelSpriteY[i] = self.spriteY6[i];

                                }
                                break;
                        }
                        // The crosshair starts centred horizontally, halfway down to the cover:
                        // level 1's coverY of 185 gives y 92.
                        self.crosshairX = self.screenWidth / 2;
                        self.crosshairY = self.coverY / 2;
                        state = 0;
                        break;
                    }
                }
                // End of a level: 100 after a loss, 200 after a win. It runs for one frame, frees
                // the play images, loads the menu background the scorecards draw, computes score
                // and bonus, and divides state by 100 to get 1 or 2.
                case 100:
                case 200: {
                    {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 320, 320);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("LOADING...", midlet.screenWidth / 2, screenHeight / 2 - 15, Graphics.HCENTER | Graphics.TOP);
                        releaseImages();
                        try {
                            background = Image.createImage("/menubg.png");
                        } catch (Exception exception) {
                            System.out.println("Error in image loading" + exception);
                        }
                        score = kills * 10;
                        // Each whole 20-second block left is worth 10: 99 gives 40, 19 gives 0.
                        timeBonus = (timeLeft / 20) * 10;
                        // After a loss totalScore keeps its earlier value, which the final
                        // scorecard then shows.
                        if (state == 200)
                            totalScore = totalScore + score + timeBonus;
                        state /= 100;
                        break;
                    }
                }
                // Paged text screen. FIRE leaves it the same way as the level scorecard: to the
                // next level, or to the main canvas after level 6.
                case 2000:
                {
                    {
                        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                        trialText = new String[] { "In the trial version, you can", "play only upto 2 levels. To play",
                                "further please", "you will be charged 5 Pesos", "to unlock the next level." };
                        // The position, page length and spacing passed here match the fixed values
                        // drawPagedText uses.
                        drawPagedText(graphics, trialText, 20, 80, 6, 20, 1);
                        midlet.textPainter.setStyle(2);
                        midlet.textPainter.drawText(graphics, "CLICK HERE!", 120, 120, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }
                default:
                    break;
                }
        } else if (paused) {
            // A 30-pixel black band across the middle, with PAUSED centred in it.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, screenHeight / 2 - 15, screenWidth, 30);
            graphics.setColor(255, 255, 255);
            graphics.drawString("PAUSED", screenWidth / 2, (screenHeight / 2 - 15) + 8, Graphics.HCENTER | Graphics.TOP);
        } else if (menuOpen) {
            // Menu box 105 pixels wide at the lower left, one 20-pixel row per item. Its top is at
            // screenHeight - items × 20 + 20, so with five items it spans screenHeight - 80 to
            // screenHeight + 20.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, screenHeight - (menuItems.length * 20) + 20, 105, menuItems.length * 20);
            graphics.setColor(255, 255, 255);
            graphics.drawRect(0, screenHeight - (menuItems.length * 20) + 20, 105, menuItems.length * 20);
            for (int i = 0; i < menuItems.length; i++) {
                if (i % 2 == 0)
                    graphics.setColor(53, 53, 53);
                else
                    graphics.setColor(40, 40, 40);
                // The selected row is drawn dark red over the alternating greys.
                if (i == menuIndex)
                    graphics.setColor(116, 0, 0);
                graphics.fillRect(0, screenHeight - (menuItems.length * 20) + (i * 20) + 20, 105, 20);
                midlet.textPainter.drawText(graphics, menuItems[i], 5, (screenHeight - 7 - (menuItems.length * 20) + (i * 20)) + 4 + 20,
                        Graphics.TOP | Graphics.LEFT);
            }

        }
        // Black fills below y 320 and to the right of screenWidth, drawn after every state and
        // overlay.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 320, screenWidth, 100);
        graphics.fillRect(screenWidth, 0, screenWidth, screenHeight);
    }

    /**
     * Key presses only change fields, and paint carries out their effect. Direction keys aim, FIRE
     * shoots or confirms, and the soft keys open the menu or pause. During play, aiming and firing
     * need the intro over, no ending running, unlocked set and no reload in progress.
     */
    public final void keyPressed(int keyCode) {
        // Breaking to actions skips the rest of the switch without returning.
        actions: switch (getGameAction(keyCode)) {
            case UP:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            // Raising the gun here also exposes the player: firing slots cost
                            // health until the key is released.
                            if (introTimer >= 50 && endTimer == 0 && unlocked == 1 && gunState != 2 && fireStage == 0) {
                                gunState = 1;
                                aimDirection = 2;
                                break;
                            }
                            break actions;
                    }
                    return;
                }
                if (menuOpen) {
                    // Up from row 0 wraps to the last row, 4.
                    menuIndex = menuIndex <= 0 ? menuIndex + (menuItems.length - 1) : menuIndex - 1;
                    return;
                }
                break;
            case LEFT:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            if (introTimer >= 50 && endTimer == 0 && unlocked == 1 && gunState != 2 && fireStage == 0) {
                                gunState = 1;
                                aimDirection = 4;
                                break;
                            }
                            break actions;
                    }
                    return;
                }
                break;
            case RIGHT:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            if (introTimer >= 50 && endTimer == 0 && unlocked == 1 && gunState != 2 && fireStage == 0) {
                                gunState = 1;
                                aimDirection = 6;
                                break;
                            }
                            break actions;
                    }
                    return;
                }
                break;
            case DOWN:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            if (introTimer >= 50 && endTimer == 0 && unlocked == 1 && gunState != 2 && fireStage == 0) {
                                gunState = 1;
                                aimDirection = 8;
                                break;
                            }
                            break actions;
                    }
                    return;
                }
                if (menuOpen) {
                    // Down from the last row wraps to row 0.
                    menuIndex = menuIndex >= menuItems.length - 1 ? 0 : menuIndex + 1;
                    return;
                }
                break;
            case FIRE:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            // gunState of 1 or less with fireStage 0 means the gun is idle or
                            // aimed and no shot is in flight. A second FIRE during a shot is
                            // therefore ignored.
                            if (introTimer >= 50 && endTimer == 0 && unlocked == 1 && gunState <= 1 && fireStage == 0) {
                                // The round is spent at once; the hit itself is decided two frames
                                // later.
                                if (ammo > 0) {
                                    gunState = 1;
                                    ammo--;
                                    fireStage = 1;
                                    return;
                                } else {
                                    // With no rounds left, FIRE starts a reload instead. The
                                    // crosshair stops, and drawGun refills to 10 after its six
                                    // frames.
                                    reloadFrame = 0;
                                    aimDirection = 0;
                                    gunState = 2;
                                    return;
                                }
                            }
                            break actions;
                        // Final scorecard: FIRE leaves to the main canvas with screenState 16.
                        case 1:
                            OneManArmy.screenState = 16;
                            midlet.display.setCurrent(midlet.mainCanvas);
                            return;
                        // Level scorecard: FIRE is ignored until the tally has settled at 10000.
                        // It then loads the next level, or after level 6 leaves to the main
                        // canvas.
                        case 2:
                            if (scoreTally == 10000) {
                                if (level < 6) {
                                    level++;
                                    state = 20;
                                    return;
                                } else {
                                    OneManArmy.screenState = 16;
                                    midlet.display.setCurrent(midlet.mainCanvas);
                                    return;
                                }
                            }
                            break actions;
                        case 2000:
                            if (level < 6) {
                                level++;
                                state = 20;
                                return;
                            } else {
                                OneManArmy.screenState = 16;
                                midlet.display.setCurrent(midlet.mainCanvas);
                                return;
                            }
                    }
                    return;
                }
                // Menu choices: 0 closes the menu; 1 starts a new game at level 1 with totalScore
                // 0; 2 toggles sound; 3 leaves with screenState 15; 4 ends the midlet.
                if (menuOpen)
                    switch (menuIndex) {
                        case 0:
                            menuOpen = false;
                            repaint();
                            return;
                        case 1:
                            totalScore = 0;
                            level = 1;
                            state = 20;
                            menuOpen = false;
                            return;
                        case 2:
                            // The toggle direction comes from the label text, not from soundMuted.
                            // If the label matches neither string, nothing happens.
                            if (menuItems[2].equals("Sound On")) {
                                menuItems[2] = "Sound Off";
                                midlet.soundMuted = 1;
                                return;
                            }
                            if (menuItems[2].equals("Sound Off")) {
                                menuItems[2] = "Sound On";
                                midlet.soundMuted = 0;
                                return;
                            }
                            break actions;
                        case 3:
                            OneManArmy.screenState = 15;
                            midlet.display.setCurrent(midlet.mainCanvas);
                            return;
                        case 4:
                            midlet.destroyApp(false);
                            midlet.notifyDestroyed();
                            return;
                }
                break;
            default:
                // Left soft key codes, including '*'. During play this opens the menu or
                // selects the highlighted item. On the final scorecard it starts a new game.
                if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21 || keyCode == -6)
                    switch (state) {
                        // Opens the menu, or carries out the same menu actions as FIRE, repeated
                        // here for the soft key.
                        case 0:
                            // The else below pairs with if (!menuOpen), so while paused this key
                            // does nothing in play.
                            if (!paused)
                                if (!menuOpen) {
                                    menuIndex = 0;
                                    menuOpen = !menuOpen;
                                    repaint();
                                } else
                                    switch (menuIndex) {
                                        case 0:
                                            menuOpen = false;
                                            repaint();
                                            break;
                                        case 1:
                                            totalScore = 0;
                                            level = 1;
                                            state = 20;
                                            menuOpen = false;
                                            break;
                                        case 2:
                                            if (menuItems[2].equals("Sound On")) {
                                                menuItems[2] = "Sound Off";
                                                midlet.soundMuted = 1;
                                                break;
                                            }
                                            if (menuItems[2].equals("Sound Off")) {
                                                menuItems[2] = "Sound On";
                                                midlet.soundMuted = 0;
                                            }
                                            break;
                                        case 3:
                                            OneManArmy.screenState = 15;
                                            midlet.display.setCurrent(midlet.mainCanvas);
                                            break;
                                        case 4:
                                            midlet.destroyApp(false);
                                            midlet.notifyDestroyed();
                                            break;
                                    }
                            break;
                        // Final scorecard: starts a fresh game from level 1.
                        case 1:
                            totalScore = 0;
                            level = 1;
                            state = 20;
                            menuOpen = false;
                            break;
                    }
                // Right soft key codes, including '#'. During play this toggles pause. On the
                // final scorecard it goes back to the menu.
                if (keyCode != -22 && keyCode != KEY_POUND && keyCode != 22 && keyCode != -7)
                    break;
                // Reached only for right soft codes; a left soft press has already left through
                // the break above.
                switch (state) {
                    case 0:
                        // Pause toggles only while the menu is closed, and it also works during
                        // the intro and the ending.
                        if (!menuOpen) {
                            paused = !paused;
                            repaint();
                            return;
                        }
                        break;
                    case 1:
                        OneManArmy.screenState = 16;
                        midlet.display.setCurrent(midlet.mainCanvas);
                        return;
                }
                break;
        }
    }

    /**
     * Releasing any direction stops the crosshair and lowers a raised gun, unless a shot is in
     * progress or the gun is reloading.
     */
    public final void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            if (unlocked == 1) {
                                if (aimDirection != 0)
                                    aimDirection = 0;
                                // Lowering only from gunState 1 with no shot pending lets a reload
                                // or shot sequence run to its end.
                                if (gunState == 1 && fireStage == 0)
                                    gunState = 0;
                            }
                            break;
                    }
                }
        }
    }

    /**
     * Draws the image mirrored left to right (Sprite.TRANS_MIRROR). The Graphics anchor bits are
     * applied by hand, since Sprite has no anchor. Example: a bottom-left anchor keeps x.
     */
    private static void drawAnchored(Graphics graphics, Image image, int x, int y, int anchor) {
        // Example: a 24×30 image drawn with HCENTER | BOTTOM at (100, 200) gets its top-left at
        // (88, 170).
        int offsetX = 0;
        int offsetY = 0;
        if ((anchor & Graphics.RIGHT) != 0)
            offsetX = -image.getWidth();
        else if ((anchor & Graphics.HCENTER) != 0)
            offsetX = -(image.getWidth() >> 1);
        if ((anchor & Graphics.BOTTOM) != 0)
            offsetY = -image.getHeight();
        else if ((anchor & Graphics.VCENTER) != 0)
            offsetY = -(image.getHeight() >> 1);
        // A new Sprite is built for each draw. Its position is set after the mirror transform, so
        // the corner computed above is where the mirrored frame's top-left lands.
        Sprite sprite = new Sprite(image);
        sprite.setTransform(Sprite.TRANS_MIRROR);
        sprite.setPosition(x + offsetX, y + offsetY);
        sprite.paint(graphics);
    }

    /**
     * Draws one slot for its state and lane, and stores in enemyHit[index] whether the crosshair
     * overlaps it. Kills are also counted here: state 3000 draws the first death frame, adds 1 to
     * kills and moves the slot to a random later death frame.
     */
    private void drawEnemy(Graphics graphics, int state, int x, int y, int lane, int frame, int index) {
        // a state drawn without a hit test leaves the enemy out of the shot
        enemyHit[index] = false;
        switch (state) {
            // Standing states 40 and 41 draw run frame 3 mirrored, with x as the frame's left
            // edge. The hit box is centred half a roll frame to the right of x.
            case 40:
            case 41: {
                switch (lane) {
                    case 0:
                        drawAnchored(graphics, smallRunImages[3], x, y, Graphics.LEFT | Graphics.BOTTOM);
                        enemyHit[index] = overlapsPoint(smallRunImages[3], x + smallRollImages[3].getWidth() / 2, y, crosshairX, crosshairY);
                        break;
                    case 1:
                        drawAnchored(graphics, mediumRunImages[3], x, y, Graphics.LEFT | Graphics.BOTTOM);
                        enemyHit[index] = overlapsPoint(mediumRunImages[3], x + mediumRollImages[3].getWidth() / 2, y, crosshairX, crosshairY);
                        break;
                    case 2:
                        drawAnchored(graphics, largeRunImages[3], x, y, Graphics.LEFT | Graphics.BOTTOM);
                        enemyHit[index] = overlapsPoint(largeRunImages[3], x + largeRollImages[3].getWidth() / 2, y, crosshairX, crosshairY);
                        break;
                }
                break;
            }
            // Standing states 60 and 61 draw run frame 3 unmirrored, with x as the frame's right
            // edge.
            case 60:
            case 61: {
                switch (lane) {
                    case 0:
                        graphics.drawImage(smallRunImages[3], x, y, Graphics.RIGHT | Graphics.BOTTOM);
                        enemyHit[index] = overlapsPoint(smallRunImages[3], x - smallRollImages[3].getWidth() / 2, y, crosshairX, crosshairY);
                        break;
                    case 1:
                        graphics.drawImage(mediumRunImages[3], x, y, Graphics.RIGHT | Graphics.BOTTOM);
                        enemyHit[index] = overlapsPoint(mediumRunImages[3], x - mediumRollImages[3].getWidth() / 2, y, crosshairX, crosshairY);
                        break;
                    case 2:
                        graphics.drawImage(largeRunImages[3], x, y, Graphics.RIGHT | Graphics.BOTTOM);
                        enemyHit[index] = overlapsPoint(largeRunImages[3], x - largeRollImages[3].getWidth() / 2, y, crosshairX, crosshairY);
                        break;
                }
                break;
            }
            // Running left: mirrored and centred on x. Animation steps 0, 1, 2 and 3 show run
            // frames 0, 1, 2 and 1.
            case 400: {
                switch (lane) {
                    case 0:
                        if (frame <= 2) {
                            drawAnchored(graphics, smallRunImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);

                        } else {
                            drawAnchored(graphics, smallRunImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        enemyHit[index] = overlapsPoint(smallRunImages[frame], x, y, crosshairX, crosshairY);
                        break;
                    case 1:
                        if (frame <= 2) {
                            drawAnchored(graphics, mediumRunImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        } else {
                            drawAnchored(graphics, mediumRunImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        enemyHit[index] = overlapsPoint(mediumRunImages[frame], x, y, crosshairX, crosshairY);
                        break;
                    case 2:
                        if (frame <= 2) {
                            drawAnchored(graphics, largeRunImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        } else {
                            drawAnchored(graphics, largeRunImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        enemyHit[index] = overlapsPoint(largeRunImages[frame], x, y, crosshairX, crosshairY);
                        break;
                }
                break;
            }
            // Running right: the same frames, unmirrored.
            case 600: {
                switch (lane) {
                    case 0:
                        if (frame <= 2) {
                            graphics.drawImage(smallRunImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        } else {
                            graphics.drawImage(smallRunImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        enemyHit[index] = overlapsPoint(smallRunImages[frame], x, y, crosshairX, crosshairY);
                        break;
                    case 1:
                        if (frame <= 2) {
                            graphics.drawImage(mediumRunImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        } else {
                            graphics.drawImage(mediumRunImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        enemyHit[index] = overlapsPoint(mediumRunImages[frame], x, y, crosshairX, crosshairY);
                        break;
                    case 2:
                        if (frame <= 2) {
                            graphics.drawImage(largeRunImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        } else {
                            graphics.drawImage(largeRunImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        enemyHit[index] = overlapsPoint(largeRunImages[frame], x, y, crosshairX, crosshairY);
                        break;
                }
                break;
            }
            // Roll, shoot and death poses are handled by the inner switch on the same value. A
            // state with no case draws nothing and leaves enemyHit false.
            default: {
                switch (state) {
                    // Rolling left, mirrored. Animation steps 0 to 3 show roll frames 0 to 3.
                    case 4: {
                        switch (lane) {
                            case 0: {
                                if (frame <= 2) {
                                    drawAnchored(graphics, smallRollImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                    enemyHit[index] = overlapsPoint(smallRollImages[frame], x, y, crosshairX, crosshairY);
                                    return;
                                }
                                drawAnchored(graphics, smallRollImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallRollImages[3], x, y, crosshairX, crosshairY);
                                return;
                            }
                            case 1: {
                                if (frame <= 2) {
                                    drawAnchored(graphics, mediumRollImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                    enemyHit[index] = overlapsPoint(mediumRollImages[frame], x, y, crosshairX, crosshairY);
                                    return;
                                }
                                drawAnchored(graphics, mediumRollImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumRollImages[3], x, y, crosshairX, crosshairY);
                                return;
                            }
                            case 2: {
                                if (frame <= 2) {
                                    drawAnchored(graphics, largeRollImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                    enemyHit[index] = overlapsPoint(largeRollImages[frame], x, y, crosshairX, crosshairY);
                                    return;
                                }
                                drawAnchored(graphics, largeRollImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeRollImages[3], x, y, crosshairX, crosshairY);
                                return;
                            }
                        }
                        return;
                    }
                    // Rolling right: the same frames, unmirrored.
                    case 6:
                        switch (lane) {
                            case 0:
                                if (frame <= 2) {
                                    graphics.drawImage(smallRollImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                    enemyHit[index] = overlapsPoint(smallRollImages[frame], x, y, crosshairX, crosshairY);
                                    return;
                                }
                                graphics.drawImage(smallRollImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallRollImages[3], x, y, crosshairX, crosshairY);
                                return;
                            case 1:
                                if (frame <= 2) {
                                    graphics.drawImage(mediumRollImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                    enemyHit[index] = overlapsPoint(mediumRollImages[frame], x, y, crosshairX, crosshairY);
                                    return;
                                }
                                graphics.drawImage(mediumRollImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumRollImages[3], x, y, crosshairX, crosshairY);
                                return;
                            case 2:
                                if (frame <= 2) {
                                    graphics.drawImage(largeRollImages[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                    enemyHit[index] = overlapsPoint(largeRollImages[frame], x, y, crosshairX, crosshairY);
                                    return;
                                }
                                graphics.drawImage(largeRollImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeRollImages[3], x, y, crosshairX, crosshairY);
                                return;
                        }
                        return;
                    // Aiming poses 1000 to 1002 draw shoot frames 0 to 2 with no fire.
                    case 1000:
                        switch (lane) {
                            case 0:
                                graphics.drawImage(smallShootImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallShootImages[0], x, y, crosshairX, crosshairY);
                                return;
                            case 1:
                                graphics.drawImage(mediumShootImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumShootImages[0], x, y, crosshairX, crosshairY);
                                return;
                            case 2:
                                graphics.drawImage(largeShootImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeShootImages[0], x, y, crosshairX, crosshairY);
                                return;
                        }
                        return;
                    case 1001:
                        switch (lane) {
                            case 0:
                                graphics.drawImage(smallShootImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallShootImages[1], x, y, crosshairX, crosshairY);
                                return;
                            case 1:
                                graphics.drawImage(mediumShootImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumShootImages[1], x, y, crosshairX, crosshairY);
                                return;
                            case 2:
                                graphics.drawImage(largeShootImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeShootImages[1], x, y, crosshairX, crosshairY);
                                return;
                        }
                        return;
                    case 1002:
                        switch (lane) {
                            case 0:
                                graphics.drawImage(smallShootImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallShootImages[2], x, y, crosshairX, crosshairY);
                                return;
                            case 1:
                                graphics.drawImage(mediumShootImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumShootImages[2], x, y, crosshairX, crosshairY);
                                return;
                            case 2:
                                graphics.drawImage(largeShootImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeShootImages[2], x, y, crosshairX, crosshairY);
                                return;
                        }
                        return;
                    // Firing poses 1010 to 1012 draw the same shoot frame as the matching aim
                    // pose, plus a fire frame that alternates with frameCounter parity.
                    case 1010:
                        switch (lane) {
                            case 0:
                                graphics.drawImage(smallShootImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallShootImages[0], x, y, crosshairX, crosshairY);
                                break;
                            case 1:
                                graphics.drawImage(mediumShootImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumShootImages[0], x, y, crosshairX, crosshairY);
                                break;
                            case 2:
                                graphics.drawImage(largeShootImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeShootImages[0], x, y, crosshairX, crosshairY);
                                break;
                        }
                        if (frameCounter % 2 == 0) {
                            switch (lane) {
                                case 0:
                                    // The fire is centred at the shoot frame's top-left plus
                                    // fireOffset[lane][pose]. Example: a small 20×30 frame at
                                    // (100, 120) puts the fire at (90 + 10, 90 + 11) = (100, 101).
                                    graphics.drawImage(smallFireImages[0], x - smallShootImages[0].getWidth() / 2 + fireOffsetX[0][0], y - smallShootImages[0].getHeight() + fireOffsetY[0][0], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 1:
                                    graphics.drawImage(mediumFireImages[0], x - mediumShootImages[0].getWidth() / 2 + fireOffsetX[1][0], y - mediumShootImages[0].getHeight() + fireOffsetY[1][0], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 2:
                                    graphics.drawImage(largeFireImages[0], x - largeShootImages[0].getWidth() / 2 + fireOffsetX[2][0], y - largeShootImages[0].getHeight() + fireOffsetY[2][0], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                            }

                        } else {
                            switch (lane) {
                                case 0:
                                    graphics.drawImage(smallFireImages[1], x - smallShootImages[0].getWidth() / 2 + fireOffsetX[0][0], y - smallShootImages[0].getHeight() + fireOffsetY[0][0], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 1:
                                    graphics.drawImage(mediumFireImages[1], x - mediumShootImages[0].getWidth() / 2 + fireOffsetX[1][0], y - mediumShootImages[0].getHeight() + fireOffsetY[1][0], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 2:
                                    graphics.drawImage(largeFireImages[1], x - largeShootImages[0].getWidth() / 2 + fireOffsetX[2][0], y - largeShootImages[0].getHeight() + fireOffsetY[2][0], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                            }
                        }
                        return;
                    case 1011:
                        switch (lane) {
                            case 0:
                                graphics.drawImage(smallShootImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallShootImages[1], x, y, crosshairX, crosshairY);
                                break;
                            case 1:
                                graphics.drawImage(mediumShootImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumShootImages[1], x, y, crosshairX, crosshairY);
                                break;
                            case 2:
                                graphics.drawImage(largeShootImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeShootImages[1], x, y, crosshairX, crosshairY);
                                break;
                        }
                        if (frameCounter % 2 == 0) {
                            switch (lane) {
                                case 0:
                                    graphics.drawImage(smallFireImages[0], x - smallShootImages[1].getWidth() / 2 + fireOffsetX[0][1], y - smallShootImages[1].getHeight() + fireOffsetY[0][1], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 1:
                                    graphics.drawImage(mediumFireImages[0], x - mediumShootImages[1].getWidth() / 2 + fireOffsetX[1][1], y - mediumShootImages[1].getHeight() + fireOffsetY[1][1], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 2:
                                    graphics.drawImage(largeFireImages[0], x - largeShootImages[1].getWidth() / 2 + fireOffsetX[2][1], y - largeShootImages[1].getHeight() + fireOffsetY[2][1], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                            }

                        } else {
                            switch (lane) {
                                case 0:
                                    graphics.drawImage(smallFireImages[1], x - smallShootImages[1].getWidth() / 2 + fireOffsetX[0][1], y - smallShootImages[1].getHeight() + fireOffsetY[0][1], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 1:
                                    graphics.drawImage(mediumFireImages[1], x - mediumShootImages[1].getWidth() / 2 + fireOffsetX[1][1], y - mediumShootImages[1].getHeight() + fireOffsetY[1][1], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 2:
                                    graphics.drawImage(largeFireImages[1], x - largeShootImages[1].getWidth() / 2 + fireOffsetX[2][1], y - largeShootImages[1].getHeight() + fireOffsetY[2][1], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                            }
                        }
                        return;
                    case 1012:
                        switch (lane) {
                            case 0:
                                graphics.drawImage(smallShootImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(smallShootImages[2], x, y, crosshairX, crosshairY);
                                break;
                            case 1:
                                graphics.drawImage(mediumShootImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(mediumShootImages[2], x, y, crosshairX, crosshairY);
                                break;
                            case 2:
                                graphics.drawImage(largeShootImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                enemyHit[index] = overlapsPoint(largeShootImages[2], x, y, crosshairX, crosshairY);
                                break;
                        }
                        if (frameCounter % 2 == 0) {
                            switch (lane) {
                                case 0:
                                    graphics.drawImage(smallFireImages[0], x - smallShootImages[2].getWidth() / 2 + fireOffsetX[0][2], y - smallShootImages[2].getHeight() + fireOffsetY[0][2], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 1:
                                    graphics.drawImage(mediumFireImages[0], x - mediumShootImages[2].getWidth() / 2 + fireOffsetX[1][2], y - mediumShootImages[2].getHeight() + fireOffsetY[1][2], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 2:
                                    graphics.drawImage(largeFireImages[0], x - largeShootImages[2].getWidth() / 2 + fireOffsetX[2][2], y - largeShootImages[2].getHeight() + fireOffsetY[2][2], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                            }

                        } else {
                            switch (lane) {
                                case 0:
                                    graphics.drawImage(smallFireImages[1], x - smallShootImages[2].getWidth() / 2 + fireOffsetX[0][2], y - smallShootImages[2].getHeight() + fireOffsetY[0][2], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 1:
                                    graphics.drawImage(mediumFireImages[1], x - mediumShootImages[2].getWidth() / 2 + fireOffsetX[1][2], y - mediumShootImages[2].getHeight() + fireOffsetY[1][2], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                case 2:
                                    graphics.drawImage(largeFireImages[1], x - largeShootImages[2].getWidth() / 2 + fireOffsetX[2][2], y - largeShootImages[2].getHeight() + fireOffsetY[2][2], Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                            }
                        }
                        return;
                    // Just shot; only the hit resolvers set this state.
                    case 3000:
                        switch (lane) {
                            case 0: {
                                graphics.drawImage(smallDieImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 1: {
                                graphics.drawImage(mediumDieImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 2: {
                                graphics.drawImage(largeDieImages[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                        }
                        // Clears the hit flag so this frame's test cannot count the slot again.
                        enemyHit[index] = false;
                        // The chosen death frame stays for 20 frames, after which updateEnemies
                        // returns the slot to state 0.
                        enemyTimer[index] = 20;
                        kills++;
                        // 3001 plus 0 to 2 picks one of the three later death frames at random.
                        // Only the resolvers set 3000, so each kill is counted once.
                        enemyState[index] = 3001 + Math.abs(random.nextInt() % 3);
                        return;
                    case 3001:
                        switch (lane) {
                            case 0: {
                                graphics.drawImage(smallDieImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 1: {
                                graphics.drawImage(mediumDieImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 2: {
                                graphics.drawImage(largeDieImages[1], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                        }
                        return;
                    case 3002:
                        switch (lane) {
                            case 0: {
                                graphics.drawImage(smallDieImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 1: {
                                graphics.drawImage(mediumDieImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 2: {
                                graphics.drawImage(largeDieImages[2], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                        }
                        return;
                    case 3003:
                        switch (lane) {
                            case 0: {
                                graphics.drawImage(smallDieImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 1: {
                                graphics.drawImage(mediumDieImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                            case 2: {
                                graphics.drawImage(largeDieImages[3], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                                break;
                            }
                        }
                        return;
                }
            }
        }
    }

    /**
     * Level 6 frame: slots 0 to 4 behind scenery piece 0, slot 5 between pieces 0 and 1, slots 6
     * to 9 in front. Then come the inline ten-slot hit test and the update.
     */
    private void drawLevelSix(Graphics graphics) {
        if (introTimer >= 50 && endTimer == 0) {
            drawEnemy(graphics, enemyState[0], enemyX[0], enemyY[0], enemyLane[0], enemyTimer[0], 0);
            drawEnemy(graphics, enemyState[1], enemyX[1], enemyY[1], enemyLane[1], enemyTimer[1], 1);
            drawEnemy(graphics, enemyState[2], enemyX[2], enemyY[2], enemyLane[2], enemyTimer[2], 2);
            drawEnemy(graphics, enemyState[3], enemyX[3], enemyY[3], enemyLane[3], enemyTimer[3], 3);
            drawEnemy(graphics, enemyState[4], enemyX[4], enemyY[4], enemyLane[4], enemyTimer[4], 4);
        }
        graphics.drawImage(levelSprites[0], levelSpriteX[0], levelSpriteY[0], Graphics.TOP | Graphics.LEFT);
        if (introTimer >= 50 && endTimer == 0)
            drawEnemy(graphics, enemyState[5], enemyX[5], enemyY[5], enemyLane[5], enemyTimer[5], 5);
        graphics.drawImage(levelSprites[1], levelSpriteX[1], levelSpriteY[1], Graphics.TOP | Graphics.LEFT);
        if (introTimer >= 50 && endTimer == 0) {
            drawEnemy(graphics, enemyState[6], enemyX[6], enemyY[6], enemyLane[6], enemyTimer[6], 6);
            drawEnemy(graphics, enemyState[7], enemyX[7], enemyY[7], enemyLane[7], enemyTimer[7], 7);
            drawEnemy(graphics, enemyState[8], enemyX[8], enemyY[8], enemyLane[8], enemyTimer[8], 8);
            drawEnemy(graphics, enemyState[9], enemyX[9], enemyY[9], enemyLane[9], enemyTimer[9], 9);
            GameScreen self = this;
            if (fireStage == 2) {
                // Slot k dies only if it is hit and no higher slot is hit, the same rule as
                // resolveHitsSeven applied to ten slots.
                if (!self.enemyHit[0] || self.enemyHit[1] || self.enemyHit[2] || self.enemyHit[3]
                        || self.enemyHit[4] || self.enemyHit[5] || self.enemyHit[6] || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[0] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[1] || self.enemyHit[2] || self.enemyHit[3] || self.enemyHit[4]
                        || self.enemyHit[5] || self.enemyHit[6] || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[1] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[2] || self.enemyHit[3] || self.enemyHit[4] || self.enemyHit[5]
                        || self.enemyHit[6] || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[2] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[3] || self.enemyHit[4] || self.enemyHit[5] || self.enemyHit[6]
                        || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[3] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[4] || self.enemyHit[5] || self.enemyHit[6] || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[4] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[5] || self.enemyHit[6] || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[5] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[6] || self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[6] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[7] || self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[7] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[8] || self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[8] = 3000;
                    self.pendingSound = 1;
                }
                if (!self.enemyHit[9]) {
                    self.pendingSound = 2;
                } else {
                    self.enemyState[9] = 3000;
                    self.pendingSound = 1;
                }
            }
            updateEnemies();
        }
    }

    /**
     * Acts only on a frame where fireStage is 2. For each slot k in turn, it kills k only if
     * enemyHit[k] is set and no higher slot is hit, so at most the highest-indexed, frontmost slot
     * dies. Example: hits on slots 2 and 5 set only slot 5 to 3000. Each test writes pendingSound:
     * 1 on a kill, 2 otherwise.
     */
    private void resolveHitsSeven() {
        if (fireStage == 2) {
            if (!enemyHit[0] || enemyHit[1] || enemyHit[2] || enemyHit[3]
                    || enemyHit[4] || enemyHit[5] || enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[0] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[1] || enemyHit[2] || enemyHit[3] || enemyHit[4]
                    || enemyHit[5] || enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[1] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[2] || enemyHit[3] || enemyHit[4] || enemyHit[5]
                    || enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[2] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[3] || enemyHit[4] || enemyHit[5] || enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[3] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[4] || enemyHit[5] || enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[4] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[5] || enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[5] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[6]) {
                pendingSound = 2;
            } else {
                enemyState[6] = 3000;
                pendingSound = 1;
            }
        }
    }

    /**
     * The same rule for nine slots, used by levels 4 and 5.
     */
    private void resolveHitsNine() {
        if (fireStage == 2) {
            if (!enemyHit[0] || enemyHit[1] || enemyHit[2] || enemyHit[3]
                    || enemyHit[4] || enemyHit[5] || enemyHit[6] || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[0] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[1] || enemyHit[2] || enemyHit[3] || enemyHit[4]
                    || enemyHit[5] || enemyHit[6] || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[1] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[2] || enemyHit[3] || enemyHit[4] || enemyHit[5]
                    || enemyHit[6] || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[2] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[3] || enemyHit[4] || enemyHit[5] || enemyHit[6]
                    || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[3] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[4] || enemyHit[5] || enemyHit[6] || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[4] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[5] || enemyHit[6] || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[5] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[6] || enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[6] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[7] || enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[7] = 3000;
                pendingSound = 1;
            }
            if (!enemyHit[8]) {
                pendingSound = 2;
            } else {
                enemyState[8] = 3000;
                pendingSound = 1;
            }
        }
    }

    /**
     * Advances each slot by one frame. A typical cycle waits in 0, picks a script state, rolls or
     * steps into view, aims (1000s), fires (1010s), then runs off, steps back or aims again. A
     * kill sends the slot through 3001 to 3003 and back to 0.
     */
    private void updateEnemies() {
        for (int i = 0; i < enemyState.length; i++) {
            switch (enemyState[i]) {
                // Waiting: count down, then pick a random script entry. The same index chooses the
                // start x from the slot's path array.
                case 0: {
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    pathIndex[i] = Math.abs(random.nextInt() % enemyScripts[i].length);
                    enemyState[i] = enemyScripts[i][pathIndex[i]];
                    if (enemyState[i] == 4) {
                        // Roll length is half the path span times a random 0 to 10, divided by 10.
                        // Example: path {207, 27} with a draw of 7 gives (180 / 2 × 7) / 10 = 63.
                        // At lane 0's speed of 6 the roll takes 11 frames and covers 66 pixels.
                        enemyTravel[i] = ((enemyPaths[i][0] - enemyPaths[i][1]) / 2 * Math.abs(random.nextInt() % 11)) / 10;
                        switch (enemyLane[i]) {
                            case 0: {
                                // Roll frames are drawn centred, so starting half a frame left of
                                // the path point puts the frame's right edge on it.
                                enemyX[i] = enemyPaths[i][pathIndex[i]] - smallRollImages[0].getWidth() / 2;
                                // continue here and the break for lane 2 both end this slot's work
                                // for the frame.
                                continue;
                            }
                            case 1: {
                                enemyX[i] = enemyPaths[i][pathIndex[i]] - mediumRollImages[0].getWidth() / 2;
                                continue;
                            }
                            case 2: {
                                enemyX[i] = enemyPaths[i][pathIndex[i]] - largeRollImages[0].getWidth() / 2;
                                break;
                            }
                        }
                    } else {
                        // Rolling right starts half a frame right of the path point, so the
                        // frame's left edge is on it.
                        if (enemyState[i] == 6) {
                            enemyTravel[i] = ((enemyPaths[i][0] - enemyPaths[i][1]) / 2 * Math.abs(random.nextInt() % 11)) / 10;
                            switch (enemyLane[i]) {
                                case 0: {
                                    enemyX[i] = enemyPaths[i][pathIndex[i]] + smallRollImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1: {
                                    enemyX[i] = enemyPaths[i][pathIndex[i]] + mediumRollImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 2: {
                                    enemyX[i] = enemyPaths[i][pathIndex[i]] + largeRollImages[0].getWidth() / 2;
                                    break;
                                }
                            }
                        } else {
                            // Standing states take the path point as an edge x and wait 0 to 49
                            // frames before aiming. States 400 and 600 keep the current x and
                            // start running at once.
                            if (enemyState[i] == 60 || enemyState[i] == 40) {
                                enemyX[i] = enemyPaths[i][pathIndex[i]];
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                            }
                            break;
                        }
                    }
                    break;
                }
                // Rolling left: move by the lane speed until the roll length is used up, cycling
                // the animation step 0 to 3. Then remember state 4 and aim in a random pose for 0
                // to 49 frames.
                case 4:
                    switch (enemyLane[i]) {
                        case 0:
                            if (enemyTravel[i] > 0) {
                                enemyTravel[i] = enemyTravel[i] - speedSmall;
                                enemyX[i] = enemyX[i] - speedSmall;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyPrevState[i] = enemyState[i];
                                enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 1:
                            if (enemyTravel[i] > 0) {
                                enemyTravel[i] = enemyTravel[i] - speedMedium;
                                enemyX[i] = enemyX[i] - speedMedium;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyPrevState[i] = enemyState[i];
                                enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 2:
                            if (enemyTravel[i] > 0) {
                                enemyTravel[i] = enemyTravel[i] - speedLarge;
                                enemyX[i] = enemyX[i] - speedLarge;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyPrevState[i] = enemyState[i];
                                enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                    }
                    break;
                // Rolling right: the same as state 4, with x increasing.
                case 6:
                    switch (enemyLane[i]) {
                        case 0:
                            if (enemyTravel[i] > 0) {
                                enemyTravel[i] = enemyTravel[i] - speedSmall;
                                enemyX[i] = enemyX[i] + speedSmall;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyPrevState[i] = enemyState[i];
                                enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 1:
                            if (enemyTravel[i] > 0) {
                                enemyTravel[i] = enemyTravel[i] - speedMedium;
                                enemyX[i] = enemyX[i] + speedMedium;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyPrevState[i] = enemyState[i];
                                enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 2:
                            if (enemyTravel[i] > 0) {
                                enemyTravel[i] = enemyTravel[i] - speedLarge;
                                enemyX[i] = enemyX[i] + speedLarge;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyPrevState[i] = enemyState[i];
                                enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                    }
                    break;
                // Standing at a left edge, then aiming. Shoot frames are drawn centred, so the
                // shift moves x from the left edge to the centre of the chosen shoot frame.
                case 40: {
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    enemyPrevState[i] = enemyState[i];
                    enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                    switch (enemyLane[i]) {
                        case 0: {
                            switch (enemyState[i]) {
                                case 1000: {
                                    enemyX[i] = enemyX[i] + smallShootImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1001: {
                                    enemyX[i] = enemyX[i] + smallShootImages[1].getWidth() / 2;
                                    continue;
                                }
                                case 1002: {
                                    enemyX[i] = enemyX[i] + smallShootImages[2].getWidth() / 2;
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            switch (enemyState[i]) {
                                case 1000: {
                                    enemyX[i] = enemyX[i] + mediumShootImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1001: {
                                    enemyX[i] = enemyX[i] + mediumShootImages[1].getWidth() / 2;
                                    continue;
                                }
                                case 1002: {
                                    enemyX[i] = enemyX[i] + mediumShootImages[2].getWidth() / 2;
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            switch (enemyState[i]) {
                                case 1000: {
                                    enemyX[i] = enemyX[i] + largeShootImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1001: {
                                    enemyX[i] = enemyX[i] + largeShootImages[1].getWidth() / 2;
                                    continue;
                                }
                                case 1002: {
                                    enemyX[i] = enemyX[i] + largeShootImages[2].getWidth() / 2;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // Stepped back after firing. After the countdown a coin flip gives 40 or 60 again
                // (another aim) or 0 (wait for a new pick): from 41, (41 - 1) × 0 = 0 or × 1 = 40.
                case 41:
                case 61: {
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    enemyState[i] = (enemyState[i] - 1) * Math.abs(random.nextInt() % 2);
                    enemyTimer[i] = Math.abs(random.nextInt() % 50);
                    break;
                }
                // Standing at a right edge, then aiming; x moves left by half the shoot frame to
                // its centre.
                case 60: {
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    enemyPrevState[i] = enemyState[i];
                    enemyState[i] = 1000 + Math.abs(random.nextInt() % 3);
                    switch (enemyLane[i]) {
                        case 0: {
                            switch (enemyState[i]) {
                                case 1000: {
                                    enemyX[i] = enemyX[i] - smallShootImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1001: {
                                    enemyX[i] = enemyX[i] - smallShootImages[1].getWidth() / 2;
                                    continue;
                                }
                                case 1002: {
                                    enemyX[i] = enemyX[i] - smallShootImages[2].getWidth() / 2;
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            switch (enemyState[i]) {
                                case 1000: {
                                    enemyX[i] = enemyX[i] - mediumShootImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1001: {
                                    enemyX[i] = enemyX[i] - mediumShootImages[1].getWidth() / 2;
                                    continue;
                                }
                                case 1002: {
                                    enemyX[i] = enemyX[i] - mediumShootImages[2].getWidth() / 2;
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            switch (enemyState[i]) {
                                case 1000: {
                                    enemyX[i] = enemyX[i] - largeShootImages[0].getWidth() / 2;
                                    continue;
                                }
                                case 1001: {
                                    enemyX[i] = enemyX[i] - largeShootImages[1].getWidth() / 2;
                                    continue;
                                }
                                case 1002: {
                                    enemyX[i] = enemyX[i] - largeShootImages[2].getWidth() / 2;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // Running left until within one step of path entry 1, then back to waiting for 0
                // to 49 frames.
                case 400:
                    switch (enemyLane[i]) {
                        case 0:
                            if (enemyX[i] > enemyPaths[i][1] + speedSmall) {
                                enemyX[i] = enemyX[i] - speedSmall;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyState[i] = 0;
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 1:
                            if (enemyX[i] > enemyPaths[i][1] + speedMedium) {
                                enemyX[i] = enemyX[i] - speedMedium;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyState[i] = 0;
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 2:
                            if (enemyX[i] > enemyPaths[i][1] + speedLarge) {
                                enemyX[i] = enemyX[i] - speedLarge;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyState[i] = 0;
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                    }
                    break;
                // Running right until within one step of path entry 0, then back to waiting.
                case 600:
                    switch (enemyLane[i]) {
                        case 0:
                            if (enemyX[i] < enemyPaths[i][0] - speedSmall) {
                                enemyX[i] = enemyX[i] + speedSmall;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyState[i] = 0;
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 1:
                            if (enemyX[i] < enemyPaths[i][0] - speedMedium) {
                                enemyX[i] = enemyX[i] + speedMedium;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyState[i] = 0;
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                        case 2:
                            if (enemyX[i] < enemyPaths[i][0] - speedLarge) {
                                enemyX[i] = enemyX[i] + speedLarge;
                                if (enemyTimer[i] < 3) {
                                    enemyTimer[i]++;
                                    break;
                                }
                                enemyTimer[i] = 0;
                                break;
                            } else {
                                enemyState[i] = 0;
                                enemyTimer[i] = Math.abs(random.nextInt() % 50);
                                break;
                            }
                    }
                    break;
                // Holds the death frame for its countdown, then waits for a new pick. The
                // countdown is already 0, so the pick happens on the next update.
                case 3001:
                case 3002:
                case 3003: {
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    enemyState[i] = 0;
                    break;
                }
                // Aim countdown, then the matching firing pose (+10) for 20 frames.
                case 1000:
                case 1001:
                case 1002: {
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    enemyState[i] = enemyState[i] + 10;
                    enemyTimer[i] = 20;
                    break;
                }
                case 1010:
                case 1011:
                case 1012: {
                    // Each firing slot costs 1 health on frames divisible by 4 while the player's
                    // gun is up, about 5 over one 20-frame burst.
                    if (frameCounter % 4 == 0 && gunState == 1 && health > 0)
                        health--;
                    if (enemyTimer[i] > 0) {
                        enemyTimer[i]--;
                        break;
                    }
                    // What follows firing depends on how the slot started aiming. Rollers run off
                    // left or right at random. Standing slots undo their centring shift and step
                    // back to 41 or 61 for 0 to 19 frames.
                    switch (enemyPrevState[i]) {
                        case 4:
                        case 6: {
                            // 400 + (0 or 1) × 200 gives 400 or 600. x is not changed, since roll
                            // and run frames are both drawn centred.
                            enemyState[i] = 400 + Math.abs(random.nextInt() % 2) * 200;
                            continue;
                        }
                        case 60: {
                            switch (enemyLane[i]) {
                                case 0: {
                                    switch (enemyState[i]) {
                                        case 1010: {
                                            enemyX[i] = enemyX[i] + smallShootImages[0].getWidth() / 2;
                                            break;
                                        }
                                        case 1011: {
                                            enemyX[i] = enemyX[i] + smallShootImages[1].getWidth() / 2;
                                            break;
                                        }
                                        case 1012: {
                                            enemyX[i] = enemyX[i] + smallShootImages[2].getWidth() / 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    switch (enemyState[i]) {
                                        case 1010: {
                                            enemyX[i] = enemyX[i] + mediumShootImages[0].getWidth() / 2;
                                            break;
                                        }
                                        case 1011: {
                                            enemyX[i] = enemyX[i] + mediumShootImages[1].getWidth() / 2;
                                            break;
                                        }
                                        case 1012: {
                                            enemyX[i] = enemyX[i] + mediumShootImages[2].getWidth() / 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (enemyState[i]) {
                                        case 1010: {
                                            enemyX[i] = enemyX[i] + largeShootImages[0].getWidth() / 2;
                                            break;
                                        }
                                        case 1011: {
                                            enemyX[i] = enemyX[i] + largeShootImages[1].getWidth() / 2;
                                            break;
                                        }
                                        case 1012: {
                                            enemyX[i] = enemyX[i] + largeShootImages[2].getWidth() / 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            enemyState[i] = enemyPrevState[i] + 1;
                            enemyTimer[i] = Math.abs(random.nextInt() % 20);
                            continue;
                        }
                        case 40: {
                            switch (enemyLane[i]) {
                                case 0: {
                                    switch (enemyState[i]) {
                                        case 1010: {
                                            enemyX[i] = enemyX[i] - smallShootImages[0].getWidth() / 2;
                                            break;
                                        }
                                        case 1011: {
                                            enemyX[i] = enemyX[i] - smallShootImages[1].getWidth() / 2;
                                            break;
                                        }
                                        case 1012: {
                                            enemyX[i] = enemyX[i] - smallShootImages[2].getWidth() / 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    switch (enemyState[i]) {
                                        case 1010: {
                                            enemyX[i] = enemyX[i] - mediumShootImages[0].getWidth() / 2;
                                            break;
                                        }
                                        case 1011: {
                                            enemyX[i] = enemyX[i] - mediumShootImages[1].getWidth() / 2;
                                            break;
                                        }
                                        case 1012: {
                                            enemyX[i] = enemyX[i] - mediumShootImages[2].getWidth() / 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (enemyState[i]) {
                                        case 1010: {
                                            enemyX[i] = enemyX[i] - largeShootImages[0].getWidth() / 2;
                                            break;
                                        }
                                        case 1011: {
                                            enemyX[i] = enemyX[i] - largeShootImages[1].getWidth() / 2;
                                            break;
                                        }
                                        case 1012: {
                                            enemyX[i] = enemyX[i] - largeShootImages[2].getWidth() / 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            enemyState[i] = enemyPrevState[i] + 1;
                            enemyTimer[i] = Math.abs(random.nextInt() % 20);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the player for the gun state and moves the shot and reload sequences on by one frame.
     * With the gun up, the crosshair's third of the screen picks the frame set (aim, shot,
     * after-shot): 7, 9, 8 left of screenWidth / 3; 1, 3, 2 in the middle third; 4, 6, 5 in the
     * right third.
     */
    private void drawGun(Graphics graphics) {
        switch (gunState) {
            case 0:
                graphics.drawImage(manImages[0], manX + manOffsetX[0], manY + manOffsetY[0], Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                if (crosshairX < screenWidth / 3)
                    switch (fireStage) {
                        case 0:
                            graphics.drawImage(manImages[7], manX + manOffsetX[7], manY + manOffsetY[7], Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.drawImage(manImages[9], manX + manOffsetX[9], manY + manOffsetY[9], Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(manImages[7], manX + manOffsetX[7], manY + manOffsetY[7], Graphics.TOP | Graphics.LEFT);
                            // Moving to 2 here lets the next frame's hit resolvers act, after this
                            // frame has shown the shot.
                            fireStage = 2;
                            break;
                        case 2:
                            graphics.drawImage(manImages[8], manX + manOffsetX[8], manY + manOffsetY[8], Graphics.TOP | Graphics.LEFT);
                            // The gun is lowered after each shot even if a direction key is still
                            // held. It rises again only on a new direction or FIRE press.
                            gunState = 0;
                            fireStage = 0;
                            break;
                    }
                else if (crosshairX >= screenWidth / 3 && crosshairX <= screenWidth * 2 / 3)
                    switch (fireStage) {
                        case 0:
                            graphics.drawImage(manImages[1], manX + manOffsetX[1], manY + manOffsetY[1], Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.drawImage(manImages[3], manX + manOffsetX[3], manY + manOffsetY[3], Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(manImages[1], manX + manOffsetX[1], manY + manOffsetY[1], Graphics.TOP | Graphics.LEFT);
                            fireStage = 2;
                            break;
                        case 2:
                            graphics.drawImage(manImages[2], manX + manOffsetX[2], manY + manOffsetY[2], Graphics.TOP | Graphics.LEFT);
                            gunState = 0;
                            fireStage = 0;
                            break;
                    }
                else if (crosshairX > screenWidth * 2 / 3)
                    switch (fireStage) {
                        case 0:
                            graphics.drawImage(manImages[4], manX + manOffsetX[4], manY + manOffsetY[4], Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.drawImage(manImages[6], manX + manOffsetX[6], manY + manOffsetY[6], Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(manImages[4], manX + manOffsetX[4], manY + manOffsetY[4], Graphics.TOP | Graphics.LEFT);
                            fireStage = 2;
                            break;
                        case 2:
                            graphics.drawImage(manImages[5], manX + manOffsetX[5], manY + manOffsetY[5], Graphics.TOP | Graphics.LEFT);
                            gunState = 0;
                            fireStage = 0;
                            break;
                    }
                break;
            case 2:
                graphics.drawImage(reloadImages[reloadFrame], manX + reloadOffsetX[reloadFrame], manY + reloadOffsetY[reloadFrame], Graphics.TOP | Graphics.LEFT);
                // One reload frame per two frames. After frame 5, the next even frame refills and
                // lowers the gun, about 12 frames in all.
                if (frameCounter % 2 == 0) {
                    if (reloadFrame < 5)
                        reloadFrame++;
                    else {
                        ammo = 10;
                        gunState = 0;
                    }
                }
                break;
        }
    }

    /**
     * Loads the sound players and every image for the current level. An exception at any step
     * stops the remaining loads, is printed, and leaves later fields unassigned.
     */
    private void loadImages() {
        try {
            // the sounds of the last load are closed before new ones take their place
            if (shootSound != null) {
                shootSound.close();
                hitSound.close();
                shootStream.close();
                hitStream.close();
            }
            // Resource paths are absolute, from the root of the application's resources.
            shootStream = getClass().getResourceAsStream("/shoot.wav");
            shootSound = Manager.createPlayer(shootStream, "audio/x-wav");
            hitStream = getClass().getResourceAsStream("/hit.wav");
            hitSound = Manager.createPlayer(hitStream, "audio/x-wav");
            shootSound.realize();
            Image.createImage("/menubg.png");
            // Level folders are named by number, so level 3 reads /lv3/bg.png and
            // /lv3/blindage.png.
            background = Image.createImage("/lv" + level + "/bg.png");
            cover = Image.createImage("/lv" + level + "/blindage.png");
            crosshairImage = Image.createImage("/post.png");
            panel = Image.createImage("/panel/panel.png");
            healthIcon = Image.createImage("/panel/health.png");
            ammoIcon = Image.createImage("/panel/ammo.png");
            loseImage = Image.createImage("/go_lose.png");
            winImage = Image.createImage("/go_win.png");
            muzzleFlash = Image.createImage("/shot.png");
            // These sizes set the frame counts used elsewhere: drawEnemy indexes roll, run and die
            // frames up to 3 and shoot frames up to 2.
            digitImages = new Image[10];
            manImages = new Image[11];
            reloadImages = new Image[6];
            largeRollImages = new Image[4];
            largeRunImages = new Image[4];
            largeDieImages = new Image[4];
            largeShootImages = new Image[3];
            mediumRollImages = new Image[4];
            mediumRunImages = new Image[4];
            mediumDieImages = new Image[4];
            mediumShootImages = new Image[3];
            smallRollImages = new Image[4];
            smallRunImages = new Image[4];
            smallDieImages = new Image[4];
            smallShootImages = new Image[3];
            largeFireImages = new Image[2];
            mediumFireImages = new Image[2];
            smallFireImages = new Image[2];
            for (int i = 0; i < digitImages.length; i++)
                digitImages[i] = Image.createImage("/panel/" + i + ".png");
            for (int i = 0; i < largeRollImages.length; i++) {
                largeRollImages[i] = Image.createImage("/enemy/lroll" + i + ".png");
                mediumRollImages[i] = Image.createImage("/enemy/mroll" + i + ".png");
                smallRollImages[i] = Image.createImage("/enemy/sroll" + i + ".png");
            }
            for (int i = 0; i < largeRunImages.length; i++) {
                largeRunImages[i] = Image.createImage("/enemy/lrun" + i + ".png");
                mediumRunImages[i] = Image.createImage("/enemy/mrun" + i + ".png");
                smallRunImages[i] = Image.createImage("/enemy/srun" + i + ".png");
            }
            for (int i = 0; i < largeDieImages.length; i++) {
                largeDieImages[i] = Image.createImage("/enemy/ldie" + i + ".png");
                mediumDieImages[i] = Image.createImage("/enemy/mdie" + i + ".png");
                smallDieImages[i] = Image.createImage("/enemy/sdie" + i + ".png");
            }
            for (int i = 0; i < largeShootImages.length; i++) {
                largeShootImages[i] = Image.createImage("/enemy/lshoot" + i + ".png");
                mediumShootImages[i] = Image.createImage("/enemy/mshoot" + i + ".png");
                smallShootImages[i] = Image.createImage("/enemy/sshoot" + i + ".png");
            }
            for (int i = 0; i < largeFireImages.length; i++) {
                largeFireImages[i] = Image.createImage("/efire/lfire" + i + ".png");
                mediumFireImages[i] = Image.createImage("/efire/mfire" + i + ".png");
                smallFireImages[i] = Image.createImage("/efire/sfire" + i + ".png");
            }
            for (int i = 0; i < manImages.length; i++)
                manImages[i] = Image.createImage("/man/" + i + ".png");
            for (int i = 0; i < reloadImages.length; i++)
                reloadImages[i] = Image.createImage("/man/reload" + i + ".png");
            // The scenery count per level must match that level's spriteX/spriteY arrays: 3, 3, 2,
            // 1, none for level 5, and 2.
            switch (level) {
                case 1:
                    levelLayout = Image.createImage("/l1.png");
                    levelSprites = new Image[3];
                    for (int i = 0; i < levelSprites.length; i++)
                        levelSprites[i] = Image.createImage("/lv1/" + i + ".png");

                    break;
                case 2:
                    levelLayout = Image.createImage("/l2.png");
                    levelSprites = new Image[3];
                    for (int i = 0; i < levelSprites.length; i++)
                        levelSprites[i] = Image.createImage("/lv2/" + i + ".png");
                    break;
                case 3:
                    levelLayout = Image.createImage("/l3.png");
                    levelSprites = new Image[2];
                    for (int i = 0; i < levelSprites.length; i++)
                        levelSprites[i] = Image.createImage("/lv3/" + i + ".png");
                    break;
                case 4:
                    levelLayout = Image.createImage("/l4.png");
                    levelSprites = new Image[1];
                    for (int i = 0; i < levelSprites.length; i++)
                        levelSprites[i] = Image.createImage("/lv4/" + i + ".png");
                    break;
                case 5:
                    levelLayout = Image.createImage("/l5.png");
                    break;
                case 6:
                    levelLayout = Image.createImage("/l6.png");
                    levelSprites = new Image[2];
                    for (int i = 0; i < levelSprites.length; i++)
                        levelSprites[i] = Image.createImage("/lv6/" + i + ".png");
                    break;
            }

        } catch (Exception exception) {
            System.out.println("Error in image loading" + exception);
        }
    }

    // Draws the two lowest decimal digits of value, right to left
    private static void drawDigits(Graphics graphics, Image[] images, int x, int y, int anchor, int spacing, int value, int digitCount) {
        for (int digit = 0; digit < 2; digit++) {
            // The ones digit goes at x + 15 and the tens digit at x, at fixed y 17. So 57 draws 5
            // at x and 7 at x + 15, and 123 shows 23.
            graphics.drawImage(images[value % 10], x + (2 - digit - 1) * 15, 17, Graphics.TOP | Graphics.LEFT);
            value /= 10;
        }
    }

    /**
     * Lays out text six lines per page from (20, 80), 20 pixels apart, on page pageIndex, then
     * draws the page glyphs at the bottom. Page length, position and spacing are fixed inside the
     * method.
     */
    private void drawPagedText(Graphics graphics, String[] text, int x, int y, int linesPerPage, int lineHeight, int wrapText) {
        // Pages round up: five lines make one page, seven make two.
        if (text.length % 6 == 0)
            pageCount = text.length / 6;
        else
            pageCount = text.length / 6 + 1;
        if (pageIndex < 1)
            pageIndex = 1;
        if (pageIndex > pageCount)
            pageIndex = pageCount;
        midlet.textPainter.setStyle(1);
        for (int i = pageIndex * 6 - 6; i < pageIndex * 6; i++) {
            midlet.textPainter.drawText(graphics, text[i], 20, 80 + (i - pageIndex * 6 + 6) * 20, Graphics.TOP | Graphics.LEFT);
            if (i == text.length - 1)
                i = 100;
        }

        // The "}" glyph goes on the first of several pages, "{" on the last, and both on pages in
        // between; a single page gets neither.
        if (pageIndex == 1 && pageCount != 1)
            midlet.textPainter.drawText(graphics, "}", 90, midlet.screenHeight - 12, Graphics.HCENTER | Graphics.TOP);
        else if (pageIndex == pageCount && pageCount != 1)
            midlet.textPainter.drawText(graphics, "{", 90, midlet.screenHeight - 12, Graphics.HCENTER | Graphics.BOTTOM);
        else if (pageCount > 1) {
            midlet.textPainter.drawText(graphics, "}", 90, midlet.screenHeight - 12, Graphics.HCENTER | Graphics.TOP);
            midlet.textPainter.drawText(graphics, "{", 90, midlet.screenHeight - 12, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
