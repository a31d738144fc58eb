/*
 * Turns a list of MediaPost into rows that show each post's title and, when there is one, its
 * thumbnail bitmap. Row views are reused through a ViewHolder kept in each view's tag.
 */
package db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.autolikersocial.R;

import java.util.List;

final class TagAdapter extends BaseAdapter {

    private Context context;
    private List<MediaPost> items;
    private LayoutInflater inflater;

    /**
     * The list reference is kept as given, not copied.
     */
    public TagAdapter(Context context, List<MediaPost> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    private final class ViewHolder {

        TextView titleView;
        ImageView thumbView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.tVname);
            thumbView = view.findViewById(R.id.imageView2);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private MediaPost getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must go by position, as ListActivity does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries the ViewHolder attached when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MediaPost post = getItemAt(position);
        viewHolder.titleView.setText(post.title);

        if(post.thumbnail != null){
            viewHolder.thumbView.setImageBitmap(post.thumbnail);
        } else {
            // The image is cleared so that a recycled row does not keep the previous post's
            // thumbnail.
            viewHolder.thumbView.setImageDrawable(null);
        }
        return convertView;
    }
}
