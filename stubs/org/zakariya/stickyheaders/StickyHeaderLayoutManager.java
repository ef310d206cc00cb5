// Replacement for org.zakariya.stickyheaders.StickyHeaderLayoutManager: a vertical list of SectioningAdapter's headers and items; headers scroll with the list instead of staying pinned.
package org.zakariya.stickyheaders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context.
        super((Context) null);
    }
}
