/*
 * Shows the images found in the landscape folder under the device's public Pictures directory as a
 * grid of thumbnails, with an empty-state text when there are none. Each time an adapter is built
 * it rescans the folder and replaces the static filePaths list, which getCount, getView and the
 * click handler all read by index. onCreate must run first so localizer exists, and onCreateView
 * must bind gridView and emptyText before any adapter is built. onResume then builds a fresh
 * adapter so that files added while the fragment was away appear. Tapping a thumbnail opens
 * FullImageViewLandscape with its index in the "pos" extra, going through Global's interstitial
 * for odd indexes.
 */
package com.gardatix.rosephotoframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment class for populating Landscape Gallery
 */
public class LandscapeFilesFragment extends Fragment {
    /**
     * Static and public, so it is shared by every instance of this fragment; each new adapter
     * replaces it with a fresh list rather than adding to the old one.
     */
    public static ArrayList<String> filePaths;
    GridView gridView;
    LandscapeFileAdapter adapter;
    TextView emptyText;
    LocalizedResources localizer;

    @Override
    public void onResume() {
        super.onResume();
        // Building a new adapter rescans the folder, so files saved while the fragment was not
        // visible show up on return; gridView is still bound from onCreateView at this point.
        adapter = new LandscapeFileAdapter();
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView runs, because the adapter constructor reads it to set
        // the empty-state text.
        localizer = new LocalizedResources(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_landscape, container, false);
        gridView = view.findViewById(R.id.grid);
        emptyText = view.findViewById(R.id.text_empty);

        // emptyText was bound just above, which the adapter constructor needs because it sets that
        // view's text and visibility.
        adapter = new LandscapeFileAdapter();
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        // filePaths was just refilled by the constructor, so this check sees the current folder
        // contents; for example, an empty or missing folder gives size 0 and shows the text.
        if (filePaths.size() == 0) emptyText.setVisibility(View.VISIBLE);
        else emptyText.setVisibility(View.GONE);
        return view;
    }

    /**
     * Adapter for landscape gallery appears in Files Fragment
     */
    class LandscapeFileAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        /**
         * Scans the landscape folder under public Pictures. A missing folder or unreadable list
         * gives an empty list. emptyText must already be bound, so this can only be built after
         * onCreateView has run.
         */
        LandscapeFileAdapter() {
            // The inflater comes from the host activity, so the fragment must be attached when the
            // adapter is built.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new list on each build, so repeated scans never duplicate entries.
            filePaths = new ArrayList<>();

            // Joins the external storage root, the standard Pictures folder name and the folder
            // name from resources with the platform separator.
            File targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_landscape));

            if (targetDirectory.isDirectory()) {
                // listFiles returns every entry with no filter by extension and in no guaranteed
                // order; it returns null on an I/O error, which the next check treats as an empty
                // folder.
                File[] files = targetDirectory.listFiles();

                if (files != null) {
                    for (File file : files) {
                        filePaths.add(file.getAbsolutePath());
                    }
                }
            }

            if (filePaths.size() == 0) {
                emptyText.setText(localizer.getLocalizedString(R.string.no_saved_files));
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

        }

        @Override
        public int getCount() {
            // The row count follows the static list, so it always reflects the latest scan.
            return filePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the path; getView reads the path from
            // filePaths.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Starts as a new holder; a recycled row replaces it with the one stored in its tag,
            // so findViewById runs once per inflated row.
            ThumbHolder holder = new ThumbHolder();


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item, parent, false);
                holder.thumb = convertView.findViewById(R.id.thumbImage);
                convertView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }

            // Picasso decodes the file off the UI thread and sets it into the thumbnail; loading
            // into a reused ImageView replaces any pending load for that view.
            Picasso.with(getActivity()).load(new File(filePaths.get(position))).into(holder.thumb);


            // The listener is set on every bind, so a recycled row opens the position it now
            // shows, not the one it was first created for.
            convertView.setOnClickListener(v -> openImage(position, v));

            return convertView;
        }

        /**
         * Open image for preview
         *
         * @param position - position of the item
         * @param view - the clicked item view
         */
        private void openImage(int position, View view) {
            // position == 1 is also odd, so odd positions go through Global's interstitial and even
            // ones start the activity directly. Example: 0, 2 are direct; 1, 3 show the ad first.
            if (position == 1 || (position % 2 == 1)) {
                ((Global) getActivity().getApplication()).showInterstitialThenStart(getActivity(), new Intent(
                        getActivity(), FullImageViewLandscape.class).putExtra("pos", position), true, false);
            } else {
                // Even positions open the viewer directly with the same index and no ad.
                startActivity(new Intent(
                        getActivity(), FullImageViewLandscape.class).putExtra("pos", position));
            }
        }

        /**
         * Stored in each row's tag so recycled rows skip the view lookup.
         */
        class ThumbHolder {
            ImageView thumb;
        }
    }
}
