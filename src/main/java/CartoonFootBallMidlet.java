/*
 * Builds the game canvas and display and keeps the shared audio players and a two-byte settings
 * record. settings[0] gates and scales the crowd sound. The constructor creates the crowd player
 * and loads settings, and startApp shows the canvas. exitGame tears down in order: canvas,
 * players, record store, then destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class CartoonFootBallMidlet extends MIDlet {
    public final String textKey = "ÄÖßÜäöüë";
    private int menuLimit = 11;
    FootballCanvas gameScreen;
    Display display;

    public RecordStore settingsStore;
    public boolean paused = false;

    public int selectedLevel = 0;
    // settings[0] is the sound volume step
    public byte[] settings = new byte[2];
    public int[] animationLengths = {6,4,8,6,12,8,2,4,4,6,8,3,4,2,5,7,6,7,7,7,7,7,7,7,7,2,4,7,7,7,6,11,8,7,7,8,7,6,8,8,4,5,7,6,9,8,9,7,9,7,7,8,8,8,12,7,8,7,4,5,4,8,8,3,6,7,6,7,7,5,7,7,2,4,6,2,10,7,7,7,7,4,5,5,7,6,10,6,6,5,10,2,6,8};
    private int menuIndex = 14;
    public Player effectPlayer, crowdPlayer, musicPlayer;

    public final byte[] levelTable = {8,9,6,8,6,7,7,7};

    /**
     * The crowd player is created eagerly. On failure it stays null and playSound builds it on
     * first use.
     */
    public CartoonFootBallMidlet() {
        gameScreen = new FootballCanvas(this);
        display = Display.getDisplay(this);
        try {
            crowdPlayer = Manager.createPlayer(getClass().getResourceAsStream("/soccer/crowd.wav"), "audio/x-wav"); // create crowd player to be used later
        } catch (Exception ex) {}
        openSettings();
    }

    public void startApp() {
        // Rebuilds the canvas only if none exists.
        if (gameScreen == null) {
            gameScreen = new FootballCanvas(this);
        }
        display.setCurrent(gameScreen);
    }

    public void pauseApp() {}

    /**
     * Clears the thread reference and frees images before dropping the canvas, then closes the
     * players and the settings record store, and only then signals destruction.
     */
    public void exitGame() {
        if (gameScreen != null) {
            if (gameScreen.thread != null) {
                gameScreen.thread = null;
            }
            gameScreen.releaseImages();
            gameScreen = null;
        }
        releasePlayers();
        try {
            // Any failure here, such as a store that never opened, is swallowed so destruction
            // still proceeds.
            settingsStore.closeRecordStore();
        } catch (Exception e) {}
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {}

    /**
     * Silent whenever settings[0] is 0. Only type 1 (crowd) is handled; any other type leaves
     * ctrls null and returns.
     */
    public void playSound(int type) {

        if (settings[0] > 0) {
            try {
                VolumeControl volCtrl = null;
                Control[] ctrls = null;

                switch (type) {
                    case 1: // Crowd sound
                        if (crowdPlayer == null) {
                         // Recreated and prefetched here when stopSound(1) or a failed constructor
                         // load left it null.
                         crowdPlayer = Manager.createPlayer(getClass().getResourceAsStream("/soccer/crowd.wav"), "audio/x-wav");
                         crowdPlayer.prefetch();
                        }   crowdPlayer.start();
                            ctrls = crowdPlayer.getControls();
                        break;
                    default:
                        break;
                }

                if (ctrls == null) return;

            int    i = 0;
            // Uses the first VolumeControl the player exposes.
            while (i < ctrls.length) {
                if (ctrls[i] instanceof VolumeControl) {
                    volCtrl  = (VolumeControl ) ctrls[i];    break;
                }    i++;
            }

                   // The volume step is scaled by 20, so the default step 2 gives level 40 and
                   // step 5 gives 100.
                   if (volCtrl != null) volCtrl.setLevel( settings[0] * 20 );

            } catch (Exception e) {}
        }
    }

    /**
     * A player is stopped only while STARTED, but it is closed and its reference is dropped in
     * every case, so a later playSound rebuilds it.
     */
    public void stopSound(int type) {
       // A type outside 0 to 2 does nothing. If stop or close throws, the catch skips the null
       // assignment, so that reference is kept.
       try {
           switch (type) {
            case 0:
                 if (effectPlayer != null) {
                  if (effectPlayer.getState() == Player.STARTED) {
                      effectPlayer.stop();
                    }
                  effectPlayer.close();
                 } 
                 if (effectPlayer != null) {
                     effectPlayer = null;
                    }  break;
            case 1:
                 if (crowdPlayer != null) {
                  if (crowdPlayer.getState() == Player.STARTED) {
                      crowdPlayer.stop();
                    }
                  crowdPlayer.close();
                 } 
                 if (crowdPlayer != null) {
                     crowdPlayer = null;
                    }            break;
            case 2:
                 if (musicPlayer != null) {
                  if (musicPlayer.getState() == Player.STARTED) {
                      musicPlayer.stop();
                    }
                  musicPlayer.close();
                 }  if (musicPlayer != null) {
                        musicPlayer = null;
                    }
               break;
            }
        }   catch (Exception e) {}
    }

    public void releasePlayers() {
        // Each stopSound call catches its own errors, so a failure on one player does not skip the
        // others.
        stopSound(0);    stopSound(1);    stopSound(2);
    }

    /**
     * Creates the store if absent. On first run it writes {2,1} as record 1 and mirrors it into
     * settings. Later runs replace the settings array with record 1. If opening fails, settings
     * stays all zero and playSound stays silent.
     */
    public void openSettings() {
        try {
            settingsStore = RecordStore.openRecordStore("SETTING", true);
            int count = settingsStore.getNumRecords();
            if (count == 0) {
                byte[] s = {2,1};
                settingsStore.addRecord(s, 0, settings.length);
                settings[0] = 2;
                settings[1] = 1;
            } else {
                settings = settingsStore.getRecord(1);
            }
        } catch (Exception e) {}
    }
}
