/*
 * Checks that the exit button and a double Back from the main menu end the MIDlet while the
 * emulator keeps running. Each test restarts first, because an earlier test may have ended the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Leaving the game ends the MIDlet through exitGame and notifyDestroyed; the host stays up. */
public class ExitTest {
    private CartoonFootBallMidlet midlet;

    @Before
    public void mainMenu() throws Exception {
        GameDriver.restart();
        GameDriver.toMainMenu();
        midlet = GameDriver.midlet();
    }

    private void assertEnded() throws Exception {
        // Passes once the emulator's current MIDlet is no longer this instance, including when
        // none is left; exitGame is expected to have cleared gameScreen.
        GameDriver.waitFor("the MIDlet to end", () -> GameDriver.midlet() != midlet);
        assertNull("exitGame dropped the canvas", midlet.gameScreen);
    }

    @Test
    public void theExitButtonEndsTheMidlet() throws Exception {
        GameDriver.tap(150, 300);
        assertEnded();
    }

    @Test
    public void backOnTheMainMenuOpensScreenSixAndBackAgainExits() throws Exception {
        // The first Back only opens screen 6, and the same MIDlet stays current.
        GameDriver.key(GameDriver.BACK);
        GameDriver.waitFor("screen 6", () -> GameDriver.num("screenState") == 6);
        assertTrue(GameDriver.midlet() == midlet);
        GameDriver.frames(12);
        GameDriver.key(GameDriver.BACK);
        assertEnded();
        assertEquals("", GameDriver.exceptions());
    }
}
