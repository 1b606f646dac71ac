package com.calmeria.appname.view;

import android.view.View;

/*******************************************************************************
 * Callback interface used to set the empty view without overwriting the public
 * methods of the base {@link ListView}/{@link GridView} class.
 *
 */
public interface EmptyViewMethodAccessor {
    /**
     * Calls the super implementation of setEmptyView. Used to set up things for
     * internal use without overwriting the public implementation of setEmptyView.
     *
     * @param emptyView - The view to set as the empty view.
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Proxy to call the superclass {@link ListView#setEmptyView(View)}
     *
     * @param emptyView - The empty view to use (or null to clear the empty view)
     */
    public void setEmptyView(View emptyView);
}
