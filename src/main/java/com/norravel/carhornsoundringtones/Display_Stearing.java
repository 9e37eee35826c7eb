/*
 * Shows a two-column grid of the images stored under the app's files directory in
 * CarHorn/Main_stearing. Each cell is labelled from a fixed name list by its position, and tapping
 * a cell opens Display_Simulator. onCreate starts an interstitial load and a banner before
 * building the grid, so an interstitial may be ready by the time the user taps. A tap shows a
 * one-second blocking dialog, stores the position in the static selectedIndex, starts the
 * simulator and then tries to show the interstitial. The static isNavigatingAway flag on
 * Display_Simulator decides whether back relaunches the simulator and whether this screen closes
 * after a tap.
 */
package com.norravel.carhornsoundringtones;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Display_Stearing extends AppCompatActivity implements View.OnClickListener {


    RecyclerView recyclerView;
    ImageAdapter adapter;
    /**
     * Raw result of listFiles for the loaded folder; it includes every entry, subdirectories too.
     */
    File[] files;

    /**
     * Sorted absolute paths; loadFolder replaces this list and hands the new one to a fresh
     * adapter.
     */
    ArrayList<String> paths = new ArrayList<>();

    /**
     * Static, so the tapped position stays readable after this activity finishes; it indexes both
     * the sorted paths and brandNames.
     */
    public static int selectedIndex;


    ImageView backButton;


    /**
     * Labels are paired with images only by index, so the 31 names must follow the sorted file
     * order; the trailing comma is legal in an array initializer.
     */
    String[] brandNames = {

            "Mercediz", "Acara", "Marzda", "Scaniya", "Schmeett", "Nisaan", "Sparko", "Foard", "Hunda", "Fiate",
            "Hyondai", "Lexas", "Peaugeot", "Aodi", "Tatta", "Walkswagen", "Toaota", "Bmv", "Sujuki", "Mgg",
            "Chevrolat", "Scoda", "Kiya", "Jip", "Mistshubisi", "Jagyuar", "Lamborjini", "renult", "Landrovar", "Wolvo", "Datasun",


    };


    private FrameLayout adContainer;
    private AdManagerAdView mBannerAdView;
    /**
     * Null until a load succeeds, and set back to null after a failed load or once shown, so each
     * load serves at most one showing.
     */
    private AdManagerInterstitialAd mInterstitialAd;

    String adsLogTag = "adsLog";

    /**
     * Converts the screen width from pixels to dp for the adaptive size; for example 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        AdManagerAdRequest adRequest =
                new AdManagerAdRequest.Builder().build();

        AdSize adSize = getAdSize();


        // Offers both the adaptive size and the standard 320x50 banner, so the ad server may fill
        // either.
        mBannerAdView.setAdSizes(adSize, AdSize.BANNER);

        mBannerAdView.loadAd(adRequest);
    }

    /**
     * Must run after setContentView, because it looks up the container view from the inflated
     * layout.
     */
    private void initBanner() {
        MobileAds.initialize(this);
        adContainer = findViewById(R.id.ad_view_container);

        mBannerAdView = new AdManagerAdView(this);

        mBannerAdView.setAdUnitId(getString(R.string.ad_manager_banner));

        adContainer.addView(mBannerAdView);
        loadBannerAd();
    }


    private void loadInterstitial() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // The load is asynchronous; mInterstitialAd is only set later, inside one of the two
        // callbacks below.
        AdManagerInterstitialAd.load(this,
                getString(R.string.ad_manager_interstitial),
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.i(adsLogTag, loadAdError.getMessage());
                        mInterstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        Log.i(adsLogTag, "onAdLoaded");

                    }
                });

    }

    /**
     * A call made before the load finishes, or after the one loaded ad was used, only logs and
     * shows nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            Log.d(adsLogTag, "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            Log.d(adsLogTag, "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            // Clearing on show means the next call finds no ad, since
                            // loadInterstitial runs only from onCreate.
                            mInterstitialAd = null;
                            Log.d(adsLogTag, "The ad was shown.");
                        }
                    });
        } else {
            Log.d(adsLogTag, "The interstitial ad wasn't ready yet.");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below reads from it.
        setContentView(R.layout.display_stearing);

        loadInterstitial();

        initBanner();

        backButton = findViewById(R.id.s_back);
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.StearingRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(Display_Stearing.this, 2));

        // If this folder does not exist yet, the grid stays empty with no adapter attached.
        loadFolder("Main_stearing");

    }


    public void loadFolder(String folderName) {
        // Builds getFilesDir() + "/CarHorn/" + folderName; nothing is listed unless that path is a
        // directory.
        File directory = new File(getFilesDir() + "/CarHorn/" + folderName);
        if (directory.isDirectory()) {
            files = directory.listFiles();
            paths = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                paths.add(files[i].getAbsolutePath());
            }

            // Plain String order on full paths, so ".../10.png" sorts before ".../2.png", and
            // labels follow this order.
            Collections.sort(paths, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }

            });
            adapter = new ImageAdapter(paths);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onBackPressed() {
        // When the flag is set, it is cleared and the simulator is started again; either way this
        // screen finishes.
        if (Display_Simulator.isNavigatingAway) {
            Display_Simulator.isNavigatingAway = false;
            startActivity(new Intent(this, Display_Simulator.class));
        }
        finish();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // The on-screen back button goes through onBackPressed so both paths share the same flag
        // handling.
        if (viewId == R.id.s_back) {
            onBackPressed();
        }
    }



    /**
     * Binds each sorted path to a cell; it keeps the list it was given rather than a copy.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
        ArrayList<String> paths;

        public ImageAdapter(ArrayList<String> path) {
            this.paths = path;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.stearingimageadapteritem, parent, false);
            ImageHolder imageHolder = new ImageHolder(itemview);
            return imageHolder;
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, final int position) {
            // Glide loads the file asynchronously and ties the request to this activity's
            // lifecycle.
            Glide.with(Display_Stearing.this).load(paths.get(position)).into(holder.thumbnail);
            holder.label.setText(brandNames[position].toString());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog cannot be cancelled and stays up until openSimulator dismisses it
                    // after the delay.
                    ProgressDialog progressDialog = new ProgressDialog(Display_Stearing.this);
                    progressDialog.setMessage("Showing ads...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The Handler is created on the main thread, so the delayed call runs there
                    // after 1000 ms.
                    new Handler().postDelayed(() -> {
                        openSimulator(progressDialog, position);
                    }, 1000);
                }

                private void openSimulator(ProgressDialog progressDialog, int position) {
                    progressDialog.dismiss();
                    selectedIndex = position;
                    // With the flag clear, this grid stays on the back stack; with it set, the
                    // flag is reset and this screen finishes after launching.
                    if (!Display_Simulator.isNavigatingAway) {
                        Intent intent = new Intent(Display_Stearing.this, Display_Simulator.class);
                        startActivity(intent);
                        // The interstitial is shown from this activity right after the simulator
                        // is started.
                        showInterstitial();
                    } else {
                        Display_Simulator.isNavigatingAway = false;
                        Intent intent = new Intent(Display_Stearing.this, Display_Simulator.class);
                        startActivity(intent);
                        showInterstitial();
                        finish();
                    }
                }

            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Caches the thumbnail, clickable layout and label looked up once per inflated cell.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            RelativeLayout itemLayout;
            TextView label;

            public ImageHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.Stearingdisplay);
                itemLayout = itemView.findViewById(R.id.Stearinglayout);
                label = itemView.findViewById(R.id.stearingtxt);
            }
        }

    }

}
