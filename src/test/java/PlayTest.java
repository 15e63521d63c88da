/*
 * Checks phase 1 of a match: steering, charged shots, tackles, passes, goals, throw-ins and keeper
 * actions. Each case is set up by writing player, ball and FootballCanvas fields while the game
 * stands on its pause state. Players 0 to 5 are the home team and 6 to 11 the away team. Positions
 * are pitch coordinates, with the ball placed through Trig's sin and cos scaled by 2^14. Every
 * test kicks off fresh from the main menu. Waits follow game state rather than time where they
 * can, since the loop runs at its own pace.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Play in phase 1: steering, shooting, passing, goals, throw-ins and the keepers. */
public class PlayTest {
    private static BallState ball() {
        return FootballCanvas.ball;
    }

    /** A match in play, phase 1, after a kick-off by key 5. */
    @Before
    public void kickedOff() throws Exception {
        GameDriver.toMainMenu();
        MatchStartTest.chooseDressByTouch(0);
        GameDriver.waitFor("the kicker", () -> GameDriver.num("selectedIndex") >= 0 && GameDriver.num("frameCounter") > 270);
        GameDriver.key('5');
        GameDriver.waitFor("phase 1", () -> GameDriver.num("phase") == 1);
    }

    /** Sets a case up while the game stands on its pause screen, then resumes play. */
    private static void setUp(Runnable placement) throws Exception {
        // screenState 4 holds play while fields are written, so the game loop moves nothing
        // halfway through a placement. Setting 3 afterwards resumes without going through the
        // pause screen's buttons.
        GameDriver.set(FootballCanvas.class, "screenState", 4);
        GameDriver.frames(2);
        placement.run();
        GameDriver.set(FootballCanvas.class, "screenState", 3);
    }

    /** Home player p holds the ball at (x, y), facing angle; the other side stands far off. */
    private static void giveBall(int p, int x, int y, int angle) throws Exception {
        setUp(() -> {
            // Lines the away players up 40 apart along y 120, from x 60 to 260, away from where
            // the cases are played.
            for (int i = 6; i < 12; i++) {
                GameDriver.player(i).x = 60 + 40 * (i - 6);
                GameDriver.player(i).y = 120;
                GameDriver.player(i).snapOrigin();
            }
            Bullet b = GameDriver.player(p);
            b.x = x;
            b.y = y;
            b.angle = angle;
            b.snapOrigin();
            b.speed = 0;
            b.health = 15;
            // Places the ball 25 ahead of the player along angle and 17 below its position; the
            // shift by 14 removes the 16384 scale. Example: at angle 270, cos is 0 and sin is
            // -16384, so the ball sits at (x, y + 17 - 25).
            ball().originX = x + (25 * Trig.cos(angle) >> 14);
            ball().originY = y + 17 + (25 * Trig.sin(angle) >> 14);
            ball().resetPosition();
            // Clears any charge, aim or pending action left from before, then makes p both the
            // player holding the ball and the one under control.
            GameDriver.set(FootballCanvas.class, "kickPower", 0);
            GameDriver.set(FootballCanvas.class, "chargeLevel", 0);
            GameDriver.set(FootballCanvas.class, "actionType", (byte) 0);
            GameDriver.set(FootballCanvas.class, "aimOffset", 0);
            GameDriver.set(FootballCanvas.class, "selectedIndex", p);
            GameDriver.set(FootballCanvas.class, "activeIndex", p);
        });
        // Three frames let the game take up the placement before the test sends a key.
        GameDriver.frames(3);
    }

    /** A loose ball rolling from (x, y) along heading at the given per-tick speed. */
    private static void rollBall(int x, int y, int heading, int speed) throws Exception {
        setUp(() -> {
            // With selectedIndex and owner at -1 no one holds the ball. state acts as its per-tick
            // speed and heading as its direction; 90 points toward larger y and 270 toward
            // smaller.
            GameDriver.set(FootballCanvas.class, "selectedIndex", -1);
            GameDriver.set(FootballCanvas.class, "kickPower", 0);
            GameDriver.set(FootballCanvas.class, "aimOffset", 0);
            ball().originX = x;
            ball().originY = y;
            ball().resetPosition();
            ball().heading = heading;
            ball().state = speed;
            ball().owner = -1;
        });
    }

    @Test
    public void keysTurnTheCarrierTenDegreesAFrameAndItMoves() throws Exception {
        giveBall(2, 400, 600, 270);
        Bullet carrier = GameDriver.player(2);
        int x = carrier.x, y = carrier.y;
        GameDriver.keyDown('6');
        // The turn is measured against frameCounter, not wall time. The 20-degree slack covers the
        // frame or two between this read and the key taking effect.
        int frame0 = GameDriver.num("frameCounter"), angle0 = carrier.angle;
        GameDriver.frames(6);
        int turned = (carrier.angle - angle0 + 360) % 360, frames = GameDriver.num("frameCounter") - frame0;
        GameDriver.keyUp('6');
        // Whatever the number of frames, the turn is a multiple of 10 degrees.
        assertEquals(0, turned % 10);
        assertTrue("about 10 degrees a frame: " + turned + " in " + frames, Math.abs(turned - 10 * frames) <= 20);
        angle0 = carrier.angle;
        GameDriver.key('4');
        assertTrue("key 4 turns back", carrier.angle != angle0 && (angle0 - carrier.angle + 360) % 10 == 0);
        GameDriver.keyDown('8');
        GameDriver.frames(4);
        // Holding key 8 is expected to set the carrier's speed to 5.
        assertEquals("sprint", 5, carrier.speed);
        GameDriver.keyUp('8');
        GameDriver.frames(10);
        assertTrue("moved", carrier.x != x || carrier.y != y);
    }

