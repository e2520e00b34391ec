// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a FrameLayout that holds the menu
// (behind, at the left, behindWidth wide, hidden at first) and the activity's content above it.
// showMenu() shows the menu and moves the content to its right; a tap on the content hides it again.
// In TOUCHMODE_FULLSCREEN a swipe to the right on the content shows the menu and one to the left on it hides
// the menu; a child that calls requestDisallowInterceptTouchEvent (the carousel) keeps its own swipes.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private View above;
    private int behindWidth;
    private float fadeDegree;
    private boolean showing;
    private int touchMode;
    private float downX, downY;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    // The content is not dragged along with the finger, so the above offset is not used.
    public void setAboveOffset(int offset) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    /**
     * Here the content dims to 1 - fadeDegree while the menu is open; the library instead shades
     * the menu, less as it opens, and leaves the content alone.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        above = content.getChildAt(0);
        content.removeView(above);
        addView(above);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    /**
     * The menu shows at once, without the library's slide animation.
     */
    public void showMenu() {
        showing = true;
        behind.setVisibility(VISIBLE);
        above.setTranslationX(behindWidth);
        above.setAlpha(1 - fadeDegree);
    }

    private void hideMenu() {
        showing = false;
        behind.setVisibility(GONE);
        above.setTranslationX(0);
        above.setAlpha(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return showing && ev.getX() >= above.getX();
        }
        float dx = ev.getX() - downX;
        return !showing && touchMode == TOUCHMODE_FULLSCREEN && dx > slop() && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!showing && touchMode != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (showing && dx <= slop()) {
                hideMenu();
            } else if (!showing && dx > slop()) {
                showMenu();
            }
        }
        return true;
    }

    private int slop() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
