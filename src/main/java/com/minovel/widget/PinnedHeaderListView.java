/*
 * Turns a ListView's flat row taps into section-aware callbacks. The installed AdapterView
 * listener asks the SectionedBaseAdapter which section the tapped row belongs to and whether it is
 * that section's header, then calls onSectionClick or onItemClick on the nested listener. Taps are
 * dropped while the adapter is not a SectionedBaseAdapter.
 */
package com.minovel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minovel.adapter.SectionedBaseAdapter;

/**
 * A list of a SectionedBaseAdapter's sections with their header rows; taps report the section and
 * the position within it.
 */
public class PinnedHeaderListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the AdapterView setter rather than overriding it; both fill the same super slot,
     * so calling this replaces any listener set through the plain setter.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                ListAdapter adapter = getAdapter();
                if (!(adapter instanceof SectionedBaseAdapter)) {
                    return;
                }
                SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
                // The section is looked up for header rows too, so onSectionClick receives it;
                // only item rows also get their position inside the section.
                int section = sectioned.getSectionForPosition(rawPosition);
                if (sectioned.isSectionHeader(rawPosition)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section,
                            sectioned.getPositionInSectionForPosition(rawPosition), id);
                }
            }
        });
    }
}
