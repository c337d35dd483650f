package aldetro.old.phone.dialer.call.ring.dialpad;

/**
 * One-dimensional motion: a position and a velocity (units per second), kept inside [min, max]
 * by the pull(). Subclasses advance the state in update(dt).
 */
public abstract class Dynamics {
    // Longest single update; longer gaps are split so the pull stays stable.
    private static final int MAX_STEP = 50;

    protected float position;
    protected float velocity;
    private float max = Float.MAX_VALUE;
    private float min = -Float.MAX_VALUE;
    private long lastTime;

    public void setState(float position, float velocity, long now) {
        this.position = position;
        this.velocity = velocity;
        lastTime = now;
    }

    public void setMaxPosition(float max) {
        this.max = max;
    }

    public void setMinPosition(float min) {
        this.min = min;
    }

    public float getPosition() {
        return position;
    }

    /** Pull back into range: 0 inside, distance to the nearer bound outside. */
    protected float pull() {
        return position < min ? min - position : position > max ? max - position : 0;
    }

    public boolean isAtRest(float velocityTolerance, float positionTolerance) {
        return Math.abs(velocity) < velocityTolerance && position - positionTolerance <= max
                && position + positionTolerance >= min;
    }

    /** Advances to time now (ms) in steps of at most MAX_STEP. */
    public void step(long now) {
        int dt = (int) Math.min(now - lastTime, 1000);
        lastTime = now;
        while (dt > 0) {
            int s = Math.min(dt, MAX_STEP);
            update(s);
            dt -= s;
        }
    }

    protected abstract void update(int dt);
}
