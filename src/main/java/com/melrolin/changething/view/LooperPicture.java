/*
 * Runs the home screen carousel. addLooperPicture fills a pager with one full-size image per
 * drawable and a matching row of dots, and startTimerTask then advances the page every three
 * seconds on the main thread. The pager, handler and turn runnable are static, so the timer always
 * turns the last pager passed in. addLooperPicture must run before startTimerTask, or turn
 * dereferences a null pager.
 */
package com.melrolin.changething.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrolin.changething.R;

/**
 * 首页轮播图
 */
public class LooperPicture {
    private static final int[] PICTURES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
    private static final long PERIOD = 3000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ViewPagerOverride viewPager;

    private static final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Wraps around after the last picture, so with three pictures page 2 goes back to 0.
            // Reposting itself keeps the turn repeating without any other timer.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % PICTURES.length);
            handler.postDelayed(this, PERIOD);
        }
    };

    public static void addLooperPicture(ViewPagerOverride pager, final LinearLayout dots, Context context) {
        viewPager = pager;
        final ImageView[] pictures = new ImageView[PICTURES.length];
        // Clearing the dot row first keeps a repeated setup from doubling the dots.
        dots.removeAllViews();
        for (int i = 0; i < PICTURES.length; i++) {
            pictures[i] = new ImageView(context);
            pictures[i].setScaleType(ImageView.ScaleType.FIT_XY);
            pictures[i].setImageResource(PICTURES[i]);
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == 0 ? R.drawable.guide_selected : R.drawable.guide_unselected);
            dot.setPadding(5, 0, 5, 0);
            dots.addView(dot);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position always hands out the same ImageView, and a view can have only one
                // parent, so destroyItem must remove it before it is added again.
                container.addView(pictures[position]);
                return pictures[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Repaints every dot so that only the one at the selected position shows as
                // selected, whether the page was reached by the timer or by a swipe.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.guide_selected
                            : R.drawable.guide_unselected);
                }
            }
        });
    }

    /**
     * 开始定时翻页
     */
    public static void startTimerTask() {
        // Dropping any pending turn first means repeated starts keep a single three-second cycle
        // instead of stacking faster ones.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, PERIOD);
    }
}
