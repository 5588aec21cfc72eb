/*
 * Drives the game with emulated key events, starting from Phone.menu: team choice, aiming and the
 * swing bar, scripted shot outcomes, levels, and the ways back to the menu. Phone.kick fixes the
 * random source, the wind and the swing, so one aim point always leads to one outcome state.
 * Phone.afterShot waits until the next kick or the menu is ready. The After check fails a test if
 * anything reached standard error.
 */
package penalti;

import static javax.microedition.lcdui.Canvas.KEY_NUM0;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Playing: team selection, kicks, levels and leaving play, with the game started behind the lock. */
public class KickTest {

    /**
     * These are the states the game enters once a shot is decided, as Phone.kick returns them.
     */
    private static final int GOAL = 6, WIDE = 7, SAVE = 8, CROSSBAR = 9, RIGHT_POST = 10, LEFT_POST = 11;

    private PenaltyGame game;

    @Before
    public void startGame() throws Exception {
        game = Phone.menu();
    }

    @After
    public void nothingFailed() {
        Phone.assertNothingFailed();
    }

    @Test
    public void newGamePicksTeamAndStartsLevelOne() {
        Phone.key(KEY_NUM5);
        assertEquals(1, game.subState);
        // Down and choose on subState 1 goes back to the menu, with the cursor reset to 0.
        Phone.key(KEY_NUM8, KEY_NUM5);
        assertEquals(0, game.subState);
        assertEquals(0, game.menuCursor);
        Phone.key(KEY_NUM5, KEY_NUM6, KEY_NUM6);
        assertEquals(2, Phone.num("teamIndex"));
        // The team index wraps: right from 2 gives 0 and left from 0 gives 2.
        Phone.key(KEY_NUM6);
        assertEquals(0, Phone.num("teamIndex"));
        Phone.key(KEY_NUM4);
        assertEquals(2, Phone.num("teamIndex"));
        // Key -3 before starting moves the team from 2 to 1, as the asserts after level 1 begins
        // show.
        Phone.key(-3, KEY_NUM5);
        Phone.waitFor("the first kick", () -> game.state == 1);
        Phone.sync();
        assertEquals(1, Phone.num("level"));
        assertEquals(1, Phone.num("teamIndex"));
        assertEquals(0, Phone.num("kickIndex"));
    }

    @Test
    public void kickRunsItsAnimationAndMarksTheHud() {
        Phone.newGame();
        int aimY = Phone.num("aimY");
        Phone.press(KEY_NUM2);
        Phone.frames(5);
        Phone.release(KEY_NUM2);
        assertTrue(Phone.num("aimY") < aimY);

        Phone.press(KEY_NUM5);
        assertEquals(2, game.state);
        int swing = Phone.num("swingPos");
        // State 2 lasts while 5 is held. Waiting for swingPos to change makes sure the bar has
        // moved before release.
        Phone.waitFor("the swing bar to move", () -> Phone.num("swingPos") != swing);
        Phone.release(KEY_NUM5);
        Phone.afterShot(1);
        Phone.frames(2);
        int[] results = (int[]) Phone.get(game, "shotResults");
        // The first HUD marker takes one of two colours, set by shotResults[0]. The second marker,
        // for a kick not yet taken, stays grey.
        assertEquals(results[0] == 1 ? 0x00e676 : 0xd50000, Phone.pixel(6, 5));
        assertEquals(0x9e9e9e, Phone.pixel(14, 5));

        Phone.key(KEY_NUM5);
        Phone.waitFor("the shot's animation", () -> game.state >= 6);
        // Pausing stops frames from moving the shot on. Key 0 then skips to aiming, and the
        // skipped shot still counts: kickIndex becomes 2.
        game.paused = true;
        Phone.key(KEY_NUM0);
        assertEquals(1, game.state);
        assertEquals(2, Phone.num("kickIndex"));
        game.paused = false;
    }

    @Test
    public void shotOutcomes() {
        Phone.newGame();
        // With Phone.kick's fixed chances, each aim point below gives one outcome: a goal, a save,
        // the crossbar, the right post and wide.
        assertEquals(GOAL, Phone.kick(30, 55));
        Phone.afterShot(1);
        assertEquals(17, Phone.num("scoreTarget"));
        assertEquals(SAVE, Phone.kick(62, 75));
        Phone.afterShot(2);
        assertEquals(CROSSBAR, Phone.kick(20, 45));
        Phone.afterShot(3);
        assertEquals(RIGHT_POST, Phone.kick(106, 60));
        Phone.afterShot(4);
        assertEquals(WIDE, Phone.kick(64, 20));
        Phone.afterShot(5);
        assertEquals(1, Phone.num("goals"));
        assertEquals(8, game.subState);
    }

