/*
 * Full-screen canvas that hosts a single PenaltyGame. Painting is delegated to the game's render
 * method. Key presses and releases are turned into number-key codes before they reach the game.
 * MIDlet and visibility events set the game's paused, state, subState and startMode fields.
 * startGame launches the game's Runnable on its own thread once, and later calls only clear the
 * pause flag. A hidden eight-key sequence is tracked across presses in sequenceIndex.
 */
package penalti;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public class PenaltyCanvas extends FullCanvas {

    private Display display;
    private PenaltyGame[] game;
    private vePenalti midlet;
    /**
     * Number of keys of the hidden sequence pressed in order so far. It stays between 0 and 7
     * between presses.
     */
    public int sequenceIndex = 0;
    private boolean started = false;
    private boolean firstShow = true;

    public PenaltyCanvas(Display display, vePenalti midlet) {
        this.display = display;
        this.midlet = midlet;

        game = new PenaltyGame[1];
        game[0] = new PenaltyGame(this);
    }

    protected void paint(Graphics g) {
        game[0].render(g);
    }

    public void keyPressed(int code) {
        // hidden key sequence; any wrong key restarts it
        if (sequenceIndex == 0) {
            if (code == Canvas.KEY_NUM1) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 1) {
            if (code == Canvas.KEY_NUM8) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 2) {
            if (code == Canvas.KEY_NUM0) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 3) {
            if (code == Canvas.KEY_NUM6) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 4) {
            if (code == Canvas.KEY_NUM1) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 5) {
            if (code == Canvas.KEY_NUM9) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 6) {
            if (code == Canvas.KEY_NUM8) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        } else if (sequenceIndex == 7) {
            if (code == Canvas.KEY_NUM4) {
                sequenceIndex++;
            } else {
                sequenceIndex = 0;
            }
        }

        // After the eighth matching key, the game's current state is saved in lastState and the
        // game is switched to state 0, subState 5. The counter then restarts, so the sequence can
        // be entered again.
        if (sequenceIndex == 8) {
                game[0].lastState = game[0].state;
                game[0].state = 0;
                game[0].subState = 5;
                sequenceIndex = 0;
        }


        // map soft and arrow keys to number keys
        switch (code) {
            // The game sees digits in place of these negative device codes: -1 becomes 2, -2
            // becomes 8, -3 becomes 4, -4 becomes 6, and both -5 and -6 become 5. Any other code
            // passes through unchanged.
            case -6: {
                code = Canvas.KEY_NUM5;
                break;
            }

            case -5: {
                code = Canvas.KEY_NUM5;
                break;
            }

            case -4: {
                code = Canvas.KEY_NUM6;
                break;
            }

            case -3: {
                code = Canvas.KEY_NUM4;
                break;
            }

            case -2: {
                code = Canvas.KEY_NUM8;
                break;
            }

            case -1: {
                code = Canvas.KEY_NUM2;
                break;
            }

            default: {
                break;
            }

        }

        // The key is always forwarded, including keys that belonged to the hidden sequence.
        game[0].onKey(code);
    }

    /**
     * Uses the same mapping as keyPressed, so the game receives matching press and release codes.
     * Releases do not affect the hidden sequence.
     */
    public void keyReleased(int code) {
        // map soft and arrow keys to number keys
        switch (code) {
            case -6: {
                code = Canvas.KEY_NUM5;
                break;
            }

            case -5: {
                code = Canvas.KEY_NUM5;
                break;
            }

            case -4: {
                code = Canvas.KEY_NUM6;
                break;
            }

            case -3: {
                code = Canvas.KEY_NUM4;
                break;
            }

            case -2: {
                code = Canvas.KEY_NUM8;
                break;
            }

            case -1: {
                code = Canvas.KEY_NUM2;
                break;
            }

            default: {
                break;
            }

        }

        game[0].onKeyRelease(code);
    }

    public void startGame() {
        game[0].paused = false;
        // The game thread starts only on the first call. Later calls only unpause the game.
        if (!started) {
            new Thread(game[0]).start();
            started = true;
        }
    }

    /**
     * Saves the game's state first, then parks the game in state 0, subState 0 with startMode 1.
     */
    public void pauseGame() {
        game[0].rememberState();
        game[0].paused = true;
        game[0].state = 0;
        game[0].subState = 0;
        game[0].startMode = 1;
    }

    protected void hideNotify() {
        game[0].rememberState();
    }

    /**
     * Runs each time the canvas becomes visible. The first showing sets startMode to 0 and later
     * ones set it to 1. Every showing resets state and subState to 0 and unpauses the game.
     */
    protected void showNotify() {
        game[0].subState = 0;
        if (firstShow) {
            game[0].startMode = 0;
        } else {
            game[0].startMode = 1;
        }
        game[0].state = 0;
        game[0].paused = false;

        firstShow = false;
    }

    /**
     * Runs the MIDlet's destroyApp before notifyDestroyed. If a MIDletStateChangeException is
     * thrown, the notification is skipped.
     */
    public void quitGame() {
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
        }
    }
}