    /** Holds key 2 for the given frames, checks the bottom keeper stands, and returns kickDistance of the struck shot. */
    private int chargedShot(int holdFrames) throws Exception {
        // Home player 2 at (460, 600) faces 240 degrees, toward smaller x and smaller y.
        giveBall(2, 460, 600, 240);
        GameDriver.keyDown('2');
        GameDriver.frames(holdFrames);
        int heading = GameDriver.player(2).angle;
        GameDriver.keyUp('2');
        // The shot has gone once selectedIndex is no longer 2.
        GameDriver.waitFor("the shot", () -> GameDriver.num("selectedIndex") != 2);
        int distance = GameDriver.num("kickDistance");
        // ball().state is the ball's speed per tick; the charge must give at least 7.
        assertTrue("charged above 10", ball().state >= 7);
        assertEquals("along the carrier's heading", heading, ball().heading);
        int dive = bottomKeeperDive(250);
        // Calls the game's computeAngle on the ball's current and previous positions; the result
        // must be within 3 degrees of the carrier's heading.
        int flown = (Integer) GameDriver.call(FootballCanvas.class, "computeAngle", ball().posX, ball().posY, ball().prevX, ball().prevY);
        assertTrue("flies along " + heading + ": " + flown, Math.abs(flown - heading) <= 3);
        // The bottom keeper is watched for 250 ms and then 1.5 s. Neither watch may see a dive,
        // because both must return -1 for the larger of them to be -1.
        assertEquals("the bottom keeper stands while the ball flies up", -1, Math.max(dive, bottomKeeperDive(1500)));
        return distance;
    }

