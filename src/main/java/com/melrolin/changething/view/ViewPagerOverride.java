/*
 * Keeps the parent, such as the side menu, from taking drags that start on the pager.
 */
package com.melrolin.changething.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 滑动时不让侧滑菜单拦截
 */
public class ViewPagerOverride extends ViewPager {

    public ViewPagerOverride(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The request is renewed on every intercept check, because Android clears it whenever a
        // new gesture begins.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
