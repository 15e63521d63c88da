import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game canvas for a football match. Positions are in world coordinates, and cameraX/cameraY with
 * screenWidth/screenHeight (default 640 x 360) mark the visible window. Most state is static, so
 * it is shared by every instance of the canvas.
 * <p>
 * It runs the game loop and paints every screen: loading, splash, menus and the match.
 * screenState picks the screen and, on the match screen, phase picks the match step.
 */
public final class FootballCanvas extends Canvas implements Runnable {

    private static final int START_STATE = 0;
    private static final int LOADING_SCREEN = 1;
    private static final int MENU_STATE = 2;
    /**
     * Shared generator for kick aim jitter; nextInt() can be negative, so a bare remainder ranges
     * from -5 to 5.
     */
    public static Random random;
    /**
     * Pending key code equal to this value runs the confirm branch of processInput.
     */
    private static int actionCodeSelect = 6;
    /**
     * Pending key code equal to this value runs the back branch of processInput.
     */
    private static int actionCodeCancel = 7;
    /**
     * Holds the last key code waiting to be handled; 0 means nothing pending, and every handled
     * branch resets it to 0.
     */
    private static int menuSelection = 0;
    /**
     * Logical play area; the canvas is centred on it by marginX and marginY, and every layout
     * constant below assumes this 640x360 size.
     */
    public static int screenWidth = 640;
    public static int screenHeight = 360;  // logical screen height
    public static int cameraX;
    public static int cameraY;
    private static int canvasWidth;        // system canvas width
    private static int canvasHeight;       // system canvas height
    private static int marginX;        // x offset to center canvas on screen
    private static int marginY;        // y offset to center the canvas on screen
    /**
     * Match sub-state while screenState is 3: 0 is kick-off setup, 1 is play, 2 is ball out, 3 and
     * 4 are goal kicks, 5 and 6 follow a goal, 7 is the pass aim, 10 and 15 are other steps.
     */
    private static int phase;
    /**
     * Which menu page is shown while screenState is 2; page 4 is settings, 0 is the main list.
     */
    private static int menuState = 0;
    /**
     * Top-level screen: 2 is menus, 3 is the match, 4 is the pause view, 5 and 6 are further
     * screens.
     */
    private static int screenState = 0;
    public Thread thread;
    private static long sTime;
    public static long elapsedTime;
    private static long savedTime;
    private static long elapsedBase;
    private static long tickTime;
    private static CartoonFootBallMidlet midlet;
    private Image splashImage;
    private Image menuBackground;
    private static int[] barOffsets;
    private static int[] yPositions;
    public static int selection;
    /**
     * The option index 0..2 in the menus and the length in minutes (5, 10 or 20) during a match;
     * matchLength * 60 caps how far the back key can push elapsedTime in phase 15.
     */
    private static int matchLength;
    private static boolean isKeyReleased;
    private static boolean isKeyPressed;
    private static StringBuffer textBuffer;
    private static StringBuffer nameBuffer;
    public Image selectionRingImage;
    public Image pitchImage;
    private Image upArrowImage;
    public Image passedToImage;
    public Image backImage;
    public Image secondHalfImage;
    public Sprite ballSprite;
    public Sprite bottomGoalSprite;
    public Sprite topGoalSprite;
    public Sprite[][] playerSpritesC;
    public Sprite[] playerSprites;
    /**
     * Compared with angles measured from the corner point (50, 70) to spot the ball crossing the
     * left side line.
     */
    private int leftAngle;
    /**
     * Compared with angles measured from the corner point (754, 70) to spot the ball crossing the
     * right side line.
     */
    private int rightAngle;
    /**
     * Counts frames inside the current state; most transitions reset it to 0, and its low bit
     * gates every-other-frame effects.
     */
    private static int frameCounter;
    private static int[] formation = new int[2];
    private static int cameraTargetX;
    private static int cameraTargetY;
    public static int[] markerX;
    public static int[] markerY;
    public static int[] markerZ;
    public static int[] markerState;
    /**
     * Team of the player who last kicked, worked out as index / 6, so 0 for indices 0..5 and 1 for
     * 6..11; decides who restarts when the ball goes out.
     */
    private static int lastTeam = -1;
    private static int kickerIndex = -1;
    public static int selectedIndex = -1;
    /**
     * Best pass target in the facing direction, or -1 when no team mate is within 90 degrees and
     * closer than 920.
     */
    private static int fallbackTarget = -1;
    private static byte playerTurn;
    private static byte decayTick;
    private static byte coinToss;
    private static int homeScore;
    private static int awayScore;
    private static int gameTimer;
    public static int selectedSlot;
    private static int stepX;
    private static int stepY;
    public static int[] formationX;
    public static int[] formationY;
    public static int[] formationState;
    /**
     * Every-other-frame budget for the faster move speed on key 56; after 30 decrements blinkPhase
     * turns off and only idleFrame is used.
     */
    private static int maxAttempts = 30;
    /**
     * First six entries make up the first team and the next six the second team; a speed of -75
     * marks a player in a special action that blocks steering.
     */
    public static Bullet[] players;
    public static Bullet[] goals;
    public static Bullet activePlayer;
    public static BallState ball;
    private boolean isPaused;
    private boolean aimLocked;
    private boolean flashState = true;
    /**
     * Index into players of the player that gets markers, or -1 for none.
     */
    public static int activeIndex = -1;
    private static int chargeLevel;
    private Image aboutLogo;
    private Image numberFont;
    private Image loadingBall;
    private Image loadingBallShadow;
    private static Image fontImage;
    private static Image scoreFont;
    // glyph widths of the bitmap font, indexed by character code - 33
    private static byte[] charWidths = {3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3,
            9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18,
            12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9,
            10, 9, 7, 3, 7, 11, 0, 0, 3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9,
            3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12,
            18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14,
            9, 10, 9, 7, 3, 7, 11, 0, 0};
    private boolean isFinished;
    public static byte countdown = 4;
    /**
     * Faster move speed on key 56 while blinkPhase holds.
     */
    private static byte activeFrame = 5;
    private static byte fallingState = 6;
    private int cursorX;
    private int cursorY;
    private int actionCounter;
    private int hitWidth;
    private int hitHeight;
    private boolean blinkPhase = true;
    private boolean touchable;
    private Image[] leftButtonImages;
    private Image[] rightButtonImages;
    private Image[] bottomButtonImages;
    private Image[] topButtonImages;
    private Image[] fireImages;
    public Image fieldImage;
    private Image[][] dressImages;
    private Image[] leftArrows;
    private Image[] rightArrows;
    private Image[][] cardImages;
    /**
     * Side whose sprites are loaded; it stays -1 until the first load, so the first match always
     * starts the ResourceLoader.
     */
    private int currentSide = -1;
    private int dragCard = -1;
    private Image[] menuIcons;
    private Image logoImage;
    private Image[] countdownImages;
    private Image bandImage;
    public Image titleImage;
    public Image scoreBoardImage;
    private Image resumeImage;
    private Image menuImage;
    private Image[] menuPlayImages;
    private Image[] vibrationIcons;
    private Image mediumImage;
    private Image goalImage;
    private Image winImage;
    private Image loseImage;
    private Image drawImage;
    public Image backdropImage;
    private static Image gameOverImage;
    private Image[] gameImages;
    private Image[] headingImages;
    private Image touchToStartImage;
    private Image selectDressImage;
    private Image selectionImage;
    private Image[] difficultyImages;
    private Image[] difficultyHighlights;
    private Image[] matchLengthImages;
    private Image[] matchLengthHighlights;
    private Image[] onOffImages;
    private Image[] onOffHighlights;
    private Image pleaseWaitImage;
    private byte currentBackground;
    private boolean isStarted = false;
    private byte shakeMode;
    private int before;
    private Button newGameButton;
    private Button optionsButton;
    private Button helpButton;
    private Button aboutButton;
    private Button exitButton;
    private Button soundOnButton;
    private Button soundOffButton;
    private Button vibrationOnButton;
    private Button vibrationOffButton;
    private Button homeButton;
    private boolean touchPress;
    private boolean isHelpOpen;
    private boolean isAboutOpen;
    private boolean isMenuMode;
    private Image helpTextImage;
    private Image helpBgImage;
    private Image helpTopImage;
    private Image scrollFrameA;
    private Image scrollFrameB;
    private int scrollIndex;
    private int scrollStartY;
    private int endTicks;

    public static int scoreFrame;
    /**
     * Clock reference taken whenever elapsedTime is changed by hand, so timing can start again
     * from elapsedBase.
     */
    private static long frameStart;

    /**
     * Cycles through 0..2; added to 7 to give the ball state after a charged kick, and 0 makes the
     * second team aim at a random point near the goal centre.
     */
    public static int difficulty2;
    private static boolean soundEnabled;

    private static boolean vibrationEnabled;

    /**
     * Player indices sorted by some order; entries below 6 belong to the first team, which is what
     * the control switch looks for.
     */
    public static int[] playerOrder;
    /**
     * Per-player distance to the ball, indexed like players; only the first six entries are read
     * when choosing a pass target.
     */
    public static int[] ballDistances;
    /**
     * 0 means idle, 1 means a kick is charging, 2 means the next confirm or key 50 releases the
     * shot.
     */
    private static byte actionType;

    /**
     * With a charge of 12: 12 * 44 = 528.
     */
    private static int kickDistance;
    /**
     * Seventy percent of kickDistance, e.g. 528 * 70 / 100 = 369; halved on each post bounce.
     */
    public static int kickPower;
    /**
     * E.g. charge 12: 10 + 369 / 12 + 6 = 46.
     */
    private static int kickTimer;

    /**
     * Goal and post checks are skipped once this falls to -45 or below, and posts need it above
     * -40.
     */
    private static int aimOffset;

    /**
     * Normal move speed set on key 56 once the faster-speed budget has run out.
     */
    public static byte idleFrame = 4;

    /**
     * Reset to 0 when a goal is scored.
     */
    private byte bounceCount;
    public Image ballShadowImage;
   public Image playerShadowImage;
   private static boolean difficultyFlag;
    private static long frameElapsed;
    private static long frameTime;
    /**
     * Sprite tables are indexed [team][column]. team is 0 or 1, and column is chosen from a
     * player's tag in drawActors.
     */
    public Sprite[][] activeSprites;
    public static int[] sortKeys;
    /**
     * Maps paint position to an index into players. It must be at least as long as players.
     */
    public static int[] drawOrder;
    public static int trailX[], trailY[], playerZOffsets[];
    /**
     * GAME and PAUSE_MENU are values of screenState; FREE_KICK_HOME, FREE_KICK_AWAY and
     * HALF_TIME are values of phase.
     */
    private static final int GAME = 3;
    private static final int PAUSE_MENU = 4;
    private static final int FREE_KICK_HOME = 7;
    private static final int FREE_KICK_AWAY = 8;
    private static final int HALF_TIME = 9;
    private Image crowdImage;

    /**
     * GOAL_WON and GOAL_LOST are phase values; while one is set and bounceCount is under 20, paint
     * shakes the pitch.
     */
    private static final int GOAL_WON = 5;
    private static final int GOAL_LOST = 6;
    public Image firstHalfImage;
    private Image backgroundImage;
    private Image touchToContinueImage;
    private Image[] clockDigitImages;
    public Image foulImage;
    public Image skipImage;
    private boolean isTouched, isDragging;
    public Sprite[][] fallSprites;
    public Sprite[] hurtSprites;
    public Sprite[][] deadSprites;
    public Sprite[][] refereeSpritesB;
    private int hitX;
    private int hitY;
    private int pressX;

