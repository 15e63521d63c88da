/*
 * Starts the game once, in a headless MicroEmulator inside this JVM. Tests then send keys, taps
 * and drags through the emulator's display and read or write game fields by reflection. Timing
 * follows the game's own actionCounter: frames counts its increments, and key and tap wait on it
 * between press and release, so each event reaches the game on separate ticks. System.err is
 * copied into a buffer, so tests can assert that nothing threw. The started flag is shared by
 * start and restart.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts CartoonFootBallMidlet in MicroEmulator, in-process and headless, and drives it through
 * the emulator's own key and pointer events. Game state is read by reflection.
 */
final class GameDriver {
    /**
     * Key codes the emulator takes for the select and back soft keys. Number keys are sent as
     * their characters, such as '5'.
     */
    static final int SELECT = -6, BACK = -7;
    /**
     * Collects everything written to System.err since the first start and is never emptied, so
     * exceptions() also sees output from earlier tests.
     */
    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        final PrintStream err = System.err;
        // The tee is installed only while the buffer is still empty, so a restart after output was
        // captured does not wrap System.err again. Each byte still goes on to the previous stream.
        if (errors.size() == 0) System.setErr(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                errors.write(b);
                err.write(b);
            }
        }, true));
        // The 640 by 360 size is the one every tap coordinate in the tests assumes; record stores
        // are kept in memory.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "360",
                "--rms", "memory", "CartoonFootBallMidlet"});
        started = true;
        // start blocks until the MIDlet has built gameScreen, so callers can use canvas() at once.
        waitFor("the canvas", () -> midlet() != null && get(midlet(), "gameScreen") != null);
    }

    /** Starts a new instance of the MIDlet, as the host does after the last one ended. */
    static synchronized void restart() throws Exception {
        // A running instance is reused; only an ended MIDlet is replaced.
        if (started && midlet() != null && midlet().gameScreen != null) {
            return;
        }
        started = false;
        start();
    }

    /** Stack traces the game or the emulator printed so far. */
    static String exceptions() {
        String text = errors.toString();
        // Captured output is returned only if it mentions Exception or Error; plain prints give an
        // empty string.
        return text.contains("Exception") || text.contains("Error") ? text : "";
    }

    static CartoonFootBallMidlet midlet() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m instanceof CartoonFootBallMidlet ? (CartoonFootBallMidlet) m : null;
    }

    static FootballCanvas canvas() {
        return midlet().gameScreen;
    }

    static Object get(Object target, String name) {
        try {
            Field f = field(target, name);
            // For a Class target the field is static, and null is passed as the instance.
            return f.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    static int num(String name) {
        // Always reads a static field of FootballCanvas and narrows it to int, whatever numeric
        // type the field has.
        return ((Number) get(FootballCanvas.class, name)).intValue();
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            // Matches on name and argument count only, so the first declared method with that
            // count is invoked.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Bullet player(int i) {
        return FootballCanvas.players[i];
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and, a few frames later, releases a key. */
    static void key(int code) throws Exception {
        keyDown(code);
        // The release is skipped if the key ended the MIDlet, as Back on screen 6 does.
        frames(4);
        if (running()) {
            keyUp(code);
            frames(2);
        }
    }

    static void keyDown(int code) {
        display().keyPressed(code);
    }

    static void keyUp(int code) {
        display().keyReleased(code);
    }

    /** Taps the screen: a press, a few frames, a release at the same point. */
    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        frames(3);
        display().pointerReleased(x, y);
        // The 15 frames after the release give the game time to act on the tap before the caller
        // reads state.
        frames(15);
    }

    static void press(int x, int y) {
        display().pointerPressed(x, y);
    }

    /** Drags from the press point in one-pixel steps; the emulator keeps only the newest pending drag. */
    static void drag(int fromY, int toY, int x) throws Exception {
        // Sends every y from fromY up to but not including toY. The 4 ms sleep gives each step
        // time to be taken before the next one replaces it.
        for (int y = fromY; y != toY; y += toY > fromY ? 1 : -1) {
            display().pointerDragged(x, y);
            Thread.sleep(4);
        }
    }

    static void release(int x, int y) {
        display().pointerReleased(x, y);
    }

    /** Waits until the game loop has run about n frames; a tap that arms an action restarts its count. */
    static void frames(int n) throws Exception {
        int seen = 0;
        int last = actionCounter();
        // Allows 40 ms a frame plus two seconds, so a stalled loop or an ended MIDlet returns
        // rather than hanging.
        long deadline = System.currentTimeMillis() + 40L * n + 2000;
        while (seen < n && System.currentTimeMillis() < deadline && running()) {
            Thread.sleep(5);
            int now = actionCounter();
            // A lower reading means the counter restarted, and its new value counts as frames
            // since. Example: last 10 and now 3 adds 3.
            seen += now >= last ? now - last : now;
            last = now;
        }
    }

    private static int actionCounter() {
        // Reads 0 once the MIDlet has ended, which keeps frames from failing after an exit.
        return running() ? ((Integer) get(canvas(), "actionCounter")).intValue() : 0;
    }

    static boolean running() {
        return midlet() != null && midlet().gameScreen != null;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition c) throws Exception {
        // Polls every 10 ms and fails with an AssertionError naming what it awaited after 30
        // seconds.
        long deadline = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Brings the game to the main menu by the game's own ways back from where it stands. */
    static void toMainMenu() throws Exception {
        start();
        // Loops until the main menu (screenState 2) shows its first page (menuState 0), taking one
        // step per pass according to the current screen.
        while (num("screenState") != 2 || num("menuState") != 0) {
            switch (num("screenState")) {
                case 0:
                    waitFor("loading", () -> num("screenState") != 0);
                    break;
                case 1:
                    frames(60);
                    key('5');
                    break;
                case 3:
                    // Phases 5 and 6 come after a goal and take select. Phase 10, the second
                    // half's kick-off, takes key 5. Any other play state is paused by hideNotify
                    // so that case 4 can back out.
                    if (num("phase") == 5 || num("phase") == 6) {
                        frames(12);
                        key(SELECT);
                    } else if (num("phase") == 10) {
                        key('5');
                    } else {
                        canvas().hideNotify();
                    }
                    break;
                case 4:
                    key(BACK);
                    break;
                case 5:
                case 6:
                    frames(15);
                    key(SELECT);
                    break;
                default:
                    key(BACK);
            }
            frames(15);
        }
    }
}
