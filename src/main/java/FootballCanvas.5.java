import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Runnable game loop and per-frame state machine for the match screens. Almost all state is
 * static, so only one canvas's data exists at a time; screenState picks the screen and, on the
 * match screen, phase picks the match step.
 */
public final class FootballCanvas extends Canvas implements Runnable {
    public static Random random;
    private static int actionCodeSelect = 6, actionCodeAlt = 7, menuSelection;
    public static int screenWidth = 640, screenHeight = 360;
    public static int cameraX, cameraY;
    private static int phase;
    private static int menuState = 0;
    private static int screenState = 0;
    public Thread thread;
    private static long frameElapsed;
    public static long elapsedTime;
    private static long frameStart, elapsedBase, frameTime;
    private static int[] barOffsets;
    public static int difficulty2;
    private static boolean soundEnabled;

    public Image backgroundImage2, ballImage, imageCue, ballImage2, shadowImage;
    public Sprite ballSprite, ballSprite2, goalSprite;
    public Sprite[][] activeSprites;

    private int leftAngle;
    private int rightAngle;

    private static int frameCounter, cameraTargetX, cameraTargetY;
    public static int[] sortKeys, drawOrder, playerOrder, ballDistances;

    private static int lastTeam = -1;
    private static int kickerIndex = -1;
    public static int selectedIndex = -1;

    private static byte decayTick = 0;
    private static byte actionType = 0;
    private static byte coinToss = 0;
    private static int kickDistance = 0;
    public static int kickPower = 0;
    private static int kickTimer = 0;
    private static int aimOffset;
    public static int trailX[], trailY[], playerZOffsets[];

    public static Bullet[] players, goals;
    public static BallState ball;
    private boolean aimLocked = false;
    public static int activeIndex = -1;

    private static int chargeLevel = 0;
    private Image aboutLogo;
    private boolean isFinished;

    public static byte idleFrame = 4;
    private static byte activeFrame = 5;

    private int cursorX, actionCounter;
    private boolean dirty;
    private byte bounceCount;

