import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FootballCanvas extends Canvas implements Runnable {
   public static int screenWidth = 640;
   public static int screenHeight = 360;
   private static int homeScore;
   private static int awayScore;
   private static byte actionType;
   public static int cameraX;
   public static int cameraY;
   private static int cameraTargetX;
   private static int cameraTargetY;
   private static int kickDistance;
   public static int kickPower;
   public static Random random;
   private static CartoonFootBallMidlet midlet;
   public static Bullet[] players;
   public static Bullet[] goals;
   public static BallState ball;
   public static int[] playerOrder;
   public static int[] ballDistances;
   private static int activeTeam = -1;
   private static int controlDelay = -1;
   private static int phase;
   public static int selectedIndex = -1;
   private static int kickTimer;
   private static int chargeLevel;
   private static int frameCounter;
   private static int fallbackTarget = -1;
   public static int activeIndex = -1;
   public static byte speed = 4;
   private static byte stateIdle = 5;
   public static long elapsedTime;
   public Sprite goalSprite;
   public Sprite ballSprite;
   public Image imageCue;
   public Image backgroundImage2;
   public Image ballImage2;
   public Image shadowImage;
   public Sprite ballSprite2;
   public Sprite[] playerSprites;
   private static int running = 0;
   private static int difficulty;
   private static boolean difficultyFlag;
   private boolean passAllowed;
   public static int difficulty2;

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
                        players[playerOrder[slot]].speed = speed;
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
                        players[playerOrder[slot]].speed = speed;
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
                     players[playerOrder[slot]].speed = stateIdle;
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
                           / speed;
                     } else {
                        players[playerOrder[slot]].angle = spawnAngle;
                        players[playerOrder[slot]].health = computeStep(
                              players[playerOrder[slot]].x,
                              players[playerOrder[slot]].y,
                              players[playerOrder[slot]].spawnX,
                              players[playerOrder[slot]].spawnY,
                              players[playerOrder[slot]].angle
                           )
                           / speed;
                     }

                     // Only home players get this cap. Away players below keep the full frame
                     // count.
                     if (players[playerOrder[slot]].health > 10) {
                        players[playerOrder[slot]].health = 10;
                     }

                     if (players[playerOrder[slot]].health < 3) {
                        players[playerOrder[slot]].speed = 0;
                     } else {
                        players[playerOrder[slot]].speed = speed;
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
                     players[playerOrder[slot]].speed = speed;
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

                           players[playerOrder[slot]].speed = stateIdle;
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

                           players[playerOrder[slot]].speed = stateIdle;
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

                           players[playerOrder[slot]].speed = stateIdle;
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
                  players[playerOrder[slot]].speed = speed;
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
                        / speed;
                  } else {
                     players[playerOrder[slot]].angle = spawnAngle;
                     players[playerOrder[slot]].health = computeStep(
                           players[playerOrder[slot]].x,
                           players[playerOrder[slot]].y,
                           players[playerOrder[slot]].spawnX,
                           players[playerOrder[slot]].spawnY,
                           players[playerOrder[slot]].angle
                        )
                        / speed;
                  }

                  if (players[playerOrder[slot]].health < 3) {
                     players[playerOrder[slot]].speed = 0;
                  } else {
                     players[playerOrder[slot]].speed = speed;
                  }
               }
            }
         }
      }
   }

   /**
    * Releases the ball from selectedIndex. Callers must ensure selectedIndex >= 0, since it is
    * used as an array index with no guard. controlDelay is reused here as the pass receiver, and
    * -1 means a free shot along the player's facing.
    */
   private static void shoot() {
      controlDelay = -1;
      if (selectedIndex > 5) {
         // Starting at 920 means that only away teammates closer than 920 to the ball can be
         // picked as the receiver.
         int nearest = 920;

         for(byte other = 6; other < players.length; ++other) {
            if (other != selectedIndex && ballDistances[other] < nearest) {
               controlDelay = other;
               nearest = ballDistances[other];
            }
         }
      } else if (selectedIndex >= 0 && chargeLevel < 10) {
         controlDelay = fallbackTarget;
      }

      players[selectedIndex].snapOrigin();
      // A negative speed with a 15-frame countdown makes the kicker step back after the kick. dead
      // = false marks that no fresh heading was set.
      players[selectedIndex].speed = -25;
      players[selectedIndex].health = 15;
      players[selectedIndex].dead = false;
      if (controlDelay >= 0) {
         players[selectedIndex].angle = computeAngle(
            ball.originX, ball.originY, players[controlDelay].x, players[controlDelay].y
         );
         ball.heading = players[selectedIndex].angle;
         // Aimed 12 px above the receiver so the ball lands at its feet.
         kickDistance = computeStep(
            ball.originX, ball.originY, players[controlDelay].x, players[controlDelay].y - 12, ball.heading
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
      activeTeam = selectedIndex / 6;
      selectedIndex = -1;
      chargeLevel = 0;
      actionType = 0;
   }

   /**
    * Completes a pass to controlDelay. If no receiver was chosen, the ball is reset and the turn
    * ends instead.
    */
   private void passBall() {
      ball.resetPosition();
      if (-1 == controlDelay) {
         selectedIndex = -1;
         resetTurn();
         return;
      }

      // Aimed 20 px below the receiver, the opposite offset from the one used in shoot.
      kickDistance = computeStep(
         players[selectedIndex].x,
         players[selectedIndex].y,
         players[controlDelay].x,
         players[controlDelay].y + 20,
         ball.heading
      );
      // ball.state is at least 2 here, so the division on the next lines cannot be by zero. For
      // 150 px the state is 5, kickPower is 105 and kickTimer is 8 + 105 / 5 = 29.
      ball.state = 2 + kickDistance / 50;
      kickPower = kickDistance * 70 / 100;
      kickTimer = 8 + kickPower / ball.state;
      players[selectedIndex].health = 30;
      activeTeam = selectedIndex / 6;
      players[selectedIndex].snapOrigin();
      // This reads the old owner value, so it must stay before ball.owner is set to -1.
      if (ball.owner < 2) {
         players[selectedIndex].speed = -25;
         players[selectedIndex].health = 10;
      } else {
         players[selectedIndex].speed = speed;
      }

      ball.owner = -1;
      selectedIndex = -1;
      // Phase 1 is the in-play phase that updateGoalkeepers acts on. passAllowed is cleared so
      // that the keepers do not dive straight away.
      phase = 1;
      chargeLevel = 0;
      actionType = 0;
      this.passAllowed = false;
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
               // out of position, and passAllowed is set.
               if (ball.originY < 770 && Math.abs(goals[0].x - ball.originX) > 3 && this.passAllowed) {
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
               if (ball.originY < 175 && Math.abs(goals[1].x - ball.originX) > 5 && this.passAllowed) {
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
               goals[1].speed = stateIdle;
               goals[1].advance();
            } else if (ball.originY > 745) {
               goals[0].angle = computeAngle(goals[0].x, goals[0].y, ball.originX, ball.originY);
               goals[0].snapOrigin();
               goals[0].speed = stateIdle;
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
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(490 + (i - (players.length >> 1)) * 42 + 40, 430);
            players[i].angle = 180;
            players[i].speed = speed;
         }
         break;
      case 1:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(314 - i * 42 - 40, 480);
            players[i].angle = 0;
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(314 - (i - (players.length >> 1)) * 42 - 40, 430);
            players[i].angle = 0;
            players[i].speed = speed;
         }
         break;
      case 2:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(422, 358 - i * 42);
            players[i].angle = 90;
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(372, 358 - (i - (players.length >> 1)) * 42);
            players[i].angle = 90;
            players[i].speed = speed;
         }
         break;
      case 3:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(422, 562 + i * 42);
            players[i].angle = 270;
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(372, 562 + (i - (players.length >> 1)) * 42);
            players[i].angle = 270;
            players[i].speed = speed;
         }
         break;
      case 4:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(490 + i * 37, 562 + i * 37);
            players[i].angle = 225;
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(314 - (i - (players.length >> 1)) * 37, 358 - (i - (players.length >> 1)) * 37);
            players[i].angle = 45;
            players[i].speed = speed;
         }
         break;
      case 5:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(314 - i * 42 - 40, 480);
            players[i].angle = 0;
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(490 + (i - (players.length >> 1)) * 42 + 40, 430);
            players[i].angle = 180;
            players[i].speed = speed;
         }
         break;
      case 6:
         for(int i = 0; i < players.length >> 1; ++i) {
            players[i].reset(422, 358 - i * 42);
            players[i].angle = 90;
            players[i].speed = speed;
         }

         for(int i = players.length >> 1; i < players.length; ++i) {
            players[i].reset(372, 562 + (i - (players.length >> 1)) * 42);
            players[i].angle = 270;
            players[i].speed = speed;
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
    * difficulty is the match length in minutes. Half time falls in the minute ((d / 10 >> 1) * 5 +
    * (d / 10 + 1) * 5) >> 1, because + binds tighter than >>. For difficulty 10 that is (0 + 10)
    * >> 1 = 5, and for difficulty 0..9 it is 5 >> 1 = 2.
    */
   private void updateMatchClock() {
      if (elapsedTime / 60L == (difficulty / 10 >> 1) * 5 + (difficulty / 10 + 1) * 5 >> 1) {
         switch(difficulty / 10) {
         case 0:
         case 1:
         case 2:
            // Below 10, half time triggers at the 30-second mark of that minute (2:30). For
            // difficulty 10..29 it triggers at the whole minute. Phase 9 is entered at most once
            // per matching second.
            if (difficulty / 10 == 0 && elapsedTime % 60L == 30L || (difficulty / 10 == 1 || difficulty / 10 == 2) && elapsedTime % 60L == 0L) {
               phase = 9;
               frameCounter = 0;
            }
            break;
         default:
            break;
         }
         // The end-of-match check is skipped for that whole minute.
         return;
      }

      // Time is clamped to the full length so the shown clock stops exactly at the end. running =
      // 5 ends play, and the phone vibrates for 25 ms.
      if (elapsedTime >= difficulty * 60) {
         if (homeScore == awayScore) {
            // a tied match gets two extra minutes, once
            if (difficultyFlag) {
               difficulty += 2;
               difficultyFlag = false;
               return;
            }

            elapsedTime = difficulty * 60;
            frameCounter = 0;
            running = 5;
            this.passAllowed = false;
            midlet.display.vibrate(25);
            return;
         }

         elapsedTime = difficulty * 60;
         frameCounter = 0;
         this.passAllowed = false;
         running = 5;
         midlet.display.vibrate(25);
      }
   }
}
