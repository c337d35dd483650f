/*
 * Replaces ListView's own drag handling. track() watches every event for a move past the touch
 * slop. Once dragging, onTouchEvent scrolls the list by the finger's travel. On release it seeds
 * mDynamics with the current offset and the negated finger velocity, bounded by [0, maxOffset()],
 * and posts mFling, which reposts itself each frame until the model is at rest. drawChild
 * separately tilts and darkens each row by its distance from the view's centre. mDynamics stays
 * null until setDynamics is called; with it null, a release simply stops the scroll.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

/**
 * ListView whose fling after a drag runs on a Dynamics, with rows tilted about the horizontal axis
 * and shaded by their distance from the centre.
 */
public class MyListView extends ListView {
    private static final float MAX_ANGLE = 30;
    private static final int MAX_SHADE = 120;

    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();
    private final Paint mShade = new Paint();
    private final int mSlop;
    private VelocityTracker mTracker;
    private Dynamics mDynamics;
    /**
     * This holds the Y of the last event that scrolled the list, or the ACTION_DOWN Y before a
     * drag begins.
     */
    private float mLastY;
    private boolean mDragging;
    // Rotation starts on and light off; TestActivity's menu toggles each.
    private boolean mRotate = true;
    private boolean mLight;

    /**
     * Each frame advances the model to the animation clock, then scrolls by the gap between the
     * model's position and the list's measured offset. The list therefore follows the model
     * instead of summing deltas. The runnable reposts itself until the velocity is under 1 px/s
     * and the position is within 0.5 px of the allowed range.
     */
    private final Runnable mFling = new Runnable() {
        @Override
        public void run() {
            mDynamics.step(AnimationUtils.currentAnimationTimeMillis());
            scrollListBy(Math.round(mDynamics.getPosition()) - offset());
            if (!mDynamics.isAtRest(1f, 0.5f)) {
                postOnAnimation(this);
            }
        }
    };

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDynamics(Dynamics dynamics) {
        // Any running fling is stopped before the model is replaced, because mFling reads
        // mDynamics on every frame.
        removeCallbacks(mFling);
        mDynamics = dynamics;
    }

    public void enableRotation(boolean enable) {
        mRotate = enable;
        invalidate();
    }

    public boolean isRotationEnabled() {
        return mRotate;
    }

    public void enableLight(boolean enable) {
        mLight = enable;
        invalidate();
    }

    public boolean isLightEnabled() {
        return mLight;
    }

    /** Scroll offset in pixels, assuming rows of equal height. */
    private int offset() {
        View c = getChildAt(0);
        // For example, first visible position 3, rows of 100 px, 1 px dividers and the first
        // child's top at -20 give 3 * 101 + 20 = 323.
        return c == null ? 0 : getFirstVisiblePosition() * (c.getHeight() + getDividerHeight())
                - c.getTop();
    }

    private int maxOffset() {
        View c = getChildAt(0);
        // This is the total content height minus the trailing divider and the view's height,
        // floored at 0. For example, 20 rows of 100 px with 1 px dividers in a 500 px view give 20
        // * 101 - 1 - 500 = 1519.
        return c == null ? 0 : Math.max(0, getCount() * (c.getHeight() + getDividerHeight())
                - getDividerHeight() - getHeight());
    }

    // Tracks the event; returns true once the finger has moved past the touch slop.
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new press stops any running fling, so touching the list catches it in place.
            removeCallbacks(mFling);
            if (mTracker == null) {
                mTracker = VelocityTracker.obtain();
            }
            mTracker.clear();
            mLastY = ev.getY();
            mDragging = false;
        }
        if (mTracker != null) {
            mTracker.addMovement(ev);
        }
        // The slop is measured from the ACTION_DOWN Y. mLastY is moved to the crossing point so
        // the first scroll step does not jump by the slop distance.
        if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - mLastY) > mSlop) {
            mDragging = true;
            mLastY = ev.getY();
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag has started, the list takes the gesture from its children; before that,
        // ListView's own interception decides.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The flag is read before track() so the event that first crosses the slop can be
        // recognised below.
        boolean wasDragging = mDragging;
        if (!track(ev)) {
            // Taps and presses stay with ListView; moves under the slop are held back.
            return action == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
        }
        if (!wasDragging) {
            // Drag starts: cancel ListView's own press so no click follows.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // A finger moving up lowers Y and gives a positive delta; for example, 400 to 360
            // scrolls by 40.
            scrollListBy(Math.round(mLastY - ev.getY()));
            mLastY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (action == MotionEvent.ACTION_UP && mDynamics != null) {
                // Velocity is measured in pixels per second. It is negated because a finger moving
                // up has negative Y velocity but should increase the offset.
                mTracker.computeCurrentVelocity(1000);
                mDynamics.setMinPosition(0);
                // The bounds are taken from the current content on each release, which keeps the
                // pull() of the fling inside [0, maxOffset()].
                mDynamics.setMaxPosition(maxOffset());
                mDynamics.setState(offset(), -mTracker.getYVelocity(),
                        AnimationUtils.currentAnimationTimeMillis());
                postOnAnimation(mFling);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so it does not keep scrolling a detached view.
        removeCallbacks(mFling);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // When neither effect is on, or the view has height 0 (which would divide by zero below),
        // the child is drawn unchanged.
        if (!mRotate && !mLight || getHeight() == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        float half = getHeight() / 2f;
        float cy = (child.getTop() + child.getBottom()) / 2f;
        // -1 at the top edge, 0 at the centre, 1 at the bottom edge.
        float pos = Math.max(-1, Math.min(1, (cy - half) / half));
        int saved = canvas.save();
        if (mRotate) {
            float cx = (child.getLeft() + child.getRight()) / 2f;
            mCamera.save();
            // pos 1 at the bottom edge gives a -30 degree tilt and pos -1 gives +30. The camera is
            // restored right away so the rotations do not build up across children.
            mCamera.rotateX(-MAX_ANGLE * pos);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            // The pre- and post-translation move the pivot of the rotation from the origin to the
            // child's centre.
            mMatrix.preTranslate(-cx, -cy);
            mMatrix.postTranslate(cx, cy);
            canvas.concat(mMatrix);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (mLight) {
            // Alpha rises with distance from the centre and the RGB is 0, so the overlay is black.
            // pos 0.5 gives alpha 60 and either edge gives 120.
            mShade.setColor((int) (MAX_SHADE * Math.abs(pos)) << 24);
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(),
                    child.getBottom(), mShade);
        }
        // The canvas is restored to its state before the concat, so the tilt applies only to this
        // child and its shade.
        canvas.restoreToCount(saved);
        return more;
    }
}
