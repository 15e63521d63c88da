/*
 * Drives whole matches through GameDriver to check the match clock against the chosen length, half
 * time, full time and the result screen, pausing and resuming, and the sound setting kept in the
 * settings record. Each test starts on the main menu. play sets a length and kicks off, and
 * clockTo moves FootballCanvas.elapsedTime while the game is paused, so the clock crosses a
 * boundary within a few frames rather than real minutes. Game state is read through
 * GameDriver.num, so every check names a static field of FootballCanvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Match length, half time, full time and the result, pause, and the sound settings. */
public class ClockTest {
    /**
     * Runs before every test, so each one starts on the main menu whatever screen the previous
     * test left.
     */
    @Before
    public void mainMenu() throws Exception {
        GameDriver.toMainMenu();
    }

    /** Sets the match-length option on the options page, by touch. */
    private static void chooseLength(int index) throws Exception {
        // (150, 120) is the options button. The loop then taps the length row at (235, 96) until
        // matchLength reads index. It ends because each tap steps the value through its three
        // settings, as MenuTest's optionRowsCycleByTouchAndByKeys expects.
        GameDriver.tap(150, 120);
        GameDriver.waitFor("options", () -> GameDriver.num("menuState") == 4);
        while (GameDriver.num("matchLength") != index) {
            GameDriver.tap(235, 96);
        }
        // Back leaves the options page, so the next tap in chooseDressByTouch lands on the main
        // menu.
        GameDriver.key(GameDriver.BACK);
    }

    private static void play(int lengthIndex) throws Exception {
        chooseLength(lengthIndex);
        MatchStartTest.chooseDressByTouch(0);
        // Both a chosen kicker and a frameCounter past 270 are required before key 5 is sent;
        // MatchStartTest and PlayTest use the same pair before a kick-off.
        GameDriver.waitFor("the kicker", () -> GameDriver.num("selectedIndex") >= 0 && GameDriver.num("frameCounter") > 270);
        GameDriver.key('5');
        GameDriver.waitFor("phase 1", () -> GameDriver.num("phase") == 1);
    }

    /** Pauses by losing focus, moves the match clock, and resumes with select. */
    private static void clockTo(long seconds) throws Exception {
        // hideNotify pauses the game (screenState 4), so the clock stands while it is moved. The
        // frames on either side pass before select resumes play.
        GameDriver.canvas().hideNotify();
        GameDriver.frames(2);
        FootballCanvas.elapsedTime = seconds;
        GameDriver.frames(3);
        GameDriver.key(GameDriver.SELECT);
        GameDriver.waitFor("play", () -> GameDriver.num("screenState") == 3);
    }

    @Test
    public void eachLengthOptionGivesItsMinutesAndComesBackAsTheIndex() throws Exception {
        // Indexes 0, 1 and 2 are expected to read as 5, 10 and 20 minutes during a match, and as
        // the index again back on the menu.
        int[] minutes = {5, 10, 20};
        for (int index = 0; index < 3; index++) {
            play(index);
            assertEquals(minutes[index], GameDriver.num("matchLength"));
            GameDriver.toMainMenu();
            assertEquals(index, GameDriver.num("matchLength"));
        }
    }

    @Test
    public void halfTimeFallsAtHalfTheLengthAndTheSecondHalfStarts() throws Exception {
        play(1);
        // At 151 seconds a 5-minute match would be past its half, but a 10-minute one is not, so
        // phase must still be 1.
        clockTo(149);
        GameDriver.waitFor("2:31", () -> FootballCanvas.elapsedTime >= 151);
        assertEquals("no half time at 2:30 in a 10-minute match", 1, GameDriver.num("phase"));
        // Starting from 299, the clock reaches 300 within a second, and half time is expected to
        // hold it at exactly 300.
        clockTo(299);
        GameDriver.waitFor("half time", () -> GameDriver.num("phase") == 9);
        assertEquals(300, FootballCanvas.elapsedTime);
        GameDriver.waitFor("the second half's kick-off", () -> GameDriver.num("phase") == 10);
        GameDriver.waitFor("the kicker", () -> GameDriver.num("selectedIndex") >= 0);
        GameDriver.key('5');
        GameDriver.waitFor("the second half", () -> GameDriver.num("phase") == 1);
        // After 40 frames of the second half the clock has moved on from 300 but stays below 310,
        // so it resumed from the half-time value.
        GameDriver.frames(40);
        assertTrue(FootballCanvas.elapsedTime > 300 && FootballCanvas.elapsedTime < 310);
        assertEquals("", GameDriver.exceptions());
    }

