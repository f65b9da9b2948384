/*
 * Lets the user type a quote, pick one of fourteen fixed categories from a list that can be shown
 * or hidden, and store the two together as a new row through QuoteDatabase. onCreate localizes the
 * screen texts, builds the category list and sets three click handlers: the category label shows
 * or hides the list, a list item records the chosen id and name and writes the name into the
 * label, and the save label checks the input before calling saveQuote. The chosen id and name are
 * shared between the inner adapter and the save handler, so a category has to be tapped before a
 * save can pass the empty-label check.
 */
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
    /**
     * Filled once in onCreate with ids "1" to "14". The same list object is passed to
     * CategoryAdapter, so it is also the adapter's data.
     */
    private ArrayList<QuoteCategory> categories = new ArrayList<>();
    /**
     * Both selection fields are written only by a category item click and stay null until then.
     * The label only gets a hint here, so its text stays empty until that click, and the save
     * check refuses to save before it.
     */
    private String selectedCategoryName;
    private String selectedCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is an Activity lifecycle method - creates UI, sets up views, handles user interaction
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotes);

        titleView = findViewById(R.id.tv_title);
        quoteInput = findViewById(R.id.et_quotes);
        categoryView = findViewById(R.id.tvSelectCategories);
        saveButton = findViewById(R.id.tv_save);
        categoryList = findViewById(R.id.rv_quotes_cat);
        // One helper supplies the four screen labels. Each category title below builds its own
        // helper from the same activity.
        LocalizedResources localizer = new LocalizedResources(AddQuotesActivity.this);
        titleView.setText(localizer.getLocalizedString(R.string.add_quotes));
        quoteInput.setHint(localizer.getLocalizedString(R.string.add_quotes));
        categoryView.setHint(localizer.getLocalizedString(R.string.select_cat));
        saveButton.setText(localizer.getLocalizedString(R.string.save));

        // Each category gets a string id equal to its place in the list counting from "1", a
        // localized title, an icon and the shared main colour. AllQuotesActivity parses a "cat_id"
        // string and seeds built-in quotes only for the numbers 1 to 14, so these ids must stay in
        // step with its cases.
        QuoteCategory alone = new QuoteCategory();
        alone.id = "1";
        alone.title= new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.alone);
        alone.iconRes=R.drawable.alone_icon;
        alone.color=getResources().getColor(R.color.main_color);
        categories.add(alone);

        QuoteCategory angry = new QuoteCategory();
        angry.id = "2";
        angry.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.angry);
        angry.iconRes=R.drawable.angry_icon;
        angry.color=getResources().getColor(R.color.main_color);
        categories.add(angry);

        QuoteCategory anniversary = new QuoteCategory();
        anniversary.id = "3";
        anniversary.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.anniversary);
        anniversary.iconRes=R.drawable.anniversary_icon;
        anniversary.color=getResources().getColor(R.color.main_color);
        categories.add(anniversary);

        QuoteCategory attitude = new QuoteCategory();
        attitude.id = "4";
        attitude.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.attitude);
        attitude.iconRes=R.drawable.attitude_icon;
        attitude.color=getResources().getColor(R.color.main_color);
        categories.add(attitude);

        QuoteCategory awesome = new QuoteCategory();
        awesome.id = "5";
        awesome.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.awesome);
        awesome.iconRes=R.drawable.awesome_icon;
        awesome.color=getResources().getColor(R.color.main_color);
        categories.add(awesome);

        QuoteCategory awkwardMoment = new QuoteCategory();
        awkwardMoment.id = "6";
        awkwardMoment.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.awkward_moment);
        awkwardMoment.iconRes=R.drawable.awkward;
        awkwardMoment.color=getResources().getColor(R.color.main_color);
        categories.add(awkwardMoment);

        QuoteCategory beard = new QuoteCategory();
        beard.id = "7";
        beard.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.beard);
        beard.iconRes=R.drawable.beard_icon;
        beard.color=getResources().getColor(R.color.main_color);
        categories.add(beard);

        QuoteCategory beautiful = new QuoteCategory();
        beautiful.id = "8";
        beautiful.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.beautiful);
        beautiful.iconRes=R.drawable.beautiful_icon;
        beautiful.color=getResources().getColor(R.color.main_color);
        categories.add(beautiful);

        QuoteCategory best = new QuoteCategory();
        best.id = "9";
        best.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.best);
        best.iconRes=R.drawable.best_icon;
        best.color=getResources().getColor(R.color.main_color);
        categories.add(best);

        QuoteCategory bike = new QuoteCategory();
        bike.id = "10";
        bike.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.bike);
        bike.iconRes=R.drawable.bike_icon;
        bike.color=getResources().getColor(R.color.main_color);
        categories.add(bike);

        QuoteCategory birthday = new QuoteCategory();
        birthday.id = "11";
        birthday.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.birthday);
        birthday.iconRes=R.drawable.birthday;
        birthday.color=getResources().getColor(R.color.main_color);
        categories.add(birthday);

        QuoteCategory breakUp = new QuoteCategory();
        breakUp.id = "12";
        breakUp.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.break_up);
        breakUp.iconRes=R.drawable.break_up;
        breakUp.color=getResources().getColor(R.color.main_color);
        categories.add(breakUp);

        QuoteCategory brother = new QuoteCategory();
        brother.id = "13";
        brother.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.brother);
        brother.iconRes=R.drawable.brother;
        brother.color=getResources().getColor(R.color.main_color);
        categories.add(brother);

        QuoteCategory busy = new QuoteCategory();
        busy.id = "14";
        busy.title=new LocalizedResources(AddQuotesActivity.this).getLocalizedString(R.string.busy);
        busy.iconRes=R.drawable.busy;
        busy.color=getResources().getColor(R.color.main_color);
        categories.add(busy);

        // The list is complete before the adapter is attached, and the adapter is not told of any
        // change afterwards.
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        CategoryAdapter adapter = new CategoryAdapter(this, categories);
        categoryList.setAdapter(adapter);

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between VISIBLE and GONE. A list that is INVISIBLE counts as
                // hidden and becomes VISIBLE.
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
                    // The current time in milliseconds, written as decimal text, becomes the
                    // quote's id field. For example, 1234 ms gives "1234", so two saves in the
                    // same millisecond get the same value.
                    long dateInMilli = Calendar.getInstance().getTimeInMillis();
                    String startDate = ""+dateInMilli;
                    // The text is trimmed again so that leading and trailing spaces are not
                    // stored. The favourite flag starts as "0", and the category id and name come
                    // from the last item click.
                    saveQuote(selectedCategoryId,selectedCategoryName, startDate, quoteInput.getText().toString().trim(), "0");

                }

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title works as a back press.
                onBackPressed();
            }
        });
    }

    /**
     * Arguments go to the Quote constructor in this order after the -1 id: category id, category
     * name, the timestamp string, the trimmed text and the favourite flag. The success toast is shown
     * and the input cleared whatever insertQuote returns.
     */
    private void saveQuote(String categoryId, String categoryName, String quoteId, String text, String favorite) {
        // A new database helper is created for every save.
        QuoteDatabase db = new QuoteDatabase(this);
        long rowId = 0;
        // Inserting Row
        Quote quote=new Quote(-1, categoryId, categoryName, quoteId, text, favorite);
        rowId = db.insertQuote(quote);
        // The toast text is read from plain resources, not through the LocalizedResources helper
        // used for the labels.
        Toast.makeText(this, getResources().getString(R.string.quotes_saved), Toast.LENGTH_SHORT).show();
        // Only the text is cleared. The chosen category stays in the label and the fields, so
        // several quotes can be saved to it one after another.
        quoteInput.setText("");
        if(rowId>0){
            quote.setId(rowId);
        }


    }

    /**
     * A non-static inner class, so item clicks can write the activity's selection fields, its
     * label and the list's visibility.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private ArrayList<QuoteCategory> categories;

        public CategoryAdapter(Context context,
                                ArrayList<QuoteCategory> categories) {

            // Keeps the list it is given, so item count and binding follow the activity's
            // categories list.
            this.categories = categories;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = inflater.inflate(R.layout.item_select_cat, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            final QuoteCategory category = categories.get(position);
            holder.titleView.setText(category.title);
            // The listener captures the category bound at this position. Rebinding a recycled
            // holder replaces the listener, so a tap always selects the category currently shown.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCategoryName = category.title;
                    selectedCategoryId = category.id;
                    categoryView.setText(selectedCategoryName);
                    // The list hides after a pick, matching the label toggle, and the next label
                    // tap shows it again.
                    categoryList.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up inside the item view, so it does not clash with the activity's own
             * tv_title.
             */
            private TextView titleView;


            public CategoryViewHolder(View view) {
                super(view);
                titleView = view
                        .findViewById(R.id.tv_title);
            }
        }
    }
}
