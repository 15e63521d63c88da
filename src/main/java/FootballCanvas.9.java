import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FootballCanvas extends Canvas implements Runnable {
    public static Random random;
    private static int actionCodeSelect = 6;
    private static int actionCodeCancel = 7;
    private static int menuSelection = 0;
    public static int screenWidth = 640;   // logical screen width
    public static int screenHeight = 360;  // logical screen height
    public static int cameraY = 0;
    private static int canvasWidth;        // system canvas width
    private static int canvasHeight;       // system canvas height
    private static int marginX = 0;        // x offset to center canvas on screen
    private static int marginY = 0;        // y offset to center the canvas on screen
    private static int phase;
    private static int menuState = 0;
    private static int screenState = 0;
    private static CartoonFootBallMidlet midlet;
    private static int[] barOffsets;
    public static int difficulty2 = 0;
    private static int difficulty = 0;
    private static boolean soundEnabled;
    private static boolean vibrationEnabled;
    public Sprite[][] activeSprites;
    private static int frameCounter = 0;
    private static byte actionType;
    private static byte coinToss = 0;
    public static Bullet[] players;
    public static int activeIndex = -1;
    public static byte idleFrame = 4;
    private static byte activeFrame = 5;
    private int cursorX = 0;
    private int actionCounter = 0;
    private int hitX;
    private int hitY;
    private int hitWidth;
    private int hitHeight;
    private Image[][] cardImages;
    private int currentSide = -1;
    private int dragCard = -1;
    private Image[] menuIcons;
    private Image backgroundImage;
    private Image[] clockDigitImages;
    private Image celebrationImage;
    private Image[] gameImages;
    private Image crowdImage;
    private byte shakeMode;
    private int pressX;
    private Button continueButton;
    private Button newGameButton;
    private Button helpButton;
    private Button creditsButton;
    private Button exitButton;
    private Button backButton;
    private boolean isTouched = false;
    private boolean isDragging = false;
    private boolean isHelpOpen = false;
    private boolean isAboutOpen = false;
    private int scrollIndex = 0;
    private int scrollStartY;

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
                    if (this.backButton.handlePress(px, py)
                            && menuState != 0) {
                        break;
                    }

                    if (menuState == 0) {
                        int count = 0;

                        // The short-circuit chain arms at most one main-menu button. The flags are
                        // only assigned and are never read afterwards.
                        if (!(continuePressed = this.continueButton.handlePress(px, py))
                                && !(newGamePressed = this.newGameButton.handlePress(px, py))) {
                            if (!(helpPressed = this.helpButton.handlePress(px, py))
                                    && !(creditsPressed = this.creditsButton.handlePress(px, py))) {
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
                            if ((phase == 1 || phase == 7)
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
        if (this.backButton.handleRelease(px, py) && menuState != 0) {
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
                if (released = this.continueButton.handleRelease(px, py)) {
                    menuState = 7;
                    setGameState(2);
                } else if (released = this.newGameButton.handleRelease(
                        px, py)) {
                    menuState = 4;
                    setGameState(2);
                } else if (released = this.helpButton.handleRelease(px, py)) {
                    menuState = 5;
                    setGameState(2);
                } else if (released = this.creditsButton.handleRelease(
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
                                difficulty = (difficulty + 1) % 3;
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
        if (screenState == 3 && (phase == 1 || phase == 7)) {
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

    static Image setCelebrationImage(FootballCanvas canvas, Image celebrationImage) {
        canvas.celebrationImage = celebrationImage;
        return celebrationImage;
    }

    static Image setCrowdImage(FootballCanvas canvas, Image crowdImage) {
        canvas.crowdImage = crowdImage;
        return crowdImage;
    }

    static int getCurrentSide(FootballCanvas canvas) {
        return canvas.currentSide;
    }

}
