/*
 * Shows one image full screen and shares it, either straight to a fixed app package per button or
 * through a system chooser. The image uri is taken from the Application object (Global) in
 * onCreate. That uri is loaded into the view with Glide and reused by every share. The back button
 * opens HomeScreen in a fresh task.
 */
package com.gardatix.rosephotoframes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

public class FullScreenActivity extends androidx.appcompat.app.AppCompatActivity {
    private ImageView backButton;
    private ImageView facebookButton;
    private ImageView whatsAppButton;
    private ImageView instagramButton;
    private ImageView moreButton;
    private TextView facebookLabel;
    private TextView whatsAppLabel;
    private TextView instagramLabel;
    private TextView moreLabel;
    private ImageView imageView;
    String  imageUrl;

    /**
     * Read from Global once in onCreate. The preview and all shares use this value, so a later
     * change in Global does not reach this screen.
     */
    private Uri shareUri;

    /**
     * Targets one package directly, without a chooser. If that app is not installed, startActivity
     * throws ActivityNotFoundException, which is shown as a toast. The type here is JPEG, while
     * the chooser path declares PNG.
     */
    private void shareToPackage(String packageName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage(packageName);
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(FullScreenActivity.this, "Application is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user pick any app. Every activity that can handle the chooser intent gets read and
     * write grants on the uri before the chooser opens.
     */
    private void shareToAnyApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/png");
        Intent shareIntent = Intent.createChooser(share, "Share File");
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(shareIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        imageUrl= getIntent().getStringExtra("image");
        backButton = findViewById(R.id.ivBack);
        ImageView deleteButton = findViewById(R.id.ivDelete);
        imageView = findViewById(R.id.ivImage);
        facebookButton = findViewById(R.id.ivFb);
        whatsAppButton = findViewById(R.id.ivWA);
        instagramButton = findViewById(R.id.ivInst);
        moreButton = findViewById(R.id.ivMore);
        facebookLabel = findViewById(R.id.tvFb);
        whatsAppLabel = findViewById(R.id.tvWA);
        instagramLabel = findViewById(R.id.tvInst);
        moreLabel = findViewById(R.id.tvMore);

        // If Global holds no uri, Glide shows nothing and the shares send an empty stream extra.
        shareUri=((Global)getApplication()).getImageUri();

        facebookLabel.setText(new LocalizedResources(this).getLocalizedString(R.string.fb));
        whatsAppLabel.setText(new LocalizedResources(this).getLocalizedString(R.string.wp));
        instagramLabel.setText(new LocalizedResources(this).getLocalizedString(R.string.inst));
        moreLabel.setText(new LocalizedResources(this).getLocalizedString(R.string.more));



        Glide.with(this)
                .load(shareUri)
                .into(imageView);

        // Each of the three app buttons passes its own package name to shareToPackage; the fourth
        // button falls back to the chooser.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPackage("com.facebook.katana");
            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPackage("com.whatsapp");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPackage("com.instagram.android");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToAnyApp();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullScreenActivity.this,HomeScreen.class);
                // NEW_TASK together with CLEAR_TASK drops this activity and everything else in its
                // task, so HomeScreen becomes the only screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
}
