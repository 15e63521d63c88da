/**
 * A moving object whose position is a straight-line projection from an origin point. advance adds
 * speed to elapsed and places x and y at that distance from originX/originY along angle. reset,
 * snapOrigin, resetToSpawn and resetMotion move the origin to the given, current or spawn point
 * and zero elapsed, so the next advance continues from there. The bounds and proximity checks read
 * shared static camera and ball state from FootballCanvas.
 */
public final class Bullet {
    public int x, y;
    public int spawnX, spawnY;
    public int originX, originY;
    public int elapsed;
    public int angle;
    public int health = 0xA;
    public int jitter;
    public int jitterRange = 0xC;
    public byte tag;
    public int frames;
    public int speed = FootballCanvas.idleFrame;
    boolean dead = true;

    public Bullet(int startX, int startY) {
        this.x = this.originX = startX;
        this.y = this.originY = startY;
        // The remainder's magnitude is below jitterRange, so jitter lands in 0..11; for example
        // nextInt() of -25 gives -1, then 1.
        this.jitter = Math.abs(FootballCanvas.random.nextInt() % this.jitterRange);
    }

    public final void reset(int startX, int startY) {
        this.x = this.originX = startX;
        this.y = this.originY = startY;
        this.angle = 0;
        this.elapsed = 0;
        this.jitter = Math.abs(FootballCanvas.random.nextInt() % this.jitterRange);
        this.speed = FootballCanvas.idleFrame;
        this.frames = 0;
    }

    public final void snapOrigin() {
        this.originX = this.x;
        this.originY = this.y;
        this.elapsed = 0;
    }

    public final void resetToSpawn() {
        this.originX = this.x = this.spawnX;
        this.originY = this.y = this.spawnY;
        this.elapsed = 0;
    }

    public final void resetMotion() {
        this.originX = this.x;
        this.originY = this.y;
        this.elapsed = 0;
        // Only here does health at or below zero mark the object dead.
        if (this.health <= 0) {
            this.dead = true;
        }
    }

    public final void advance() {
        // Distance is recomputed from the origin each step: with speed 2, after 5 steps elapsed is
        // 10, and a cosine of 16384 gives x = originX + 10.
        this.elapsed += this.speed;
        // fixed-point step along the angle (trig values scaled by 2^14)
        this.x = this.originX + (this.elapsed * Trig.cos(this.angle) >> 0xE);
        this.y = this.originY + (this.elapsed * Trig.sin(this.angle) >> 0xE);
    }

    public final boolean isInBounds() {
        // A 15-pixel margin around the camera view still counts as inside, so a player just off
        // screen is still in view.
        if ((this.y >= FootballCanvas.cameraY - 0xF) && (this.y <= (FootballCanvas.cameraY + FootballCanvas.screenHeight + 0xF)) && (this.x >= FootballCanvas.cameraX - 0xF) && (this.x <= (FootballCanvas.cameraX + FootballCanvas.screenWidth + 0xF))) {
            return true;
        }
        return false;
    }

    public final boolean isNearPlayer() {
        if (FootballCanvas.selectedIndex == -1) {
            // With no selection (-1) the window is 20 pixels per axis, otherwise 15; y is shifted
            // down 12 before comparing with the ball's origin.
            if (Math.abs(this.x - FootballCanvas.ball.originX) < 0x14 && Math.abs(this.y + 0xC - FootballCanvas.ball.originY) < 0x14) {
                return true;
            }
        } else if (Math.abs(this.x - FootballCanvas.ball.originX) < 0xF && Math.abs(this.y + 0xC - FootballCanvas.ball.originY) < 0xF) {
            return true;
        }
        return false;
    }
}
