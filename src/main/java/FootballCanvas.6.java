import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that paints every screen of the game from static state: loading, splash, menus and the
 * match. The run loop and input handling live elsewhere in the class.
 */
public final class FootballCanvas extends Canvas implements Runnable {
	/**
	 * Key codes compared against menuSelection and cursorX in drawControls: 52, 54 and 53 are the
	 * ASCII values of '4', '6' and '5', matching Canvas.KEY_NUM4, KEY_NUM6 and KEY_NUM5.
	 * drawControls also checks 50 and 56 ('2' and '8') for up and down.
	 */
	private static final int LSK = 52;
	private static final int RSK = 54;
	private static final int NSK = 53;
	/**
	 * GAME and MAIN_MENU are values of screenState; FIGHT_SELECTED, RIGHT_FIGHT_PRESSED and
	 * MAIN_MENU_SELECTED are compared against both menuState and phase.
	 */
	private static final int GAME = 3;
	private static final int MAIN_MENU = 4;
	private static final int FIGHT_SELECTED = 7;
	private static final int RIGHT_FIGHT_PRESSED = 8;
	private static final int MAIN_MENU_SELECTED = 9;
	private Image crowdImage;

	private boolean isPaused;
	private Button helpButton;
	private Button creditsButton;

	private static int phase;
	private int cursorX;

	/**
	 * GOAL_WON and GOAL_LOST are phase values; while one is set and bounceCount is under 20, paint
	 * shakes the pitch.
	 */
	private static final int GOAL_WON = 5;

	private Image loadingBall;
	private Image loadingBallShadow;
	private static final int GOAL_LOST = 6;

	public static int difficulty2;
	private static int difficulty;
	private static boolean soundEnabled;
	private static boolean vibrationEnabled;
	private Image[] easyHighlights;
	private Image[] teamBImages;
	private Image[] teamBAltImages;

	private Image pleaseWaitImage;
	public static int activeIndex = -1;
	public static int cameraX, cameraY;
	/**
	 * Logical play area; the canvas is centred on it by marginX and marginY, and every layout
	 * constant below assumes this 640x360 size.
	 */
	public static int screenWidth = 640, screenHeight = 360;
	public Image backgroundImage2;
	private Image goalBannerImage;
	private Image helpTextImage, helpBgImage, helpTopImage, scrollFrameA;
	private Image downArrowImage2;
	public Image shadowImage;
	public Image menuLabel, overlayImage;
	private Image[] menuIcons;
	private Image backgroundImage;
	private static Image endBannerImage;
	private Image celebrationImage, winImage, loseImage, drawImage, benchImage;
	private Image[] clockDigitImages;
	public Sprite ballSprite2;
	private Image selectDressImage;
	private Image menuImage;
	private Image menuLogoImage;
	private Image[] menuPlayImages;
	public Sprite goalSprite;
	private Image bandImage;
	public Image hudImage;
	private static int frameCounter;
	private boolean blinkPhase = true;
	private boolean isFinished;
	private Image numberFont;
	public Image pauseImage;
	private Image[] countdownImages;
	private Image downArrowImage;
	public static long elapsedTime;

	private byte bounceCount;
	private boolean isHelpOpen, isAboutOpen, isTouched, isDragging;
	private Button timeButtonA;
	private Button timeButtonB;
	private Button exitButton;
	private Button newGameButton;
	private Button continueButton;
	private Button soundOffButton;
	private Button backButton;
	private Image[] leftButtonImages;
	private Image[] rightButtonImages;
	private Image[] bottomButtonImages;
	private Image[] topButtonImages;
	private Image[] fireImages;
	private Image[][] cardImages;
	private static int menuSelection = 0;

	private int currentSide = -1;
	private int dragCard = -1;
	public static Random random;
	private static int menuState = 0;

	private static int screenState = 0;

	private static CartoonFootBallMidlet midlet;
	private Image splashImage;
	private static int homeScore;
	private static int awayScore;
	private Button soundOnButton;
	private static int marginX;
	private static int canvasHeight;
	private static int canvasWidth;
	private Image aboutLogo;

