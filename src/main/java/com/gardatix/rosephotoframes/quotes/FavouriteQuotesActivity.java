/*
 * Screen that lists the quotes the database reports as favourites, in a vertical list under a
 * localized title with a back button. onCreate reads the favourites once into favouriteQuotes and
 * hands that same list object to FavouriteQuotesAdapter, which shows it and saves favourite
 * changes through its own QuoteDatabase.
 */
package com.gardatix.rosephotoframes.quotes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.quotes2.Quote;
import com.gardatix.rosephotoframes.quotes2.QuoteDatabase;

import java.util.ArrayList;

public class FavouriteQuotesActivity extends AppCompatActivity
{
    private QuoteDatabase quoteDatabase;
    private ArrayList<Quote> quote  = new ArrayList<Quote>();
    private ArrayList<Quote>  favouriteQuotes  = new ArrayList<Quote>();
    private ImageView backButton;
    private TextView  titleView;
    private RecyclerView quotesList;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_quotes);

        quoteDatabase = new QuoteDatabase(this);
        // addAll fills the existing field in place, so the list the adapter receives below is this
        // same object.
        favouriteQuotes.addAll(quoteDatabase.getFavoriteQuotes());

        quotesList = findViewById(R.id.rv_quotes);
        backButton = findViewById(R.id.ivBack);
        titleView  = findViewById(R.id.tv_title);

        titleView.setText(new LocalizedResources(this).getLocalizedString(R.string.fvrt_quotes));
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // A fixed size lets RecyclerView skip measuring itself again when its rows change.
        quotesList.setHasFixedSize(true);
        quotesList.setLayoutManager(new LinearLayoutManager(this));
        FavouriteQuotesAdapter favouriteQuotesAdapter = new FavouriteQuotesAdapter(this,favouriteQuotes);
        quotesList.setAdapter(favouriteQuotesAdapter);
    }
}
