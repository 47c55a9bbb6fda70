// Stand-in for PagerSlidingTabStrip (com.astuetz), a tab strip library whose served release is
// built on the support library's ViewPager, not androidx's. A row of tabs titled from the pager
// adapter's getPageTitle, with a line under the current one that follows the paging; a tap on a
// tab turns the pager to its page.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int tabBackground;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // The indicator is 3dp tall here; the real strip defaults to 8dp.
        indicatorHeight = (int) (3 * density);
        // The tabs get 16dp padding and 14sp text, where the real strip defaults to 24dp and 12sp
        // and also uppercases the titles.
        tabPadding = (int) (16 * density);
        indicatorPaint.setColor(0xFF666666);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The background resource of every tab. */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundResource(resId);
        }
    }

    /** Told of the pager's page changes (the strip follows the pager itself as well). */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    /** Builds one tab per page of pager's adapter (set it first) and follows its paging. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab();
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                scrollToTab();
                invalidate();
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        tabs.removeAllViews();
        // A pager without an adapter fails here at getCount; the real strip throws
        // IllegalStateException first.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(14);
            tab.setTextColor(0xFF666666);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            // Tabs share out the spare width when they fit, and scroll when they don't.
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        invalidate();
    }

    private void scrollToTab() {
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        int left = tab.getLeft() + (int) (currentOffset * tab.getWidth());
        // The tab is placed a third of the strip's width in; the real strip scrolls it to a fixed
        // 52dp offset from the left.
        scrollTo(Math.max(0, left - getWidth() / 3), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // Only the indicator is drawn; the real strip also draws a thin full-width underline and
        // dividers between tabs.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
