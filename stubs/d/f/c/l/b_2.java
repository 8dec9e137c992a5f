// Stand-in for QuickBlox's string-joining list (user tags, push recipients): a list whose c()
// gives its items joined with commas.
package d.f.c.l;

import java.util.ArrayList;
import java.util.Collection;

public class b_2<T> extends ArrayList<T> {

    public b_2() {
        super();
    }

    public b_2(Collection<? extends T> items) {
        super(items);
    }

    /** The items as one comma-separated string. */
    public String c() {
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
