/*
 * Plays a losing first level to reach name entry, types a name, and checks the high-score table in
 * the running game. It then checks the table again in a restarted MIDlet whose record stores were
 * kept. The restart loads HighScores through the emulator's own class loader, so the second half
 * reaches it by reflection and not through the compiled class.
 */
package penalti;

import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Method;

import org.junit.Test;

/** A new high score: name entry after game over, the table shifting down, and the record store keeping it. */
public class HighScoreTest {

    @Test
    public void nameEntrySavesShiftsTheTableAndOutlastsARestart() throws Exception {
        PenaltyGame game = Phone.menu();
        Phone.newGame();
        // One goal, worth 17 as the top row later shows, then four wide shots lose the level and
        // leave subState 8.
        Phone.kick(30, 55);
        Phone.afterShot(1);
        for (int i = 1; i < 5; i++) {
            Phone.kick(64, 20);
            Phone.afterShot(i + 1);
        }
        assertEquals(8, game.subState);
        Phone.key(KEY_NUM5);
        assertEquals(6, game.subState);

        Phone.key(KEY_NUM2, KEY_NUM2, KEY_NUM6, KEY_NUM8, KEY_NUM4, KEY_NUM2);
        Phone.key(KEY_NUM5);
        assertEquals(2, game.subState);
        // The new entry takes the top row and the first-start rows shift down one, so "Oyuncu 4"
        // now sits fifth.
        assertEquals("1. Cz    ", ((String[]) Phone.get(game, "menuLabels"))[0]);
        assertEquals("17", ((String[]) Phone.get(game, "menuScores"))[0]);
        assertEquals("2. Oyuncu 1", ((String[]) Phone.get(game, "menuLabels"))[1]);
        assertEquals("5. Oyuncu 4", ((String[]) Phone.get(game, "menuLabels"))[4]);
        Phone.assertNothingFailed();

        Class<?> table = Phone.restart("penalti.vePenalti").getClass().getClassLoader().loadClass("penalti.HighScores");
        assertNotSame(HighScores.class, table);
        Method name = table.getMethod("getName", int.class);
        Method score = table.getMethod("getScore", int.class);
        assertEquals("Cz    ", name.invoke(null, 0));
        assertEquals((short) 17, score.invoke(null, 0));
        assertEquals("Oyuncu 1", name.invoke(null, 1));
        assertEquals("Oyuncu 4", name.invoke(null, 4));
        assertEquals((short) 0, score.invoke(null, 4));
    }
}
