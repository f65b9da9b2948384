package com.gardatix.rosephotoframes.quotes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.quotes2.Quote;
import com.gardatix.rosephotoframes.quotes2.QuoteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class AddQuotesActivity extends AppCompatActivity {
    private TextView titleView;
    private EditText quoteInput;
    private TextView categoryView;
    private TextView saveButton;
    private RecyclerView categoryList;
    private ArrayList<QuoteCategory> categories = new ArrayList<>();
    private String selectedCategoryName;
    private String selectedCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is an Activity lifecycle method - creates UI, sets up views, handles user interaction
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotes);

        titleView = (TextView)
                findViewById(R.id.tv_title);
        quoteInput = (EditText)
                findViewById(R.id.et_quotes);
        categoryView = (TextView)
                findViewById(R.id.tvSelectCategories);
        saveButton = (TextView)
                findViewById(R.id.tv_save);
        categoryList = (RecyclerView)
                findViewById(R.id.rv_quotes_cat);
        LocalizedResources lr = new LocalizedResources(AddQuotesActivity.this);
        titleView.setText(lr.getLocalizedString(R.string.add_quotes));
        quoteInput.setHint(lr.getLocalizedString(R.string.add_quotes));
        categoryView.setHint(lr.getLocalizedString(R.string.select_cat));
        saveButton.setText(lr.getLocalizedString(R.string.save));

        // Category ids "1" to "14" must match the switch cases in AllQuotesActivity. Only those
        // ids get built-in quotes seeded there, and any other id falls to the default branch.
        QuoteCategory c0 = new QuoteCategory();
        c0.id = "1";
        // Each title is resolved through LocalizedResources, so the label shown and later stored
        // as the category name follows that class's language choice.
        c0.title= new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.alone);
        c0.iconRes=R.drawable.alone_icon;
        c0.color=getResources().getColor(R.color.main_color);
        categories.add(c0);

        QuoteCategory c1 = new QuoteCategory();
        c1.id = "2";
        c1.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.angry);
        c1.iconRes=R.drawable.angry_icon;
        c1.color=getResources().getColor(R.color.main_color);
        categories.add(c1);

        QuoteCategory c2 = new QuoteCategory();
        c2.id = "3";
        c2.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.anniversary);
        c2.iconRes=R.drawable.anniversary_icon;
        c2.color=getResources().getColor(R.color.main_color);
        categories.add(c2);

        QuoteCategory c3 = new QuoteCategory();
        c3.id = "4";
        c3.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.attitude);
        c3.iconRes=R.drawable.attitude_icon;
        c3.color=getResources().getColor(R.color.main_color);
        categories.add(c3);

        QuoteCategory c4 = new QuoteCategory();
        c4.id = "5";
        c4.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.awesome);
        c4.iconRes=R.drawable.awesome_icon;
        c4.color=getResources().getColor(R.color.main_color);
        categories.add(c4);

        QuoteCategory c5 = new QuoteCategory();
        c5.id = "6";
        c5.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.awkward_moment);
        c5.iconRes=R.drawable.awkward;
        c5.color=getResources().getColor(R.color.main_color);
        categories.add(c5);

        QuoteCategory c6 = new QuoteCategory();
        c6.id = "7";
        c6.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.beard);
        c6.iconRes=R.drawable.beard_icon;
        c6.color=getResources().getColor(R.color.main_color);
        categories.add(c6);

        QuoteCategory c7 = new QuoteCategory();
        c7.id = "8";
        c7.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.beautiful);
        c7.iconRes=R.drawable.beautiful_icon;
        c7.color=getResources().getColor(R.color.main_color);
        categories.add(c7);

        QuoteCategory c8 = new QuoteCategory();
        c8.id = "9";
        c8.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.best);
        c8.iconRes=R.drawable.best_icon;
        c8.color=getResources().getColor(R.color.main_color);
        categories.add(c8);

        QuoteCategory c9 = new QuoteCategory();
        c9.id = "10";
        c9.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.bike);
        c9.iconRes=R.drawable.bike_icon;
        c9.color=getResources().getColor(R.color.main_color);
        categories.add(c9);

        QuoteCategory c10 = new QuoteCategory();
        c10.id = "11";
        c10.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.birthday);
        c10.iconRes=R.drawable.birthday;
        c10.color=getResources().getColor(R.color.main_color);
        categories.add(c10);

        QuoteCategory c11 = new QuoteCategory();
        c11.id = "12";
        c11.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.break_up);
        c11.iconRes=R.drawable.break_up;
        c11.color=getResources().getColor(R.color.main_color);
        categories.add(c11);

        QuoteCategory c12 = new QuoteCategory();
        c12.id = "13";
        c12.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.brother);
        c12.iconRes=R.drawable.brother;
        c12.color=getResources().getColor(R.color.main_color);
        categories.add(c12);

        QuoteCategory c13 = new QuoteCategory();
        c13.id = "14";
        c13.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.busy);
        c13.iconRes=R.drawable.busy;
        c13.color=getResources().getColor(R.color.main_color);
        categories.add(c13);

        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to this same categories list rather than a copy, so
        // changes to the list after this point show up in it.
        CategoryAdapter adapter = new CategoryAdapter(this, categories);
        categoryList.setAdapter(adapter);

        // Tapping the category label toggles the picker list. Choosing a row in the adapter also
        // hides it.
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryList.getVisibility()== View.VISIBLE){
                    categoryList.setVisibility(View.GONE);
                }else {
                    categoryList.setVisibility(View.VISIBLE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is skipped when the trimmed text or the category label is empty, so a
                // quote is stored only with its text and a picked category.
                if (quoteInput.getText().toString().trim().length()==0 || categoryView.getText().toString().length()==0){
                    return;
                }else {
                    // The current time in milliseconds is passed as a decimal string in the third
                    // Quote slot. For example, 1234567890123 becomes "1234567890123".
                    long dateInMilli = Calendar.getInstance().getTimeInMillis();
                    String startDate = ""+dateInMilli;
                    saveQuote(selectedCategoryId,selectedCategoryName, startDate, quoteInput.getText().toString().trim(), "0");

                }

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Arguments go to the Quote constructor in this order after the -1 id: category id, category
     * name, the timestamp string, the trimmed text and the format flag. The success toast is shown
     * and the input cleared whatever insertQuote returns.
     */
    private void saveQuote(String id, String title, String cat_id, String text, String quoteFormat) {
        QuoteDatabase db = new QuoteDatabase(this);
        long id1 = 0;
        // Inserting Row
        Quote quote=new Quote(-1, id, title, cat_id, text, quoteFormat);
        id1 = db.insertQuote(quote);
        Toast.makeText(this, getResources().getString(R.string.quotes_saved), Toast.LENGTH_SHORT).show();
        quoteInput.setText("");
        // Only a positive returned id is copied back onto the Quote.
        if(id1>0){
            quote.setId(id1);
        }


    }

    /**
     * This is a non-static inner class so that row clicks can write the activity's selected
     * category fields and update its views directly.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private ArrayList<QuoteCategory> categories;

        public CategoryAdapter(Context context,
                                ArrayList<QuoteCategory> exposes) {

            this.categories = exposes;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_select_cat, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            final QuoteCategory category = categories.get(position);
            holder.titleView.setText(category.title);
            // The listener captures this row's category. A recycled holder gets a new listener on
            // every bind, so a click always selects the category currently shown.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and id are set together. The save handler passes both to saveQuote, and
                    // the name is also copied to the visible label.
                    selectedCategoryName = category.title;
                    selectedCategoryId = category.id;
                    categoryView.setText(selectedCategoryName);
                    categoryList.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;


            public CategoryViewHolder(View view) {
                super(view);
                titleView = (TextView) view
                        .findViewById(R.id.tv_title);
            }
        }
    }
}
