/*
 * Drives a list of portrait frames in which each bound cell shows a lock icon and a download icon.
 * The icons depend on the cell's position and on two per-frame flags in PreferenceStore: "s_lock_"
 * plus id marks a frame unlocked, and "s_" plus id marks it downloaded. Tapping a locked cell
 * opens the unlock dialog, whose watch button loads an interstitial ad; when the ad is dismissed,
 * its callbacks write the unlock flag and open the download dialog. The download dialog writes the
 * download flag on its first tap and starts PortraitEdit with the full image URL on its second.
 * Each flag write is followed by notifyDataSetChanged, so rebinding hides the matching icon.
 */
package com.gardatix.rosephotoframes.frames.portrait;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;

import java.util.ArrayList;

/**
 * The frames list is stored by reference, so entries the caller adds after construction show up
 * once it calls notifyDataSetChanged.
 */
public class PortraitFrameAdapter extends RecyclerView.Adapter<PortraitFrameAdapter.FrameViewHolder> {

    Activity activity;
    ArrayList<PortraitFrame> frames;
    /**
     * Holds the last loaded interstitial only for a short while: the load-failure, shown,
     * show-failure and dismissal callbacks each set it back to null.
     */
    InterstitialAd interstitialAd;
    private String key;
    /**
     * Stores the per-frame flags as the string "1"; any other stored value counts as not set.
     */
    PreferenceStore prefs;

    /**
     * Caches the four views of one p_frame_item cell; the click handler reads the icon
     * visibilities back from these views to decide what a tap does.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView lockIcon, downloadIcon;
        private RoundedImageView image;
        private RelativeLayout mainLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);

            this.image = itemView.findViewById(R.id.ivImage);
            this.mainLayout = itemView.findViewById(R.id.rlMain);
            this.lockIcon = itemView.findViewById(R.id.ivIcon);
            this.downloadIcon = itemView.findViewById(R.id.ivDownload);
        }


    }

    public PortraitFrameAdapter(Activity activity, ArrayList<PortraitFrame> frames) {
        this.frames = frames;
        this.activity = activity;
        // key is never given a value and stays null
        this.key = key;
        prefs = new PreferenceStore(activity);
    }

    /**
     * Builds a fresh dialog on each call, and the button's text acts as its state. For frame id
     * 42, the first tap loads the full image into the preview, stores "s_42" = "1" and relabels
     * the button to start_edit. The second tap sees that label and opens PortraitEdit.
     */
    final void showDownloadDialog(int position) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_download_frame, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(promptsView);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = promptsView.findViewById(R.id.tvTitle);
        TextView tvDownload = promptsView.findViewById(R.id.tvDownload);
        ImageView ivMainLogo = promptsView.findViewById(R.id.ivMainImage);
        ImageView ivCancel = promptsView.findViewById(R.id.ivCancel);

        // The preview starts with the thumbnail; the full image replaces it only after the first
        // tap.
        com.bumptech.glide.Glide.with(activity).load(frames.get(position).thumbnailUrl).into(ivMainLogo);

