/*
 * Item decoration that reserves space for a single drawable and paints it as grid dividers.
 * getItemOffsets leaves a gap the size of the drawable's intrinsic height below each cell, and a
 * gap the size of its intrinsic width to the right of cells that do not end their row. onDraw
 * fills those gaps for each visible child, and both methods decide row ends with endsRow.
 */
package com.belvadex.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the drawable as dividers between the cells of a grid: below every cell, and to the right
 * of every cell that does not end its row. Cells may span several columns.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * The context is not used, and nothing is drawn or reserved until setDrawable is called.
     */
    public GridDividerItemDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable, offsets are zero and items sit flush against each other.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, endsRow(view, parent) ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int width = divider.getIntrinsicWidth();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include the child's margins, so the dividers land in the space outside
            // the margin box that getItemOffsets reserved.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            boolean endsRow = endsRow(child, parent);

            // below the cell, also under the vertical divider on its right
            divider.setBounds(left, bottom, right + (endsRow ? 0 : width), bottom + height);
            divider.draw(c);

            if (!endsRow) {
                // The vertical divider spans only the cell's height, because the horizontal
                // divider drawn above already covers the corner below it.
                divider.setBounds(right, top, right + width, bottom);
                divider.draw(c);
            }
        }
    }

    private boolean endsRow(View view, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            // Any manager other than GridLayoutManager, or a view without grid layout params,
            // counts as ending its row, so a plain list gets only horizontal dividers.
            return true;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // For example, with three columns, a cell at span index 1 with span size 1 gives 1 + 1 =
        // 2, which is below 3, so it gets a right divider. A cell at index 1 with span size 2
        // reaches 3 and ends the row.
        return params.getSpanIndex() + params.getSpanSize() >= ((GridLayoutManager) layoutManager).getSpanCount();
    }
}
