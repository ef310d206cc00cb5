/*
 * A RecyclerView adapter that shows a mixed list of items and picks each row's layout and view
 * holder from the item's runtime class. register() maps an item class to a layout resource, and
 * that layout to a holder class. getItemViewType returns the layout id itself as the view type.
 * onCreateViewHolder inflates that layout and builds the holder by reflection. On bind, the item
 * and the adapter's click listener go to the holder, which routes its view clicks back with the
 * bound item. Each class must be registered before an item of it is displayed.
 */
package com.belvadex.flowadapter;

import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowAdapter extends RecyclerView.Adapter<FlowAdapter.FlowViewHolder> {

	private OnItemViewClickListener onItemViewClickListener;

	/**
	 * Keyed by exact runtime class, since lookups use getClass(); an instance of a subclass of a
	 * registered class is not found.
	 */
	private Map<Class, Integer> classLayoutMap = new HashMap<>(4);
	/**
	 * Layout id to holder class. Because the layout id doubles as the view type, two item classes
	 * registered with the same layout share whichever holder class was registered last for it.
	 */
	private SparseArray<Class<? extends FlowViewHolder<?>>> layoutViewHolderMap = new SparseArray<>(4);
	private List<Object> items = new ArrayList<>();

	@Override
	public FlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the layout id chosen by getItemViewType, so the same number selects the
		// holder class and the layout to inflate.
		Class viewHolderClass = layoutViewHolderMap.get(viewType);
		try {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(viewType, parent, false);

			// The holder class needs a public constructor taking exactly one View. A non-static
			// inner class has no such constructor, because Java adds the enclosing instance as a
			// parameter.
			return (FlowViewHolder) viewHolderClass.getConstructor(View.class)
					.newInstance(view);
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// Reached only after one of the reflective steps threw and its stack trace was printed.
		throw new IllegalStateException("Cannot create " + viewHolderClass + " for layout " + viewType);
	}

	@Override
	public void onBindViewHolder(FlowViewHolder holder, int position) {
		Object item = items.get(position);
		holder.bind(item, onItemViewClickListener);
	}

	@Override
	public void onViewRecycled(FlowViewHolder holder) {
		super.onViewRecycled(holder);
		// Gives the holder a chance to release what its bind set up before it is reused for
		// another item.
		holder.unbind();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		Class<?> itemClass = items.get(position).getClass();

		Integer layoutRes = classLayoutMap.get(itemClass);
		if (layoutRes == null) {
			throw new IllegalStateException("Cannot find layout for " + itemClass.getSimpleName() + " class. Register " +
											itemClass.getSimpleName() + " class with register() method.");
		}

		return layoutRes;
	}

	public OnItemViewClickListener getOnItemViewClickListener() {
		return onItemViewClickListener;
	}

	public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
		this.onItemViewClickListener = onItemViewClickListener;
	}

	public <T> void setItems(@NonNull List<T> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public <T> void addItems(@NonNull List<T> list) {
		// lastIndex is -1 when the list is empty. Example: with 3 items and 2 added, lastIndex is
		// 2, so the insertion is reported at index 3 with count 2.
		int lastIndex = items.size() - 1;
		items.addAll(list);
		if (lastIndex >= 0) {
			notifyItemRangeInserted(lastIndex + 1, list.size());
		}
		else {
			notifyDataSetChanged();
		}
	}

	public <T> void addItems(@IntRange(from = 0) int index, @NonNull List<T> list) {
		// An index past the end is clamped to the end: index 9 on 4 items inserts at 4.
		if (index > items.size()) {
			index = items.size();
		}
		items.addAll(index, list);
		notifyItemRangeInserted(index, list.size());
	}

	public <T> void addItem(@NonNull T item) {
		items.add(item);
		notifyItemInserted(items.size() - 1);
	}

	public <T> void addItem(@IntRange(from = 0) int index, @NonNull T item) {
		if (index > items.size()) {
			index = items.size();
		}
		items.add(index, item);
		notifyItemInserted(index);
	}

	public <T> void removeItem(@NonNull T item) {
		// indexOf matches by equals, so only the first equal item is removed.
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			notifyItemRemoved(index);
		}
	}

	public void removeItemRange(@IntRange(from = 0) int fromIndex, @IntRange(from = 0) int toIndex) {
		// toIndex is exclusive. Removing at fromIndex repeatedly works because later items shift
		// down. Example: from 2 to 5 gives a count of 3 and removes the items that were at 2, 3
		// and 4.
		if (fromIndex < items.size() && toIndex <= items.size()) {
			int count = toIndex - fromIndex;
			for (int i = 0; i < count; i++) {
				items.remove(fromIndex);
			}

			notifyItemRangeRemoved(fromIndex, count);
		}
	}

	public void removeAll() {
		items.clear();
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		return items.size() == 0;
	}

	public <I, VH extends FlowViewHolder<I>> void register(Class<I> itemClass, Class<VH> viewHolderClass, @LayoutRes int layoutRes) {
		classLayoutMap.put(itemClass, layoutRes);
		layoutViewHolderMap.put(layoutRes, viewHolderClass);
	}


	public static abstract class FlowViewHolder<I> extends RecyclerView.ViewHolder implements View.OnClickListener {

		private FlowAdapter.OnItemViewClickListener onItemViewClickListener;
		private I item;

		public FlowViewHolder(@NonNull View view) {
			super(view);
		}

		@Override
		public void onClick(View view) {
			// With no listener set, clicks are ignored.
			if (onItemViewClickListener != null) {
				onItemViewClickListener.onItemViewClick(item, this, view);
			}
		}

		/**
		 * Item and listener are stored before the subclass bind runs, so onClick always reports
		 * the item currently shown, even after the holder is reused.
		 */
		private void bind(@NonNull I item, FlowAdapter.OnItemViewClickListener onItemViewClickListener) {
			this.onItemViewClickListener = onItemViewClickListener;
			this.item = item;

			bind(this.item);

			// Re-checked on every bind; setting null clears a listener left by an earlier bind of
			// this reused holder.
			if (isClickable()) {
				itemView.setOnClickListener(this);
			}
			else {
				itemView.setOnClickListener(null);
			}

			// Each inner area shares this holder as its listener. onClick passes the tapped view,
			// so the listener can tell the row apart from an inner area.
			for (View view : getInnerClickableAreas()) {
				view.setOnClickListener(this);
			}
		}

		/**
		 * Called when binding data to this viewHolder. {@link FlowAdapter} reuses each {@link FlowViewHolder}
		 * for further items, so when handling clicks always refer to the object sent in
		 * {@link OnItemViewClickListener#onItemViewClick(Object, FlowViewHolder, View)}.
		 *
		 * @param item not null item of type I
		 */

		public abstract void bind(@NonNull I item);

		/**
		 * Returns true as default. Override this method and return false if the item view
		 * should not get a click listener.
		 */
		public boolean isClickable() {
			return true;
		}

		/**
		 * Subviews with clicks. Will by default return empty list.
		 *
		 * @return list of sub views to have click listener
		 */
		public List<? extends View> getInnerClickableAreas() {
			return Collections.emptyList();
		}

		public abstract void unbind();

	}

	/**
	 * The adapter stores this listener as a raw type, so one listener receives items of every
	 * registered class.
	 */
	public interface OnItemViewClickListener<I> {

		void onItemViewClick(I item, FlowAdapter.FlowViewHolder<I> viewHolder, View view);
	}
}
