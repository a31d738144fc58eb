/*
 * Binds a list of OrderListModel.ListItem to grid cells inflated from order_list_item.
 * onBindViewHolder sets the title and has Picasso load the image. Each ViewHolder registers itself
 * as its cell's click listener and forwards taps, with the cell's current adapter position, to the
 * public onItemClickListener field. The adapter keeps the list reference it was given rather than
 * a copy.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvavio.autolikersocial.R;

import java.util.List;

import model.OrderListModel;
import utils.ApiClient;

/**
 * The main grid: each cell shows an item's title and image; a tap goes to onItemClickListener.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Set by the owner after construction; while it is null, taps are ignored.
     */
    public OnItemClickListener onItemClickListener;

    private Context context;
    private List<OrderListModel.ListItem> items;

    public OrderListAdapter(Context context, List<OrderListModel.ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderListModel.ListItem item = items.get(position);
        holder.titleView.setText(item.title);
        // The image is resolved against the Retrofit client's base URL, so an absolute image URL
        // stays as it is and a relative one such as images/a.png becomes the base followed by
        // images/a.png.
        Picasso.with(context).load(ApiClient.getClient().baseUrl().resolve(item.image).toString()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.itemTitle);
            imageView = view.findViewById(R.id.itemImage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it follows any moves since the cell was bound.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
