/*
 * Lists quotes, with each row showing the text, a copy button and a favourite heart. The adapter
 * holds the caller's list by reference and builds its own QuoteDatabase. A copy tap writes the
 * text to the clipboard and shows a short toast. A heart tap flips the Quote's favorite field
 * between "1" and "0", swaps the drawable and calls updateQuote. Binding matches
 * FavouriteQuotesAdapter line for line, including the row layout.
 */
package com.gardatix.rosephotoframes.quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.quotes2.Quote;
import com.gardatix.rosephotoframes.quotes2.QuoteDatabase;

import java.util.ArrayList;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.QuotesViewHolder>
{
    private ArrayList<Quote> quotes;
    private Context context;
    /**
     * Created in the constructor from the same context, so it exists before any row is bound.
     */
    private QuoteDatabase quoteDatabase;

    public class QuotesViewHolder extends RecyclerView.ViewHolder
    {
        private TextView quoteText, copyButton;
        private ImageView favouriteIcon;
        public QuotesViewHolder(View view)
        {
            super(view);
            quoteText = view.findViewById(R.id.tv_quotes);
            copyButton = view.findViewById(R.id.tvCopy);
            favouriteIcon = view.findViewById(R.id.ivfvrt);
        }
    }

    /**
     * context must give access to both system services and resources, because the copy code and
     * the icon code read both from it.
     */
    public QuotesAdapter(Context context,ArrayList<Quote> quotes)
    {
        this.quotes = quotes;
        this.context = context;
        quoteDatabase = new QuoteDatabase(context);
    }

    @Override
    public int getItemCount()
    {
        return quotes.size();
    }

    @Override
    public void onBindViewHolder(QuotesViewHolder holder, int position)
    {
        Quote quote = quotes.get(position);
        holder.quoteText.setText(quote.getQuoteText());
        // The label is set on every bind from the localized copy string, and the toast below shows
        // the same text.
        holder.copyButton.setText(new LocalizedResources(context).getLocalizedString(R.string.copy));

        holder.copyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clipboard is fetched on each tap, and setText overwrites any earlier clip
                // with this row's quote.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(quote.getQuoteText());
                android.widget.Toast.makeText(context, new LocalizedResources(context).getLocalizedString(R.string.copy), android.widget.Toast.LENGTH_SHORT).show();
            }
        });

        // When favourite is null the icon is cleared, as on a new row, so a recycled row does not
        // keep the previous quote's icon.
        if(quote.favorite != null)
        {
            // Only the exact string "1" shows the filled heart, and "0" or any other text shows
            // the outline.
            if (quote.favorite.equals("1"))
            {
                holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fvrt_filled));
            }
            else
            {
                holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
            }
        }
        else
        {
            holder.favouriteIcon.setImageDrawable(null);
        }
        holder.favouriteIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returning here protects the equals call below, which would throw a
                // NullPointerException on a null field.
                if(quote.favorite == null)
                    return;
                if(quote.favorite.equals("1"))
                {
                    // The field is changed before the database call, so updateQuote stores the
                    // new value.
                    quote.favorite = "0";
                    holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                    quoteDatabase.updateQuote(quote);
                }
                else
                {
                    // Example: favorite "0" becomes "1", the filled heart appears at once, and
                    // then the quote is saved. The icon changes before the save, so it does not
                    // wait on the database.
                    quote.favorite = "1";
                    holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fvrt_filled));
                    quoteDatabase.updateQuote(quote);
                }
            }
        });
    }

    @Override
    public QuotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself, while parent supplies
        // the row's layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotes, parent, false);
        QuotesViewHolder viewHolder = new QuotesViewHolder(view);
        return viewHolder;
    }
}
