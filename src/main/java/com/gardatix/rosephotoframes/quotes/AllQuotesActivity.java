/*
 * Shows the quotes stored for one category, whose id and title arrive as the "cat_id" and "title"
 * intent extras. onCreate loads that category's rows from QuoteDatabase. When fewer than eight
 * come back and the id parses to a number from 1 to 14, it drops them, writes ten built-in quotes
 * from string resources into the database through insertQuote, and loads the category again. The
 * resulting list is handed to QuotesAdapter in a vertical RecyclerView, and the back icon leaves
 * the screen through onBackPressed.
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
import com.gardatix.rosephotoframes.quotes2.Quote;
import com.gardatix.rosephotoframes.quotes2.QuoteDatabase;

import java.util.ArrayList;

public class AllQuotesActivity extends AppCompatActivity {
    private RecyclerView quoteList;
    private String categoryId;
    /**
     * The rows shown by the adapter. They come from the first database load and are cleared and
     * refilled when seeding runs.
     */
    private ArrayList<Quote> quotes = new ArrayList<>();
    private TextView titleView;
    private ImageView backButton;
    private QuoteDatabase quoteStore;
    private String categoryTitle;
    /**
     * Built-in texts for the category being seeded. Only one switch case runs per onCreate, so the
     * list holds ten entries after seeding and none otherwise.
     */
    private ArrayList<String> quoteTexts = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_quotes);
        categoryId=getIntent().getStringExtra("cat_id");
        categoryTitle=getIntent().getStringExtra("title");
        quoteStore=new QuoteDatabase(this);

        // The size of this first load alone decides whether seeding runs below.
        quotes.addAll(quoteStore.getCatQuotes(categoryId));

        quoteList=findViewById(R.id.rv_quotes);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.ivBack);

        // The title comes straight from the extra. A missing extra gives null, which TextView
        // shows as empty.
        titleView.setText(categoryTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves like the system back press.
                onBackPressed();
            }
        });
        // Seed the category with its built-in quotes when it has fewer than 8 stored
        if (quotes.size()<8){
            // 0 stands for an id that could not be parsed and matches no case, so that category is
            // shown with whatever the first load returned.
            int cid = 0;
            try {
                // Integer.parseInt throws NumberFormatException on null as well as on non-numeric
                // text, so a missing "cat_id" extra also ends up in the catch.
                cid = Integer.parseInt(categoryId);
            } catch (NumberFormatException e) {
                // The failure is only printed. Execution continues with cid 0.
                System.out.println("Could not parse " + e);
            }
            // The case numbers are the ids AddQuotesActivity gives its categories, "1" to "14". A
            // new category id needs a matching case here, or it is never seeded.
            switch (cid){
                case 1:
                    // The first-load rows are dropped before the reload, because the reload
                    // fetches the whole category again and they would otherwise appear twice.
                    quotes.clear();
                    // Ten texts are read in order, 01 to 10. Each text's list index, 0 to 9,
                    // becomes the suffix of its quote id.
                    quoteTexts.add(getResources().getString(R.string.alone_01));
                    quoteTexts.add(getResources().getString(R.string.alone_02));
                    quoteTexts.add(getResources().getString(R.string.alone_03));
                    quoteTexts.add(getResources().getString(R.string.alone_04));
                    quoteTexts.add(getResources().getString(R.string.alone_05));
                    quoteTexts.add(getResources().getString(R.string.alone_06));
                    quoteTexts.add(getResources().getString(R.string.alone_07));
                    quoteTexts.add(getResources().getString(R.string.alone_08));
                    quoteTexts.add(getResources().getString(R.string.alone_09));
                    quoteTexts.add(getResources().getString(R.string.alone_10));
                    // Each call inserts one row whose quote id is the category title followed by
                    // the index. For a title "X" the ids run "X0" to "X9", and a null title gives
                    // "null0" to "null9".
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    // The reload makes the list hold what the store returns after the inserts,
                    // including any rows that were already there. If it returns the new rows, the
                    // next visit finds at least ten and skips seeding.
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "2" follows the same steps with the angry_01 to angry_10 strings.
                case 2:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.angry_01));
                    quoteTexts.add(getResources().getString(R.string.angry_02));
                    quoteTexts.add(getResources().getString(R.string.angry_03));
                    quoteTexts.add(getResources().getString(R.string.angry_04));
                    quoteTexts.add(getResources().getString(R.string.angry_05));
                    quoteTexts.add(getResources().getString(R.string.angry_06));
                    quoteTexts.add(getResources().getString(R.string.angry_07));
                    quoteTexts.add(getResources().getString(R.string.angry_08));
                    quoteTexts.add(getResources().getString(R.string.angry_09));
                    quoteTexts.add(getResources().getString(R.string.angry_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "3" uses anniversary_01 to anniversary_10. The loop runs ten times
                // because quoteTexts was empty before this case added its ten strings.
                case 3:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.anniversary_01));
                    quoteTexts.add(getResources().getString(R.string.anniversary_02));
                    quoteTexts.add(getResources().getString(R.string.anniversary_03));
                    quoteTexts.add(getResources().getString(R.string.anniversary_04));
                    quoteTexts.add(getResources().getString(R.string.anniversary_05));
                    quoteTexts.add(getResources().getString(R.string.anniversary_06));
                    quoteTexts.add(getResources().getString(R.string.anniversary_07));
                    quoteTexts.add(getResources().getString(R.string.anniversary_08));
                    quoteTexts.add(getResources().getString(R.string.anniversary_09));
                    quoteTexts.add(getResources().getString(R.string.anniversary_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "4" uses attitude_01 to attitude_10. Clearing first again keeps the
                // rows from the first load from being listed twice after the reload.
                case 4:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.attitude_01));
                    quoteTexts.add(getResources().getString(R.string.attitude_02));
                    quoteTexts.add(getResources().getString(R.string.attitude_03));
                    quoteTexts.add(getResources().getString(R.string.attitude_04));
                    quoteTexts.add(getResources().getString(R.string.attitude_05));
                    quoteTexts.add(getResources().getString(R.string.attitude_06));
                    quoteTexts.add(getResources().getString(R.string.attitude_07));
                    quoteTexts.add(getResources().getString(R.string.attitude_08));
                    quoteTexts.add(getResources().getString(R.string.attitude_09));
                    quoteTexts.add(getResources().getString(R.string.attitude_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "5" uses awesome_01 to awesome_10. The quote ids repeat for every
                // category that shares the same title text, since only the title and the index
                // make them up.
                case 5:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.awesome_01));
                    quoteTexts.add(getResources().getString(R.string.awesome_02));
                    quoteTexts.add(getResources().getString(R.string.awesome_03));
                    quoteTexts.add(getResources().getString(R.string.awesome_04));
                    quoteTexts.add(getResources().getString(R.string.awesome_05));
                    quoteTexts.add(getResources().getString(R.string.awesome_06));
                    quoteTexts.add(getResources().getString(R.string.awesome_07));
                    quoteTexts.add(getResources().getString(R.string.awesome_08));
                    quoteTexts.add(getResources().getString(R.string.awesome_09));
                    quoteTexts.add(getResources().getString(R.string.awesome_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "6" uses awkward_moment_01 to awkward_moment_10. The order of the add
                // calls sets the order of the inserts.
                case 6:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_01));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_02));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_03));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_04));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_05));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_06));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_07));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_08));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_09));
                    quoteTexts.add(getResources().getString(R.string.awkward_moment_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "7" uses beard_01 to beard_10, inserted with favourite "0" like every
                // seeded quote.
                case 7:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.beard_01));
                    quoteTexts.add(getResources().getString(R.string.beard_02));
                    quoteTexts.add(getResources().getString(R.string.beard_03));
                    quoteTexts.add(getResources().getString(R.string.beard_04));
                    quoteTexts.add(getResources().getString(R.string.beard_05));
                    quoteTexts.add(getResources().getString(R.string.beard_06));
                    quoteTexts.add(getResources().getString(R.string.beard_07));
                    quoteTexts.add(getResources().getString(R.string.beard_08));
                    quoteTexts.add(getResources().getString(R.string.beard_09));
                    quoteTexts.add(getResources().getString(R.string.beard_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "8" uses beautiful_01 to beautiful_10. The category name stored on each
                // row is the title extra, not a resource string.
                case 8:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.beautiful_01));
                    quoteTexts.add(getResources().getString(R.string.beautiful_02));
                    quoteTexts.add(getResources().getString(R.string.beautiful_03));
                    quoteTexts.add(getResources().getString(R.string.beautiful_04));
                    quoteTexts.add(getResources().getString(R.string.beautiful_05));
                    quoteTexts.add(getResources().getString(R.string.beautiful_06));
                    quoteTexts.add(getResources().getString(R.string.beautiful_07));
                    quoteTexts.add(getResources().getString(R.string.beautiful_08));
                    quoteTexts.add(getResources().getString(R.string.beautiful_09));
                    quoteTexts.add(getResources().getString(R.string.beautiful_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "9" uses best_01 to best_10. Its ten inserts each open their own
                // database helper through insertQuote.
                case 9:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.best_01));
                    quoteTexts.add(getResources().getString(R.string.best_02));
                    quoteTexts.add(getResources().getString(R.string.best_03));
                    quoteTexts.add(getResources().getString(R.string.best_04));
                    quoteTexts.add(getResources().getString(R.string.best_05));
                    quoteTexts.add(getResources().getString(R.string.best_06));
                    quoteTexts.add(getResources().getString(R.string.best_07));
                    quoteTexts.add(getResources().getString(R.string.best_08));
                    quoteTexts.add(getResources().getString(R.string.best_09));
                    quoteTexts.add(getResources().getString(R.string.best_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "10" uses bike_01 to bike_10. The id is matched as the number 10, so
                // "010" also lands here, because parseInt ignores leading zeros.
                case 10:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.bike_01));
                    quoteTexts.add(getResources().getString(R.string.bike_02));
                    quoteTexts.add(getResources().getString(R.string.bike_03));
                    quoteTexts.add(getResources().getString(R.string.bike_04));
                    quoteTexts.add(getResources().getString(R.string.bike_05));
                    quoteTexts.add(getResources().getString(R.string.bike_06));
                    quoteTexts.add(getResources().getString(R.string.bike_07));
                    quoteTexts.add(getResources().getString(R.string.bike_08));
                    quoteTexts.add(getResources().getString(R.string.bike_09));
                    quoteTexts.add(getResources().getString(R.string.bike_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "11" uses birthday_01 to birthday_10, and the rows are reloaded once
                // all ten inserts are done.
                case 11:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.birthday_01));
                    quoteTexts.add(getResources().getString(R.string.birthday_02));
                    quoteTexts.add(getResources().getString(R.string.birthday_03));
                    quoteTexts.add(getResources().getString(R.string.birthday_04));
                    quoteTexts.add(getResources().getString(R.string.birthday_05));
                    quoteTexts.add(getResources().getString(R.string.birthday_06));
                    quoteTexts.add(getResources().getString(R.string.birthday_07));
                    quoteTexts.add(getResources().getString(R.string.birthday_08));
                    quoteTexts.add(getResources().getString(R.string.birthday_09));
                    quoteTexts.add(getResources().getString(R.string.birthday_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "12" uses break_up_01 to break_up_10. A title of "Y" yields quote ids
                // "Y0" to "Y9".
                case 12:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.break_up_01));
                    quoteTexts.add(getResources().getString(R.string.break_up_02));
                    quoteTexts.add(getResources().getString(R.string.break_up_03));
                    quoteTexts.add(getResources().getString(R.string.break_up_04));
                    quoteTexts.add(getResources().getString(R.string.break_up_05));
                    quoteTexts.add(getResources().getString(R.string.break_up_06));
                    quoteTexts.add(getResources().getString(R.string.break_up_07));
                    quoteTexts.add(getResources().getString(R.string.break_up_08));
                    quoteTexts.add(getResources().getString(R.string.break_up_09));
                    quoteTexts.add(getResources().getString(R.string.break_up_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "13" uses brother_01 to brother_10, following the same clear, insert
                // and reload order as the cases above.
                case 13:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.brother_01));
                    quoteTexts.add(getResources().getString(R.string.brother_02));
                    quoteTexts.add(getResources().getString(R.string.brother_03));
                    quoteTexts.add(getResources().getString(R.string.brother_04));
                    quoteTexts.add(getResources().getString(R.string.brother_05));
                    quoteTexts.add(getResources().getString(R.string.brother_06));
                    quoteTexts.add(getResources().getString(R.string.brother_07));
                    quoteTexts.add(getResources().getString(R.string.brother_08));
                    quoteTexts.add(getResources().getString(R.string.brother_09));
                    quoteTexts.add(getResources().getString(R.string.brother_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Category "14" is the last id that AddQuotesActivity builds and uses busy_01 to
                // busy_10.
                case 14:
                    quotes.clear();
                    quoteTexts.add(getResources().getString(R.string.busy_01));
                    quoteTexts.add(getResources().getString(R.string.busy_02));
                    quoteTexts.add(getResources().getString(R.string.busy_03));
                    quoteTexts.add(getResources().getString(R.string.busy_04));
                    quoteTexts.add(getResources().getString(R.string.busy_05));
                    quoteTexts.add(getResources().getString(R.string.busy_06));
                    quoteTexts.add(getResources().getString(R.string.busy_07));
                    quoteTexts.add(getResources().getString(R.string.busy_08));
                    quoteTexts.add(getResources().getString(R.string.busy_09));
                    quoteTexts.add(getResources().getString(R.string.busy_10));
                    for (int i = 0; i <quoteTexts.size() ; i++) {
                        insertQuote(categoryId,categoryTitle, categoryTitle+i,quoteTexts.get(i),"0");
                    }
                    quotes.addAll(quoteStore.getCatQuotes(categoryId));
                    break;
                // Ids outside 1 to 14, and the 0 from a failed parse, leave the first load as it
                // is. Such a category is shown without seeding even when it has fewer than eight
                // rows.
                default:
                    break;
            }
        }

        quoteList.setHasFixedSize(true);
        quoteList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list object that was filled above, after any seeding has
        // finished.
        QuotesAdapter adapter = new QuotesAdapter(this, quotes);
        quoteList.setAdapter(adapter);
    }

    /**
     * Argument order mirrors saveQuote in AddQuotesActivity: category id, category name, a
     * per-quote id, the text and the favourite flag. A new database helper is created on every
     * call, so seeding one category creates ten.
     */
    private void insertQuote(String cat_id, String title, String quoteId, String text,String favorite) {
        QuoteDatabase db = new QuoteDatabase(this);

        long id = 0;

        // Inserting Row
        Quote quote=new Quote(-1, cat_id, title, quoteId, text,favorite);
        // The returned row id is checked only for being above 0 before it is copied onto the local
        // Quote.
        id = db.insertQuote(quote);
        if(id>0){
            quote.setId(id);
        }


    }
}
