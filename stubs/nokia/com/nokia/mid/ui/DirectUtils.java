/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry reached here serves.
 * Written from this project's callers only; MIDP 2.0's drawRegion does the drawing.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int transform = Sprite.TRANS_NONE;
                // Unmatched values, including Nokia's OR-ed flip and turn combinations, draw
                // unturned in this stub.
                switch (manipulation) {
                    case 8192:
                        transform = Sprite.TRANS_MIRROR;
                        break;
                    case 16384:
                        transform = Sprite.TRANS_MIRROR_ROT180;
                        break;
                    case 90:
                        transform = Sprite.TRANS_ROT90;
                        break;
                    case 270:
                        transform = Sprite.TRANS_ROT270;
                        break;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