    @Test
    public void windAndSwingShiftTheAim() {
        Phone.newGame();
        Phone.kick(40, 60);
        assertEquals(40, Phone.num("aimX"));
        Phone.afterShot(1);
        // Wind 2 and swing 12 move a 40,60 aim to 60,60. The first kick, with wind 0 and swing 7,
        // left aimX at 40.
        Phone.set(game, "windDir", 2);
        Phone.set(game, "swingPos", 12);
        game.paused = true;
        Phone.sync();
        Phone.set(game, "aimX", 40);
        Phone.set(game, "aimY", 60);
        Phone.onPhone(() -> {
            Phone.canvas().keyPressed(KEY_NUM5);
            Phone.canvas().keyReleased(KEY_NUM5);
        });
        Phone.canvas().repaint();
        Phone.display().serviceRepaints();
        assertEquals(4, game.state);
        assertEquals(60, Phone.num("aimX"));
        assertEquals(60, Phone.num("aimY"));
        game.paused = false;
    }

    @Test
    public void levelSummaryAfterThreeGoalsElseGameOver() {
        Phone.newGame();
        for (int i = 0; i < 3; i++) {
            assertEquals(GOAL, Phone.kick(30, 55));
            Phone.afterShot(i + 1);
        }
        // Three goals are enough, so two misses still lead to subState 7, the level summary, and
        // key 5 starts level 2.
        assertEquals(SAVE, Phone.kick(57, 57));
        Phone.afterShot(4);
        assertEquals(LEFT_POST, Phone.kick(19, 60));
        Phone.afterShot(5);
        assertEquals(0, game.state);
        assertEquals(7, game.subState);
        Phone.key(KEY_NUM5);
        assertEquals(1, game.state);
        assertEquals(2, Phone.num("level"));

        for (int i = 0; i < 2; i++) {
            Phone.kick(30, 55);
            Phone.afterShot(i + 1);
        }
        for (int i = 2; i < 5; i++) {
            Phone.kick(64, 20);
            Phone.afterShot(i + 1);
        }
        assertEquals(8, game.subState);
    }

    @Test
    public void gameIsOverAfterLevelFive() {
        Phone.newGame();
        // Scoring all five kicks in level 5 still ends at subState 8, so no level follows the
        // fifth.
        Phone.set(game, "level", 5);
        for (int i = 0; i < 5; i++) {
            Phone.kick(30, 55);
            Phone.afterShot(i + 1);
        }
        assertEquals(0, game.state);
        assertEquals(8, game.subState);
    }

    /** Each way back to the menu is taken from a state that the one before did not leave behind. */
    @Test
    public void hidingSoftKeyOrPauseLeadToMenuAndDevamResumes() throws Exception {
        Phone.newGame();
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        PenaltyCanvas canvas = Phone.canvas();
        // Another screen taking the display sends the game to the menu once the canvas is shown
        // again.
        display.setCurrent(new Form("call"));
        Phone.waitFor("another screen", () -> Phone.current() != canvas);
        display.setCurrent(canvas);
        Phone.waitFor("the game's screen", () -> Phone.current() == canvas);
        Phone.sync();
        assertEquals(0, game.state);
        assertEquals(0, game.subState);
        Phone.key(KEY_NUM8, KEY_NUM5);
        assertEquals(1, game.state);

        // Key -7 during the swing returns to the menu with the cursor on item 1, and choosing that
        // item goes straight back to state 2.
        Phone.press(KEY_NUM5);
        Phone.key(-7);
        Phone.release(KEY_NUM5);
        assertEquals(0, game.state);
        assertEquals(1, game.menuCursor);
        Phone.press(KEY_NUM5);
        assertEquals(2, game.state);
        Phone.release(KEY_NUM5);
        Phone.afterShot(1);

        // This starts a new game, so the pause below begins from fresh aiming.
        Phone.key(-7, KEY_NUM2);
        Phone.newGame();
        Phone.press(KEY_NUM5);
        // Pausing the MIDlet mid-swing sends it to the menu. After startApp, two syncs let it
        // settle, and then 8 reaches the resume item.
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.release(KEY_NUM5);
        assertEquals(0, game.state);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.sync();
        Phone.sync();
        assertEquals(0, game.subState);
        Phone.key(KEY_NUM8);
        Phone.press(KEY_NUM5);
        assertEquals(2, game.state);
        Phone.release(KEY_NUM5);
    }
}