	private int scrollIndex;
	private Image[] onOffImages;
	private Image[] onOffHighlights;
	private Image menuBackground;
	private Image[] easyImages;
	private static int marginY;
	private static int maxAttempts = 30;

	/**
	 * Sets isFinished for the duration of the paint so other code can tell a frame is still being
	 * drawn; every exit path has to clear it, including the early return for MAIN_MENU.
	 */
	public final void paint(Graphics graphics) {
		isFinished = true;
		// MAIN_MENU is drawn over whatever the previous frame left on screen, so this branch does
		// not clear to black first.
		if (screenState == MAIN_MENU) {
			graphics.translate(marginX, marginY);
			graphics.drawImage(midlet.gameScreen.bandImage, screenWidth >> 1,
					screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			// Centres a 203-pixel-wide column; for example (640 - 203) >> 1 = 218. The menu image
			// sits 55 below the logo and the play image 110 below it.
			graphics.drawImage(midlet.gameScreen.menuLogoImage, (screenWidth
					- 203) >> 1, (screenHeight >> 1) - 71, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(midlet.gameScreen.menuImage, (screenWidth - 203)
					>> 1, (screenHeight >> 1) - 71 + 55, Graphics.TOP | Graphics.LEFT);

			// A positive settings[0] picks the second play image.
			if (midlet.settings[0] > 0) {
				graphics.drawImage(midlet.gameScreen.menuPlayImages[1],
						(screenWidth - 203) >> 1, (screenHeight >> 1) - 71 + 110, 
								Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(midlet.gameScreen.menuPlayImages[0],
						(screenWidth - 203) >> 1, (screenHeight >> 1) - 71 + 110,
								Graphics.TOP | Graphics.LEFT);
			}

			isFinished = false;
			return;
		}

		// Clears the whole canvas, including the letterbox margins, before translating into the
		// 640x360 area.
		graphics.setColor(0);
		graphics.fillRect(0, 0, canvasWidth, canvasHeight);
		graphics.translate(marginX, marginY);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		switch (screenState) {

		case 0:
			graphics.setColor(0x6aa32d);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.translate(0, 50);
			graphics.setColor(0x585858);
			// Progress bar 156 pixels wide whose filled part is elapsedTime pixels long, so
			// elapsedTime should stay between 0 and 156 while loading. The translate by 50 shifts
			// this group down and is undone below.
			graphics.fillRect((screenWidth - 156) >> 1, 285, 156, 7);
			graphics.setColor(0xff0000);
			graphics.fillRect((screenWidth - 156) >> 1, 285,
					(int) elapsedTime, 7);
			graphics.drawImage(loadingBallShadow, screenWidth >> 1, 217,
					Graphics.VCENTER | Graphics.HCENTER);
			// Ball falls 3 pixels a frame from y=150 until frame 20 (y=210), then rises 5 pixels a
			// frame; frameCounter is capped at 32, which leaves the ball at 210 - 12*5 = 150.
			int frameIndex = frameCounter;
			if (frameIndex > 32) {
				frameIndex = 32;
			}
			if (frameIndex * 3 < 60) {
				graphics.drawImage(loadingBall, screenWidth >> 1,
						150 + frameIndex * 3, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				graphics.drawImage(loadingBall, screenWidth >> 1,
						210 - (frameIndex - 20) * 5, Graphics.VCENTER | Graphics.HCENTER);
			}
			graphics.translate(0, -50);
			drawText("LOADING...", graphics, (screenWidth - 91) >> 1,
					screenHeight - 54);

			// dragCard indexes countdownImages here, so a non-negative value must stay within that
			// array's length.
			if (dragCard >= 0) {
				graphics.drawImage(countdownImages[dragCard],
						screenWidth >> 1, 90, Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		case 1:
			// For the first 50 frames the logo shows on white; after that the full-screen splash
			// image is drawn.
			if (frameCounter < 50) {
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				if (aboutLogo != null) {
					graphics.drawImage(aboutLogo, screenWidth >> 1,
							screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				}
			} else {
				graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			break;

		case 2:
			if (menuBackground != null) {
				graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			switch (menuState) {
			case 0:
				// Buttons are laid out again on every paint, each 60 pixels below the previous
				// one, so their hit areas always follow what is drawn.
				continueButton.setPosition(50, 37);
				newGameButton.setPosition(50, continueButton.posY + 60);
				helpButton.setPosition(50, newGameButton.posY + 60);
				creditsButton.setPosition(50, helpButton.posY + 60);
				exitButton.setPosition(50, creditsButton.posY + 60);
				continueButton.paint(graphics);
				newGameButton.paint(graphics);
				helpButton.paint(graphics);
				creditsButton.paint(graphics);
				exitButton.paint(graphics);
				break;

			case 4:
				System.out.println("option");
				soundOnButton.setPosition(93, 132);
				soundOffButton.setPosition(93, 132);
				timeButtonA.setPosition(93, 224);
				timeButtonB.setPosition(93, 224);
				// Icons are drawn at x = 20 in rows 60 pixels apart starting at y = 36.
				for (byte i = 0; i < menuIcons.length; i++) {
					graphics.drawImage(menuIcons[i], 170 - 150, 36 + i
							* 60, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// isTouched chooses between the plain and highlighted difficulty image. The x
				// offset always uses the plain image's width, so both variants need the same width
				// to line up in the 126-pixel column starting at x = 170.
				if (isTouched) {
					graphics.drawImage(easyImages[difficulty2], 170
							+ ((126 - easyImages[difficulty2].getWidth()) >> 1),
							31, Graphics.TOP | Graphics.LEFT
							);
				} else {
					graphics.drawImage(easyHighlights[difficulty2], 170
							+ ((126 - easyImages[difficulty2].getWidth()) >> 1),
							31, Graphics.TOP | Graphics.LEFT
							);
				}
				if (isDragging) {
					graphics.drawImage(teamBImages[difficulty], 170
							+ ((126 - teamBImages[difficulty].getWidth()) >> 1),
							85, Graphics.TOP | Graphics.LEFT
							);
				} else {
					graphics.drawImage(teamBAltImages[difficulty], 170
							+ ((126 - teamBImages[difficulty].getWidth()) >> 1),
							85, Graphics.TOP | Graphics.LEFT
							);
				}
				if (soundEnabled) {
					// isHelpOpen and isAboutOpen pick plain or highlighted on/off art for the
					// sound row and the vibration row; index 0 is used when the setting is enabled
					// and 1 when it is disabled.
					if (isHelpOpen) {
						graphics.drawImage(onOffImages[0], 170
								+ ((126 - onOffImages[0].getWidth()) >> 1),
								145, Graphics.TOP | Graphics.LEFT
								);
					} else {
						graphics.drawImage(onOffHighlights[0], 170
								+ ((126 - onOffImages[0].getWidth()) >> 1),
								145, Graphics.TOP | Graphics.LEFT
								);
					}
				} else {
					if (isHelpOpen) {
						graphics.drawImage(onOffImages[1], 170
								+ ((126 - onOffImages[1].getWidth()) >> 1),
								145, Graphics.TOP | Graphics.LEFT
								);
					} else {
						graphics.drawImage(onOffHighlights[1], 170
								+ ((126 - onOffImages[1].getWidth()) >> 1),
								145, Graphics.TOP | Graphics.LEFT
								);
					}
				}
				if (vibrationEnabled) {
					if (isAboutOpen) {
						graphics.drawImage(onOffImages[0], 170
								+ ((126 - onOffImages[0].getWidth()) >> 1),
								199, Graphics.TOP | Graphics.LEFT
								);
					} else {
						graphics.drawImage(onOffHighlights[0], 170
								+ ((126 - onOffImages[0].getWidth()) >> 1),
								199, Graphics.TOP | Graphics.LEFT
								);
					}
				} else {
					if (isAboutOpen) {
						graphics.drawImage(onOffImages[1], 170
								+ ((126 - onOffImages[1].getWidth()) >> 1),
								199, Graphics.TOP | Graphics.LEFT
								);
					} else {
						graphics.drawImage(onOffHighlights[1], 170
								+ ((126 - onOffImages[1].getWidth()) >> 1),
								199, Graphics.TOP | Graphics.LEFT
								);
					}
				}
				backButton.setPosition(screenWidth - 60, 20);
				backButton.paint(graphics);
				break;

			case 5:
				graphics.drawImage(helpBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(helpTopImage, 320, 20, Graphics.VCENTER | Graphics.HCENTER);
				// The help text scrolls 10 pixels per scrollIndex step inside a 250-pixel-high
				// window starting at y=50. The indicator choice below splits at scrollIndex 2 and
				// 27.
				graphics.setClip(10, 50, 640, 250);
				graphics.drawImage(helpTextImage, 10, 55 - scrollIndex * 10,
						Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, 640, 360);
				if (scrollIndex <= 2) {
					graphics.drawImage(scrollFrameA, 315, 330, Graphics.VCENTER | Graphics.HCENTER);
				} else if (scrollIndex > 2 && scrollIndex <= 27) {
					graphics.drawImage(scrollFrameA, 305, 330, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(downArrowImage2, 330, 330, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(downArrowImage2, 325, 330, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				backButton.setPosition(screenWidth - 60, 20);
				backButton.paint(graphics);
				break;

			case 6:
				graphics.drawImage(aboutLogo, 57, 35, Graphics.TOP | Graphics.LEFT);
				backButton.setPosition(screenWidth - 60, 20);
				backButton.paint(graphics);
				break;

			case FIGHT_SELECTED:
			case RIGHT_FIGHT_PRESSED:
				System.out.println("selecton");
				graphics.drawImage(selectDressImage, 54, 38, Graphics.TOP | Graphics.LEFT);

				// activeIndex 0 or 1 highlights the matching card by using column 1 of cardImages;
				// any other value, including the initial -1, shows both cards unhighlighted.
				if (activeIndex == 0) {
					graphics.drawImage(cardImages[0][1], 13 - 1,
							100, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(cardImages[0][0], 13 - 1,
							100, Graphics.TOP | Graphics.LEFT);
				}
				if (activeIndex == 1) {
					graphics.drawImage(cardImages[1][1], 184 -1,
							100, Graphics.TOP | Graphics.LEFT);
					backButton.setPosition(screenWidth - 60, 20);
					backButton.paint(graphics);
				} else {
					graphics.drawImage(cardImages[1][0], 184 -1,
							100, Graphics.TOP | Graphics.LEFT);
					backButton.setPosition(screenWidth - 60, 20);
					backButton.paint(graphics);
				}
				break;

			}
			graphics.setClip(0, 0, screenWidth, screenHeight);
			break;

		case 3:
		case 5:
			// From here on, drawing is in pitch coordinates; the camera offset makes the visible
			// window equal to the clip.
			graphics.translate(-cameraX, -cameraY);
			graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

			// Shakes the view 4 pixels left and right on alternate frames.
			if ((phase == GOAL_WON || phase == GOAL_LOST) && bounceCount < 20) {
				if ((frameCounter & 1) == 0)
					graphics.translate(4, 0);
				else
					graphics.translate(-4, 0);
			}

			// tile the pitch over the visible area
			int tileX = cameraX / 640 * 320;
			// The Y origin is cameraY rounded down to a multiple of 32. The X origin is 320 *
			// (cameraX / 640) using integer division, so it stays 0 until cameraX reaches 640,
			// while the grid itself steps 320 pixels per column.
			int tileY = cameraY / 32 << 5;
			// One extra row and column cover the partial tiles at the edges; for example 360/32 +
			// 2 = 13 rows and 640/320 + 1 = 3 columns.
			int tileRows = screenHeight / 32 + 2;
			int tileCols = screenWidth / 320 + 1;
			for (int row = 0; row < tileRows; row++) {
				for (int col = 0; col < tileCols; col++) {
					graphics.drawImage(shadowImage, tileX + col * 320,
							tileY + (row << 5), Graphics.TOP | Graphics.LEFT);
				}
			}

			graphics.setColor(0xffffff);
			// Halfway line at y=460 and centre circle, each drawn twice one pixel apart for a
			// 2-pixel stroke. The lines further down use the same doubling.
			graphics.drawLine(40, 460, 794 - 30, 460);
			graphics.drawArc(334, 412, 136, 96, 0, 360);
			graphics.drawLine(40, 461, 794 - 30, 461);
			graphics.drawArc(333, 411, 138, 98, 0, 360);
			// Touchlines, box edges and goals are drawn only when the camera is near the matching
			// edge of the roughly 804x920 pitch, to save work.
			if (cameraX < (screenWidth >> 1) - 100) {
				graphics.drawLine(50, 70, 30, 850);
				graphics.drawLine(49, 70, 29, 850);
				graphics.drawArc(42, 67, 30, 27, 245, 160);
			}
			if (cameraX > 804 - screenWidth - 100) {
				graphics.drawLine(754, 70, 774, 850);
				graphics.drawLine(755, 70, 775, 850);
				graphics.drawArc(732, 67, 30, 27, 125, 180);
			}
			if (cameraY > 920 - screenHeight - 100) {
				graphics.drawLine(30, 850, 774, 850);
				graphics.drawLine(30, 851, 774, 851);
				graphics.drawArc(20, 831, 40, 40, 0, 120);
				graphics.drawArc(744, 827, 50, 45, 80, 100);
			} else if (cameraY < screenHeight) {
				graphics.drawLine(754, 70, 50, 70);
				graphics.drawLine(755, 69, 49, 69);
			}
			if (cameraY > 125) {
				if (cameraY > 920 - screenHeight - 50) {
					graphics.setColor(0);
					int fillX = cameraX;
					if (cameraX <= 40) {
						fillX = 25;
						graphics.fillTriangle(15, 905, 25, 905, 25, 885);
					}
					int fillWidth = screenWidth;
					if (cameraX > 804 - screenWidth - 50) {
						fillWidth = 779 - cameraX;
						graphics.fillTriangle(789, 905, 779, 905, 779, 885);
					}
					graphics.fillRect(fillX, 885, fillWidth, 20);
					graphics.drawImage(crowdImage, 75, 878, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(crowdImage, 75 + 210, 878, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(crowdImage, 75 + 420, 878, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(0xffffff);
				graphics.drawLine(140, 850, 144, 745);
				graphics.drawLine(144, 745, 660, 745);
				graphics.drawLine(664, 850, 660, 745);
				graphics.drawLine(139, 851, 143, 743);
				graphics.drawLine(143, 744, 661, 744);
				graphics.drawLine(665, 851, 661, 743);
				graphics.drawLine(205, 850, 209, 803);
				graphics.drawLine(209, 803, 595, 803);
				graphics.drawLine(599, 850, 595, 803);
				graphics.drawLine(204, 851, 208, 801);
				graphics.drawLine(208, 802, 596, 802);
				graphics.drawLine(600, 851, 596, 801);
				// Restricts the arc to a 40-pixel band so that only the top of the circle shows
				// above the box line at y=745.
				graphics.clipRect(334, 705, 136, 40);
				graphics.drawArc(334, 705, 136, 136, 0, 360);
				graphics.drawArc(333, 704, 138, 138, 0, 360);
			}
			// Resets the clip that the clipRect above narrowed; the goal and actors below need the
			// full view.
			graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
			if (cameraY < 210) {
				if (cameraY < 30) {
					graphics.setColor(0);
					int fillX = cameraX;
					if (cameraX <= 40) {
						fillX = 25;
						graphics.fillTriangle(15, 10, 25, 10, 25, 30);
					}
					int fillWidth = screenWidth;
					if (cameraX > 804 - screenWidth - 50) {
						fillWidth = 779 - cameraX;
						graphics.fillTriangle(779, 10, 789, 10, 779, 30);
					}
					graphics.fillRect(fillX, 10, fillWidth, 20);
					graphics.drawImage(crowdImage, 75, 3, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(crowdImage, 75 + 210, 3, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(crowdImage, 75 + 420, 3, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(0xffffff);
				graphics.drawLine(140, 70, 138, 175);
				graphics.drawLine(138, 175, 666, 175);
				graphics.drawLine(664, 70, 666, 175);
				graphics.drawLine(139, 69, 137, 177);
				graphics.drawLine(137, 176, 667, 176);
				graphics.drawLine(665, 69, 667, 177);
				graphics.drawLine(210, 70, 210, 107);
				graphics.drawLine(210, 107, 594, 107);
				graphics.drawLine(594, 70, 594, 107);
				graphics.drawLine(209, 69, 209, 108);
				graphics.drawLine(209, 108, 595, 108);
				graphics.drawLine(595, 69, 595, 108);
				graphics.clipRect(334, 175, 136, 136);
				graphics.drawArc(334, 77, 136, 136, 0, 360);
				graphics.drawArc(333, 76, 138, 138, 0, 360);
				graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
				goalSprite.setTransform(Sprite.TRANS_NONE);
				// One goal image is drawn twice, mirrored, to make a goal centred on x=402.
				goalSprite.setPosition(402 - goalSprite.getWidth(), -17);
				goalSprite.paint(graphics);
				goalSprite.setTransform(Sprite.TRANS_MIRROR);
				goalSprite.setPosition(402, -17);
				goalSprite.paint(graphics);
			}
			graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
			drawActors(graphics);
			if (cameraY + screenHeight > 460) {
				ballSprite2.setTransform(Sprite.TRANS_MIRROR);
				ballSprite2.setPosition(402 - ballSprite2.getWidth(), 789);
				ballSprite2.paint(graphics);
				ballSprite2.setTransform(Sprite.TRANS_NONE);
				ballSprite2.setPosition(402, 789);
				ballSprite2.paint(graphics);
			}

			switch (phase) {
			// Phase 10 draws its overlay and then falls through to the phase 0 banner logic.
			case 10:
				graphics.drawImage(bandImage, cameraX + (screenWidth >> 1), cameraY + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
				graphics.drawImage(overlayImage, cameraX + (screenWidth >> 1), cameraY + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
				// falls through
			case 0:
				// The goal banner shows only for frames 270 to 279.
				if (frameCounter >= 270 && frameCounter < 280) {
					graphics.drawImage(goalBannerImage,
							cameraX + (screenWidth >> 1), cameraY + 45,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				if (phase == 0) {
					if (frameCounter < 200) {
						graphics.drawImage(pauseImage, cameraX + 5, cameraY
								+ screenHeight - 45, Graphics.TOP | Graphics.LEFT);
					} else if (isPaused) {
						paintBoard(graphics);
					}
					graphics.drawImage(downArrowImage, cameraX + screenWidth
							- 18, cameraY + screenHeight - 20, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case 1:
				if (isPaused) {
					paintBoard(graphics);
				}
				if (blinkPhase) {
					graphics.setColor(0x00ff00);
					graphics.fillRect(cameraX + (screenWidth >> 1) - 30,
							cameraY + screenHeight - 20, maxAttempts << 1, 8);
					graphics.setColor(0);
					graphics.drawRect(cameraX + (screenWidth >> 1) - 30,
							cameraY + screenHeight - 20, 60, 8);
					graphics.drawRect(cameraX + (screenWidth >> 1) - 30,
							cameraY + screenHeight - 20, maxAttempts << 1, 8);
				}
				// The break inside this if means the end-of-match panel below is drawn only when
				// screenState is 5.
				if (screenState == GAME) {
					backButton.setPosition(cameraX + 10, cameraY + 10);
					backButton.paint(graphics);
					drawControls(graphics);
					break;
				}
				if (screenState == 5) {
					graphics.setClip(cameraX, cameraY, screenWidth,
							screenHeight);
					graphics.setColor(0);
					graphics.fillRect(cameraX, cameraY + (screenHeight >> 1)
							- 80, screenWidth, 160);

					graphics.drawImage(endBannerImage, cameraX
							+ (screenWidth >> 1), cameraY + (screenHeight >> 1)
							- 36, Graphics.VCENTER | Graphics.HCENTER);
					if (homeScore > awayScore) {
						graphics.drawImage(winImage, cameraX
								+ (screenWidth >> 1), cameraY
								+ (screenHeight >> 1) + 34, Graphics.VCENTER
								| Graphics.HCENTER);
					} else if (homeScore < awayScore) {
						graphics.drawImage(loseImage, cameraX
								+ (screenWidth >> 1), cameraY
								+ (screenHeight >> 1) + 34, Graphics.VCENTER
								| Graphics.HCENTER);
					} else {
						graphics.drawImage(drawImage, cameraX
								+ (screenWidth >> 1), cameraY
								+ (screenHeight >> 1) + 34, Graphics.VCENTER
								| Graphics.HCENTER);
					}
					if (frameCounter < 20) {
						graphics.drawImage(celebrationImage, cameraX
								+ (screenWidth >> 1), cameraY + 45, Graphics.VCENTER
								| Graphics.HCENTER);
					}
				}
				break;

			case 5:
			case 6:
				graphics.setClip(cameraX - 10, cameraY, screenWidth + 20,
						screenHeight);
				graphics.setColor(0);
				graphics.fillRect(cameraX - 10, cameraY + screenHeight - 95,
						screenWidth + 20, 95);
				graphics.drawImage(benchImage, cameraX
						+ ((screenWidth - 447) >> 1), cameraY
						+ (screenHeight >> 1) + 100, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

				if (phase == 5) {
					// The scorer's number is hidden for frames 20 to 25, which makes it blink
					// once.
					if (frameCounter > 25 || frameCounter < 20) {
						drawBigNumber(homeScore, graphics, cameraX
								+ ((screenWidth - 447) >> 1) + 232, cameraY
								+ (screenHeight >> 1) + 100);
					}
				} else {
					drawBigNumber(homeScore, graphics, cameraX
							+ ((screenWidth - 447) >> 1) + 232, cameraY
							+ (screenHeight >> 1) + 100);
				}

				if (phase == 6) {
					if (frameCounter > 25 || frameCounter < 20) {
						// Two-digit away scores are drawn 45 pixels further right.
						if (awayScore > 9) {
							drawBigNumber(awayScore, graphics, cameraX
									+ ((screenWidth - 447) >> 1) + 380,
									cameraY + (screenHeight >> 1) + 100);
						} else {
							drawBigNumber(awayScore, graphics, cameraX
									+ ((screenWidth - 447) >> 1) + 335,
									cameraY + (screenHeight >> 1) + 100);
						}
					}
				} else if (awayScore > 9) {
					drawBigNumber(awayScore, graphics, cameraX
							+ ((screenWidth - 447) >> 1) + 380, cameraY
							+ (screenHeight >> 1) + 100);
				} else {
					drawBigNumber(awayScore, graphics, cameraX
							+ ((screenWidth - 447) >> 1) + 335, cameraY
							+ (screenHeight >> 1) + 100);
				}

				// Clips a 45x69 cell and shifts the numberFont strip 450 pixels left, so only one
				// glyph shows at that offset.
				graphics.setClip(cameraX
						+ ((screenWidth - 447) >> 1) + 232 + 50, cameraY
						+ (screenHeight >> 1) + 100, 45, 69);
				graphics.drawImage(numberFont, cameraX
						+ ((screenWidth - 447) >> 1) + 232 + 50 - 450,
						cameraY + (screenHeight >> 1) + 100, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

				if (frameCounter > 25) {
					graphics.drawImage(celebrationImage, cameraX
							+ (screenWidth >> 1), cameraY + 45, Graphics.VCENTER
							| Graphics.HCENTER);
				}
				break;

			case FIGHT_SELECTED:
			case RIGHT_FIGHT_PRESSED:
				graphics.drawImage(hudImage, cameraX + ((screenWidth - 76) >> 1), 
						cameraY + screenHeight - 20, Graphics.TOP | Graphics.LEFT);
				if (phase == FIGHT_SELECTED) {
					drawControls(graphics);
				}
				break;

			case MAIN_MENU_SELECTED:
				graphics.drawImage(bandImage, cameraX + (screenWidth >> 1),
						cameraY + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
				graphics.drawImage(menuLabel,
						cameraX + (screenWidth >> 1), cameraY
								+ (screenHeight >> 1) - 15, Graphics.VCENTER | Graphics.HCENTER);
				graphics.drawImage(pleaseWaitImage, cameraX
						+ (screenWidth >> 1), cameraY
						+ (screenHeight - 110),  Graphics.VCENTER | Graphics.HCENTER);
				break;
			}

			graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);

			graphics.drawImage(backgroundImage, cameraX + screenWidth - 161,
					cameraY + 5, Graphics.TOP | Graphics.LEFT);
			// currentSide indexes clockDigitImages, so it must be non-negative here even though it
			// starts at -1.
			graphics.drawImage(clockDigitImages[currentSide], 
					cameraX + screenWidth - 159, cameraY + 7, Graphics.TOP | Graphics.LEFT);

			// elapsedTime is shown as MM:SS with zero padding; for example 75 is shown as "01:15".
			if (elapsedTime / 60 < 10) {
				drawText("0" + elapsedTime / 60, graphics, cameraX
						+ screenWidth - 67 - 46, cameraY + 8);
			} else {
				drawText("" + elapsedTime / 60, graphics, cameraX
						+ screenWidth - 67 - 46, cameraY + 8);
			}
			graphics.setColor(0xffffff);
			graphics.fillRect(cameraX + screenWidth - 68 - 17, cameraY + 14, 4, 4);
			graphics.fillRect(cameraX + screenWidth - 68 - 17, cameraY + 22, 4, 4);
			if (elapsedTime % 60 < 10) {
				drawText("0" + elapsedTime % 60, graphics, cameraX + screenWidth
						- 67 - 10, cameraY + 8);
			} else {
				drawText("" + elapsedTime % 60, graphics, cameraX + screenWidth
						- 67 - 10, cameraY + 8);
			}

			if (homeScore < 10) {
				drawScoreNumber(homeScore, graphics, cameraX + screenWidth -
						145, cameraY + 11);
			} else {
				drawScoreNumber(homeScore, graphics, cameraX + screenWidth -
						138, cameraY + 11);
			}
			if (awayScore < 10) {
				drawScoreNumber(awayScore, graphics, cameraX + screenWidth -
						37, cameraY + 11);
			} else {
				drawScoreNumber(
						awayScore, graphics, cameraX + screenWidth - 30,
						cameraY + 11);
			}
			break;
		}
		isFinished = false;
	}
	/**
	 * Draws the on-screen direction pad and fire button. Each one is highlighted when either
	 * menuSelection or cursorX holds its key code: 53 for fire, 52 for left, 54 for right, 50 for
	 * up and 56 for down.
	 */
	private void drawControls(Graphics graphics) {

		if (menuSelection == NSK || cursorX == NSK) {
			graphics.drawImage(fireImages[1], cameraX
					+ (screenWidth - 144), cameraY + (screenHeight - 152),
					Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(fireImages[0], cameraX
					+ (screenWidth - 144), cameraY + (screenHeight - 152),
					Graphics.TOP | Graphics.LEFT);
		}

		if (menuSelection == LSK || cursorX == LSK) {
			graphics.drawImage(leftButtonImages[1], cameraX + 10, cameraY
					+ (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(leftButtonImages[0], cameraX + 10, cameraY
					+ (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
		}
		if (menuSelection == RSK || cursorX == RSK) {
			graphics.drawImage(rightButtonImages[1], cameraX + 127, cameraY
					+ (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
		} else {

			graphics.drawImage(rightButtonImages[0], cameraX + 127, cameraY
					+ (screenHeight - 142), Graphics.TOP | Graphics.LEFT);
		}

		if (menuSelection == 50 || cursorX == 50) {
			graphics.drawImage(topButtonImages[1], cameraX + 69, cameraY
					+ (screenHeight - 190), Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(topButtonImages[0], cameraX + 69, cameraY
					+ (screenHeight - 190), Graphics.TOP | Graphics.LEFT);
		}

		if (menuSelection == 56 || cursorX == 56) {
			graphics.drawImage(bottomButtonImages[1], cameraX + 69,
					cameraY + (screenHeight - 94), Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(bottomButtonImages[0], cameraX + 69,
					cameraY + (screenHeight - 94), Graphics.TOP | Graphics.LEFT);
		}
	}	
}
