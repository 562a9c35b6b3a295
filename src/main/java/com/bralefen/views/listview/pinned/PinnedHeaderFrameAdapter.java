/*
 * Flattens sections into one list in which each section contributes a header row followed by its
 * items. Subclasses supply counts and views, and flat positions are mapped back to a section and
 * item by walking the cached counts. Each result is memoized in sparse arrays.
 * notifyDataSetChanged and notifyDataSetInvalidated discard all counts and mappings, so data
 * changes must go through them to avoid stale positions. getView tags the views it returns so that
 * a recycled row of the other kind is not passed to the wrong factory.
 */
package com.bralefen.views.listview.pinned;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class PinnedHeaderFrameAdapter extends BaseAdapter implements PinnedHeader {

	private static final int TYPE_SECTION_DEFAULT = 0;
	private static final int TYPE_ITEM_DEFAULT = 1;
	private static final int TYPE_COUNT_DEFAULT = 2;

	/**
	 * -1 marks a count not yet computed.
	 */
	private int mCount = -1;
	private int mSectionCount = -1;

	/**
	 * Memo tables: position to section, position to index within section, section to item count,
	 * and position to header flag.
	 */
	private SparseArray<Integer> mSectionPositionArray = null;
	private SparseArray<Integer> mSectionItemPositionArray = null;
	private SparseArray<Integer> mSectionItemCount = null;
	private SparseArray<Boolean> mSectionHeaderArray = null;

	private Map<Integer, View> mCacheHeaderMap = null;
	/**
	 * Weak keys let a view's tag disappear once nothing else holds that view.
	 */
	private WeakHashMap<View, Integer> mViewTagMap = new WeakHashMap<View, Integer>();

	public PinnedHeaderFrameAdapter() {
		super();

		mCount = -1;
		mSectionCount = -1;

		mSectionPositionArray = new SparseArray<Integer>();
		mSectionItemPositionArray = new SparseArray<Integer>();
		mSectionItemCount = new SparseArray<Integer>();
		mSectionHeaderArray = new SparseArray<Boolean>();

		mCacheHeaderMap = new HashMap<Integer, View>();
	}

	@Override
	public void notifyDataSetChanged() {
		clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clear();
		super.notifyDataSetInvalidated();
	}

	private void clear() {
		mCount = -1;
		mSectionCount = -1;
		mSectionPositionArray.clear();
		mSectionItemPositionArray.clear();
		mSectionItemCount.clear();
		mSectionHeaderArray.clear();

		mCacheHeaderMap.clear();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? getSectionViewType(getSectionPosition(position)) :
				getSectionChildViewType(getSectionPosition(position), getItemPositionInSection(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT_DEFAULT;
	}

	@Override
	public int getSectionViewType(int section) {
		return TYPE_SECTION_DEFAULT;
	}

	@Override
	public int getSectionChildViewType(int section, int position) {
		return TYPE_ITEM_DEFAULT;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (isSectionHeader(position)) {// 二级（组）
			// A recycled item view is dropped so that getSectionView never receives a row built by
			// getItemView; untagged views (-1) are still passed on.
			if (getViewTag(convertView) == TYPE_ITEM_DEFAULT) {
				convertView = null;
			}
			view = getSectionView(getSectionPosition(position), convertView, parent);
			setViewTag(view, TYPE_SECTION_DEFAULT);
		} else {// 三级（项）
			view = (getViewTag(convertView) == TYPE_SECTION_DEFAULT) ? null : convertView;
			view = getItemView(getSectionPosition(position), getItemPositionInSection(position), view, parent);
			setViewTag(view, TYPE_ITEM_DEFAULT);
		}
		return view;
	}

	@Override
	public final View getSectionViewCache(int section, View convertView, ViewGroup parent) {
		View view;
		// With only the two default types the list's convertView is used. Otherwise one header
		// view per section type is kept in mCacheHeaderMap and reused whenever a convertView is
		// offered.
		if (getViewTypeCount() == TYPE_COUNT_DEFAULT) {
			view = getSectionView(section, convertView, parent);
		} else {
			int viewType = getSectionViewType(section);
			if (convertView == null) {
				view = getSectionView(section, convertView, parent);
				mCacheHeaderMap.put(viewType, view);
			} else {
				View cacheView = mCacheHeaderMap.get(viewType);
				view = getSectionView(section, cacheView, parent);
				if (cacheView == null) {
					mCacheHeaderMap.put(viewType, view);
				}
			}
		}
		return view;
	}

	@Override
	public final int getSectionPosition(int position) {
		// Section i spans start..start+count, header first. With counts 2 and 3, section 0 spans
		// 0..2 and section 1 spans 3..6, so position 5 maps to section 1. Positions past the end
		// return 0 and are not cached.
		Integer section = mSectionPositionArray.get(position);
		if (section == null) {
			section = 0;
			int end = 0;
			for (int i = 0; i < getSectionCountCached(); i++) {
				end += getItemCountInSectionCached(i);
				if (position >= section && position <= end) {
					mSectionPositionArray.put(position, i);
					return i;
				}
				section = end + 1;
				end = section;
			}
			return 0;// 超过界限默认值
		} else {
			return section;
		}
	}

	@Override
	public final int getItemPositionInSection(int position) {
		Integer item = mSectionItemPositionArray.get(position);
		if (item == null) {
			item = 0;
			int start = 0;
			int end = 0;
			for (int i = 0; i < getSectionCountCached(); i++) {
				end += getItemCountInSectionCached(i);
				if (position >= start && position <= end) {
					// The header sits at start, so the header itself yields -1 and items count
					// from 0. With counts 2 and 3, position 5 gives 5-3-1 = 1.
					item = position - start - 1;
					mSectionItemPositionArray.put(position, item);
					return item;
				}
				start = end + 1;
				end = start;
			}
			return item;// 超过界限默认值
		} else {
			return item;
		}
	}

	@Override
	public final boolean isSectionHeader(int position) {
		boolean result = false;
		Boolean isSectionHeader = mSectionHeaderArray.get(position);
		// the cached value is read but not used; the result is always recomputed
		if (isSectionHeader != null) {
			isSectionHeader.booleanValue();
		}
		int start = 0;
		for (int i = 0; i < getSectionCountCached(); i++) {
			if (position == start) {
				result = true;
				break;
			} else if (position < start) {
				break;
			}
			// The next header follows this header and its items: with counts 2 and 3, the headers
			// are at 0 and 3.
			start = start + getItemCountInSectionCached(i) + 1;
		}
		mSectionHeaderArray.put(position, result);
		return result;
	}

	@Override
	public boolean isSectionChildVisible(int section) {
		return true;
	}

	@Override
	public final int getCount() {
		if (mCount >= 0) {
			return mCount;
		}
		int sectionCount = getSectionCountCached();
		int itemCount = 0;
		for (int i = 0; i < sectionCount; i++) {
			itemCount += getItemCountInSectionCached(i);
		}
		// One row per header plus each visible item: counts 2 and 3 give 7.
		mCount = sectionCount + itemCount;
		return mCount;
	}

	public final int getSectionCountCached() {
		if (mSectionCount >= 0) {
			return mSectionCount;
		} else {
			mSectionCount = getSectionCount();
			return mSectionCount;
		}
	}

	public final int getItemCountInSectionCached(int section) {
		Integer itemCount = mSectionItemCount.get(section);
		if (itemCount != null) {
			return itemCount;
		}
		itemCount = 0;
		// A section with hidden children reports 0 items and keeps only its header row.
		if (isSectionChildVisible(section)) {
			itemCount = getItemCountInSection(section);
		}
		mSectionItemCount.put(section, itemCount);
		return itemCount;
	}

	private void setViewTag(View view, int type) {
		if (view != null) {
			mViewTagMap.put(view, type);
		}
	}

	private int getViewTag(View convertView) {
		if (convertView != null && mViewTagMap.containsKey(convertView)) {
			return mViewTagMap.get(convertView);
		} else {
			return -1;
		}
	}
}
