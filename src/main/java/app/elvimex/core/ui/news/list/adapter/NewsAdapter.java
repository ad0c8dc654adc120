/*
 * Holds the NewsRow list given to setItems and binds each row's title and publication date into an
 * item_news view; a click passes that row to the listener. setItems swaps the whole list and
 * redraws every row at once.
 */
package app.elvimex.core.ui.news.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.NewsRow;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Lists RSS news items by title and publication date; a tap hands the item to the listener.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    /**
     * Implemented by the screens that open one news item.
     */
    public interface OnNewsClickListener {
        void openNews(NewsRow row);
    }

    public List<NewsRow> items = new ArrayList<>();
    public OnNewsClickListener listener;

    public NewsAdapter(OnNewsClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<NewsRow> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.items = items != null ? items : new ArrayList<NewsRow>();
        notifyDataSetChanged();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        final NewsRow row = items.get(position);
        holder.titleText.setText(row.getTitle());
        holder.dateText.setText(row.getPubDate());
        // The click listener is replaced on every bind, so a recycled view opens the row it now
        // shows, captured as the final row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor accepts any listener, including null, and taps are then ignored.
                if (listener != null) {
                    listener.openNews(row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NewsHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView dateText;

        public NewsHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.news_title);
            dateText = itemView.findViewById(R.id.news_date);
        }
    }
}
