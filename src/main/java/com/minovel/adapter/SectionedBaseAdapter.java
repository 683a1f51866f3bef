/*
 * Flattens a list of sections into the single position range a ListView asks for, with one header
 * row before each section's items. Every position-based BaseAdapter call walks the sections from
 * the first one. It adds each section's item count plus one for its header until the position
 * falls inside a section. The section and in-section index found this way go to the abstract
 * per-section methods. Header rows get in-section index -1, which is how headers and items are
 * told apart and given separate view types.
 */
package com.minovel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list made of sections, each a header row followed by its items. Subclasses give the items by
 * (section, position); this maps list positions to them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        // Each section adds its items plus one header row; sections of 2 and 3 items give 2+1+3+1
        // = 7 positions.
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** The section that list position falls in. */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // end is one past this section's last row; with sections of 2 and 3 items, section 0
            // spans 0..2 and section 1 spans 3..6.
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                return section;
            }
            start = end;
        }
        // Reached for a position at or past getCount(), and for every position when there are no
        // sections.
        return -1;
    }

    /** The item's position within its section; -1 for a header row. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                // The header sits at start and so yields -1, while items count from 0; position 4
                // with sections of 2 and 3 items gives 4 - 3 - 1 = 0.
                return position - start - 1;
            }
            start = end;
        }
        // A position past the end yields the same -1 as a header row.
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        // For a header row the subclass's getItem receives position -1.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so ListView recycles header views and
        // item views separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
