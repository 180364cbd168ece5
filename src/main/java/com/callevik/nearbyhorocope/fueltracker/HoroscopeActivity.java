/*
 * Shows the user's zodiac sign above a pager of daily, weekly, monthly and yearly horoscope
 * fragments, plus a banner ad. The sign comes from the preference file "MySharedPreference". When
 * HoroscopeFormActivity has set DontKnowStar, star derives the sign from the saved day and month,
 * stores the name and clears the flag. Otherwise starDetails looks up the saved StarName. Both
 * lookups fill the name, date-range and icon views, and each returns the upper-case name, which
 * goes into Common.starName. The views must be bound before either lookup runs, because both write
 * to them.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.callevik.nearbyhorocope.fueltracker.Adapter.ViewPagerAdapter;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;

public class HoroscopeActivity extends AppCompatActivity {
    TextView txt_StarName, txt_StarDate;
    ImageView imageView_SettingsIcon, imageView_StarIcon, imageView_BackIcon;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Saved birth day and month, read in onCreate; each defaults to 0 when absent.
     */
    int day, month;
    /**
     * Mirrors the DontKnowStar preference: true means a date was just saved by the form and the
     * sign must be derived from it.
     */
    boolean dontKnowStar;
    /**
     * Request code sent with the permission request.
     */
    private static final int MY_PERMISSION_REQUEST = 1;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);

        // Same preference file that HoroscopeFormActivity writes the name, date and DontKnowStar
        // flag into.
        sharedPreferences = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        txt_StarName = (TextView) findViewById(R.id.textView_StarName);
        txt_StarDate = (TextView) findViewById(R.id.textView_StarDate);
        imageView_SettingsIcon = (ImageView) findViewById(R.id.imageView_SettingsIcon);
        imageView_StarIcon = (ImageView) findViewById(R.id.imageView_HoroscopeIcon);
        imageView_BackIcon = (ImageView) findViewById(R.id.imageView_BackIcon);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager gets its adapter before setupWithViewPager, so the tabs are built from the
        // four page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        //PERMISSIONS
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested only when it is not already granted, and onCreate
            // carries on without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, MY_PERMISSION_REQUEST);
        }


        try {
            // getInt and getBoolean throw ClassCastException when a key holds another type. The
            // catch then leaves any values not yet read at their defaults of 0 and false.
            day = sharedPreferences.getInt("Day", 0);
            month = sharedPreferences.getInt("Month", 0);
            dontKnowStar = sharedPreferences.getBoolean("DontKnowStar", false);
        } catch (Exception ex) {

        }

        getIntent();
        // With the flag clear, the stored name is reused. For example "leo" passes the
        // case-insensitive check and shows LEO, while a missing or unmatched name gives "" and
        // leaves the views untouched.
        if (!dontKnowStar) {
            try {
                Common.starName = starDetails(sharedPreferences.getString("StarName", ""));
                Log.d("StarName1st", Common.starName);
            } catch (Exception ex) {

            }


        } else {
            // With the flag set, the sign is derived from day and month. The name is then saved
            // and the flag cleared, so later launches take the stored-name path until the form
            // sets the flag again.
            Common.starName = star(day, month);
            dontKnowStar = false;
            editor.putBoolean("DontKnowStar", dontKnowStar).apply();
            editor.putString("StarName", Common.starName).apply();
        }

        imageView_SettingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs the star icon and the name view with the transition names "duration" and
                // "name" for a shared-element transition into the settings screen.
                Intent intent = new Intent(HoroscopeActivity.this, HoroscopeNotificationSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<View, String>(imageView_StarIcon, "duration");
                pairs[1] = new Pair<View, String>(txt_StarName, "name");

                ActivityOptions options = null;
                // Scene transitions need API 21 (Lollipop). On older versions options stays null,
                // and the screen opens without the animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.makeSceneTransitionAnimation(HoroscopeActivity.this, pairs);
                }
                startActivity(intent, options != null ? options.toBundle() : null);

            }
        });
        imageView_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressButton();
            }
        });

        //********************admob  Banner**************************************
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Loads a banner into the adView layout element using a default AdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void backPressButton() {
        // Back icon handler; the standard back behavior finishes this activity.
        super.onBackPressed();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages appear in insertion order, and each title becomes the label of its tab.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(DailyHoroscopeFragment.getInstance(), "Daily");
        adapter.addFragment(WeeklyHoroscopeFragment.getInstance(), "Weekly");
        adapter.addFragment(MonthlyHoroscopeFragment.getInstance(), "Monthly");
        adapter.addFragment(YearlyHoroscopeFragment.getInstance(), "Yearly");

        viewPager.setAdapter(adapter);
    }

    /**
     * Matches starName case-insensitively against the twelve sign names. On a match, the views
     * show that sign's name, date range and icon, and the upper-case name is returned. No match,
     * including an empty name, returns "" and leaves the views unchanged.
     */
    public String starDetails(String starName) {
        String star = "";

        if (starName.equalsIgnoreCase("SAGITTARIUS")) {
            star = "SAGITTARIUS";
            txt_StarName.setText(star);
            txt_StarDate.setText("Nov 22 - Dec 21");
            imageView_StarIcon.setImageResource(R.drawable.sagittarius);
        } else if (starName.equalsIgnoreCase("CAPRICORN")) {
            star = "CAPRICORN";
            txt_StarName.setText(star);
            txt_StarDate.setText("Dec 22 - Jan 19");
            imageView_StarIcon.setImageResource(R.drawable.capricorn);
        } else if (starName.equalsIgnoreCase("AQUARIUS")) {
            star = "AQUARIUS";
            txt_StarName.setText(star);
            txt_StarDate.setText("Jan 20 - Feb 18");
            imageView_StarIcon.setImageResource(R.drawable.aquarius);
        } else if (starName.equalsIgnoreCase("PISCES")) {
            star = "PISCES";
            txt_StarName.setText(star);
            txt_StarDate.setText("Feb 19 - Mar 20");
            imageView_StarIcon.setImageResource(R.drawable.pisces);
        } else if (starName.equalsIgnoreCase("ARIES")) {
            star = "ARIES";
            txt_StarName.setText(star);
            txt_StarDate.setText("Mar 21 - Apr 19");
            imageView_StarIcon.setImageResource(R.drawable.aries);
        } else if (starName.equalsIgnoreCase("TAURUS")) {
            star = "TAURUS";
            txt_StarName.setText(star);
            txt_StarDate.setText("Apr 20 - May 20");
            imageView_StarIcon.setImageResource(R.drawable.taurus);
        } else if (starName.equalsIgnoreCase("GEMINI")) {
            star = "GEMINI";
            txt_StarName.setText(star);
            txt_StarDate.setText("May 21 - June 20");
            imageView_StarIcon.setImageResource(R.drawable.gemini);
        } else if (starName.equalsIgnoreCase("CANCER")) {
            star = "CANCER";
            txt_StarName.setText(star);
            txt_StarDate.setText("June 21 - July 22");
            imageView_StarIcon.setImageResource(R.drawable.cancer);
        } else if (starName.equalsIgnoreCase("LEO")) {
            star = "LEO";
            txt_StarName.setText(star);
            txt_StarDate.setText("July 23 - Aug 22");
            imageView_StarIcon.setImageResource(R.drawable.leo);
        } else if (starName.equalsIgnoreCase("VIRGO")) {
            star = "VIRGO";
            txt_StarName.setText(star);
            txt_StarDate.setText("Aug 23 - Sep 22");
            imageView_StarIcon.setImageResource(R.drawable.virgo);
        } else if (starName.equalsIgnoreCase("LIBRA")) {
            star = "LIBRA";
            txt_StarName.setText(star);
            txt_StarDate.setText("Sep 23 - Oct 22");
            imageView_StarIcon.setImageResource(R.drawable.libra);
        } else if (starName.equalsIgnoreCase("SCORPIO")) {
            star = "SCORPIO";
            txt_StarName.setText(star);
            txt_StarDate.setText("Oct 23 - Nov 21");
            imageView_StarIcon.setImageResource(R.drawable.scorpio);
        } else if (starName.equalsIgnoreCase("SAGITTARIUS")) {
            star = "SAGITTARIUS";
            txt_StarName.setText(star);
            txt_StarDate.setText("Nov 22 - Dec 21");
            imageView_StarIcon.setImageResource(R.drawable.sagittarius);
        }

        return star;
    }

    /**
     * Maps a day and a 1-based month to a sign using one cut-off day per month. A day below the
     * cut-off gives the sign that ends in that month; any other day gives the sign that starts in
     * it. For example, 21/12 gives SAGITTARIUS, 22/12 gives CAPRICORN and 19/2 gives PISCES. The
     * day is not range-checked, so 40/3 still gives ARIES. A month outside 1 to 12, such as the
     * default 0, matches no branch and returns "" with the views untouched.
     */
    public String star(int day, int month) {
        String starName = "";

        // From December through November the cut-offs are 22, 20, 19, 21, 20, 21, 21, 23, 23, 23,
        // 23 and 22. Each one equals the first day in the next sign's date-range text.
        if (month == 12) {
            if (day < 22) {
                starName = "SAGITTARIUS";
                txt_StarName.setText("SAGITTARIUS");
                txt_StarDate.setText("Nov 22 - Dec 21");
                imageView_StarIcon.setImageResource(R.drawable.sagittarius);
            } else {
                starName = "CAPRICORN";
                txt_StarName.setText("CAPRICORN");
                txt_StarDate.setText("Dec 22 - Jan 19");
                imageView_StarIcon.setImageResource(R.drawable.capricorn);
            }
        } else if (month == 1) {
            if (day < 20) {
                starName = "CAPRICORN";
                txt_StarName.setText("CAPRICORN");
                txt_StarDate.setText("Dec 22 - Jan 19");
                imageView_StarIcon.setImageResource(R.drawable.capricorn);
            } else {
                starName = "AQUARIUS";
                txt_StarName.setText("AQUARIUS");
                txt_StarDate.setText("Jan 20 - Feb 18");
                imageView_StarIcon.setImageResource(R.drawable.aquarius);
            }
        } else if (month == 2) {
            if (day < 19) {
                starName = "AQUARIUS";
                txt_StarName.setText("AQUARIUS");
                txt_StarDate.setText("Jan 20 - Feb 18");
                imageView_StarIcon.setImageResource(R.drawable.aquarius);
            } else {
                starName = "PISCES";
                txt_StarName.setText("PISCES");
                txt_StarDate.setText("Feb 19 - Mar 20");
                imageView_StarIcon.setImageResource(R.drawable.pisces);
            }
        } else if (month == 3) {
            if (day < 21) {
                starName = "PISCES";
                txt_StarName.setText("PISCES");
                txt_StarDate.setText("Feb 19 - Mar 20");
                imageView_StarIcon.setImageResource(R.drawable.pisces);
            } else {
                starName = "ARIES";
                txt_StarName.setText("ARIES");
                txt_StarDate.setText("Mar 21 - Apr 19");
                imageView_StarIcon.setImageResource(R.drawable.aries);
            }
        } else if (month == 4) {
            if (day < 20) {
                starName = "ARIES";
                txt_StarName.setText("ARIES");
                txt_StarDate.setText("Mar 21 - Apr 19");
                imageView_StarIcon.setImageResource(R.drawable.aries);
            } else {
                starName = "TAURUS";
                txt_StarName.setText("TAURUS");
                txt_StarDate.setText("Apr 20 - May 20");
                imageView_StarIcon.setImageResource(R.drawable.taurus);
            }
        } else if (month == 5) {
            if (day < 21) {
                starName = "TAURUS";
                txt_StarName.setText("TAURUS");
                txt_StarDate.setText("Apr 20 - May 20");
                imageView_StarIcon.setImageResource(R.drawable.taurus);
            } else {
                starName = "GEMINI";
                txt_StarName.setText("GEMINI");
                txt_StarDate.setText("May 21 - June 20");
                imageView_StarIcon.setImageResource(R.drawable.gemini);
            }
        } else if (month == 6) {
            if (day < 21) {
                starName = "GEMINI";
                txt_StarName.setText("GEMINI");
                txt_StarDate.setText("May 21 - June 20");
                imageView_StarIcon.setImageResource(R.drawable.gemini);
            } else {
                starName = "CANCER";
                txt_StarName.setText("CANCER");
                txt_StarDate.setText("June 21 - July 22");
                imageView_StarIcon.setImageResource(R.drawable.cancer);
            }
        } else if (month == 7) {
            if (day < 23) {
                starName = "CANCER";
                txt_StarName.setText("CANCER");
                txt_StarDate.setText("June 21 - July 22");
                imageView_StarIcon.setImageResource(R.drawable.cancer);
            } else {
                starName = "LEO";
                txt_StarName.setText("LEO");
                txt_StarDate.setText("July 23 - Aug 22");
                imageView_StarIcon.setImageResource(R.drawable.leo);
            }
        } else if (month == 8) {
            if (day < 23) {
                starName = "LEO";
                txt_StarName.setText("LEO");
                txt_StarDate.setText("July 23 - Aug 22");
                imageView_StarIcon.setImageResource(R.drawable.leo);
            } else {
                starName = "VIRGO";
                txt_StarName.setText("VIRGO");
                txt_StarDate.setText("Aug 23 - Sep 22");
                imageView_StarIcon.setImageResource(R.drawable.virgo);
            }
        } else if (month == 9) {
            if (day < 23) {
                starName = "VIRGO";
                txt_StarName.setText("VIRGO");
                txt_StarDate.setText("Aug 23 - Sep 22");
                imageView_StarIcon.setImageResource(R.drawable.virgo);
            } else {
                starName = "LIBRA";
                txt_StarName.setText("LIBRA");
                txt_StarDate.setText("Sep 23 - Oct 22");
                imageView_StarIcon.setImageResource(R.drawable.libra);
            }
        } else if (month == 10) {
            if (day < 23) {
                starName = "LIBRA";
                txt_StarName.setText("LIBRA");
                txt_StarDate.setText("Sep 23 - Oct 22");
                imageView_StarIcon.setImageResource(R.drawable.libra);
            } else {
                starName = "SCORPIO";
                txt_StarName.setText("SCORPIO");
                txt_StarDate.setText("Oct 23 - Nov 21");
                imageView_StarIcon.setImageResource(R.drawable.scorpio);
            }
        } else if (month == 11) {
            if (day < 22) {
                starName = "SCORPIO";
                txt_StarName.setText("SCORPIO");
                txt_StarDate.setText("Oct 23 - Nov 21");
                imageView_StarIcon.setImageResource(R.drawable.scorpio);
            } else {
                starName = "SAGITTARIUS";
                txt_StarName.setText("SAGITTARIUS");
                txt_StarDate.setText("Nov 22 - Dec 21");
                imageView_StarIcon.setImageResource(R.drawable.sagittarius);
            }
        }
        // onCreate saves this value as StarName, so an empty result is stored as well.
        return starName;
    }
}
