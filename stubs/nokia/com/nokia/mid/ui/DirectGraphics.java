/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry reached here serves.
 * Written from this project's callers only.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Only drawImage here; Nokia's interface also has FLIP_/ROTATE_ constants and pixel and polygon
 * methods.
 */
public interface DirectGraphics {

    /**
     * Draws the image turned by manipulation: 0 as it is, 8192 mirrored left-right, 16384 upside
     * down, 90 and 270 a quarter turn clockwise and anticlockwise.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
