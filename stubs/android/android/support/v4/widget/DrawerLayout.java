// Stand-in for the support library's DrawerLayout: a FrameLayout whose child with a horizontal layout_gravity is a drawer shown or hidden.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    public Drawable shadow;
    public int shadowGravity;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only kept here, never drawn, unlike the support library, which paints the shadow beside the
     * drawer.
     */
    public void setDrawerShadow(int shadowResId, int gravity) {
        shadow = getContext().getDrawable(shadowResId);
        shadowGravity = gravity;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = drawer();
        if (drawer != null) drawer.setVisibility(INVISIBLE);
    }

    public View drawer() {
        for (int n = 0; n < getChildCount(); n++) {
            int gravity = ((LayoutParams) getChildAt(n).getLayoutParams()).gravity;
            if (gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK & ~Gravity.CENTER_HORIZONTAL) != 0) return getChildAt(n);
        }
        return null;
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawer) {
        show(drawer, VISIBLE);
    }

    public void closeDrawer(View drawer) {
        show(drawer, INVISIBLE);
    }

    /**
     * Opens or closes at once, with a single slide call at offset 0 or 1. The support library
     * animates the drawer and calls onDrawerSlide at each step of the offset.
     */
    private void show(View drawer, int visibility) {
        if (drawer.getVisibility() == visibility) return;
        drawer.setVisibility(visibility);
        if (listener == null) return;
        listener.onDrawerSlide(drawer, visibility == VISIBLE ? 1 : 0);
        if (visibility == VISIBLE) listener.onDrawerOpened(drawer);
        else listener.onDrawerClosed(drawer);
    }
}
