/*
 * Binds landscape frames to a list and decides, per tap, whether the user goes straight to
 * editing, must first fetch the frame, or must first unlock it by watching an interstitial ad.
 * Lock and download states are read from PreferenceStore keys "l_lock_<id>" and "l_<id>" and shown
 * as icons at bind time; the tap handler then reads those icon visibilities to choose a path.
 * Unlocking runs the unlock dialog, then an ad load, and on ad dismissal stores the unlock flag
 * and opens the download dialog. The download dialog stores the download flag on its first tap and
 * starts LandScapeEdit on its second.
 */
package com.gardatix.rosephotoframes.frames.landscape;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;

import java.util.ArrayList;

public class LandscapeFrameAdapter extends RecyclerView.Adapter<LandscapeFrameAdapter.FrameViewHolder> {

    /**
     * Shared by reference with the owning fragment, which fills this same list and then calls
     * notifyDataSetChanged.
     */
    ArrayList<LandscapeFrame> frames;
    Activity activity;
    /**
     * Set by the load callback, and reset to null once the ad shows, fails to show or is
     * dismissed.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Holds per-frame flags; a stored value of "1" under "l_<id>" or "l_lock_<id>" hides the
     * matching icon on the next bind.
     */
    PreferenceStore preferences;
    public class FrameViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout mainLayout;
        private RoundedImageView frameImage;
        private ImageView downloadIcon,lockIcon;

