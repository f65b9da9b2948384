/*
 * Exercises the sticker picker with Robolectric. Categories and stickers arrive asynchronously, so
 * both tests poll the main looper until the grid shows what they expect. The first test checks the
 * category strip, switching category, and the result returned for a tapped sticker. The second
 * checks that starting a load while another is pending leaves exactly three stickers in the list
 * and the grid.
 */
package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Picking a sticker in StickerActivity. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Test
    public void pickStickerReturnsItsUrl() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.sticker_category);
        RecyclerView stickers = activity.findViewById(R.id.stickers);
        // the first category is selected and its stickers load
        waitUntil(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 3
                && activity.stickers.get(0).getImageUrl().contains("/1_Circles/"));
        assertEquals(2, categories.getAdapter().getItemCount());
        View first = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Circles", ((TextView) first.findViewById(R.id.sticker_name)).getText().toString());
        // The bottom line marks the selected category, and the spinner is hidden once its stickers
        // have come.
        assertEquals(View.VISIBLE, first.findViewById(R.id.bottom_line).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // a tap on another category reloads the grid with its stickers
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 0
                && activity.stickers.get(0).getImageUrl().contains("/2_Squares/"));
        // Runs pending main-thread work so the new grid rows are laid out before one is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is the second sticker, so the returned URL ends in 2.png within the Squares
        // category.
        stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://frames.example/images/stickers/2_Squares/2.png",
                shadowOf(activity).getResultIntent().getStringExtra("keyName"));
    }

    @Test
    public void aLoadStartedWhileAnotherIsPendingReplacesIt() throws Exception {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        RecyclerView stickers = activity.findViewById(R.id.stickers);
        waitUntil(() -> stickers.findViewHolderForAdapterPosition(0) != null);

        // the grid lets go of the stickers it showed as soon as they are cleared
        activity.loadStickers("2");
        assertNull(stickers.findViewHolderForAdapterPosition(0));
        // A second load of the same category starts while the first is still pending.
        activity.loadStickers("2");
        waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        // Gives a late answer to the first load half a second to arrive and be posted, so an
        // answer that appended instead of replacing would show in the counts.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.stickers.size());
        assertEquals(3, stickers.getAdapter().getItemCount());
    }

    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Fails after 200 rounds of 50 ms, about ten seconds, rather than hanging. The check
            // comes before each idle, so the condition is tested at most 201 times.
            assertTrue("timed out", i < 200);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // waitUntil declares no checked exceptions, so an interrupted sleep fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        }
    }
}
