/*
 * Builds the quote category screen: a two-column grid of fourteen fixed categories, plus back, add
 * and favourites buttons. onCreate creates each QuoteCategory in code and gives it a string id
 * from "1" to "14", a title already localized through LocalizedResources, and a drawable and
 * colour taken from resources. It then appends the category to the categories list. The list's
 * order is the grid's order, and CategoryAdapter receives this same list, so tapping a tile passes
 * that category's id and title on to AllQuotesActivity. The add and favourites buttons open
 * AddQuotesActivity and FavouriteQuotesActivity.
 */
package com.gardatix.rosephotoframes.quotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.LocalizedResources;

import java.util.ArrayList;

public class QuotesActivity extends AppCompatActivity
{
    /**
     * Filled once in onCreate. Its order sets the tile order, and the adapter reads it by
     * reference.
     */
    private ArrayList<QuoteCategory> categories  = new ArrayList<QuoteCategory>();
    private ImageView addButton,backButton,favouriteButton;
    private TextView  titleView;
    private RecyclerView categoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);

        backButton      = findViewById(R.id.ivBack);
        titleView       = findViewById(R.id.tv_title);
        addButton       = findViewById(R.id.ivAdd);
        favouriteButton = findViewById(R.id.ivfvrt);
        categoryList    = findViewById(R.id.rv_quotes_cat);
        // The header is localized through LocalizedResources, as each category title below is, so
        // the header and the tiles use the same lookup.
        titleView.setText(new LocalizedResources(this).getLocalizedString(R.string.quotes));
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
             // Leaves this screen the same way the system back action does.
             onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // QuotesActivity.this names the activity, because a plain this inside the listener
                // would be the anonymous listener.
                Intent intent = new Intent(QuotesActivity.this, AddQuotesActivity.class);
                startActivity(intent);
            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(QuotesActivity.this, FavouriteQuotesActivity.class);
                startActivity(intent);
            }
        });

        // Each block below follows one pattern: a new QuoteCategory, its id, a localized title, an
        // icon and a colour, then add. The id is a String rather than an int, and it is the value
        // later sent as "cat_id".
        QuoteCategory quoteCategory = new QuoteCategory();
        quoteCategory.id = "1";
        quoteCategory.title = new LocalizedResources(this).getLocalizedString(R.string.alone);
        quoteCategory.iconRes = R.drawable.alone_icon;
        // getColor turns the colour resource into a packed ARGB int, which is the form
        // setCardBackgroundColor takes in the adapter.
        quoteCategory.color = getResources().getColor(R.color.alone_color);
        categories.add(quoteCategory);

        QuoteCategory quoteCategory1 = new QuoteCategory();
        quoteCategory1.id = "2";
        quoteCategory1.title = new LocalizedResources(this).getLocalizedString(R.string.angry);
        quoteCategory1.iconRes = R.drawable.angry_icon;
        quoteCategory1.color = getResources().getColor(R.color.angry_color);
        categories.add(quoteCategory1);

        QuoteCategory quoteCategory2 = new QuoteCategory();
        quoteCategory2.id = "3";
        quoteCategory2.title = new LocalizedResources(this).getLocalizedString(R.string.anniversary);
        quoteCategory2.iconRes = R.drawable.anniversary_icon;
        quoteCategory2.color = getResources().getColor(R.color.anniversary_color);
        categories.add(quoteCategory2);

        QuoteCategory quoteCategory3 = new QuoteCategory();
        quoteCategory3.id = "4";
        quoteCategory3.title = new LocalizedResources(this).getLocalizedString(R.string.attitude);
        quoteCategory3.iconRes = R.drawable.attitude_icon;
        quoteCategory3.color = getResources().getColor(R.color.attitude_color);
        categories.add(quoteCategory3);

        QuoteCategory quoteCategory4 = new QuoteCategory();
        quoteCategory4.id = "5";
        quoteCategory4.title = new LocalizedResources(this).getLocalizedString(R.string.awesome);
        quoteCategory4.iconRes = R.drawable.awesome_icon;
        quoteCategory4.color = getResources().getColor(R.color.awesome_color);
        categories.add(quoteCategory4);

        QuoteCategory quoteCategory5 = new QuoteCategory();
        // Each id is its list position plus one. For example, this sixth entry has id "6" and sits
        // at position 5, so with two columns it lands in row 2, column 1, counted from zero (5 / 2
        // = 2, 5 % 2 = 1).
        quoteCategory5.id = "6";
        quoteCategory5.title = new LocalizedResources(this).getLocalizedString(R.string.awkward_moment);
        // Some icons are named without the _icon suffix, and each R.drawable name must exist
        // exactly as written or the build fails.
        quoteCategory5.iconRes = R.drawable.awkward;
        quoteCategory5.color = getResources().getColor(R.color.awkward_moment_color);
        categories.add(quoteCategory5);

        QuoteCategory quoteCategory6 = new QuoteCategory();
        quoteCategory6.id = "7";
        quoteCategory6.title = new LocalizedResources(this).getLocalizedString(R.string.beard);
        quoteCategory6.iconRes = R.drawable.beard_icon;
        quoteCategory6.color = getResources().getColor(R.color.beard_color);
        categories.add(quoteCategory6);

        QuoteCategory quoteCategory7 = new QuoteCategory();
        quoteCategory7.id = "8";
        quoteCategory7.title = new LocalizedResources(this).getLocalizedString(R.string.beautiful);
        quoteCategory7.iconRes = R.drawable.beautiful_icon;
        quoteCategory7.color = getResources().getColor(R.color.beautiful_color);
        categories.add(quoteCategory7);

        QuoteCategory quoteCategory8 = new QuoteCategory();
        quoteCategory8.id = "9";
        quoteCategory8.title = new LocalizedResources(this).getLocalizedString(R.string.best);
        quoteCategory8.iconRes = R.drawable.best_icon;
        quoteCategory8.color = getResources().getColor(R.color.best_color);
        categories.add(quoteCategory8);

        QuoteCategory quoteCategory9 = new QuoteCategory();
        quoteCategory9.id = "10";
        quoteCategory9.title = new LocalizedResources(this).getLocalizedString(R.string.bike);
        quoteCategory9.iconRes = R.drawable.bike_icon;
        quoteCategory9.color = getResources().getColor(R.color.bike_color);
        categories.add(quoteCategory9);

        QuoteCategory quoteCategory10 = new QuoteCategory();
        quoteCategory10.id = "11";
        quoteCategory10.title = new LocalizedResources(this).getLocalizedString(R.string.birthday);
        quoteCategory10.iconRes = R.drawable.birthday;
        quoteCategory10.color = getResources().getColor(R.color.birthday_color);
        categories.add(quoteCategory10);

        QuoteCategory quoteCategory11 = new QuoteCategory();
        quoteCategory11.id = "12";
        quoteCategory11.title = new LocalizedResources(this).getLocalizedString(R.string.break_up);
        quoteCategory11.iconRes = R.drawable.break_up;
        quoteCategory11.color = getResources().getColor(R.color.break_up_color);
        categories.add(quoteCategory11);

        QuoteCategory quoteCategory12 = new QuoteCategory();
        quoteCategory12.id = "13";
        quoteCategory12.title = new LocalizedResources(this).getLocalizedString(R.string.brother);
        quoteCategory12.iconRes = R.drawable.brother;
        quoteCategory12.color = getResources().getColor(R.color.brother_color);
        categories.add(quoteCategory12);

        // This is the last of the fourteen entries, and with two per row they fill exactly seven
        // rows (14 / 2 = 7).
        QuoteCategory quoteCategory13 = new QuoteCategory();
        quoteCategory13.id = "14";
        quoteCategory13.title = new LocalizedResources(this).getLocalizedString(R.string.busy);
        quoteCategory13.iconRes = R.drawable.busy;
        quoteCategory13.color = getResources().getColor(R.color.busy_color);
        categories.add(quoteCategory13);

        // Every category is added before the adapter is attached, so the first layout already sees
        // the full list and no notify call is needed.
        categoryList.setHasFixedSize(true);
        // A span count of 2 places positions 0 and 1 side by side, positions 2 and 3 on the next
        // row, and so on.
        categoryList.setLayoutManager(new GridLayoutManager(this, 2));
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, categories);
        categoryList.setAdapter(categoryAdapter);
    }
}
