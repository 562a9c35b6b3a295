/*
 * Declares the section model that PinnedHeaderRefreshListView reads to paint the top section's
 * header over the rows. A flat row position is mapped to its section with getSectionPosition, and
 * header rows are told apart with isSectionHeader. Section header views are supplied with a
 * recycled view to reuse.
 */
package com.bralefen.views.listview.pinned;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sectioned list contract: each section has a header row followed by its child rows, and the
 * header of the section on top can be drawn pinned by PinnedHeaderRefreshListView.
 */
public interface PinnedHeader {

    int getSectionCount();

    Object getSectionItem(int section);

    Object getChildItem(int section, int position);

    int getItemCountInSection(int section);

    View getSectionView(int section, View convertView, ViewGroup parent);

    View getItemView(int section, int position, View convertView, ViewGroup parent);

    int getSectionViewType(int section);

    int getSectionChildViewType(int section, int position);

    /**
     * dispatchDraw passes back the view this returned last time when the section is unchanged, and
     * null otherwise, so an implementation may reuse convertView.
     */
    View getSectionViewCache(int section, View convertView, ViewGroup parent);

    /**
     * dispatchDraw passes positions counted from the first data row, with the list's own header
     * views left out.
     */
    int getSectionPosition(int position);

    int getItemPositionInSection(int position);

    boolean isSectionHeader(int position);

    boolean isSectionChildVisible(int section);
}
