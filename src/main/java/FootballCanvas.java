import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FootballCanvas extends Canvas implements Runnable {

    private static final int START_STATE = 0;
    private static final int LOADING_SCREEN = 1;
    private static final int MENU_STATE = 2;

    public static Random random;
    private static int actionCodeSelect = 6;
    private static int actionCodeBack = 7;
    private static int menuSelection = 0;
    public static int screenWidth = 640;
    public static int screenHeight = 360;
    public static int cameraX;
    public static int cameraY;
    private static int canvasWidth;
    private static int canvasHeight;
    private static int marginX;
    private static int marginY;
    private static int phase;
    private static int menuState = 0;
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
    private static int matchLength;
    private static boolean isKeyReleased;
    private static boolean isKeyPressed;
    private static StringBuffer textBuffer;
    private static StringBuffer nameBuffer;
    public Image backgroundImage2;
    public Image shadowImage;
    private Image upArrowImage;
    public Image ballImage;
    public Image backImage;
    public Image overlayImage;
    public Sprite ballSprite;
    public Sprite ballSprite2;
    public Sprite goalSprite;
    public Sprite[][] playerSpritesA;
    public Sprite[][] playerSpritesB;
    public Sprite[][] playerSpritesC;
    public Sprite[] playerSprites;
    public Sprite[][] playerSpritesD;
    public Sprite[][] playerSpritesE;
    public Sprite[] playerSpritesF;
    private int leftAngle;
    private int rightAngle;
    private static int frameCounter;
    private static int[] andSwap = new int[2];
    private static int cameraTargetX;
    private static int cameraTargetY;
    public static int[] markerX;
    public static int[] markerY;
    public static int[] markerZ;
    public static int[] markerState;
    private static int lastTeam = -1;
    private static int kickerIndex = -1;
    public static int selectedIndex = -1;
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
    private static int maxAttempts = 30;
    public static Bullet[] players;
    public static Bullet[] goals;
    public static Bullet activePlayer;
    public static Ball ball;
    private boolean isPaused;
    private boolean aimLocked;
    private boolean flashState = true;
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
    private static byte activeFrame = 5;
    private static byte fallingState = 6;
    private int cursorX;
    private int cursorY;
    private int actionCounter;
    private int hitWidth;
    private int hitHeight;
    private int blinkPhase;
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
    private int currentSide = -1;
    private int dragCard = -1;
    private Image[] menuIcons;
    private Image logoImage;
    private Image[] countdownImages;
    private Image bandImage;
    public Image titleImage;
    public Image scoreBoardImage;
    private Image menuLogoImage;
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
    private Image[] rectangleImage;
    private Image touchToStartImage;
    private Image selectDressImage;
    private Image selectionImage;
    private Image[] easyImages;
    private Image[] easyHighlights;
    private Image[] teamBImages;
    private Image[] teamBAltImages;
    private Image[] onOffImages;
    private Image[] onOffHighlights;
    private Image targetCue;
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

    public FootballCanvas(CartoonFootBallMidlet footballmidlet0) {
        setFullScreenMode(true);

        try {
            cameraTargetX = 402;
            cameraTargetY = 460;

            random = new Random();
            midlet = footballmidlet0;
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
            targetCue = Image.createImage("/soccer/pleaseWait.png");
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
        playerSpritesB = null;
        playerSpritesA = null;
        playerSpritesE = null;
        playerSpritesD = null;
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
                        rectangleImage = new Image[3];
                        rectangleImage[0] = Image.createImage("/soccer/menu/soccerHeading0.png");
                        gameImages = new Image[2];
                        gameImages[0] = Image.createImage("/soccergame0.png");
                        gameImages[1] = Image.createImage("/soccergame1.png");
                        bandImage = Image.createImage("/soccer/band.png");
                        menuLogoImage = Image.createImage("/soccer/resume.png");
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
                                easyImages = new Image[3];
                                easyHighlights = new Image[3];
                                easyImages[0] = Image.createImage("/soccer/easy.png");
                                easyImages[1] = Image.createImage("/soccer/medium.png");
                                easyImages[2] = Image.createImage("/soccer/hard.png");
                                easyHighlights[0] = Image.createImage("/soccer/easy1.png");
                                easyHighlights[1] = Image.createImage("/soccer/medium1.png");
                                easyHighlights[2] = Image.createImage("/soccer/hard1.png");
                                teamBImages = new Image[3];
                                teamBAltImages = new Image[3];
                                teamBImages[0] = Image.createImage("/soccer/5min.png");
                                teamBImages[1] = Image.createImage("/soccer/10min.png");
                                teamBImages[2] = Image.createImage("/soccer/15min.png");
                                teamBAltImages[0] = Image.createImage("/soccer/5min1.png");
                                teamBAltImages[1] = Image.createImage("/soccer/10min1.png");
                                teamBAltImages[2] = Image.createImage("/soccer/15min1.png");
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
                    switch (andSwap[0]) {
                        case 0: {
                            players[0].x = 402;
                            players[0].y = 710;
                            players[1].x = 201;
                            players[1].y = 580;
                            players[2].x = 402;
                            players[2].y = 580;
                            players[3].x = 603;
                            players[3].y = 580;
                            players[4].x = 452;
                            players[4].y = 470;
                            players[5].x = 352;
                            players[5].y = 435; }
                            break;

                        case 1:
                        {
                            players[0].x = 402;
                            players[0].y = 700;
                            players[1].x = 201;
                            players[1].y = 580;
                            players[2].x = 603;
                            players[2].y = 580;
                            players[3].x = 402;
                            players[3].y = 580;
                            players[4].x = 452;
                            players[4].y = 470;
                            players[5].x = 352;
                            players[5].y = 435; }
                            break;

                        case 2:
                        {
                            players[0].x = 201;
                            players[0].y = 700;
                            players[1].x = 603;
                            players[1].y = 700;
                            players[2].x = 402;
                            players[2].y = 580;
                            players[3].x = 201;
                            players[3].y = 550;
                            players[4].x = 452;
                            players[4].y = 470;
                            players[5].x = 352;
                            players[5].y = 435; }
                            break;

                        default: break;
                    }
                    // kick-off positions of the away side for the chosen formation
                    switch (andSwap[1]) {
                        case 0: {
                            players[6].x = 402;
                            players[6].y = 180;
                            players[7].x = 201;
                            players[7].y = 300;
                            players[8].x = 402;
                            players[8].y = 300;
                            players[9].x = 603;
                            players[9].y = 300;
                            players[10].x = 417;
                            players[10].y = 400;
                            players[11].x = 382;
                            players[11].y = 500;
                           }
                            break;

                        case 1:
                        {
                            players[6].x = 402;
                            players[6].y = 190;
                            players[7].x = 201;
                            players[7].y = 300;
                            players[8].x = 603;
                            players[8].y = 300;
                            players[9].x = 402;
                            players[9].y = 360;
                            players[10].x = 417;
                            players[10].y = 400;
                            players[11].x = 382;
                            players[11].y = 500; }
                            break;

                        case 2:
                        {
                            players[6].x = 201;
                            players[6].y = 190;
                            players[7].x = 603;
                            players[7].y = 190;
                            players[8].x = 402;
                            players[8].y = 300;
                            players[9].x = 603;
                            players[9].y = 360;
                            players[10].x = 417;
                            players[10].y = 400;
                            players[11].x = 382;
                            players[11].y = 500;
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
}
