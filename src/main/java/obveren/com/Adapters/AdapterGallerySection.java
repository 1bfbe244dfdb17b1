/*
 * Flattens gallery sections into one row list for a RecyclerView: each ListResponse header is
 * followed by its image URL strings, and one extra loading row trails the list while isLoading is
 * set. addData appends pages and refreshes, and removeLoadingView drops the loading row once no
 * more pages come. getItemViewType maps each position to header, photo or loading,
 * onCreateViewHolder builds a plain view for that type in code, and onBindViewHolder fills in the
 * header text or loads the URL with Picasso.
 */
package obveren.com.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import obveren.com.Responses.ListResponse;

// Each section's header and photos, then, while more pages may come, a loading row.
public class AdapterGallerySection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    // A section (its header) or a photo's URL.
    private final List<Object> rows = new ArrayList<>();
    private boolean isLoading;

    public AdapterGallerySection(Context context, List<ListResponse> list) {
        this.context = context;
        // An empty first list starts without a loading row, so no spinner shows when there is
        // nothing to page past.
        addData(list, !list.isEmpty());
    }

    /**
     * Rows are only appended, never cleared, so each call adds one page after the earlier ones.
     */
    public void addData(List<ListResponse> list, boolean isLoadMore) {
        for (ListResponse section : list) {
            rows.add(section);
            rows.addAll(section.getImageList());
        }
        // Set after the rows are added, so one refresh shows the new rows and the loading row's
        // new state together.
        isLoading = isLoadMore;
        notifyDataSetChanged();
    }

    public void removeLoadingView() {
        isLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two sections of three photos each give 8 rows, plus 1 while loading, for 9 items.
        return rows.size() + (isLoading ? 1 : 0);
    }

    // Header 0, photo 1, loading 2.
    @Override
    public int getItemViewType(int position) {
        // Position rows.size() exists only while the loading row is counted, so it alone gets type
        // 2.
        return position == rows.size() ? 2 : rows.get(position) instanceof ListResponse ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == 0 ? new TextView(context) : viewType == 1 ? new ImageView(context) : new ProgressBar(context);
        // Photo rows take the full width and a 200 dp height; at density 2 that is 400 px.
        if (viewType == 1)
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, (int) (200 * context.getResources().getDisplayMetrics().density)));
        // The padding is in raw pixels, not dp.
        view.setPadding(16, 16, 16, 16);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row has no entry in rows, so it is bound as null and left as the plain
        // progress bar.
        Object row = position < rows.size() ? rows.get(position) : null;
        if (row instanceof ListResponse)
            ((TextView) holder.itemView).setText(((ListResponse) row).getDated() + " · " + ((ListResponse) row).getImageLabel());
        else if (row != null)
            Picasso.with(context).load((String) row).into((ImageView) holder.itemView);
    }
}
