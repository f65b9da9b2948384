/*
 * Shows portrait frames in a two-column grid and fills it from a remote JSON list. onCreate builds
 * the request queue, and onCreateView then creates the adapter over frameList and calls
 * loadFrames, so both exist before the first request goes out. loadFrames clears the shared list
 * and fetches the data with a custom retry policy. When the status is 1, it appends one
 * PortraitFrame per result entry and refreshes the adapter. Any parse or network failure ends in a
 * toast.
 */
package com.gardatix.rosephotoframes.frames.portrait;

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

public class PortraitFrameListFragment extends Fragment {

    /**
     * The same list object is handed to the adapter, so adding to it here changes what the adapter
     * shows once it is notified.
     */
    private ArrayList<PortraitFrame> frameList = new ArrayList<>();
    RecyclerView recyclerView;
    private PortraitFrameAdapter adapter;
    LocalizedResources textHelper;
    ProgressDialog progressDialog;
    /** One queue serves every load of this tab; it is stopped when the fragment is destroyed. */
    RequestQueue requestQueue;

    @Override
    public void onResume(){
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    public void loadFrames() {
        // Clearing first keeps a repeated call from appending the same frames twice.
        frameList.clear();

        Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
                "https://frames-api.example/api/app_portrait_frame", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    try {
                        // A status other than 1 adds nothing and shows no toast.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray inArray = jsonObject.getJSONArray("result");


                            for (int i = 0; i < inArray.length(); i++) {
                                JSONObject entry = inArray.getJSONObject(i);

                                PortraitFrame frame = new PortraitFrame();
                                // Each entry must carry id, image and thumbnail_image. A missing
                                // key throws, and the inner catch shows the toast; entries parsed
                                // before that stay in the list, but no refresh is issued.
                                frame.id = (entry.getInt("id"));
                                frame.imageUrl = (entry.getString("image"));
                                frame.thumbnailUrl = (entry.getString("thumbnail_image"));

                                frameList.add(frame);
                            }
                            // One refresh after the whole array, not one per entry.
                            adapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs when the request finally fails, including after the retry policy below
                // rethrows.
                Toast.makeText(getActivity(), "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
            }


        });
        // Retry policy: 50 s timeout, up to 10 retries; then the error listener runs
        stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            int retryCount = 0;

            @Override
            public int getCurrentRetryCount() {
                return retryCount;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // The count is raised before the check, so the eleventh failure throws. That means
                // one first attempt plus ten retries, at up to 50 s each: about 550 s before the
                // error listener runs.
                if (++retryCount > 10) throw volleyError;
            }
        });
        requestQueue.add(stringRequest);
        // Runs right after the request is queued, on the queue's cache.
        requestQueue.getCache().clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textHelper = new LocalizedResources(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(textHelper.getLocalizedString(R.string.downloading_frame));
        progressDialog.setCancelable(false);
        // Created here, before onCreateView runs, because loadFrames adds its request to this
        // queue.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        // A request still pending is cancelled, so no answer reaches the fragment once it is gone.
        requestQueue.cancelAll(request -> true);
        // Stopping after cancelAll halts the queue's dispatcher threads.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_p_frames_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // A new adapter is built over the same frameList each time the view is created, and
        // loadFrames below then clears and reloads that list.
        adapter = new PortraitFrameAdapter(getActivity(), frameList);

        recyclerView.setAdapter(adapter);
        loadFrames();
        return view;
    }
}
