/*
 * Contract for a view that expands or collapses, animated or immediately.
 */
package com.brarovel.gotoshop.app.view.expandable;

public interface Expandable {
    void onExpand(boolean expand);

    void onExpandImmediately(boolean expand);

    boolean isExpanded();

    void setExpandable(boolean can);
}
