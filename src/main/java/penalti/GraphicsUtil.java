/*
 * Helpers for drawing: loading an image resource, which yields null if it cannot be read, and
 * listing the integer points of a straight line so that a caller can draw the line point by point.
 */
package penalti;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class GraphicsUtil {

    private static int baseWidth = 128, baseHeight = 128;

    public static Image loadImage(String imgPath) {
        Image img = null;
        try {
            img = Image.createImage(imgPath);
        } catch (IOException ex) {
            img = null;
        }

        return img;
    }

    /**
     * drawLine optimizer
     *
     * sx,sy : coordinates of start point ex,ey : coordinates of end point
     *
     * return => coordinate list
     *
     */
    public static int[][] linePoints(int sx, int sy, int ex, int ey) {

        int dx1 = 1, dx2 = 1, dy1 = 1, dy2 = 1, distance, dx, dy, x = sx, y = sy;
        int[][] lp = null;

        // A zero-length line yields only the end point. Any other line yields one point for each
        // step along the longer axis, starting one step after (sx, sy).
        dx = Math.abs(ex - sx);
        dy = Math.abs(ey - sy);
        if (dx == 0 && dy == 0) {
            return new int[][] {{ex, ey}};
        }

        dx1 = dx != 0 ? (ex - sx) / dx : 0;
        dy1 = dy != 0 ? (ey - sy) / dy : 0;

        if (dx >= dy) {

            // Example: from (0,0) to (4,2), dx is 4 and dy is 2, so distance = 4/2+1 = 3. y holds
            // still when i is 0 and 3, which gives (1,0), (2,1), (3,2), (4,2).
            distance = dx != dy ? (dx / (dx - dy)) + 1 : dx;
            lp = new int[dx][2];

            for (int i = 0; i < dx; i++) {

                x = x + dx1;
                if (i % distance != 0 || dx == dy) {
                    y = y + dy1;
                }
                // Keeps y from moving past ey in the direction of travel. Multiplying by dy1 flips
                // the comparison for lines that go toward smaller y.
                if (dy1 * y > dy1 * ey) {
                    y = ey;
                }

                lp[i][0] = x;
                lp[i][1] = y;
            }
            return lp;
        }

        if (dy > dx) {
            // dy is greater than dx here, so dy - dx is at least 1 and the division cannot be by
            // zero.
            distance = (dy / (dy - dx)) + 1;
            lp = new int[dy][2];

            for (int i = 0; i < dy; i++) {
                y = y + dy1;
                if (i % distance != 0) {
                    x = x + dx1;
                }
                if (dx1 * x > dx1 * ex) {
                    x = ex;
                }

                lp[i][0] = x;
                lp[i][1] = y;
            }

        }

        return lp;

    }
}
