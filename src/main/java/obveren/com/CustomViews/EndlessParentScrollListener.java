/*
 * Pages a list held inside a NestedScrollView, because the list itself does not scroll there. Each
 * scroll event checks for the bottom, and previousTotalItemCount lets only one request through
 * until the adapter's item count grows.
 */
package obveren.com.CustomViews;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;

// Calls onLoadMore once, with page 1, 2..., each time the scroll view reaches its bottom after the list grew.
public abstract class EndlessParentScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0, previousTotalItemCount = 0;

    public EndlessParentScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int totalItemsCount = layoutManager.getItemCount();
        // The bottom is reached when scrollY reaches the child's height minus the viewport; a 3000
        // px child in a 1000 px view reaches it at 2000. The view needs a child at index 0.
        if (scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && totalItemsCount > previousTotalItemCount) {
            // The count is stored before the callback, so further scrolls do nothing until more
            // items, a loading row included, appear.
            previousTotalItemCount = totalItemsCount;
            currentPage++;
            onLoadMore(currentPage, totalItemsCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