        public FrameViewHolder(View itemView)
        {
            super(itemView);

            frameImage      = itemView.findViewById(R.id.ivImage);
            mainLayout      = itemView.findViewById(R.id.rlMain);
            lockIcon        = itemView.findViewById(R.id.ivIcon);
            downloadIcon    = itemView.findViewById(R.id.ivDownload);
        }
    }

    public LandscapeFrameAdapter(Activity activity, ArrayList<LandscapeFrame> frames)
    {
        this.frames = frames;
        this.activity = activity;
        preferences = new PreferenceStore(activity);
    }

    /**
     * Two-step dialog driven by its own button text: the first tap shows the full image, stores
     * "l_<id>" as "1" and relabels the button to the start-edit text; a tap while that label is
     * showing dismisses the dialog and opens LandScapeEdit with the image address.
     */
    final void showDownloadDialog(final int position)
    {
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_download_lframe, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // Clears the window background so only the inflated layout's own shape is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        /* Init Views: */
        final TextView tvTitle      = dialogView.findViewById(R.id.tvTitle);
        final TextView tvDownload   = dialogView.findViewById(R.id.tvDownload);
        final ImageView ivMainImage = dialogView.findViewById(R.id.ivMainImage);
        final ImageView ivCancel    = dialogView.findViewById(R.id.ivCancel);

        /* Set Image: */
        com.bumptech.glide.Glide.with(activity).load(frames.get(position).thumbnail).into(ivMainImage);

        //Labels
        tvTitle.setText(new LocalizedResources(activity).getLocalizedString(R.string.download_frame));
        tvDownload.setText(new LocalizedResources(activity).getLocalizedString(R.string.download_single));

        tvDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The current label decides the step; it only equals the start-edit string after
                // the else branch below has run once in this dialog.
                if(tvDownload.getText().toString().equals(new LocalizedResources(activity).getLocalizedString(R.string.start_edit)))
                {
                    alertDialog.dismiss();

                    Intent editIntent = new Intent(activity,LandScapeEdit.class);
                    editIntent.putExtra("image",frames.get(position).image);
                    activity.startActivity(editIntent);
                }else{
                    com.bumptech.glide.Glide.with(activity)
                            .load(frames.get(position).image)
                            .into(ivMainImage);
                    preferences.putString("l_"+frames.get(position).id, "1");
                    tvDownload.setText(new LocalizedResources(activity).getLocalizedString(R.string.start_edit));
                    // Rebinds every row so the tapped frame's download icon hides; later taps on
                    // that row then skip this dialog and go straight to editing.
                    notifyDataSetChanged();
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Offers to unlock a frame by watching an ad; the watch button starts the ad load and closes
     * this dialog at once, before the ad has arrived.
     */
    private void showUnlockDialog(final int position) {
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unlock_frame, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        /* Init Views: */
        final TextView tvTitle      = dialogView.findViewById(R.id.tvTitle);
        final TextView tvDesc       = dialogView.findViewById(R.id.tvDesc);
        final TextView tvWatch      = dialogView.findViewById(R.id.tvWatch);
        final ImageView ivBox       = dialogView.findViewById(R.id.ivBox);
        final ImageView ivCancel    = dialogView.findViewById(R.id.ivCancel);

        /* Set Image: */
        com.bumptech.glide.Glide.with(activity).load(R.drawable.gift).into(ivBox);

        //labels
        tvTitle.setText(new LocalizedResources(activity).getLocalizedString(R.string.unlock_title));
        tvDesc.setText(new LocalizedResources(activity).getLocalizedString(R.string.unlock_text));
        tvWatch.setText(new LocalizedResources(activity).getLocalizedString(R.string.watchad));

        tvWatch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showInterstitial(position);
                alertDialog.dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Loads a fresh interstitial on every call; the position travels in the callback, so the
     * matching frame is unlocked or opened when the load finishes.
     */
    public void showInterstitial(int position) {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, activity.getString(R.string.inter_id), adRequest, new InterstitialLoadCallback(LandscapeFrameAdapter.this,position));
    }
    /**
     * Carries the adapter and the tapped position into the asynchronous load result.
     */
    class InterstitialLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
        final LandscapeFrameAdapter adapter;
        final int position;
        InterstitialLoadCallback(LandscapeFrameAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
        /**
         * When no ad loads, the frame opens in LandScapeEdit directly; no unlock flag is stored,
         * so the row still shows its lock on the next tap.
         */
        @Override
        public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
            adapter.interstitialAd = null;
            Intent editIntent = new Intent(adapter.activity,LandScapeEdit.class);
            editIntent.putExtra("image",adapter.frames.get(position).image);
            activity.startActivity(editIntent);
        }

        /**
         * Keeps the loaded ad on the adapter, shows it over the activity, and registers the close
         * callback that completes the unlock.
         */
        @Override
        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
            adapter.interstitialAd = interstitialAd;
            if (adapter.interstitialAd != null) {
                adapter.interstitialAd.show(activity);
            }
            adapter.interstitialAd.setFullScreenContentCallback(new InterstitialCloseCallback(this));
        }
        /**
         * Reacts to the end of the shown ad: dismissal completes the unlock, while a failure to
         * show or the start of display only drops the adapter's ad reference.
         */
        class InterstitialCloseCallback extends com.google.android.gms.ads.FullScreenContentCallback {
            final InterstitialLoadCallback loadCallback;

            InterstitialCloseCallback(InterstitialLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }
            /**
             * Storing "l_lock_<id>" as "1" and rebinding hides the lock icon; the download dialog
             * then opens straight away for the same position, whatever the download flag holds.
             */
            @Override
            public void onAdDismissedFullScreenContent() {
                loadCallback.adapter.preferences.putString("l_lock_"+frames.get(loadCallback.position).id,"1");
                loadCallback.adapter.interstitialAd = null;
                loadCallback.adapter.notifyDataSetChanged();
                loadCallback.adapter.showDownloadDialog(loadCallback.position);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                loadCallback.adapter.interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                loadCallback.adapter.interstitialAd = null;
            }
        }

    }
    @Override
    public void onBindViewHolder(final FrameViewHolder holder, int position)
    {
        final LandscapeFrame frame = frames.get(position);

        com.bumptech.glide.Glide.with(activity)
                .load(frame.thumbnail)
                .into(holder.frameImage);

        // Only index 6 onward can carry icons, so the first six frames (positions 0 to 5) always
        // open straight to editing. For example, position 6 with neither flag stored shows both
        // icons, and a tap hits the lock check first.
        if(position > 5)
        {
            if (!preferences.getString("l_" + frame.id).equals("1"))
            {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }else{
                holder.downloadIcon.setVisibility(View.GONE);
            }
            if (!preferences.getString("l_lock_" + frame.id).equals("1"))
            {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }else
            {
                holder.lockIcon.setVisibility(View.GONE);
            }
        }else
        {
            holder.lockIcon.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        }

        /* Frame Click Event: */
        holder.mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The icon visibility set during bind is the state read here, checked in the order
                // lock, then download, then edit; getAdapterPosition gives the row's current index
                // for the dialogs, while the edit branch uses the frame captured at bind time.
                if(holder.lockIcon.getVisibility() == View.VISIBLE)
                {
                    showUnlockDialog(holder.getAdapterPosition());
                }else if(holder.downloadIcon.getVisibility() == View.VISIBLE)
                {
                    showDownloadDialog(holder.getAdapterPosition());
                }else
                {
                    Intent editIntent = new Intent(activity,LandScapeEdit.class);
                    editIntent.putExtra("image",frame.image);
                    activity.startActivity(editIntent);
                }
            }
        });
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row is inflated from p_frame_item; the adapter has a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_frame_item, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return frames.size();
    }
}
