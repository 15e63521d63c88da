import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FootballCanvas extends Canvas implements Runnable {

    public static int kickPower;
    public static Random random;
    public static int[] trailX, trailY;

    private static int lastTeam = -1;
    public static Bullet[] players, goals;
    public static BallState ball;
    public Image backgroundImage2, imageCue;
    public Sprite ballSprite;
    private int currentSide = -1;
    private boolean aimLocked;
    public static int cameraX, cameraY, screenWidth = 640, screenHeight = 360;

    /**
     * The trail is painted before or after the ball sprite depending on heading, so it appears
     * behind the ball for 0 to 179 and in front of it for 180 to 360.
     */
    private void paintBall(Graphics graphics) {
        if (kickPower > 0) {
            graphics.drawImage(imageCue, ball.prevX, ball.prevY, Graphics.VCENTER | Graphics.HCENTER);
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
}
