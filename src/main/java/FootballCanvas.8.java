import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game canvas for a football match. Positions are in world coordinates, and cameraX/cameraY with
 * screenWidth/screenHeight (default 640 x 360) mark the visible window. Most state is static, so
 * it is shared by every instance of the canvas.
 */
public final class FootballCanvas extends Canvas implements Runnable {
    public static Random random;
    public static int screenWidth = 640;
    public static int screenHeight = 360;
    public static int cameraX;
    public static int cameraY;
    private static int phase;
    public Thread thread;
    public static int difficulty2;
    public Image backgroundImage2;
    public Image ballImage;
    public Image ballImage2;
    public Sprite ballSprite;
    /**
     * Sprite tables are indexed [team][column]. team is 0 or 1, and column is chosen from a
     * player's tag in drawActors.
     */
    public Sprite[][] activeSprites;
    public Sprite[][] fallSprites;
    public Sprite[][] playerSpritesC;
    public Sprite[] hurtSprites;
    public Sprite[][] deadSprites;
    public Sprite[][] refereeSpritesB;
    public Sprite[] playerSprites;
    /**
     * Maps paint position to an index into players. It must be at least as long as players.
     */
    public static int[] drawOrder;
    public static int selectedIndex = -1;
    private static int fallbackTarget = -1;
    private static int aimOffset;
    public static Bullet[] players;
    public static Bullet[] goals;
    public static BallState ball;
    /**
     * Index into players of the player that gets markers, or -1 for none.
     */
    public static int activeIndex = -1;
    private static int chargeLevel;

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
            graphics.drawImage(this.backgroundImage2, players[activeIndex].x, players[activeIndex].y + 22, 3);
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

                        graphics.drawImage(ballImage, landingX, landingY, 20);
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
                graphics.drawImage(ballImage2, goals[1].x, goals[1].y + Math.abs((aimOffset >> 1)), 3);
            } else {
                graphics.drawImage(ballImage2, goals[1].x, goals[1].y + 23, 3);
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
            graphics.drawImage(ballImage2, goals[0].x + 2, goals[0].y + 23, 3);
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
                        graphics.drawImage(ballImage2, players[drawOrder[drawIndex]].x, players[drawOrder[drawIndex]].y + 23, 3);
                    } else if (players[drawOrder[drawIndex]].speed == 10) {
                        graphics.drawImage(ballImage2, players[drawOrder[drawIndex]].originX, players[drawOrder[drawIndex]].originY + 23, 3);
                    }
                }
            } else {
                // Outside phases 5 and 6, the selected player's base image is left out while
                // charging, so the charge ring drawn earlier is not covered.
                if (drawOrder[drawIndex] != selectedIndex || chargeLevel <= 0) {
                    graphics.drawImage(ballImage2, players[drawOrder[drawIndex]].x, players[drawOrder[drawIndex]].y + 23, 3);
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
                        refereeSpritesB[teamIndex][2].setTransform(0);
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

}
