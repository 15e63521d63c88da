/*
 * Runs on its own thread to fill the canvas's image and sprite fields, place the twelve players
 * and create any missing shared match state. The last step switches the canvas to game state 3.
 * Between steps it raises FootballCanvas.elapsedTime from 2 up to 156. Blocks guarded by null
 * checks load only once, while the ball, goal, pitch and overlay images reload on every run. Any
 * exception prints a stack trace and leaves the game state unchanged.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Loads and initializes all game resources on a background thread
final class ResourceLoader extends Thread{
    /**
     * Canvas whose fields this thread fills.
     */
    private final FootballCanvas screen;

    ResourceLoader(FootballCanvas canvas){
        screen = canvas;
    }

    public final void run(){
        try{
            // Index of the other team: active 0 gives 1, active 1 gives 0.
            int oppTeam = (FootballCanvas.activeIndex + 1) % 2; // Opponent team index
            // The score board and overlay images load only when no background image exists yet, so
            // later runs skip them.
            if (FootballCanvas.getBackgroundImage(screen) == null){ FootballCanvas.setBackgroundImage(screen, Image.createImage("/soccer/scoreBoard.png"));
                FootballCanvas.setClockDigitImages(screen, new Image[2]); FootballCanvas.getClockDigitImages(screen)[0] = Image.createImage("/soccer/scoreBoard0.png"); FootballCanvas.getClockDigitImages(screen)[1] = Image.createImage("/soccer/scoreBoard1.png"); // Score overlay images
                screen.firstHalfImage   = Image.createImage("/soccer/first-half.png"); screen.secondHalfImage = Image.createImage("/soccer/second-half.png");                                          // First-half / Second-half labels
                FootballCanvas.setTouchToContinueImage(screen, Image.createImage("/soccer/touch-to-continue.png")); screen.foulImage = Image.createImage("/soccer/foul.png"); FootballCanvas.setCrowdImage(screen, Image.createImage("/soccer/ads.png")); // UI elements
            }
            Image tempImg = null;
            Image tempImgRev = null;
            // Each sprite table has two rows: row 0 uses images for the current side and row 1
            // uses images for oppTeam. Five layers are filled per table. The tables load only when
            // activeSprites is null.
            if (screen.activeSprites == null){ FootballCanvas.elapsedTime = 2L; screen.activeSprites = new Sprite[2][5];
                for (byte layer = 0; layer < 5; layer++){
                    switch (layer){
                        case 0: tempImg = Image.createImage("/soccer/KEY_NUM1_"+FootballCanvas.getCurrentSide(screen)+".png"); tempImgRev = Image.createImage("/soccer/KEY_NUM1_"+oppTeam+".png");  break;
                        case 1: tempImg = Image.createImage("/soccer/KEY_NUM2_"+FootballCanvas.getCurrentSide(screen)+".png"); tempImgRev = Image.createImage("/soccer/KEY_NUM2_"+oppTeam+".png");  break;
                        case 2: tempImg = Image.createImage("/soccer/KEY_NUM4_"+FootballCanvas.getCurrentSide(screen)+".png"); tempImgRev = Image.createImage("/soccer/KEY_NUM4_"+oppTeam+".png");  break;
                        case 3: tempImg = Image.createImage("/soccer/KEY_NUM7_"+FootballCanvas.getCurrentSide(screen)+".png"); tempImgRev = Image.createImage("/soccer/KEY_NUM7_"+oppTeam+".png");  break;
                        case 4: tempImg = Image.createImage("/soccer/KEY_NUM8_"+FootballCanvas.getCurrentSide(screen)+".png"); tempImgRev = Image.createImage("/soccer/KEY_NUM8_"+oppTeam+".png");  break;
                    }
                    FootballCanvas.elapsedTime = 10L;
                    // Each frame is one twelfth of the strip width and the full image height; a
                    // 480-pixel-wide strip gives 40-pixel frames.
                    int frameCount = tempImg.getWidth() / 12; // sprites each contain 12 frames in a row
                    screen.activeSprites[0][layer] = new Sprite(tempImg, frameCount, tempImg.getHeight());
                    screen.activeSprites[1][layer] = new Sprite(tempImgRev, tempImgRev.getWidth() / 12, tempImgRev.getHeight()); tempImgRev = null; tempImg = null;
                }
                FootballCanvas.elapsedTime = 20L; screen.playerSpritesC = new Sprite[2][5];
                Image fwdImg = null;
                Image revImg = null;
                for (byte layer = 0; layer < 5; layer++){
                    switch (layer){
                        case 0: fwdImg = Image.createImage("/soccer/KEY_NUM11_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM11_" +oppTeam+".png");  break;
                        case 1: fwdImg = Image.createImage("/soccer/KEY_NUM22_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM22_" +oppTeam+".png");  break;
                        case 2: fwdImg = Image.createImage("/soccer/KEY_NUM44_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM44_" +oppTeam+".png");  break;
                        case 3: fwdImg = Image.createImage("/soccer/KEY_NUM77_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM77_" +oppTeam+".png");  break;
                        case 4: fwdImg = Image.createImage("/soccer/KEY_NUM88_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM88_" +oppTeam+".png");  break;
                    }
                    // These sprites use the whole image as one frame.
                    FootballCanvas.elapsedTime = 25L; screen.playerSpritesC[0][layer] = new Sprite(fwdImg); screen.playerSpritesC[1][layer] = new Sprite(revImg);
                }      FootballCanvas.elapsedTime = 30L;
                screen.fallSprites = new Sprite[2][5];
                for (byte layer = 0; layer < 5; layer++){
                    switch (layer){
                        case 0: fwdImg = Image.createImage("/soccer/KEY_NUM111_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM111_"+oppTeam+".png"); break;
                        case 1: fwdImg = Image.createImage("/soccer/KEY_NUM222_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM222_"+oppTeam+".png"); break;
                        case 2: fwdImg = Image.createImage("/soccer/KEY_NUM444_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM444_"+oppTeam+".png"); break;
                        case 3: fwdImg = Image.createImage("/soccer/KEY_NUM777_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM777_"+oppTeam+".png"); break;
                        case 4: fwdImg = Image.createImage("/soccer/KEY_NUM888_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM888_"+oppTeam+".png"); break;
                    }
                    // Same two-row layout as above, for the next set of five images.
                    FootballCanvas.elapsedTime = 35L; screen.fallSprites[0][layer] = new Sprite(fwdImg); screen.fallSprites[1][layer] = new Sprite(revImg);
                } FootballCanvas.elapsedTime = 40L; screen.deadSprites = new Sprite[2][5];
                for (byte layer = 0; layer < 5; layer++){
                    switch (layer){
                        case 0: fwdImg = Image.createImage("/soccer/KEY_NUM1111_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM1111_" +oppTeam+".png"); break;
                        case 1: fwdImg = Image.createImage("/soccer/KEY_NUM2222_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM2222_" +oppTeam+".png"); break;
                        case 2: fwdImg = Image.createImage("/soccer/KEY_NUM4444_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM4444_" +oppTeam+".png"); break;
                        case 3: fwdImg = Image.createImage("/soccer/KEY_NUM7777_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM7777_" +oppTeam+".png"); break;
                        case 4: fwdImg = Image.createImage("/soccer/KEY_NUM8888_" +FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM8888_" +oppTeam+".png"); break;
                    }
                    FootballCanvas.elapsedTime = 55L; screen.deadSprites[0][layer] = new Sprite(fwdImg); screen.deadSprites[1][layer] = new Sprite(revImg);
                } FootballCanvas.elapsedTime = 70L; screen.refereeSpritesB = new Sprite[2][5];
                for (byte layer = 0; layer < 5; layer++){
                    switch (layer){
                        case 0: fwdImg = Image.createImage("/soccer/KEY_NUM11111_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM11111_"+oppTeam+".png"); break;
                        case 1: fwdImg = Image.createImage("/soccer/KEY_NUM22222_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM22222_"+oppTeam+".png"); break;
                        case 2: fwdImg = Image.createImage("/soccer/KEY_NUM44444_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM44444_"+oppTeam+".png"); break;
                        case 3: fwdImg = Image.createImage("/soccer/KEY_NUM77777_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM77777_"+oppTeam+".png"); break;
                        case 4: fwdImg = Image.createImage("/soccer/KEY_NUM88888_"+FootballCanvas.getCurrentSide(screen)+".png"); revImg = Image.createImage("/soccer/KEY_NUM88888_"+oppTeam+".png"); break;
                    }
                    FootballCanvas.elapsedTime = 85L; screen.refereeSpritesB[0][layer] = new Sprite(fwdImg); screen.refereeSpritesB[1][layer] = new Sprite(revImg);
                } FootballCanvas.elapsedTime = 100L;
                // Both ball-throw strips are cut into frames one eighth of their width.
                screen.hurtSprites = new Sprite[2];
                Image fwdImg1 = Image.createImage("/soccer/ballThrow_"+FootballCanvas.getCurrentSide(screen)+".png"); Image revImg1 = Image.createImage("/soccer/ballThrow_"+oppTeam+".png");
                FootballCanvas.elapsedTime = 110L; screen.hurtSprites[0] = new Sprite(fwdImg1, fwdImg1.getWidth() / 8, fwdImg1.getHeight()); screen.hurtSprites[1] = new Sprite(revImg1, revImg1.getWidth() / 8, revImg1.getHeight()); // 8 frames
                screen.playerSprites  = new Sprite[2]; // Goalkeeper animation sprites
                Image keeperImg = Image.createImage("/soccer/pgolee.png");
                // Both keeper strips are cut into frames one quarter of their width. Row 0 and row
                // 1 come from different images, not from the side index.
                screen.playerSprites[0]= new Sprite(keeperImg, keeperImg.getWidth()/ 4, keeperImg.getHeight());
                Image keeperImgRev = Image.createImage("/soccer/mgolee.png");
                screen.playerSprites[1]= new Sprite(keeperImgRev, keeperImgRev.getWidth()/ 4, keeperImgRev.getHeight());
            } FootballCanvas.elapsedTime = 120L; // Load ball, goal, pitch, and UI sprites/images
            // Everything from here reloads on every run, outside the one-time sprite block.
            screen.bottomGoalSprite = new Sprite(Image.createImage("/soccer/bottom.png")); screen.topGoalSprite = new Sprite(Image.createImage("/soccer/top.png")); // { bottom, top }
            Image ballImg = Image.createImage("/soccer/ball.png"); screen.ballSprite  = new Sprite(ballImg, ballImg.getWidth() / 6, ballImg.getHeight());
            screen.pitchImage = Image.createImage("/soccer/bg.png"); screen.selectionRingImage = Image.createImage("/soccer/selectionRing.png"); screen.ballShadowImage = Image.createImage("/soccer/shadow.png");
            screen.playerShadowImage = Image.createImage("/soccer/pShadow.png");              screen.passedToImage = Image.createImage("/soccer/passedTo.png"); FootballCanvas.elapsedTime = 130L;
            // A fresh array gets one of seven random formations; an existing one is reset through
            // setKickOffFormation instead.
            if (FootballCanvas.players == null) { // 12 players, placed in two groups of 6
                FootballCanvas.players = new Bullet[12];
                // The remainder of nextInt() by 7 can be negative, so abs keeps the choice in 0 to
                // 6. players.length >> 1 is 6, which splits indices 0 to 5 and 6 to 11 into two
                // groups of six.
                byte randomIndex = (byte)(Math.abs(FootballCanvas.random.nextInt() % 7));
                switch (randomIndex){
                    // Two rows of six facing 180. For i = 0 to 5, x runs from 530 to 740 in steps
                    // of 42. The first row is at y 480 and the second at y 435.
                    case 0: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(490 + i * 42 + 40, 480); FootballCanvas.players[i].angle = 180; }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(490 + (i - (FootballCanvas.players.length >> 1)) * 42 + 40,  435); FootballCanvas.players[i].angle = 180; }
                    break;
                    // The mirror of case 0, facing 0. x runs from 274 down to 64.
                    case 1: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(314 - i * 42 - 40, 480); FootballCanvas.players[i].angle = 0;   }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(314 - (i - (FootballCanvas.players.length >> 1)) * 42 - 40,  435); FootballCanvas.players[i].angle = 0;   }
                    break;
                    // Two columns facing 90, at x 422 and x 377. y runs from 358 down to 148.
                    case 2: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(422, 358 - i * 42); FootballCanvas.players[i].angle = 90;  }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(377,  358 - (i - (FootballCanvas.players.length >> 1)) * 42); FootballCanvas.players[i].angle = 90;  }
                    break;
                    // Two columns facing 270. y runs from 562 up to 772.
                    case 3: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(422, 562 + i * 42); FootballCanvas.players[i].angle = 270; }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(377,  562 + (i - (FootballCanvas.players.length >> 1)) * 42); FootballCanvas.players[i].angle = 270; }
                    break;
                    // Diagonals in steps of 37 on both axes. The first group runs from (490,562)
                    // outward facing 225; the second runs from (314,358) outward facing 45.
                    case 4: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(490 + i * 37, 562 + i * 37); FootballCanvas.players[i].angle = 225; }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(314 - (i - (FootballCanvas.players.length >> 1)) * 37, 358 - (i - (FootballCanvas.players.length >> 1)) * 37); FootballCanvas.players[i].angle = 45; }
                    break;
                    // A mixed layout: the first group is case 1's row facing 0, and the second is
                    // case 0's y 435 row facing 180.
                    case 5: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(314 - i * 42 - 40, 480); FootballCanvas.players[i].angle = 0;   }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(490 + (i - (FootballCanvas.players.length >> 1)) * 42 + 40,  435); FootballCanvas.players[i].angle = 180; }
                    break;
                    // A mixed layout: the first group is case 2's column facing 90, and the second
                    // is case 3's column at x 377 facing 270.
                    case 6: for (byte i = 0; i < FootballCanvas.players.length >> 1; i = (byte)(i + 1)){ FootballCanvas.players[i] = new Bullet(422, 358 - i * 42); FootballCanvas.players[i].angle = 90;  }
                    for  (byte i=(byte)(FootballCanvas.players.length >> 1);  i< FootballCanvas.players.length; i = (byte)(i + 1)){  FootballCanvas.players[i] = new Bullet(377,  562 + (i - (FootballCanvas.players.length >> 1)) * 42); FootballCanvas.players[i].angle = 270; }
                    break;
                    default:
                    break;
                }
            } else FootballCanvas.setKickOffFormation();
            FootballCanvas.elapsedTime = 145L;
            // The two goal points at (402,810) and (402,70) are created once.
            if (FootballCanvas.goals == null) { FootballCanvas.goals  = new Bullet[2]; FootballCanvas.goals[0] = new Bullet(402, 810); FootballCanvas.goals[1] = new Bullet(402, 70); }
            if (FootballCanvas.activePlayer == null) FootballCanvas.activePlayer = new Bullet(578, 460);
            if (FootballCanvas.ball == null) FootballCanvas.ball = new BallState();
            // Reset on every run, even when the ball object already existed.
            FootballCanvas.ball.heading = 180; // initial ball heading
            // The trail arrays are reallocated together when missing or shorter than five.
            if (FootballCanvas.trailX == null || FootballCanvas.trailX.length < 5 || FootballCanvas.trailY.length < 5) { FootballCanvas.trailX = new int[5]; FootballCanvas.trailY = new int[5]; }
            if (FootballCanvas.playerZOffsets == null) FootballCanvas.playerZOffsets = new int[6];
            // The four per-player work arrays are sized to players.length (12) and allocated
            // together, guarded only by sortKeys.
            if (FootballCanvas.sortKeys == null) { FootballCanvas.sortKeys = new int[FootballCanvas.players.length]; FootballCanvas.drawOrder = new int[FootballCanvas.players.length]; FootballCanvas.ballDistances = new int[FootballCanvas.players.length]; FootballCanvas.playerOrder = new int[FootballCanvas.players.length]; }
            FootballCanvas.elapsedTime = 156L;
            screen.skipImage = Image.createImage("/soccer/skip.png");
            // Requests garbage collection and pauses 200 ms before changing game state.
            System.gc(); sleep(200L);
            
            // Reached only if every load above succeeded.
            screen.setGameState(3);
        }
        catch (Exception ex){    ex.printStackTrace();     }
    }
}
