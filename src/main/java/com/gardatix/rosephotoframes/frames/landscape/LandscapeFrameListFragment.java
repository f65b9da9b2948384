/*
 * Fills the landscape tab with a one-column grid of frames fetched from the frames API. onCreate
 * builds the string resolver, a progress dialog and the Volley queue. onCreateView builds the
 * adapter over the fragment's own frames list and starts loadFrames, whose response handler adds
 * parsed frames to that same list and tells the adapter. Every load failure ends in the same short
 * toast, and onDestroy cancels and stops the queue.
 */
package com.gardatix.rosephotoframes.frames.landscape;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandscapeFrameListFragment extends Fragment {
    /**
     * Shared with the adapter by reference, so items added here appear after notifyDataSetChanged
     * without building a new adapter.
     */
    private ArrayList<LandscapeFrame> frames = new ArrayList<>();
    private LandscapeFrameAdapter frameAdapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    LocalizedResources stringResolver;
    /** One queue serves every load of this tab; it is stopped when the fragment is destroyed. */
    RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_p_frames_list,container,false);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the frames out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        frameAdapter = new LandscapeFrameAdapter(getActivity(),frames);
        recyclerView.setAdapter(frameAdapter);

        // Runs each time the view is created, for example when the pager rebuilds this page;
        // loadFrames clears the list first, so frames are not duplicated.
        loadFrames();

        return v;
    }

    /**
     * Runs before onCreateView, so the queue exists by the time loadFrames first adds a request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stringResolver = new LocalizedResources(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(stringResolver.getLocalizedString(R.string.downloading_frame));
        progressDialog.setCancelable(false);
        queue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        // A request still pending is cancelled, so no answer reaches the fragment once it is gone.
        queue.cancelAll(request -> true);
        queue.stop();
        super.onDestroy();
    }

    public void loadFrames()
    {
        frames.clear();
        String url = "http://frames-api.example/photoframes/api/app_landscape_frame";

        Request<String> request = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // A body that is not JSON is caught by the outer handler, and missing or
                        // mistyped fields by the inner one; both show the same toast, and frames
                        // parsed before a failing item stay in the list.
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            try
                            {
                                // Only a status of 1 fills the list; any other status leaves it
                                // empty and shows no message.
                                if (jsonObject.getInt("status") == 1)
                                {
                                    JSONArray results = jsonObject.getJSONArray("result");


                                    for (int i = 0; i < results.length(); i++)
                                    {
                                        JSONObject item = results.getJSONObject(i);
                                        LandscapeFrame frame = new LandscapeFrame();

                                        frame.id = item.getInt("id");
                                        frame.image = item.getString("image");
                                        frame.thumbnail = item.getString("thumbnail_image");

                                        frames.add(frame);
                                    }
                                    // A single notify after the whole array is parsed redraws
                                    // every row at once.
                                    frameAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e)
                            {
                                Toast.makeText(getActivity(),"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(),"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(getActivity(),"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                    }
                });

        // Retry policy: 50 s timeout, up to 10 retries; then the error listener runs
        request.setRetryPolicy(new com.android.volley.RetryPolicy()
        {
            // Counts failures of this one request; retry rethrows once the count passes 10, so the
            // first attempt plus 10 retries gives 11 attempts in all, and the 11th failure reaches
            // the error listener.
            int retryCount = 0;

            @Override
            public int getCurrentTimeout()
            {

                // Fixed at 50000 ms for every attempt; the timeout does not grow between retries.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount()
            {

                return retryCount;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                if (++retryCount > 10) throw error;
            }
        });

        queue.add(request);
        // Empties the queue's cache of stored responses right after the request is queued.
        queue.getCache().clear();


    }
}
