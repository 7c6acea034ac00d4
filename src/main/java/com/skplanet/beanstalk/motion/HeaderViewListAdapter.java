/*
 * Presents header views, the wrapped adapter's items and footer views as one position range.
 * Positions 0..h-1 are headers, the next n map to the wrapped adapter shifted by h, and the rest
 * are footers. Header and footer entries are cast to MotionGridView$FixedViewInfo, whose view,
 * data and isSelectable fields answer the view, item and enabled queries. allItemsEnabled caches
 * whether every fixed view is selectable. Observers and filtering go straight to the wrapped
 * adapter.
 */
package com.skplanet.beanstalk.motion;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * ListAdapter used when a grid has header or footer views. This ListAdapter
 * wraps another one and also keeps track of the header and footer views and
 * their associated data objects.
 */
public class HeaderViewListAdapter implements WrapperListAdapter, Filterable {

    /**
     * May be null. The query methods then treat the range as headers followed by footers, and
     * isEmpty and areAllItemsEnabled return true.
     */
    private ListAdapter adapter;
    private boolean filterable;

    /**
     * Lists of MotionGridView$FixedViewInfo held by reference from the caller; a null list counts
     * as empty.
     */
    ArrayList headerViews;
    ArrayList footerViews;

    /**
     * Holds allSelectable over both lists. It is recomputed only in the constructor and the two
     * remove methods.
     */
    boolean allItemsEnabled;

    public HeaderViewListAdapter(ArrayList headerViews2,
 ArrayList footerViews2,

            ListAdapter adapter) {

    	this.adapter = adapter;
        // Worked out once here; getFilter uses it to decide whether to cast the adapter.
        this.filterable = adapter instanceof Filterable;

        headerViews = headerViews2;
        footerViews = footerViews2;

        allItemsEnabled = allSelectable(headerViews) && allSelectable(footerViews);
    }

    /**
     * True for a null or empty list, and false as soon as one entry's isSelectable is false.
     */
    private boolean allSelectable(ArrayList fixedViewInfosList)
    {
        if (fixedViewInfosList == null)
            return true;

        for (Object o : fixedViewInfosList)
        {
            if (!((MotionGridView$FixedViewInfo)o).isSelectable)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Matches by identity and removes only the first entry holding v from the caller's list, so
     * later headers shift down one position. No data-set observer is notified.
     */
    public boolean removeHeader(View v) {
        for (int i = 0; i < headerViews.size(); i++) {
            MotionGridView$FixedViewInfo info = (MotionGridView$FixedViewInfo) headerViews.get(i);
            if (info.view == v) {
                headerViews.remove(i);
                allItemsEnabled = allSelectable(headerViews) && allSelectable(footerViews);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same as removeHeader, but for the footer list.
     */
    public boolean removeFooter(View v) {
        for (int i = 0; i < footerViews.size(); i++) {
        	MotionGridView$FixedViewInfo info = (MotionGridView$FixedViewInfo) footerViews.get(i);
            if (info.view == v) {
            	footerViews.remove(i);
                allItemsEnabled = allSelectable(headerViews) && allSelectable(footerViews);
                return true;
            }
        }
        return false;
    }    
    
    ///////////////////////////////////////////////////////////////////////////
    // ListAdapter implementation

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
    	// Headers plus footers plus wrapped items: 2 headers, 5 items and 1 footer give 8.
    	return
        		adapter != null ? getFootersCount() + getHeadersCount() + adapter.getCount() : getFootersCount() + getHeadersCount();
        		
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean areAllItemsEnabled() {
        // && binds before ||, so a null adapter gives true even when a header or footer is not
        // selectable.
        return adapter == null || allItemsEnabled && adapter.areAllItemsEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int position) {
        // With 2 headers and 5 items, position 7 gives adjPosition 5, which is past the items, so
        // footer 0 is read.
        int numHeaders = getHeadersCount();
        if (adapter != null && position >= numHeaders) {
            // Adapter, or footer past the adapter's items
            final int adjPosition = position - numHeaders;
            int adapterCount = adapter.getCount();
            if (adjPosition >= adapterCount && footerViews != null) {
                return ((MotionGridView$FixedViewInfo)footerViews.get(adjPosition - adapterCount)).isSelectable;
            }
            return adapter.isEnabled(adjPosition);
        }

        // Header
        if (position < numHeaders && headerViews != null) {
        	return ((MotionGridView$FixedViewInfo)headerViews.get(position)).isSelectable;
        }
        // Reached at or past the headers when the adapter is null, so footers then count as
        // enabled.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        int numHeaders = getHeadersCount();
        if (adapter != null && position >= numHeaders) {
            // Adapter, or footer past the adapter's items
            final int adjPosition = position - numHeaders;
            int adapterCount = adapter.getCount();
            if (adjPosition >= adapterCount && footerViews != null) {
                return ((MotionGridView$FixedViewInfo)footerViews.get(adjPosition - adapterCount)).data;
            }
            return adapter.getItem(adjPosition);
        }

        // Header
        if (position < numHeaders && headerViews != null) {
            return ((MotionGridView$FixedViewInfo)headerViews.get(position)).data;
        }
        
        // Also reached for footer positions when the adapter is null, since the footer branch
        // needs an adapter.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        int numHeaders = getHeadersCount();
        if (adapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                return adapter.getItemId(adjPosition);
            }
        }
        // Headers and footers get id -1; only wrapped items have real ids.
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStableIds() {
    	return this.adapter != null ? this.adapter.hasStableIds() : false; 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int numHeaders = getHeadersCount();
        // With a null adapter, positions past the headers are footers.
        if (position >= numHeaders) {
            // Adapter
            final int adjPosition = position - numHeaders;
            // A null adapter counts as zero items, so the footer index becomes the position minus
            // the header count.
            int adapterCount = adapter != null ? adapter.getCount() : 0;
            if (adjPosition < adapterCount) {
                return adapter.getView(adjPosition, convertView, parent);
            }

            // Footer
            if (footerViews != null) {
                return ((MotionGridView$FixedViewInfo)footerViews.get(adjPosition - adapterCount)).view;
            }
        } else if (position < numHeaders) {
            // Header
            return ((MotionGridView$FixedViewInfo)headerViews.get(position)).view;
        }

        // Returned past the headers when footerViews is null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeadersCount();
        if (adapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                return adapter.getItemViewType(adjPosition);
            }
        }

        // Headers and footers share this type, which is outside the wrapped adapter's own types.
        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewTypeCount() {
    	return this.adapter != null ? this.adapter.getViewTypeCount() : 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            // Only the wrapped adapter's changes reach observers; header and footer removals do
            // not notify them.
            adapter.registerDataSetObserver(observer);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        return filterable ? ((Filterable) adapter).getFilter() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean isEmpty() {
        // Ignores headers and footers, so it is true for a null or empty wrapped adapter even when
        // fixed views exist.
        return (adapter == null || adapter.isEmpty());
    }
    
    public int getHeadersCount() {
        return headerViews == null ? 0: headerViews.size();
    }

    public int getFootersCount() {
        return footerViews == null ? 0: footerViews.size();
    }    
}
