package aldetro.old.phone.dialer.call.ring.dialpad;

/**
 * One-dimensional motion: position a, velocity b (units per second), kept inside [min, max] by
 * the pull a(). Subclasses advance the state in update(dt).
 */
public abstract class Dynamics {
    // Longest single update; longer gaps are split so the pull stays stable.
    private static final int MAX_STEP = 50;

    protected float a;
    protected float b;
    private float max = Float.MAX_VALUE;
    private float min = -Float.MAX_VALUE;
    private long t;

    public void setState(float position, float velocity, long now) {
        a = position;
        b = velocity;
        t = now;
    }

    public void setMaxPosition(float max) {
        this.max = max;
    }

    public void setMinPosition(float min) {
        this.min = min;
    }

    public float getPosition() {
        return a;
    }

    /** Pull back into range: 0 inside, distance to the nearer bound outside. */
    protected float a() {
        return a < min ? min - a : a > max ? max - a : 0;
    }

    public boolean isAtRest(float velocityTolerance, float positionTolerance) {
        return Math.abs(b) < velocityTolerance && a - positionTolerance <= max
                && a + positionTolerance >= min;
    }

    /** Advances to time now (ms) in steps of at most MAX_STEP. */
    public void step(long now) {
        int dt = (int) Math.min(now - t, 1000);
        t = now;
        while (dt > 0) {
            int s = Math.min(dt, MAX_STEP);
            update(s);
            dt -= s;
        }
    }

    protected abstract void update(int dt);
}
