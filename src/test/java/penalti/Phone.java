package penalti;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helper: MicroEmulator's headless device in this JVM, with the MIDlet started on it the way
 * the emulator starts it, keys and commands sent the way the phone sends them.
 */
class Phone {

    /**
     * The emulator is built once per JVM and reused by every launch.
     */
    private static Common emulator;
    private static DisplayComponent screen;
    /**
     * Written from whatever thread prints to System.err.
     */
    private static final StringBuffer errors = new StringBuffer();
    /**
     * Raised on the emulator's repaint thread and read by the test thread.
     */
    private static volatile int frames;
    /**
     * The game of the last menu() call, stopped before the next launch.
     */
    private static PenaltyGame running;

    /** Starts the MIDlet on a phone with empty record stores. */
    static MIDlet start(String midletClass) throws Exception {
        return launch(midletClass, true);
    }

    /**
     * Starts the MIDlet again, as a phone does after it was left: the record stores stay, and its
     * classes are loaded anew by the emulator's own MIDlet class loader.
     */
    static MIDlet restart(String midletClass) throws Exception {
        return launch(midletClass, false);
    }

    private static MIDlet launch(String midletClass, boolean fresh) throws Exception {
        if (running != null) {
            // the MIDlet left behind ends with its phone's VM: its game thread stops drawing
            set(running, "stopped", true);
            running = null;
            Thread.sleep(50);
        }
        if (emulator == null) {
            final PrintStream err = System.err;
            // Everything printed to System.err is copied into errors, which assertNothingFailed
            // expects to be empty since the last launch.
            System.setErr(new PrintStream(new OutputStream() {
                public void write(int b) {
                    errors.append((char) b);
                    err.write(b);
                }
            }, true));
            Headless headless = new Headless();
            emulator = (Common) get(headless, "emulator");
            screen = ((EmulatorContext) get(headless, "context")).getDisplayComponent();
            screen.addDisplayRepaintListener(new DisplayRepaintListener() {
                public void repaintInvoked(MutableImage image) {
                    frames++;
                }
            });
        }
        // Record stores held in memory outlive a restart in this JVM and are cleared only by a
        // fresh start.
        List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", midletClass));
        if (fresh) {
            // On a fresh start the MIDlet shares the test's classes, so casts and fields such as
            // PenaltyGame.state work. A restart gets the emulator's own loader and new classes.
            params.add(0, "--usesystemclassloader");
        }
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        if (fresh) {
            // Runs after initParams, which takes the --rms option.
            MIDletBridge.getRecordStoreManager().deleteStores();
        }
        errors.setLength(0);
        emulator.initMIDlet(true);
        // The first screen is set from the MIDlet's start, and sync then lets queued events run.
        waitFor("the MIDlet's first screen", () -> display().getCurrentUI() != null);
        sync();
        return MIDletBridge.getCurrentMIDlet();
    }

