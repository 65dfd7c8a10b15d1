package com.albenex.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albenex.widget.PinnedHeaderListView;

/**
 * Base list adapter with section headers.
 */
public abstract class SectionedAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    
    /**
     * Items and headers both default to type 0. Headers are shifted by getItemTypeCount() in
     * getItemViewType, so with the defaults a header reports type 1.
     */
    private static final int itemViewType = 0;
    private static final int sectionHeaderType = 0;
    
    // cache section index per position
    private SparseArray<Integer> sectionIndexCache = new SparseArray<Integer>();
    /**
     * Maps an adapter position to its index inside its section. A header position maps to -1.
     */
    private SparseArray<Integer> itemIndexCache = new SparseArray<Integer>();
    // cache size of sections to quickly determine item position within sections
    private SparseArray<Integer> sectionSizeCache = new SparseArray<Integer>();
    // cache count to avoid iterating over the sections repeatedly
    private int cachedCount = -1;
    // cache section count to avoid repeatedly looping
    private int cachedSectionCount = -1;

    /**
     * Every cache is derived from countSections and countItemsInSection, so any data change must
     * go through this method or notifyDataSetInvalidated. Otherwise counts and positions go stale.
     */
    @Override
    public void notifyDataSetChanged() {
        resetCaches();
        super.notifyDataSetChanged();
    }
    
    @Override
    public void notifyDataSetInvalidated() {
        // also reset caches if the dataset gets invalidated
        resetCaches();
        super.notifyDataSetInvalidated();
    }
    
    /** Resets caches based on the current data set */
    private void resetCaches() {
        sectionIndexCache.clear();
        itemIndexCache.clear();
        sectionSizeCache.clear();
        // -1 marks "not computed", because 0 is a valid count.
        cachedCount = -1;
        cachedSectionCount = -1;
    }

    @Override
    public final int getCount() {
        // check the cached value before iterating over the data set
        if (cachedCount >= 0) {
            // Each section takes one header position plus its items, so an empty section still
            // takes one position. For example, sections of 2 and 3 items give 3 + 4 = 7 positions.
            return cachedCount;
        }
        // add the [count of items in each section] plus 1 for the header
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getSectionItemCount(i) + 1;
        }
        cachedCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // On a header position getItemIndex returns -1, and that -1 is passed to getItemData here
        // and to getItemIdAt below, so subclasses must handle it.
        int sectionIndex = getSectionIndex(position);
        return getItemData(sectionIndex, getItemIndex(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemIdAt(getSectionIndex(position), getItemIndex(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionIndex(position), convertView, parent);
        } else {
            return getItemView(getSectionIndex(position), getItemIndex(position), convertView, parent);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Item types fill 0 to getItemTypeCount()-1 and header types follow them.
            // getHeaderType must stay below getSectionHeaderTypeCount().
            return getItemTypeCount() + getHeaderType(getSectionIndex(position)); // section headers are offset by size of item types
        }
        return getItemTypeAt(getSectionIndex(position), getItemIndex(position));
    }

    @Override
    public final int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to be below this count.
        return getItemTypeCount() + getSectionHeaderTypeCount();
    }
    
    /** Gets the section index for the specified position within the adapter */
    @Override
    public final int getSectionIndex(int position) {
        // go through all sections and find the section
        // if already computed, use the cached value of the section header position
        Integer cachedIndex;
        // A linear scan over the sections, cached per position. A position past the last section
        // returns 0 and is not cached.
        if ((cachedIndex = sectionIndexCache.get(position)) != null) {
            return cachedIndex;
        }

        // start at position 0
        int startPosition = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // sum of number of items in section and the header
            int sectionCount = getSectionItemCount(i) + 1;
            int endPosition = startPosition + sectionCount;

            // cache section index
            if (position >= startPosition && position < endPosition) {
                // cache the position for future requests
                sectionIndexCache.put(position, i);
                return i;
            }

            // update start to the end
            startPosition = endPosition;
        }
        // couldn't find the section index, return 0
        return 0;
    }

    /** Gets the item index within the specified section */
    public int getItemIndex(int position) {
        // check if it's cached
        Integer cachedIndex;
        if ((cachedIndex = itemIndexCache.get(position)) != null) {
            return cachedIndex;
        }

        // start at position 0
        int startPosition = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // sum of number of items in section and the header
            int sectionCount = getSectionItemCount(i) + 1;
            int endPosition = startPosition + sectionCount;

            // cache section index
            if (position >= startPosition && position < endPosition) {
                /*
                 * return corresponding index within section, minus 1 for the
                 * header
                 */
                int sectionIndex = position - startPosition - 1;
                // With sections of 2 and 3 items, position 3 is the header of section 1 and maps
                // to -1, and position 5 maps to 3 - 3 - 1... that is, 5 - 3 - 1 = 1.
                itemIndexCache.put(position, sectionIndex);
                return sectionIndex;
            }

            // update start to the end
            startPosition = endPosition;
        }

        // couldn't find the section index, return first one
        return 0;
    }
    
    /** Gets whether the position of the item is a section header */
    @Override
    public final boolean isSectionHeader(int position) {
        // go through all sections and see if out position is the header
        int startPosition = 0;
        // This check is not cached per position, but it reuses the cached section sizes. With zero
        // sections every position is reported as not a header.
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == startPosition) {
                return true;
            }
            // if we've found the section, we can't find it again
            else if (position < startPosition) {
                return false;
            }

            // update start to the end: items in section plus the header
            startPosition += getSectionItemCount(i) + 1;
        }

        return false;
    }
    
    // REQUIRED METHODS

    /** Gets the view for the specified section header */
    @Override
    public abstract View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent);
    
    /** Gets the view for the specified item of a section */
    public abstract View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent);
    
    /** Gets the data for the specified item of a section */
    public abstract Object getItemData(int sectionIndex, int itemIndex);
    
    /** Gets the total number of sections represented by this adapter */
    public abstract int countSections();
    
    /** Gets the count of items within a given section */
    public abstract int countItemsInSection(int section);
    
    /** Gets the item id of a section at the specified index */
    public abstract long getItemIdAt(int sectionIndex, int itemIndex);
    
    // VIEW TYPE OVERRIDES
    
    /** Gets the type of the item in the specified section at the specified index */
    public int getItemTypeAt(int sectionIndex, int itemIndex) {
        return itemViewType;
    }
    
    /** Gets the type of view for section headers */
    @Override
    public int getHeaderType(int sectionIndex) {
        return sectionHeaderType;
    }
    
    /** Gets the number of different items types this adapter can present */
    public int getItemTypeCount() {
        return 1;
    }
    
    /** Gets the number of different section header types this adapter can present */
    public int getSectionHeaderTypeCount() {
        return 1;
    }
    
    // INTERNAL METHODS
    
    /** Gets the number of items in a specified section */
    private int getSectionItemCount(int sectionIndex) {
        // check if it's in the cache
        Integer cachedSize;
        if ((cachedSize = sectionSizeCache.get(sectionIndex)) != null) {
            return cachedSize;
        }
        // A section's size is read from the subclass once and then reused until the caches are
        // reset.
        int size = countItemsInSection(sectionIndex);
        sectionSizeCache.put(sectionIndex, size);
        return size;
    }
    
    /** Gets the number of sections represented by the adapter */
    private int getSectionCount() {
        // check if it's in the cache
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        }
        cachedSectionCount = countSections();
        return cachedSectionCount;
    }
}
