/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry reached here serves.
 * Written from this project's callers only: a Canvas that takes the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, which throws IllegalStateException from addCommand, this stub accepts
 * commands.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