    private boolean isStarted = false;
    private byte shakeMode;
    private int endTicks;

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
                                    if (dirty) {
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
                                    if (dirty) {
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
                                    if (dirty) {
                                        applyPendingAction();
                                    }
                                    if (actionCounter > 3 && menuSelection != 0) {
                                        processInput();
                                        menuSelection = 0;
                                        cursorX = 0;
                                    }
                                    break;
                                case 1:
                                    if (dirty) {
                                        applyPendingAction();
                                    }
                                    // The select and alternate codes are debounced by
                                    // actionCounter and cleared after use. Any other nonzero input
                                    // is passed on every frame and left set, so a held input keeps
                                    // acting.
                                    if (menuSelection == actionCodeSelect || menuSelection == actionCodeAlt) {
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
                                            if (players[selectedIndex].timer <= 0 && (frameCounter & 15) == 0
                                                    && Math.abs(random.nextInt() % (10 + (difficulty2 << 1))) < 1 + (difficulty2 << 1)) {
                                                shoot();
                                            } else {
                                                players[selectedIndex].syncOrigin();
                                                switch (players[selectedIndex].zone) {
                                                    case 1:
                                                        // Adding 350 mod 360 turns the player 10 degrees the
                                                        // other way while keeping the angle in 0..359.
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        if (ball.x < 201) {
                                                            // Moving frameCounter back shifts the &7 and &15
                                                            // gates off this frame, which delays the next
                                                            // decision.
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 2:
                                                        if (ball.y < 100) {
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
                                                        if (ball.x > 603) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 4:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        if (ball.x < 201) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 6:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 10) % 360;
                                                        if (ball.x > 603) {
                                                            frameCounter--;
                                                        }
                                                        break;
                                                    case 7:
                                                        players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                                                        if (ball.x < 201) {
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
                                                        if (ball.x > 603) {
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
                                                if (intSqrt((long) ((players[slot].x - players[selectedIndex].x) * (players[slot].x - players[selectedIndex].x)
                                                        + (players[slot].y - players[selectedIndex].y) * (players[slot].y - players[selectedIndex].y))) <= 35
                                                        && Math.abs(players[slot].angle - computeAngle(players[slot].x, players[slot].y, players[selectedIndex].x, players[selectedIndex].y)) <= 45) {
                                                    int turnDiff = Math.abs(players[selectedIndex].angle - computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[slot].x, players[slot].y));
                                                    // How far the carrier may be turned away depends on
                                                    // soundEnabled: under 110 degrees when it is set, up
                                                    // to 135 when it is not.
                                                    if ((soundEnabled && turnDiff < 110) || (!soundEnabled && turnDiff <= 135)) {
                                                        players[slot].beginMove();
                                                        players[slot].angle = computeAngle(players[slot].x, players[slot].y, ball.x, ball.y);
                                                        // The tackler heads for the ball for 20 timer ticks.
                                                        // The break makes sure only one player starts a
                                                        // tackle.
                                                        players[slot].speed = -75;
                                                        players[slot].timer = 20;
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
                                        ball.distance += ball.speed + 4;
                                        ball.distance = ball.distance > kickPower ? kickPower : ball.distance;
                                        // Trig results are shifted right by 14, so they are scaled
                                        // by 2^14. If cos gives 16384 at 0 degrees, a distance of
                                        // 100 at direction 0 moves x by 100.
                                        ball.x = ball.groundX = ball.startX + (ball.distance * Trig.cos(ball.direction) >> 14);
                                        ball.y = ball.groundY = ball.startY + (ball.distance * Trig.sin(ball.direction) >> 14);
                                        // The height arc: the angle sweeps 180 to 360 as distance
                                        // goes from 0 to kickPower, so the offset is zero at both
                                        // ends and largest midway, at most kickTimer. Example:
                                        // kickPower 140 and distance 70 give sin(270). The
                                        // kickPower > 0 test above keeps the division safe.
                                        aimOffset = kickTimer * Trig.sin(180 + ball.distance * 180 / kickPower) >> 14;
                                        ball.y += aimOffset;
                                        if (self.aimLocked) {
                                            // The trail keeps the ball positions every 12 units
                                            // behind it along the same arc. Points not reached yet
                                            // are parked 100 units left of the camera so they are
                                            // off screen.
                                            for (int i2 = 1; i2 <= trailX.length; i2++) {
                                                if (ball.distance >= i2 * 12) {
                                                    trailX[i2 - 1] = ball.startX + ((ball.distance - i2 * 12) * Trig.cos(ball.direction) >> 14);
                                                    trailY[i2 - 1] = ball.startY + ((ball.distance - i2 * 12) * Trig.sin(ball.direction) >> 14);
                                                    int calc = kickTimer * Trig.sin(180 + (ball.distance - i2 * 12) * 180 / kickPower) >> 14;
                                                    trailY[i2 - 1] += calc;
                                                } else {
                                                    trailX[i2 - 1] = cameraX - 100;
                                                }
                                            }
                                        }
                                        if (ball.distance == kickPower) {
                                            // Each hop sets the next one. A flight of 70%, 100% or
                                            // 120% of kickDistance is followed by a 20% hop, a 20%
                                            // hop by a 10% hop, and a 10% hop by rolling at speed
                                            // 2. Example with kickDistance 200: 140, then 40
                                            // (speed 4, timer 10), then 20 (speed 3, timer 6),
                                            // then rolling.
                                            if (kickDistance * 70 / 100 == kickPower || kickDistance * 120 / 100 == kickPower || kickDistance == kickPower) {
                                                self.aimLocked = false;
                                                kickPower = kickDistance * 20 / 100;
                                                ball.speed = 4;
                                                kickTimer = kickPower / (ball.speed > 0 ? ball.speed : 1);
                                            } else if (kickDistance * 20 / 100 == kickPower) {
                                                kickPower = kickDistance * 10 / 100;
                                                ball.speed = 3;
                                                kickTimer = kickPower / (ball.speed > 0 ? ball.speed : 1);
                                            } else {
                                                kickPower = 0;
                                                ball.speed = 2;
                                            }
                                            // Every hop measures its distance again from where the
                                            // ball landed.
                                            ball.distance = 0;
                                            ball.startX = ball.groundX = ball.x;
                                            ball.startY = ball.groundY = ball.y;
                                        }
                                        self.checkGoalsAndBall();
                                        cameraTargetX = ball.groundX;
                                        cameraTargetY = ball.groundY;
                                        ball.spinFrame = (ball.spinFrame + 1) % 6;
                                    } else {
                                        kickTimer = 0;
                                        aimOffset = 0;
                                        self.aimLocked = false;
                                        if (ball.speed > 0) {
                                            // A rolling ball slows by 1 every 10 ticks above speed
                                            // 5 and every 9 ticks at speed 5 or less, until it
                                            // stops.
                                            decayTick++;
                                            if (ball.speed > 5) {
                                                if (decayTick % 10 == 0) {
                                                    ball.speed--;
                                                }
                                            } else {
                                                if (decayTick % 9 == 0) {
                                                    ball.speed--;
                                                }
                                            }
                                            ball.distance += ball.speed;
                                            ball.x = ball.groundX = ball.startX + (ball.distance * Trig.cos(ball.direction) >> 14);
                                            ball.y = ball.groundY = ball.startY + (ball.distance * Trig.sin(ball.direction) >> 14);
                                            self.checkGoalsAndBall();
                                            ball.spinFrame = (ball.spinFrame + 1) % 6;
                                        } else {
                                            // Once the ball stops, the last kicker is cleared and
                                            // the roll starts again from the resting spot.
                                            ball.speed = 0;
                                            kickerIndex = -1;
                                            decayTick = 0;
                                            ball.markStart();
                                        }
                                        cameraTargetX = ball.x;
                                        cameraTargetY = ball.y;
                                    }
                                    handleTouch();
                                    checkGoalsAndBall();
                                    self = this;
                                    for (byte slot = 0; slot < players.length; slot++) {
                                        // The distances worked out here drive the next frame's
                                        // playerOrder sort.
                                        ballDistances[slot] = computeStep(ball.x, ball.y, players[slot].x, players[slot].y, computeAngle(ball.x, ball.y, players[slot].x, players[slot].y));
                                        // Players are kept between y 70 and 850. Computer-moved
                                        // players bounce off the edge: 360-a mirrors the vertical
                                        // part of the heading.
                                        if (players[slot].y < 70) {
                                            players[slot].y = 70;
                                            players[slot].syncOrigin();
                                            players[slot].timer = 10;
                                            if (slot != selectedIndex) {
                                                players[slot].angle = 360 - players[slot].angle;
                                            }
                                        } else if (players[slot].y > 850) {
                                            players[slot].y = 850;
                                            players[slot].syncOrigin();
                                            players[slot].timer = 0;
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
                                            players[slot].syncOrigin();
                                            players[slot].timer = 10;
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
                                            players[slot].syncOrigin();
                                            players[slot].timer = 10;
                                            if (slot != selectedIndex) {
                                                if (players[slot].angle < 90) {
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
                                        players[selectedIndex].frame = (players[selectedIndex].frame + 2) % 6;
                                        if (ball.state > 1) {
                                            ball.y -= 2;
                                        }
                                        if (players[selectedIndex].frame == 0) {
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
                                    if (goals[0].frame == 1) {
                                        goals[0].frame = 2;
                                    } else {
                                        goals[0].frame = 3;
                                    }
                                    if (frameCounter > 35) {
                                        // abs(r % 6) is always 0..5, so the kicker comes from the
                                        // first six players here and from 6..11 in phase 4. Both
                                        // kick-offs start a 70% flight toward that player.
                                        kickerIndex = Math.abs(random.nextInt() % 6);
                                        players[kickerIndex].syncOrigin();
                                        ball.markStart();
                                        ball.direction = computeAngle(ball.x, ball.y, players[kickerIndex].x, players[kickerIndex].y);
                                        kickDistance = computeStep(ball.x, ball.y, players[kickerIndex].x, players[kickerIndex].y + 20, ball.direction);
                                        // Example: kickDistance 200 gives speed 6, kickPower 140
                                        // and kickTimer 5+23=28.
                                        ball.speed = 2 + kickDistance / 50;
                                        kickPower = kickDistance * 70 / 100;
                                        kickTimer = 5 + kickPower / ball.speed;
                                        lastTeam = 0;
                                        ball.state = -1;
                                        aimLocked = false;
                                        selectedIndex = -1;
                                        phase = 1;
                                        frameCounter = 0;
                                        goals[0].y = 810;
                                        goals[1].y = 80;
                                        goals[0].beginMove();
                                        goals[1].beginMove();
                                        goals[0].timer = 20;
                                        goals[1].timer = 20;
                                        cameraTargetX = ball.x;
                                        cameraTargetY = ball.y;
                                    } else {
                                        if (goals[0].y < 810) {
                                            goals[0].beginMove();
                                            goals[0].y++;
                                            ball.x = goals[0].x;
                                            ball.y = goals[0].y;
                                        }
                                        ball.x = goals[0].x;
                                        ball.y = goals[0].y;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            if (players[slot].needsToMove()) {
                                                players[slot].syncOrigin();
                                                players[slot].angle = 270;
                                                players[slot].speed = idleFrame;
                                                players[slot].step();
                                                if ((frameCounter & 1) == 0) {
                                                    players[slot].frame = (players[slot].frame + 2) % players[slot].frameCount;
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
                                    if (goals[1].frame == 1) {
                                        goals[1].frame = 2;
                                    } else {
                                        goals[1].frame = 3;
                                    }
                                    if (frameCounter > 35) {
                                        kickerIndex = 6 + Math.abs(random.nextInt() % 6);
                                        players[kickerIndex].syncOrigin();
                                        ball.markStart();
                                        ball.direction = computeAngle(ball.x, ball.y, players[kickerIndex].x, players[kickerIndex].y);
                                        kickDistance = computeStep(ball.x, ball.y, players[kickerIndex].x, players[kickerIndex].y + 20, ball.direction);
                                        ball.speed = 2 + kickDistance / 50;
                                        kickPower = kickDistance * 70 / 100;
                                        kickTimer = 5 + kickPower / ball.speed;
                                        lastTeam = 1;
                                        ball.state = -1;
                                        selectedIndex = -1;
                                        aimLocked = false;
                                        phase = 1;
                                        frameCounter = 0;
                                        goals[0].y = 810;
                                        goals[1].y = 75;
                                        goals[0].beginMove();
                                        goals[1].beginMove();
                                        goals[0].timer = 20;
                                        goals[1].timer = 20;
                                        cameraTargetX = ball.x;
                                        cameraTargetY = ball.y;
                                    } else {
                                        if (goals[1].y > 75) {
                                            goals[1].beginMove();
                                            goals[1].y--;
                                            ball.x = goals[1].x;
                                            ball.y = goals[1].y + 6;
                                        }
                                        ball.x = goals[1].x;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            if (players[slot].needsToMove()) {
                                                players[slot].syncOrigin();
                                                players[slot].angle = 90;
                                                players[slot].speed = idleFrame;
                                                players[slot].step();
                                                if ((frameCounter & 1) == 0) {
                                                    players[slot].frame = (players[slot].frame + 2) % players[slot].frameCount;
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
                                        ball.x = goals[1].x;
                                        ball.y = goals[1].y + 6;
                                        ball.markStart();
                                        cameraTargetX = ball.x;
                                        cameraTargetY = ball.y;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            players[slot].resetPosition();
                                            players[slot].speed = idleFrame;
                                            players[slot].timer = 0;
                                        }
                                        frameCounter = 0;
                                        phase = 4;
                                    } else if (ball.y < 60) {
                                        ball.y++;
                                        if (frameCounter > 18) {
                                            frameCounter = 18;
                                        }
                                    } else if (frameCounter == 20) {
                                        // Only half the players take part, one team per phase:
                                        // indices 0..length/2-1 here, and 6 and up in phase 6.
                                        for (byte slot = 0; slot < players.length >> 1; slot++) {
                                            playerZOffsets[slot] = slot * 60;
                                            players[slot].syncOrigin();
                                            players[slot].speed = activeFrame;
                                        }
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            // Other-team players 45 to 80 units from (402,460) are
                                            // moved away by the screen size, out of the circle
                                            // area.
                                            if ((i = intSqrt((long) ((players[slot].x - 402) * (players[slot].x - 402) + (players[slot].y - 460) * (players[slot].y - 460)))) > 45 && i < 80) {
                                                players[slot].x += screenWidth;
                                                players[slot].y += screenHeight;
                                                players[slot].syncOrigin();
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
                                                players[slot].syncOrigin();
                                                players[slot].angle = computeAngle(players[slot].x, players[slot].y, trailX[0], trailY[0]);
                                                players[slot].x = players[slot].originX + (players[slot].speed * Trig.cos(players[slot].angle) >> 14);
                                                players[slot].y = players[slot].originY + (players[slot].speed * Trig.sin(players[slot].angle) >> 14);
                                                if (intSqrt((long) ((players[slot].x - trailX[0]) * (players[slot].x - trailX[0]) + (players[slot].y - trailY[0]) * (players[slot].y - trailY[0]))) < 7) {
                                                    // On reaching within 7 units of its circle point, a
                                                    // player switches from walking in to riding the
                                                    // circle.
                                                    players[slot].speed = 10;
                                                    players[slot].timer = 0;
                                                }
                                            } else {
                                                players[slot].x = players[slot].originX = trailX[0];
                                                players[slot].y = players[slot].originY = trailY[0];
                                                players[slot].angle = (playerZOffsets[slot] + 90) % 360;
                                                // The hop cycle is 50 ticks. The first 20 ticks
                                                // raise y by 0..9 and then 10..1, and the rest keep
                                                // the player on the circle.
                                                players[slot].timer = (players[slot].timer + 1) % 50;
                                                if (players[slot].timer < 20) {
                                                    if (players[slot].timer < 10) {
                                                        players[slot].y -= players[slot].timer;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY++;
                                                        }
                                                    } else {
                                                        players[slot].y -= 20 - players[slot].timer;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY--;
                                                        }
                                                    }
                                                }
                                            }
                                            if ((frameCounter & 1) == 0) {
                                                players[slot].frame = (players[slot].frame + 2) % players[slot].frameCount;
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
                                    if (dirty) {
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
                                        ball.x = goals[0].x;
                                        ball.y = goals[0].y;
                                        ball.markStart();
                                        cameraTargetX = ball.x;
                                        cameraTargetY = ball.y;
                                        for (byte slot = 0; slot < players.length; slot++) {
                                            players[slot].resetPosition();
                                            players[slot].speed = idleFrame;
                                            players[slot].timer = 0;
                                        }
                                        frameCounter = 0;
                                        phase = 3;
                                    } else if (ball.y > 860) {
                                        ball.y--;
                                        if (frameCounter > 18) {
                                            frameCounter = 18;
                                        }
                                    } else if (frameCounter == 20) {
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            // The offsets come from slot*60 with slot 6 and up, so
                                            // here they start at 360 and beyond. They are wrapped
                                            // mod 360 only in the update below.
                                            playerZOffsets[slot - 6] = slot * 60;
                                            players[slot].syncOrigin();
                                            players[slot].speed = activeFrame;
                                        }
                                        for (byte slot = 0; slot < players.length >> 1; slot++) {
                                            if ((i = intSqrt((long) ((players[slot].x - 402) * (players[slot].x - 402) + (players[slot].y - 460) * (players[slot].y - 460)))) > 45 && i < 80) {
                                                players[slot].x += screenWidth;
                                                players[slot].y -= screenHeight;
                                                players[slot].syncOrigin();
                                            }
                                        }
                                    } else if (frameCounter > 20) {
                                        for (byte slot = 6; slot < players.length; slot++) {
                                            playerZOffsets[slot - 6] = (playerZOffsets[slot - 6] + 2) % 360;
                                            trailX[0] = 402 + (60 * Trig.cos(playerZOffsets[slot - 6]) >> 14);
                                            trailY[0] = 453 + (60 * Trig.sin(playerZOffsets[slot - 6]) >> 14);
                                            if (players[slot].speed == activeFrame) {
                                                players[slot].syncOrigin();
                                                players[slot].angle = computeAngle(players[slot].x, players[slot].y, trailX[0], trailY[0]);
                                                // Unlike phase 5, this steps from the current
                                                // position rather than the origin. The two are equal
                                                // just after syncOrigin.
                                                players[slot].x = players[slot].x + (players[slot].speed * Trig.cos(players[slot].angle) >> 14);
                                                players[slot].y = players[slot].y + (players[slot].speed * Trig.sin(players[slot].angle) >> 14);
                                                if (intSqrt((long) ((players[slot].x - trailX[0]) * (players[slot].x - trailX[0]) + (players[slot].y - trailY[0]) * (players[slot].y - trailY[0]))) < 7) {
                                                    players[slot].speed = 10;
                                                    players[slot].timer = 0;
                                                }
                                            } else {
                                                players[slot].x = players[slot].originX = trailX[0];
                                                players[slot].y = players[slot].originY = trailY[0];
                                                players[slot].angle = (playerZOffsets[slot - 6] + 90) % 360;
                                                players[slot].timer = (players[slot].timer + 1) % 50;
                                                if (players[slot].timer < 20) {
                                                    if (players[slot].timer < 10) {
                                                        players[slot].y -= players[slot].timer;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY++;
                                                        }
                                                    } else {
                                                        players[slot].y -= 20 - players[slot].timer;
                                                        if ((frameCounter & 1) == 0) {
                                                            players[slot].originY--;
                                                        }
                                                    }
                                                }
                                            }
                                            if ((frameCounter & 1) == 0) {
                                                players[slot].frame = (players[slot].frame + 2) % players[slot].frameCount;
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
                                    if (dirty) {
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
                                    ball.x = players[selectedIndex].x + (20 * Trig.cos(players[selectedIndex].angle) >> 14);
                                    ball.y = players[selectedIndex].y + 17 + (20 * Trig.sin(players[selectedIndex].angle) >> 14);
                                    ball.markStart();
                                    ball.direction = players[selectedIndex].angle;
                                    players[selectedIndex].beginMove();
                                    players[selectedIndex].speed = 0;
                                    if (dirty) {
                                        applyPendingAction();
                                    }
                                    if (menuSelection != 0) {
                                        processInput();
                                    }
                                    cameraTargetX = ball.x;
                                    cameraTargetY = ball.y;
                                    break;
                                case 8:
                                    aimLocked = false;
                                    frameStart = System.currentTimeMillis();
                                    elapsedBase = elapsedTime;
                                    cameraTargetX = ball.x;
                                    cameraTargetY = ball.y;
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
                                            players[slot].beginMove();
                                            players[slot].angle = 0;
                                            players[slot].speed = idleFrame;
                                            players[slot].step();
                                            if ((frameCounter & 1) == 0) {
                                                players[slot].frame = (players[slot].frame + 2) % players[slot].frameCount;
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
                                            players[slot].resetPosition();
                                            players[slot].speed = 0;
                                            players[slot].angle = computeAngle(players[slot].x, players[slot].y, cameraTargetX, cameraTargetY);
                                        }
                                        ball.reset();
                                        selectedIndex = -1;
                                        activeIndex = -1;
                                        ball.direction = 180;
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
                                    if (dirty) {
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
                            if (dirty) {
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
                            if (dirty) {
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
                            if (dirty) {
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

}