    static void assertNothingFailed() {
        assertEquals("", errors.toString());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void press(int key) {
        display().keyPressed(key);
        sync();
    }

    static void release(int key) {
        display().keyReleased(key);
        sync();
    }

    static void key(int... keys) {
        for (int key : keys) {
            press(key);
            release(key);
        }
    }

    /** Runs the action on the display's event thread, between two frames, and waits for it. */
    static void onPhone(final Runnable action) {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the action after the paints and events already queued, so it sees the
        // state between two frames.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                action.run();
                done.countDown();
            }
        });
        try {
            assertTrue("the phone's event thread stopped", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns once everything queued on the event thread before it has run.
     */
    static void sync() {
        onPhone(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Polls every millisecond for up to 20 seconds, then fails the test.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of the form on screen: its items' labels and texts. */
    static String text() {
        Displayable d = current();
        StringBuilder text = new StringBuilder();
        // Any screen but a Form gives an empty string. A StringItem gives its text, any other item
        // its label.
        if (d instanceof Form) {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++) {
                if (form.get(i) instanceof StringItem) {
                    text.append(((StringItem) form.get(i)).getText());
                } else {
                    text.append(form.get(i).getLabel());
                }
            }
        }
        return text.toString();
    }

    static TextField field() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                return (TextField) form.get(i);
            }
        }
        // Null when the form has no TextField.
        return null;
    }

    /** The labels of the commands on screen. */
    static List<String> commands() {
        List<String> labels = new ArrayList<String>();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    /** Chooses the command with this label, as the phone's soft key does: on its event thread. */
    static void command(String label) {
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            final Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                final Displayable on = current();
                // The command goes to the screen it was found on, even if the screen changes
                // before it runs.
                onPhone(() -> display().commandAction(c, on));
                return;
            }
        }
        fail("no command " + label + " in " + commands());
    }

    /** Waits until the screen has been drawn this many more times. */
    static void frames(int count) {
        // Counts only frames drawn after this call.
        final int until = frames + count;
        waitFor(count + " frames", () -> frames >= until);
    }

    /** The colour of a pixel on the phone's screen, read between two frames. */
    static int pixel(final int x, final int y) {
        final int[] rgb = new int[1];
        onPhone(() -> rgb[0] = ((BufferedImage) ((J2SEMutableImage) screen.getDisplayImage()).getImage()).getRGB(x, y));
        // The mask drops the alpha byte, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static PenaltyCanvas canvas() {
        return (PenaltyCanvas) current();
    }

    static PenaltyGame game() {
        // The canvas holds its game in a one-element array.
        return ((PenaltyGame[]) get(canvas(), "game"))[0];
    }

    static int num(String field) {
        return ((Integer) get(game(), field)).intValue();
    }

    /** Starts the game behind the lock and waits for the main menu plate. */
    static PenaltyGame menu() throws Exception {
        start("penalti.vePenalti");
        // The menu is up once panelX reaches 4.
        waitFor("the main menu", () -> num("panelX") == 4);
        sync();
        running = game();
        return running;
    }

    /** From the main menu, Yeni Oyun and Basla: waits for the first kick of level 1. */
    static void newGame() {
        key(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
        waitFor("the first kick", () -> game().state == 1);
        sync();
    }

    /**
     * One kick at this aim, with no wind and the swing bar in its middle, and the game's chances
     * all coming out 0: the keeper fast, and diving to the far side of an upper corner. Frames are
     * drawn one by one until the shot is decided; returns the state it leads to, and lets the
     * game run on.
     */
    static int kick(final int aimX, final int aimY) {
        final PenaltyGame game = game();
        waitFor("aiming", () -> game.state == 1);
        // Paused, the game does not advance while its fields are set.
        game.paused = true;
        sync();
        onPhone(() -> {
            set(game, "rng", new Random() {
                public int nextInt() {
                    return 0;
                }
            });
            // Press, the sets and release run in one event-thread task. The release shoots with
            // this aim, bar position and wind, and no frame runs in between.
            canvas().keyPressed(Canvas.KEY_NUM5);
            set(game, "aimX", aimX);
            set(game, "aimY", aimY);
            set(game, "swingPos", 7);
            set(game, "windDir", 0);
            canvas().keyReleased(Canvas.KEY_NUM5);
        });
        // States 3 to 5 are the shot in flight. While paused, each serviceRepaints draws one frame
        // on this thread, until the outcome state, 6 or above, or another state.
        while (game.state >= 3 && game.state <= 5) {
            canvas().repaint();
            display().serviceRepaints();
        }
        int outcome = game.state;
        game.paused = false;
        return outcome;
    }

    /** Lets the shot's animation run to its end and the game prepare what comes next. */
    static void afterShot(final int kicksTaken) {
        final PenaltyGame game = game();
        // Either the next kick, kicksTaken, is up for aiming, or the game went back to its menu,
        // state 0.
        waitFor("the end of the shot", () -> game.state == 1 && num("kickIndex") == kicksTaken || game.state == 0);
        sync();
    }

    /** Reads a private field. */
    static Object get(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, not its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a private field. */
    static void set(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
