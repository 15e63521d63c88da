import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FootballCanvas extends Canvas implements Runnable {

    public static Random random;
    private static int menuSelection = 0;

    public static int screenWidth = 640;
    public static int screenHeight = 360;
    public static int cameraY;
    private static int phase;
    public Thread thread;
    public static long elapsedTime;
    public static int difficulty2;
    private static boolean soundEnabled;
    public Image backgroundImage2;
    public Image ballImage;
    public Image imageCue;
    public Sprite ballSprite;
    public Sprite ballSprite2;
    private int leftAngle;
    private int rightAngle;
    private static int frameCounter;
    private static int cameraTargetX;
    private static int cameraTargetY;
    public static int[] playerOrder;
    public static int[] ballDistances;
    private static int lastTeam = -1;
    private static int kickerIndex = -1;
    public static int selectedIndex = -1;
    private static int fallbackTarget = -1;
    private static byte actionType;
    private static byte coinToss;
    private static int kickDistance;
    public static int kickPower;
    private static int kickTimer;
    private static int aimOffset;
    private static int maxAttempts = 30;
    public static Bullet[] players;
    public static Bullet[] goals;
    public static BallState ball;
    private boolean aimLocked;
    private boolean blinkPhase = true;
    public static int activeIndex = -1;
    private static int chargeLevel;
    public static byte idleFrame = 4;
    private static byte activeFrame = 5;
    private static byte fallingState = 6;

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
                                        if (Math.abs(players[j].angle - computeAngle(players[j].x, players[j].y, players[i].x, players[i].y)) > 90) {
                                            players[activeIndex].speed = 0;
                                            int m;
                                            // m is the x of the first wall player, 20 units left
                                            // of the ball and clamped to 50..754; each wall player
                                            // is placed 20 units further right.
                                            if ((m = ball.originX - 20) < 50) {
                                                m = 50;
                                            } else if (m + 60 > 754) {
                                                m = 754;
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
                                                                selectedIndex = (byte) playerOrder[slot];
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
                                                                phase = 8;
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
                                                                selectedIndex = (byte) playerOrder[slot];
                                                                players[selectedIndex].angle = 90;
                                                                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                                                                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                                                                ball.resetPosition();
                                                                ball.heading = players[selectedIndex].angle;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].speed = 0;
                                                                frameCounter = 0;
                                                                phase = 8;
                                                            }
                                                        } else {
                                                            // At most three team 0 players form the wall; b
                                                            // counts them.
                                                            if (b >= 3) {
                                                                break;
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
                                                                activeIndex = selectedIndex = (byte) playerOrder[slot];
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
                                                                phase = 7;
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
                                                                activeIndex = selectedIndex = (byte) playerOrder[slot];
                                                                players[selectedIndex].angle = 270;
                                                                ball.originX = players[selectedIndex].x + (25 * Trig.cos(players[selectedIndex].angle) >> 14);
                                                                ball.originY = players[selectedIndex].y + 17 + (25 * Trig.sin(players[selectedIndex].angle) >> 14);
                                                                ball.resetPosition();
                                                                ball.heading = players[selectedIndex].angle;
                                                                players[selectedIndex].snapOrigin();
                                                                players[selectedIndex].speed = 0;
                                                                frameCounter = 0;
                                                                phase = 7;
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
                                if (Math.abs(players[selectedIndex].angle - computeAngle(players[selectedIndex].x, players[selectedIndex].y, players[b4].x, players[b4].y)) < 90) {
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
                                            players[selectedIndex].angle = players[selectedIndex].angle + 90;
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


}
