/*
 * Shows each quote category as a coloured card with a title and an icon, and opens
 * AllQuotesActivity for the card that is tapped. The constructor keeps the caller's list by
 * reference, and getItemCount reads its size on every call, so the adapter and its creator share
 * one list. Each bind fills a recycled row from the category at that position and gives it a new
 * click listener.
 */
package com.gardatix.rosephotoframes.quotes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private ArrayList<QuoteCategory> categories;
    private Context context;

    /**
     * Looks up the four views of an inflated row once, so binding does not search the view tree
     * again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private CardView card;
        private LinearLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            card = view.findViewById(R.id.card_view);
            iconView = view.findViewById(R.id.iv_image);
            container = view.findViewById(R.id.llMain);
        }
    }

    public CategoryAdapter(Context context,ArrayList<QuoteCategory> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * The click listener is replaced on every bind and captures the local category, so a recycled
     * row always opens the category it currently shows.
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        QuoteCategory category = categories.get(position);
        holder.titleView.setText(category.title);
        holder.iconView.setImageResource(category.iconRes);
        holder.card.setCardBackgroundColor( category.color);

        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // context is the activity passed to the constructor, and the category id and title
                // go to the new screen as the extras "cat_id" and "title".
                Intent intent = new Intent(context, AllQuotesActivity.class);
                intent.putExtra("cat_id", category.id);
                intent.putExtra("title", category.title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout parameters be built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotes_cat, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }
}
