/*
 * Lets the user pick a sticker from categories fetched over HTTP and returns the chosen sticker's
 * image URL to the caller. onCreate sets up a horizontal category row, a three-column sticker grid
 * and one Volley queue, then loads the categories. Once the category adapter is set, binding its
 * selected row calls loadStickers for that category. Both loaders parse a JSON body with a status
 * field and a result array, append to the activity's categories or stickers list, and attach a new
 * adapter built on that same list. Tapping a sticker sets RESULT_OK with the URL in the "keyName"
 * extra and finishes the activity.
 */
package com.gardatix.rosephotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerActivity extends AppCompatActivity {

    ImageView backButton;

    RecyclerView categoryList;
    RecyclerView stickerList;
    StickerCategoryAdapter categoryAdapter;
    StickerImageAdapter stickerAdapter;
    android.widget.ProgressBar progressBar;
    /**
     * The category adapter holds this same list; loadCategories only appends to it and is called
     * once, from onCreate.
     */
    ArrayList<StickerCategory> categories = new ArrayList<>();
    /**
     * This one list object is both the Volley tag for sticker requests and the data of each new
     * sticker adapter, so it is cleared and refilled but never reassigned.
     */
    ArrayList<StickerImage> stickers = new ArrayList<>();
    /** One queue serves every load of this screen; it is stopped when the screen is destroyed. */
    com.android.volley.RequestQueue requestQueue;

    /**
     * Fetches categories once and builds the category adapter; binding its selected row then
     * triggers loadStickers. A status other than 1, a parse error or a network error shows a
     * toast, and the list stays empty.
     */
    public void loadCategories(){

        // Categories come from a fixed address with no query; Volley delivers the listener on the
        // main thread, so it may touch views and lists directly.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, "https://frames.example/api/app_stickers_categories", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    // A body that is not a JSON object lands in the outer catch, and missing or
                    // mistyped fields land in the inner one; either way a toast is shown and no
                    // adapter is set.
                    JSONObject response = new JSONObject(body);
                    try {
                        int status = response.getInt("status");
                        // Only status 1 counts as success; any other value shows the toast and
                        // leaves the row empty.
                        if (status == 1){
                            JSONArray array = response.getJSONArray("result");
                            for (int i = 0; i < array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                // Each entry needs string id, title and image fields; one bad
                                // entry stops the loop, which keeps the entries already added but
                                // sets no adapter.
                                categories.add(
                                        new StickerCategory(object.getString("id"),object.getString("title"),object.getString("image"))
                                );
                            }
                            // Setting the adapter lets the RecyclerView bind row 0, the initial
                            // selection, which starts the first sticker load without a tap. An
                            // empty result gives no rows, so no sticker load happens.
                            categoryAdapter = new StickerCategoryAdapter(StickerActivity.this,categories);
                            categoryList.setAdapter(categoryAdapter);
                        }else{
                            Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();

                    }
                }catch (Exception ex){
                    Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors leave the category row empty and only show a toast.
                Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
            }
        });
        // Requests go through the activity's single queue, which onDestroy stops.
        requestQueue.add(request);
    }


    /**
     * Cancels a sticker request still pending, clears the current stickers (telling the grid) and
     * shows the progress bar before the request, so the grid never mixes two categories or two
     * loads. Any response or error hides the bar.
     */
    public void loadStickers(String category_id){
        // Cancels by tag: every sticker request is tagged with the stickers list, so this drops an
        // earlier category's request whose response has not yet been delivered.
        requestQueue.cancelAll(stickers);
        // Cleared in place because the current sticker adapter and the request tag both refer to
        // this list.
        stickers.clear();
        if (stickerAdapter != null)
            stickerAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        // The category id goes into the query string; for example, id 7 ends the address with
        // stickers_cat_id=7.
        String json_url = "https://frames.example/api/app_sticker_add?stickers_cat_id="+category_id;

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, json_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                // Hidden before parsing, so the bar also goes away when parsing fails.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject response = new JSONObject(body);
                    try {
                        int status = response.getInt("status");
                        if (status == 1){
                            JSONArray array = response.getJSONArray("result");
                            for (int i = 0; i < array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                // Only the image field is read; a missing one ends the loop,
                                // keeping the stickers parsed so far but setting no new adapter.
                                stickers.add(
                                        new StickerImage(object.getString("image")));
                            }
                            // A new adapter on the same list replaces the old one, which also
                            // refreshes the grid after the earlier clear.
                            stickerAdapter = new StickerImageAdapter(StickerActivity.this,stickers);
                            stickerList.setAdapter(stickerAdapter);
                        }else{
                            Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();

                    }
                }catch (Exception ex){
                    Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(StickerActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // This tag is what lets the next loadStickers call cancel the request.
        request.setTag(stickers);
        requestQueue.add(request);
        requestQueue.getCache().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue before super halts its dispatchers, so no further requests for this
        // screen are processed.
        requestQueue.stop();
        super.onDestroy();
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        backButton = findViewById(R.id.back_button);
        categoryList = findViewById(R.id.sticker_category);
        stickerList = findViewById(R.id.stickers);
        progressBar = findViewById(R.id.progressBar);
        // Categories scroll sideways in one row, and stickers fill a grid three columns wide.
        categoryList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        stickerList.setLayoutManager(new GridLayoutManager(this,3));
        // Created before loadCategories, which adds to it straight away.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        loadCategories();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow acts like the system back key, so no result is set and the caller
                // gets RESULT_CANCELED.
                onBackPressed();
            }
        });
    }
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryHolder>{
        Context context;
        List<StickerCategory> categories;
        /**
         * Index of the underlined category; it starts at 0, so the first category is selected as
         * soon as rows are bound.
         */
        private int selectedPosition = 0;

        public StickerCategoryAdapter(Context context, List<StickerCategory> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public StickerCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerCategoryHolder(LayoutInflater.from(context).inflate(R.layout.custom_sticker_category,parent,false));
        }

        @Override
        public void onBindViewHolder(StickerCategoryHolder holder, int position) {
            StickerCategory category = categories.get(position);
            // the selected category is underlined and its stickers are loaded
            if (selectedPosition == position){
                holder.divider.setVisibility(View.VISIBLE);
                // Runs on every bind of the selected row, so scrolling that row back into view or
                // any notifyDataSetChanged starts a new load; loadStickers cancels the previous
                // one first.
                loadStickers(category.getId());
            }else{
                holder.divider.setVisibility(View.GONE);
            }
            // Glide loads the category icon from its URL and replaces any earlier load on a
            // recycled view.
            com.bumptech.glide.Glide.with(context).load(category.getImage()).into(holder.image);
            holder.name.setText(category.getName());
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is stored, then notifyDataSetChanged() rebinds all rows so
                    // the underline moves and the newly selected row loads its stickers.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Looks up each row's views once; divider is the underline shown only on the selected row.
         */
        public class StickerCategoryHolder extends RecyclerView.ViewHolder{

            ImageView image;
            TextView name;
            LinearLayout layout;
            View divider;

            public StickerCategoryHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.sticker_image);
                name = itemView.findViewById(R.id.sticker_name);
                layout = itemView.findViewById(R.id.stickerLayout);
                divider = itemView.findViewById(R.id.bottom_line);
            }
        }
    }
    /**
     * Lists the stickers of the current category; it holds the activity's stickers list, so
     * clearing that list empties the grid after a notify.
     */
    public class StickerImageAdapter extends RecyclerView.Adapter<StickerImageAdapter.StickerImageHolder>{
        Context context;
        List<StickerImage> items;

        public StickerImageAdapter(Context context, List<StickerImage> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public StickerImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerImageHolder(LayoutInflater.from(context).inflate(R.layout.custom_sticker_list,parent,false));
        }

        @Override
        public void onBindViewHolder(StickerImageHolder holder, int position) {
            StickerImage stickerImage = items.get(position);
            // Glide fetches the sticker from its URL into the cell, replacing any earlier load
            // when the cell is reused.
            com.bumptech.glide.Glide.with(context).load(stickerImage.getImageUrl()).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen URL goes back under "keyName" with RESULT_OK, and then the screen
                    // closes.
                    Intent intent = new Intent();
                    intent.putExtra("keyName", stickerImage.getImageUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the one image view of each grid cell, which is also the click target.
         */
        public class StickerImageHolder extends RecyclerView.ViewHolder{

            ImageView image;

            public StickerImageHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.sticker_image);
            }
        }
    }
}
