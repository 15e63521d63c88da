/*
 * Checks the main menu and its options, help and about pages through taps and keys at the canvas's
 * layout positions. Main-menu buttons sit at x 150, 60 apart from y 60, and option rows at x 235,
 * 54 apart from y 42. Each test starts on the main menu and reads menuState to tell which page
 * shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The main menu and its pages, driven by touch and keys as the canvas lays them out. */
public class MenuTest {
    @Before
    public void mainMenu() throws Exception {
        GameDriver.toMainMenu();
    }

    private static int menuState() {
        return GameDriver.num("menuState");
    }

    @Test
    public void eachMainMenuButtonOpensItsPage() throws Exception {
        // Rows from the top are expected to open dress selection, options, help and about, pages
        // 7, 4, 5 and 6.
        int[] pages = {7, 4, 5, 6};
        for (int row = 0; row < pages.length; row++) {
            GameDriver.tap(150, 60 + 60 * row);
            // Waits for any page and then asserts which one, so a wrong page fails with its row in
            // the message rather than by timing out.
            GameDriver.waitFor("page " + pages[row], () -> menuState() != 0);
            assertEquals("row " + (row + 1), pages[row], menuState());
            GameDriver.toMainMenu();
        }
        assertEquals("", GameDriver.exceptions());
    }

    @Test
    public void keysMoveThroughTheMainMenuAndSelect() throws Exception {
        // Key 8 and select are expected to open help. After Back, three presses of key 2 and
        // select are expected to open options.
        GameDriver.key('8');
        GameDriver.key(GameDriver.SELECT);
        GameDriver.waitFor("help", () -> menuState() == 5);
        GameDriver.key(GameDriver.BACK);
        GameDriver.waitFor("main menu", () -> menuState() == 0);
        GameDriver.key('2');
        GameDriver.key('2');
        GameDriver.key('2');
        GameDriver.key(GameDriver.SELECT);
        GameDriver.waitFor("options", () -> menuState() == 4);
    }

    @Test
    public void aPressThatLeavesTheButtonSelectsNothing() throws Exception {
        // A press on the options button released 250 pixels to the right must neither open a page
        // nor leave the menu.
        GameDriver.press(150, 120);
        GameDriver.frames(3);
        GameDriver.release(400, 120);
        GameDriver.frames(20);
        assertEquals(0, menuState());
        assertEquals(2, GameDriver.num("screenState"));
    }

    @Test
    public void optionRowsCycleByTouchAndByKeys() throws Exception {
        GameDriver.tap(150, 120);
        GameDriver.waitFor("options", () -> menuState() == 4);
        // difficulty2 and matchLength each take three values. A tap, key 6 and select step forward
        // and key 4 steps back, modulo 3. Example: from 2, a tap gives 0, key 6 gives 1, key 4
        // gives 0 and select gives 1.
        String[] rows = {"difficulty2", "matchLength"};
        for (int row = 0; row < 2; row++) {
            int before = GameDriver.num(rows[row]);
            GameDriver.tap(235, 42 + 54 * row);
            assertEquals(rows[row], (before + 1) % 3, GameDriver.num(rows[row]));
            GameDriver.key('6');
            assertEquals(rows[row], (before + 2) % 3, GameDriver.num(rows[row]));
            GameDriver.key('4');
            assertEquals(rows[row], (before + 1) % 3, GameDriver.num(rows[row]));
            GameDriver.key(GameDriver.SELECT);
            assertEquals(rows[row], (before + 2) % 3, GameDriver.num(rows[row]));
        }
        // Sound and vibration are booleans, and a tap or key 6 flips each one.
        String[] toggles = {"soundEnabled", "vibrationEnabled"};
        for (int row = 2; row < 4; row++) {
            boolean before = (Boolean) GameDriver.get(FootballCanvas.class, toggles[row - 2]);
            GameDriver.tap(235, 42 + 54 * row);
            assertEquals(!before, GameDriver.get(FootballCanvas.class, toggles[row - 2]));
            GameDriver.key('6');
            assertEquals(before, GameDriver.get(FootballCanvas.class, toggles[row - 2]));
        }
        // frameCounter must keep rising while the options page shows.
        int frame = GameDriver.num("frameCounter");
        GameDriver.frames(10);
        assertTrue("the page keeps painting", GameDriver.num("frameCounter") > frame);
        GameDriver.key(GameDriver.BACK);
        assertEquals(0, menuState());
        assertEquals("", GameDriver.exceptions());
    }

    @Test
    public void helpScrollsByDragWithinItsRangeAndTheBackButtonReturns() throws Exception {
        GameDriver.tap(150, 180);
        GameDriver.waitFor("help", () -> menuState() == 5);
        GameDriver.press(320, 300);
        // A drag up from y 300 to 200 is expected to bring scrollIndex to 30 and hold it there.
        // The drag down from 100 to 200 is expected to bring it to 0, not below.
        GameDriver.drag(299, 200, 320);
        GameDriver.release(320, 200);
        GameDriver.waitFor("scrolled", () -> (Integer) GameDriver.get(GameDriver.canvas(), "scrollIndex") == 30);
        GameDriver.frames(10);
        assertEquals("clamped at 30", 30, GameDriver.get(GameDriver.canvas(), "scrollIndex"));
        GameDriver.press(320, 100);
        GameDriver.drag(101, 200, 320);
        GameDriver.release(320, 200);
        GameDriver.frames(10);
        assertEquals("clamped at 0", 0, GameDriver.get(GameDriver.canvas(), "scrollIndex"));
        // (605, 45) is the back button at the top right of the help page.
        GameDriver.tap(605, 45);
        GameDriver.waitFor("main menu", () -> menuState() == 0);
    }

    @Test
    public void aboutOpensAndBackReturns() throws Exception {
        GameDriver.tap(150, 240);
        GameDriver.waitFor("about", () -> menuState() == 6);
        GameDriver.key(GameDriver.BACK);
        GameDriver.waitFor("main menu", () -> menuState() == 0);
        assertEquals(2, GameDriver.num("screenState"));
    }
}
