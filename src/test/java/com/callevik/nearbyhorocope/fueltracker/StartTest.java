/*
 * Robolectric tests of the launch flow. The splash screen either waits about four seconds or first
 * asks for five runtime permissions and waits for the answer, then opens the main screen. The main
 * screen shows two tabs, stores the device location, schedules a repeating broadcast and routes
 * its buttons. AppTest helpers grant permissions, fake the location and serve HTTP answers before
 * each activity is built, since setup reads them.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.callevik.nearbyhorocope.fueltracker.BroadcastReceiver.MyReceiver;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash and the main screen. */
public class StartTest extends AppTest {

    @Test
    public void splashWithPermissionsOpensMainAfterFourSeconds() {
        // With every permission already held, the splash asks for none and only runs its timer.
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Idling 3900 ms and then 200 ms more brackets the delay: the main screen must not start
        // before 3.9 s and must have started by 4.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutPermissionsAsksThenOpensMainAfterTheAnswer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is granted, so setup itself asks for all five permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(5, request.requestedPermissions.length);
        // Five seconds is past the four-second delay, so this shows the timer does not run while
        // the request is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric records a permission request as a started activity with this action; it is
        // the only one, so the main screen has not opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // -1 is the value of PERMISSION_DENIED, so all five are refused, and the splash still
        // opens the main screen four seconds after the answer.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, -1, -1, -1, -1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithOnlySomePermissionsAsksForAll() {
        // Holding one permission does not shorten the request: it still lists all five.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void mainShowsTabsSchedulesReceiverAndOpensHoroscopeAndFuel() {
        grantAll();
        locate(48.85, 2.35);
        // The main screen's startup place search gets an empty result list.
        answer("/place/nearbysearch/json", "{\"results\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Categories", tabs.getTabAt(0).getText());
        assertEquals("Suggestions", tabs.getTabAt(1).getText());
        assertEquals(48.85, Common.current_location.getLatitude(), 1e-9);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The alarm repeats every minute (60 × 1000 ms), and its PendingIntent targets MyReceiver.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // getNextStartedActivity removes what it returns, so each click is checked against its own
        // intent.
        main.findViewById(R.id.button_Horoscope).performClick();
        assertEquals(HoroscopeMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.button_FuelLog).performClick();
        assertEquals(FuelDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The fuel log button opens the details form until InitialFuelDetails is true, and the log
        // itself after that.
        preferences().edit().putBoolean("InitialFuelDetails", true).commit();
        main.findViewById(R.id.button_FuelLog).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FuelLogActivity.class.getName(), next.getComponent().getClassName());
    }
}
