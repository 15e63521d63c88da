import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FootballCanvas
        extends Canvas
        implements Runnable {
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
    private static int actionCodeBack = 7;
    /**
     * Holds the last key code waiting to be handled; 0 means nothing pending, and every handled
     * branch resets it to 0.
     */
    private static int menuSelection = 0;

    public static int screenWidth = 640;
    public static int screenHeight = 360;

    public static int scoreFrame;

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

    public static long elapsedTime;
    /**
     * Clock reference taken whenever elapsedTime is changed by hand, so timing can start again
     * from elapsedBase.
     */
    private static long frameStart;
    private static long elapsedBase;

    private static CartoonFootBallMidlet midlet;

    /**
     * Cycles through 0..2; added to 7 to give the ball state after a charged kick, and 0 makes the
     * second team aim at a random point near the goal centre.
     */
    public static int difficulty2;
    /**
     * Cycles through 0..2; difficulty * 60 caps how far the back key can push elapsedTime in phase
     * 15.
     */
    private static int difficulty;
    private static boolean soundEnabled;

    private static boolean vibrationEnabled;
    public Image backgroundImage2;
    public Image shadowImage;

    public Sprite ballSprite;
    public Sprite ballSprite2;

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

    private static int cameraTargetX;
    private static int cameraTargetY;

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
    /**
     * 0 means idle, 1 means a kick is charging, 2 means the next confirm or key 50 releases the
     * shot.
     */
    private static byte actionType;

    private static int homeScore;
    private static int awayScore;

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
    public static BallState ball;

    private boolean isPaused;

    private boolean aimLocked;

    private boolean blinkPhase = true;

    public static int activeIndex = -1;

    private static int chargeLevel;

    /**
     * Normal move speed set on key 56 once the faster-speed budget has run out.
     */
    public static byte idleFrame = 4;
    /**
     * Faster move speed on key 56 while blinkPhase holds.
     */
    private static byte activeFrame = 5;

    private int cursorX;

    /**
     * Side whose sprites are loaded; it stays -1 until the first load, so the first match always
     * starts the ResourceLoader.
     */
    private int currentSide = -1;

    private int dragCard = -1;

    /**
     * Reset to 0 when a goal is scored.
     */
    private byte bounceCount;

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
                        case  7:
                        case  8:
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
                                    difficulty = (difficulty + 1) % 3;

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
        if (menuSelection == actionCodeBack) {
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
                            // Adds 30 to the clock only while it is under difficulty * 60, then
                            // takes a new timing base so the jump sticks.
                            if (elapsedTime < difficulty * 60) {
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
                                        difficulty = (difficulty + 1) % 3;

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
                                // Toggles between 0 and 1 on pages 7 and 8.
                                chargeLevel = (chargeLevel + 1) % 2;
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
                                                Math.abs(players[selectedIndex].angle -
                                                        computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[i].x,
                                                                players[i].y)) < 90) {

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
                                        difficulty = (difficulty + 2) % 3;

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
                                                Math.abs(players[selectedIndex].angle -
                                                        computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[i].x,
                                                                players[i].y)) < 90) {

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
                                    if (phase == 7) {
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
                                        if (phase == 7) {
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
            if (ball.posY < 70) {
                // Inside the top goal mouth (x from 303 to 501, y from 1 to 49) counts for
                // homeScore and goes to phase 5.
                if (ball.posY < 50 && ball.posY > 0 && ball.posX > 302 && ball.posX < 502 &&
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
                if (ball.state == 0 || ball.posY < 0) {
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
                        ball.posX = goals[1].x;
                        ball.posY = goals[1].y + 6;

                        ball.resetPosition();
                        cameraTargetX = ball.posX;
                        cameraTargetY = ball.posY;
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
                if (ball.posY > 40 && ((ball.posX <= 302 && ball.posX >= 292) || (ball.posX >= 502 && ball.posX <= 512))) {

                    if (aimOffset > -40 && ball.heading > 180) {

                        ball.heading = 360 - ball.heading;
                        ball.shadowX = ball.prevX = ball.posX;
                        ball.shadowY = ball.prevY = ball.posY;
                        ball.height = 0;
                        kickDistance =
                                kickPower >>= 1;
                        return;
                    }
                }
                return;
            }
            // Mid-pitch: y from 70 to 849 is checked only for side line exits.
            if (ball.posY < 850) {
                // ball crossing a side line
                int pangl;
                // Angle from the left corner point higher than leftAngle means the ball is beyond
                // the left line; x below 0 or a stopped ball makes it a throw-in.
                if ((pangl = computeAngle(50, 70, ball.posX, ball.posY)) > leftAngle) {
                    if (ball.owner == -1) {
                        ball.owner = 3;
                    }
                    if (ball.state == 0 || ball.posX < 0) {
                        ball.resetPosition();
                        phase = 2;
                        players[activeIndex].speed = 0;
                        frameCounter = 0;

                        return;
                    }
                } else {
                    // Same test on the right, from corner point (754, 70); out once x passes 804
                    // or the ball stops.
                    if ((pangl = computeAngle(754, 70, ball.posX, ball.posY)) < rightAngle) {
                        if (ball.owner == -1) {

                            ball.owner = 2;
                        }

                        if (ball.state == 0 || ball.posX > 804) {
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
            if (ball.posY < 862 && ball.posY > 850 && ball.posX > 302 && ball.posX < 502 &&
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
            if (ball.state == 0 || ball.posY > 920) {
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
                    ball.posX = goals[0].x + 10;
                    ball.posY = goals[0].y;

                    ball.resetPosition();
                    cameraTargetX = ball.posX;
                    cameraTargetY = ball.posY;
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
            if (ball.posY < 865 && ((ball.posX <= 302 && ball.posX >= 292) || (ball.posX >= 502 && ball.posX <= 512))) {

                if (aimOffset > -40 && ball.heading < 180) {

                    ball.heading = 360 - ball.heading;
                    ball.shadowX = ball.prevX = ball.posX;
                    ball.shadowY = ball.prevY = ball.posY;
                    ball.height = 0;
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
}
