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

import e.a.a.m;
import e.a.a.n;
import e.a.a.t;
import e.a.a.w.o;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandscapeFrameListFragment extends Fragment {
    private ArrayList<LandscapeFrame> frames = new ArrayList<>();
    private LandscapeFrameAdapter frameAdapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    LocalizedResources stringResolver;

    @Override
    public View u0(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_p_frames_list,container,false);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(m(),1));
        frameAdapter = new LandscapeFrameAdapter(m(),frames);
        recyclerView.setAdapter(frameAdapter);

        loadFrames();

        return v;
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);

        stringResolver = new LocalizedResources(m());
        progressDialog = new ProgressDialog(m());
        progressDialog.setMessage(stringResolver.getLocalizedString(R.string.downloading_frame));
        progressDialog.setCancelable(false);
    }

    public void loadFrames()
    {
        frames.clear();
        n queue = o.a(m());
        String webURLs = "http://frames-api.example/photoframes/api/app_landscape_frame";
        String url = webURLs.replace(" ", "%20");
        String tag_string_req = " ========url============ " + url;

        m<String> postRequest = new e.a.a.w.m(0, webURLs,
                new e.a.a.o.b<String>()
                {
                    @Override
                    public void a(String response)
                    {
                        String tag_string_req = "=======response=======" + response.trim();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String tag_json_obj = "=======jsonObject=======" + jsonObject;
                            try
                            {
                                if (jsonObject.getInt("status") == 1)
                                {
                                    JSONArray inArray = jsonObject.getJSONArray("result");
                                    String tag_string_req_id = "=======inArray===========" + inArray;


                                    for (int i = 0; i < inArray.length(); i++)
                                    {
                                        JSONObject jsonObject1 = inArray.getJSONObject(i);
                                        LandscapeFrame frm = new LandscapeFrame();

                                        frm.id = jsonObject1.getInt("id");
                                        frm.image = jsonObject1.getString("image");
                                        frm.thumbnail = jsonObject1.getString("thumbnail_image");

                                        frames.add(frm);
                                    }
                                    String tag_frame_size = "=========portraitFrameList.size()========" + frames.size();
                                    frameAdapter.h();
                                }
                            } catch (Exception e)
                            {
                                Toast.makeText(m(),"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Toast.makeText(m(),"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new e.a.a.o.a()
                {
                    @Override
                    public void a(t error)
                    {
                        String error_info= "error => " + error.toString();
                    }
                });

        postRequest.M(new e.a.a.q()
        {

            @Override
            public int b()
            {

                return 50000;
            }

            @Override
            public int c()
            {

                return 10;
            }

            @Override
            public void a(t arg0)
            {

            }
        });

        queue.a(postRequest);
        queue.d().clear();


    }
}
