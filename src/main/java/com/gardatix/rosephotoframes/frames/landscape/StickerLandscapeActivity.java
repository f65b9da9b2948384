/*
 * Lets the user pick a sticker from a horizontal strip of categories fetched from the API and a
 * four-column grid of the selected category's stickers. onCreate loads the categories once.
 * Binding the selected category row calls loadStickers, so choosing a category works by changing
 * the selected index and rebinding the strip. Tapping a sticker returns its image address to the
 * caller under the extra "keyName" with RESULT_OK and closes the screen. Both lists live in this
 * activity and are passed by reference to new adapters built in the response handlers.
 */
package com.gardatix.rosephotoframes.frames.landscape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.StickerCategory;
import com.gardatix.rosephotoframes.StickerImage;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerLandscapeActivity extends androidx.appcompat.app.AppCompatActivity {
    ImageView backButton;
    RecyclerView categoryRecycler,stickerRecycler;
    StickerCategoryAdapter categoryAdapter;
    StickerImageAdapter stickerAdapter;
    ProgressBar progressBar;
    /**
     * Appended to by loadCategories; it is not cleared before a load.
     */
    ArrayList<StickerCategory> categories = new ArrayList<>();
    /**
     * Also serves as the request tag for sticker loads, so cancelAll(stickers) matches exactly
     * those requests.
     */
    ArrayList<StickerImage> stickers = new ArrayList<>();
    /** One queue serves every load of this screen; it is stopped when the screen is destroyed. */
    RequestQueue queue;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_sticker);

        backButton = findViewById(R.id.back_button);
        categoryRecycler = findViewById(R.id.sticker_category);
        stickerRecycler = findViewById(R.id.stickers);
        progressBar = findViewById(R.id.progressBar);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Categories scroll sideways in one row, and stickers sit in a grid four wide.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this,4));

        // Created before loadCategories, which adds its request to this queue.
        queue = Volley.newRequestQueue(this);
        loadCategories();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Requests the category list; on status 1 each result becomes a StickerCategory built from its
     * id, title and image, and a new category adapter is set, which binds position 0 as selected
     * and so triggers the first sticker load.
     */
    public void loadCategories(){
        String url = "http://frames-api.example/photoframes/api/app_stickers_categories";

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>(){
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            try {
                                if (json.getInt("status") == 1) {
                                    JSONArray jsonArray = json.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        categories.add(new StickerCategory(jsonObject.getString("id"),jsonObject.getString("title"),jsonObject.getString("image")));
                                    }
                                    categoryAdapter = new StickerCategoryAdapter(StickerLandscapeActivity.this, categories);
                                    categoryRecycler.setAdapter(categoryAdapter);
                                }
                                else {
                                    // A status other than 1 shows the same toast as a parse or
                                    // network failure.
                                    Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e){
                                Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(request);
    }

    /**
     * Cancels a sticker request still pending and clears the stickers, telling the grid, so one
     * category's stickers are shown once; any response or error hides the progress bar.
     */
    public void loadStickers(String id) {
        queue.cancelAll(stickers);
        stickers.clear();
        if (stickerAdapter != null)
            stickerAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        // The category id is appended to the query string exactly as received in the category
        // JSON.
        String url = "http://frames-api.example/photoframes/api/app_sticker_add?stickers_cat_id="+id;

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>(){
                    public void onResponse(String response) {
                        // Hidden before parsing, so the bar goes away whether parsing succeeds or
                        // fails.
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response);
                            try {
                                if (json.getInt("status") == 1) {
                                    JSONArray jsonArray = json.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    stickers.add(new StickerImage(jsonObject.getString("image")));
                                }
                                    // A new adapter is built on each load, over the same stickers
                                    // list.
                                    stickerAdapter = new StickerImageAdapter(StickerLandscapeActivity.this, stickers);
                                    stickerRecycler.setAdapter(stickerAdapter);
                                }
                                else {
                                    Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e){
                                Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(StickerLandscapeActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Returns an empty parameter map; for this GET request the category id is carried in
            // the URL instead.
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        // Tagging with the stickers list lets the next loadStickers call cancel this request if it
        // is still pending.
        request.setTag(stickers);
        queue.add(request);
        // Drops stored responses from the queue's cache after each sticker request is queued.
        queue.getCache().clear();
    }
    /**
     * Only hands the result on to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads as the screen is destroyed.
        queue.stop();
        super.onDestroy();
    }
    /**
     * Tracks one selected category by its index and shows an underline under that row.
     */
    public class StickerCategoryAdapter extends  RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryViewHolder>{
        Context context;
        List<StickerCategory> categoryList;

        public StickerCategoryAdapter(Context context, List<StickerCategory> categoryList) {
            this.context = context;
            this.categoryList = categoryList;
        }

        /**
         * Starts at 0, so the first category is selected and its stickers load as soon as the
         * strip first binds.
         */
        private int selectedPosition = 0;
        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        @Override
        public void onBindViewHolder(StickerCategoryViewHolder holder, int position) {
            final StickerCategory category = categoryList.get(position);
            // Binding the selected row is what loads stickers, so each rebind of that row, for
            // example after a click or when it scrolls back into view, starts a fresh load that
            // cancels any pending one.
            if (selectedPosition == position) {
                holder.bottomLine.setVisibility(View.VISIBLE);
                loadStickers(category.getId());
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
            Glide.with(context).load(category.getImage()).into(holder.categoryImage);
            holder.categoryName.setText(category.getTitle());
            holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index this row was bound with; notifyDataSetChanged rebinds
                    // all rows, which moves the underline and, through the bind above, loads the
                    // new category's stickers.
                    selectedPosition = position;
                    StickerCategoryAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public StickerCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_sticker_category,parent,false));
        }
        public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView categoryImage;
            TextView categoryName;
            LinearLayout categoryLayout;
            View bottomLine;

            public StickerCategoryViewHolder(View itemView) {
                super(itemView);
                categoryImage = itemView.findViewById(R.id.sticker_image);
                categoryName = itemView.findViewById(R.id.sticker_name);
                categoryLayout = itemView.findViewById(R.id.stickerLayout);
                bottomLine = itemView.findViewById(R.id.bottom_line);
            }
        }
    }
    /**
     * Shows sticker images in the grid; a tap returns the chosen image address to the caller.
     */
    public class StickerImageAdapter extends  RecyclerView.Adapter<StickerImageAdapter.StickerImageViewHolder>{
        Context context;
        List<StickerImage> stickerItems;

        public StickerImageAdapter(Context context, List<StickerImage> stickerItems) {
            this.context = context;
            this.stickerItems = stickerItems;
        }


        @Override
        public int getItemCount() {
            return stickerItems.size();
        }

        @Override
        public void onBindViewHolder(StickerImageViewHolder holder, int position) {
            final StickerImage sticker = stickerItems.get(position);
            Glide.with(context).load(sticker.getImageUrl()).into(holder.stickerImage);
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller reads the address from the "keyName" extra of this result intent.
                    Intent result = new Intent();
                    result.putExtra("keyName",sticker.getImageUrl());
                    setResult(RESULT_OK,result);
                    finish();
                }
            });
        }

        @Override
        public StickerImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerImageAdapter.StickerImageViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_sticker_list,parent,false));
        }
        public class StickerImageViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;

            public StickerImageViewHolder(View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.sticker_image);
            }
        }
    }
}
