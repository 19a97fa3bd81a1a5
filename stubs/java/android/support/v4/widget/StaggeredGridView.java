/*
 * Stand-in for android.support.v4.widget.StaggeredGridView, an unreleased support-library widget
 * that no served package holds: a plain ViewGroup that lays the adapter's views out in columns,
 * each view in the shortest columns, spanning LayoutParams.span of them. It does not scroll or
 * recycle by itself; put it in a ScrollView.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class StaggeredGridView extends ViewGroup {

    private ListAdapter mAdapter;
    private int mColumnCount = 2;
    private int mItemMargin;
    /** Left and top of each child, found while measuring. */
    private int[][] mPositions = new int[0][];
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setItemMargin(int itemMargin) {
        mItemMargin = itemMargin;
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, this));
            }
        }
    }

    private int span(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int span = lp instanceof LayoutParams ? ((LayoutParams) lp).span : 1;
        return Math.min(Math.max(span, 1), mColumnCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columnWidth = (width - mItemMargin * (mColumnCount + 1)) / mColumnCount;
        int[] bottoms = new int[mColumnCount];
        mPositions = new int[getChildCount()][];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int span = span(child);
            int column = shortestColumns(bottoms, span);
            int top = 0;
            for (int c = column; c < column + span; c++) {
                top = Math.max(top, bottoms[c]);
            }
            int childWidth = columnWidth * span + mItemMargin * (span - 1);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int left = mItemMargin + column * (columnWidth + mItemMargin);
            mPositions[i] = new int[]{left, top + mItemMargin};
            for (int c = column; c < column + span; c++) {
                bottoms[c] = top + mItemMargin + child.getMeasuredHeight();
            }
        }
        int height = 0;
        for (int bottom : bottoms) {
            height = Math.max(height, bottom);
        }
        setMeasuredDimension(width, resolveSize(height + mItemMargin, heightMeasureSpec));
    }

    /** The first column of the span-wide run of columns whose lowest bottom is highest up. */
    private static int shortestColumns(int[] bottoms, int span) {
        int best = 0;
        int bestTop = Integer.MAX_VALUE;
        for (int column = 0; column + span <= bottoms.length; column++) {
            int top = 0;
            for (int c = column; c < column + span; c++) {
                top = Math.max(top, bottoms[c]);
            }
            if (top < bestTop) {
                bestTop = top;
                best = column;
            }
        }
        return best;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] position = mPositions[i];
            child.layout(position[0], position[1], position[0] + child.getMeasuredWidth(),
                    position[1] + child.getMeasuredHeight());
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /** How many columns the view spans. */
        public int span = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
