/*
 * Builds a fixed pool of nine square thumbnail views once. set() then shows the first n of them,
 * loads each with Glide and records them by index in arrVisible. onMeasure and onLayout size and
 * place only those n, using the count to pick the columns and the cell size, so nothing is shown
 * until set() has run. A tap passes the tapped view, arrVisible and the full list from set() to
 * the callback, so setCallback must be called before any thumbnail can be tapped.
 */
package com.taltevan.art.library.widget.ImageWatcher;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pictures of one topic as a grid of square thumbnails (at most 9): one picture is shown
 * large (two thirds of the width), four as 2 x 2, any other count in rows of three. A tap on a
 * thumbnail hands it, the thumbnails on screen (by index) and the full-size list to the
 * Callback, which opens the picture viewer.
 */
public class MessagePicturesLayout extends FrameLayout implements View.OnClickListener {

    public static final int MAX_DISPLAY_COUNT = 9;

    public interface Callback {
        void onThumbPictureClick(ImageView clicked, SparseArray<ImageView> visible, List<Uri> fullUrls);
    }

    private final int nSpace;
    private final ImageView[] arrPictures = new ImageView[MAX_DISPLAY_COUNT];
    /**
     * Maps each index in the thumbnail list to its view. set() only ever makes the first n views
     * visible, so the keys are always 0 to n-1 and the size is the visible count that the layout
     * code reads.
     */
    private final SparseArray<ImageView> arrVisible = new SparseArray<>();
    private List<Uri> arrFull;
    private Callback mCallback;

    public MessagePicturesLayout(Context context) {
        this(context, null);
    }

    public MessagePicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 dp gap between cells, in pixels (8 px on a density-2 screen). It is used both
        // between columns and between rows.
        nSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < MAX_DISPLAY_COUNT; i++) {
            // All nine views are created and added up front and later only hidden or shown, so
            // set() never adds or removes children.
            ImageView oPicture = new SquareImageView(context);
            oPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            oPicture.setVisibility(View.GONE);
            oPicture.setOnClickListener(this);
            addView(oPicture);
            arrPictures[i] = oPicture;
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * thumbs are shown (the first 9); full is what the viewer pages through.
     */
    public void set(List<Uri> thumbs, List<Uri> full) {
        arrFull = full;
        arrVisible.clear();
        // Lists of more than nine are cut to nine: with 12 thumbnails the first 9 are shown, while
        // the full list keeps all 12. An empty list hides every view.
        int nCount = Math.min(thumbs.size(), MAX_DISPLAY_COUNT);
        for (int i = 0; i < MAX_DISPLAY_COUNT; i++) {
            ImageView oPicture = arrPictures[i];
            if (i < nCount) {
                oPicture.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(thumbs.get(i)).into(oPicture);
                arrVisible.put(i, oPicture);
            } else {
                oPicture.setVisibility(View.GONE);
            }
        }
        // Needed because the count, and with it the columns, the cell size and the height, can
        // change while the width stays the same.
        requestLayout();
    }

    private int getCount() {
        return arrVisible.size();
    }

    private int getColumns() {
        int nCount = getCount();
        if (nCount == 1)
            return 1;
        if (nCount == 4)
            return 2;
        return 3;
    }

    /**
     * One picture takes two thirds of the inner width, so 300 px gives 200. Any other count splits
     * the width minus two gaps by three: (300 - 2 * 8) / 3 = 94. Four pictures therefore use the
     * same cell size as nine and leave the third column empty.
     */
    private int getCellSize(int nWidth) {
        if (getCount() == 1)
            return nWidth * 2 / 3;
        return (nWidth - 2 * nSpace) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nWidth = MeasureSpec.getSize(widthMeasureSpec);
        int nInner = nWidth - getPaddingLeft() - getPaddingRight();
        int nCount = getCount();
        int nHeight = getPaddingTop() + getPaddingBottom();
        if (nCount > 0) {
            int nCell = getCellSize(nInner);
            // Rounds up. Five pictures in 3 columns give (5 + 2) / 3 = 2 rows, and with 94 px
            // cells and 8 px gaps the height is 2 * 94 + 8 = 196 plus padding.
            int nRows = (nCount + getColumns() - 1) / getColumns();
            nHeight += nRows * nCell + (nRows - 1) * nSpace;
            // Each visible child is measured to exactly the cell size in both directions; hidden
            // children are not measured.
            int nSpec = MeasureSpec.makeMeasureSpec(nCell, MeasureSpec.EXACTLY);
            for (int i = 0; i < nCount; i++) {
                arrPictures[i].measure(nSpec, nSpec);
            }
        }
        setMeasuredDimension(nWidth, nHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int nCount = getCount();
        if (nCount == 0)
            return;
        int nCell = getCellSize(right - left - getPaddingLeft() - getPaddingRight());
        int nColumns = getColumns();
        for (int i = 0; i < nCount; i++) {
            // Picture i goes in row i / columns and column i % columns. With three columns, the
            // fifth picture (i = 4) sits in row 1, column 1, one cell plus one gap right of and
            // below the top-left padding corner.
            int nLeft = getPaddingLeft() + (i % nColumns) * (nCell + nSpace);
            int nTop = getPaddingTop() + (i / nColumns) * (nCell + nSpace);
            arrPictures[i].layout(nLeft, nTop, nLeft + nCell, nTop + nCell);
        }
    }

    @Override
    public void onClick(View view) {
        mCallback.onThumbPictureClick((ImageView) view, arrVisible, arrFull);
    }
}
