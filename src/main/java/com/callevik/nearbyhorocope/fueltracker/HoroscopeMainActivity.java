/*
 * Shows twelve sign images with captions, a form shortcut and a back icon, and turns a tap on a
 * sign into a launch of HoroscopeActivity. Every sign tap stores that sign's name under the key
 * StarName in the private preferences file MySharedPreference. It then starts the activity with
 * CLEAR_TOP and, on API 21 and up, a shared-element transition built from that sign's image and
 * caption. Aries and Scorpio taps are gated by an interstitial ad: if one is loaded it is shown,
 * and the store-and-launch steps run only after it closes; otherwise they run at once. onCreate
 * sets up the layout, the first ad request, the preferences and editor, the view lookups and the
 * click listeners, in that order, and every listener shares the activity's ad, editor and view
 * fields.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class HoroscopeMainActivity extends AppCompatActivity {

    /**
     * Looked up once in onCreate and null until then. The twelve sign images get click listeners
     * and also serve as the first shared element of their launch transition; DontKnowStar opens
     * the form and BackIcon acts as the back key.
     */
    ImageView img_Aries,img_Gemini,img_Taurus,img_Cancer,img_Leo,img_Virgo,img_Libra,img_Scorpio,img_Sagittarius,img_Capricorn,img_Aquarius,img_Pisces,img_DontKnowStar,img_BackIcon;
    /**
     * Captions are paired with the sign image of the same name; each is the second shared element
     * of its sign's transition and has no listener of its own.
     */
    TextView txt_Aries,txt_Gemini,txt_Taurus,txt_Cancer,txt_Leo,txt_Virgo,txt_Libra,txt_Scorpio,txt_Sagittarius,txt_Capricorn,txt_Aquarius,txt_Pisces;

    /**
     * Replaced by a fresh instance on every requestInterstitial call, so the gated listeners
     * always read whichever instance was created last, whether or not it has finished loading.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Creates a new ad object and starts loading it. loadAd returns before the ad is ready, so
     * isLoaded stays false until loading completes, and a gated tap before then takes the no-ad
     * path.
     */
    public void requestInterstitial() {

        mInterstitialAd = new InterstitialAd(HoroscopeMainActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opened in onCreate and shared by every sign listener; StarName is the only key this class
     * writes.
     */
    SharedPreferences sharedPreferences;
    /**
     * One editor is reused by all taps; each tap puts a single string and applies it at once, so
     * no edits are left pending between taps.
     */
    SharedPreferences.Editor editor;

    /**
     * Suppresses lint's check of the view casts below; the casts still run and would throw at
     * runtime if a layout id pointed at a different view type.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_main);

        // Requested before any listener exists, giving the ad the longest possible time to load
        // before the first Aries or Scorpio tap.
        requestInterstitial();

        // MODE_PRIVATE limits the file to this app; any screen that opens the same file name sees
        // the same stored values.
        sharedPreferences = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Each lookup must come after setContentView, because findViewById searches the layout
        // that is set and returns null before one exists.
        img_Aries = (ImageView) findViewById(R.id.imageView_Aries);
        img_Gemini = (ImageView) findViewById(R.id.imageView_Gemini);
        img_Taurus = (ImageView) findViewById(R.id.imageView_Taurus);
        img_Cancer = (ImageView) findViewById(R.id.imageView_Cancer);
        img_Leo = (ImageView) findViewById(R.id.imageView_Leo);
        img_Virgo = (ImageView) findViewById(R.id.imageView_Virgo);
        img_Libra = (ImageView) findViewById(R.id.imageView_Libra);
        img_Scorpio = (ImageView) findViewById(R.id.imageView_Scorpio);
        img_Sagittarius = (ImageView) findViewById(R.id.imageView_Sagittarius);
        img_Capricorn = (ImageView) findViewById(R.id.imageView_Capricorn);
        img_Aquarius = (ImageView) findViewById(R.id.imageView_Aquarius);
        img_Pisces = (ImageView) findViewById(R.id.imageView_Pisces);
        img_DontKnowStar = (ImageView) findViewById(R.id.imageView_DontKnowStar);
        img_BackIcon = (ImageView) findViewById(R.id.imageView_BackIcon);

        txt_Aries = (TextView) findViewById(R.id.textView_Aries);
        txt_Gemini = (TextView) findViewById(R.id.textView_Gemini);
        txt_Taurus = (TextView) findViewById(R.id.textView_Taurus);
        txt_Cancer = (TextView) findViewById(R.id.textView_Cancer);
        txt_Leo = (TextView) findViewById(R.id.textView_Leo);
        txt_Virgo = (TextView) findViewById(R.id.textView_Virgo);
        txt_Libra = (TextView) findViewById(R.id.textView_Libra);
        txt_Scorpio = (TextView) findViewById(R.id.textView_Scorpio);
        txt_Sagittarius = (TextView) findViewById(R.id.textView_Sagittarius);
        txt_Capricorn = (TextView) findViewById(R.id.textView_Capricorn);
        txt_Aquarius = (TextView) findViewById(R.id.textView_Aquarius);
        txt_Pisces = (TextView) findViewById(R.id.textView_Pisces);

        // Aries is one of the two signs whose tap may show an ad first; the Scorpio listener
        // repeats this same logic with its own views and name.
        img_Aries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // True only when the instance from the latest requestInterstitial has finished
                // loading; with no ad ready, the else branch stores and launches at once.
                if (mInterstitialAd.isLoaded()) {

                    // Moving on to the next screen is left to the close listener set on the next
                    // line, so storing and launching wait until the ad is dismissed; if it never
                    // closes, nothing is stored or launched.
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {

                            // Loads the next ad before launching, so a later gated tap can show
                            // one; this also swaps mInterstitialAd for a new instance.
                            requestInterstitial();

                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the value is already present when
                            // startActivity runs below.
                            editor.putString("StarName", "Aries").apply();

                            // With CLEAR_TOP, if HoroscopeActivity is already in the task, the
                            // activities above it are removed instead of another copy being
                            // stacked on top.
                            Intent intent = new Intent(HoroscopeMainActivity.this, HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // A raw array fits the varargs Pair parameter of
                            // makeSceneTransitionAnimation; index 0 holds the sign image and index
                            // 1 its caption.
                            Pair[] pairs = new Pair[2];
                            // The animation links each view to the view in the launched activity
                            // that has the same transition name, here "duration" for the image and
                            // "name" for the caption.
                            pairs[0] = new Pair<View,String>(img_Aries,"duration");
                            pairs[1] = new Pair<View,String>(txt_Aries,"name");

                            // options stays null below API 21; the activity then starts with no
                            // options bundle.
                            ActivityOptions options = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                            }

                            startActivity(intent, options != null ? options.toBundle() : null);
                        }
                    });
                }
                else {

                    // Discards the ad that is not yet ready and starts a new load, so the next
                    // gated tap checks the new instance.
                    requestInterstitial();

                    editor.putString("StarName", "Aries").apply();

                    Intent intent = new Intent(HoroscopeMainActivity.this, HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Pair[] pairs = new Pair[2];
                    pairs[0] = new Pair<View,String>(img_Aries,"duration");
                    pairs[1] = new Pair<View,String>(txt_Aries,"name");

                    ActivityOptions options = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                    }

                    startActivity(intent, options != null ? options.toBundle() : null);
                }
            }
        });

        // Signs without the ad gate run the same store-and-launch steps as the Aries no-ad path
        // but request no new ad.
        img_Gemini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Gemini").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Gemini,"duration");
                pairs[1] = new Pair<View,String>(txt_Gemini,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Taurus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Taurus").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Taurus,"duration");
                pairs[1] = new Pair<View,String>(txt_Taurus,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Cancer").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Cancer,"duration");
                pairs[1] = new Pair<View,String>(txt_Cancer,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Leo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Leo").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Leo,"duration");
                pairs[1] = new Pair<View,String>(txt_Leo,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Virgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Virgo").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Virgo,"duration");
                pairs[1] = new Pair<View,String>(txt_Virgo,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Libra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Libra").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Libra,"duration");
                pairs[1] = new Pair<View,String>(txt_Libra,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        // Same flow as Aries, with Scorpio's image and caption as the shared elements and Scorpio
        // as the stored name.
        img_Scorpio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            requestInterstitial();

                            editor.putString("StarName", "Scorpio").apply();

                            Intent intent = new Intent(HoroscopeMainActivity.this, HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Pair[] pairs = new Pair[2];
                            pairs[0] = new Pair<View, String>(img_Scorpio, "duration");
                            pairs[1] = new Pair<View, String>(txt_Scorpio, "name");

                            ActivityOptions options = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                            }

                            startActivity(intent, options != null ? options.toBundle() : null);
                        }
                    });
                }
                else {

                    requestInterstitial();

                    editor.putString("StarName", "Scorpio").apply();

                    Intent intent = new Intent(HoroscopeMainActivity.this, HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Pair[] pairs = new Pair[2];
                    pairs[0] = new Pair<View, String>(img_Scorpio, "duration");
                    pairs[1] = new Pair<View, String>(txt_Scorpio, "name");

                    ActivityOptions options = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                    }

                    startActivity(intent, options != null ? options.toBundle() : null);
                }
            }
        });

        img_Sagittarius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Sagittarius").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Sagittarius,"duration");
                pairs[1] = new Pair<View,String>(txt_Sagittarius,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Capricorn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName","Capricorn").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Capricorn,"duration");
                pairs[1] = new Pair<View,String>(txt_Capricorn,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Aquarius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Aquarius").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Aquarius,"duration");
                pairs[1] = new Pair<View,String>(txt_Aquarius,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        img_Pisces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("StarName", "Pisces").apply();

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View,String>(img_Pisces,"duration");
                pairs[1] = new Pair<View,String>(txt_Pisces,"name");

                ActivityOptions options = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeMainActivity.this, pairs);
                }

                startActivity(intent, options != null ? options.toBundle() : null);
            }
        });

        // Opens HoroscopeFormActivity with no transition and writes no name, so StarName keeps
        // whatever an earlier sign tap stored.
        img_DontKnowStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HoroscopeMainActivity.this,HoroscopeFormActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Routed through backPressButton, so tapping the icon behaves like the system back key.
        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backPressButton();
            }
        });
    }

    /**
     * Calls the superclass back handling directly, so any onBackPressed override added to this
     * class would be skipped by this path.
     */
    public void backPressButton() {
        super.onBackPressed();
    }
}
