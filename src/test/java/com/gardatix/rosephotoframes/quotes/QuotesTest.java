/*
 * Robolectric tests for the quote screens: the category grid, a category's quote list that seeds
 * built-in quotes into QuoteDatabase, the add-quote form and the favourites list. setUp clears
 * QuoteDatabaseHelper's static instance by reflection and opens a QuoteDatabase, which the tests
 * use to insert fixtures and to read back what the screens stored. Screens are started through
 * start(), which runs pending main-looper work. Their RecyclerViews are measured and laid out by
 * hand through list(), so getChildAt returns bound rows that can be read and clicked.
 */
package com.gardatix.rosephotoframes.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.quotes2.Quote;
import com.gardatix.rosephotoframes.quotes2.QuoteDatabase;
import com.gardatix.rosephotoframes.quotes2.QuoteDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    private Context context;
    private QuoteDatabase db;

    @Before
    public void setUp() throws Exception {
        // The helper is a process-wide singleton; give each test a fresh one on its own app data.
        Field instance = QuoteDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        db = new QuoteDatabase(context);
    }

    /**
     * Builds the activity through resume and visible, then idles the main looper so work the
     * screen posted during creation has run before the test reads it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A fixed 1080x5000 px measure and layout binds rows without a window; an unlaid-out
     * RecyclerView has no children for getChildAt to return.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /**
     * Builds the Intent that opens a category's quote list, carrying the cat_id and title extras.
     */
    private Intent category(String id, String title) {
        return new Intent(context, AllQuotesActivity.class).putExtra("cat_id", id).putExtra("title", title);
    }

    /**
     * Stores a fixture quote with id -1 and category name "Cat" plus catId; favorite is the flag
     * string, "1" or "0" in these tests.
     */
    private void store(String catId, String quoteId, String text, String favorite) {
        db.insertQuote(new Quote(-1, catId, "Cat" + catId, quoteId, text, favorite));
    }

    /**
     * Counts the rows of the whole quotes table across all categories, straight from the helper,
     * then closes that handle.
     */
    private long storedRows() {
        SQLiteDatabase readable = QuoteDatabaseHelper.getInstance(context).getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(readable, Quote.QUOTES_TABLE);
        readable.close();
        return rows;
    }

    @Test
    public void categoriesScreenShowsTilesAndOpensAddAndFavourites() {
        QuotesActivity activity = start(QuotesActivity.class, new Intent(context, QuotesActivity.class));
        RecyclerView tiles = list(activity, R.id.rv_quotes_cat);
        // The grid holds 14 categories, and its first tile, titled with the alone string, opens
        // AllQuotesActivity with cat_id "1".
        assertEquals(14, tiles.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.alone),
                ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        tiles.getChildAt(0).findViewById(R.id.llMain).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllQuotesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("cat_id"));

        // ivAdd opens the add screen, and ivfvrt opens the favourites screen.
        activity.findViewById(R.id.ivAdd).performClick();
        assertEquals(AddQuotesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ivfvrt).performClick();
        assertEquals(FavouriteQuotesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categorySeedsBuiltInQuotesThenCopiesAndStoresFavourite() {
        AllQuotesActivity activity = start(AllQuotesActivity.class, category("1", "Alone"));
        RecyclerView rows = list(activity, R.id.rv_quotes);
        // Category 1 starts empty here, so opening it stores ten built-in quotes in the database,
        // and the first row shows alone_01.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals(10, db.getCatQuotes("1").size());
        String first = context.getString(R.string.alone_01);
        View row = rows.getChildAt(0);
        assertEquals(first, ((TextView) row.findViewById(R.id.tv_quotes)).getText().toString());

        // Copy puts the row's text on the clipboard and toasts the copy string; the heart then
        // stores that quote as the only favourite.
        row.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getText().toString());
        assertEquals(context.getString(R.string.copy), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.ivfvrt).performClick();
        List<Quote> favourites = db.getFavoriteQuotes();
        assertEquals(1, favourites.size());
        assertEquals(first, favourites.get(0).getQuoteText());
    }

    @Test
    public void addQuoteStoresItInTheChosenCategory() {
        AddQuotesActivity activity = start(AddQuotesActivity.class, new Intent(context, AddQuotesActivity.class));
        activity.findViewById(R.id.tvSelectCategories).performClick();
        RecyclerView picker = list(activity, R.id.rv_quotes_cat);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Tile 1 of the picker is the angry category, stored as "2" below, and picking it shows
        // its name in the selector.
        picker.getChildAt(1).findViewById(R.id.tv_title).performClick();
        assertEquals(context.getString(R.string.angry),
                ((TextView) activity.findViewById(R.id.tvSelectCategories)).getText().toString());

        EditText input = activity.findViewById(R.id.et_quotes);
        // The surrounding spaces are trimmed before the quote is stored, and the field is emptied
        // after the save.
        input.setText("  Keep smiling  ");
        activity.findViewById(R.id.tv_save).performClick();

        List<Quote> stored = db.getCatQuotes("2");
        assertEquals(1, stored.size());
        assertEquals("Keep smiling", stored.get(0).getQuoteText());
        assertEquals(context.getString(R.string.quotes_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void favouritesScreenListsFavouriteQuotes() {
        // Of two quotes in category 3, only the one flagged "1" is listed.
        store("3", "a", "Loved one", "1");
        store("3", "b", "Not loved", "0");
        FavouriteQuotesActivity activity = start(FavouriteQuotesActivity.class,
                new Intent(context, FavouriteQuotesActivity.class));
        RecyclerView rows = list(activity, R.id.rv_quotes);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Loved one",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_quotes)).getText().toString());
    }

    @Test
    public void eightStoredQuotesAreNotSeeded() {
        // Eight quotes already in category 4 are shown as they are, and the table ends with those
        // eight rows and no seeded ones.
        for (int i = 0; i < 8; i++) {
            store("4", "own" + i, "Own " + i, "0");
        }
        AllQuotesActivity activity = start(AllQuotesActivity.class, category("4", "Attitude"));
        assertEquals(8, list(activity, R.id.rv_quotes).getAdapter().getItemCount());
        assertEquals(8, storedRows());
    }

    @Test
    public void unknownCategorySeedsNothing() {
        // An id with no built-in set lists nothing and writes no rows.
        AllQuotesActivity activity = start(AllQuotesActivity.class, category("99", "Other"));
        assertEquals(0, list(activity, R.id.rv_quotes).getAdapter().getItemCount());
        assertEquals(0, storedRows());
    }

    @Test
    public void saveWithBothFieldsEmptyStoresNothing() {
        AddQuotesActivity activity = start(AddQuotesActivity.class, new Intent(context, AddQuotesActivity.class));
        // With neither text nor a category, save stores nothing and shows no toast.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(0, storedRows());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void saveWithOnlyTextOrOnlyCategoryStoresNothing() {
        AddQuotesActivity activity = start(AddQuotesActivity.class, new Intent(context, AddQuotesActivity.class));
        EditText input = activity.findViewById(R.id.et_quotes);
        // Text without a category stores nothing; a category with only spaces for text stores
        // nothing too, so a save needs both a category and text that is not blank.
        input.setText("No category yet");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(0, storedRows());

        input.setText("  ");
        activity.findViewById(R.id.tvSelectCategories).performClick();
        list(activity, R.id.rv_quotes_cat).getChildAt(0).findViewById(R.id.tv_title).performClick();
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(0, storedRows());
        assertNull(ShadowToast.getLatestToast());
    }
}
