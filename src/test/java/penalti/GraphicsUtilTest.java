/*
 * Checks GraphicsUtil.linePoints on eight sample segments. For each one, the returned list leaves
 * out the start point and ends exactly on the end point. Each step moves at most one pixel on
 * either axis, and exactly one pixel along the axis with the larger span.
 */
package penalti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The paths the ball and the keeper follow. */
public class GraphicsUtilTest {

    @Test
    public void linePointsStepOnePixelAlongTheLongerAxisToTheEndPoint() {
        int[][] lines = {
            {62, 108, 30, 55}, {62, 108, 100, 86}, {62, 108, 62, 20},
            {52, 68, 93, 57}, {52, 68, 145, 50}, {52, 68, 62, 58}, {52, 68, 30, 68}, {52, 57, 93, 68}
        };
        for (int[] line : lines) {
            int[][] points = GraphicsUtil.linePoints(line[0], line[1], line[2], line[3]);
            int dx = Math.abs(line[2] - line[0]);
            int dy = Math.abs(line[3] - line[1]);
            assertEquals(Math.max(dx, dy), points.length);
            assertArrayEquals(new int[] {line[2], line[3]}, points[points.length - 1]);
            int x = line[0], y = line[1];
            for (int[] p : points) {
                int stepX = Math.abs(p[0] - x), stepY = Math.abs(p[1] - y);
                assertTrue(stepX <= 1 && stepY <= 1);
                assertEquals(1, dx >= dy ? stepX : stepY);
                x = p[0];
                y = p[1];
            }
        }
        // A zero-length segment still yields one point, the start itself, although max(dx, dy)
        // would give 0.
        assertArrayEquals(new int[][] {{62, 68}}, GraphicsUtil.linePoints(62, 68, 62, 68));
    }
}
