/*
 * Drives the app from launch to its main screen inside Robolectric and reports what appears. The
 * order matters. The local HTTP server and the URL properties come first, because RetrofitClient
 * reads them each time it builds a client, and the location, Picasso and the permission answer are
 * set up before the splash runs. It then advances main-looper time, builds MainActivity from the
 * Intent the splash started, waits for the network results and prints and saves both tabs.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.Model.SubCategory;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import standin.StandInWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (mvn -q test -Dtest=AppStart). It does the
 * host's part: runs the stand-in web server from stubs/ and points the three settings at it, gives
 * the device a last known location, sets up Picasso's provider and answers SplashActivity's
 * permission request with Allow. Then it lets the splash's 4 s pass, prints what MainActivity
 * shows and saves a screenshot of each tab under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port that was actually
        // bound, and the places and weather settings add their own paths under it.
        HttpServer server = StandInWebServer.start(0, new File("stubs/standin"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("horoscope.url", base);
        System.setProperty("places.url", base + "place/");
        System.setProperty("openweathermap.url", base + "weather/");

        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        // The fix gets the current time and reaches the shadowed LocationManager before any
        // activity asks for a location.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Registers Picasso's ContentProvider, which supplies the context Picasso needs when the
        // app loads photos.
        Robolectric.setupContentProvider(PicassoProvider.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Null when the splash asked for no permission; then nothing is answered.
        if (request != null) {
            System.out.println("SplashActivity asks for " + Arrays.toString(request.requestedPermissions) + ": Allow");
            // Granting on the application first makes later permission checks see the grant; the
            // callback then receives one PERMISSION_GRANTED for each requested permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // idleFor moves the main looper's clock ahead by 4 s and runs the tasks posted for that
        // span, including the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("After 4 s SplashActivity opens " + next.getComponent().getShortClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The nearby answer and the photos arrive from other threads onto the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && main.findViewById(R.id.progressbar).getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Twenty more rounds, about 2 s, for photo loads that finish after the progress bar hides.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        ExpandableListAdapter categories = ((ExpandableListView) main.findViewById(R.id.elvMyListView)).getExpandableListAdapter();
        System.out.println("Tab \"" + tabs.getTabAt(0).getText() + "\":");
        for (int g = 0; g < categories.getGroupCount(); g++) {
            StringBuilder row = new StringBuilder("  category row " + (g + 1) + ":");
            for (int c = 0; c < categories.getChildrenCount(g); c++) {
                // A group with children a and b prints "  category row 1: a, b"; the first name
                // follows a space and each later one a comma.
                row.append(c == 0 ? " " : ", ").append(((SubCategory) categories.getChild(g, c)).getName());
            }
            System.out.println(row);
        }
        screenshot(main, "target/main-categories.png");

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Tab \"" + tabs.getTabAt(1).getText() + "\":");
        // Each row is one place kind: its container, then its two name views; names lists the
        // kinds in the same order.
        int[][] tiles = {{R.id.foodLinerMain, R.id.foodTxt1, R.id.foodTxt2}, {R.id.pharLinerMain, R.id.pharTxt1, R.id.pharTxt2},
                {R.id.hosLinerMain, R.id.hosTxt1, R.id.hosTxt2}, {R.id.shopLinerMain, R.id.shopTxt1, R.id.shopTxt2}};
        String[] names = {"food", "pharmacy", "hospital", "shop"};
        for (int t = 0; t < tiles.length; t++) {
            if (main.findViewById(tiles[t][0]).getVisibility() == View.VISIBLE) {
                System.out.println("  " + names[t] + " tiles: " + text(main, tiles[t][1]) + " | " + text(main, tiles[t][2]));
            } else {
                System.out.println("  " + names[t] + " tiles: (none)");
            }
        }
        screenshot(main, "target/main-suggestions.png");
        server.stop(0);
    }

    private static String text(Activity activity, int id) {
        TextView textView = (TextView) activity.findViewById(id);
        // Gives "-" when the view's parent is hidden, so an empty slot of a shown kind still
        // appears in the output.
        return ((View) textView.getParent()).getVisibility() == View.VISIBLE ? textView.getText().toString() : "-";
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB_8888 bitmap; the native graphics
        // mode makes the drawing real, and PNG ignores the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + path);
    }
}
