/*
 * Fills a RecyclerView of categories from a list of TaggedValue items, one fragment_dashboard_item
 * row each. onCreateViewHolder inflates a row and wires its click handler once per holder.
 * onBindViewHolder sets the icon, the label and a theme-tinted round background each time a row is
 * shown. The list passed to the constructor is kept by reference, so counting, binding and clicks
 * all read its current contents.
 */
package com.tallalin.promap.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.util.MessageHelper;
import com.tallalin.promap.listener.ItemClickListener;
import com.tallalin.promap.model.TaggedValue;

import java.util.ArrayList;

/**
 * Shows one row per TaggedValue: its icon, its label as the text, and its position reported on
 * click.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private ArrayList<TaggedValue> items;
    private ItemClickListener itemClickListener;
    private Context context;

    /**
     * Stores the caller's list without copying, so the adapter sees the caller's later changes to
     * that list.
     */
    public CategoryAdapter(Context mContext, ArrayList<TaggedValue> items) {
        this.items = items;
        this.context = mContext;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is passed only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dashboard_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.icon.setImageResource(items.get(position).getIconResId());
        holder.name.setText(items.get(position).getLabel());

        // The round background is fetched again on every bind, then tinted below before it is set
        // on the icon container.
        Drawable background = context.getResources().getDrawable(R.drawable.round_bg_navigation);
        // The ADD mode adds the theme color from MessageHelper to the drawable's pixels, so the
        // tint follows the current theme.
        background.setColorFilter(new PorterDuffColorFilter(MessageHelper.getInstance().getThemeColor(context), PorterDuff.Mode.ADD));
        holder.iconBackground.setBackground(background);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        LinearLayout iconBackground;

        CategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvName);
            iconBackground = itemView.findViewById(R.id.llIconBackground);

            // Reports the item's catalog position, not its place in the grid; setItemClickListener
            // must be called before the first click.
            itemView.setOnClickListener(view -> itemClickListener.onItemClick(view, items.get(getPosition()).getPosition()));
        }
    }
}
