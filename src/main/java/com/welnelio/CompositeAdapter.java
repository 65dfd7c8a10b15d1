/*
 * Joins several ListAdapters into one list for a ListView. A global position is resolved by
 * walking the adapters in insertion order and subtracting each one's count until the index falls
 * inside one, and item, view, id, enabled state and view type are then delegated to it. View types
 * are offset by the sum of the earlier adapters' type counts so recycled views stay within their
 * own adapter, and section indexes are stitched together the same way. Each added adapter gets an
 * observer that rebroadcasts its changes as this adapter's own, and bare Views are wrapped in
 * ViewListAdapter or EnabledViewAdapter.
 */
package com.welnelio;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeAdapter extends BaseAdapter implements SectionIndexer {

    private ArrayList<ListAdapter> adapters = new ArrayList<ListAdapter>();

    /**
     * Forwards a child adapter's change or invalidation to whatever observes the composite.
     */
    private class AdapterObserver extends DataSetObserver {
        public void onChanged() {
            notifyDataSetChanged();
        }

        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

    public CompositeAdapter() {
        super();
    }

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);

        // Without this observer, data changes inside a child adapter would not refresh the list.
        adapter.registerDataSetObserver(new AdapterObserver());
    }

    public void addView(View view) {
        addSelectableView(view, false);
    }

    public void addSelectableView(View view, boolean is_selectable) {
        ArrayList<View> list = new ArrayList(1);
        list.add(view);
        addSelectableViews(list, is_selectable);
    }

    public void addViews(List<View> views) {
        addSelectableViews(views, false);
    }

    /**
     * is_selectable picks the wrapper: EnabledViewAdapter rows report enabled (clickable), while
     * ViewListAdapter rows report disabled.
     */
    public void addSelectableViews(List<View> views, boolean is_selectable) {
        if (is_selectable) {
            addAdapter(new EnabledViewAdapter(views));
        } else {
            addAdapter(new ViewListAdapter(views));
        }
    }

    public void replaceViews(List<View> views) {
        // Drops every current adapter and shows only the given views as non-selectable rows, then
        // tells observers.
        adapters = null;
        adapters = new ArrayList<ListAdapter>();

        addViews(views);

        notifyDataSetChanged();
    }

    /**
     * Example: with child counts 3 and 5, index 4 is not below 3, so it becomes 1 and maps to item
     * 1 of the second child. Indexes past the end give null.
     */
    public Object getItem(int index) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (index < count) {
                return adapter.getItem(index);
            }

            index -= count;
        }

        return null;
    }

    public ListAdapter getAdapterAt(int position) {
        int index = position;
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (index < count) {
                return adapter;
            }
            index -= count;
        }
        return null;
    }

    public int getCount() {
        int count = 0;

        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }

        return count;
    }

    /**
     * Summed over children so each child keeps its own range of type numbers; at least 1 because a
     * ListView rejects fewer.
     */
    public int getViewTypeCount() {
        int count = 0;

        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }

        return Math.max(count, 1);
    }

    /**
     * Example: the first child has 3 items and 2 view types; index 4 falls in the second child at
     * position 1, and its type 0 becomes 2 + 0 = 2. Past the end it returns -1, which ListView
     * treats as ITEM_VIEW_TYPE_IGNORE.
     */
    public int getItemViewType(int index) {
        int prevItemViewTypeCount = 0;

        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (index < count) {
                int itemViewType = adapter.getItemViewType(index);

                return prevItemViewTypeCount + itemViewType;
            }
            index -= count;

            prevItemViewTypeCount += adapter.getViewTypeCount();
        }

        return -1;
    }

    /**
     * False makes the ListView ask isEnabled for each row, so disabled header rows can sit between
     * selectable ones.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int index) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (index < count) {
                return adapter.isEnabled(index);
            }
            index -= count;
        }

        return false;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();

            if (index < count) {
                // convertView is passed through unchanged; the offset view types make sure a
                // recycled view came from the same child and type.
                return adapter.getView(index, convertView, parent);
            }

            index -= count;
        }

        return null;
    }

    public long getItemId(int index) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (index < count) {
                // The child's own id is returned, so ids can repeat across children; past the end
                // the result is -1.
                return adapter.getItemId(index);
            }
            index -= count;
        }

        return -1;
    }

    /**
     * Same fixed view list as ViewListAdapter, but every row reports enabled.
     */
    private static class EnabledViewAdapter extends ViewListAdapter {
        public EnabledViewAdapter(List<View> preenabledViews) {
            super(preenabledViews);
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int position) {
            return true;
        }
    }

    /**
     * Example: child A has sections [a, b] over items 0..9, child B has [c] and follows. Section 2
     * is not below 2, so it becomes 0 and start becomes 10; in B it resolves to 10 plus B's
     * position for section 0. Adapters without sections only advance start, and an unknown section
     * gives 0.
     */
    public int getPositionForSection(int section) {
        int start = 0;

        for (ListAdapter adapter : adapters) {
            if (adapter instanceof SectionIndexer) {
                SectionIndexer indexer = (SectionIndexer)adapter;
                Object[] sections = indexer.getSections();
                int length = 0;
                if (sections != null) {
                    length = sections.length;
                }
                if (section  < length) {
                    return (start + indexer.getPositionForSection(section));
                }
                else if (sections != null) {
                    section -= length;
                }
            }
            start += adapter.getCount();
        }
        return 0;
    }

    /**
     * Adds the section counts of the earlier indexer children to the owning child's own section
     * number; if the owner has no sections, the result is 0.
     */
    public int getSectionForPosition(int position) {
        int length = 0;

        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                if (adapter instanceof SectionIndexer) {
                    return (length + ((SectionIndexer)adapter).getSectionForPosition(position));
                }
                return 0;
            }
            else {
                if (adapter instanceof SectionIndexer) {
                    Object[] sections = ((SectionIndexer)adapter).getSections();
                    if (sections != null) {
                        length += sections.length;
                    }
                }
                position -= count;
            }
        }
        return 0;
    }

    /**
     * Concatenates the children's sections in the same order that the two offset methods use, and
     * returns null rather than an empty array when there are none.
     */
    public Object[] getSections() {
        ArrayList<Object> adapterSections = new ArrayList<Object>();

        for (ListAdapter adapter : adapters) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer)adapter).getSections();
                if (sections != null) {
                    Collections.addAll(adapterSections, sections);
                }
            }
        }
        if (adapterSections.size() == 0) {
            return null;
        }
        else {
            return adapterSections.toArray(new Object[0]);
        }
    }
}
