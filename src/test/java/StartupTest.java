/*
 * Boots the game through GameDriver and follows screenState from 1, the logo and splash, to 2, the
 * main menu with menuState 0, then runs 20 frames to see frameCounter still advancing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {
    @Test
    public void startsThroughLogoAndSplashToTheMainMenu() throws Exception {
        GameDriver.start();
        assertEquals("logo and splash", 1, GameDriver.num("screenState"));
        GameDriver.waitFor("the main menu", () -> GameDriver.num("screenState") == 2);
        assertEquals(0, GameDriver.num("menuState"));
        int frame = GameDriver.num("frameCounter");
        GameDriver.frames(20);
        assertTrue("the menu keeps painting", GameDriver.num("frameCounter") > frame);
        assertEquals("", GameDriver.exceptions());
    }
}
