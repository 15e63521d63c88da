/*
 * Exercises the fixed-point sine and cosine tables and the FootballCanvas angle and distance
 * helpers against known values, so a change to their scale, wrapping or rounding fails here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fixed-point geometry that movement, aiming and the pitch lines rest on. */
public class RulesTest {
    private static int angle(int x1, int y1, int x2, int y2) throws Exception {
        return (Integer) GameDriver.call(FootballCanvas.class, "computeAngle", x1, y1, x2, y2);
    }

    @Test
    public void sineAndCosineTakeAnyWholeAngle() {
        // 8192 is half of 16384, the fixed-point value for one, since sin 30 is 0.5.
        assertEquals(8192, Trig.sin(30));
        assertEquals(-16384, Trig.sin(-90));
        assertEquals(Trig.sin(10), Trig.sin(370));
        assertEquals(-16384, Trig.cos(180));
        assertEquals(Trig.cos(350), Trig.cos(-10));
        assertEquals(0, Trig.cos(450));
    }

    @Test
    public void computeAngleCoversEachQuadrantAndRisesWithTheSlope() throws Exception {
        assertEquals(0, angle(0, 0, 10, 0));
        assertEquals(90, angle(0, 0, 0, 10));
        assertEquals(180, angle(0, 0, -10, 0));
        assertEquals(270, angle(0, 0, 0, -10));
        // atan(50/100) is about 26.57 degrees, which rounds to 27; the mirrored points give 153
        // and 333.
        assertEquals(27, angle(0, 0, 100, 50));
        assertEquals(153, angle(0, 0, -100, 50));
        assertEquals(333, angle(0, 0, 100, -50));
        int last = 0;
        // On the climb to 45, the angle must never go back or skip a degree.
        for (int dy = 0; dy <= 1000; dy++) {
            int a = angle(0, 0, 1000, dy);
            assertTrue("rises at " + dy, a >= last && a - last <= 1);
            last = a;
        }
        assertEquals(45, last);
        // The offset 60,80 with its angle should give a distance of 100, within one.
        int step = (Integer) GameDriver.call(FootballCanvas.class, "computeStep", 0, 0, 60, 80, angle(0, 0, 60, 80));
        assertTrue("a 60-80-100 triangle: " + step, Math.abs(step - 100) <= 1);
    }
}