    public FootballCanvas(CartoonFootBallMidlet footballMidlet) {
        setFullScreenMode(true);

        try {
            cameraTargetX = 402;
            cameraTargetY = 460;

            random = new Random();
            midlet = footballMidlet;
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            marginX = canvasWidth - screenWidth >> 1;
            marginY = canvasHeight - screenHeight >> 1;
            touchable = hasPointerEvents();
            aboutLogo = Image.createImage("/soccer/logoNext.png");
            splashImage = Image.createImage("/splash.png");
            loadingBall = Image.createImage("/soccer/loadingBall.png");
            loadingBallShadow = Image.createImage("/soccer/loadingBallShad.png");
            fontImage = Image.createImage("/soccer/font0.png");
            numberFont = Image.createImage("/soccer/number.png");
            scoreFont = Image.createImage("/soccer/scorefont.png");
            upArrowImage = Image.createImage("/soccer/downArrow.png");
            touchToStartImage = Image.createImage("/soccer/touchtostart.png");
            pleaseWaitImage = Image.createImage("/soccer/pleaseWait.png");
            Image.createImage("/soccer/homeButton.png");
            gameOverImage = Image.createImage("/soccer/game-over.png");
            goalImage = Image.createImage("/soccer/goal.png");
            winImage = Image.createImage("/soccer/won.png");
            loseImage = Image.createImage("/soccer/lose.png");
            drawImage = Image.createImage("/soccer/match-draw.png");
            helpTopImage = Image.createImage("/soccer/help-top.png");
            scrollFrameA = Image.createImage("/soccer/up-arrow.png");
            scrollFrameB = Image.createImage("/soccer/down-arrow.png");

            screenState = LOADING_SCREEN;

            this.thread = new Thread(this);
            this.thread.start();
            scrollIndex = 0;
            isStarted = false;
            endTicks = 1;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void drawText(String text, Graphics graphics, int x, int y) {
        int penX = x;
        byte[] chars = text.getBytes();
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        for (int i = 0; i < chars.length; ++i) {
            int glyph = chars[i] - 33;
            switch (chars[i]) {
                case 10: {
                    y += 25;
                    penX = x;
                    if (y <= clipY + clipHeight) break;
                    i = chars.length;
                    break;
                }
                case 32: {
                    penX += 9;
                    break;
                }
                default:
                    if (chars[i] <= '\u0020' || chars[i] > '~') break;
                    // glyphs are laid out 16 per column in the font sheet
                    graphics.clipRect(penX, y, charWidths[glyph] + 5, 25);
                    graphics.drawImage(fontImage, penX - (glyph >> 4) * 23, y - 25 * (glyph - (glyph >> 4 << 4)), 20);
                    penX += charWidths[chars[i] - 33] + 3;
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            if (y <= clipY + clipHeight) continue;
            break;
        }
    }

    private void drawBigNumber(int value, Graphics graphics, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        do {
            int digit = value % 10;
            graphics.setClip(x, y, 45, 69);
            graphics.drawImage(numberFont, x - 45 * digit, y, 20);
            x -= 47;
        } while ((value /= 10) != 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void drawScoreNumber(int value, Graphics graphics, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        do {
            int digit = value % 10;
            graphics.setClip(x, y, 16, 18);
            graphics.drawImage(scoreFont, x - 16 * digit, y, 20);
            x -= 16;
        } while ((value /= 10) != 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void releaseImages() {
        try {
            switch (screenState) {
                case LOADING_SCREEN:
                    splashImage = null;
                    break;
                case MENU_STATE:
                    switch (menuState) {
                        case 0:
                            return;
                        case 1:
                        case 2:
                        case 7:
                        case 8:
                            screenState = 0;
                            menuBackground = null;
                            System.gc();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    unloadSprites();
                    return;
                default:
                    return;
            }
        } catch (Exception exception) {
        }
    }

    private void unloadSprites() {
        currentSide = -1;
        screenState = 0;
        playerSprites = null;
        playerSpritesC = null;
        fallSprites = null;
        activeSprites = null;
        refereeSpritesB = null;
        deadSprites = null;
        System.gc();
    }

    private void enterMenu() {
        elapsedTime = 0;
        try {
            switch (menuState) {
                case 0: {
                    if (menuBackground == null) {
                        menuBackground = Image.createImage("/soccer/menu/menuBg.png");
                    }
                    // stored match length (5/10/20) back to its option index
                    matchLength /= 10;
                    elapsedTime = 156;
                    break;
                }
                default:
                    break;
            }
            setGameState(MENU_STATE);
        } catch (Exception exception) {
            return;
        }
    }

    public final void setGameState(int state) {
        try {
            elapsedBase = 0;

            switch (state) {
                case START_STATE:
                    elapsedTime = 0;
                    break;
                case MENU_STATE:
                    if (gameImages == null) {

                        new Button(0, 0, "/soccer/menu/continue.png", "/soccer/menu/continue1.png");
                        newGameButton = new Button(0, 0, "/soccer/menu/newgame.png", "/soccer/menu/newgame1.png");
                        optionsButton = new Button(0, 0, "/soccer/menu/option.png", "/soccer/menu/option1.png");
                        helpButton = new Button(0, 0, "/soccer/menu/help.png", "/soccer/menu/help1.png");
                        aboutButton = new Button(0, 0, "/soccer/menu/abt.png", "/soccer/menu/abt1.png");
                        exitButton = new Button(200, 290, "/soccer/menu/exit.png", "/soccer/menu/exit1.png");
                        soundOnButton = new Button(0, 0, "/soccer/menu/sndon.png", "/soccer/menu/sndon1.png");
                        soundOffButton = new Button(0, 0, "/soccer/menu/sndoff.png", "/soccer/menu/sndoff1.png");
                        vibrationOnButton = new Button(0, 0, "/soccer/menu/vbton.png", "/soccer/menu/vbton1.png");
                        vibrationOffButton = new Button(0, 0, "/soccer/menu/vbtof.png", "/soccer/menu/vbtof1.png");
                        homeButton = new Button(0, 0, "/soccer/home.png", "/soccer/home1.png");

                        menuBackground = Image.createImage("/soccer/menu/menuBg.png");
                        headingImages = new Image[3];
                        headingImages[0] = Image.createImage("/soccer/menu/soccerHeading0.png");
                        gameImages = new Image[2];
                        gameImages[0] = Image.createImage("/soccergame0.png");
                        gameImages[1] = Image.createImage("/soccergame1.png");
                        bandImage = Image.createImage("/soccer/band.png");
                        resumeImage = Image.createImage("/soccer/resume.png");
                        menuImage = Image.createImage("/soccer/menu.png");
                        menuPlayImages = new Image[2];
                        menuPlayImages[0] = Image.createImage("/soccer/sound0.png");
                        menuPlayImages[1] = Image.createImage("/soccer/sound1.png");
                        vibrationIcons = new Image[2];
                        vibrationIcons[0] = Image.createImage("/soccer/vibration0.png");
                        vibrationIcons[1] = Image.createImage("/soccer/vibration1.png");
                        leftArrows = new Image[2];
                        leftArrows[0] = Image.createImage("/soccer/menu/leftArrow0.png");
                        leftArrows[1] = Image.createImage("/soccer/menu/leftArrow1.png");
                        rightArrows = new Image[2];
                        rightArrows[0] = Image.createImage("/soccer/menu/rightArrow0.png");
                        rightArrows[1] = Image.createImage("/soccer/menu/rightArrow1.png");

                        if (leftButtonImages == null) {
                            leftButtonImages = new Image[2];
                            rightButtonImages = new Image[2];
                            topButtonImages = new Image[2];
                            bottomButtonImages = new Image[2];
                            fireImages = new Image[2];

                            for (byte b = 0; b < 2; b++) {
                                leftButtonImages[b] = Image.createImage("/soccer/LEFT" + b + ".png");
                                rightButtonImages[b] = Image.createImage("/soccer/RIGHT" + b + ".png");
                                topButtonImages[b] = Image.createImage("/soccer/UP" + b + ".png");
                                bottomButtonImages[b] = Image.createImage("/soccer/DOWN" + b + ".png");
                                fireImages[b] = Image.createImage("/soccer/FIRE" + b + ".png");
                            }
                        }

                    }
                    if (yPositions == null || yPositions.length < 3) {
                        barOffsets = new int[4];
                        yPositions = new int[4];
                    }
                    barOffsets[0] = 33;
                    yPositions[0] = screenHeight - 100;
                    if (dragCard >= 0) {
                        barOffsets[0] -= ((dragCard + 1) >> 1) * 300;
                        barOffsets[1] -= ((dragCard + 1) >> 1) * 300;
                        barOffsets[2] -= ((dragCard + 1) >> 1) * 300;
                        barOffsets[3] -= ((dragCard + 1) >> 1) * 300;
                    }
                    dragCard = -1;

                    switch (menuState) {
                        case 0:
                            if (helpTextImage != null) {
                                helpTextImage = null;
                                helpBgImage = null;
                            }
                            if (dressImages == null) {
                                dressImages = new Image[3][];
                            }
                            if (cardImages == null) {
                                cardImages = new Image[2][2];
                                cardImages[0][0] = Image.createImage("/soccer/menu/dress0_0.png");
                                cardImages[0][1] = Image.createImage("/soccer/menu/dress0_1.png");
                                cardImages[1][0] = Image.createImage("/soccer/menu/dress1_0.png");
                                cardImages[1][1] = Image.createImage("/soccer/menu/dress1_1.png");
                                selectDressImage = Image.createImage("/soccer/selectyourdress.png");
                            }
                            frameCounter = 0;
                            activeIndex = -1;
                            break;
                        case 4:
                            frameCounter = 0;
                            activeIndex = 0;
                            if (matchLength > 2) {
                                matchLength = 0;
                            }
                            if (menuIcons == null) {
                                menuIcons = new Image[4];
                                for (int i = 0; i < menuIcons.length; i++) {
                                    menuIcons[i] = Image.createImage("/soccer/menu/settingLabel" + i + ".png");
                                }
                                Image.createImage("/soccer/menu/button.png");
                                difficultyImages = new Image[3];
                                difficultyHighlights = new Image[3];
                                difficultyImages[0] = Image.createImage("/soccer/easy.png");
                                difficultyImages[1] = Image.createImage("/soccer/medium.png");
                                difficultyImages[2] = Image.createImage("/soccer/hard.png");
                                difficultyHighlights[0] = Image.createImage("/soccer/easy1.png");
                                difficultyHighlights[1] = Image.createImage("/soccer/medium1.png");
                                difficultyHighlights[2] = Image.createImage("/soccer/hard1.png");
                                matchLengthImages = new Image[3];
                                matchLengthHighlights = new Image[3];
                                matchLengthImages[0] = Image.createImage("/soccer/5min.png");
                                matchLengthImages[1] = Image.createImage("/soccer/10min.png");
                                matchLengthImages[2] = Image.createImage("/soccer/15min.png");
                                matchLengthHighlights[0] = Image.createImage("/soccer/5min1.png");
                                matchLengthHighlights[1] = Image.createImage("/soccer/10min1.png");
                                matchLengthHighlights[2] = Image.createImage("/soccer/15min1.png");
                                onOffImages = new Image[2];
                                onOffHighlights = new Image[2];
                                onOffImages[0] = Image.createImage("/soccer/on.png");
                                onOffImages[1] = Image.createImage("/soccer/off.png");
                                onOffHighlights[0] = Image.createImage("/soccer/on1.png");
                                onOffHighlights[1] = Image.createImage("/soccer/off1.png");

                            }
                            if (dragCard == 2) {}
                            break;
                        case 5:
                            activeIndex = 0;
                            frameCounter = 0;
                            try {
                                helpTextImage = Image.createImage("/soccer/helptext.png");
                                helpBgImage = Image.createImage("/soccer/help-bg.png");
                            } catch (Exception exception) {
                            }
                            break;
                        case 6:
                            if (aboutLogo == null) {
                                aboutLogo = Image.createImage("/soccer/aboutLogo.png");
                            }
                            frameCounter = 0;
                            break;
                        case 7:
                        case 8:
                            activeIndex = -1;
                            System.out.println("load selection");
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:

                    if (textBuffer == null) {
                        textBuffer = new StringBuffer();
                        nameBuffer = new StringBuffer();
                    } else {
                        textBuffer.setLength(0);
                        nameBuffer.setLength(0);
                    }
                    // kick-off positions of the home side for the chosen formation
                    switch (formation[0]) {
                        case 0: {
                            players[0].spawnX = 402;
                            players[0].spawnY = 710;
                            players[1].spawnX = 201;
                            players[1].spawnY = 580;
                            players[2].spawnX = 402;
                            players[2].spawnY = 580;
                            players[3].spawnX = 603;
                            players[3].spawnY = 580;
                            players[4].spawnX = 452;
                            players[4].spawnY = 470;
                            players[5].spawnX = 352;
                            players[5].spawnY = 435; }
                            break;

                        case 1:
                        {
                            players[0].spawnX = 402;
                            players[0].spawnY = 700;
                            players[1].spawnX = 201;
                            players[1].spawnY = 580;
                            players[2].spawnX = 603;
                            players[2].spawnY = 580;
                            players[3].spawnX = 402;
                            players[3].spawnY = 580;
                            players[4].spawnX = 452;
                            players[4].spawnY = 470;
                            players[5].spawnX = 352;
                            players[5].spawnY = 435; }
                            break;

                        case 2:
                        {
                            players[0].spawnX = 201;
                            players[0].spawnY = 700;
                            players[1].spawnX = 603;
                            players[1].spawnY = 700;
                            players[2].spawnX = 402;
                            players[2].spawnY = 580;
                            players[3].spawnX = 201;
                            players[3].spawnY = 550;
                            players[4].spawnX = 452;
                            players[4].spawnY = 470;
                            players[5].spawnX = 352;
                            players[5].spawnY = 435; }
                            break;

                        default: break;
                    }
                    // kick-off positions of the away side for the chosen formation
                    switch (formation[1]) {
                        case 0: {
                            players[6].spawnX = 402;
                            players[6].spawnY = 180;
                            players[7].spawnX = 201;
                            players[7].spawnY = 300;
                            players[8].spawnX = 402;
                            players[8].spawnY = 300;
                            players[9].spawnX = 603;
                            players[9].spawnY = 300;
                            players[10].spawnX = 417;
                            players[10].spawnY = 400;
                            players[11].spawnX = 382;
                            players[11].spawnY = 500;
                           }
                            break;

                        case 1:
                        {
                            players[6].spawnX = 402;
                            players[6].spawnY = 190;
                            players[7].spawnX = 201;
                            players[7].spawnY = 300;
                            players[8].spawnX = 603;
                            players[8].spawnY = 300;
                            players[9].spawnX = 402;
                            players[9].spawnY = 360;
                            players[10].spawnX = 417;
                            players[10].spawnY = 400;
                            players[11].spawnX = 382;
                            players[11].spawnY = 500; }
                            break;

                        case 2:
                        {
                            players[6].spawnX = 201;
                            players[6].spawnY = 190;
                            players[7].spawnX = 603;
                            players[7].spawnY = 190;
                            players[8].spawnX = 402;
                            players[8].spawnY = 300;
                            players[9].spawnX = 603;
                            players[9].spawnY = 360;
                            players[10].spawnX = 417;
                            players[10].spawnY = 400;
                            players[11].spawnX = 382;
                            players[11].spawnY = 500;
                         }
                            break;

                        default: break;
                    }

                    coinToss = (byte) Math.abs(random.nextInt() % 2);
                    maxAttempts = 30;
                    activeIndex = -1;
                    phase = 0;
                    goals[0].jitter = goals[1].jitter = 0;

                    kickerIndex = -1;
                    selectedIndex = -1;
                    lastTeam = -1;
                    fallbackTarget = -1;
                    elapsedTime = 0;
                    elapsedBase = 0;
                    decayTick = 0;
                    chargeLevel = 0;

                    awayScore = 0;
                    homeScore = 0;
                    isPaused = true;
                    // option index 0/1/2 becomes a match length of 5/10/20
                    matchLength = (matchLength >> 1) * 5 + (1 + matchLength) * 5;
                    if (leftAngle == 0) {
                        leftAngle = computeAngle(50, 70, 30, 850);
                        rightAngle = computeAngle(754, 70, 774, 850);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("error in resetGameMode");
        }
        screenState = state;
        frameCounter = 0;
    }

    // Handles the pending key action stored in menuSelection for the current screen.
    private void processInput() {
        // Confirm key: what happens depends on the screen, then the menu page or match phase.
        if (menuSelection == actionCodeSelect) {
            switch (screenState) {
                case  2:
                    switch (menuState) {
                        case  0:
                            // Main menu: entry 0 opens page 5, entry 1 branches on dragCard, entry
                            // 2 opens settings (page 4).
                            switch (activeIndex) {
                                case  0:
                                    frameCounter = 0;
                                    menuState = 5;
                                    setGameState(2);
                                    break;

                                case  1:
                                    if (dragCard == 0) {
                                        frameCounter = 0;
                                        menuState = 7;
                                        setGameState(2);
                                        break;
                                    }
                                    if (dragCard == 1) {
                                        menuSelection = 0;

                                        frameCounter = 0;
                                        setGameState(7);
                                        break;
                                    }
                                    if (dragCard == 2) {
                                        menuSelection = 0;

                                        frameCounter = 0;
                                        setGameState(8);
                                        break;
                                    }
                                    if (dragCard == 3) {
                                        menuSelection = 0;

                                        frameCounter = 0;
                                        setGameState(9);
                                    }
                                    break;

                                case  2:
                                    frameCounter = 0;
                                    menuState = 4;
                                    setGameState(2);
                                    break;
                            }
                            menuSelection = 0;

                            menuSelection = 0;

                            return;
                        // Pages 7 and 8 start a match, so state and clocks are reset before play.
                        // Nothing starts while no side is highlighted.
                        case  7:
                        case  8:
                            if (activeIndex < 0) {
                                menuSelection = 0;
                                return;
                            }
                            phase = 0;
                            aimLocked = false;
                            releaseImages();
                            frameCounter = 0;

                            screenState = 0;

                            elapsedTime = 0L;
                            elapsedBase = 0L;
                            // Sprites are reloaded only when the side changes; otherwise the
                            // loaded ones are reused and the ball faces 180 degrees for kick-off.
                            if (currentSide != activeIndex) {
                                unloadSprites();
                                currentSide = activeIndex;

                                ResourceLoader loader = new ResourceLoader(this);
                                loader.start();
                            } else {
                                setKickOffFormation();
                                ball.heading = 180;

                                // Asks for a collection while still between screens, before the
                                // match loop starts allocating.
                                System.gc();
                                setGameState(3);
                            }
                            menuSelection = 0;

                            menuSelection = 0;

                            return;
                        // Settings page: the confirm key moves the highlighted option forward, the
                        // same as key 54.
                        case  4:
                            switch (activeIndex) {
                                case  0:
                                    // Wraps 2 back to 0.
                                    difficulty2 = (difficulty2 + 1) % 3;

                                    break;
                                case  1:
                                    matchLength = (matchLength + 1) % 3;

                                    break;
                                case  2:
                                    soundEnabled = !soundEnabled;

                                    break;
                                case  3:
                                    vibrationEnabled = !vibrationEnabled;

                                    break;
                            }
                            menuSelection = 0;

                            menuSelection = 0;

                            return;
                    }
                    menuSelection = 0;

                    return;

                case  3:
                    switch (phase) {
                        case  0:
                            // First confirm at kick-off sends the camera to the centre spot and
                            // turns every player towards it; setting the counter to 200 makes a
                            // second press do nothing here.
                            if (frameCounter < 200) {
                                cameraTargetX = 402;
                                cameraTargetY = 460;

                                for (byte i = 0; i < players.length; i++) {
                                    players[i].resetToSpawn();
                                    players[i].speed = 0;
                                    players[i].angle = computeAngle(players[i].x, players[i].y, cameraTargetX, cameraTargetY);
                                }
                                selectedIndex = -1;
                                frameCounter = 200;
                            }
                            menuSelection = 0;

                            break;

                        case  1:
                            if (phase == 1) {
                                frameCounter = 0;
                            }
                            screenState = 4;

                            menuSelection = 0;

                            break;

                        case  4:
                            // Sets the post-goal and restart timers to 110 to jump near the end of
                            // their wait.
                            frameCounter = (7 + 103);
                            menuSelection = 0;

                            break;

                        case  5:
                            frameCounter = (7 + 103);
                            menuSelection = 0;

                            break;

                        case  6:
                            frameCounter = (7 + 103);
                            menuSelection = 0;

                            break;
                    }
                    menuSelection = 0;

                    break;

                case  4:
                    if (phase == 1) {
                        frameCounter = 0;
                    }
                    screenState = 3;

                    menuSelection = 0;

                    break;

                case  5:
                    frameCounter = 0;

                    screenState = 0;

                    menuState = 0;

                    enterMenu();

                    menuSelection = 0;

                    break;

                case  6:
                    if (dragCard >= 0 && dragCard < 4) {
                        menuSelection = 0;

                        releaseImages();

                        frameCounter = 0;
                        screenState = 0;

                        menuState = 0;
                        enterMenu();
                        break;
                    }
                    menuSelection = 0;

                    frameCounter = 0;
                    menuState = 6;
                    setGameState(2);
                    break;
            }
            menuSelection = 0;
            return;
        }

        // Back key; only screen 6 closes the game.
        if (menuSelection == actionCodeCancel) {
            switch (screenState) {
                case  2:
                    switch (menuState) {
                        case  0:
                            menuSelection = 0;

                            frameCounter = 0;
                            setGameState(6);
                            break;

                        // Clears the key, then runs the shared code below that goes back to the
                        // main menu.
                        case  6:
                            menuSelection = 0;
                            // falls through to return to the main menu

                        case  1:
                        case  2:
                        case  4:
                        case  5:
                        case  7:
                            frameCounter = 0;

                            menuState = 0; setGameState(2);
                            break;
                    }
                    menuSelection = 0;

                    break;

                case  3:
                    switch (phase) {
                        case  0:
                            setKickOffFormation();

                            selectedIndex = -1;

                            break;
                        case  1:
                            isPaused = !isPaused;

                            break;
                        case  15:
                            // Adds 30 to the clock only while it is under matchLength * 60, then
                            // takes a new timing base so the jump sticks.
                            if (elapsedTime < matchLength * 60) {
                                elapsedTime += 30L;

                                frameStart = System.currentTimeMillis();
                                elapsedBase = elapsedTime;
                            }
                            break;
                        default:
                            menuSelection = 0;

                            return;
                    }
                    menuSelection = 0;

                    break;

                case  4:
                    frameCounter = 0;

                    screenState = 0;

                    menuState = 0;

                    enterMenu();

                    menuSelection = 0;

                    break;

                case  6:
                    midlet.exitGame();

                    break;
            }
            menuSelection = 0;

            return;
        }

        // Other key codes: 56 and 50 step up and down lists or drive the player, 52 and 54 step
        // sideways or turn, 53 acts as fire.
        switch (menuSelection) {
            default:
                return;

            case  56:
                switch (screenState) {
                    case  2:
                        switch (menuState) {
                            case  0:
                                // Moves down the six main menu entries with wrap-around; 40 sets
                                // the counter for the menu animation.
                                activeIndex = (activeIndex + 1) % 6;
                                frameCounter = 40;
                                break;

                            case  4:
                                activeIndex = (activeIndex + 1) % 4;
                                break;
                        }
                        menuSelection = 0;

                        break;
                    case  3:
                        switch (phase) {
                            case  1:
                                if (activeIndex >= 0) {
                                    if (blinkPhase) {
                                        // A player marked -75 is mid-action and keeps his speed.
                                        if (players[activeIndex].speed != -75) {
                                            players[activeIndex].speed = activeFrame;

                                            // counts down every other frame; once used up, only the normal value is applied
                                            if ((frameCounter & 0x1) == 0 && --maxAttempts <= 0) {
                                                blinkPhase = false;
                                            }
                                        }
                                    } else {
                                        players[activeIndex].speed = idleFrame;
                                    }
                                }
                                return;
                            default:
                                return;
                        }
                }
                return;
            case  54:
                switch (screenState) {
                    case  2:
                        switch (menuState) {
                            case  4:
                                switch (activeIndex) {
                                    case  0:
                                        difficulty2 = (difficulty2 + 1) % 3;

                                        break;
                                    case  1:
                                        matchLength = (matchLength + 1) % 3;

                                        break;
                                    case  2:
                                        soundEnabled = !soundEnabled;

                                        break;
                                    case  3:
                                        vibrationEnabled = !vibrationEnabled;

                                        break;
                                }
                                break;
                            case  8:
                            case  7:
                                // Toggles the side between 0 and 1 on pages 7 and 8.
                                activeIndex = (activeIndex + 1) % 2;
                                break;
                        }
                        menuSelection = 0;

                        break;
                    case  3:
                        switch (phase) {
                            case  1:
                                break;
                            case  7:
                                // Only a first-team holder (index below 6) looks for a pass
                                // target; indices -1 to 5 pass this check.
                                if (selectedIndex < 6) {
                                    int leastDis = 920;
                                    fallbackTarget = -1;
                                    // nearest team mate roughly in the facing direction
                                    for (byte i = 0; i < 6; i++) {
                                        if (i != selectedIndex && ballDistances[i] < leastDis &&
                                                Math.abs((players[selectedIndex].angle -
                                                        computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[i].x,
                                                                players[i].y) + 540) % 360 - 180) < 90) {

                                            fallbackTarget = i;
                                            leastDis = ballDistances[i];
                                        }
                                    }
                                }
                                menuSelection = 0;

                                break;
                            default:
                                return;
                        }
                        // Turns the controlled player 10 degrees clockwise, kept inside 0..359.
                        if (activeIndex >= 0) {
                            if (players[activeIndex].speed != -75) {
                                players[activeIndex].snapOrigin();
                                players[activeIndex].angle += 10;
                                players[activeIndex].angle %= 360;
                            }
                            break;
                        }
                        menuSelection = 0;

                        break;
                }
                return;
            case  52:
                switch (screenState) {
                    case  2:
                        switch (menuState) {
                            case  4:
                                switch (activeIndex) {
                                    case  0:
                                        // Adding 2 mod 3 is one step back: 0 goes to 2, 1 goes to
                                        // 0.
                                        difficulty2 = (difficulty2 + 2) % 3;

                                        break;
                                    case  1:
                                        matchLength = (matchLength + 2) % 3;

                                        break;
                                    case  2:
                                        soundEnabled = !soundEnabled;

                                        break;
                                    case  3:
                                        vibrationEnabled = !vibrationEnabled;

                                        break;
                                }
                                break;

                            case  8:
                            case  7:
                                activeIndex = (activeIndex + 1) % 2;
                                break;
                        }
                        menuSelection = 0;

                        break;
                    case  3:
                        switch (phase) {
                            case  1:
                                break;
                            case  7:
                                if (selectedIndex < 6) {
                                    int leastDis = 920;
                                    fallbackTarget = -1;
                                    // nearest team mate roughly in the facing direction
                                    for (byte i = 0; i < 6; i++) {
                                        if (i != selectedIndex && ballDistances[i] < leastDis &&
                                                Math.abs((players[selectedIndex].angle -
                                                        computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[i].x,
                                                                players[i].y) + 540) % 360 - 180) < 90) {

                                            fallbackTarget = i;
                                            leastDis = ballDistances[i];
                                        }
                                    }
                                }
                                menuSelection = 0;

                                break;
                            default:
                                return;
                        }
                        if (activeIndex >= 0) {
                            if (players[activeIndex].speed != -75) {
                                players[activeIndex].snapOrigin();
                                // Adding 350 mod 360 is a 10 degree turn the other way, with no
                                // negative angle: 5 + 350 gives 355.
                                players[activeIndex].angle += 350;
                                players[activeIndex].angle %= 360;
                            }
                            break;
                        }
                        menuSelection = 0;

                        break;
                }
                return;
            case  53:
                switch (screenState) {
                    case  2:
                        switch (menuState) {
                            case  0:
                            case  1:
                            case  2:
                            case  7:
                            case  8:
                                // Key 53 on these menu pages acts as confirm through a recursive
                                // call.
                                menuSelection = actionCodeSelect;

                                processInput();
                                break;
                        }
                        menuSelection = 0;

                        return;

                    case  3:
                        switch (phase) {
                            case  0:
                            case  10:
                                // Kick-off or restart: the holder plays the ball and play starts;
                                // lastTeam comes from the index, e.g. 8 / 6 gives 1.
                                if (selectedIndex >= 0) {
                                    players[selectedIndex].resetMotion();
                                    ball.state = 5;
                                    players[selectedIndex].speed = -25;
                                    players[selectedIndex].health = 10;
                                    players[selectedIndex].dead = false;
                                    lastTeam = selectedIndex / 6;
                                    selectedIndex = -1;
                                    if (phase == 10) {
                                        // After the phase-10 restart, adds one to the clock and
                                        // makes it the new base.
                                        elapsedBase = elapsedTime += 1L;
                                    }
                                    frameCounter = 0;
                                    phase = 1;
                                }
                                menuSelection = 0;

                                return;

                            case  1:
                            case  7:
                                // While the controlled player holds the ball, fire charges the
                                // kick, up to 15, and a second press with actionType 2 shoots.
                                if (activeIndex == selectedIndex) {
                                    if (actionType == 2) {
                                        shoot();

                                        menuSelection = 0;

                                        cursorX = 0;
                                    } else {
                                        if (chargeLevel < 15) {
                                            chargeLevel++;
                                        }
                                        actionType = 1;
                                    }
                                    if (phase == FREE_KICK_HOME) {
                                        phase = 1;
                                    }
                                    return;
                                }

                                // switch control to another player of the own team
                                for (byte i = 0; i < players.length; i++) {
                                    if (playerOrder[i] != activeIndex && playerOrder[i] < 6) {
                                        players[activeIndex].resetMotion();
                                        activeIndex = playerOrder[i];

                                        menuSelection = 0;

                                        break;
                                    }
                                }
                                menuSelection = 0;

                                break;
                        }
                        break;
                }
                break;
            case  50:
                switch (screenState) {
                    case  2:
                        switch (menuState) {
                            case  0:
                                // Adding 5 mod 6 is one step up with wrap: 0 goes to 5.
                                activeIndex = (activeIndex + 5) % 6;
                                frameCounter = 40;
                                break;

                            case  4:
                                // Adding 3 mod 4 is one step up with wrap: 0 goes to 3.
                                activeIndex = (activeIndex + 3) % 4;
                                break;
                        }
                        menuSelection = 0;

                        break;
                    case  3:
                        switch (phase) {
                            case  1:
                            case  7:
                                if (selectedIndex >= 0) {
                                    if (actionType == 2) {
                                        aimLocked = true;

                                        players[selectedIndex].resetMotion();
                                        players[selectedIndex].speed = -25;
                                        players[selectedIndex].health = 20;
                                        players[selectedIndex].dead = false;
                                        ball.state = chargeLevel;
                                        // Charges above 10 count as a strong kick, e.g. 12 gives
                                        // distance 528, power 369, timer 46, then the ball state
                                        // becomes 7 + difficulty2.
                                        if (ball.state > 10) {
                                            kickDistance = (ball.state * 44);
                                            kickPower = (kickDistance * 70) / 100;
                                            kickTimer = 10 + kickPower / ball.state + (ball.state >> 1);
                                            ball.state = 7 + difficulty2;
                                        }
                                        lastTeam = selectedIndex / 6;
                                        // the second team aims at the goal at the bottom
                                        if (lastTeam == 1) {
                                            if (difficulty2 == 0) {
                                                // On level 0 the target x is 402 plus a multiple of
                                                // 10 from -50 to 50; y 850 is the bottom goal line.
                                                ball.heading = players[selectedIndex].angle = computeAngle(players[selectedIndex].x, players[selectedIndex].y, (402 + random
                                                                .nextInt() % 6 * 10), 850);

                                            } else if (goals[0].x > 402) {
                                                ball.heading = players[selectedIndex].angle = computeAngle(players[selectedIndex].x, players[selectedIndex].y, (402 -
                                                                (
                                                                        6 + Math.abs(random
                                                                                .nextInt() % 2)) * 10), 850);

                                            } else {

                                                ball.heading = players[selectedIndex].angle = computeAngle(players[selectedIndex].x, players[selectedIndex].y, (402 +
                                                                (
                                                                        6 + Math.abs(random
                                                                                .nextInt() % 2)) * 10), 850);
                                            }
                                        }
                                        selectedIndex = -1;
                                        chargeLevel = 0;
                                        actionType = 0;

                                        menuSelection = 0;

                                        cursorX = 0;
                                        if (phase == FREE_KICK_HOME) {
                                            phase = 1;
                                            break;
                                        }  break;
                                    }
                                    if (selectedIndex < 6) {
                                        // Charges quickly up to 10, then only on even frames until
                                        // the cap of 15.
                                        if (chargeLevel < 15 && (chargeLevel <= 10 || (frameCounter & 0x1) == 0)) {
                                            chargeLevel++;
                                        }
                                        actionType = 1;
                                        break;
                                    }
                                    // A holder from the second team (index 6 or more) does a
                                    // special action instead of charging.
                                    if (players[activeIndex].speed != -75) {
                                        players[activeIndex].snapOrigin();
                                        players[activeIndex].speed = -75;
                                        players[activeIndex].health = 20;
                                    }
                                    menuSelection = 0;

                                    actionType = 0;

                                    break;
                                }
                                // Without the ball, key 50 starts the special action for the
                                // controlled player and clears any charge in progress.
                                if (activeIndex >= 0) {
                                    if (players[activeIndex].speed != -75) {
                                        players[activeIndex].snapOrigin();
                                        players[activeIndex].speed = -75;
                                        players[activeIndex].health = 20;
                                    }
                                    menuSelection = 0;

                                    actionType = 0;

                                    chargeLevel = 0;
                                    kickerIndex = -1;
                                }
                                return;
                            default:
                                return;
                        }
                        break;
                }
                return;
        }
    }

    // Detects goals, post bounces and the ball leaving the pitch during play.
    private void checkGoalsAndBall() {
        // Only checked during active play (phase 1).
        if (phase == 1) {
            if (aimOffset <= -45)
                return;
            // Top end: y below 70 is behind the top goal line.
            if (ball.originY < 70) {
                // Inside the top goal mouth (x from 303 to 501, y from 1 to 49) counts for
                // homeScore and goes to phase 5.
                if (ball.originY < 50 && ball.originY > 0 && ball.originX > 302 && ball.originX < 502 &&
                        aimOffset > -45) {
                    if (phase == 1) {
                        homeScore++;
                    }
                    ball.state = 0;
                    chargeLevel = 0;
                    kickPower = 0;
                    phase = 5;

                    ball.resetPosition();
                    aimLocked = false;
                    frameCounter = 0;
                    bounceCount = 0;

                    midlet.playSound(1);
                    return;
                }
                // A stopped ball or y below 0 ends the attack at the top; the team that did not
                // kick last restarts.
                if (ball.state == 0 || ball.originY < 0) {
                    if (lastTeam == 1) {
                        ball.resetPosition();
                        if (ball.owner == -1) {
                            ball.owner = 0;
                        }
                        phase = 2;

                        players[activeIndex].speed = 0;
                        frameCounter = 0;
                        return;
                    }
                    // No owner set yet means a goal kick from the top box at (402, 75), phase 4.
                    if (ball.owner == -1) {
                        selectedIndex = -1;
                        goals[1].x = 402;
                        goals[1].y = 75;
                        ball.originX = goals[1].x;
                        ball.originY = goals[1].y + 6;

                        ball.resetPosition();
                        cameraTargetX = ball.originX;
                        cameraTargetY = ball.originY;
                        for (int i = 0; i < players.length; i++) {
                            players[i].resetToSpawn();
                        }
                        frameCounter = 0;
                        phase = 4;

                        return;
                    }
                    ball.resetPosition();
                    phase = 2;

                    players[activeIndex].speed = 0;
                    frameCounter = 0;
                    return;
                }
                // ball hits a goal post and bounces back
                if (ball.originY > 40 && ((ball.originX <= 302 && ball.originX >= 292) || (ball.originX >= 502 && ball.originX <= 512))) {

                    if (aimOffset > -40 && ball.heading > 180) {

                        ball.heading = 360 - ball.heading;
                        ball.posX = ball.prevX = ball.originX;
                        ball.posY = ball.prevY = ball.originY;
                        ball.speed = 0;
                        kickDistance =
                                kickPower >>= 1;
                        return;
                    }
                }
                return;
            }
            // Mid-pitch: y from 70 to 849 is checked only for side line exits.
            if (ball.originY < 850) {
                // ball crossing a side line
                int pangl;
                // Angle from the left corner point higher than leftAngle means the ball is beyond
                // the left line; x below 0 or a stopped ball makes it a throw-in.
                if ((pangl = computeAngle(50, 70, ball.originX, ball.originY)) > leftAngle) {
                    if (ball.owner == -1) {
                        ball.owner = 3;
                    }
                    if (ball.state == 0 || ball.originX < 0) {
                        ball.resetPosition();
                        phase = 2;
                        players[activeIndex].speed = 0;
                        frameCounter = 0;

                        return;
                    }
                } else {
                    // Same test on the right, from corner point (754, 70); out once x passes 804
                    // or the ball stops.
                    if ((pangl = computeAngle(754, 70, ball.originX, ball.originY)) < rightAngle) {
                        if (ball.owner == -1) {

                            ball.owner = 2;
                        }

                        if (ball.state == 0 || ball.originX > 804) {
                            ball.resetPosition();
                            phase = 2;
                            players[activeIndex].speed = 0;
                            frameCounter = 0;
                        }
                    }
                }
                return;
            }
            // Inside the bottom goal mouth (y from 851 to 861) counts for awayScore and goes to
            // phase 6.
            if (ball.originY < 862 && ball.originY > 850 && ball.originX > 302 && ball.originX < 502 &&
                    aimOffset > -40) {
                if (phase == 1) {
                    awayScore++;
                }
                ball.state = 0;
                chargeLevel = 0;
                kickPower = 0;
                phase = 6;

                ball.resetPosition();
                aimLocked = false;
                frameCounter = 0;
                bounceCount = 0;

                midlet.playSound(1);
                return;
            }
            // A stopped ball or y above 920 ends the attack at the bottom end.
            if (ball.state == 0 || ball.originY > 920) {
                if (lastTeam == 0) {
                    ball.resetPosition();
                    if (ball.owner == -1) {
                        ball.owner = 1;
                    }
                    phase = 2;

                    players[activeIndex].speed = 0;
                    frameCounter = 0;
                    return;
                }
                // No owner set yet means a goal kick from the bottom box at (402, 810), phase 3.
                if (ball.owner == -1) {
                    selectedIndex = -1;
                    goals[0].x = 402;
                    goals[0].y = 810;
                    ball.originX = goals[0].x + 10;
                    ball.originY = goals[0].y;

                    ball.resetPosition();
                    cameraTargetX = ball.originX;
                    cameraTargetY = ball.originY;
                    for (int i = 0; i < players.length; i++) {
                        players[i].resetToSpawn();
                    }
                    frameCounter = 0;
                    phase = 3;

                    return;
                }
                ball.resetPosition();
                phase = 2;

                players[activeIndex].speed = 0;
                frameCounter = 0;
                return;
            }
            // ball hits a goal post and bounces back
            if (ball.originY < 865 && ((ball.originX <= 302 && ball.originX >= 292) || (ball.originX >= 502 && ball.originX <= 512))) {

                if (aimOffset > -40 && ball.heading < 180) {

                    ball.heading = 360 - ball.heading;
                    ball.posX = ball.prevX = ball.originX;
                    ball.posY = ball.prevY = ball.originY;
                    ball.speed = 0;
                    kickDistance =
                            kickPower >>= 1;
                }
            }
        }
    }

    // Maps each player's heading to one of eight direction frames.
    private static void updateSpriteFrames() {
        for (byte i = 0; i < players.length; i++) {
            // Angle ranges are about 45 degrees each, centred on multiples of 45; shared edges
            // such as 202 go to the first range tested.
            if (players[i].angle >= 157 && players[i].angle <= 202) {
                players[i].tag = 4;
                continue;
            }
            if ((players[i].angle >= 338 && players[i].angle <= 360) || (players[i].angle >= 0 && players[i].angle <= 22)) {
                players[i].tag = 6;
                continue;
            }
            if (players[i].angle >= 248 && players[i].angle <= 292) {
                players[i].tag = 2;
                continue;
            }
            if (players[i].angle >= 67 && players[i].angle <= 112) {
                players[i].tag = 8;
                continue;
            }
            if (players[i].angle >= 292 && players[i].angle <= 338) {
                players[i].tag = 3;
                continue;
            }
            if (players[i].angle >= 202 && players[i].angle <= 248) {
                players[i].tag = 1;
                continue;
            }
            if (players[i].angle >= 112 && players[i].angle <= 157) {
                players[i].tag = 7;
                continue;
            }
            // Only reached for angles outside 0..360, e.g. negative values.
            players[i].tag = 9;
        }
    }

    // Moves the players, resolves collisions and tackles, then keeps the ball at the carrier's feet.
    private void updateBalls() {
        for (byte i = 0; i < players.length; i++) {
            players[i].health--;
            if (players[i].health <= 0 && i != activeIndex && players[i].speed == activeFrame) {
                players[i].snapOrigin();
                players[i].health = 10;
                players[i].speed = 0;
            }
            if (players[i].speed > 0 && i != kickerIndex) {
                if (phase > 0) {
                    // position this player reaches next step; the trig tables are 14-bit fixed point
                    int j = players[i].elapsed + (players[i].speed << 1);
                    int xInt = players[i].originX + (j * Trig.cos(players[i].angle) >> 14);
                    int yInt = players[i].originY + (j * Trig.sin(players[i].angle) >> 14);
                    for (int t = 0; t < players.length; t++) {
                        int dist;
                        // A second player is an obstacle when the predicted point lies within 45
                        // units of it; the ball carrier of the second team (index above 5) gets a
                        // wider radius of 45 + difficulty2 * 10, so difficulty 2 gives 65. Players
                        // at speed -75 are never treated as obstacles. dist is only assigned when
                        // t != i and the speed test passes, and the || branch reads it only after
                        // the first comparison has run.
                        if (t != i && players[t].speed != -75  && ((dist = integerSqrt((long) ((xInt - players[t].x) * (xInt - players[t].x) + (yInt - players[t].y) * (yInt - players[t].y)))) < 45 || (i == selectedIndex && i > 5 && dist < 45 + (difficulty2 * 10)))) {
                            int diff;
                            // Angular difference between this player's heading and the bearing to
                            // the other player, folded into 0..180 so that 350 and 10 count as 20
                            // degrees apart.
                            if ((diff = Math.abs(players[i].angle - computeAngle(players[i].x, players[i].y, players[t].x, players[t].y))) > 180) {
                                diff = 360 - diff;
                            }
                            // Only obstacles within 65 degrees of the heading block movement;
                            // anything further to the side is ignored.
                            if (diff < 65) {
                                int otherDiff;
                                if ((otherDiff = Math.abs(players[t].angle - computeAngle(players[t].x, players[t].y, players[i].x, players[i].y))) > 180) {
                                    otherDiff = 360 - otherDiff;
                                }
                                // Both players face each other within 65 degrees: each is stopped
                                // at its current spot and turned 10 degrees so they slide past
                                // instead of locking together.
                                if (otherDiff < 65) {
                                    players[t].snapOrigin();
                                    // The active player keeps its heading unless the two are
                                    // closer than 15 units, so the controlled player is not spun
                                    // by every light contact.
                                    if (t != activeIndex || dist < 15) {
                                        players[t].angle = (players[t].angle + 10) % 360;
                                    }
                                    players[i].snapOrigin();
                                    players[i].speed = idleFrame;
                                    if (i == activeIndex) {
                                        if (dist < 18) {
                                            players[i].angle = (players[i].angle + 10) % 360;
                                        }
                                    } else {
                                        players[i].angle = (players[i].angle + 10) % 360;
                                    }
                                    // Only the first blocking player is resolved per step; the
                                    // loop stops so a player is never turned twice in one frame.
                                    break;
                                }
                                // Only this player is heading into the other: it stops and either
                                // turns away or, for the active player at very close range, halts
                                // and takes the other's heading plus 10.
                                players[i].snapOrigin();
                                players[i].speed = idleFrame;
                                if (dist < 20) {
                                    if (i == activeIndex) {
                                        if (dist < 15) {
                                            players[i].speed = 0;
                                            players[i].angle = (players[t].angle + 10) % 360;
                                        }
                                    } else {
                                        players[i].angle = (players[t].angle + 180) % 360;
                                    }
                                } else {
                                    players[i].angle = (players[i].angle + 10) % 360;
                                }
                                // The obstacle is nudged 10 degrees the other way (adding 350
                                // equals subtracting 10 modulo 360) unless it is the active
                                // player.
                                if (t != activeIndex) {
                                    players[t].speed = idleFrame;
                                    players[t].snapOrigin();
                                    players[t].angle = (players[t].angle + 350) % 360;
                                }
                                break;
                            }
                        }
                    }
                }
                players[i].advance();
                // The animation frame advances by 2 only on even frames, so the walk cycle runs at
                // half the update rate; the modulo keeps it within jitterRange.
                if ((frameCounter & 1) == 0) {
                    players[i].jitter = (players[i].jitter + 2) % players[i].jitterRange;
                }
            } else if (phase > 0) {
                if (players[i].health <= 0) {
                    // The negative speeds -25, -75 and -100 are the timed states that end when
                    // health reaches zero; the player returns to idleFrame and is flagged dead.
                    if (players[i].speed == -25 || players[i].speed == -75 || players[i].speed == -100 || (i == activeIndex && players[i].speed <= 0)) {
                        players[i].speed = idleFrame;
                        players[i].dead = true;
                    }
                } else {
                    // A player at -75 is moved one step at fallingState speed and its -75 marker
                    // is restored afterwards, so advance sees a positive speed while the state
                    // survives.
                    if (players[i].speed == -75) {
                        players[i].speed = fallingState;
                        players[i].advance();
                        players[i].speed = -75;
                        for (byte j = 0; j < players.length; j++) {
                            // Anyone within 15 units of the sliding player is knocked down: speed
                            // -100 for 15 ticks of health.
                            if (j != i && integerSqrt((long) ((players[i].x - players[j].x) * (players[i].x - players[j].x) + (players[i].y - players[j].y) * (players[i].y - players[j].y))) <= 15) {
                                players[j].speed = -100;
                                players[j].health = 15;
                                players[j].snapOrigin();
                                players[j].dead = false;
                                // If the knocked-down player was carrying the ball, possession is
                                // lost: lastTeam records the team of the tackler (indices 6 to 11
                                // are team 1), and the ball starts moving with half the tackler's
                                // remaining health as its state, in the tackler's heading.
                                if (selectedIndex == j) {
                                    lastTeam = i > 5 ? 1 : 0;
                                    selectedIndex = -1;
                                    ball.resetPosition();
                                    ball.state = players[i].health >> 1;
                                    ball.heading = players[i].angle;
                                    if (soundEnabled) {
                                        // A tackle that comes from more than 90 degrees off the
                                        // carrier's facing, while soundEnabled is set, sets up a
                                        // restart in which the players are repositioned.
                                        if (Math.abs((players[j].angle - computeAngle(players[j].x, players[j].y, players[i].x, players[i].y) + 540) % 360 - 180) > 90) {
                                            players[activeIndex].speed = 0;
                                            int m;
                                            // m is the x of the first wall player, 20 units left
                                            // of the ball and clamped so the wall stays within
                                            // 50..754; each wall player is placed 20 units further
                                            // right.
                                            if ((m = ball.originX - 20) < 50) {
                                                m = 50;
                                            } else if (m + 60 > 754) {
                                                m = 754 - 60;
                                            }
                                            byte b = 0;
                                            frameCounter = 0;
                                            for (byte slot = 0; slot < players.length; slot++) {
                                                if (lastTeam == 0) {
                                                    // Inside the area near the bottom end (x 145..659, y
                                                    // above 745), or once a restart has been placed this
                                                    // frame (frameCounter == 1), a team 1 player takes
                                                    // the kick from the fixed spot (402, 705) facing up.
                                                    if (ball.originX > 144 && ball.originX < 660 && (ball.originY > 745 || frameCounter == 1)) {
                                                        if (playerOrder[slot] > 5) {
                                                            if (phase == 1) {
                                                                selectedIndex = playerOrder[slot];
                                                                players[selectedIndex].x = 402;
                                                                players[selectedIndex].y = 705;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].angle = 90;
                                                                // The ball sits 25 units ahead of the player along
                                                                // its angle, and 17 units lower, near the feet; the
                                                                // trig values are scaled by 2^14.
                                                                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                                                                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                                                                ball.resetPosition();
                                                                ball.heading = players[selectedIndex].angle;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].speed = 0;
                                                                goals[0].x = 402;
                                                                goals[0].snapOrigin();
                                                                frameCounter = 1;
                                                                phase = FREE_KICK_AWAY;
                                                            } else {
                                                                // Other players are kept out of the bottom strip of
                                                                // one screen height; each is placed 15 units higher
                                                                // per slot in playerOrder so they do not overlap.
                                                                if (players[playerOrder[slot]].y > 920 - screenHeight) {
                                                                    players[playerOrder[slot]].y = 920 - screenHeight - slot * 15;
                                                                    players[playerOrder[slot]].snapOrigin();
                                                                }
                                                            }
                                                        } else {
                                                            if (players[playerOrder[slot]].y > 920 - screenHeight) {
                                                                players[playerOrder[slot]].y = 920 - screenHeight - slot * 15;
                                                                players[playerOrder[slot]].snapOrigin();
                                                            }
                                                        }
                                                    } else {
                                                        if (playerOrder[slot] > 5) {
                                                            if (phase == 1) {
                                                                selectedIndex = playerOrder[slot];
                                                                players[selectedIndex].angle = 90;
                                                                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                                                                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                                                                ball.resetPosition();
                                                                ball.heading = players[selectedIndex].angle;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].speed = 0;
                                                                frameCounter = 0;
                                                                phase = FREE_KICK_AWAY;
                                                            }
                                                        } else {
                                                            // At most three team 0 players form the wall; b
                                                            // counts them.
                                                            if (b >= 3) {
                                                                continue;
                                                            }
                                                            players[playerOrder[slot]].x = m;
                                                            players[playerOrder[slot]].y = ball.originY + 50;
                                                            players[playerOrder[slot]].angle = 270;
                                                            players[playerOrder[slot]].snapOrigin();
                                                            players[playerOrder[slot]].speed = 0;
                                                            m += 20;
                                                            b++;
                                                        }
                                                    }
                                                } else if (lastTeam == 1) {
                                                    // Same restart for the top end, mirrored: the spot
                                                    // is (402, 190), the kicker faces down, and players
                                                    // are kept below the first screen height.
                                                    if (ball.originX > 138 && ball.originX < 666 && (ball.originY < 175 || frameCounter == 1)) {
                                                        if (playerOrder[slot] < 6) {
                                                            if (phase == 1) {
                                                                // For team 0 the kicker also becomes the active
                                                                // player.
                                                                activeIndex = selectedIndex = playerOrder[slot];
                                                                players[selectedIndex].x = 402;
                                                                players[selectedIndex].y = 190;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].angle = 270;
                                                                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                                                                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                                                                ball.resetPosition();
                                                                ball.heading = players[selectedIndex].angle;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].speed = 0;
                                                                goals[1].x = 402;
                                                                goals[1].snapOrigin();
                                                                frameCounter = 1;
                                                                phase = FREE_KICK_HOME;
                                                            } else {
                                                                if (players[playerOrder[slot]].y < screenHeight) {
                                                                    players[playerOrder[slot]].y = screenHeight + slot * 15;
                                                                    players[playerOrder[slot]].snapOrigin();
                                                                }
                                                            }
                                                        } else {
                                                            if (players[playerOrder[slot]].y < screenHeight) {
                                                                players[playerOrder[slot]].y = screenHeight + slot * 15;
                                                                players[playerOrder[slot]].snapOrigin();
                                                            }
                                                        }
                                                    } else {
                                                        if (playerOrder[slot] < 6) {
                                                            if (phase == 1) {
                                                                activeIndex = selectedIndex = playerOrder[slot];
                                                                players[selectedIndex].angle = 270;
                                                                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                                                                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                                                                ball.resetPosition();
                                                                ball.heading = players[selectedIndex].angle;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].speed = 0;
                                                                frameCounter = 0;
                                                                phase = FREE_KICK_HOME;
                                                            }
                                                        } else if (b < 3) {
                                                            players[playerOrder[slot]].x = m;
                                                            players[playerOrder[slot]].y = ball.originY - 50;
                                                            players[playerOrder[slot]].angle = 90;
                                                            players[playerOrder[slot]].snapOrigin();
                                                            players[playerOrder[slot]].speed = 0;
                                                            m += 20;
                                                            b++;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the first player caught by the slide is processed per tick.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Outside the restart phases, the carried ball is pinned to the carrier's feet every tick.
        if (phase == 1) {
            if (selectedIndex >= 0) {
                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                ball.resetPosition();
                ball.heading = players[selectedIndex].angle;
                // camera follows the ball in steps of two
                int computeAngle = computeAngle(cameraTargetX, cameraTargetY, ball.originX, ball.originY);
                if (computeStep(cameraTargetX, cameraTargetY, ball.originX, ball.originY, computeAngle) > 2) {
                    cameraTargetX += 2 * Trig.cos(computeAngle) >> 14;
                    cameraTargetY += 2 * Trig.sin(computeAngle) >> 14;
                }
                // The ball's rolling animation advances every tick when the carrier runs at
                // activeFrame or faster, and otherwise only on even frames.
                if (players[selectedIndex].speed >= activeFrame || (frameCounter & 1) == 0) {
                    ball.holdTicks = (ball.holdTicks + 1) % 6;
                }
                // For a team 0 carrier, fallbackTarget becomes the teammate with the smallest
                // ballDistances value that lies within 90 degrees of the carrier's heading, or -1
                // if there is none; 920 is the starting upper bound.
                if (selectedIndex < 6) {
                    byte b4 = 0;
                    int s = 920;
                    fallbackTarget = -1;
                    for (b4 = 0; b4 < 6; b4++) {
                        if (b4 != selectedIndex) {
                            if (ballDistances[b4] < s) {
                                if (Math.abs((players[selectedIndex].angle - computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[b4].x, players[b4].y) + 540) % 360 - 180) < 90) {
                                    fallbackTarget = b4;
                                    s = ballDistances[b4];
                                }
                            }
                        }
                    }
                }
            }
        }
        if ((frameCounter & 1) == 0) {
            (goals[1]).jitter = 0;
            (goals[0]).jitter = 0;
        }
        // When blinkPhase is off, it is switched back on once the counter reaches a multiple of
        // 256, and the counter is then reset to 30.
        if (!blinkPhase && (++maxAttempts & 255) == 0) {
            blinkPhase = true;
            maxAttempts = 30;
        }
    }

    /**
     * Kickoff sequence driven by frameCounter: before 200, players walk back to their spawn
     * points; 200..249, a moving ball rolls until it is centred at (406, 460); from 250, the
     * chosen kicker (player 4 or 10, depending on coinToss) walks in and receives the ball after
     * frame 270.
     */
    private static void updateStage() {
        kickPower = 0;
        if (frameCounter < 200) {
            for (byte i = 0; i < players.length; i++) {
                if (players[i].speed > 0) {
                    // frames == 0 means no return path has been set; after 176 units of travel the
                    // player turns toward spawn, and frames is set to the step count needed to get
                    // there.
                    if (players[i].frames == 0) {
                        if (players[i].elapsed > 176) {
                            players[i].angle = computeAngle(players[i].x, players[i].y, players[i].spawnX, players[i].spawnY);
                            players[i].snapOrigin();
                            players[i].frames = computeStep(players[i].x, players[i].y, players[i].spawnX, players[i].spawnY, players[i].angle);
                        }
                    } else {
                        // The player has arrived: it snaps to spawn, stops, and faces the centre
                        // spot (402, 460).
                        if (players[i].elapsed >= players[i].frames) {
                            players[i].resetToSpawn();
                            players[i].speed = 0;
                            players[i].angle = computeAngle(players[i].x, players[i].y, 402, 460);
                        }
                    }
                }
            }
            return;
        } else if (frameCounter < 250) {
            if (ball.originX > 406) {
                ball.speed += ball.state;
                ball.originX = ball.posX + (ball.speed * Trig.cos(ball.heading) >> 14);
                ball.originY = ball.posY + (ball.speed * Trig.sin(ball.heading) >> 14);
                if (selectedIndex == -1) {
                    ball.holdTicks = (ball.holdTicks + 1) % 6;
                }
                // frameCounter is held at 200 while the ball is still moving, so this stage lasts
                // until the ball has passed x 406.
                frameCounter = 200;
            } else {
                ball.originX = 406;
                ball.originY = 460;
                ball.resetPosition();
            }
        } else {
            activeIndex = 4;
            fallbackTarget = 5;
            if (selectedIndex == -1) {
                if (frameCounter > 270) {
                    if (coinToss == 0) {
                        selectedIndex = 4;
                    } else {
                        selectedIndex = 10;
                    }
                    ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                    ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                    ball.resetPosition();
                    ball.heading = players[selectedIndex].angle;
                    players[10].speed = 0;
                    players[4].speed = 0;
                } else {
                    if (coinToss == 0) {
                        players[4].speed = 2;
                        if (phase == 10) {
                            players[4].advance();
                            if ((frameCounter & 1) == 0) {
                                players[4].jitter = (players[4].jitter + 2) % players[4].jitterRange;
                            }
                        }
                    } else if (coinToss == 1) {
                        players[10].speed = 2;
                        if (phase == 10) {
                            players[10].advance();
                            if ((frameCounter & 1) == 0) {
                                players[10].jitter = (players[10].jitter + 2) % players[10].jitterRange;
                            }
                        }
                    }
                }
            } else if (frameCounter > 290) {
                frameCounter = 270;
            }
        }
    }

    // Hands the ball to a player who reaches it, or lets a goalkeeper catch it.
    private void handleTouch() {
        if (phase == 1) {
            // Touches are only checked when no kick is in flight, or a kick has just started
            // (kickTimer under 5), or the kick power equals 20% or 10% of kickDistance.
            if (kickPower == 0 || (kickPower > 0 && kickTimer < 5) || kickDistance * 20 / 100 == kickPower || kickDistance * 10 / 100 == kickPower) {
                if (selectedIndex == -1) {
                    int i;
                    int m;
                    for (i = 0; i < players.length; i++) {
                        if (players[i].dead) {
                            // A dead-flagged player near the ball either deflects it, if it is
                            // sliding (-75), with half its health as the ball's state capped at 5,
                            // or takes possession.
                            if (players[i].isNearPlayer()) {
                                if (players[i].speed == -75) {
                                    ball.resetPosition();
                                    ball.state = players[i].health >> 1;
                                    if (ball.state > 5) {
                                        ball.state = 5;
                                    }
                                    ball.heading = players[i].angle;
                                    lastTeam = i > 5 ? 1 : 0;
                                    break;
                                } else {
                                    selectedIndex = i;
                                    // lastTeam is the index divided by 6, so indices 0..5 give
                                    // team 0 and 6..11 give team 1.
                                    lastTeam = i / 6;
                                    players[selectedIndex].speed = idleFrame;
                                    players[selectedIndex].resetMotion();
                                    // The new carrier's heading is turned so that it faces its own
                                    // attacking direction: team 0 players facing into 1..179 are
                                    // turned by 90 or 270 degrees, and team 1 players facing into
                                    // 181..359 are turned the other way.
                                    if (selectedIndex < 6) {
                                        if (players[selectedIndex].angle > 0 && players[selectedIndex].angle < 180) {
                                            if (players[selectedIndex].angle < 90) {
                                                players[selectedIndex].angle = (players[selectedIndex].angle + 270) % 360;
                                            } else {
                                                players[selectedIndex].angle = players[selectedIndex].angle + 90;
                                            }
                                        }
                                    } else if (players[selectedIndex].angle > 180 && players[selectedIndex].angle < 360) {
                                        if (players[selectedIndex].angle < 270) {
                                            players[selectedIndex].angle = players[selectedIndex].angle - 90;
                                        } else {
                                            players[selectedIndex].angle = (players[selectedIndex].angle + 90) % 360;
                                        }
                                    }
                                    players[selectedIndex].health = 15;
                                    kickerIndex = -1;
                                    actionType = 0;
                                    chargeLevel = 0;
                                    if (selectedIndex < 6) {
                                        activeIndex = i;
                                        if (menuSelection == 0x35) {
                                            processInput();
                                        }
                                    } else if (aimOffset >= -30 && aimOffset <= -(10 - (difficulty2 << 1)) || players[selectedIndex].y > 670) {
                                        if (players[selectedIndex].y < 460) {
                                            // pass to the teammate further down the pitch with the largest distance value
                                            m = 0;
                                            kickerIndex = -1;
                                            for (byte other = 6; other < players.length; other++) {
                                                // Candidates are teammates standing further down the
                                                // pitch (larger y); the pass aims 20 units below the
                                                // receiver.
                                                if (other != selectedIndex && players[other].y > players[selectedIndex].y && ballDistances[other] > m) {
                                                    m = ballDistances[other];
                                                    kickerIndex = other;
                                                }
                                            }
                                            if (kickerIndex >= 0) {
                                                ball.heading = computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[kickerIndex].x, players[kickerIndex].y
                                                    + 20);
                                                players[selectedIndex].angle = ball.heading;
                                                passBall();
                                                aimLocked = true;
                                                break;
                                            }
                                        } else {
                                            actionType = 2;
                                            menuSelection = 0x32;
                                            // chargeLevel is 12..16, since the absolute value of
                                            // nextInt() % 5 is 0..4.
                                            chargeLevel = 12 + Math.abs(random.nextInt() % 5);
                                            processInput();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else if (selectedIndex < 6) {
                    // A team 0 carrier can only lose the ball to team 1 players (indices 6 and
                    // up), and a team 1 carrier only to team 0 (indices 0..5).
                    for (byte i = 6; i < players.length; i++) {
                        if (players[i].dead) {
                            if (players[i].isNearPlayer()) {
                                if (players[i].speed == -75) {
                                    players[selectedIndex].snapOrigin();
                                    players[selectedIndex].speed = 0;
                                    players[selectedIndex].health = 15;
                                    players[selectedIndex].dead = false;
                                    lastTeam = 1;
                                    selectedIndex = -1;
                                    ball.resetPosition();
                                    ball.state = players[i].health >> 1;
                                    ball.heading = players[i].angle;
                                    break;
                                } else {
                                    players[selectedIndex].snapOrigin();
                                    players[selectedIndex].speed = idleFrame;
                                    players[selectedIndex].health = 15;
                                    players[selectedIndex].dead = false;
                                    selectedIndex = i;
                                    lastTeam = 1;
                                    players[selectedIndex].resetMotion();
                                    players[selectedIndex].speed = idleFrame;
                                    if (players[selectedIndex].angle > 180 && players[selectedIndex].angle < 360) {
                                        if (players[selectedIndex].angle < 270) {
                                            players[selectedIndex].angle = players[selectedIndex].angle - 90;
                                        } else {
                                            players[selectedIndex].angle = (players[selectedIndex].angle + 90) % 360;
                                        }
                                    }
                                    // The controlled team 0 player is turned 90 degrees from the
                                    // new carrier's heading after the ball is lost.
                                    players[activeIndex].angle = (players[selectedIndex].angle + 90) % 360;
                                    kickerIndex = -1;
                                    actionType = 0;
                                    chargeLevel = 0;
                                    break;
                                }
                            }
                        }
                    }
                } else if (selectedIndex < 12) {
                    byte n;
                    for (n = 0; n < players.length >> 1; n = (byte) (n + 1)) {
                        if (players[n].dead) {
                            if (players[n].isNearPlayer()) {
                                if (players[n].speed == -75) {
                                    players[selectedIndex].snapOrigin();
                                    players[selectedIndex].speed = 0;
                                    players[selectedIndex].health = 15;
                                    players[selectedIndex].dead = false;
                                    lastTeam = 0;
                                    selectedIndex = -1;
                                    ball.resetPosition();
                                    ball.state = players[n].health >> 1;
                                    // A deflection by team 0 against team 1 gives a ball state
                                    // above 4 only as 3.
                                    if (ball.state > 4) {
                                        ball.state = 3;
                                    }
                                    ball.heading = players[n].angle;
                                    break;
                                } else {
                                    players[selectedIndex].snapOrigin();
                                    players[selectedIndex].speed = idleFrame;
                                    players[selectedIndex].health = 15;
                                    players[selectedIndex].dead = false;
                                    selectedIndex = n;
                                    activeIndex = n;
                                    lastTeam = 0;
                                    players[selectedIndex].snapOrigin();
                                    players[selectedIndex].speed = idleFrame;
                                    kickerIndex = -1;
                                    actionType = 0;
                                    chargeLevel = 0;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            for (byte i = 0; i < goals.length; i++) {
                // A goal object catches the ball when its health has run out, it is in bounds, the
                // ball has crossed its line (goal 0 from above, goal 1 from below), it lies within
                // 20 + 2 * difficulty2 units sideways and 30 + 5 * difficulty2 units in depth, and
                // aimOffset is above -35 - 2 * difficulty2.
                if (goals[i].health <= 0 && goals[i].isInBounds() && ((i == 0 && ball.originY + 15 > (goals[i]).y) || (i == 1 && ball.originY - 10 < (goals[i]).y)) && (Math.abs((goals[i]).x - ball.originX) < 20 + (difficulty2 << 1) && Math.abs((goals[i]).y + 12 - ball.originY) < 30 + difficulty2 * 5) && aimOffset > -35 - (difficulty2 << 1)) {
                    // For an aimOffset below -30, the goal's y is moved to the ball's y before the
                    // ball is snapped onto it.
                    if (aimOffset < -30) {
                        (goals[i]).y = ball.originY;
                    }
                    ball.originX = (goals[i]).x + 10;
                    ball.originY = (goals[i]).y + 6;
                    ball.resetPosition();
                    cameraTargetX = ball.originX;
                    cameraTargetY = ball.originY;
                    // The phase becomes 3 for goal 0 and 4 for goal 1; frameCounter restarts the
                    // timing for that phase.
                    phase = i + 3;
                    actionType = 0;
                    chargeLevel = 0;
                    frameCounter = 0;
                    return;
                }
            }
        }
    }

    // Sets up a restart after the ball left the pitch; ball.owner tells which kind of restart.
    private void resetTurn() {
        byte i = 0;
        byte p = 0;
        selectedIndex = -1;
        // The ball's y is clamped to 70..850 so the restart happens inside the pitch lines.
        if (ball.originY > 850) {
            ball.originY = 850;
        } else if (ball.originY < 70) {
            ball.originY = 70;
        }
        // The team that did not touch the ball last takes the restart; the first of its players
        // that is in bounds becomes the taker, or a random one from that team if none is in
        // bounds.
        if (lastTeam == 0) {
            for (i = 6; i < players.length; i = (byte) (i + 1)) {
                if (players[i].isInBounds()) {
                    players[activeIndex].snapOrigin();
                    players[activeIndex].speed = 0;
                    players[activeIndex].health = 10;
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex == -1) {
                players[activeIndex].snapOrigin();
                players[activeIndex].speed = 0;
                players[activeIndex].health = 10;
                // Math.abs of nextInt() % 6 is 0..5, so the result is 6..11.
                selectedIndex = 6 + Math.abs(random.nextInt() % 6);
            }
        } else if (lastTeam == 1) {
            for (i = 0; i < players.length >> 1; i = (byte) (i + 1)) {
                if (players[i].isInBounds()) {
                    players[activeIndex].snapOrigin();
                    players[activeIndex].speed = 0;
                    players[activeIndex].health = 10;
                    selectedIndex = i;
                    activeIndex = selectedIndex;
                    break;
                }
            }
            if (selectedIndex == -1) {
                players[activeIndex].snapOrigin();
                players[activeIndex].speed = 0;
                players[activeIndex].health = 10;
                activeIndex = selectedIndex = Math.abs(random.nextInt() % 6);
            }
        }
        // Owners 2 and 3 put the taker at speed -50; the other restarts leave it standing.
        if (ball.owner > 1) {
            players[selectedIndex].speed = -50;
        } else {
            players[selectedIndex].speed = 0;
        }
        players[selectedIndex].jitter = 0;
        if (ball.owner == 3) {
            // Owner 3 places the taker on the line from the corner at (50, 70), at the ball's
            // distance but along leftAngle; owner 2 mirrors this from (754, 70) using rightAngle.
            int dist = computeStep(50, 70, ball.originX, ball.originY, computeAngle(50, 70, ball.originX, ball.originY));
            players[selectedIndex].x = 50 + (dist * Trig.cos(this.leftAngle) >> 14) + 2;
            players[selectedIndex].y = 70 + (dist * Trig.sin(this.leftAngle) >> 14);
            ball.originX = players[selectedIndex].x + 10;
            ball.originY = players[selectedIndex].y;
        } else if (ball.owner == 2) {
            int dist = computeStep(754, 70, ball.originX, ball.originY, computeAngle(754, 70, ball.originX, ball.originY));
            players[selectedIndex].x = 754 + (dist * Trig.cos(this.rightAngle) >> 14) - 2;
            players[selectedIndex].y = 70 + (dist * Trig.sin(this.rightAngle) >> 14);
            ball.originX = players[selectedIndex].x - 10;
            ball.originY = players[selectedIndex].y;
        } else if (ball.owner == 0) {
            // Owners 0 and 1 put the taker at the nearer corner, top (y 80) or bottom (y 840),
            // choosing left or right by x 402.
            if (ball.originX < 402) {
                players[selectedIndex].x = 60;
                players[selectedIndex].y = 80;
            } else {
                players[selectedIndex].x = 744;
                players[selectedIndex].y = 80;
            }
        } else if (ball.owner == 1) {
            if (ball.originX < 402) {
                players[selectedIndex].x = 40;
                players[selectedIndex].y = 840;
            } else {
                players[selectedIndex].x = 764;
                players[selectedIndex].y = 840;
            }
        }
        ball.resetPosition();
        int best = 920;
        kickerIndex = -1;
        if (selectedIndex / 6 == 1) {
            for (int j = 6; j < players.length; j++) {
                if (j != selectedIndex) {
                    players[j].resetToSpawn();
                }
            }
            // The taker's nearest teammate by ballDistances becomes kickerIndex, and the taker
            // aims at it; 920 is the starting upper bound. There must be at least one teammate, or
            // kickerIndex stays -1.
            for (int t = 6; t < players.length; t++) {
                if (t != selectedIndex) {
                    if (ballDistances[t] < best) {
                        kickerIndex = t;
                        best = ballDistances[t];
                    }
                    players[t].angle = computeAngle(players[t].x, players[t].y, (players[selectedIndex]).x, (players[selectedIndex]).y);
                }
            }
            // push opponents standing too close to the taker aside
            for (byte n = 0; n < players.length >> 1; n++) {
                // Opponents of a team 1 taker are cleared to 45 units; those of a team 0 taker are
                // only cleared to 35.
                if (integerSqrt((long) (((players[selectedIndex]).x - players[n].x) * ((players[selectedIndex]).x - players[n].x) + ((players[selectedIndex]).y - players[n].y) * ((players[selectedIndex]).y - players[n].y))) < 45) {
                    if (players[n].x < 402) {
                        players[n].snapOrigin();
                        players[n].x += 30;
                    } else {
                        players[n].snapOrigin();
                        players[n].x -= 30;
                    }
                    players[n].angle = computeAngle(players[n].x, players[n].y, players[selectedIndex].x, players[selectedIndex].y);
                }
            }
        } else {
            for (p = 0; p < players.length >> 1; p = (byte) (p + 1)) {
                if (p != selectedIndex) {
                    players[p].resetToSpawn();
                }
            }
            for (p = 0; p < players.length >> 1; p = (byte) (p + 1)) {
                if (p != selectedIndex) {
                    if (ballDistances[p] < best) {
                        kickerIndex = p;
                        best = ballDistances[p];
                    }
                    players[p].snapOrigin();
                    players[p].angle = computeAngle(players[p].x, players[p].y, players[selectedIndex].x, players[selectedIndex].y);
                }
            }
            // push opponents standing too close to the taker aside
            for (p = 6; p < players.length; p = (byte) (p + 1)) {
                if (integerSqrt((long) ((players[selectedIndex].x - players[p].x) * (players[selectedIndex].x - players[p].x) + (players[selectedIndex].y - players[p].y) * (players[selectedIndex].y - players[p].y))) < 35) {
                    if (players[p].x < 402) {
                        players[p].snapOrigin();
                        players[p].x += 30;
                    } else {
                        players[p].snapOrigin();
                        players[p].x -= 30;
                    }
                    players[p].angle = computeAngle(players[p].x, players[p].y, players[selectedIndex].x, players[selectedIndex].y);
                }
            }
        }
        players[selectedIndex].angle = computeAngle((players[selectedIndex]).x, (players[selectedIndex]).y, (players[kickerIndex]).x, (players[kickerIndex]).y + 20);
        // Only owners 0 and 1 re-seat the ball at the taker's feet; owners 2 and 3 keep the ball
        // 10 units beside the taker.
        if (ball.owner < 2) {
            ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
            ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
        }
        ball.resetPosition();
        ball.heading = players[selectedIndex].angle;
        // Every other player stops and turns to face the ball.
        for (int n = 0; n < players.length; n++) {
            if (n != selectedIndex) {
                players[n].resetMotion();
                players[n].angle = computeAngle(players[n].x, players[n].y, ball.originX, ball.originY);
            }
        }
        cameraTargetX = ball.originX;
        cameraTargetY = ball.originY;
    }

   /**
    * Runs every player that is neither the ball carrier (selectedIndex) nor activeIndex once per
    * call. Each team's first two entries in playerOrder become chasers and the rest drift toward
    * their spawn. For every player, health is a countdown of frames until the next decision. A new
    * decision is made only when it reaches zero, and dead = true marks that a fresh heading was
    * just set.
    */
   private static void updateAi() {
      byte homeChasers = 0;
      byte awayChasers = 0;
      int tx = 0;
      int ty = 0;
      if (selectedIndex >= 0) {
         // Trig values are fixed point scaled by 2^14, so the shift turns them back into pixels. A
         // point 35 px from the origin along the selected player's facing: cos = 16384 gives tx =
         // 35.
         tx = 35 * Trig.cos(players[selectedIndex].angle) >> 14;
         ty = 35 * Trig.sin(players[selectedIndex].angle) >> 14;
      }

      for(byte slot = 0; slot < players.length; ++slot) {
         if (playerOrder[slot] != selectedIndex && playerOrder[slot] != activeIndex) {
            // Indices 0..5 are the home team and 6 and up are the away team. The same split is
            // used by selectedIndex > 5 and by the division by 6 in shoot and passBall.
            if (playerOrder[slot] < 6) {
               // At most two home players per call get a chase or support role. Any later home
               // player in playerOrder falls through to the return-to-spawn branch.
               if (homeChasers < 2) {
                  ++homeChasers;
                  // A loose ball (no carrier) sends chasers straight at it, or at a point up to 49
                  // px to either side of it. A retarget happens only every 20 frames.
                  if (-1 == selectedIndex) {
                     if (players[playerOrder[slot]].health <= 0) {
                        switch(Math.abs(random.nextInt()) % 2) {
                        case 0:
                           players[playerOrder[slot]].angle = computeAngle(players[playerOrder[slot]].x, players[playerOrder[slot]].y, ball.originX, ball.originY);
                           break;
                        case 1:
                           players[playerOrder[slot]].angle = computeAngle(
                              players[playerOrder[slot]].x,
                              players[playerOrder[slot]].y,
                              ball.originX + random.nextInt() % 50,
                              ball.originY
                           );
                        }

                        players[playerOrder[slot]].resetMotion();
                        players[playerOrder[slot]].speed = idleFrame;
                        players[playerOrder[slot]].health = 20;
                        players[playerOrder[slot]].dead = true;
                     }
                  } else if (selectedIndex > 5) {
                     if (players[playerOrder[slot]].health <= 0) {
                        switch(Math.abs(random.nextInt() % 20)) {
                        case 0:
                        case 1:
                           players[playerOrder[slot]].angle = computeAngle(
                              players[playerOrder[slot]].x, players[playerOrder[slot]].y, tx, ty + (screenHeight >> 1)
                           );
                           players[playerOrder[slot]].health = 10;
                           break;
                        case 2:
                        case 3:
                           players[playerOrder[slot]].angle = computeAngle(
                              players[playerOrder[slot]].x, players[playerOrder[slot]].y, tx + random.nextInt() % 20, ty + (screenHeight >> 1)
                           );
                           players[playerOrder[slot]].health = 10;
                           break;
                        default:
                           players[playerOrder[slot]].angle = computeAngle(
                              players[playerOrder[slot]].x, players[playerOrder[slot]].y, ball.originX, ball.originY
                           );
                           players[playerOrder[slot]].health = 7;
                        }

                        players[playerOrder[slot]].resetMotion();
                        players[playerOrder[slot]].speed = idleFrame;
                        players[playerOrder[slot]].dead = true;
                     }
                  } else if (selectedIndex >= 0 && players[playerOrder[slot]].health <= 0) {
                     switch(Math.abs(random.nextInt() % 10)) {
                     case 0:
                     case 1:
                     case 2:
                     case 3:
                        if (players[playerOrder[slot]].y > screenHeight + screenHeight) {
                           if (ball.originX > 402) {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x - (screenWidth >> 1 >> 1),
                                 players[selectedIndex].y - screenHeight
                              );
                           } else {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x + (screenWidth >> 1 >> 1),
                                 players[selectedIndex].y - (screenHeight + 30)
                              );
                           }
                        }
                        break;
                     case 4:
                     case 5:
                     case 6:
                        if (players[playerOrder[slot]].y < 920 - screenHeight) {
                           if (ball.originX > 402) {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x - (screenWidth >> 1 >> 1),
                                 players[selectedIndex].y + screenHeight
                              );
                           } else {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x + (screenWidth >> 1 >> 1),
                                 players[selectedIndex].y + (screenHeight + 40)
                              );
                           }
                        }
                        break;
                     case 7:
                     case 8:
                     case 9:
                        if (players[playerOrder[slot]].y > screenHeight + 100) {
                           if (ball.originX > 402) {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x - (screenWidth >> 1 >> 1),
                                 players[selectedIndex].y - (screenHeight - 20)
                              );
                           } else {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x + (screenWidth >> 1 >> 1),
                                 players[selectedIndex].y - (screenHeight - 30)
                              );
                           }
                        }
                        break;
                     }

                     players[playerOrder[slot]].resetMotion();
                     players[playerOrder[slot]].speed = activeFrame;
                     players[playerOrder[slot]].health = 35;
                     players[playerOrder[slot]].dead = true;
                  }
               } else if (players[playerOrder[slot]].health <= 0) {
                  // A non-chaser that is still in bounds stands still facing the ball for 5 frames
                  // before it is checked again.
                  if (players[playerOrder[slot]].isInBounds()) {
                     players[playerOrder[slot]].resetMotion();
                     players[playerOrder[slot]].angle = computeAngle(
                        players[playerOrder[slot]].x, players[playerOrder[slot]].y, ball.originX, ball.originY
                     );
                     players[playerOrder[slot]].speed = 0;
                     players[playerOrder[slot]].health = 5;
                     players[playerOrder[slot]].dead = true;
                  } else {
                     players[playerOrder[slot]].resetMotion();
                     int spawnAngle = computeAngle(
                        players[playerOrder[slot]].x, players[playerOrder[slot]].y, players[playerOrder[slot]].spawnX, players[playerOrder[slot]].spawnY
                     );
                     // When the player already faces its spawn point, the heading is flipped to
                     // point from the spawn toward the player, and the step count is measured
                     // along that flipped heading.
                     if (players[playerOrder[slot]].angle == spawnAngle) {
                        players[playerOrder[slot]].angle = computeAngle(
                           players[playerOrder[slot]].spawnX,
                           players[playerOrder[slot]].spawnY,
                           players[playerOrder[slot]].x,
                           players[playerOrder[slot]].y
                        );
                        // health becomes the number of frames needed to cover the distance at the
                        // current speed. For example, 80 px at speed 4 gives 20, which is capped
                        // to 10 below. A result under 3 means the player is close enough to stand
                        // still.
                        players[playerOrder[slot]].health = computeStep(
                              players[playerOrder[slot]].spawnX,
                              players[playerOrder[slot]].spawnY,
                              players[playerOrder[slot]].x,
                              players[playerOrder[slot]].y,
                              players[playerOrder[slot]].angle
                           )
                           / idleFrame;
                     } else {
                        players[playerOrder[slot]].angle = spawnAngle;
                        players[playerOrder[slot]].health = computeStep(
                              players[playerOrder[slot]].x,
                              players[playerOrder[slot]].y,
                              players[playerOrder[slot]].spawnX,
                              players[playerOrder[slot]].spawnY,
                              players[playerOrder[slot]].angle
                           )
                           / idleFrame;
                     }

                     // Only home players get this cap. Away players below keep the full frame
                     // count.
                     if (players[playerOrder[slot]].health > 10) {
                        players[playerOrder[slot]].health = 10;
                     }

                     if (players[playerOrder[slot]].health < 3) {
                        players[playerOrder[slot]].speed = 0;
                     } else {
                        players[playerOrder[slot]].speed = idleFrame;
                     }
                  }
               }
            } else if (awayChasers < 2) {
               ++awayChasers;
               if (-1 == selectedIndex) {
                  if (players[playerOrder[slot]].health <= 0) {
                     switch(Math.abs(random.nextInt()) % 2) {
                     case 0:
                        players[playerOrder[slot]].angle = computeAngle(
                           players[playerOrder[slot]].x, players[playerOrder[slot]].y, ball.originX, ball.originY
                        );
                        break;
                     case 1:
                        players[playerOrder[slot]].angle = computeAngle(
                           players[playerOrder[slot]].x, players[playerOrder[slot]].y, ball.originX + random.nextInt() % 50, ball.originY
                        );
                     }

                     players[playerOrder[slot]].resetMotion();
                     players[playerOrder[slot]].speed = idleFrame;
                     players[playerOrder[slot]].health = 20;
                     players[playerOrder[slot]].dead = true;
                  }
               } else if (selectedIndex > 5) {
                  if (players[playerOrder[slot]].health <= 0) {
                     switch(Math.abs(random.nextInt() % 10)) {
                     case 0:
                     case 1:
                        if (players[playerOrder[slot]].y <= screenHeight + 100) {
                           players[playerOrder[slot]].speed = 0;
                        } else {
                           if (ball.originX > 402) {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x - (screenWidth - 70 + difficulty2 * 20),
                                 players[selectedIndex].y - (screenHeight + 30)
                              );
                           } else {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x + (screenWidth - 100 + difficulty2 * 20),
                                 players[selectedIndex].y - (screenHeight + 30)
                              );
                           }

                           players[playerOrder[slot]].speed = activeFrame;
                        }
                        break;
                     case 2:
                     case 3:
                     case 4:
                     case 5:
                        if (players[playerOrder[slot]].y >= 720) {
                           players[playerOrder[slot]].speed = 0;
                        } else {
                           if (ball.originX > 402) {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x - (screenWidth - 100 + difficulty2 * 20),
                                 players[selectedIndex].y + (screenHeight + 30)
                              );
                           } else {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x + (screenWidth - 100 + difficulty2 * 20),
                                 players[selectedIndex].y + (screenHeight + 30)
                              );
                           }

                           players[playerOrder[slot]].speed = activeFrame;
                        }
                        break;
                     case 6:
                     case 7:
                     case 8:
                     case 9:
                        if (players[playerOrder[slot]].y >= 720) {
                           players[playerOrder[slot]].speed = 0;
                        } else {
                           if (ball.originX > 402) {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x - (screenWidth - 70 + difficulty2 * 20),
                                 players[selectedIndex].y + (screenHeight + 30)
                              );
                           } else {
                              players[playerOrder[slot]].angle = computeAngle(
                                 players[playerOrder[slot]].x,
                                 players[playerOrder[slot]].y,
                                 players[selectedIndex].x + (screenWidth - 100 + difficulty2 * 20),
                                 players[selectedIndex].y + (screenHeight + 30)
                              );
                           }

                           players[playerOrder[slot]].speed = activeFrame;
                        }
                     }

                     players[playerOrder[slot]].resetMotion();
                     players[playerOrder[slot]].health = 35;
                     players[playerOrder[slot]].dead = true;
                  }
               } else if (selectedIndex >= 0 && players[playerOrder[slot]].health <= 0) {
                  switch(Math.abs(random.nextInt() % 10)) {
                  case 0:
                  case 1:
                     players[playerOrder[slot]].angle = computeAngle(players[playerOrder[slot]].x, players[playerOrder[slot]].y, tx, ty);
                     players[playerOrder[slot]].health = 15;
                     break;
                  case 2:
                  case 3:
                     players[playerOrder[slot]].angle = computeAngle(
                        players[playerOrder[slot]].x, players[playerOrder[slot]].y, tx + random.nextInt() % 50, ty
                     );
                     players[playerOrder[slot]].health = 10;
                     break;
                  default:
                     players[playerOrder[slot]].angle = computeAngle(
                        players[playerOrder[slot]].x, players[playerOrder[slot]].y, ball.originX, ball.originY
                     );
                     players[playerOrder[slot]].health = 15;
                  }

                  players[playerOrder[slot]].resetMotion();
                  players[playerOrder[slot]].speed = idleFrame;
                  players[playerOrder[slot]].dead = true;
               }
            } else if (players[playerOrder[slot]].health <= 0) {
               // Unlike the home version, an idle away player keeps its old heading while it
               // stands.
               if (players[playerOrder[slot]].isInBounds()) {
                  players[playerOrder[slot]].resetMotion();
                  players[playerOrder[slot]].speed = 0;
                  players[playerOrder[slot]].health = 5;
                  players[playerOrder[slot]].dead = true;
               } else {
                  players[playerOrder[slot]].resetMotion();
                  int spawnAngle = computeAngle(
                     players[playerOrder[slot]].x, players[playerOrder[slot]].y, players[playerOrder[slot]].spawnX, players[playerOrder[slot]].spawnY
                  );
                  if (players[playerOrder[slot]].angle == spawnAngle) {
                     players[playerOrder[slot]].angle = computeAngle(
                        players[playerOrder[slot]].spawnX,
                        players[playerOrder[slot]].spawnY,
                        players[playerOrder[slot]].x,
                        players[playerOrder[slot]].y
                     );
                     players[playerOrder[slot]].health = computeStep(
                           players[playerOrder[slot]].spawnX,
                           players[playerOrder[slot]].spawnY,
                           players[playerOrder[slot]].x,
                           players[playerOrder[slot]].y,
                           players[playerOrder[slot]].angle
                        )
                        / idleFrame;
                  } else {
                     players[playerOrder[slot]].angle = spawnAngle;
                     players[playerOrder[slot]].health = computeStep(
                           players[playerOrder[slot]].x,
                           players[playerOrder[slot]].y,
                           players[playerOrder[slot]].spawnX,
                           players[playerOrder[slot]].spawnY,
                           players[playerOrder[slot]].angle
                        )
                        / idleFrame;
                  }

                  if (players[playerOrder[slot]].health < 3) {
                     players[playerOrder[slot]].speed = 0;
                  } else {
                     players[playerOrder[slot]].speed = idleFrame;
                  }
               }
            }
         }
      }
   }

   /**
    * Releases the ball from selectedIndex. Callers must ensure selectedIndex >= 0, since it is
    * used as an array index with no guard. kickerIndex is reused here as the pass receiver, and
    * -1 means a free shot along the player's facing.
    */
   private static void shoot() {
      kickerIndex = -1;
      if (selectedIndex > 5) {
         // Starting at 920 means that only away teammates closer than 920 to the ball can be
         // picked as the receiver.
         int nearest = 920;

         for(byte other = 6; other < players.length; ++other) {
            if (other != selectedIndex && ballDistances[other] < nearest) {
               kickerIndex = other;
               nearest = ballDistances[other];
            }
         }
      } else if (selectedIndex >= 0 && chargeLevel < 10) {
         kickerIndex = fallbackTarget;
      }

      players[selectedIndex].snapOrigin();
      // A negative speed with a 15-frame countdown makes the kicker step back after the kick. dead
      // = false marks that no fresh heading was set.
      players[selectedIndex].speed = -25;
      players[selectedIndex].health = 15;
      players[selectedIndex].dead = false;
      if (kickerIndex >= 0) {
         players[selectedIndex].angle = computeAngle(
            ball.originX, ball.originY, players[kickerIndex].x, players[kickerIndex].y
         );
         ball.heading = players[selectedIndex].angle;
         // Aimed 12 px above the receiver so the ball lands at its feet.
         kickDistance = computeStep(
            ball.originX, ball.originY, players[kickerIndex].x, players[kickerIndex].y - 12, ball.heading
         );
         // The ball state grows by one per 50 px. For 200 px the state is 6, kickPower is 140 and
         // kickTimer is 5 + 140 / 6 = 28, and the ball then flies in state 5. A pass under 50 px
         // stays at state 2 and becomes a ground pass (state 7).
         ball.state = 2 + kickDistance / 50;
         if (ball.state > 2) {
            kickPower = kickDistance * 70 / 100;
            ball.state = 10 - (10 - ball.state);
            kickTimer = 5 + kickPower / ball.state;
            ball.state = 5;
         } else {
            ball.state = 7;
         }

         players[selectedIndex].health = 30;
      } else {
         // For a free shot the charge sets the strength. Only a charge above 10 gets a timed
         // flight. A charge of 12 gives a distance of 360, a power of 252 and a timer of 252 / 5 +
         // 24 = 74.
         ball.state = chargeLevel;
         if (ball.state > 10) {
            kickDistance = ball.state * 30;
            kickPower = kickDistance * 70 / 100;
            ball.state = 5;
            kickTimer = kickPower / ball.state + (chargeLevel << 1);
         }

         ball.heading = players[selectedIndex].angle;
      }

      ball.owner = -1;
      // This must run before selectedIndex is cleared. It stores 0 for home and 1 for away as the
      // team that last touched the ball.
      lastTeam = selectedIndex / 6;
      selectedIndex = -1;
      chargeLevel = 0;
      actionType = 0;
   }

   /**
    * Completes a pass to kickerIndex. If no receiver was chosen, the ball is reset and the turn
    * ends instead.
    */
   private void passBall() {
      ball.resetPosition();
      if (-1 == kickerIndex) {
         selectedIndex = -1;
         resetTurn();
         return;
      }

      // Aimed 20 px below the receiver, the opposite offset from the one used in shoot.
      kickDistance = computeStep(
         players[selectedIndex].x,
         players[selectedIndex].y,
         players[kickerIndex].x,
         players[kickerIndex].y + 20,
         ball.heading
      );
      // ball.state is at least 2 here, so the division on the next lines cannot be by zero. For
      // 150 px the state is 5, kickPower is 105 and kickTimer is 8 + 105 / 5 = 29.
      ball.state = 2 + kickDistance / 50;
      kickPower = kickDistance * 70 / 100;
      kickTimer = 8 + kickPower / ball.state;
      players[selectedIndex].health = 30;
      lastTeam = selectedIndex / 6;
      players[selectedIndex].snapOrigin();
      // This reads the old owner value, so it must stay before ball.owner is set to -1.
      if (ball.owner < 2) {
         players[selectedIndex].speed = -25;
         players[selectedIndex].health = 10;
      } else {
         players[selectedIndex].speed = idleFrame;
      }

      ball.owner = -1;
      selectedIndex = -1;
      // Phase 1 is the in-play phase that updateGoalkeepers acts on. aimLocked is cleared so
      // that the keepers do not dive straight away.
      phase = 1;
      chargeLevel = 0;
      actionType = 0;
      this.aimLocked = false;
      frameCounter = 0;
   }

   /**
    * goals[0] guards the high-y end and goals[1] the low-y end. Keepers slide along x only once
    * both countdowns have expired. The goal mouth spans x 302..502, and outside that span the
    * keepers stop sliding.
    */
   private void updateGoalkeepers() {
      if (phase == 1) {
         goals[0].health--;
         goals[1].health--;
         if (goals[0].health <= 0 && goals[1].health <= 0) {
            if (Math.abs(goals[0].x - ball.originX) <= 3 || ball.originX <= 302 || ball.originX >= 502) {
               // jitter cycles 1 -> 2 -> 0. A keeper already in state 1 finishes the cycle before
               // its sprite transform is reset.
               if (goals[1].jitter == 1) {
                  goals[1].jitter = 2;
               } else {
                  this.playerSprites[1].setTransform(0);
                  goals[1].jitter = 0;
               }

               if (goals[0].jitter == 1) {
                  goals[0].jitter = 2;
               } else {
                  this.playerSprites[0].setTransform(0);
                  goals[0].jitter = 0;
               }
            } else {
               if (goals[0].x > ball.originX) {
                  // At difficulty 0 the keeper always steps 4 px and can overshoot the ball. At
                  // higher levels it steps 4 + difficulty2 px, but only while it is more than 3 px
                  // off, so it settles on the ball.
                  if (0 == difficulty2) {
                     goals[0].x -= 4 + difficulty2;
                  } else if (Math.abs(goals[0].x - ball.originX) > 3) {
                     goals[0].x -= 4 + difficulty2;
                  }

                  this.playerSprites[0].setTransform(2);
               } else {
                  if (0 == difficulty2) {
                     goals[0].x += 4 + difficulty2;
                  } else if (Math.abs(goals[0].x - ball.originX) > 3) {
                     goals[0].x += 4 + difficulty2;
                  }

                  this.playerSprites[0].setTransform(0);
               }

               // The keeper starts a dive animation only when the ball is close to its goal, it is
               // out of position, and aimLocked is set.
               if (ball.originY > 770 && Math.abs(goals[0].x - ball.originX) > 3 && this.aimLocked) {
                  goals[0].jitter = 1;
               } else if (goals[0].jitter > 0) {
                  goals[0].jitter = (goals[0].jitter + 1) % 3;
               } else {
                  goals[0].jitter = 0;
               }

               if (goals[1].x > ball.originX) {
                  if (0 == difficulty2) {
                     goals[1].x -= 4 + difficulty2;
                  } else if (Math.abs(goals[1].x - ball.originX) > 3) {
                     goals[1].x -= 4 + difficulty2;
                  }

                  this.playerSprites[1].setTransform(2);
               } else {
                  if (0 == difficulty2) {
                     goals[1].x += 4 + difficulty2;
                  } else if (Math.abs(goals[1].x - ball.originX) > 3) {
                     goals[1].x += 4 + difficulty2;
                  }

                  this.playerSprites[1].setTransform(0);
               }

               // The far keeper uses a 5 px tolerance here instead of 3.
               if (ball.originY < 175 && Math.abs(goals[1].x - ball.originX) > 5 && this.aimLocked) {
                  goals[1].jitter = 1;
               } else if (goals[1].jitter > 0) {
                  goals[1].jitter = (goals[1].jitter + 1) % 3;
               } else {
                  goals[1].jitter = 0;
               }
            }
         }

         // A ball resting in front of the goal mouth with no carrier is charged by the nearer
         // keeper. snapOrigin runs before advance so the movement starts from the current spot.
         if (ball.originX > 302 && ball.originX < 502 && ball.state == 0 && selectedIndex == -1) {
            if (ball.originY < 175) {
               goals[1].angle = computeAngle(goals[1].x, goals[1].y, ball.originX, ball.originY);
               goals[1].snapOrigin();
               goals[1].speed = activeFrame;
               goals[1].advance();
            } else if (ball.originY > 745) {
               goals[0].angle = computeAngle(goals[0].x, goals[0].y, ball.originX, ball.originY);
               goals[0].snapOrigin();
               goals[0].speed = activeFrame;
               goals[0].advance();
            }
         }
      }
   }

   /**
    * Picks one of seven kickoff layouts at random. The first half of players is placed as one team
    * and the second half as the other, 42 px apart in a line, or 37 px apart on the diagonal in
    * case 4.
    */
   public static void setKickOffFormation() {
      switch(Math.abs(random.nextInt() % 7)) {
      case 0:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(490 + i * 42 + 40, 480);
            players[i].angle = 180;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(490 + (i - (players.length >> 1)) * 42 + 40, 430);
            players[i].angle = 180;
            players[i].speed = idleFrame;
         }
         break;
      case 1:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(314 - i * 42 - 40, 480);
            players[i].angle = 0;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(314 - (i - (players.length >> 1)) * 42 - 40, 430);
            players[i].angle = 0;
            players[i].speed = idleFrame;
         }
         break;
      case 2:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(422, 358 - i * 42);
            players[i].angle = 90;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(372, 358 - (i - (players.length >> 1)) * 42);
            players[i].angle = 90;
            players[i].speed = idleFrame;
         }
         break;
      case 3:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(422, 562 + i * 42);
            players[i].angle = 270;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(372, 562 + (i - (players.length >> 1)) * 42);
            players[i].angle = 270;
            players[i].speed = idleFrame;
         }
         break;
      case 4:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(490 + i * 37, 562 + i * 37);
            players[i].angle = 225;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(314 - (i - (players.length >> 1)) * 37, 358 - (i - (players.length >> 1)) * 37);
            players[i].angle = 45;
            players[i].speed = idleFrame;
         }
         break;
      case 5:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(314 - i * 42 - 40, 480);
            players[i].angle = 0;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(490 + (i - (players.length >> 1)) * 42 + 40, 430);
            players[i].angle = 180;
            players[i].speed = idleFrame;
         }
         break;
      case 6:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(422, 358 - i * 42);
            players[i].angle = 90;
            players[i].speed = idleFrame;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(372, 562 + (i - (players.length >> 1)) * 42);
            players[i].angle = 270;
            players[i].speed = idleFrame;
         }
      }

      // The camera target and ball heading are reset after the players so that play restarts
      // centred on (402, 460).
      ball.reset();
      activeIndex = -1;
      cameraTargetX = 402;
      cameraTargetY = 460;
      ball.heading = 180;
      frameCounter = 0;
   }

   /**
    * matchLength is the match length in minutes. Half time falls in the minute ((d / 10 >> 1) * 5 +
    * (d / 10 + 1) * 5) >> 1, because + binds tighter than >>. For matchLength 10 that is (0 + 10)
    * >> 1 = 5, and for matchLength 0..9 it is 5 >> 1 = 2.
    */
   private void updateMatchClock() {
      if (elapsedTime / 60L == (matchLength / 10 >> 1) * 5 + (matchLength / 10 + 1) * 5 >> 1) {
         switch(matchLength / 10) {
         case 0:
         case 1:
         case 2:
            // Below 10, half time triggers at the 30-second mark of that minute (2:30). For
            // matchLength 10..29 it triggers at the whole minute. Phase 9 is entered at most once
            // per matching second.
            if (matchLength / 10 == 0 && elapsedTime % 60L == 30L || (matchLength / 10 == 1 || matchLength / 10 == 2) && elapsedTime % 60L == 0L) {
               phase = HALF_TIME;
               frameCounter = 0;
            }
            break;
         default:
            break;
         }
         // The end-of-match check is skipped for that whole minute.
         return;
      }

      // Time is clamped to the full length so the shown clock stops exactly at the end. screenState
      // = 5 ends play, and the phone vibrates for 25 ms.
      if (elapsedTime >= matchLength * 60) {
         if (homeScore == awayScore) {
            // a tied match gets two extra minutes, once
            if (difficultyFlag) {
               matchLength += 2;
               difficultyFlag = false;
               return;
            }

            elapsedTime = matchLength * 60;
            frameCounter = 0;
            screenState = 5;
            this.aimLocked = false;
            midlet.display.vibrate(25);
            return;
         }

         elapsedTime = matchLength * 60;
         frameCounter = 0;
         this.aimLocked = false;
         screenState = 5;
         midlet.display.vibrate(25);
      }
   }

    public final void run() {
        Thread currentThread = Thread.currentThread();
        // The loop keeps running only while this thread is still the one stored in the thread
        // field, so replacing or clearing that field ends the loop after the current frame.
        while (currentThread == this.thread) {
            frameTime = System.currentTimeMillis();
            // Updates run only while isFinished is false, and it is set true after each update, so
            // nothing more is updated in this loop until isFinished is cleared again.
            if (!isFinished) {
                try {
                    int i;
                    frameCounter++;
                    actionCounter++;
                    switch (screenState) {
                        case 0:
                            // On the first screen the counter wraps through 0..33 and never grows.
                            frameCounter %= 34;
                            break;
                        case 1:
                            // The screen lasts at least 50 frames, then ends on any input or after
                            // 150 frames.
                            if (frameCounter > 50 && (frameCounter > 150 || menuSelection != 0)) {
                                menuSelection = 0;
                                frameCounter = 0;
                                setGameState(2);
                                aboutLogo = null;
                            }
                            break;
                        case 2:
                            switch (menuState) {
                                case 0:
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 10 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 10 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                            }
                            break;
                        case 3:
                            int stepDistance;
                            int angleToLeft;
                            int angleToRight;
                            int d, d2;
                            FootballCanvas self;
                            // keep the camera inside the 804x920 pitch
                            if (cameraTargetX < screenWidth >> 1) {
                                cameraX = 0;
                            } else if (cameraTargetX > 804 - (screenWidth >> 1)) {
                                cameraX = 804 - screenWidth;
                            } else {
                                cameraX = cameraTargetX - (screenWidth >> 1);
                            }
                            if (cameraTargetY < screenHeight >> 1) {
                                cameraY = 0;
                            } else if (cameraTargetY > 920 - (screenHeight >> 1)) {
                                cameraY = 920 - screenHeight;
                            } else {
                                cameraY = cameraTargetY - (screenHeight >> 1);
                            }
                            // sort players by y for drawing, then by distance to the ball
                            if (phase != 15) {
                                // Both sorts rebuild their index arrays from scratch each frame,
                                // so drawOrder and playerOrder are always permutations of
                                // 0..players.length-1.
                                for (d = 0; d < players.length; d++) {
                                    sortKeys[d] = players[d].y;
                                    drawOrder[d] = d;
                                }
                                for (d = 0; d < sortKeys.length; d++) {
                                    for (d2 = d + 1; d2 < sortKeys.length; d2++) {
                                        if (sortKeys[d] > sortKeys[d2]) {
                                            // Swaps by addition and subtraction with no temporary.
                                            // This needs d != d2, which always holds because d2
                                            // starts at d+1. Any int overflow wraps and cancels
                                            // out, so the swap stays exact.
                                            sortKeys[d] = sortKeys[d] + sortKeys[d2];
                                            sortKeys[d2] = sortKeys[d] - sortKeys[d2];
                                            sortKeys[d] = sortKeys[d] - sortKeys[d2];
                                            drawOrder[d] = drawOrder[d] + drawOrder[d2];
                                            drawOrder[d2] = drawOrder[d] - drawOrder[d2];
                                            drawOrder[d] = drawOrder[d] - drawOrder[d2];
                                        }
                                    }
                                    // Position d is final once its inner loop ends. Reusing
                                    // sortKeys[d] for the ball distance does not disturb the y
                                    // sort, because the later positions still hold y keys when
                                    // they are compared.
                                    sortKeys[d] = ballDistances[d];
                                    playerOrder[d] = d;
                                }
                                // The distance order is only built in phase 1. In other phases
                                // playerOrder stays the identity.
                                if (phase == 1) {
                                    for (d = 0; d < sortKeys.length; d++) {
                                        for (d2 = d + 1; d2 < sortKeys.length; d2++) {
                                            if (sortKeys[d] > sortKeys[d2]) {
                                                sortKeys[d] = sortKeys[d] + sortKeys[d2];
                                                sortKeys[d2] = sortKeys[d] - sortKeys[d2];
                                                sortKeys[d] = sortKeys[d] - sortKeys[d2];
                                                playerOrder[d] = playerOrder[d] + playerOrder[d2];
                                                playerOrder[d2] = playerOrder[d] - playerOrder[d2];
                                                playerOrder[d] = playerOrder[d] - playerOrder[d2];
                                            }
                                        }
                                    }
                                }
                            }
                            switch (phase) {
                                case 0:
                                    updateStage();
                                    updateBalls();
                                    // Paused phases keep moving frameStart and elapsedBase
                                    // forward, so the match clock does not count the time spent in
                                    // them.
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 3 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                                case 1:
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    // The select and alternate codes are debounced by
                                    // actionCounter and cleared after use. Any other nonzero input
                                    // is passed on every frame and left set, so a held input keeps
                                    // acting.
                                    if (menuSelection == actionCodeSelect || menuSelection == actionCodeCancel) {
                                        if (actionCounter > 3 && menuSelection != 0) {
                                            processInput();
                                            menuSelection = 0;
                                            cursorX = 0;
                                        }
                                    } else if (menuSelection != 0) {
                                        processInput();
                                    }
                                    // Match time in whole seconds: the seconds since the last
                                    // pause point are added to the time saved at that point.
                                    // Example: base 30 and 2500 ms elapsed give 32.
                                    elapsedTime = elapsedBase + (frameTime - frameStart) / 1000L;
                                    self = this;
                                    if (selectedIndex >= 6) {
                                        if (players[selectedIndex].y > 460 && players[selectedIndex].y > 620
                                                && Math.abs(random.nextInt() % 20) == 10) {
                                            actionType = 2;
                                            menuSelection = 50;
                                            chargeLevel = 10 + Math.abs(random.nextInt() % 5);
                                            self.processInput();
                                        }
                                        // The computer side acts only on every 8th frame. It
                                        // shoots on every 16th frame if its timer has run out and
                                        // a random draw succeeds. With difficulty2 = 1 the draw is
                                        // abs(r % 12) < 3, about one chance in four.
                                        if (selectedIndex >= 6 && (frameCounter & 7) == 0) {
                                            if (players[selectedIndex].health <= 0 && (frameCounter & 15) == 0
                                                    && Math.abs(random.nextInt() % (10 + (difficulty2 << 1))) < 1 + (difficulty2 << 1)) {
                                                shoot();
                                            } else {
                                                players[selectedIndex].snapOrigin();
                                                switch (players[selectedIndex].tag) {
                                                    case 1:
                                                        // Adding 350 mod 360 turns the player 10 degrees the
                                                        // other way while keeping the angle in 0..359.
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        if (ball.originX < 201) {
                                                            // Moving frameCounter back shifts the &7 and &15
                                                            // gates off this frame, which delays the next
                                                            // decision.
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 2:
                                                        if (ball.originY < 100) {
                                                            shoot();
                                                        } else if (Math.abs(random.nextInt() % 2) == 1) {
                                                            // This branch adds 10 without wrapping, so the angle
                                                            // can go above 359 here.
                                                            players[selectedIndex].angle = players[selectedIndex].angle + 10;
                                                        } else {
                                                            players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        }
                                                        break;
                                                    case 3:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 10) % 360;
                                                        if (ball.originX > 603) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 4:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        if (ball.originX < 201) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 6:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 10) % 360;
                                                        if (ball.originX > 603) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 7:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        if (ball.originX < 201) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 8:
                                                        if (Math.abs(random.nextInt() % (2 + (difficulty2 << 1))) == 1) {
                                                            players[selectedIndex].angle = players[selectedIndex].angle + 10;
                                                        }
                                                        break;
                                                    case 9:
                                                        players[selectedIndex].angle = players[selectedIndex].angle + 10;
                                                        if (ball.originX > 603) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    } else if (selectedIndex < 0) {
                                    } else if ((frameCounter & 7) == 0
                                            && ((difficulty2 == 0 && Math.abs(random.nextInt() % 10) == 5)
                                            || (difficulty2 == 1 && Math.abs(random.nextInt() % 10) < 3)
                                            || (difficulty2 == 2 && Math.abs(random.nextInt() % 10) < 6))) {
                                        boolean playerBusy = false;
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            // A speed of -75 marks a player in the middle of a
                                            // tackle, and only one such tackle is started at a
                                            // time.
                                            if (players[slot].speed == -75) {
                                                playerBusy = true;
                                                break;
                                            }
                                        }
                                        if (!playerBusy) {
                                            byte slot = 6;
                                            while (true) {
                                                if (slot >= players.length) {
                                                    break;
                                                }
                                                // A player qualifies if it is within 35 units of the
                                                // carrier and its facing is within 45 degrees of the
                                                // direction to the carrier.
                                                if (integerSqrt((long) ((players[slot].x - players[selectedIndex].x) * (players[slot].x - players[selectedIndex].x)
                                                        + (players[slot].y - players[selectedIndex].y) * (players[slot].y - players[selectedIndex].y))) <= 35
                                                        && Math.abs((players[slot].angle - computeAngle(players[slot].x, players[slot].y, players[selectedIndex].x, players[selectedIndex].y) + 540) % 360 - 180) <= 45) {
                                                    int turnDiff = Math.abs((players[selectedIndex].angle - computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[slot].x, players[slot].y) + 540) % 360 - 180);
                                                    // How far the carrier may be turned away depends on
                                                    // soundEnabled: under 110 degrees when it is set, up
                                                    // to 135 when it is not.
                                                    if ((soundEnabled && turnDiff < 110) || (!soundEnabled && turnDiff <= 135)) {
                                                        players[slot].resetMotion();
                                                        players[slot].angle = computeAngle(players[slot].x, players[slot].y, ball.originX, ball.originY);
                                                        // The tackler heads for the ball for 20 timer ticks.
                                                        // The break makes sure only one player starts a
                                                        // tackle.
                                                        players[slot].speed = -75;
                                                        players[slot].health = 20;
                                                        break;
                                                    }
                                                }
                                                slot++;
                                            }
                                        }
                                    }
                                    updateAi();
                                    self = this;
                                    if (kickPower > 0) {
                                        // In flight the ball moves speed+4 per frame and stops
                                        // exactly at kickPower, so the equality test below is
                                        // reached.
                                        ball.speed += ball.state + 4;
                                        ball.speed = ball.speed > kickPower ? kickPower : ball.speed;
                                        // Trig results are shifted right by 14, so they are scaled
                                        // by 2^14. If cos gives 16384 at 0 degrees, a distance of
                                        // 100 at direction 0 moves x by 100.
                                        ball.originX = ball.prevX = ball.posX + (ball.speed * Trig.cos(ball.heading) >> 14);
                                        ball.originY = ball.prevY = ball.posY + (ball.speed * Trig.sin(ball.heading) >> 14);
                                        // The height arc: the angle sweeps 180 to 360 as distance
                                        // goes from 0 to kickPower, so the offset is zero at both
                                        // ends and largest midway, at most kickTimer. Example:
                                        // kickPower 140 and distance 70 give sin(270). The
                                        // kickPower > 0 test above keeps the division safe.
                                        aimOffset = kickTimer * Trig.sin(180 + ball.speed * 180 / kickPower) >> 14;
                                        ball.originY += aimOffset;
                                        if (self.aimLocked) {
                                            // The trail keeps the ball positions every 12 units
                                            // behind it along the same arc. Points not reached yet
                                            // are parked 100 units left of the camera so they are
                                            // off screen.
                                            for (int i2 = 1; i2 <= trailX.length; i2++) {
                                                if (ball.speed >= i2 * 12) {
                                                    trailX[i2 - 1] = ball.posX + ((ball.speed - i2 * 12) * Trig.cos(ball.heading) >> 14);
                                                    trailY[i2 - 1] = ball.posY + ((ball.speed - i2 * 12) * Trig.sin(ball.heading) >> 14);
                                                    int calc = kickTimer * Trig.sin(180 + (ball.speed - i2 * 12) * 180 / kickPower) >> 14;
                                                    trailY[i2 - 1] += calc;
                                                } else {
                                                    trailX[i2 - 1] = cameraX - 100;
                                                }
                                            }
                                        }
                                        if (ball.speed == kickPower) {
                                            // Each hop sets the next one. A flight of 70%, 100% or
                                            // 120% of kickDistance is followed by a 20% hop, a 20%
                                            // hop by a 10% hop, and a 10% hop by rolling at speed
                                            // 2. Example with kickDistance 200: 140, then 40
                                            // (speed 4, timer 10), then 20 (speed 3, timer 6),
                                            // then rolling.
                                            if (kickDistance * 70 / 100 == kickPower || kickDistance * 120 / 100 == kickPower || kickDistance == kickPower) {
                                                self.aimLocked = false;
                                                kickPower = kickDistance * 20 / 100;
                                                ball.state = 4;
                                                kickTimer = kickPower / (ball.state > 0 ? ball.state : 1);
                                            } else if (kickDistance * 20 / 100 == kickPower) {
                                                kickPower = kickDistance * 10 / 100;
                                                ball.state = 3;
                                                kickTimer = kickPower / (ball.state > 0 ? ball.state : 1);
                                            } else {
                                                kickPower = 0;
                                                ball.state = 2;
                                            }
                                            // Every hop measures its distance again from where the
                                            // ball landed.
                                            ball.speed = 0;
                                            ball.posX = ball.prevX = ball.originX;
                                            ball.posY = ball.prevY = ball.originY;
                                        }
                                        self.checkGoalsAndBall();
                                        cameraTargetX = ball.prevX;
                                        cameraTargetY = ball.prevY;
                                        ball.holdTicks = (ball.holdTicks + 1) % 6;
                                    } else {
                                        kickTimer = 0;
                                        aimOffset = 0;
                                        self.aimLocked = false;
                                        if (ball.state > 0) {
                                            // A rolling ball slows by 1 every 10 ticks above speed
                                            // 5 and every 9 ticks at speed 5 or less, until it
                                            // stops.
                                            decayTick++;
                                            if (ball.state > 5) {
                                                if (decayTick % 10 == 0) {
                                                    ball.state--;
                                                }
                                            } else {
                                                if (decayTick % 9 == 0) {
                                                    ball.state--;
                                                }
                                            }
                                            ball.speed += ball.state;
                                            ball.originX = ball.prevX = ball.posX + (ball.speed * Trig.cos(ball.heading) >> 14);
                                            ball.originY = ball.prevY = ball.posY + (ball.speed * Trig.sin(ball.heading) >> 14);
                                            self.checkGoalsAndBall();
                                            ball.holdTicks = (ball.holdTicks + 1) % 6;
                                        } else {
                                            // Once the ball stops, the last kicker is cleared and
                                            // the roll starts again from the resting spot.
                                            ball.state = 0;
                                            kickerIndex = -1;
                                            decayTick = 0;
                                            ball.resetPosition();
                                        }
                                        cameraTargetX = ball.originX;
                                        cameraTargetY = ball.originY;
                                    }
                                    handleTouch();
                                    checkGoalsAndBall();
                                    self = this;
                                    for (byte slot = 0; slot < players.length; slot++) {
                                        // The distances worked out here drive the next frame's
                                        // playerOrder sort.
                                        ballDistances[slot] = computeStep(ball.originX, ball.originY, players[slot].x, players[slot].y, computeAngle(ball.originX, ball.originY, players[slot].x, players[slot].y));
                                        // Players are kept between y 70 and 850. Computer-moved
                                        // players bounce off the edge: 360-a mirrors the vertical
                                        // part of the heading.
                                        if (players[slot].y < 70) {
                                            players[slot].y = 70;
                                            players[slot].snapOrigin();
                                            players[slot].health = 10;
                                            if (slot != selectedIndex) {
                                                players[slot].angle = 360 - players[slot].angle;
                                            }
                                        } else if (players[slot].y > 850) {
                                            players[slot].y = 850;
                                            players[slot].snapOrigin();
                                            players[slot].health = 0;
                                            if (slot != selectedIndex) {
                                                players[slot].angle = 360 - players[slot].angle;
                                            }
                                        }
                                        // The top corners are slanted lines from (50,70) and
                                        // (754,70) at leftAngle and rightAngle. A player past a
                                        // line is put back on it with a 5-unit inset, and its
                                        // heading is mirrored horizontally. The 540-a form keeps
                                        // the result in range; for example a=200 gives 340.
                                        if ((angleToLeft = computeAngle(50, 70, players[slot].x, players[slot].y)) > self.leftAngle) {
                                            stepDistance = computeStep(50, 70, players[slot].x, players[slot].y, angleToLeft);
                                            players[slot].x = 50 + (stepDistance * Trig.cos(self.leftAngle) >> 14) + 5;
                                            players[slot].y = 70 + (stepDistance * Trig.sin(self.leftAngle) >> 14);
                                            players[slot].snapOrigin();
                                            players[slot].health = 10;
                                            if (slot != selectedIndex) {
                                                if (players[slot].angle > 180) {
                                                    players[slot].angle = 540 - players[slot].angle;
                                                } else {
                                                    players[slot].angle = 180 - players[slot].angle;
                                                }
                                            }
                                        } else if ((angleToRight = computeAngle(754, 70, players[slot].x, players[slot].y)) < self.rightAngle) {
                                            stepDistance = computeStep(754, 70, players[slot].x, players[slot].y, angleToRight);
                                            players[slot].x = 754 + (stepDistance * Trig.cos(self.rightAngle) >> 14) - 5;
                                            players[slot].y = 70 + (stepDistance * Trig.sin(self.rightAngle) >> 14);
                                            players[slot].snapOrigin();
                                            players[slot].health = 10;
                                            if (slot != selectedIndex) {
                                                if (players[slot].angle <= 180) {
                                                    players[slot].angle = 180 - players[slot].angle;
                                                } else {
                                                    players[slot].angle = 540 - players[slot].angle;
                                                }
                                            }
                                        }
                                    }
                                    updateBalls();
                                    updateGoalkeepers();
                                    updateMatchClock();
                                    break;
                                case 2:
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    if (frameCounter == 25) {
                                        resetTurn();
                                    }
                                    if (frameCounter > 50 && (frameCounter & 1) == 0) {
                                        // The frame steps 0, 2, 4 and back to 0. The pass happens
                                        // when the cycle returns to frame 0.
                                        players[selectedIndex].jitter = (players[selectedIndex].jitter + 2) % 6;
                                        if (ball.owner > 1) {
                                            ball.originY -= 2;
                                        }
                                        if (players[selectedIndex].jitter == 0) {
                                            passBall();
                                        }
                                    }
                                    if (menuSelection != 0) {
                                        processInput();
                                    }
                                    break;
                                case 3:
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    if (goals[0].jitter == 1) {
                                        goals[0].jitter = 2;
                                    } else {
                                        goals[0].jitter = 3;
                                    }
                                    if (frameCounter > 35) {
                                        // abs(r % 6) is always 0..5, so the kicker comes from the
                                        // first six players here and from 6..11 in phase 4. Both
                                        // kick-offs start a 70% flight toward that player.
                                        kickerIndex = Math.abs(random.nextInt() % 6);
                                        players[kickerIndex].snapOrigin();
                                        ball.resetPosition();
                                        ball.heading = computeAngle(ball.originX, ball.originY, players[kickerIndex].x, players[kickerIndex].y);
                                        kickDistance = computeStep(ball.originX, ball.originY, players[kickerIndex].x, players[kickerIndex].y + 20, ball.heading);
                                        // Example: kickDistance 200 gives speed 6, kickPower 140
                                        // and kickTimer 5+23=28.
                                        ball.state = 2 + kickDistance / 50;
                                        kickPower = kickDistance * 70 / 100;
                                        kickTimer = 5 + kickPower / ball.state;
                                        lastTeam = 0;
                                        ball.owner = -1;
                                        aimLocked = false;
                                        selectedIndex = -1;
                                        phase = 1;
                                        frameCounter = 0;
                                        goals[0].y = 810;
                                        goals[1].y = 80;
                                        goals[0].resetMotion();
                                        goals[1].resetMotion();
                                        goals[0].health = 20;
                                        goals[1].health = 20;
                                        cameraTargetX = ball.originX;
                                        cameraTargetY = ball.originY;
                                    } else {
                                        if (goals[0].y < 810) {
                                            goals[0].resetMotion();
                                            goals[0].y++;
                                            ball.originX = goals[0].x;
                                            ball.originY = goals[0].y;
                                        }
                                        ball.originX = goals[0].x;
                                        ball.originY = goals[0].y;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            if (players[slot].isInBounds()) {
                                                players[slot].snapOrigin();
                                                players[slot].angle = 270;
                                                players[slot].speed = idleFrame;
                                                players[slot].advance();
                                                if ((frameCounter & 1) == 0) {
                                                    players[slot].jitter = (players[slot].jitter + 2) % players[slot].jitterRange;
                                                }
                                            }
                                        }
                                    }
                                    if (menuSelection != 0) {
                                        processInput();
                                    }
                                    break;
                                case 4:
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    if (goals[1].jitter == 1) {
                                        goals[1].jitter = 2;
                                    } else {
                                        goals[1].jitter = 3;
                                    }
                                    if (frameCounter > 35) {
                                        kickerIndex = 6 + Math.abs(random.nextInt() % 6);
                                        players[kickerIndex].snapOrigin();
                                        ball.resetPosition();
                                        ball.heading = computeAngle(ball.originX, ball.originY, players[kickerIndex].x, players[kickerIndex].y);
                                        kickDistance = computeStep(ball.originX, ball.originY, players[kickerIndex].x, players[kickerIndex].y + 20, ball.heading);
                                        ball.state = 2 + kickDistance / 50;
                                        kickPower = kickDistance * 70 / 100;
                                        kickTimer = 5 + kickPower / ball.state;
                                        lastTeam = 1;
                                        ball.owner = -1;
                                        selectedIndex = -1;
                                        aimLocked = false;
                                        phase = 1;
                                        frameCounter = 0;
                                        goals[0].y = 810;
                                        goals[1].y = 75;
                                        goals[0].resetMotion();
                                        goals[1].resetMotion();
                                        goals[0].health = 20;
                                        goals[1].health = 20;
                                        cameraTargetX = ball.originX;
                                        cameraTargetY = ball.originY;
                                    } else {
                                        if (goals[1].y > 75) {
                                            goals[1].resetMotion();
                                            goals[1].y--;
                                            ball.originX = goals[1].x;
                                            ball.originY = goals[1].y + 6;
                                        }
                                        ball.originX = goals[1].x;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            if (players[slot].isInBounds()) {
                                                players[slot].snapOrigin();
                                                players[slot].angle = 90;
                                                players[slot].speed = idleFrame;
                                                players[slot].advance();
                                                if ((frameCounter & 1) == 0) {
                                                    players[slot].jitter = (players[slot].jitter + 2) % players[slot].jitterRange;
                                                }
                                            }
                                        }
                                    }
                                    if (menuSelection != 0) {
                                        processInput();
                                    }
                                    break;
                                case 5:
                                    bounceCount++;
                                    // The cap keeps the byte counter from wrapping past 127.
                                    if (bounceCount > 50) {
                                        bounceCount = 50;
                                    }
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    // After 100 frames the scene resets to a kick-off and passes
                                    // to phase 4. Phase 6 mirrors this and passes to phase 3.
                                    if (frameCounter > 100) {
                                        selectedIndex = -1;
                                        goals[1].x = 402;
                                        goals[1].y = 75;
                                        ball.originX = goals[1].x;
                                        ball.originY = goals[1].y + 6;
                                        ball.resetPosition();
                                        cameraTargetX = ball.originX;
                                        cameraTargetY = ball.originY;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            players[slot].resetToSpawn();
                                            players[slot].speed = idleFrame;
                                            players[slot].health = 0;
                                        }
                                        frameCounter = 0;
                                        phase = 4;
                                    } else if (ball.originY < 60) {
                                        ball.originY++;
                                        if (frameCounter > 18) {
                                            frameCounter = 18;
                                        }
                                    } else if (frameCounter == 20) {
                                        // Only half the players take part, one team per phase:
                                        // indices 0..length/2-1 here, and 6 and up in phase 6.
                                        for (byte slot = 0; slot < players.length >> 1; slot++) {
                                            playerZOffsets[slot] = slot * 60;
                                            players[slot].snapOrigin();
                                            players[slot].speed = activeFrame;
                                        }
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            // Other-team players 45 to 80 units from (402,460) are
                                            // moved away by the screen size, out of the circle
                                            // area.
                                            if ((i = integerSqrt((long) ((players[slot].x - 402) * (players[slot].x - 402) + (players[slot].y - 460) * (players[slot].y - 460)))) > 45 && i < 80) {
                                                players[slot].x += screenWidth;
                                                players[slot].y += screenHeight;
                                                players[slot].snapOrigin();
                                            }
                                        }
                                    } else if (frameCounter > 20) {
                                        for (byte slot = 0; slot < players.length >> 1; slot++) {
                                            playerZOffsets[slot] = (playerZOffsets[slot] + 2) % 360;
                                            // trailX[0] and trailY[0] hold scratch space for the
                                            // target point on a circle of radius 60 around
                                            // (402,453). Each player sits 60 degrees apart and
                                            // moves 2 degrees per frame.
                                            trailX[0] = 402 + (60 * Trig.cos(playerZOffsets[slot]) >> 14);
                                            trailY[0] = 453 + (60 * Trig.sin(playerZOffsets[slot]) >> 14);
                                            if (players[slot].speed == activeFrame) {
                                                players[slot].snapOrigin();
                                                players[slot].angle = computeAngle(players[slot].x, players[slot].y, trailX[0], trailY[0]);
                                                players[slot].x = players[slot].originX + (players[slot].speed * Trig.cos(players[slot].angle) >> 14);
                                                players[slot].y = players[slot].originY + (players[slot].speed * Trig.sin(players[slot].angle) >> 14);
                                                if (integerSqrt((long) ((players[slot].x - trailX[0]) * (players[slot].x - trailX[0]) + (players[slot].y - trailY[0]) * (players[slot].y - trailY[0]))) < 7) {
                                                    // On reaching within 7 units of its circle point, a
                                                    // player switches from walking in to riding the
                                                    // circle.
                                                    players[slot].speed = 10;
                                                    players[slot].health = 0;
                                                }
                                            } else {
                                                players[slot].x = players[slot].originX = trailX[0];
                                                players[slot].y = players[slot].originY = trailY[0];
                                                players[slot].angle = (playerZOffsets[slot] + 90) % 360;
                                                // The hop cycle is 50 ticks. The first 20 ticks
                                                // raise y by 0..9 and then 10..1, and the rest keep
                                                // the player on the circle.
                                                players[slot].health = (players[slot].health + 1) % 50;
                                                if (players[slot].health < 20) {
                                                    if (players[slot].health < 10) {
                                                        players[slot].y -= players[slot].health;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY++;
                                                        }
                                                    } else {
                                                        players[slot].y -= 20 - players[slot].health;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY--;
                                                        }
                                                    }
                                                }
                                            }
                                            if ((frameCounter & 1) == 0) {
                                                players[slot].jitter = (players[slot].jitter + 2) % players[slot].jitterRange;
                                            }
                                        }
                                        if (cameraTargetY < 460) {
                                            cameraTargetY += 5;
                                        }
                                        if (cameraTargetX < 402) {
                                            cameraTargetX++;
                                        } else if (cameraTargetX > 402) {
                                            cameraTargetX--;
                                        }
                                        // Holding frameCounter between 20 and 30 keeps this branch
                                        // active until frameCounter passes 100 another way.
                                        if (frameCounter > 30) {
                                            frameCounter = 20;
                                        }
                                    }
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 3 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                                case 6:
                                    bounceCount++;
                                    if (bounceCount > 50) {
                                        bounceCount = 50;
                                    }
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    if (frameCounter > 100) {
                                        selectedIndex = -1;
                                        goals[0].x = 402;
                                        goals[0].y = 810;
                                        ball.originX = goals[0].x;
                                        ball.originY = goals[0].y;
                                        ball.resetPosition();
                                        cameraTargetX = ball.originX;
                                        cameraTargetY = ball.originY;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            players[slot].resetToSpawn();
                                            players[slot].speed = idleFrame;
                                            players[slot].health = 0;
                                        }
                                        frameCounter = 0;
                                        phase = 3;
                                    } else if (ball.originY > 860) {
                                        ball.originY--;
                                        if (frameCounter > 18) {
                                            frameCounter = 18;
                                        }
                                    } else if (frameCounter == 20) {
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            // The offsets come from slot*60 with slot 6 and up, so
                                            // here they start at 360 and beyond. They are wrapped
                                            // mod 360 only in the update below.
                                            playerZOffsets[slot - 6] = slot * 60;
                                            players[slot].snapOrigin();
                                            players[slot].speed = activeFrame;
                                        }
                                        for (byte slot = 0; slot < players.length >> 1; slot++) {
                                            if ((i = integerSqrt((long) ((players[slot].x - 402) * (players[slot].x - 402) + (players[slot].y - 460) * (players[slot].y - 460)))) > 45 && i < 80) {
                                                players[slot].x += screenWidth;
                                                players[slot].y -= screenHeight;
                                                players[slot].snapOrigin();
                                            }
                                        }
                                    } else if (frameCounter > 20) {
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            playerZOffsets[slot - 6] = (playerZOffsets[slot - 6] + 2) % 360;
                                            trailX[0] = 402 + (60 * Trig.cos(playerZOffsets[slot - 6]) >> 14);
                                            trailY[0] = 453 + (60 * Trig.sin(playerZOffsets[slot - 6]) >> 14);
                                            if (players[slot].speed == activeFrame) {
                                                players[slot].snapOrigin();
                                                players[slot].angle = computeAngle(players[slot].x, players[slot].y, trailX[0], trailY[0]);
                                                // Unlike phase 5, this steps from the current
                                                // position rather than the origin. The two are equal
                                                // just after snapOrigin.
                                                players[slot].x = players[slot].x + (players[slot].speed * Trig.cos(players[slot].angle) >> 14);
                                                players[slot].y = players[slot].y + (players[slot].speed * Trig.sin(players[slot].angle) >> 14);
                                                if (integerSqrt((long) ((players[slot].x - trailX[0]) * (players[slot].x - trailX[0]) + (players[slot].y - trailY[0]) * (players[slot].y - trailY[0]))) < 7) {
                                                    players[slot].speed = 10;
                                                    players[slot].health = 0;
                                                }
                                            } else {
                                                players[slot].x = players[slot].originX = trailX[0];
                                                players[slot].y = players[slot].originY = trailY[0];
                                                players[slot].angle = (playerZOffsets[slot - 6] + 90) % 360;
                                                players[slot].health = (players[slot].health + 1) % 50;
                                                if (players[slot].health < 20) {
                                                    if (players[slot].health < 10) {
                                                        players[slot].y -= players[slot].health;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY++;
                                                        }
                                                    } else {
                                                        players[slot].y -= 20 - players[slot].health;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY--;
                                                        }
                                                    }
                                                }
                                            }
                                            if ((frameCounter & 1) == 0) {
                                                players[slot].jitter = (players[slot].jitter + 2) % players[slot].jitterRange;
                                            }
                                        }
                                        if (cameraTargetY > 460) {
                                            cameraTargetY -= 5;
                                        }
                                        if (cameraTargetX < 402) {
                                            cameraTargetX++;
                                        } else if (cameraTargetX > 402) {
                                            cameraTargetX--;
                                        }
                                        if (frameCounter > 30) {
                                            frameCounter = 20;
                                        }
                                    }
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 3 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                                case 7:
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    // Keep the ball 20 units ahead of the player along its facing
                                    // and 17 below its y until the kick.
                                    ball.originX = players[selectedIndex].x + (20 * Trig.cos(players[selectedIndex].angle) >> 14);
                                    ball.originY = players[selectedIndex].y + 17 + (20 * Trig.sin(players[selectedIndex].angle) >> 14);
                                    ball.resetPosition();
                                    ball.heading = players[selectedIndex].angle;
                                    players[selectedIndex].resetMotion();
                                    players[selectedIndex].speed = 0;
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (menuSelection != 0) {
                                        processInput();
                                    }
                                    cameraTargetX = ball.originX;
                                    cameraTargetY = ball.originY;
                                    break;
                                case 8:
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    cameraTargetX = ball.originX;
                                    cameraTargetY = ball.originY;
                                    // After 100 frames a computer kick is started automatically
                                    // and play returns to phase 1.
                                    if (frameCounter > 100) {
                                        actionType = 2;
                                        menuSelection = 50;
                                        chargeLevel = 10 + Math.abs(random.nextInt() % 5);
                                        frameCounter = 0;
                                        phase = 1;
                                        processInput();
                                        menuSelection = 0;
                                    }
                                    break;
                                case 9:
                                    if (frameCounter < 250) {
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            players[slot].resetMotion();
                                            players[slot].angle = 0;
                                            players[slot].speed = idleFrame;
                                            players[slot].advance();
                                            if ((frameCounter & 1) == 0) {
                                                players[slot].jitter = (players[slot].jitter + 2) % players[slot].jitterRange;
                                            }
                                        }
                                    } else {
                                        self = this;
                                        // The coin toss alternates between 0 and 1 on each
                                        // restart.
                                        coinToss = (byte) ((coinToss + 1) % 2);
                                        cameraTargetX = 402;
                                        cameraTargetY = 460;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            players[slot].resetToSpawn();
                                            players[slot].speed = 0;
                                            players[slot].angle = computeAngle(players[slot].x, players[slot].y, cameraTargetX, cameraTargetY);
                                        }
                                        ball.reset();
                                        selectedIndex = -1;
                                        activeIndex = -1;
                                        ball.heading = 180;
                                        // Setting the counter to 500 puts it well past any
                                        // threshold used in the next phase.
                                        frameCounter = 500;
                                        self.aimLocked = false;
                                        phase = 10;
                                    }
                                    break;
                                case 10:
                                    updateStage();
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    if (touchable) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 3 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            updateSpriteFrames();
                            break;
                        case 4:
                            frameStart = System.currentTimeMillis();
                            elapsedBase = elapsedTime;
                            if (touchable) {
                                applyPendingAction();
                            }
                            if (actionCounter > 3 && menuSelection != 0) {
                                processInput();
                                menuSelection = 0;
                                cursorX = 0;
                            }
                            break;
                        case 5:
                            endTicks++;
                            // The counter stays between 10 and 30 on this screen, while endTicks
                            // keeps rising.
                            if (frameCounter > 30) {
                                frameCounter = 10;
                            }
                            if (touchable) {
                                applyPendingAction();
                            }
                            if (actionCounter > 3 && menuSelection != 0) {
                                if (!isStarted) {}
                                processInput();
                                menuSelection = 0;
                                cursorX = 0;
                            }
                            break;
                        case 6:
                            if (touchable) {
                                applyPendingAction();
                            }
                            if (actionCounter > 10 && menuSelection != 0) {
                                processInput();
                                menuSelection = 0;
                                cursorX = 0;
                            }
                            // Bars slide 30 units per frame for up to 11 frames, then the shake
                            // ends. This relies on frameCounter having been reset when it started.
                            if (shakeMode == 1) {
                                if (frameCounter <= 10) {
                                    barOffsets[0] -= 30;
                                    barOffsets[1] -= 30;
                                    barOffsets[2] -= 30;
                                    barOffsets[3] -= 30;
                                } else {
                                    shakeMode = 0;
                                }
                            } else if (shakeMode == 2) {
                                if (frameCounter <= 10) {
                                    barOffsets[0] += 30;
                                    barOffsets[1] += 30;
                                    barOffsets[2] += 30;
                                    barOffsets[3] += 30;
                                } else {
                                    shakeMode = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    isFinished = true;
                    repaint();
                    // pace frames: at least 25 ms, otherwise round up to the next 32 ms step
                    if (screenState != 9) {
                        if ((frameElapsed = System.currentTimeMillis() - frameTime) < 25L) {
                            Thread.sleep(25L - frameElapsed);
                        } else if (frameElapsed < (frameElapsed >> 5) + 1L << 5) {
                            Thread.sleep(((frameElapsed >> 5) + 1L << 5) - frameElapsed);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in one frame is printed and the loop carries on with the next
                    // frame.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets isFinished for the duration of the paint so other code can tell a frame is still being
     * drawn; every exit path has to clear it, including the early return for PAUSE_MENU.
     */
    public final void paint(Graphics graphics) {
        isFinished = true;
        // PAUSE_MENU is drawn over whatever the previous frame left on screen, so this branch does
        // not clear to black first.
        if (screenState == PAUSE_MENU) {
            graphics.translate(marginX, marginY);
            graphics.drawImage(midlet.gameScreen.bandImage, screenWidth >> 1,
                    screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            // Centres a 203-pixel-wide column; for example (640 - 203) >> 1 = 218. The menu image
            // sits 55 below the logo and the play image 110 below it.
            graphics.drawImage(midlet.gameScreen.resumeImage, (screenWidth
                    - 203) >> 1, (screenHeight >> 1) - 71, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.gameScreen.menuImage, (screenWidth - 203)
                    >> 1, (screenHeight >> 1) - 71 + 55, Graphics.TOP | Graphics.LEFT);

            // A positive settings[0] picks the second play image.
            if (midlet.settings[0] > 0) {
                graphics.drawImage(midlet.gameScreen.menuPlayImages[1],
                        (screenWidth - 203) >> 1, (screenHeight >> 1) - 71 + 110, 
                                Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(midlet.gameScreen.menuPlayImages[0],
                        (screenWidth - 203) >> 1, (screenHeight >> 1) - 71 + 110,
                                Graphics.TOP | Graphics.LEFT);
            }

            isFinished = false;
            return;
        }

        // Clears the whole canvas, including the letterbox margins, before translating into the
        // 640x360 area.
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.translate(marginX, marginY);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        switch (screenState) {

        case 0:
            graphics.setColor(0x6aa32d);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.translate(0, 50);
            graphics.setColor(0x585858);
            // Progress bar 156 pixels wide whose filled part is elapsedTime pixels long, so
            // elapsedTime should stay between 0 and 156 while loading. The translate by 50 shifts
            // this group down and is undone below.
            graphics.fillRect((screenWidth - 156) >> 1, 285, 156, 7);
            graphics.setColor(0xff0000);
            graphics.fillRect((screenWidth - 156) >> 1, 285,
                    (int) elapsedTime, 7);
            graphics.drawImage(loadingBallShadow, screenWidth >> 1, 217,
                    Graphics.VCENTER | Graphics.HCENTER);
            // Ball falls 3 pixels a frame from y=150 until frame 20 (y=210), then rises 5 pixels a
            // frame; frameCounter is capped at 32, which leaves the ball at 210 - 12*5 = 150.
            int frameIndex = frameCounter;
            if (frameIndex > 32) {
                frameIndex = 32;
            }
            if (frameIndex * 3 < 60) {
                graphics.drawImage(loadingBall, screenWidth >> 1,
                        150 + frameIndex * 3, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                graphics.drawImage(loadingBall, screenWidth >> 1,
                        210 - (frameIndex - 20) * 5, Graphics.VCENTER | Graphics.HCENTER);
            }
            graphics.translate(0, -50);
            drawText("LOADING...", graphics, (screenWidth - 91) >> 1,
                    screenHeight - 54);

            // dragCard indexes countdownImages here, so a non-negative value must stay within that
            // array's length.
            if (dragCard >= 0) {
                graphics.drawImage(countdownImages[dragCard],
                        screenWidth >> 1, 90, Graphics.VCENTER | Graphics.HCENTER);
            }
            break;
        case 1:
            // For the first 50 frames the logo shows on white; after that the full-screen splash
            // image is drawn.
            if (frameCounter < 50) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                if (aboutLogo != null) {
                    graphics.drawImage(aboutLogo, screenWidth >> 1,
                            screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                }
            } else {
                graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            break;

        case 2:
            if (menuBackground != null) {
                graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            switch (menuState) {
            case 0:
                // Buttons are laid out again on every paint, each 60 pixels below the previous
                // one, so their hit areas always follow what is drawn.
                newGameButton.setPosition(50, 37);
                optionsButton.setPosition(50, newGameButton.posY + 60);
                helpButton.setPosition(50, optionsButton.posY + 60);
                aboutButton.setPosition(50, helpButton.posY + 60);
                exitButton.setPosition(50, aboutButton.posY + 60);
                newGameButton.paint(graphics);
                optionsButton.paint(graphics);
                helpButton.paint(graphics);
                aboutButton.paint(graphics);
                exitButton.paint(graphics);
                break;

            case 4:
                System.out.println("option");
                soundOnButton.setPosition(93, 132);
                soundOffButton.setPosition(93, 132);
                vibrationOnButton.setPosition(93, 224);
                vibrationOffButton.setPosition(93, 224);
                // Icons are drawn at x = 20 in rows 60 pixels apart starting at y = 36.
                for (byte i = 0; i < menuIcons.length; i++) {
                    graphics.drawImage(menuIcons[i], 170 - 150, 36 + i
                            * 60, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // isTouched chooses between the plain and highlighted difficulty image. The x
                // offset always uses the plain image's width, so both variants need the same width
                // to line up in the 126-pixel column starting at x = 170.
                if (isTouched) {
                    graphics.drawImage(difficultyImages[difficulty2], 170
                            + ((126 - difficultyImages[difficulty2].getWidth()) >> 1),
                            31, Graphics.TOP | Graphics.LEFT
                            );
                } else {
                    graphics.drawImage(difficultyHighlights[difficulty2], 170
                            + ((126 - difficultyImages[difficulty2].getWidth()) >> 1),
                            31, Graphics.TOP | Graphics.LEFT
                            );
                }
                if (isDragging) {
                    graphics.drawImage(matchLengthImages[matchLength], 170
                            + ((126 - matchLengthImages[matchLength].getWidth()) >> 1),
                            85, Graphics.TOP | Graphics.LEFT
                            );
                } else {
                    graphics.drawImage(matchLengthHighlights[matchLength], 170
                            + ((126 - matchLengthImages[matchLength].getWidth()) >> 1),
                            85, Graphics.TOP | Graphics.LEFT
                            );
                }
                if (soundEnabled) {
                    // isHelpOpen and isAboutOpen pick plain or highlighted on/off art for the
                    // sound row and the vibration row; index 0 is used when the setting is enabled
                    // and 1 when it is disabled.
                    if (isHelpOpen) {
                        graphics.drawImage(onOffImages[0], 170
                                + ((126 - onOffImages[0].getWidth()) >> 1),
                                145, Graphics.TOP | Graphics.LEFT
                                );
                    } else {
                        graphics.drawImage(onOffHighlights[0], 170
                                + ((126 - onOffImages[0].getWidth()) >> 1),
                                145, Graphics.TOP | Graphics.LEFT
                                );
                    }
                } else {
                    if (isHelpOpen) {
                        graphics.drawImage(onOffImages[1], 170
                                + ((126 - onOffImages[1].getWidth()) >> 1),
                                145, Graphics.TOP | Graphics.LEFT
                                );
                    } else {
                        graphics.drawImage(onOffHighlights[1], 170
                                + ((126 - onOffImages[1].getWidth()) >> 1),
                                145, Graphics.TOP | Graphics.LEFT
                                );
                    }
                }
                if (vibrationEnabled) {
                    if (isAboutOpen) {
                        graphics.drawImage(onOffImages[0], 170
                                + ((126 - onOffImages[0].getWidth()) >> 1),
                                199, Graphics.TOP | Graphics.LEFT
                                );
                    } else {
                        graphics.drawImage(onOffHighlights[0], 170
                                + ((126 - onOffImages[0].getWidth()) >> 1),
                                199, Graphics.TOP | Graphics.LEFT
                                );
                    }
                } else {
                    if (isAboutOpen) {
                        graphics.drawImage(onOffImages[1], 170
                                + ((126 - onOffImages[1].getWidth()) >> 1),
                                199, Graphics.TOP | Graphics.LEFT
                                );
                    } else {
                        graphics.drawImage(onOffHighlights[1], 170
                                + ((126 - onOffImages[1].getWidth()) >> 1),
                                199, Graphics.TOP | Graphics.LEFT
                                );
                    }
                }
                homeButton.setPosition(screenWidth - 60, 20);
                homeButton.paint(graphics);
                break;

            case 5:
                graphics.drawImage(helpBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(helpTopImage, 320, 20, Graphics.VCENTER | Graphics.HCENTER);
                // The help text scrolls 10 pixels per scrollIndex step inside a 250-pixel-high
                // window starting at y=50. The indicator choice below splits at scrollIndex 2 and
                // 27.
                graphics.setClip(10, 50, 640, 250);
                graphics.drawImage(helpTextImage, 10, 55 - scrollIndex * 10,
                        Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 640, 360);
                if (scrollIndex <= 2) {
                    graphics.drawImage(scrollFrameA, 315, 330, Graphics.VCENTER | Graphics.HCENTER);
                } else if (scrollIndex > 2 && scrollIndex <= 27) {
                    graphics.drawImage(scrollFrameA, 305, 330, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(scrollFrameB, 330, 330, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(scrollFrameB, 325, 330, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                homeButton.setPosition(screenWidth - 60, 20);
                homeButton.paint(graphics);
                break;

            case 6:
                graphics.drawImage(aboutLogo, 57, 35, Graphics.TOP | Graphics.LEFT);
                homeButton.setPosition(screenWidth - 60, 20);
                homeButton.paint(graphics);
                break;

            case 7:
            case 8:
                System.out.println("selecton");
                graphics.drawImage(selectDressImage, 54, 38, Graphics.TOP | Graphics.LEFT);

                // activeIndex 0 or 1 highlights the matching card by using column 1 of cardImages;
                // any other value, including the initial -1, shows both cards unhighlighted.
                if (activeIndex == 0) {
                    graphics.drawImage(cardImages[0][1], 13 - 1,
                            100, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(cardImages[0][0], 13 - 1,
                            100, Graphics.TOP | Graphics.LEFT);
                }
                if (activeIndex == 1) {
                    graphics.drawImage(cardImages[1][1], 184 -1,
                            100, Graphics.TOP | Graphics.LEFT);
                    homeButton.setPosition(screenWidth - 60, 20);
                    homeButton.paint(graphics);
                } else {
                    graphics.drawImage(cardImages[1][0], 184 -1,
                            100, Graphics.TOP | Graphics.LEFT);
                    homeButton.setPosition(screenWidth - 60, 20);
                    homeButton.paint(graphics);
                }
                break;

            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            break;

        case 3:
        case 5:
            // From here on, drawing is in pitch coordinates; the camera offset makes the visible
            // window equal to the clip.
            graphics.translate(-cameraX, -cameraY);
            graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

            // Shakes the view 4 pixels left and right on alternate frames.
            if ((phase == GOAL_WON || phase == GOAL_LOST) && bounceCount < 20) {
                if ((frameCounter & 1) == 0)
                    graphics.translate(4, 0);
                else
                    graphics.translate(-4, 0);
            }

            // tile the pitch over the visible area
            int tileX = cameraX / 640 * 320;
            // The Y origin is cameraY rounded down to a multiple of 32. The X origin is 320 *
            // (cameraX / 640) using integer division, so it stays 0 until cameraX reaches 640,
            // while the grid itself steps 320 pixels per column.
            int tileY = cameraY / 32 << 5;
            // One extra row and column cover the partial tiles at the edges; for example 360/32 +
            // 2 = 13 rows and 640/320 + 1 = 3 columns.
            int tileRows = screenHeight / 32 + 2;
            int tileCols = screenWidth / 320 + 1;
            for (int row = 0; row < tileRows; row++) {
                for (int col = 0; col < tileCols; col++) {
                    graphics.drawImage(pitchImage, tileX + col * 320,
                            tileY + (row << 5), Graphics.TOP | Graphics.LEFT);
                }
            }

            graphics.setColor(0xffffff);
            // Halfway line at y=460 and centre circle, each drawn twice one pixel apart for a
            // 2-pixel stroke. The lines further down use the same doubling.
            graphics.drawLine(40, 460, 794 - 30, 460);
            graphics.drawArc(334, 412, 136, 96, 0, 360);
            graphics.drawLine(40, 461, 794 - 30, 461);
            graphics.drawArc(333, 411, 138, 98, 0, 360);
            // Touchlines, box edges and goals are drawn only when the camera is near the matching
            // edge of the roughly 804x920 pitch, to save work.
            if (cameraX < (screenWidth >> 1) - 100) {
                graphics.drawLine(50, 70, 30, 850);
                graphics.drawLine(49, 70, 29, 850);
                graphics.drawArc(42, 67, 30, 27, 245, 160);
            }
            if (cameraX > 804 - screenWidth - 100) {
                graphics.drawLine(754, 70, 774, 850);
                graphics.drawLine(755, 70, 775, 850);
                graphics.drawArc(732, 67, 30, 27, 125, 180);
            }
            if (cameraY > 920 - screenHeight - 100) {
                graphics.drawLine(30, 850, 774, 850);
                graphics.drawLine(30, 851, 774, 851);
                graphics.drawArc(20, 831, 40, 40, 0, 120);
                graphics.drawArc(744, 827, 50, 45, 80, 100);
            } else if (cameraY < screenHeight) {
                graphics.drawLine(754, 70, 50, 70);
                graphics.drawLine(755, 69, 49, 69);
            }
            if (cameraY > 125) {
                if (cameraY > 920 - screenHeight - 50) {
                    graphics.setColor(0);
                    int fillX = cameraX;
                    if (cameraX <= 40) {
                        fillX = 25;
                        graphics.fillTriangle(15, 905, 25, 905, 25, 885);
                    }
                    int fillWidth = screenWidth;
                    if (cameraX > 804 - screenWidth - 50) {
                        fillWidth = 779 - cameraX;
                        graphics.fillTriangle(789, 905, 779, 905, 779, 885);
                    }
                    graphics.fillRect(fillX, 885, fillWidth, 20);
                    graphics.drawImage(crowdImage, 75, 878, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(crowdImage, 75 + 210, 878, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(crowdImage, 75 + 420, 878, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setColor(0xffffff);
                graphics.drawLine(140, 850, 144, 745);
                graphics.drawLine(144, 745, 660, 745);
                graphics.drawLine(664, 850, 660, 745);
                graphics.drawLine(139, 851, 143, 743);
                graphics.drawLine(143, 744, 661, 744);
                graphics.drawLine(665, 851, 661, 743);
                graphics.drawLine(205, 850, 209, 803);
                graphics.drawLine(209, 803, 595, 803);
                graphics.drawLine(599, 850, 595, 803);
                graphics.drawLine(204, 851, 208, 801);
                graphics.drawLine(208, 802, 596, 802);
                graphics.drawLine(600, 851, 596, 801);
                // Restricts the arc to a 40-pixel band so that only the top of the circle shows
                // above the box line at y=745.
                graphics.clipRect(334, 705, 136, 40);
                graphics.drawArc(334, 705, 136, 136, 0, 360);
                graphics.drawArc(333, 704, 138, 138, 0, 360);
            }
            // Resets the clip that the clipRect above narrowed; the goal and actors below need the
            // full view.
            graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
            if (cameraY < 210) {
                if (cameraY < 30) {
                    graphics.setColor(0);
                    int fillX = cameraX;
                    if (cameraX <= 40) {
                        fillX = 25;
                        graphics.fillTriangle(15, 10, 25, 10, 25, 30);
                    }
                    int fillWidth = screenWidth;
                    if (cameraX > 804 - screenWidth - 50) {
                        fillWidth = 779 - cameraX;
                        graphics.fillTriangle(779, 10, 789, 10, 779, 30);
                    }
                    graphics.fillRect(fillX, 10, fillWidth, 20);
                    graphics.drawImage(crowdImage, 75, 3, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(crowdImage, 75 + 210, 3, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(crowdImage, 75 + 420, 3, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setColor(0xffffff);
                graphics.drawLine(140, 70, 138, 175);
                graphics.drawLine(138, 175, 666, 175);
                graphics.drawLine(664, 70, 666, 175);
                graphics.drawLine(139, 69, 137, 177);
                graphics.drawLine(137, 176, 667, 176);
                graphics.drawLine(665, 69, 667, 177);
                graphics.drawLine(210, 70, 210, 107);
                graphics.drawLine(210, 107, 594, 107);
                graphics.drawLine(594, 70, 594, 107);
                graphics.drawLine(209, 69, 209, 108);
                graphics.drawLine(209, 108, 595, 108);
                graphics.drawLine(595, 69, 595, 108);
                graphics.clipRect(334, 175, 136, 136);
                graphics.drawArc(334, 77, 136, 136, 0, 360);
                graphics.drawArc(333, 76, 138, 138, 0, 360);
                graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
                topGoalSprite.setTransform(Sprite.TRANS_NONE);
                // One goal image is drawn twice, mirrored, to make a goal centred on x=402.
                topGoalSprite.setPosition(402 - topGoalSprite.getWidth(), -17);
                topGoalSprite.paint(graphics);
                topGoalSprite.setTransform(Sprite.TRANS_MIRROR);
                topGoalSprite.setPosition(402, -17);
                topGoalSprite.paint(graphics);
            }
            graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawActors(graphics);
            if (cameraY + screenHeight > 460) {
                bottomGoalSprite.setTransform(Sprite.TRANS_MIRROR);
                bottomGoalSprite.setPosition(402 - bottomGoalSprite.getWidth(), 789);
                bottomGoalSprite.paint(graphics);
                bottomGoalSprite.setTransform(Sprite.TRANS_NONE);
                bottomGoalSprite.setPosition(402, 789);
                bottomGoalSprite.paint(graphics);
            }

            switch (phase) {
            // Phase 10 draws its overlay and then falls through to the phase 0 banner logic.
            case 10:
                graphics.drawImage(bandImage, cameraX + (screenWidth >> 1), cameraY + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(secondHalfImage, cameraX + (screenWidth >> 1), cameraY + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
                // falls through
            case 0:
                // The goal banner shows only for frames 270 to 279.
                if (frameCounter >= 270 && frameCounter < 280) {
                    graphics.drawImage(touchToStartImage,
                            cameraX + (screenWidth >> 1), cameraY + 45,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                if (phase == 0) {
                    if (frameCounter < 200) {
                        graphics.drawImage(skipImage, cameraX + 5, cameraY
                                + screenHeight - 45, Graphics.TOP | Graphics.LEFT);
                    } else if (isPaused) {
                        paintBoard(graphics);
                    }
                    graphics.drawImage(upArrowImage, cameraX + screenWidth
                            - 18, cameraY + screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 1:
                if (isPaused) {
                    paintBoard(graphics);
                }
                if (blinkPhase) {
                    graphics.setColor(0x00ff00);
                    graphics.fillRect(cameraX + (screenWidth >> 1) - 30,
                            cameraY + screenHeight - 20, maxAttempts << 1, 8);
                    graphics.setColor(0);
                    graphics.drawRect(cameraX + (screenWidth >> 1) - 30,
                            cameraY + screenHeight - 20, 60, 8);
                    graphics.drawRect(cameraX + (screenWidth >> 1) - 30,
                            cameraY + screenHeight - 20, maxAttempts << 1, 8);
                }
                // The break inside this if means the end-of-match panel below is drawn only when
                // screenState is 5.
                if (screenState == GAME) {
                    homeButton.setPosition(cameraX + 10, cameraY + 10);
                    homeButton.paint(graphics);
                    drawControls(graphics);
                    break;
                }
                if (screenState == 5) {
                    graphics.setClip(cameraX, cameraY, screenWidth,
                            screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(cameraX, cameraY + (screenHeight >> 1)
                            - 80, screenWidth, 160);

                    graphics.drawImage(gameOverImage, cameraX
                            + (screenWidth >> 1), cameraY + (screenHeight >> 1)
                            - 36, Graphics.VCENTER | Graphics.HCENTER);
                    if (homeScore > awayScore) {
                        graphics.drawImage(winImage, cameraX
                                + (screenWidth >> 1), cameraY
                                + (screenHeight >> 1) + 34, Graphics.VCENTER
                                | Graphics.HCENTER);
                    } else if (homeScore < awayScore) {
                        graphics.drawImage(loseImage, cameraX
                                + (screenWidth >> 1), cameraY
                                + (screenHeight >> 1) + 34, Graphics.VCENTER
                                | Graphics.HCENTER);
                    } else {
                        graphics.drawImage(drawImage, cameraX
                                + (screenWidth >> 1), cameraY
                                + (screenHeight >> 1) + 34, Graphics.VCENTER
                                | Graphics.HCENTER);
                    }
                    if (frameCounter < 20) {
                        graphics.drawImage(touchToContinueImage, cameraX
                                + (screenWidth >> 1), cameraY + 45, Graphics.VCENTER
                                | Graphics.HCENTER);
                    }
                }
                break;

            case 5:
            case 6:
                graphics.setClip(cameraX - 10, cameraY, screenWidth + 20,
                        screenHeight);
                graphics.setColor(0);
                graphics.fillRect(cameraX - 10, cameraY + screenHeight - 95,
                        screenWidth + 20, 95);
                graphics.drawImage(goalImage, cameraX
                        + ((screenWidth - 447) >> 1), cameraY
                        + (screenHeight >> 1) + 100, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

                if (phase == 5) {
                    // The scorer's number is hidden for frames 20 to 25, which makes it blink
                    // once.
                    if (frameCounter > 25 || frameCounter < 20) {
                        drawBigNumber(homeScore, graphics, cameraX
                                + ((screenWidth - 447) >> 1) + 232, cameraY
                                + (screenHeight >> 1) + 100);
                    }
                } else {
                    drawBigNumber(homeScore, graphics, cameraX
                            + ((screenWidth - 447) >> 1) + 232, cameraY
                            + (screenHeight >> 1) + 100);
                }

                if (phase == 6) {
                    if (frameCounter > 25 || frameCounter < 20) {
                        // Two-digit away scores are drawn 45 pixels further right.
                        if (awayScore > 9) {
                            drawBigNumber(awayScore, graphics, cameraX
                                    + ((screenWidth - 447) >> 1) + 380,
                                    cameraY + (screenHeight >> 1) + 100);
                        } else {
                            drawBigNumber(awayScore, graphics, cameraX
                                    + ((screenWidth - 447) >> 1) + 335,
                                    cameraY + (screenHeight >> 1) + 100);
                        }
                    }
                } else if (awayScore > 9) {
                    drawBigNumber(awayScore, graphics, cameraX
                            + ((screenWidth - 447) >> 1) + 380, cameraY
                            + (screenHeight >> 1) + 100);
                } else {
                    drawBigNumber(awayScore, graphics, cameraX
                            + ((screenWidth - 447) >> 1) + 335, cameraY
                            + (screenHeight >> 1) + 100);
                }

                // Clips a 45x69 cell and shifts the numberFont strip 450 pixels left, so only one
                // glyph shows at that offset.
                graphics.setClip(cameraX
                        + ((screenWidth - 447) >> 1) + 232 + 50, cameraY
                        + (screenHeight >> 1) + 100, 45, 69);
                graphics.drawImage(numberFont, cameraX
                        + ((screenWidth - 447) >> 1) + 232 + 50 - 450,
                        cameraY + (screenHeight >> 1) + 100, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

                if (frameCounter > 25) {
                    graphics.drawImage(touchToContinueImage, cameraX
                            + (screenWidth >> 1), cameraY + 45, Graphics.VCENTER
                            | Graphics.HCENTER);
                }
                break;

            case FREE_KICK_HOME:
            case FREE_KICK_AWAY:
                graphics.drawImage(foulImage, cameraX + ((screenWidth - 76) >> 1), 
                        cameraY + screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                if (phase == FREE_KICK_HOME) {
                    drawControls(graphics);
                }
                break;

            case HALF_TIME:
                graphics.drawImage(bandImage, cameraX + (screenWidth >> 1),
                        cameraY + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(firstHalfImage,
                        cameraX + (screenWidth >> 1), cameraY
                                + (screenHeight >> 1) - 15, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(pleaseWaitImage, cameraX
                        + (screenWidth >> 1), cameraY
                        + (screenHeight - 110),  Graphics.VCENTER | Graphics.HCENTER);
                break;
            }

            graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

            graphics.drawImage(backgroundImage, cameraX + screenWidth - 161,
                    cameraY + 5, Graphics.TOP | Graphics.LEFT);
            // currentSide indexes clockDigitImages, so it must be non-negative here even though it
            // starts at -1.
            graphics.drawImage(clockDigitImages[currentSide], 
                    cameraX + screenWidth - 159, cameraY + 7, Graphics.TOP | Graphics.LEFT);

            // elapsedTime is shown as MM:SS with zero padding; for example 75 is shown as "01:15".
            if (elapsedTime / 60 < 10) {
                drawText("0" + elapsedTime / 60, graphics, cameraX
                        + screenWidth - 67 - 46, cameraY + 8);
            } else {
                drawText("" + elapsedTime / 60, graphics, cameraX
                        + screenWidth - 67 - 46, cameraY + 8);
            }
            graphics.setColor(0xffffff);
            graphics.fillRect(cameraX + screenWidth - 68 - 17, cameraY + 14, 4, 4);
            graphics.fillRect(cameraX + screenWidth - 68 - 17, cameraY + 22, 4, 4);
            if (elapsedTime % 60 < 10) {
                drawText("0" + elapsedTime % 60, graphics, cameraX + screenWidth
                        - 67 - 10, cameraY + 8);
            } else {
                drawText("" + elapsedTime % 60, graphics, cameraX + screenWidth
                        - 67 - 10, cameraY + 8);
            }

            if (homeScore < 10) {
                drawScoreNumber(homeScore, graphics, cameraX + screenWidth -
                        145, cameraY + 11);
            } else {
                drawScoreNumber(homeScore, graphics, cameraX + screenWidth -
                        138, cameraY + 11);
            }
            if (awayScore < 10) {
                drawScoreNumber(awayScore, graphics, cameraX + screenWidth -
                        37, cameraY + 11);
            } else {
                drawScoreNumber(
                        awayScore, graphics, cameraX + screenWidth - 30,
                        cameraY + 11);
            }
            break;
        }
        isFinished = false;
    }

    /**
     * Draws the on-screen direction pad and fire button. Each one is highlighted when either
     * menuSelection or cursorX holds its key code: 53 for fire, 52 for left, 54 for right, 50 for
     * up and 56 for down.
     */
    private void drawControls(Graphics graphics) {

        if (menuSelection == KEY_NUM5 || cursorX == KEY_NUM5) {
            graphics.drawImage(fireImages[1], cameraX
                    + (screenWidth - 144), cameraY + (screenHeight - 152),
                    Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(fireImages[0], cameraX
                    + (screenWidth - 144), cameraY + (screenHeight - 152),
                    Graphics.TOP | Graphics.LEFT);
        }

        if (menuSelection == KEY_NUM4 || cursorX == KEY_NUM4) {
            graphics.drawImage(leftButtonImages[1], cameraX + 10, cameraY
                    + (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(leftButtonImages[0], cameraX + 10, cameraY
                    + (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
        }
        if (menuSelection == KEY_NUM6 || cursorX == KEY_NUM6) {
            graphics.drawImage(rightButtonImages[1], cameraX + 127, cameraY
                    + (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
        } else {

            graphics.drawImage(rightButtonImages[0], cameraX + 127, cameraY
                    + (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
        }

        if (menuSelection == KEY_NUM2 || cursorX == KEY_NUM2) {
            graphics.drawImage(topButtonImages[1], cameraX + 69, cameraY
                    + (screenHeight - 190), Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(topButtonImages[0], cameraX + 69, cameraY
                    + (screenHeight - 190), Graphics.TOP | Graphics.LEFT);
        }

        if (menuSelection == KEY_NUM8 || cursorX == KEY_NUM8) {
            graphics.drawImage(bottomButtonImages[1], cameraX + 69,
                    cameraY + (screenHeight - 94), Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(bottomButtonImages[0], cameraX + 69,
                    cameraY + (screenHeight - 94), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The trail is painted before or after the ball sprite depending on heading, so it appears
     * behind the ball for 0 to 179 and in front of it for 180 to 360.
     */
    private void paintBall(Graphics graphics) {
        if (kickPower > 0) {
            graphics.drawImage(ballShadowImage, ball.prevX, ball.prevY, Graphics.VCENTER | Graphics.HCENTER);
        }
        // Trail drawn behind the ball when heading upwards
        if (aimLocked && (ball.heading >= 0 && ball.heading < 180)) {
            // The colour follows whether lastTeam and currentSide agree: red when exactly one of
            // them is 0, blue otherwise.
            if (lastTeam == 0) {
                if (currentSide != 0) {
                    graphics.setColor(0xFF0000);
                } else {
                    graphics.setColor(0x0000FF);
                }
            } else {
                if (currentSide == 0) {
                    graphics.setColor(0xFF0000);
                } else {
                    graphics.setColor(0x0000FF);
                }
            }

            for (int i = 0; i < trailX.length; i++) {
                // Each trail dot is shifted by i and shrunk by i, so dot 0 is 15 px wide and dot 5
                // is 10 px wide, offset 5 px right and down; more than 15 entries would give a
                // negative size.
                graphics.fillArc((trailX[i] - 7) + i, (trailY[i] - 10) + i, 15 - i, 15 - i, 0, 360);
            }
        }

        ballSprite.setPosition(ball.originX - 7, ball.originY - 10);

        // holdTicks is used directly as the frame index, so it must stay within the sprite's frame
        // count.
        ballSprite.setFrame(ball.holdTicks);
        ballSprite.paint(graphics);

        // Trail drawn over the ball when heading downwards
        if (aimLocked && ball.heading >= 180 && ball.heading <= 360) {
            if (lastTeam == 0) {
                if (currentSide != 0) {
                    graphics.setColor(0xFF0000);
                } else {
                    graphics.setColor(0x0000FF);
                }
            } else {
                if (currentSide == 0) {
                    graphics.setColor(0xFF0000);
                } else {
                    graphics.setColor(0x0000FF);
                }
            }

            for (int i = 0; i < trailX.length; i++) {
                graphics.fillArc((trailX[i] - 7) + i, (trailY[i] - 10) + i, 15 - i, 15 - i, 0, 360);
            }
        }
    }

    // Minimap in the bottom-right corner of the screen
    private void paintBoard(Graphics graphics) {
        graphics.setColor(0xffffff);
        // The minimap box is 50 by 70 px, anchored 2 px in from the bottom-right of the camera
        // view; the second rect is the halfway line at 35 px.
        graphics.drawRect(cameraX + screenWidth - 52, cameraY + screenHeight - 72, 50, 70);
        graphics.drawRect(cameraX + screenWidth - 52, cameraY + screenHeight - 72 + 35, 50, 0);

        if (currentSide == 0) {
            graphics.setColor(0x0000FF);
        } else {
            graphics.setColor(0xFF0000);
        }

        for (int i = 0; i < players.length >> 1; i++) {
            // The first half of players is one team; x/16 and y/13 scale field coordinates into
            // the box, so x=640 maps to 40 px.
            graphics.fillRect(cameraX + screenWidth - 52 + players[i].x / 16, cameraY + screenHeight - 72 + players[i].y / 13, 3, 3);
        }

        if (currentSide == 0) {
            graphics.setColor(0xFF0000);
        } else {
            graphics.setColor(0x0000FF);
        }

        for (int i = players.length >> 1; i < players.length; i++) {
            graphics.fillRect(cameraX + screenWidth - 52 + players[i].x / 16, cameraY + screenHeight - 72 + players[i].y / 13, 3, 3);
        }

        // Only goals[1] is plotted, in the second team's colour.
        graphics.fillRect(cameraX + screenWidth - 52 + goals[1].x / 16, cameraY + screenHeight - 72 + goals[1].y / 13, 3, 3);
        graphics.setColor(0xffffff);
        graphics.fillRoundRect(cameraX + screenWidth - 52 + ball.originX / 16, cameraY + screenHeight - 72 + ball.originY / 13, 3, 3, 2, 2);
    }

    /**
     * Paints the markers, the ball, the two goals and every on-screen player for one frame. The
     * order of the steps is the depth order: later steps cover earlier ones. Callers must have
     * filled players, goals, ball, drawOrder and the sprite tables before this runs, and drawOrder
     * must hold at least players.length valid indices into players.
     */
    private void drawActors(Graphics graphics) {
        // The active player's markers are skipped when there is no active player (-1) and in
        // phases 5 and 6, where the player loop below draws its own markers.
        if (activeIndex >= 0 && (phase < 5 || phase > 6)) {
            // The charge ring appears only while chargeLevel is positive and not in phase 15. It
            // is white for levels 1..10 and red (0xFF0000) above 10. The 38 x 33 ellipse sits
            // under the player, starting 20 px left and 5 px below its point.
            if (chargeLevel > 0 && phase != 15) {
                if (chargeLevel > 10) {
                    graphics.setColor(16711680);
                } else {
                    graphics.setColor(16777215);
                }

                graphics.fillArc(players[activeIndex].x - 20, players[activeIndex].y + 5, 38, 33, 0, 360);
            }

            // Anchor 3 is HCENTER | VCENTER, so the image is centred 22 px below the active
            // player, after the ring so it covers the ring's middle.
            graphics.drawImage(this.selectionRingImage, players[activeIndex].x, players[activeIndex].y + 22, 3);
            // From phase 15 on, neither the landing marker nor the direction arrow is shown.
            if (phase < 15) {
                // If a target index from 0 to 5 is selected, the landing marker is shown instead
                // of the arrow. It needs fallbackTarget to be non-negative; otherwise nothing is
                // drawn in this branch.
                if (selectedIndex != -1 && selectedIndex <= 5) {
                    if (fallbackTarget >= 0) {
                        // The marker is offset 5 px left and 48 px above the target player's
                        // point.
                        int landingX = players[fallbackTarget].x - 5;
                        int landingY = players[fallbackTarget].y - 48;
                        // The landing marker is clamped 10 px inside the left, right and top
                        // edges. The bottom limit is the edge itself. Anchor 20 is TOP | LEFT, so
                        // at that limit the image starts at the edge and can fall below the
                        // visible area.
                        if (landingX < cameraX + 10) {
                            landingX = cameraX + 10;
                        } else if (landingX > cameraX + screenWidth - 10) {
                            landingX = cameraX + screenWidth - 10;
                        }

                        if (landingY < cameraY + 10) {
                            landingY = cameraY + 10;
                        } else if (landingY > cameraY + screenHeight) {
                            landingY = cameraY + screenHeight;
                        }

                        graphics.drawImage(passedToImage, landingX, landingY, 20);
                    }
                } else {
                    // Direction arrow in front of the active player: a black outline pass, then a smaller filled pass.
                    graphics.setColor(0);
                    int centerX = 0;
                    int centerY = 0;

                    for (byte arcIndex = 0; arcIndex < 2; ++arcIndex) {
                        if (arcIndex == 1) {
                            // Second, smaller pass: the tip moves 5 px back toward the player
                            // (angle + 180) so the filled triangle sits inside the black one, and
                            // the side length drops from 15 to 8 (15 - 1 * 7).
                            centerX += (5 * Trig.cos((players[activeIndex].angle + 180) % 360)) >> 14;
                            centerY += (5 * Trig.sin((players[activeIndex].angle + 180) % 360)) >> 14;
                            graphics.setColor(14880527);
                        } else {
                            // Trig values are shifted right by 14, so they carry 14 fraction bits.
                            // If cos(angle) is 16384, the tip sits 28 * 16384 >> 14 = 28 px from
                            // the player's x. The extra 13 px drops the arrow toward the player's
                            // feet.
                            centerX = players[activeIndex].x + ((28 * Trig.cos(players[activeIndex].angle)) >> 14);
                            centerY = players[activeIndex].y + 13 + ((28 * Trig.sin(players[activeIndex].angle)) >> 14);
                            // The tip is kept at least 20 px inside the visible area so the arrow
                            // stays on screen when the active player is off to the side. Only the
                            // first pass runs this clamp, with arcIndex 0. The second pass starts
                            // from the clamped tip.
                            if (centerX - arcIndex * 3 < cameraX + 20) {
                                centerX = cameraX + 20 + arcIndex * 3;
                            } else if (centerX + arcIndex * 3 > cameraX + screenWidth - 20) {
                                centerX = cameraX + screenWidth - 20 - arcIndex * 3;
                            }

                            if (centerY < cameraY + 20) {
                                centerY = cameraY + 20;
                            } else if (centerY > cameraY + screenHeight - 20) {
                                centerY = cameraY + screenHeight - 20;
                            }
                        }

                        // The two rear corners lie 17 degrees either side of the backward
                        // direction (180 + 17 = 197, 180 - 17 = 163), so the triangle's tip points
                        // along the player's angle. The % 360 keeps the index in 0..359 as long as
                        // angle itself is in 0..359.
                        int rearX = centerX + (((15 - arcIndex * 7) * Trig.cos((players[activeIndex].angle + 197) % 360)) >> 14);
                        int rearY = centerY + (((15 - arcIndex * 7) * Trig.sin((players[activeIndex].angle + 197) % 360)) >> 14);
                        int rightX = centerX + (((15 - arcIndex * 7) * Trig.cos((players[activeIndex].angle + 163) % 360)) >> 14);
                        int rightY = centerY + (((15 - arcIndex * 7) * Trig.sin((players[activeIndex].angle + 163) % 360)) >> 14);
                        graphics.fillTriangle(centerX, centerY, rearX, rearY, rightX, rightY);
                        // Only the inner triangle gets a white outline, drawn after the fill so
                        // the edges stay on top.
                        if (arcIndex == 1) {
                            graphics.setColor(16777215);
                            graphics.drawLine(centerX, centerY, rearX, rearY);
                            graphics.drawLine(centerX, centerY, rightX, rightY);
                            graphics.drawLine(rearX, rearY, rightX, rightY);
                        }
                    }
                }
            }
        }

        // The ball is painted either before or after goals[1] depending on whether it is above
        // that goal's y. This gives simple depth: a ball higher on screen is hidden behind the
        // goal, a lower one covers it. Exactly one of this test and the one below is true, so the
        // ball is painted once per frame.
        if ((ball.originY < goals[1].y)) {
            this.paintBall(graphics);
        }

        // goals[1] is drawn only while the camera's top edge is less than one screen height down,
        // and only when the goal itself reports being in bounds.
        if ((cameraY < screenHeight) && goals[1].isInBounds()) {
            // During phase 1 with aimOffset below -30, the image under goals[1] is moved by half
            // of aimOffset's magnitude instead of the fixed 23 px. For example, aimOffset -40
            // gives -40 >> 1 = -20, and abs gives 20 px. The shift rounds toward negative
            // infinity, so -41 also gives 21 after abs.
            if (aimOffset < -30 && (phase == 1)) {
                graphics.drawImage(playerShadowImage, goals[1].x, goals[1].y + Math.abs((aimOffset >> 1)), 3);
            } else {
                graphics.drawImage(playerShadowImage, goals[1].x, goals[1].y + 23, 3);
            }

            playerSprites[1].setFrame(goals[1].jitter);
            // Sprites are positioned by their top-left corner, so half the width and height are
            // subtracted to centre the frame on the goal's point.
            playerSprites[1].setPosition(goals[1].x - (playerSprites[1].getWidth() >> 1), goals[1].y - (playerSprites[1].getHeight() >> 1));
            playerSprites[1].paint(graphics);
        }

        // The counterpart of the test above. With >= here and < there, a ball level with the goal
        // is drawn in front of it.
        if ((ball.originY >= goals[1].y)) {
            this.paintBall(graphics);
        }

        // goals[0] is drawn only when the bottom of the view passes y 460. With the default height
        // of 360, that means cameraY must be above 100.
        if ((cameraY + screenHeight > 460) && goals[0].isInBounds()) {
            graphics.drawImage(playerShadowImage, goals[0].x + 2, goals[0].y + 23, 3);
            playerSprites[0].setFrame(goals[0].jitter);
            // The same aim offset lifts goals[0]'s sprite instead of its base image: the sprite's
            // top is set to y - 10 - |aimOffset >> 1| rather than being centred around y - 10.
            if (aimOffset < -30 && (phase == 1)) {
                playerSprites[0].setPosition(goals[0].x - (playerSprites[0].getWidth() >> 1), goals[0].y - 10 - (Math.abs((aimOffset >> 1))));
            } else {
                playerSprites[0].setPosition(goals[0].x - (playerSprites[0].getWidth() >> 1), goals[0].y - 10 - (playerSprites[0].getHeight() >> 1));
            }

            playerSprites[0].paint(graphics);
        }

        // drawOrder, not the players array, decides stacking, so a player later in drawOrder is
        // painted over earlier ones. Each entry is used as an index into players, so it must be in
        // range.
        for (byte drawIndex = 0; drawIndex < players.length; ++drawIndex) {
            if (!players[drawOrder[drawIndex]].isInBounds()) {
                continue;
            }

            // In phases 5 and 6, each player's base image depends on speed. Below 10 it goes under
            // the player's current point. At exactly 10 it goes under originX/originY. Above 10 no
            // image is drawn. phase < 7 always holds inside this branch.
            if (phase >= 5 && phase <= 6) {
                if (phase < 7) {
                    if (players[drawOrder[drawIndex]].speed < 10) {
                        graphics.drawImage(playerShadowImage, players[drawOrder[drawIndex]].x, players[drawOrder[drawIndex]].y + 23, 3);
                    } else if (players[drawOrder[drawIndex]].speed == 10) {
                        graphics.drawImage(playerShadowImage, players[drawOrder[drawIndex]].originX, players[drawOrder[drawIndex]].originY + 23, 3);
                    }
                }
            } else {
                // Outside phases 5 and 6, the selected player's base image is left out while
                // charging, so the charge ring drawn earlier is not covered.
                if (drawOrder[drawIndex] != selectedIndex || chargeLevel <= 0) {
                    graphics.drawImage(playerShadowImage, players[drawOrder[drawIndex]].x, players[drawOrder[drawIndex]].y + 23, 3);
                }
            }

            // The second half of the players array belongs to the other team.
            int teamIndex = 0;
            // The index split uses players.length >> 1. With 12 players, indices 6..11 are team 1.
            // With an odd length, the extra player goes to team 1 (for 11, indices 5..10).
            if (drawOrder[drawIndex] >= (players.length >> 1)) {
                teamIndex = 1;
            }

            // The clip is reset to the camera viewport for every player, so each sprite is cut at
            // the screen edges whatever clip an earlier call left behind.
            graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
            // tag selects the sprite column and whether it is mirrored (transform 2 is
            // TRANS_MIRROR). Tags 1 and 3 share column 0, 4 and 6 share column 2, 7 and 9 share
            // column 3. In each pair the second is mirrored. Tag 2 uses column 1 and tag 8 uses
            // column 4, neither mirrored. Any other tag, including 5, draws no sprite, though the
            // base image above is still drawn.
            switch (players[drawOrder[drawIndex]].tag) {
                case 1:
                    // speed picks the pose. Any positive value uses the animated table with jitter
                    // as the frame. The exact values 0, -25, -50, -75 and -100 each use their own
                    // table. Any other negative value draws nothing for this player.
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        // Transform is set on every pose because the same Sprite objects are
                        // shared by all players of a team. Without it, a mirror left over from the
                        // previous player would carry over.
                        activeSprites[teamIndex][0].setTransform(0);
                        activeSprites[teamIndex][0].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][0].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        // The speed-0 and falling poses never call setFrame, so they show whatever
                        // frame those Sprite objects already hold.
                        playerSpritesC[teamIndex][0].setTransform(0);
                        playerSpritesC[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][0].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][0].setTransform(0);
                        fallSprites[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][0].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        // hurtSprites has one sprite per team, not per column. Its mirroring
                        // follows ball.owner == 3 rather than the tag, so every tag case sets it
                        // the same way.
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][0].setTransform(0);
                        deadSprites[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][0].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        // Unlike the other poses, this sprite is centred only horizontally. Its
                        // top edge sits at the player's y, so it hangs below the player's point.
                        refereeSpritesB[teamIndex][0].setTransform(0);
                        refereeSpritesB[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][0].paint(graphics);
                    }
                    break;

                case 2:
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][1].setTransform(0);
                        activeSprites[teamIndex][1].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][1].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][1].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][1].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][1].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][1].setTransform(0);
                        playerSpritesC[teamIndex][1].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][1].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][1].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][1].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][1].setTransform(0);
                        fallSprites[teamIndex][1].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][1].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][1].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][1].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][1].setTransform(0);
                        deadSprites[teamIndex][1].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][1].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][1].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][1].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][1].setTransform(0);
                        refereeSpritesB[teamIndex][1].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][1].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][1].paint(graphics);
                    }
                    break;

                case 3:
                    // The mirrored counterpart of tag 1: same column 0, with transform 2 set on
                    // every pose so a frame flipped by a previous player is never reused.
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][0].setTransform(2);
                        activeSprites[teamIndex][0].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][0].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][0].setTransform(2);
                        playerSpritesC[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][0].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][0].setTransform(2);
                        fallSprites[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][0].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][0].setTransform(2);
                        deadSprites[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][0].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][0].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][0].setTransform(2);
                        refereeSpritesB[teamIndex][0].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][0].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][0].paint(graphics);
                    }
                    break;

                case 4:
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][2].setTransform(0);
                        activeSprites[teamIndex][2].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][2].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][2].setTransform(0);
                        playerSpritesC[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][2].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][2].setTransform(0);
                        fallSprites[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][2].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][2].setTransform(0);
                        deadSprites[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][2].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][2].setTransform(0);
                        refereeSpritesB[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][2].paint(graphics);
                    }
                    break;

                case 6:
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][2].setTransform(2);
                        activeSprites[teamIndex][2].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][2].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][2].setTransform(2);
                        playerSpritesC[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][2].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][2].setTransform(2);
                        fallSprites[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][2].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][2].setTransform(2);
                        deadSprites[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][2].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][2].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][2].setTransform(2);
                        refereeSpritesB[teamIndex][2].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][2].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][2].paint(graphics);
                    }
                    break;

                case 7:
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][3].setTransform(0);
                        activeSprites[teamIndex][3].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][3].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][3].setTransform(0);
                        playerSpritesC[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][3].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][3].setTransform(0);
                        fallSprites[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][3].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][3].setTransform(0);
                        deadSprites[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][3].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][3].setTransform(0);
                        refereeSpritesB[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][3].paint(graphics);
                    }
                    break;

                case 8:
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][4].setTransform(0);
                        activeSprites[teamIndex][4].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][4].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][4].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][4].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][4].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][4].setTransform(0);
                        playerSpritesC[teamIndex][4].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][4].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][4].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][4].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][4].setTransform(0);
                        fallSprites[teamIndex][4].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][4].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][4].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][4].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][4].setTransform(0);
                        deadSprites[teamIndex][4].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][4].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][4].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][4].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][4].setTransform(0);
                        refereeSpritesB[teamIndex][4].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][4].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][4].paint(graphics);
                    }
                    break;

                case 9:
                    if (players[drawOrder[drawIndex]].speed > 0) {
                        activeSprites[teamIndex][3].setTransform(2);
                        activeSprites[teamIndex][3].setFrame(players[drawOrder[drawIndex]].jitter);
                        activeSprites[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (activeSprites[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (activeSprites[teamIndex][3].getHeight() >> 1)
                        );
                        activeSprites[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == 0) {
                        playerSpritesC[teamIndex][3].setTransform(2);
                        playerSpritesC[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (playerSpritesC[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (playerSpritesC[teamIndex][3].getHeight() >> 1)
                        );
                        playerSpritesC[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -25) {
                        fallSprites[teamIndex][3].setTransform(2);
                        fallSprites[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (fallSprites[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (fallSprites[teamIndex][3].getHeight() >> 1)
                        );
                        fallSprites[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -50) {
                        if (ball.owner == 3) {
                            hurtSprites[teamIndex].setTransform(2);
                        } else {
                            hurtSprites[teamIndex].setTransform(0);
                        }

                        hurtSprites[teamIndex].setFrame(players[drawOrder[drawIndex]].jitter);
                        hurtSprites[teamIndex].setPosition(
                                players[drawOrder[drawIndex]].x - (hurtSprites[teamIndex].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (hurtSprites[teamIndex].getHeight() >> 1)
                        );
                        hurtSprites[teamIndex].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -75) {
                        deadSprites[teamIndex][3].setTransform(2);
                        deadSprites[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (deadSprites[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y - (deadSprites[teamIndex][3].getHeight() >> 1)
                        );
                        deadSprites[teamIndex][3].paint(graphics);
                    } else if (players[drawOrder[drawIndex]].speed == -100) {
                        refereeSpritesB[teamIndex][3].setTransform(2);
                        refereeSpritesB[teamIndex][3].setPosition(
                                players[drawOrder[drawIndex]].x - (refereeSpritesB[teamIndex][3].getWidth() >> 1),
                                players[drawOrder[drawIndex]].y
                        );
                        refereeSpritesB[teamIndex][3].paint(graphics);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Compute the angle in degrees from (x1, y1) to (x2, y2).
     */
    private static int computeAngle(int x1, int y1, int x2, int y2) {
        // The absolute deltas reduce every direction to the first octant. The signs are applied
        // again at the end.
        int absDx = Math.abs(x2 - x1);
        int absDy = Math.abs(y2 - y1);
        int ratio = 0;
        int angle;

        if (absDx != 0 && absDy != 0) {
            ratio = absDx >= absDy ? (absDy << 10) / absDx : (absDx << 10) / absDy;
        }

        // The ratio is tan of the smaller angle scaled by 1024, so 1024 is exactly 45 degrees and
        // 0 means the points share a row or column. Example: dx=100, dy=50 gives 51200/100 = 512.
        switch (ratio) {
            case 0:
                angle = ratio;
                break;
            case 1024:
                angle = 45;
                break;
            default:
                // These thresholds pick a starting index in Trig.tanTable so the scan below takes
                // only a few steps. The table must hold tangents in the same 1024 scale and rise
                // with the index up to at least 45.
                if (ratio < 181) {
                    angle = 1;
                } else if (ratio < 353) {
                    angle = 10;
                } else if (ratio < 544) {
                    angle = 19;
                } else if (ratio < 772) {
                    angle = 28;
                } else {
                    angle = 37;
                }

                // This walks up to the first table entry not below the ratio, which is the
                // whole-degree angle whose tangent first reaches it.
                for (; ratio > Trig.tanTable[angle]; ++angle) {
                }
        }

        // The loop measures the angle from whichever axis is longer. When dy is larger it is
        // measured from the vertical, so it is flipped to 90 minus the angle.
        int result = absDx >= absDy ? angle : 90 - angle;

        // Mirroring into the other quadrants keeps the result in 0..359, growing as y grows, which
        // is screen-down. Equal points give 0.
        if (x2 < x1) {
            result = 180 - result;
        }

        if (y2 < y1) {
            result = 360 - result;
        }

        return result;
    }

    /**
     * Integer square root (Newton method).
     */
    private static int integerSqrt(long value) {
        if (value < 0L) {
            return 0;
        } else if (value < 3L) {
            return 1;
        } else {
            // Starting from value-1 means the first Newton step already roughly halves the guess.
            // Values 0, 1 and 2 return 1, and negative values return 0.
            long n = value - 1L;
            long root = n;
            // The loop stops once an iteration leaves the guess unchanged. The +1 with the shift
            // rounds the average up, so the result may sit one above the floor root. For example,
            // 10 settles on 4.
            for (long previous = 0L; root != previous; root = root + n / previous + 1L >> 1) {
                previous = root;
            }
            return (int) root;
        }
    }

    /**
     * Distance from (x1, y1) to (x2, y2) in fixed point, measured through the
     * larger axis component of the given angle.
     */
    private static int computeStep(int x1, int y1, int x2, int y2, int angle) {
        int quadrant;
        // Adding 45 and dividing by 90 sorts the angle into sectors centered on the axes. Sectors
        // 1 and 3 are the steep ones, where dy is divided by the sine. Sectors 0 and 2 divide dx
        // by the cosine, given as sin(90 - angle). The angle should be 0..359, because a negative
        // value gives a negative sector.
        if ((quadrant = (angle + 45) % 360 / 90) != 0 && quadrant != 2) {
            // The delta is shifted left by 14 to keep fixed-point precision. A zero sine is
            // replaced with 1 so the division cannot throw. Large deltas can overflow int after
            // the shift.
            return Math.abs((y2 - y1 << 14)
                    / (Trig.sin(angle) == 0 ? 1 : Trig.sin(angle)));
        } else {
            return Math.abs((x2 - x1 << 14)
                    / (Trig.sin(90 - angle) == 0 ? 1 : Trig.sin(90 - angle)));
        }
    }

    /**
     * Touches are translated into logical screen coordinates. Each branch records a pending action
     * code in cursorX and the rectangle that armed it. A drag that leaves this rectangle cancels
     * the action.
     */
    protected final void pointerPressed(int x, int y) {
        int px = x - marginX;
        int py = y - marginY;
        this.pressX = px;
        // A pending action is still waiting, so new presses are ignored until it is consumed and
        // cleared.
        if (this.cursorX != 0) {
            return;
        }

        if (px > 0 && px < screenWidth && py > 0 && py < screenHeight) {
            switch (screenState) {
                case 2:
                    boolean continuePressed;
                    boolean newGamePressed;
                    boolean helpPressed;
                    boolean creditsPressed;

                    // When any submenu is open, a hit on the back button consumes the press. On
                    // the main menu it falls through to the main buttons.
                    if (this.homeButton.handlePress(px, py)
                            && menuState != 0) {
                        break;
                    }

                    if (menuState == 0) {
                        int count = 0;

                        // The short-circuit chain arms at most one main-menu button. The flags are
                        // only assigned and are never read afterwards.
                        if (!(continuePressed = this.newGameButton.handlePress(px, py))
                                && !(newGamePressed = this.optionsButton.handlePress(px, py))) {
                            if (!(helpPressed = this.helpButton.handlePress(px, py))
                                    && !(creditsPressed = this.aboutButton.handlePress(px, py))) {
                                this.exitButton.handlePress(px, py);
                            }
                        }

                        activeIndex = -1;
                        break;
                    }

                    if (menuState != 7 && menuState != 8) {
                        if (menuState == 2) {
                            break;
                        }

                        if (menuState == 4) {
                            if (px > 160 && px < 310) {
                                // The option rows are 45 px tall and 54 px apart, starting at
                                // y=20, in the column x 160..310. For example, row 2 spans y
                                // 128..173.
                                for (byte i = 0; i < this.menuIcons.length; ++i) {
                                    if (py > 20 + i * 54
                                            && py < 20 + i * 54 + 45) {
                                        activeIndex = i;

                                        switch (i) {
                                            case 0:
                                                this.isTouched = true;
                                                break;
                                            case 1:
                                                this.isDragging = true;
                                                break;
                                            case 2:
                                                this.isHelpOpen = true;
                                                break;
                                            case 3:
                                                this.isAboutOpen = true;
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }

                        if (menuState == 5) {
                            this.scrollStartY = py;
                            if (py > screenHeight - 75
                                    && px > screenWidth - 160) {
                                this.cursorX = actionCodeCancel;
                                this.hitX = screenWidth - 160;
                                this.hitY = screenHeight - 75;
                                this.hitWidth = 160;
                                this.hitHeight = 75;
                            }
                        }
                        break;
                    }

                    activeIndex = -1;
                    // Both card hit boxes use the image height for their width as well, so they
                    // are square.
                    if (py > 100 && py < 100 + this.cardImages[0][0].getHeight()) {
                        if (px > 12 && px < 12 + this.cardImages[0][0].getWidth()) {
                            activeIndex = 0;
                            this.cursorX = actionCodeSelect;
                            this.hitX = 12;
                            this.hitY = 100;
                            this.hitWidth = this.cardImages[0][0].getHeight();
                            this.hitHeight = this.cardImages[0][0].getHeight();
                        } else if (px > 183 && px < 183 + this.cardImages[0][0].getWidth()) {
                            activeIndex = 1;
                            this.cursorX = actionCodeSelect;
                            this.hitX = 183;
                            this.hitY = 100;
                            this.hitWidth = this.cardImages[0][0].getHeight();
                            this.hitHeight = this.cardImages[0][0].getHeight();
                        }
                    }
                    break;

                case 3:
                    switch (phase) {
                        case 0:
                            // Once the counter passes 270, a tap on the left strip selects, and a
                            // tap anywhere else sends action 53.
                            if (frameCounter > 270) {
                                if (px < 100) {
                                    this.cursorX = actionCodeSelect;
                                    this.hitX = 0;
                                    this.hitY = screenHeight - 70;
                                    this.hitWidth = 100;
                                    this.hitHeight = 70;
                                } else {
                                    this.cursorX = 53;
                                    this.hitX = 0;
                                    this.hitY = 0;
                                    this.hitWidth = screenWidth;
                                    this.hitHeight = screenHeight;
                                }
                            } else if (py > screenHeight - 37) {
                                if (px < 100) {
                                    this.cursorX = actionCodeSelect;
                                    this.hitX = 0;
                                    this.hitY = screenHeight - 70;
                                    this.hitWidth = 100;
                                    this.hitHeight = 70;
                                } else if (px > screenWidth - 80) {
                                    this.cursorX = actionCodeCancel;
                                    this.hitX = screenWidth - 80;
                                    this.hitY = screenHeight - 25;
                                    this.hitWidth = 80;
                                    this.hitHeight = 50;
                                }
                            }
                            break;
                        case 1:
                        case 7:
                            if (py < 50 && px < 50) {
                                this.cursorX = actionCodeSelect;
                                this.hitX = 0;
                                this.hitY = 0;
                                this.hitWidth = 50;
                                this.hitHeight = 50;
                            } else if (py > screenHeight - 37
                                    && px > screenWidth - 80) {
                                this.cursorX = actionCodeCancel;
                                this.hitX = screenWidth - 80;
                                this.hitY = screenHeight - 25;
                                this.hitWidth = 80;
                                this.hitHeight = 25;
                            }

                            // The soft-key areas above get first claim. Only if none of them armed
                            // an action are the on-screen direction pad zones tested. These zones
                            // send 50, 52, 54 and 56, and the center sends 53, matching the codes
                            // keyPressed gives the game actions.
                            if ((phase == 1 || phase == FREE_KICK_HOME)
                                    && this.cursorX == 0) {
                                if (px > screenWidth - 144
                                        && px < screenWidth - 144 + 152
                                        && py > screenHeight - 152
                                        && py < screenHeight - 152 + 152) {
                                    this.cursorX = 53;
                                    this.hitX = screenWidth - 144;
                                    this.hitY = screenHeight - 152;
                                    this.hitWidth = 152;
                                    this.hitHeight = 152;
                                } else if (px > 0
                                        && px < 86
                                        && py > screenHeight - 131
                                        && py < screenHeight - 131 + 83) {
                                    this.cursorX = 52;
                                    this.hitX = 0;
                                    this.hitY = screenHeight - 131;
                                    this.hitWidth = 86;
                                    this.hitHeight = 83;
                                } else if (px > 135
                                        && px < 255
                                        && py > screenHeight - 133
                                        && py < screenHeight - 133 + 83) {
                                    this.cursorX = 54;
                                    this.hitX = 135;
                                    this.hitY = screenHeight - 133;
                                    this.hitWidth = 120;
                                    this.hitHeight = 83;
                                } else if (px > 77
                                        && px < 161
                                        && py > screenHeight - 178
                                        && py < screenHeight - 178 + 84) {
                                    this.cursorX = 50;
                                    this.hitX = 77;
                                    this.hitY = screenHeight - 178;
                                    this.hitWidth = 84;
                                    this.hitHeight = 84;
                                } else if (px > 77
                                        && px < 161
                                        && py > screenHeight - 85
                                        && py < screenHeight - 85 + 90) {
                                    this.cursorX = 56;
                                    this.hitX = 77;
                                    this.hitY = screenHeight - 85;
                                    this.hitWidth = 84;
                                    this.hitHeight = 90;
                                }
                            }
                            break;
                        case 5:
                        case 6:
                            // Frame counter checks like this one keep a tap from skipping a result
                            // screen as soon as it appears.
                            if (frameCounter > 10) {
                                this.cursorX = actionCodeSelect;
                                this.hitX = 0;
                                this.hitY = 0;
                                this.hitWidth = screenWidth;
                                this.hitHeight = screenHeight;
                                midlet.stopSound(1);
                            }
                            break;
                        case 10:
                            this.cursorX = 53;
                            this.hitX = 0;
                            this.hitY = 0;
                            this.hitWidth = screenWidth;
                            this.hitHeight = screenHeight;
                    }
                    break;

                case 4:
                    // The shift binds looser than the minus, so this reads (screenWidth - 203) /
                    // 2, the left edge of a centered 203 px button. That is 218 at a width of 640.
                    if (px > screenWidth - 203 >> 1
                            && px < (screenWidth - 203 >> 1) + 203) {
                        if (py > 105 && py < 150) {
                            this.cursorX = actionCodeSelect;
                            this.hitX = screenWidth - 203 >> 1;
                            this.hitY = 105;
                            this.hitWidth = 203;
                            this.hitHeight = 45;
                        } else if (py > 160 && py < 205) {
                            this.cursorX = actionCodeCancel;
                            this.hitX = screenWidth - 203 >> 1;
                            this.hitY = 160;
                            this.hitWidth = 203;
                            this.hitHeight = 45;
                        } else if (py > 215 && py < 260) {
                            // The third row toggles settings[0] between 0 and 1 directly on press,
                            // and arms no pending action.
                            if (midlet.settings[0] == 0) {
                                midlet.settings[0] = 1;
                            } else {
                                midlet.settings[0] = 0;
                            }
                        }
                    }
                    break;

                case 5:
                    if (frameCounter > 10) {
                        this.cursorX = actionCodeSelect;
                        this.hitX = 0;
                        this.hitY = 0;
                        this.hitWidth = screenWidth;
                        this.hitHeight = screenHeight;
                    }
                    break;

                case 6:
                    this.dragCard = -1;
                    if (this.shakeMode == 0) {
                        // The four cards are tested in order, so where they overlap the lower
                        // index wins. The right edges come from barOffsets. Card 1 extends to the
                        // left of its offset.
                        if (px > 70 && px < 575 && py > 140 && py < 295
                                && px > barOffsets[0]
                                && px < barOffsets[0] + 269) {
                            this.dragCard = 0;
                            this.cursorX = actionCodeSelect;
                            this.hitX = barOffsets[0];
                            this.hitY = 140;
                            this.hitWidth = 267;
                            this.hitHeight = 155;
                        } else if (px > 70 && px < 575 && py > 140 && py < 295
                                && px > barOffsets[1] - 269
                                && px < barOffsets[1]) {
                            this.dragCard = 1;
                            this.cursorX = actionCodeSelect;
                            this.hitX = barOffsets[1] - 269;
                            this.hitY = 140;
                            this.hitWidth = 267;
                            this.hitHeight = 155;
                        } else if (px > 70 && px < 575 && py > 140 && py < 295
                                && px > barOffsets[2]
                                && px < barOffsets[2] + 269) {
                            this.dragCard = 2;
                            this.cursorX = actionCodeSelect;
                            this.hitX = barOffsets[1];
                            this.hitY = 140;
                            this.hitWidth = 267;
                            this.hitHeight = 155;
                        } else if (px > 70 && px < 575 && py > 140 && py < 295
                                && px > barOffsets[3]
                                && px < barOffsets[3] + 269) {
                            this.dragCard = 3;
                            this.cursorX = actionCodeSelect;
                            this.hitX = barOffsets[2];
                            this.hitY = 140;
                            this.hitWidth = 267;
                            this.hitHeight = 155;
                        } else {
                            if (py > screenHeight - 75) {
                                if (px > 338 && px < 465) {
                                    this.cursorX = actionCodeSelect;
                                    this.hitX = 0;
                                    this.hitY = screenHeight - 75;
                                    this.hitWidth = 160;
                                    this.hitHeight = 45;
                                } else if (px > screenWidth - 160) {
                                    this.cursorX = actionCodeCancel;
                                    this.hitX = screenWidth - 160;
                                    this.hitY = screenHeight - 75;
                                    this.hitWidth = 91;
                                    this.hitHeight = 45;
                                }
                                break;
                            }

                            // The edge arrows start a slide only when more cards lie beyond that
                            // edge. shakeMode 1 and 2 are the two slide directions, and
                            // frameCounter restarts the animation.
                            if (px > screenWidth - 70 && py > 130 && py < 200) {
                                if (barOffsets[3] > screenWidth - 70) {
                                    this.shakeMode = 1;
                                    frameCounter = 0;
                                }
                            } else if (px < 70 && py > 130 && py < 200) {
                                if (barOffsets[0] + this.gameImages[0].getWidth()
                                        < 70) {
                                    this.shakeMode = 2;
                                    frameCounter = 0;
                                }
                            }
                        }
                    }
            }
        }

        // Resetting the counter here gives every newly armed action a fresh count.
        if (this.cursorX != 0) {
            this.actionCounter = 0;
        }
    }

    protected final void pointerReleased(int x, int y) {
        int px = x - marginX;
        int py = y - marginY;
        // On the card screen, a horizontal swipe of more than 8 px turns into a slide in the swipe
        // direction, and nothing else on the release is processed.
        if (screenState == 6 && this.shakeMode == 0 && Math.abs(this.pressX - px) > 8) {
            if (px < this.pressX) {
                if (barOffsets[3] > screenWidth - 70) {
                    this.dragCard = -1;
                    this.shakeMode = 1;
                    frameCounter = 0;
                    return;
                }
            } else if (barOffsets[0] + this.gameImages[0].getWidth() < 70) {
                this.dragCard = -1;
                this.shakeMode = 2;
                frameCounter = 0;
                return;
            }
        }

        // A back release behaves like a cancel press over the back button area, and also resets
        // the help scroll to the top.
        if (this.homeButton.handleRelease(px, py) && menuState != 0) {
            this.cursorX = actionCodeCancel;
            this.hitX = screenWidth - 160;
            this.hitY = screenHeight - 75;
            this.hitWidth = 160;
            this.hitHeight = 75;
            this.scrollIndex = 0;
        }

        if (screenState == 2) {
            boolean released;
            // Only a release over the same button selects it. Each choice opens its submenu state
            // before switching the game state.
            if (menuState == 0) {
                if (released = this.newGameButton.handleRelease(px, py)) {
                    menuState = 7;
                    setGameState(2);
                } else if (released = this.optionsButton.handleRelease(
                        px, py)) {
                    menuState = 4;
                    setGameState(2);
                } else if (released = this.helpButton.handleRelease(px, py)) {
                    menuState = 5;
                    setGameState(2);
                } else if (released = this.aboutButton.handleRelease(
                        px, py)) {
                    menuState = 6;
                    setGameState(2);
                } else if (released = this.exitButton.handleRelease(
                        px, py)) {
                    midlet.exitGame();
                }
            } else if (menuState == 4 && px > 160 && px < 310) {
                for (byte selected = 0; selected < this.menuIcons.length;
                        ++selected) {
                    if (py > 20 + selected * 54
                            && py < 20 + selected * 54 + 45) {
                        activeIndex = selected;

                        switch (selected) {
                            case 0:
                                // These options cycle through 0, 1 and 2, so repeated taps wrap
                                // back to the first choice.
                                difficulty2 = (difficulty2 + 1) % 3;
                                break;
                            case 1:
                                matchLength = (matchLength + 1) % 3;
                                break;
                            case 2:
                                soundEnabled = !soundEnabled;
                                break;
                            case 3:
                                vibrationEnabled = !vibrationEnabled;
                        }
                        break;
                    }
                }
            }

            // The highlight flags set on press are cleared on every release on this screen,
            // whether or not a button was hit.
            this.isDragging = false;
            this.isHelpOpen = false;
            this.isAboutOpen = false;
            this.isTouched = false;
        }

        // In play, a released pad zone is forwarded as a key release of that same code, which ends
        // a held move.
        if (screenState == 3 && (phase == 1 || phase == FREE_KICK_HOME)) {
            if (this.cursorX == 50
                    || this.cursorX == 53
                    || this.cursorX == 56
                    || this.cursorX == 52
                    || this.cursorX == 54) {
                this.keyReleased(this.cursorX);
            }
        } else if (screenState == 3 && phase == 15 && coinToss == 0
                && menuSelection == 53) {
            this.keyReleased(menuSelection);
            this.cursorX = 0;
        }
    }

    protected final void pointerDragged(int x, int y) {
        int px = x - marginX;
        int py = y - marginY;

        if (screenState == 6) {
            // A horizontal move over 10 px on the card screen becomes a swipe and drops any armed
            // card tap.
            if (this.shakeMode == 0 && Math.abs(this.pressX - px) > 10) {
                this.cursorX = 0;
                menuSelection = 0;
                this.dragCard = -1;
            }
        } else if (this.cursorX != 0 && (px <= this.hitX || px >= this.hitX + this.hitWidth || py <= this.hitY || py >= this.hitY + this.hitHeight)) {
            this.cursorX = 0;
            menuSelection = 0;
        }

        // Each drag event moves the help scroll by one step against the finger's direction since
        // the press. The scroll is clamped to 0..30.
        if (menuState == 5) {
            if (py > this.scrollStartY && this.scrollIndex > 0) {
                --this.scrollIndex;
            }

            if (py < this.scrollStartY && this.scrollIndex < 30) {
                ++this.scrollIndex;
            }
        }
    }

    private void applyPendingAction() {
        // This publishes a touch action as if it were a key press. Zero means nothing is pending
        // and leaves menuSelection alone.
        if (this.cursorX != 0) {
            menuSelection = this.cursorX;
        }
    }

    public final void keyPressed(int keyCode) {
        // Only one selection can wait at a time. Further keys are dropped until keyReleased clears
        // it.
        if (menuSelection != 0 || screenState == 7) {
            return;
        }
        // Both the sign and the magnitude are accepted, and 21 and 22 are alternate soft-key
        // codes.
        if (Math.abs(keyCode) == actionCodeSelect || Math.abs(keyCode) == 21) {
            menuSelection = actionCodeSelect;
        } else if (Math.abs(keyCode) == actionCodeCancel || Math.abs(keyCode) == 22) {
            menuSelection = actionCodeCancel;
        } else if (keyCode == 48) {
            // the 0 key is ignored
        } else if (keyCode == 49) {
            menuSelection = '1';
        } else if (keyCode == 50) {
            menuSelection = '2';
        } else if (keyCode == 51) {
            menuSelection = '3';
        } else if (keyCode == 52) {
            menuSelection = '4';
        } else if (keyCode == 53) {
            menuSelection = '5';
        } else if (keyCode == 54) {
            menuSelection = '6';
        } else if (keyCode == 55) {
            menuSelection = '7';
        } else if (keyCode == 56) {
            menuSelection = '8';
        } else if (keyCode == 57) {
            menuSelection = '9';
        } else if (keyCode == 42) {
            menuSelection = 42;
        } else if (keyCode == 35) {
            menuSelection = 35;
        } else {
            // Directional game actions map onto the same codes as the 2, 4, 6, 8 and 5 keys, so
            // the keypad and the d-pad act alike.
            switch (getGameAction(keyCode)) {
            case 1:
                menuSelection = 50;
                break;
            case 2:
                menuSelection = 52;
                break;
            case 3:
            case 4:
            case 7:
            default:
                break;
            case 5:
                menuSelection = 54;
                break;
            case 6:
                menuSelection = 56;
                break;
            case 8:
                menuSelection = 53;
            }
        }

    }

    public final void keyReleased(int keyCode) {
        if (screenState == 7) {
            return;
        }

        switch (screenState) {
            case 3:
                // During play, a first release only moves actionType from 1 to 2, and the
                // selection stays held.
                if (actionType == 1) {
                    actionType = 2;
                } else {
                    menuSelection = 0;
                    this.cursorX = 0;
                }

                // A player left in the active frame falls back to idle once the key is let go.
                if (activeIndex >= 0 && players[activeIndex].speed == activeFrame) {
                    players[activeIndex].speed = idleFrame;
                }
                break;
            default:
                menuSelection = 0;
                this.cursorX = 0;
        }
    }

    protected final void keyRepeated(int keyCode) {
        // Repeats resend the key only while a selection is held. keyPressed returns early unless
        // menuSelection is zero, so this has no effect.
        if (screenState != 7 && menuSelection != 0) {
            this.keyPressed(keyCode);
        }
    }

    public final void sizeChanged(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        // The margins center the 640x360 logical screen on the real canvas. They go negative when
        // the canvas is smaller.
        marginX = canvasWidth - screenWidth >> 1;
        marginY = canvasHeight - screenHeight >> 1;
    }

    public final void hideNotify() {
        midlet.stopSound(1);
        // Losing focus during play switches to the pause screen, state 4. Result phases 5, 6 and
        // 10 are left alone.
        if (screenState == 3 && phase != 5 && phase != 6 && phase != 10) {
            screenState = 4;
        }

    }

    // Static accessors for the canvas images and state, used by helper classes.
    static Image getBackgroundImage(FootballCanvas canvas) {
        return canvas.backgroundImage;
    }

    /**
     * The setters return the value they store, so an assignment can be chained.
     */
    static Image setBackgroundImage(FootballCanvas canvas, Image backgroundImage) {
        canvas.backgroundImage = backgroundImage;
        return backgroundImage;
    }

    static Image[] setClockDigitImages(FootballCanvas canvas, Image[] clockDigitImages) {
        canvas.clockDigitImages = clockDigitImages;
        return clockDigitImages;
    }

    static Image[] getClockDigitImages(FootballCanvas canvas) {
        return canvas.clockDigitImages;
    }

    static Image setTouchToContinueImage(FootballCanvas canvas, Image touchToContinueImage) {
        canvas.touchToContinueImage = touchToContinueImage;
        return touchToContinueImage;
    }

    static Image setCrowdImage(FootballCanvas canvas, Image crowdImage) {
        canvas.crowdImage = crowdImage;
        return crowdImage;
    }

    static int getCurrentSide(FootballCanvas canvas) {
        return canvas.currentSide;
    }
}