        tvTitle.setText(new LocalizedResources(activity).getLocalizedString(R.string.download_frame));
        tvDownload.setText(new LocalizedResources(activity).getLocalizedString(R.string.download_single));

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares against a freshly fetched localized string, so this branch matches only
                // after the else branch below has set exactly that text.
                if (tvDownload.getText().toString().equals(new LocalizedResources(activity).getLocalizedString(R.string.start_edit))) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(activity, PortraitEdit.class);
                    intent.putExtra("image", frames.get(position).imageUrl);
                    activity.startActivity(intent);
                } else {
                    com.bumptech.glide.Glide.with(activity).load(frames.get(position).imageUrl).into(ivMainLogo);
                    // Marks the frame downloaded, so its download icon is hidden on rebind. If the
                    // lock is also cleared, a later tap on the cell goes straight to the editor.
                    prefs.putString("s_" + frames.get(position).id, "1");
                    tvDownload.setText(new LocalizedResources(activity).getLocalizedString(R.string.start_edit));
                    // Refreshes every cell, not just this position.
                    notifyDataSetChanged();

                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Offers the ad as the way to unlock; this dialog writes no flag and leaves that to the ad
     * callbacks.
     */
    private void showUnlockDialog(int position) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_unlock_frame, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(promptsView);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = promptsView.findViewById(R.id.tvTitle);
        TextView desc = promptsView.findViewById(R.id.tvDesc);
        TextView watchAd = promptsView.findViewById(R.id.tvWatch);
        ImageView box = promptsView.findViewById(R.id.ivBox);
        ImageView ivCancel = promptsView.findViewById(R.id.ivCancel);
        com.bumptech.glide.Glide.with(activity).load(R.drawable.gift).into(box);
        title.setText(new LocalizedResources(activity).getLocalizedString(R.string.unlock_title));
        desc.setText(new LocalizedResources(activity).getLocalizedString(R.string.unlock_text));
        watchAd.setText(new LocalizedResources(activity).getLocalizedString(R.string.watchad));
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad load only starts here; the dialog closes right after without waiting for
                // the ad.
                showInterstitialAd(position);
                alertDialog.dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Loads a new ad on every call and passes the position on, so the callbacks know which frame
     * to unlock and which download dialog to open; the ad unit id comes from the inter_id string
     * resource.
     */
    public void showInterstitialAd(int position) {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(activity, activity.getString(R.string.inter_id), adRequest,
                new InterstitialLoadCallback(this, position));
    }

    /**
     * Keeps the adapter and position in fields so the nested content callback can reach both
     * through this object.
     */
    class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        final PortraitFrameAdapter adapter;
        final int position;

        InterstitialLoadCallback(PortraitFrameAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            adapter.interstitialAd = ad;
            if (adapter.interstitialAd != null) {
                adapter.interstitialAd.show(adapter.activity);
            }

            // Registers the content callback that later writes the unlock flag and opens the
            // download dialog.
            adapter.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
        }

        // If the ad fails to load, the download dialog is shown anyway
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            adapter.interstitialAd = null;
           // No unlock flag is written on this path, so the cell keeps its lock icon when it is
           // rebound.
           adapter.showDownloadDialog(position);
        }

        class InterstitialContentCallback extends FullScreenContentCallback {
            final InterstitialLoadCallback loadCallback;

            InterstitialContentCallback(InterstitialLoadCallback interstitialLoadCallback) {
                this.loadCallback = interstitialLoadCallback;
            }

            // After the ad, the frame is stored as unlocked and the download dialog opens
            @Override
            public void onAdDismissedFullScreenContent() {
                // Writes the flag that onBindViewHolder reads, for example "s_lock_42" for frame
                // id 42, which hides that cell's lock icon after the refresh below.
                loadCallback.adapter.prefs.putString("s_lock_" + loadCallback.adapter.frames.get(loadCallback.position).id, "1");
                loadCallback.adapter.interstitialAd = null;
                loadCallback.adapter.notifyDataSetChanged();
                loadCallback.adapter.showDownloadDialog(loadCallback.position);

            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                // Only clears the field: when showing fails, no flag is written and no dialog
                // opens.
                super.onAdFailedToShowFullScreenContent(adError);

                loadCallback.adapter.interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clears the field once the ad is on screen; later callbacks reach the adapter
                // through loadCallback, not through this field.
                loadCallback.adapter.interstitialAd = null;
            }
        }
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        PortraitFrame frame = frames.get(position);

        com.bumptech.glide.Glide.with(activity).load(frame.thumbnailUrl).into(holder.image);

        // The first six frames are always free; later ones must be unlocked and downloaded
        if (position > 5) {
            // This assumes getString never returns null for a missing key.
            if (!prefs.getString("s_" + frame.id).equals("1")) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
            }

            if (!prefs.getString("s_lock_" + frame.id).equals("1")) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
        } else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        }
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock check comes first, so a locked frame goes to the unlock dialog even if
                // its download flag is set.
                if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                    // The dialogs get the holder's current adapter position, while the direct edit
                    // branch uses the frame captured at bind time.
                    showUnlockDialog(holder.getAdapterPosition());
                } else if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                    showDownloadDialog(holder.getAdapterPosition());
                } else {
                    Intent intent = new Intent(activity, PortraitEdit.class);
                    intent.putExtra("image", frame.imageUrl);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public PortraitFrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_frame_item, parent, false);
        return new PortraitFrameAdapter.FrameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so the count follows whatever the list holder has added.
        return frames.size();
    }
}
