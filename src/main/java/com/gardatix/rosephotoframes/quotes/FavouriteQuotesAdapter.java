/*
 * Lists quotes with a copy button and a favourite toggle in each row. Rows are bound from the
 * caller's list, which is held by reference. A copy tap puts the quote text on the system
 * clipboard and shows a short toast. A tap on the favourite icon flips the quote's favorite field
 * between "1" and "0", swaps the icon and saves the quote through a QuoteDatabase that the adapter
 * creates. The Quote object in the shared list is changed itself, so a later bind of that position
 * shows the new state.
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

public class FavouriteQuotesAdapter extends RecyclerView.Adapter<FavouriteQuotesAdapter.FavouriteQuotesViewHolder>
{
    private ArrayList<Quote> quotes;
    private Context context;
    /**
     * One database helper per adapter, and the favourite toggle is the only code that uses it.
     */
    private QuoteDatabase quoteDatabase;


    /**
     * Holds the quote text, the copy button and the favourite icon of one inflated row.
     */
    public class FavouriteQuotesViewHolder extends RecyclerView.ViewHolder
    {
        private TextView quoteText, copyButton;
        private ImageView favouriteIcon;
        public FavouriteQuotesViewHolder(View view)
        {
            super(view);
            quoteText = view.findViewById(R.id.tv_quotes);
            copyButton = view.findViewById(R.id.tvCopy);
            favouriteIcon = view.findViewById(R.id.ivfvrt);
        }
    }

    public FavouriteQuotesAdapter(Context context, ArrayList<Quote> quotes)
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
    public void onBindViewHolder(FavouriteQuotesViewHolder holder, int position)
    {
        Quote quote = quotes.get(position);
        holder.quoteText.setText(quote.getQuoteText());
        // The label comes from LocalizedResources and is the same string that the copy toast shows
        // below.
        holder.copyButton.setText(new LocalizedResources(context).getLocalizedString(R.string.copy));

        holder.copyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap fetches the clipboard service, and setText replaces whatever the
                // clipboard held with this row's quote text.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(quote.getQuoteText());
                android.widget.Toast.makeText(context, new LocalizedResources(context).getLocalizedString(R.string.copy), android.widget.Toast.LENGTH_SHORT).show();
            }
        });

        // When favourite is null the icon is cleared, as on a new row, so a recycled row does not
        // keep the previous quote's icon.
        if(quote.favorite != null)
        {
            // Any value other than the exact string "1", such as "0", shows the outline icon.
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
                // A quote with no favourite state cannot be toggled, and its icon was already
                // cleared during binding.
                if(quote.favorite == null)
                    return;
                // Example: a tap on a filled icon with favorite "1" sets "0", shows the outline
                // icon and saves the quote, and a second tap sets "1" again.
                if(quote.favorite.equals("1"))
                {
                    // The field changes before updateQuote is called, so the database receives
                    // the new state.
                    quote.favorite = "0";
                    holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                    quoteDatabase.updateQuote(quote);
                }
                else
                {
                    quote.favorite = "1";
                    holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fvrt_filled));
                    quoteDatabase.updateQuote(quote);
                }
            }
        });
    }

    @Override
    public FavouriteQuotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Uses the same item_quotes row layout as QuotesAdapter, and attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotes, parent, false);
        FavouriteQuotesViewHolder viewHolder = new FavouriteQuotesViewHolder(view);
        return viewHolder;
    }
}