    /** The colour at the centre of the result line, where won, lose or draw is drawn. */
    private static int resultPixel() {
        // Paints the canvas into an off-screen 640 by 360 image, the device size GameDriver starts
        // with, and samples the single pixel at (320, 214).
        Image screen = Image.createImage(640, 360);
        GameDriver.canvas().paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, 320, 214, 1, 1);
        return rgb[0];
    }

    private static int colourOf(String image) throws Exception {
        int[] rgb = new int[1];
        // Reads the top-left pixel of the named result image; the check expects that colour at the
        // sampled point of the result line.
        Image.createImage(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    @Test
    public void fullTimeShowsTheResultAndATapReturnsToTheMenu() throws Exception {
        play(0);
        // The scores are written directly before the clock jump; 2 to 1 is a home win, so won.png
        // is expected.
        GameDriver.set(FootballCanvas.class, "homeScore", 2);
        GameDriver.set(FootballCanvas.class, "awayScore", 1);
        // In a 5-minute match full time falls at 300 seconds; from 298 it comes in about two
        // seconds, with screenState 5.
        clockTo(298);
        GameDriver.waitFor("full time", () -> GameDriver.num("screenState") == 5);
        assertEquals(300, FootballCanvas.elapsedTime);
        assertEquals(colourOf("/soccer/won.png"), resultPixel());
        // Changing homeScore while full time shows changes the next paint: 0 to 1 should show
        // lose, and 1 to 1 draw.
        GameDriver.set(FootballCanvas.class, "homeScore", 0);
        assertEquals(colourOf("/soccer/lose.png"), resultPixel());
        GameDriver.set(FootballCanvas.class, "homeScore", 1);
        assertEquals(colourOf("/soccer/match-draw.png"), resultPixel());
        // Waits 12 frames before the tap, as toMainMenu also waits before pressing select on
        // screens 5 and 6.
        GameDriver.frames(12);
        GameDriver.tap(320, 180);
        GameDriver.waitFor("the main menu", () -> GameDriver.num("screenState") == 2);
        assertEquals(0, GameDriver.num("menuState"));
        // Back on the menu, matchLength reads as index 0 again, not 5 minutes.
        assertEquals(0, GameDriver.num("matchLength"));
    }

    @Test
    public void selectTheHomeButtonAndLosingFocusPauseAndThePauseRowsResume() throws Exception {
        // Pauses three ways: select, a tap at (20, 20), and lost focus. Resumes by the row at
        // (320, 127) and by select, and the last pause leaves through the row at (320, 182) to the
        // menu.
        play(0);
        GameDriver.key(GameDriver.SELECT);
        GameDriver.waitFor("pause by select", () -> GameDriver.num("screenState") == 4);
        GameDriver.tap(320, 127);
        GameDriver.waitFor("resume by touch", () -> GameDriver.num("screenState") == 3);
        GameDriver.tap(20, 20);
        GameDriver.waitFor("pause by the home button", () -> GameDriver.num("screenState") == 4);
        GameDriver.key(GameDriver.SELECT);
        GameDriver.waitFor("resume by select", () -> GameDriver.num("screenState") == 3);
        long clock = FootballCanvas.elapsedTime;
        GameDriver.canvas().hideNotify();
        // hideNotify pauses at once, before any frame has run.
        assertEquals(4, GameDriver.num("screenState"));
        GameDriver.frames(80);
        // After 80 frames on the pause screen, elapsedTime must be unchanged.
        assertEquals("the clock stands while paused", clock, FootballCanvas.elapsedTime);
        GameDriver.tap(320, 182);
        GameDriver.waitFor("the menu row", () -> GameDriver.num("screenState") == 2);
        assertEquals(0, GameDriver.num("menuState"));
    }

    @Test
    public void thePauseSoundRowSwitchesTheStepAndTheSettingsRecordHoldsItsDefaults() throws Exception {
        CartoonFootBallMidlet midlet = GameDriver.midlet();
        // Record 1 of the in-memory store holds two bytes, 2 and 1 by default, and the MIDlet's
        // settings array is expected to match it.
        assertArrayEquals(new byte[] {2, 1}, midlet.settingsStore.getRecord(1));
        assertArrayEquals(new byte[] {2, 1}, midlet.settings);
        play(0);
        GameDriver.key(GameDriver.SELECT);
        GameDriver.waitFor("pause", () -> GameDriver.num("screenState") == 4);
        // The pause screen's sound row at (320, 237) switches settings[0] between 0 and 1; the
        // first tap takes the default 2 to 0.
        GameDriver.tap(320, 237);
        assertEquals(0, midlet.settings[0]);
        GameDriver.tap(320, 237);
        assertEquals(1, midlet.settings[0]);
        GameDriver.tap(320, 237);
        assertEquals(0, midlet.settings[0]);

        // Writes a new record and reads it back through openSettings, so settings come from the
        // store and not from fixed defaults.
        midlet.settingsStore.setRecord(1, new byte[] {3, 0}, 0, 2);
        midlet.openSettings();
        assertArrayEquals("a later launch reads the record", new byte[] {3, 0}, midlet.settings);
    }
}
