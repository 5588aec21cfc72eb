/*
 * MIDlet that shows a PenaltyCanvas and maps the MIDlet lifecycle onto it. startApp makes the
 * canvas current and starts or resumes the game, and pauseApp pauses it.
 */
package penalti;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class vePenalti extends MIDlet implements CommandListener {

    private Display display;
    private PenaltyCanvas canvas;

    public vePenalti() {
        display = Display.getDisplay(this);
        canvas = new PenaltyCanvas(display, this);
    }

    protected void pauseApp() {
        canvas.pauseGame();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void commandAction(Command c, Displayable d) {
    }

    /**
     * setCurrent is skipped when the canvas is already showing. startGame starts the game thread
     * only on its first call.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (display.getCurrent() != canvas) {
            display.setCurrent(canvas);
        }
        canvas.startGame();
    }
}
