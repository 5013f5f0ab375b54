// Stand-in for the support library's DrawerLayout: a FrameLayout whose LEFT/RIGHT-gravity children
// are drawers that are simply shown or hidden (no sliding animation or drag gestures).
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Content plus side drawers; a drawer is open while it is visible. */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private int leftLockMode = LOCK_MODE_UNLOCKED;
    private int rightLockMode = LOCK_MODE_UNLOCKED;
    private int scrimColor = 0x99000000;
    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when a drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    /** Adds the child; a drawer child starts closed. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (sideOf(child) != 0) {
            child.setVisibility(View.GONE);
        }
    }

    /** Sets the lock mode of one side; locking closed also closes that side's drawer. */
    public void setDrawerLockMode(int lockMode, int gravity) {
        int side = absoluteSide(gravity);
        if (side == Gravity.LEFT) {
            leftLockMode = lockMode;
        } else if (side == Gravity.RIGHT) {
            rightLockMode = lockMode;
        }
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(gravity);
        }
    }

    /** Opens the drawer of the given side unless it is missing, open or locked closed. */
    public void openDrawer(int gravity) {
        int side = absoluteSide(gravity);
        View drawer = findDrawer(side);
        int lockMode = side == Gravity.LEFT ? leftLockMode : rightLockMode;
        if (drawer == null || drawer.getVisibility() == View.VISIBLE
                || lockMode == LOCK_MODE_LOCKED_CLOSED) {
            return;
        }
        drawer.setVisibility(View.VISIBLE);
        invalidate();
        if (listener != null) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    /** Closes the drawer of the given side if it is open. */
    public void closeDrawer(int gravity) {
        View drawer = findDrawer(absoluteSide(gravity));
        if (drawer == null || drawer.getVisibility() != View.VISIBLE) {
            return;
        }
        drawer.setVisibility(View.GONE);
        invalidate();
        if (listener != null) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(absoluteSide(gravity));
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    /** Sets the colour laid over the content while a drawer is open; 0 draws nothing. */
    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (scrimColor != 0 && sideOf(child) == 0
                && (isDrawerOpen(Gravity.LEFT) || isDrawerOpen(Gravity.RIGHT))) {
            int saved = canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(scrimColor);
            canvas.restoreToCount(saved);
        }
        return result;
    }

    /** Returns Gravity.LEFT or Gravity.RIGHT for a side gravity, else 0. */
    private int absoluteSide(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    /** Returns the side a child is a drawer on, or 0 for a content child. */
    private int sideOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof FrameLayout.LayoutParams
                ? absoluteSide(((FrameLayout.LayoutParams) params).gravity) : 0;
    }

    private View findDrawer(int side) {
        if (side == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (sideOf(child) == side) {
                return child;
            }
        }
        return null;
    }
}
