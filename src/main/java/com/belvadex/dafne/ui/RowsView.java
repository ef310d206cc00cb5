/*
 * Shows a vertical list of rows in a grid. Each row is a single full-width item, a split row whose
 * children share one line, or a slider that pages horizontally through its children under a dot
 * indicator. setRows first recomputes the grid's span count and then hands the rows to the outer
 * adapter, which maps each flat adapter position back to a row and a child. Item views come from
 * the class-to-layout and layout-to-holder registrations made with register, and the slider pages
 * use the same registry. The click and indicator listeners are read when items are bound, so set
 * them before rows are bound.
 */
package com.belvadex.dafne.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.belvadex.dafne.model.Row;
import com.belvadex.dafne.model.RowItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowsView extends RecyclerView {

    /**
     * Maps each model class to the layout registered for it; that layout id is used directly as
     * the adapter view type.
     */
    private Map<Class, Integer> classLayoutMap = new HashMap<>(4);
    /**
     * Maps a layout id back to the holder class that is instantiated by reflection when a view of
     * that type is created.
     */
    private SparseArray<Class<RowItemViewHolder>> layoutViewHolderMap = new SparseArray<>(4);

    private OnRowItemClickListener onRowItemClickListener;

    private RowsAdapter rowsAdapter;
    private GridLayoutManager gridLayoutManager;
    private OnPageIndicatorBuilderListener onPageIndicatorBuilderListener;

    public RowsView(Context context) {
        this(context, null);
    }

    public RowsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowsView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (rowsAdapter == null) {
            rowsAdapter = new RowsAdapter();
        }
        // Starts with a single span; setSpanCount replaces it when rows are set.
        gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        // Gives each child of a split row an equal share of the spans and every other row the full
        // width. With 6 spans, a 3-child split row gives each child 2 spans. Positions past the
        // last row also get the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Row row = rowsAdapter.getRowAtPosition(position);
                if (row != null && row.isSplit()) {
                    return
                          gridLayoutManager.getSpanCount() / row.getChildCount();
                } else {
                    return gridLayoutManager.getSpanCount();
                }
            }
        });
        // Both gridLayoutManager and rowsAdapter must be assigned before these calls, because the
        // overrides below reject any other instance.
        setLayoutManager(gridLayoutManager);
        setAdapter(rowsAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Only the internal grid manager is accepted, since the span lookup and the position
        // mapping depend on it.
        if (layout != gridLayoutManager) {
            throw new IllegalArgumentException("Cannot set custom layout manager");
        } else {
            super.setLayoutManager(layout);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only the internal adapter is accepted; rows are supplied through setRows.
        if (adapter != rowsAdapter) {
            throw new IllegalArgumentException("Cannot set custom adapter");
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Picks a span count that every split row's child count divides, so the span lookup divides
     * evenly. Non-split rows count as 1 and change nothing, and a zero count is skipped. Child
     * counts 2 then 3 give 1→2→6; a following 4 gives 6×4=24, because neither 6 nor 4 divides the
     * other. A null or empty list leaves 1.
     */
    private void setSpanCount(List<Row> rows) {

        int spanCount = 1;

        if (rows != null) {
            for (Row row : rows) {
                int count = 1;
                if (row.isSplit()) {
                    count = row.getChildCount();
                }

                if (count > 0 && spanCount % count != 0) {
                    if (count % spanCount == 0) {
                        spanCount = count;
                    } else {
                        spanCount = spanCount * count;
                    }
                }
            }
        }
        gridLayoutManager.setSpanCount(spanCount);
    }

    public List<Row> getRows() {
        return rowsAdapter.getRows();
    }

    public void setRows(List<Row> rows) {
        // The span count is updated before the adapter is notified, so the next layout divides by
        // the new count.
        setSpanCount(rows);
        rowsAdapter.setRows(rows);
    }


    public OnRowItemClickListener getOnRowItemClickListener() {
        return onRowItemClickListener;
    }


    public void setOnRowItemClickListener(OnRowItemClickListener onRowItemClickListener) {
        this.onRowItemClickListener = onRowItemClickListener;
    }

    public OnPageIndicatorBuilderListener getOnPageIndicatorBuilderListener() {
        return onPageIndicatorBuilderListener;
    }


    public void setOnPageIndicatorBuilderListener(OnPageIndicatorBuilderListener onPageIndicatorBuilderListener) {
        this.onPageIndicatorBuilderListener = onPageIndicatorBuilderListener;
    }

    /**
     * Registers the layout for models of exactly itemClass and the holder class built for that
     * layout. viewHolderClass needs a public constructor taking an AspectRatioView. Registering
     * the same class or layout again replaces the earlier entry.
     */
    public <VH extends RowItemViewHolder> void register(Class itemClass, Class<VH> viewHolderClass, @LayoutRes int layoutId) {
        classLayoutMap.put(itemClass, layoutId);
        layoutViewHolderMap.put(layoutId, (Class<RowItemViewHolder>) viewHolderClass);
    }

    /**
     * A horizontal manager for slider pages that sets every child's height to MATCH_PARENT, so
     * each page fills the slider's ratio-derived height.
     */
    private static class HorizontalLinearLayoutManager extends LinearLayoutManager {

        public HorizontalLinearLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return setLayoutSize(super.generateDefaultLayoutParams());
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return setLayoutSize(super.generateLayoutParams(c, attrs));
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return setLayoutSize(super.generateLayoutParams(lp));
        }

        @Override
        public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
            return super.checkLayoutParams(lp);
        }

        private RecyclerView.LayoutParams setLayoutSize(RecyclerView.LayoutParams lp) {
            lp.height = RecyclerView.LayoutParams.MATCH_PARENT;
            return lp;
        }
    }

    /**
     * Holder for slider rows. It places a horizontal RecyclerView and a dot indicator on top of
     * it, both inside the same AspectRatioView.
     */
    private class SliderRowItemViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView sliderRecyclerView;
        private SliderPageIndicator sliderPageIndicator;
        private Row row;
        private RowItemsAdapter rowItemsAdapter = new RowItemsAdapter();

        public SliderRowItemViewHolder(AspectRatioView view) {
            super(view);

            sliderRecyclerView = new RecyclerView(view.getContext());
            sliderRecyclerView.setHasFixedSize(true);
            sliderRecyclerView.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The adapter position of the first attached child becomes the active dot; the
                    // indicator turns an out-of-range position into no active dot.
                    View child = recyclerView.getChildAt(0);
                    int activeDot = recyclerView.getChildAdapterPosition(child);
                    sliderPageIndicator.setActiveDot(activeDot);
                }
            });

            view.addView(sliderRecyclerView);

            sliderPageIndicator = new SliderPageIndicator(view.getContext());
            view.addView(sliderPageIndicator);

            // Makes each scroll settle on a single page.
            new PagerSnapHelper().attachToRecyclerView(sliderRecyclerView);

            sliderRecyclerView.setLayoutManager(new HorizontalLinearLayoutManager(view.getContext()));
            sliderRecyclerView.setAdapter(rowItemsAdapter);
        }

        /**
         * Sets one dot per child. this.row is assigned first because configureIndicator reads it
         * to decide visibility. Indicator settings are applied only when a builder listener is
         * set; otherwise the indicator keeps its earlier settings. index is this row's position
         * among the slider rows.
         */
        void setRow(Row row, int index) {
            this.row = row;
            sliderPageIndicator.setDotCount(row.getChildCount());
            if (onPageIndicatorBuilderListener != null) {
                IndicatorBuilder indicatorBuilder = new IndicatorBuilder();
                onPageIndicatorBuilderListener.onPageIndicatorBuild(row, index, indicatorBuilder);
                configureIndicator(indicatorBuilder);
            }
            ((AspectRatioView) itemView).setAspectRatio(row.getRatio());
            rowItemsAdapter.setRow(row);
        }

        /**
         * A null drawable keeps the current dots, while gravity and padding are always
         * overwritten. The indicator is hidden for rows whose isSlider is true and shown for other
         * slider rows, such as those that are only isSliderWithControls.
         */
        void configureIndicator(IndicatorBuilder builder) {
            if (builder.getDotDrawable() != null) {
                sliderPageIndicator.setDotDrawable(builder.getDotDrawable());
            }
            sliderPageIndicator.setGravity(builder.getGravity());
            sliderPageIndicator.setPadding(builder.getPaddingLeft(),
                  builder.getPaddingTop(),
                  builder.getPaddingRight(),
                  builder.getPaddingBottom());
            if (row.isSlider()) {
                sliderPageIndicator.setVisibility(View.GONE);
            } else {
                sliderPageIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flattens the rows into adapter positions: a split row takes one position per child, and any
     * other row takes one position.
     */
    private class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Reserved view type for slider rows; every other view type is a registered layout id.
         */
        private static final int VIEW_TYPE_SLIDER = 1;
        private List<Row> rows = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            AspectRatioView aspectRatioView = new AspectRatioView(parent.getContext());

            // Slider holders build their own content, so no layout is inflated for them.
            if (viewType == VIEW_TYPE_SLIDER) {
                return new SliderRowItemViewHolder(aspectRatioView);
            } else {
                Class viewHolderClass = layoutViewHolderMap.get(viewType);

                try {
                    // Inflates the registered layout into the ratio view, then passes that view to
                    // the holder's AspectRatioView constructor. Any inflation or reflection
                    // failure is printed and then reported through the IllegalStateException
                    // below.
                    inflate(parent.getContext(), viewType, aspectRatioView);
                    Constructor<RecyclerView.ViewHolder> constructor = viewHolderClass.getConstructor(AspectRatioView.class);
                    return constructor.newInstance(aspectRatioView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw new IllegalStateException("Cannot create " + layoutViewHolderMap.get(viewType) + " for layout " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Slider holders receive the whole row; other holders receive the item at the
            // position, together with its row for the click callback.
            if (holder instanceof SliderRowItemViewHolder) {
                Row row = getRowAtPosition(position);
                if (row != null) {
                    ((SliderRowItemViewHolder) holder).setRow(row, getSliderIndex(row));
                }
            } else {

                Row row = getRowAtPosition(position);
                RowItem rowItem = getRowItemAtPosition(position);
                if (rowItem != null) {
                    ((RowItemViewHolder) holder).setRowItem(row, rowItem, onRowItemClickListener);
                }
            }
        }

        /**
         * Counts the rows whose isSlider is true that come before row, compared by identity. For
         * [slider, grid, slider], the third row gets 1. A row not in the list gets the total
         * slider count.
         */
        private int getSliderIndex(Row row) {
            int index = 0;
            for (Row other : rows) {
                if (other == row) {
                    return index;
                } else if (other.isSlider()) {
                    index++;
                }
            }
            return index;
        }

        @Override
        public int getItemCount() {
            // Rows [3-child split, slider, single] give 3+1+1=5.
            int count = 0;
            for (Row row : rows) {
                if (row.isSplit()) {
                    count += row.getChildCount();
                } else {
                    count += 1;
                }
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Keeps the base type for positions beyond the rows.
            int viewType = super.getItemViewType(position);
            Row row = getRowAtPosition(position);
            if (row != null) {
                if (row.isSlider() || row.isSliderWithControls()) {
                    viewType = VIEW_TYPE_SLIDER;
                } else {
                    // Non-slider rows use the layout registered for the exact class of the item's
                    // model; subclasses of a registered class are not matched.
                    RowItem rowItem = getRowItemAtPosition(position);
                    Class modelClass = rowItem.getModel().getClass();
                    Integer layoutId = classLayoutMap.get(modelClass);
                    if (layoutId == null) {
                        throw new IllegalStateException("Cannot find layout for "
                              + modelClass.getSimpleName()
                              + " class. Register "
                              + modelClass.getSimpleName() +
                              " class with registerViewHolderForClass method.");
                    }
                    viewType = layoutId;
                }
            }
            return viewType;
        }

        /**
         * Walks the rows, subtracting each one's position count. A split row yields the child at
         * the position, any other row its first child: position 2 with a 3-child split row first
         * returns its third child.
         */
        private RowItem getRowItemAtPosition(int requiredPosition) {
            int rowSize = 0;
            for (Row row : rows) {
                rowSize = 1;
                if (row.isSplit()) {
                    rowSize = row.getChildCount();
                }

                if (requiredPosition < rowSize) {
                    return row.getChildren()[requiredPosition];
                } else {
                    requiredPosition -= rowSize;
                }
            }
            return null;
        }

        /**
         * Uses the same walk as getRowItemAtPosition. For rows [2-child split, single], position 2
         * becomes 0 after subtracting 2 and lands on the single row. Positions past the end give
         * null.
         */
        private Row getRowAtPosition(int position) {
            int rowSize = 0;
            for (Row row : rows) {
                rowSize = 1;
                if (row.isSplit()) {
                    rowSize = row.getChildCount();
                }

                if (position < rowSize) {
                    return row;
                } else {
                    position -= rowSize;
                }
            }
            return null;
        }

        public List<Row> getRows() {
            // Returns a read-only view of the internal list, so it reflects later setRows calls.
            return Collections.unmodifiableList(rows);
        }

        /**
         * Copies the given rows into the internal list, and null clears it; the whole list is then
         * rebound.
         */
        public void setRows(List<Row> rows) {
            this.rows.clear();
            if (rows != null) {
                this.rows.addAll(rows);
            }
            notifyDataSetChanged();
        }
    }

    public abstract static class RowItemViewHolder<I> extends RecyclerView.ViewHolder implements OnClickListener {

        private OnRowItemClickListener onRowItemClickListener;
        private RowItem rowItem;
        private Row row;

        public RowItemViewHolder(AspectRatioView itemView) {
            super(itemView);
        }

        /**
         * Returning false removes the click listener from the whole item view, while inner
         * clickable areas still report clicks.
         */
        public boolean isClickable() {
            return true;
        }

        @Override
        public void onClick(View v) {
            // Reports the clicked item's model, all models of its row, this holder and the exact
            // view clicked. It relies on setRowItem having stored row and rowItem.
            if (onRowItemClickListener != null) {
                onRowItemClickListener.onRowItemViewClick(rowItem.getModel(), row.getChildrenModels(), this, v);
            }
        }

        public abstract void bind(I model, List<I> childModels);


        /**
         * Applies the item's ratio, stores the row and item for clicks, binds the models and then
         * attaches listeners. The listener passed in is the RowsView one at bind time, so a
         * listener set later only reaches items bound after it.
         */
        void setRowItem(Row row, RowItem rowItem, OnRowItemClickListener onRowItemClickListener) {
            ((AspectRatioView) itemView).setAspectRatio(rowItem.getRatio());
            this.rowItem = rowItem;
            this.row = row;
            bind((I) rowItem.getModel(), (List<I>) row.getChildrenModels());
            this.onRowItemClickListener = onRowItemClickListener;
            if (isClickable()) {
                itemView.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(null);
            }

            for (View innerClickableView : getInnerClickableAreas()) {
                innerClickableView.setOnClickListener(this);
            }
        }

        /**
         * Override to return child views that should report clicks through the same listener; the
         * default adds none.
         */
        public List<? extends View> getInnerClickableAreas() {
            return Collections.emptyList();
        }
    }

    /**
     * Pages of one slider row, one page per child, built from the same class-to-layout registry as
     * the main list.
     */
    private class RowItemsAdapter extends RecyclerView.Adapter<RowItemViewHolder> {

        private Row row;

        public RowItemsAdapter() {
            super();
        }

        @Override
        public RowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            AspectRatioView aspectRatioView = new AspectRatioView(parent.getContext());
            Class viewHolderClass = layoutViewHolderMap.get(viewType);

            try {
                inflate(parent.getContext(), viewType, aspectRatioView);
                Constructor<RowItemViewHolder> constructor = viewHolderClass.getConstructor(AspectRatioView.class);
                return constructor.newInstance(aspectRatioView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new IllegalStateException("Cannot create " + viewHolderClass + " for layout " + viewType);
        }

        @Override
        public void onBindViewHolder(RowItemViewHolder holder, int position) {
            // The position is a direct index into the row's children, since this adapter holds
            // only one row.
            RowItem rowItem = row.getChildren()[position];
            if (rowItem != null) {
                holder.setRowItem(row, rowItem, onRowItemClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // Stays zero until setRow is called.
            return row == null ? 0 : row.getChildren().length;
        }

        /**
         * Uses the same exact-class lookup as the outer adapter, applied to the slider's children.
         */
        public int getItemViewType(int position) {
            Class modelClass = row.getChildren()[position].getModel().getClass();
            Integer layoutId = classLayoutMap.get(modelClass);
            if (layoutId == null) {
                throw new IllegalStateException("Cannot find layout for "
                      + modelClass.getSimpleName()
                      + " class. Register "
                      + modelClass.getSimpleName() +
                      " class with register() method.");
            }
            return layoutId;
        }

        public void setRow(Row row) {
            this.row = row;
            notifyDataSetChanged();
        }
    }

    /**
     * Called with the clicked item's model, all models of its row, the holder and the view that
     * was clicked.
     */
    public interface OnRowItemClickListener {
        void onRowItemViewClick(Object rowItemModel, List<Object> childrenModels, RowItemViewHolder itemViewHolder, View view);
    }

    /**
     * Called on each slider bind with the row, its index among slider rows and a fresh builder
     * whose settings are applied right after the call.
     */
    public interface OnPageIndicatorBuilderListener {
        void onPageIndicatorBuild(Row row, int rowIndex, IndicatorBuilder indicatorBuilder);
    }

    /**
     * Settings a listener fills in for one slider's indicator; instances are created only inside
     * this package.
     */
    public static class IndicatorBuilder {

        private Drawable dotDrawable;
        /**
         * Matches SliderPageIndicator's own default gravity; padding defaults to zero on all
         * sides.
         */
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        private int[] padding = new int[4];
        private boolean visible = true;

        IndicatorBuilder() {

        }

        Drawable getDotDrawable() {
            return dotDrawable;
        }

        public void setDotDrawable(Drawable dotDrawable) {
            this.dotDrawable = dotDrawable;
        }

        int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        int getPaddingLeft() {
            return padding[0];
        }

        int getPaddingTop() {
            return padding[1];
        }

        int getPaddingRight() {
            return padding[2];
        }

        int getPaddingBottom() {
            return padding[3];
        }

        /**
         * The order is left, top, right, bottom, matching the getters.
         */
        public void setPadding(int l, int t, int r, int b) {
            this.padding[0] = l;
            this.padding[1] = t;
            this.padding[2] = r;
            this.padding[3] = b;
        }
    }
}
