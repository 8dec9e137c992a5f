// Stand-in for QuickBlox's string-joining list (user tags, push recipients): a list whose
// getItemsAsString() gives its items joined with commas.
package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collection;

public class StringifyArrayList<T> extends ArrayList<T> {

    public StringifyArrayList() {
        super();
    }

    public StringifyArrayList(Collection<? extends T> items) {
        super(items);
    }

    /** The items as one comma-separated string. */
    public String getItemsAsString() {
        StringBuilder joined = new StringBuilder();
        for (T item : this) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
