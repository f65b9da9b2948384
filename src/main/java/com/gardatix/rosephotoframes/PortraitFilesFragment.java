/*
 * Shows the images in the portrait folder under the public Pictures directory as a thumbnail grid,
 * with an empty-state text when there are none. Building the adapter rescans the folder into the
 * static filePaths list, which getCount, getView and the click handler read by index. onCreate
 * creates the localizer; onCreateView then binds the views, builds the first adapter and sets the
 * empty text. onResume builds a fresh adapter so that new files appear. Tapping a thumbnail opens
 * FullImageView with its index in the "pos" extra, going through Global's interstitial for odd
 * indexes.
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
 * Fragment class for populating Portrait Gallery
 */
public class PortraitFilesFragment extends Fragment {
    /**
     * Shared by every instance as a static field; each adapter replaces it with a new list from a
     * fresh scan.
     */
    public static ArrayList<String> filePaths;
    GridView gridView;
    PortraitFileAdapter adapter;
    TextView emptyText;
    LocalizedResources localizer;

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on each resume so images saved elsewhere appear when the user returns; this
        // relies on gridView having been bound in onCreateView.
        adapter = new PortraitFileAdapter();
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView needs this to localize the empty-state text, so it is set up before the
        // view exists.
        localizer = new LocalizedResources(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_portrait, container, false);
        gridView = view.findViewById(R.id.grid);
        emptyText = view.findViewById(R.id.text_empty);

        // Built only after emptyText is bound, since the constructor changes that view's
        // visibility.
        adapter = new PortraitFileAdapter();
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        if (filePaths.size() == 0) {
            // The constructor only toggles visibility, so the localized text is set here.
            emptyText.setText(localizer.getLocalizedString(R.string.no_saved_files));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Adapter for portrait gallery appears in Files Fragment
     */
    class PortraitFileAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Scans the portrait folder under public Pictures. A missing or unreadable folder gives an
         * empty list. Needs emptyText bound, so it must be built after onCreateView has inflated the view.
         */
        PortraitFileAdapter() {
            // Needs the fragment to be attached to an activity when the adapter is built.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            filePaths = new ArrayList<>();

            // The path is the external storage root, then the standard Pictures folder, then the
            // folder name from resources.
            File targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));

            if (targetDirectory.isDirectory()) {
                // Lists every entry unfiltered and in no guaranteed order; a null result on an I/O
                // error is treated as an empty folder.
                File[] files = targetDirectory.listFiles();

                if (files != null) {
                    for (File file : files) {
                        filePaths.add(file.getAbsolutePath());
                    }
                }
            }
            if (filePaths.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

        }


        @Override
        public int getCount() {
            return filePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the path; getView reads the path from filePaths.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Replaced by the tagged holder when the row is recycled, so the view lookup happens
            // once per inflated row.
            ThumbHolder holder = new ThumbHolder();


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item, null);
                holder.thumb = convertView.findViewById(R.id.thumbImage);
                convertView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }

            // Loads the file at this index into the thumbnail; Picasso replaces any earlier
            // pending load on a reused ImageView.
            Picasso.with(getActivity()).load(new File(filePaths.get(position))).into(holder.thumb);

            // Reset on every bind so that a recycled row opens the position it now shows.
            convertView.setOnClickListener(v -> openImage(position, v));

            return convertView;
        }

        /**
         * Preview image
         *
         * @param position - position of the item
         * @param view - the clicked item view
         */
        private void openImage(int position, View view) {
            // Odd positions (including 1) go through Global's interstitial and even ones start
            // directly, e.g. 3 shows the ad first, 4 does not.
            if (position == 1 || (position % 2 == 1)) {
                ((Global) getActivity().getApplication()).showInterstitialThenStart(getActivity(), new Intent(
                        getActivity(), FullImageView.class).putExtra("pos", position), true, false);
            } else {
                // Even positions open the viewer directly with the same index and no ad.
                startActivity(new Intent(
                        getActivity(), FullImageView.class).putExtra("pos", position));
            }
        }

        /**
         * Kept in the row's tag so recycled rows reuse the thumbnail view already found.
         */
        class ThumbHolder {
            ImageView thumb;
        }
    }
}
