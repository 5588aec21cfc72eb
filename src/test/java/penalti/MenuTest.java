/*
 * Checks the main menu of the game behind the lock: cursor moves and wrap-around, the first-start
 * high-score table, the help pages, the credits and their hidden key sequence, and quitting. Each
 * test starts at the menu through Phone.menu.
 */
package penalti;

import static javax.microedition.lcdui.Canvas.KEY_NUM0;
import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static org.junit.Assert.assertEquals;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu and the pages it leads to, with the game started behind the lock. */
public class MenuTest {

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
    public void cursorSkipsDevamWrapsAndChooses() {
        assertEquals(0, game.state);
        assertEquals(0, game.subState);
        // Down from 0 skips item 1, the resume item, and lands on 2. Key -1 brings the cursor back
        // to 0, up from 0 wraps to 5, and key -2 wraps 5 to 0.
        Phone.key(KEY_NUM8);
        assertEquals(2, game.menuCursor);
        Phone.key(-1);
        assertEquals(0, game.menuCursor);
        Phone.key(KEY_NUM2);
        assertEquals(5, game.menuCursor);
        Phone.key(-2);
        assertEquals(0, game.menuCursor);
        // Key -6 chooses, just as 5 does.
        Phone.key(-6);
        assertEquals(1, game.subState);
    }

    @Test
    public void enIyilerShowsTheFirstStartTable() {
        Phone.key(KEY_NUM8, KEY_NUM5);
        assertEquals(2, game.subState);
        String[] names = (String[]) Phone.get(game, "menuLabels");
        String[] scores = (String[]) Phone.get(game, "menuScores");
        for (int i = 0; i < 5; i++) {
            // A first-start table holds five placeholder rows, each with score 0.
            assertEquals((i + 1) + ". Oyuncu " + (i + 1), names[i]);
            assertEquals("0", scores[i]);
        }
        Phone.key(KEY_NUM5);
        assertEquals(0, game.subState);
        assertEquals(2, game.menuCursor);

        // Reopening the table and leaving it by key -7 puts the cursor on item 1.
        Phone.key(KEY_NUM5, -7);
        assertEquals(1, game.menuCursor);
        Phone.key(KEY_NUM5);
        assertEquals(1, game.subState);
    }

    @Test
    public void yardimHasFourPagesAndHakkindaLeadsToCredits() {
        Phone.key(KEY_NUM8, KEY_NUM8, KEY_NUM5);
        assertEquals(3, game.subState);
        // Three presses reach page 3, and a fourth leaves help with the cursor still on its item.
        Phone.key(KEY_NUM5, KEY_NUM5, KEY_NUM5);
        assertEquals(3, Phone.num("helpPage"));
        Phone.key(KEY_NUM5);
        assertEquals(0, game.subState);
        assertEquals(3, game.menuCursor);

        Phone.key(KEY_NUM8, KEY_NUM5);
        assertEquals(4, game.subState);
        // After a few frames, 5 moves from subState 4 to 5, back to 4, and then to the menu.
        Phone.frames(3);
        Phone.key(KEY_NUM5);
        assertEquals(5, game.subState);
        Phone.key(KEY_NUM5);
        assertEquals(4, game.subState);
        Phone.key(KEY_NUM5);
        assertEquals(0, game.subState);
        assertEquals(4, game.menuCursor);
    }

    @Test
    public void hiddenSequenceOpensCredits() {
        // The seven digits alone change nothing. The eighth key, 4, opens subState 5.
        Phone.key(KEY_NUM1, KEY_NUM8, KEY_NUM0, KEY_NUM6, KEY_NUM1, KEY_NUM9, KEY_NUM8);
        assertEquals(0, game.subState);
        Phone.key(KEY_NUM4);
        assertEquals(5, game.subState);
    }

    @Test
    public void kapatQuits() {
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Up wraps to the last item. The press skips Phone.press's sync, and the test then polls
        // until the MIDlet's context is gone.
        Phone.key(KEY_NUM2);
        Phone.display().keyPressed(KEY_NUM5);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
