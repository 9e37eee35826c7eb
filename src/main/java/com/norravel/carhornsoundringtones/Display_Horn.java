/*
 * Main screen: a two-column grid of horn images, where tapping one records the paired sound path
 * in a static field. When the CarHorn folder is missing or a successful extraction has not been
 * recorded, an UnzipTask copies the bundled archive from assets and extracts it into app storage.
 * It then lists and sorts the image and sound folders and rebuilds the adapter; otherwise onCreate
 * lists the folders directly. The static flag on Display_Simulator switches between normal mode,
 * which opens the steering screen and offers rate and exit dialogs, and picker mode, which returns
 * a result and finishes. Images and sounds are paired by index after sorting, so both folders must
 * hold matching files in the same sorted order.
 */
package com.norravel.carhornsoundringtones;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Display_Horn extends AppCompatActivity implements OnClickListener {
    /**
     * Set when the user confirms exit. The splash screen reads it to skip its animation and open
     * this screen directly.
     */
    public static boolean exitRequested = false;
    /**
     * Absolute path of the sound paired with the tapped cell. It is static, so it outlives this
     * activity.
     */
    public static String selectedHornPath = null;
    public Dialog moreRateDialog;
    ImageView optionButton;
    ImageView backButton;
    RecyclerView hornRecycler;
    HornAdapter hornAdapter;
    PopupWindow optionsPopup;
    ImageView moreRateNowIcon;
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> soundPaths = new ArrayList<>();
    File[] imageFiles;
    File[] soundFiles;
    /**
     * True once the rate dialog has been shown in this activity instance, after which back goes
     * straight to the exit dialog.
     */
    boolean rateShown = false;
    ImageView rateNowButton, laterButton;
    Dialog rateDialog;
    private com.google.android.gms.ads.admanager.AdManagerAdView adView;
    private FrameLayout adContainer;

    private void showRateDialog() {
        rateDialog = new Dialog(Display_Horn.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.alayout);

        rateNowButton = (ImageView) rateDialog.findViewById(R.id.aRateNowBtn);
        laterButton = (ImageView) rateDialog.findViewById(R.id.aLaterBtn);
        rateShown = true;

        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                // Each "later" tap adds one to the stored count. On the third tap rating is marked
                // finished, so onBackPressed stops offering the prompt.
                int laterCount = RateStore.getLater();
                laterCount++;
                RateStore.setLater(laterCount);
                if (laterCount == 3) {
                    RateStore.setRateFinished(true);
                }
            }
        });

        rateNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                // Rating is marked finished before the store listing for this package is opened.
                RateStore.setRateFinished(true);
                startActivity(new Intent(
                        "android.intent.action.VIEW", Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }
        });
        WindowManager.LayoutParams lp = rateDialog.getWindow().getAttributes();
        lp.dimAmount = 0.75f;
        rateDialog.getWindow().setAttributes(lp);
        rateDialog.show();
    }

    /**
     * Copies the stream into filesDir under the given name, and try-with-resources closes both
     * streams. Any IOException makes it return null, which extractZip treats as failure.
     */
    private File copyToFile(InputStream inputStream, String filename) {
        File outputFile = null;
        try {
            outputFile = new File(getFilesDir() + "/" + filename);
            try (InputStream input = inputStream; OutputStream output = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;

                // read returns -1 at end of stream. It does not return 0 for a blocking stream
                // with a non-empty buffer, so the loop ends only at end of data.
                while ((bytesRead = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return null;
        }
        return outputFile;

    }

    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixel width to dp for the adaptive banner: for example, 1080 px at density 2.75
        // gives 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void exitApp(Dialog dialog, View view) {
        dialog.dismiss();
        exitRequested = true;
        // Closes every activity in this task. The static flag stays set while the process lives,
        // and the splash screen checks it.
        finishAffinity();
    }

    private void loadBannerAd() {
        com.google.android.gms.ads.admanager.AdManagerAdRequest adRequest =
                new com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder()
                        .build();

        AdSize adSize = getBannerAdSize();
        // Offers both the adaptive size and the standard banner size for the request.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    private void setupAds() {
        // The SDK is initialised before the banner view is created and loaded.
        MobileAds.initialize(this);

        adContainer = findViewById(R.id.ad_view_container);
        adView = new com.google.android.gms.ads.admanager.AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainer.addView(adView);
        loadBannerAd();
    }

    private void showMoreRateDialog() {
        moreRateDialog = new Dialog(Display_Horn.this);
        moreRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Unlike the first rate dialog, this one can be cancelled and never writes to RateStore.
        moreRateDialog.setCancelable(true);
        moreRateDialog.setContentView(R.layout.mlayout);

        moreRateNowIcon = (ImageView) moreRateDialog
                .findViewById(R.id.mRateNowicon);
        moreRateNowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moreRateDialog.dismiss();
                startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }
        });
        WindowManager.LayoutParams lp2 = moreRateDialog.getWindow().getAttributes();
        lp2.dimAmount = 0.75f;
        moreRateDialog.getWindow().setAttributes(lp2);
        moreRateDialog.show();
    }

    public void loadImagePaths(String imagefolder) {
        File imageFolder = new File(getFilesDir() + "/CarHorn/" + imagefolder);
        // When the folder is absent the previous imagePaths list is kept, which at startup is the
        // empty list, so the grid shows no items.
        if (imageFolder.isDirectory()) {
            imageFiles = imageFolder.listFiles();
            imagePaths = new ArrayList<>();
            for (int i = 0; i < imageFiles.length; i++) {
                imagePaths.add(imageFiles[i].getAbsolutePath());
            }

            // Plain lexicographic order of absolute paths, so names like horn10 sort before horn2.
            // This ordering is what pairs each image with its sound.
            Collections.sort(imagePaths, new Comparator<String>() {
                @Override
                public int compare(String s, String t) {
                    return s.compareTo(t);
                }
            });
        }
    }

    public void loadSoundPaths(String soundfolder) {
        File soundFolder = new File(getFilesDir() + "/CarHorn/" + soundfolder);
        // Same steps as loadImagePaths for the sound folder. It assigns a new list rather than
        // changing the one an adapter already holds.
        if (soundFolder.isDirectory()) {
            soundFiles = soundFolder.listFiles();
            soundPaths = new ArrayList<>();
            for (int i = 0; i < soundFiles.length; i++) {
                soundPaths.add(soundFiles[i].getAbsolutePath());
            }

            Collections.sort(soundPaths, new Comparator<String>() {
                @Override
                public int compare(String s, String t) {
                    return s.compareTo(t);
                }
            });
        }
    }

    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent); //Set TransParent
        dialog.setContentView(R.layout.exit_dialog);

        TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
        TextView noButton = (TextView) dialog.findViewById(R.id.no);

        // Yes exits the whole app, while no only closes the dialog.
        yesButton.setOnClickListener(v -> exitApp(dialog, v));

        noButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Copies the named asset to filesDir/outDir and opens the copy with zip4j. The password is
     * applied only if the archive is encrypted, and everything is extracted into filesDir, so the
     * archive's own folder layout decides where CarHorn ends up. Any I/O or zip error is logged
     * and reported as false.
     */
    public boolean extractZip(String source, String password, String outDir) {
        AssetManager assetManager = getAssets();
        try {
            File zipFile = copyToFile(assetManager.open(source), outDir);
            if (zipFile == null) {
                return false;
            }
            try {
                net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(zipFile);
                if (zip.isEncrypted()) {
                    zip.setPassword(password.toCharArray());
                }
                zip.extractAll(getFilesDir() + "/");
                return true;
            } catch (net.lingala.zip4j.exception.ZipException e) {
                Log.e("error", e.getMessage());
                return false;
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // In picker mode, back cancels the pick instead of prompting.
        if (!Display_Simulator.isNavigatingAway) {
            if (rateShown || RateStore.isRateFinished()) {
                showExitDialog();
                return;
            }

            // This value is only range-checked: 25 to 40 inclusive shows the prompt, so 30 does
            // and 41 does not. Until initRate is set, the first back press shows it regardless,
            // unless rating is already finished.
            int appLaunchCount = RateStore.randomRateDelay();
            boolean dontShow = RateStore.isInitRate();

            if ((appLaunchCount >= 25 && appLaunchCount <= 40) || !dontShow) {
                // Recorded so that later back presses need the 25 to 40 window.
                RateStore.setInitRate(true);
                showRateDialog();
            } else {
                showExitDialog();
            }
        } else {
            // Restores the normal button layout before finishing with RESULT_CANCELED.
            backButton.setVisibility(View.GONE);
            optionButton.setVisibility(View.VISIBLE);
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.h_back:
                onBackPressed();
                break;

            case R.id.optionBtn:
                // A new popup and its listeners are built on every tap of the options button.
                optionsPopup = new PopupWindow(this);
                optionsPopup.setBackgroundDrawable(new BitmapDrawable());

                View layout = getLayoutInflater().inflate(R.layout.optionlayout, null);
                optionsPopup.setContentView(layout);

                LinearLayout shareLayout = layout.findViewById(R.id.ShareLayout);
                LinearLayout rateLayout = layout.findViewById(R.id.RateLayout);
                LinearLayout termsLayout = layout.findViewById(R.id.termsLayout);

                shareLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(
                                Intent.EXTRA_TEXT,
                                "Try this awesome application "
                                        + getResources()
                                        .getString(
                                                R.string.app_name)
                                        + " .click the link to download now http://play.google.com/store/apps/details?id="
                                        + getPackageName());

                        startActivity(Intent.createChooser(share,
                                "Share using"));
                        optionsPopup.dismiss();
                    }
                });

                rateLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsPopup.dismiss();
                        showMoreRateDialog();
                    }
                });

                termsLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPopup.dismiss();
                        Intent intent = new Intent(Display_Horn.this, Display_Policy.class);
                        startActivity(intent);
                    }
                });

                optionsPopup.setFocusable(true);
                optionsPopup.setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                optionsPopup.setOutsideTouchable(true);
                // Anchored under the tapped button, offset 1 px down.
                optionsPopup.showAsDropDown(view, 0, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_horn);
        setupAds();

        // Replaces the VM policy with an empty one, so no VM-level StrictMode checks are active
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // A RateStore is constructed with this activity before any of the static RateStore calls
        // below.
        new RateStore(this);

        optionButton = findViewById(R.id.optionBtn);
        optionButton.setOnClickListener(this);

        backButton = findViewById(R.id.h_back);
        backButton.setOnClickListener(this);

        // Picker mode shows only the back button.
        if (Display_Simulator.isNavigatingAway) {
            backButton.setVisibility(View.VISIBLE);
            optionButton.setVisibility(View.GONE);
        }

        hornRecycler = findViewById(R.id.HornRecyclerView);
        hornRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Extraction runs if the folder is missing or the last run did not record success, and
        // both branches use the same archive and target name.
        if (!new File(getFilesDir(), "/CarHorn").exists()) {
            new UnzipTask("CarHorn.zip", "CaRhOrN$SiMuLaToR010321", "CarHorn.zip").execute();
        } else {
            if (!RateStore.isAssetsCopied()) {
                new UnzipTask("CarHorn.zip", "CaRhOrN$SiMuLaToR010321", "CarHorn.zip").execute();
            } else {
                loadImagePaths("Horn_Image");
                loadSoundPaths("Horn_Sound");
            }
        }

        // Whenever an UnzipTask was started, the lists are still empty here, and onPostExecute
        // installs a new adapter once extraction ends.
        hornAdapter = new HornAdapter(imagePaths, soundPaths);
        hornRecycler.setHasFixedSize(true);
        hornRecycler.setAdapter(hornAdapter);
    }

    /**
     * Runs extractZip off the main thread behind a non-cancelable progress dialog. The result
     * travels as the string "true" or "false" and is parsed back in onPostExecute.
     */
    public class UnzipTask extends AsyncTask<String, String, String> {
        String zipName, zipPassword, targetName;
        ProgressDialog progressDialog;

        UnzipTask(String zipName, String zipPassword, String targetName) {
            this.zipName = zipName;
            this.zipPassword = zipPassword;
            this.targetName = targetName;
        }

        @Override
        protected String doInBackground(String... aurl) {
            return String.valueOf(extractZip(zipName, zipPassword, targetName));
        }

        @Override
        protected void onPostExecute(String extracted) {
            super.onPostExecute(extracted);

            // Listing runs whatever the result; if a folder is missing, its list keeps its
            // previous contents.
            loadImagePaths("Horn_Image");
            loadSoundPaths("Horn_Sound");
            // Storing false here makes the next onCreate extract again.
            RateStore.setAssetsCopied(Boolean.parseBoolean(extracted));

            hornAdapter = new HornAdapter(imagePaths, soundPaths);
            hornRecycler.setHasFixedSize(true);
            hornRecycler.setAdapter(hornAdapter);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Display_Horn.this);
            progressDialog.setMessage("Load data...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Binds one cell per image path, and a cell's sound is taken from soundPaths at the same
     * index.
     */
    private class HornAdapter extends RecyclerView.Adapter<HornAdapter.HornViewHolder> {

        ArrayList<String> imagePaths;
        ArrayList<String> soundPaths;

        public HornAdapter(ArrayList<String> imagePaths, ArrayList<String> soundPaths) {
            this.imagePaths = imagePaths;
            this.soundPaths = soundPaths;
        }

        @Override
        public void onBindViewHolder(HornViewHolder holder, final int position) {
            // Glide loads the image file asynchronously into the cell's ImageView.
            com.bumptech.glide.Glide.with(Display_Horn.this)
                    .load(imagePaths.get(position))
                    .into(holder.imageView);

            // Titles are 1-based, so position 0 shows "Car Horn 1".
            holder.titleText.setText("Car Horn " + (position + 1));
            holder.itemContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedHornPath = soundPaths.get(position);
                    if (!Display_Simulator.isNavigatingAway) {
                        Intent intent = new Intent(Display_Horn.this, Display_Stearing.class);
                        startActivity(intent);
                    } else {
                        backButton.setVisibility(View.GONE);
                        optionButton.setVisibility(View.VISIBLE);
                        Intent resultIntent = new Intent();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            });
        }

        @Override
        public HornViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hornimageadapteritem, parent, false);
            return new HornViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count follows the image list, so soundPaths must be at least as long or a tap
            // throws IndexOutOfBoundsException.
            return imagePaths.size();
        }

        public class HornViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            RelativeLayout itemContainer;
            TextView titleText;

            public HornViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.horndisplay);
                itemContainer = itemView.findViewById(R.id.hornlayout);
                titleText = itemView.findViewById(R.id.horntxt);
            }
        }
    }
}
