/*
 * Tests the way from the main menu into a match. It covers dress selection by touch and by keys 4,
 * 6 and 5, then loading, and players on their spawn points with the kicker at the ball. It also
 * covers the kick-off by key or tap, and the sprite sheets each side loads. chooseDressByTouch is
 * shared with ClockTest and PlayTest to reach screenState 3. Each test begins on the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

/** From dress selection through loading and the walk-on to the kick-off. */
public class MatchStartTest {
    @Before
    public void mainMenu() throws Exception {
        GameDriver.toMainMenu();
    }

    /** Opens dress selection by touch and taps the card of the given side. */
    static void chooseDressByTouch(int side) throws Exception {
        // (150, 60) is the first main-menu button, which opens dress selection (menuState 7). The
        // cards sit at x 90 for side 0 and at x 260 for side 1.
        GameDriver.tap(150, 60);
        GameDriver.waitFor("dress selection", () -> GameDriver.num("menuState") == 7);
        GameDriver.tap(side == 0 ? 90 : 260, 180);
        GameDriver.waitFor("the match", () -> GameDriver.num("screenState") == 3);
    }

    private static Sprite[][] sheets() {
        // The first index is the team. Team 0 gets the chosen side's sheets and team 1 the other
        // side's, as aMatchOnTheOtherSideLoadsThatSidesSheets checks.
        return (Sprite[][]) GameDriver.get(GameDriver.canvas(), "activeSprites");
    }

    @Test
    public void aDressCardLeadsThroughLoadingToTheMatch() throws Exception {
        GameDriver.tap(150, 60);
        GameDriver.waitFor("dress selection", () -> GameDriver.num("menuState") == 7);
        GameDriver.tap(260, 180);
        // The first wait sees only screenState leave the menu and the second the match itself, so
        // the loading screen between them is passed.
        GameDriver.waitFor("loading", () -> GameDriver.num("screenState") != 2);
        GameDriver.waitFor("the match", () -> GameDriver.num("screenState") == 3);
        // The card at x 260 picks side 1.
        assertEquals(1, GameDriver.get(GameDriver.canvas(), "currentSide"));
        assertEquals(0, GameDriver.num("phase"));
        assertEquals("", GameDriver.exceptions());
    }

    @Test
    public void keys4And6SwitchTheSideAndKey5StartsOnIt() throws Exception {
        GameDriver.tap(150, 60);
        GameDriver.waitFor("dress selection", () -> GameDriver.num("menuState") == 7);
        // Key 5 before any key 4 or 6 chooses nothing, so the page stays open.
        GameDriver.key('5');
        GameDriver.frames(10);
        assertEquals("no side chosen yet", 7, GameDriver.num("menuState"));
        assertEquals(2, GameDriver.num("screenState"));
        // side is where key 6 should move activeIndex from its current value; with two sides it
        // toggles, and key 4 moves back.
        int side = (GameDriver.num("activeIndex") + 1) % 2;
        GameDriver.key('6');
        assertEquals(side, GameDriver.num("activeIndex"));
        GameDriver.key('4');
        assertEquals(1 - side, GameDriver.num("activeIndex"));
        GameDriver.key('6');
        GameDriver.key('5');
        GameDriver.waitFor("the match", () -> GameDriver.num("screenState") == 3);
        assertEquals(side, GameDriver.get(GameDriver.canvas(), "currentSide"));
    }

    @Test
    public void playersWalkOntoTheirSpawnPointsAndTheKickerTakesTheBall() throws Exception {
        chooseDressByTouch(0);
        GameDriver.waitFor("the kicker", () -> GameDriver.num("selectedIndex") >= 0);
        int kicker = GameDriver.num("selectedIndex");
        // The coin toss picks the kicker: home player 4 when it reads 0, away player 10 otherwise.
        assertEquals(GameDriver.num("coinToss") == 0 ? 4 : 10, kicker);
        for (int i = 0; i < FootballCanvas.players.length; i++) {
            Bullet p = GameDriver.player(i);
            // Pitch bounds in game coordinates, which are larger than the 640 by 360 screen.
            assertTrue("player " + i + " inside the pitch", p.x >= 30 && p.x <= 774 && p.y >= 70 && p.y <= 850);
            if (i != kicker) {
                assertEquals("player " + i + " x", p.spawnX, p.x);
                assertEquals("player " + i + " y", p.spawnY, p.y);
            }
        }
        Bullet k = GameDriver.player(kicker);
        // The ball's origin must lie within 25 of the kicker's position moved 17 down, the same
        // offset PlayTest's giveBall uses.
        assertTrue("ball at the kicker's feet", Math.abs(FootballCanvas.ball.originX - k.x) <= 25
                && Math.abs(FootballCanvas.ball.originY - k.y - 17) <= 25);

        int ballX = FootballCanvas.ball.originX, ballY = FootballCanvas.ball.originY;
        GameDriver.key('5');
        GameDriver.waitFor("phase 1", () -> GameDriver.num("phase") == 1);
        GameDriver.frames(30);
        assertEquals(1, GameDriver.num("phase"));
        // The ball has left its spot, so key 5 did more than change the phase.
        assertTrue("the ball was played", FootballCanvas.ball.originX != ballX || FootballCanvas.ball.originY != ballY);
        assertEquals("", GameDriver.exceptions());
    }

    @Test
    public void aTapKicksOff() throws Exception {
        chooseDressByTouch(0);
        GameDriver.waitFor("the kicker", () -> GameDriver.num("selectedIndex") >= 0 && GameDriver.num("frameCounter") > 270);
        // A tap at (400, 150) is expected to kick off as key 5 does.
        GameDriver.tap(400, 150);
        GameDriver.waitFor("phase 1", () -> GameDriver.num("phase") == 1);
    }

    @Test
    public void aMatchOnTheOtherSideLoadsThatSidesSheets() throws Exception {
        chooseDressByTouch(0);
        Sprite[][] first = sheets();
        assertSheetOf(0, first[0][0]);
        assertSheetOf(1, first[1][0]);
        GameDriver.toMainMenu();
        chooseDressByTouch(1);
        // A second match builds a new sheet array rather than reusing the first.
        assertNotSame(first, sheets());
        assertSheetOf(1, sheets()[0][0]);
        assertSheetOf(0, sheets()[1][0]);
    }

    /** Compares a pixel of the sprite with the placeholder sheet of that side. */
    private static void assertSheetOf(int side, Sprite sprite) throws Exception {
        // Relies on the top-left pixel of the two sides' placeholder sheets being different.
        Image sheet = Image.createImage("/soccer/KEY_NUM1_" + side + ".png");
        int[] want = new int[1];
        sheet.getRGB(want, 0, 1, 0, 0, 1, 1);
        Image canvas = Image.createImage(sprite.getWidth(), sprite.getHeight());
        // These are the live game's sprites, so their transform and position are reset before
        // painting at the origin.
        sprite.setTransform(Sprite.TRANS_NONE);
        sprite.setPosition(0, 0);
        sprite.paint(canvas.getGraphics());
        int[] got = new int[1];
        canvas.getRGB(got, 0, 1, 0, 0, 1, 1);
        assertEquals("side " + side, want[0], got[0]);
    }
}
