/**
 * Whole-degree trigonometry in fixed point:
 * sin and cos are scaled by 2^14 (16384 is 1.0), tanTable by 1024.
 */
final class Trig {
    /** sin(degree) * 16384 for 0..90; the other quadrants are folded onto it. */
    private static final int[] sinTable = {
        0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126,
        3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402,
        6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397,
        9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982,
        12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044,
        14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491,
        15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262,
        16294, 16322, 16344, 16362, 16374, 16382, 16384
    };

    /** tan(degree) * 1024 for 0..45, rising; 1024 is exactly 45 degrees. */
    static int[] tanTable = {
        0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199,
        218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435,
        456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717,
        744, 772, 800, 829, 859, 890, 922, 955, 989, 1024
    };

    /** Sine of any whole angle in degrees, negative or above 359, scaled by 2^14. */
    static int sin(int degrees) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30; the next step lifts it to
        // 330, and the index below always falls in 0..359.
        degrees %= 360;
        if (degrees < 0) {
            degrees += 360;
        }
        if (degrees <= 90) {
            return sinTable[degrees];
        }
        // The second quadrant mirrors the first: 150 reads sinTable[30], which is 8192, or 0.5.
        if (degrees <= 180) {
            return sinTable[180 - degrees];
        }
        if (degrees <= 270) {
            // The third quadrant is the first, negated: 200 reads -sinTable[20].
            return -sinTable[degrees - 180];
        }
        return -sinTable[360 - degrees];
    }

    /** Cosine of any whole angle in degrees, scaled by 2^14. */
    static int cos(int degrees) {
        // A quarter turn ahead: cos(0) is sin(90), which is 16384.
        return sin(degrees + 90);
    }
}