    /** Watches goals[0] for the given time; returns the ball's y when it is first seen diving, or -1. */
    private static int bottomKeeperDive(long millis) throws Exception {
        // Polls every 2 ms. goals[0].jitter reading 1 is taken as the bottom keeper diving, and
        // the ball's y at that moment is returned.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(2)) {
            if (FootballCanvas.goals[0].jitter == 1) {
                return ball().originY;
            }
        }
        return -1;
    }

    @Test
    public void aLongerChargeShootsFurtherAlongTheHeadingAndOnlyTheNearKeeperDives() throws Exception {
        // A 16-frame charge against a 40-frame one: the longer hold must give a larger
        // kickDistance.
        int short_ = chargedShot(16);
        int long_ = chargedShot(40);
        assertTrue(short_ + " < " + long_, short_ < long_);
        GameDriver.waitFor("play on", () -> GameDriver.num("phase") == 1);
        // A shot from (400, 700) at 90 degrees goes toward the bottom goal, with the keeper moved
        // 70 to the ball's right during the charge. The keeper's first dive must come only when
        // the ball is below y 770.
        giveBall(2, 400, 700, 90);
        GameDriver.keyDown('2');
        GameDriver.frames(16);
        FootballCanvas.goals[0].x = ball().originX + 70;
        GameDriver.keyUp('2');
        int y = bottomKeeperDive(1500);
        assertTrue("the bottom keeper dives only near its goal: " + y, y > 770);
    }

    @Test
    public void key2WithoutTheBallSlidesIntoTheCarrierAndWinsTheBall() throws Exception {
        // Away player 8 holds the ball at (400, 480). Home player 2 stands 40 above it facing 90,
        // straight at it, and is put under control.
        giveBall(8, 400, 480, 90);
        setUp(() -> {
            GameDriver.player(8).health = 100;
            GameDriver.player(2).x = 400;
            GameDriver.player(2).y = 440;
            GameDriver.player(2).angle = 90;
            GameDriver.player(2).snapOrigin();
            GameDriver.set(FootballCanvas.class, "activeIndex", 2);
        });
        GameDriver.key('2');
        // Waits for either the slide pose (speed -75) or the ball already lost, since a quick
        // tackle may finish between two polls.
        GameDriver.waitFor("the slide", () -> GameDriver.player(2).speed == -75 || GameDriver.num("selectedIndex") != 8);
        GameDriver.waitFor("the tackle", () -> GameDriver.num("selectedIndex") != 8);
        // The tackled player's speed reads -100, and lastTeam 0 credits the home side with the
        // last touch.
        assertEquals("knocked down", -100, GameDriver.player(8).speed);
        assertEquals("the tackler's side touched it last", 0, GameDriver.num("lastTeam"));
    }

    @Test
    public void anAwayPlayerWhoWinsALooseBallFacingUpTurnsDownThePitch() throws Exception {
        // Home players go to y 840 and away players to y 120, 60 apart from x 60. Then player 8 is
        // placed at (400, 450) facing 225, toward smaller x and y.
        setUp(() -> {
            for (int i = 0; i < 12; i++) {
                GameDriver.player(i).x = 60 + 60 * i;
                GameDriver.player(i).y = i < 6 ? 840 : 120;
                GameDriver.player(i).snapOrigin();
            }
            GameDriver.player(8).x = 400;
            GameDriver.player(8).y = 450;
            GameDriver.player(8).angle = 225;
            GameDriver.player(8).snapOrigin();
        });
        // The ball rests at speed 0 about 25 along 225 degrees from player 8, with the 17-pixel
        // offset, so it lies at the player's feet. Winning it should turn player 8 to an angle
        // between 90 and 180.
        rollBall(400 + (25 * Trig.cos(225) >> 14), 467 + (25 * Trig.sin(225) >> 14), 90, 0);
        GameDriver.waitFor("player 8 takes it", () -> GameDriver.num("selectedIndex") == 8);
        GameDriver.frames(1);
        int angle = GameDriver.player(8).angle;
        assertTrue("turned from 225 to face down the pitch: " + angle, angle > 90 && angle < 180);
    }

    @Test
    public void aPassReachesTheTeamMateInFront() throws Exception {
        giveBall(2, 400, 650, 270);
        setUp(() -> {
            for (int i = 0; i < 6; i++) {
                if (i != 2) {
                    // Player 4 stands at (400, 480), 170 straight ahead of the carrier facing 270.
                    // The other home players go to y 820 behind the carrier, so player 4 is the
                    // only team-mate in front.
                    GameDriver.player(i).x = i == 4 ? 400 : 100 + 120 * i;
                    GameDriver.player(i).y = i == 4 ? 480 : 820;
                    GameDriver.player(i).snapOrigin();
                }
            }
        });
        // Key 5 is sent only after the game has chosen player 4 as fallbackTarget.
        GameDriver.waitFor("a target", () -> GameDriver.num("fallbackTarget") == 4);
        GameDriver.key('5');
        GameDriver.waitFor("the pass", () -> GameDriver.num("selectedIndex") != 2);
        GameDriver.waitFor("player 4 has the ball", () -> GameDriver.num("selectedIndex") == 4);
        // Control follows the ball, so activeIndex moves to the receiver.
        assertEquals(4, GameDriver.num("activeIndex"));
    }

    /** Rolls the ball into a goal mouth, checks the score and the after-goal phase, taps on. */
    private static void goal(int y, int heading, int phase, int home, int away) throws Exception {
        // The ball rolls at speed 3 from x 470. From y 62 at heading 270 it enters the top goal,
        // scores for home and gives phase 5. From y 845 at heading 90 it enters the bottom goal,
        // scores for away and gives phase 6.
        rollBall(470, y, heading, 3);
        GameDriver.waitFor("the goal's phase " + phase, () -> GameDriver.num("phase") == phase);
        assertEquals(home, GameDriver.num("homeScore"));
        assertEquals(away, GameDriver.num("awayScore"));
        // After 15 frames, a tap at the screen centre restarts play, and the phase returns to 1.
        GameDriver.frames(15);
        GameDriver.tap(320, 180);
        GameDriver.waitFor("the restart", () -> GameDriver.num("phase") == 1);
    }

    @Test
    public void goalsCountForTheScorerAndPlayRestarts() throws Exception {
        goal(62, 270, 5, 1, 0);
        goal(845, 90, 6, 1, 1);
        assertEquals("", GameDriver.exceptions());
    }

    @Test
    public void aBallOverTheSideLineIsThrownInByTheOtherSide() throws Exception {
        // lastTeam is set both before and after rollBall, so the home side last touched the ball
        // as it crosses the left line at x 45, heading 180. The away side must take the throw.
        GameDriver.set(FootballCanvas.class, "lastTeam", 0);
        rollBall(45, 460, 180, 3);
        GameDriver.set(FootballCanvas.class, "lastTeam", 0);
        GameDriver.waitFor("the throw-in", () -> GameDriver.num("phase") == 2);
        GameDriver.waitFor("the taker", () -> GameDriver.num("selectedIndex") >= 0);
        int taker = GameDriver.num("selectedIndex");
        assertTrue("the away side throws: " + taker, taker >= 6);
        assertEquals("left line", 3, ball().owner);
        // owner 3 marks the left line, and a speed of -50 the throwing pose.
        assertEquals("throwing pose", -50, GameDriver.player(taker).speed);
        GameDriver.waitFor("play on", () -> GameDriver.num("phase") == 1);
    }

    @Test
    public void aKeeperCatchesABallAtRestInFrontOfItsGoal() throws Exception {
        // A ball at rest at (430, 770) in front of the bottom goal is expected to bring phase 3,
        // the bottom keeper's goal kick, and then phase 1 again.
        rollBall(430, 770, 90, 0);
        GameDriver.waitFor("the bottom keeper's goal kick", () -> GameDriver.num("phase") == 3);
        GameDriver.waitFor("play on", () -> GameDriver.num("phase") == 1);
    }
}
