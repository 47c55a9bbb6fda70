// Stand-in for ImageWatcher (byc.imagewatcher), an image viewer library that is not served here.
// A full-screen black layer of pages, one per image URL, each loaded through the app's Loader;
// it fades in at the tapped picture, tells the page number, reports long presses and closes on a
// tap or on back (through ImageWatcherHelper).
package byc.imagewatcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** The state passed to OnStateChangedListener while and after opening. */
    public static final int STATE_ENTER_DISPLAYING = 3;
    /** The state passed to OnStateChangedListener while and after closing. */
    public static final int STATE_EXIT_HIDING = 4;

    /** Loads one picture; the app's implementation answers through the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    /** How a Loader hands back what it loaded. */
    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnPictureLongPressListener {
        /** The picture at pos, showing url in pictureView, was long pressed. */
        void onPictureLongPress(ImageView pictureView, Uri pictureUrl, int pos);
    }

    public interface OnStateChangedListener {
        /** Each frame of the open or close fade; animatedValue runs from 0 to 1. */
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri,
                                 float animatedValue, int actionTag);

        /** The open (STATE_ENTER_DISPLAYING) or close (STATE_EXIT_HIDING) has ended. */
        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag);
    }

    private final ViewPager viewPager;
    private final TextView index;
    private Loader loader;
    private int errorImageRes;
    private OnPictureLongPressListener longPressListener;
    private OnStateChangedListener stateChangedListener;

    private SparseArray<ImageView> imageGroup = new SparseArray<>();
    private List<Uri> urlList = new ArrayList<>();
    private boolean shown;
    private ValueAnimator animator;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        // Touches stop here instead of reaching the page below.
        setClickable(true);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        index = new TextView(context);
        index.setTextColor(0xFFFFFFFF);
        index.setTextSize(16);
        int top = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indexParams.topMargin = top;
        addView(index, indexParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    void setLoader(Loader loader) {
        this.loader = loader;
    }

    void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    /** Opens at the picture that was tapped; imageGroup maps positions to the thumbnails. */
    void show(ImageView clicked, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        this.imageGroup = imageGroup;
        this.urlList = urlList;
        int position = 0;
        for (int i = 0; i < imageGroup.size(); i++) {
            if (imageGroup.valueAt(i) == clicked) {
                position = imageGroup.keyAt(i);
                break;
            }
        }
        viewPager.setAdapter(new Pages());
        viewPager.setCurrentItem(position, false);
        showIndex(position);
        shown = true;
        setVisibility(VISIBLE);
        fade(STATE_ENTER_DISPLAYING);
    }

    /** Closes the viewer if it is open; returns whether it was. */
    boolean close() {
        if (!shown) {
            return false;
        }
        shown = false;
        fade(STATE_EXIT_HIDING);
        return true;
    }

    /**
     * Only the alpha changes, over 200 ms; the real ImageWatcher zooms the picture out of the
     * tapped thumbnail's screen bounds on open and back into the current page's thumbnail on
     * close.
     */
    private void fade(final int state) {
        if (animator != null) {
            animator.cancel();
        }
        final int position = viewPager.getCurrentItem();
        final Uri uri = position < urlList.size() ? urlList.get(position) : null;
        final ImageView clicked = imageGroup.get(position);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setAlpha(state == STATE_ENTER_DISPLAYING ? value : 1f - value);
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChangeUpdate(ImageWatcher.this, clicked, position, uri, value, state);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (state == STATE_EXIT_HIDING) {
                    setVisibility(GONE);
                    viewPager.setAdapter(null);
                }
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(ImageWatcher.this, position, uri, state);
                }
            }
        });
        animator.start();
    }

    private void showIndex(int position) {
        index.setText((position + 1) + "/" + urlList.size());
        index.setVisibility(urlList.size() > 1 ? VISIBLE : GONE);
    }

    /** One page per URL, each an image view filled by the loader. */
    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A plain FIT_CENTER ImageView with no pinch or double-tap zoom and no drag-down to
            // close, all of which the real viewer has; here only a tap closes it.
            final ImageView picture = new ImageView(getContext());
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final Uri uri = urlList.get(position);
            picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            picture.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(picture, uri, position);
                    }
                    return true;
                }
            });
            container.addView(picture, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loader.load(getContext(), uri, new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    picture.setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    picture.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (errorDrawable != null) {
                        picture.setImageDrawable(errorDrawable);
                    } else if (errorImageRes != 0) {
                        picture.setImageResource(errorImageRes);
                    } else {
                        picture.setImageDrawable(null);
                    }
                }
            });
            return picture;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
