/*
 * Drives the horoscope screens: the sign picker, the birth-date form, the readings activity with
 * its four tabs, the notification time settings, and MyReceiver's daily notification. The readings
 * come from the mock server under "/horoscope/<period>/Leo", built by reading(), and the tests
 * wait for them with waitFor because they arrive on other threads. The receiver tests shift the
 * wall clock with clockAt, so the saved 8:30 can be matched or missed. They also pass the server's
 * running request count, so each broadcast is known to have sent its request before the
 * notifications are checked.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.BroadcastReceiver.MyReceiver;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a sign, the birth-date form, the readings, the notification time and the daily notification. */
public class HoroscopeTest extends AppTest {

    private static String reading(String sign, String text) {
        // Only the sign and the text vary; the date field is fixed.
        return "{\"date\":\"2024-07-25\",\"sunsign\":\"" + sign + "\",\"horoscope\":\"" + text + "\"}";
    }

    private HoroscopeActivity horoscope() {
        grantAll(); // no permission request in the way of the started activities
        return Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
    }

    private static String text(Fragment fragment) {
        View view = fragment.getView();
        // Returns null while the fragment has no view yet, so waitFor can poll before the page is
        // created.
        return view == null ? null : ((TextView) view.findViewById(R.id.txt_starDescription)).getText().toString();
    }

    private static int progress(Fragment fragment) {
        return fragment.getView().findViewById(R.id.ProgressBar).getVisibility();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Saves a notification time of 8:30 for Leo, with the latch as given, and sends the broadcast at hour:minute. */
    private void broadcastAt(int hour, int minute, String latch, int requests) throws Exception {
        // Horocheck is a string latch, "true" or "false", not a boolean.
        preferences().edit().putInt("Hours", 8).putInt("Minutes", 30).putString("Horocheck", latch)
                .putString("StarName", "Leo").commit();
        // The clock must be shifted before onReceive, which reads the current time.
        clockAt(hour, minute);
        // Calls the receiver directly rather than through a system broadcast.
        new MyReceiver().onReceive(context, new Intent(context, MyReceiver.class));
        // requests is the server's running total for the whole test, so a second call in the same
        // test passes 2, and so on.
        waitFor(() -> server.getRequestCount() == requests);
        // Gives the response callback time to post a notification, if it will, before the caller
        // checks.
        settle();
    }

    @Test
    public void pickingASignSavesItAndOpensTheReadings() {
        HoroscopeMainActivity main = Robolectric.buildActivity(HoroscopeMainActivity.class).setup().get();

        // A plain sign tile saves the name as shown, "Leo", and starts the readings.
        main.findViewById(R.id.imageView_Leo).performClick();
        assertEquals("Leo", preferences().getString("StarName", null));
        assertEquals(HoroscopeActivity.class.getName(), started(main));

        main.findViewById(R.id.imageView_Aries).performClick(); // ad-gated; no ad is ever loaded
        assertEquals("Aries", preferences().getString("StarName", null));
        assertEquals(HoroscopeActivity.class.getName(), started(main));

        // This tile opens the form and leaves the saved sign unchanged.
        main.findViewById(R.id.imageView_DontKnowStar).performClick();
        assertEquals(HoroscopeFormActivity.class.getName(), started(main));
        assertEquals("Aries", preferences().getString("StarName", null));
    }

    @Test
    public void birthDateFormSavesTheDateAndTheReadingsDeriveTheSign() {
        HoroscopeFormActivity form = Robolectric.buildActivity(HoroscopeFormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.editText_Name)).setText("Ann");
        form.findViewById(R.id.textView_DateOfBirth).performClick();
        // Tapping the date field opened this dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 6, 25); // 25 July: the picker's months start at 0
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's date-set callback before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.imageView_letsGoButton).performClick();
        assertEquals("Ann", preferences().getString("Name", null));
        assertEquals(25, preferences().getInt("Day", 0));
        // Stored 1-based: the picker's 6 is saved as 7.
        assertEquals(7, preferences().getInt("Month", 0));
        assertEquals(1990, preferences().getInt("Year", 0));
        // This flag tells the readings to derive the sign from the birth date.
        assertTrue(preferences().getBoolean("DontKnowStar", false));
        assertEquals(HoroscopeActivity.class.getName(), started(form));

        // Going on again without the picker keeps the saved birth date.
        Robolectric.buildActivity(HoroscopeFormActivity.class).setup().get().findViewById(R.id.imageView_letsGoButton).performClick();
        // The date set through the picker is still stored after a submit without the picker.
        assertEquals(25, preferences().getInt("Day", 0));
        assertEquals(7, preferences().getInt("Month", 0));
        assertEquals(1990, preferences().getInt("Year", 0));

        // With DontKnowStar set, the activity derives LEO from 25 July, which falls in July 23 -
        // Aug 22. It then overwrites StarName and clears the flag, as the checks below show.
        HoroscopeActivity activity = horoscope();
        assertEquals("LEO", ((TextView) activity.findViewById(R.id.textView_StarName)).getText().toString());
        assertEquals("July 23 - Aug 22", ((TextView) activity.findViewById(R.id.textView_StarDate)).getText().toString());
        assertEquals("LEO", preferences().getString("StarName", null));
        assertFalse(preferences().getBoolean("DontKnowStar", true));
    }

    @Test
    public void readingsShowTheSignAndFourTabsEachLoadedFromTheService() throws Exception {
        preferences().edit().putString("StarName", "Leo").commit();
        // The dispatcher's lookup is case-sensitive, so these texts arrive only if the requests
        // use "Leo" as saved, even though Common.starName becomes "LEO".
        answer("/horoscope/today/Leo", reading("Leo", "Today is bright."));
        answer("/horoscope/week/Leo", reading("Leo", "A calm week."));
        answer("/horoscope/month/Leo", reading("Leo", "A busy month."));
        answer("/horoscope/year/Leo", reading("Leo", "A year of change."));
        HoroscopeActivity activity = horoscope();

        assertEquals("LEO", ((TextView) activity.findViewById(R.id.textView_StarName)).getText().toString());
        assertEquals("July 23 - Aug 22", ((TextView) activity.findViewById(R.id.textView_StarDate)).getText().toString());
        assertEquals("LEO", Common.starName);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Daily", "Weekly", "Monthly", "Yearly"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // These static fields are filled when the pager creates each page; AppTest clears them so
        // they belong to this activity.
        Fragment[] pages = {DailyHoroscopeFragment.instance, WeeklyHoroscopeFragment.instance,
                MonthlyHoroscopeFragment.instance, YearlyHoroscopeFragment.instance};
        String[] expected = {"Today is bright.", "A calm week.", "A busy month.", "A year of change."};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // Each tab drives the pager to the same index.
            assertEquals(i, pager.getCurrentItem());
            Fragment page = pages[i];
            String want = expected[i];
            // want and page are effectively final copies that the lambda can capture.
            waitFor(() -> want.equals(text(page)));
            // The progress bar is hidden once the text arrives.
            assertEquals(View.GONE, progress(page));
        }
    }

    @Test
    public void failedReadingShowsAToastAndKeepsTheProgressBar() throws Exception {
        preferences().edit().putString("StarName", "Leo").commit();
        // Only the daily reading fails; the weekly one still succeeds.
        answers.put("/horoscope/today/Leo", new MockResponse().setResponseCode(500));
        answer("/horoscope/week/Leo", reading("Leo", "A calm week."));
        horoscope();
        Fragment daily = DailyHoroscopeFragment.instance;

        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The toast text includes the HTTP status; passing it as the message shows the actual text
        // if the assertion fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("500"));
        // One failed page does not block the other page's load.
        waitFor(() -> "A calm week.".equals(text(WeeklyHoroscopeFragment.instance)));
        // On failure, the daily page keeps its progress bar and an empty text.
        assertEquals(View.VISIBLE, progress(daily));
        assertEquals("", text(daily));
    }

    @Test
    public void leavingTheReadingsBeforeTheirAnswersRunsNoCallback() throws Exception {
        preferences().edit().putString("StarName", "Leo").commit();
        // Both answers are delayed 300 ms, so the activity is destroyed while both requests are
        // still in flight.
        answers.put("/horoscope/today/Leo", new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        answers.put("/horoscope/week/Leo", new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        List<Throwable> errors = new ArrayList<>();
        // Collects errors that RxJava could not deliver and would otherwise send to the global
        // handler.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            grantAll();
            // The full lifecycle down to destroy runs before either answer arrives.
            Robolectric.buildActivity(HoroscopeActivity.class).setup().pause().stop().destroy();
            waitFor(() -> server.getRequestCount() == 2);
            settle();
            assertEquals(0, ShadowToast.shownToastCount());
            // Neither a toast nor an undeliverable error means both callbacks were dropped after
            // destroy.
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Reset in finally so the collecting handler cannot affect later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void settingsIconOpensTheTimeSettingsWhereDoneSavesAndCancelOrBackLeave() {
        HoroscopeActivity activity = horoscope();
        activity.findViewById(R.id.imageView_SettingsIcon).performClick();
        assertEquals(HoroscopeNotificationSettingsActivity.class.getName(), started(activity));

        // Robolectric does not start the activity named by the intent, so the settings screen is
        // built here.
        HoroscopeNotificationSettingsActivity settings = Robolectric.buildActivity(HoroscopeNotificationSettingsActivity.class).setup().get();
        EditText time = (EditText) settings.findViewById(R.id.editText_EnterNotificationTime);
        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The hour is shown without padding, as "7:45".
        assertEquals("7:45", time.getText().toString());
        settings.findViewById(R.id.imageView_Done).performClick();
        assertEquals(7, preferences().getInt("Hours", -1));
        assertEquals(45, preferences().getInt("Minutes", -1));
        // Saving a time also arms the latch.
        assertEquals("true", preferences().getString("Horocheck", null));
        // Done saves but leaves the screen open; cancel and back are what finish it.
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.imageView_Cancel).performClick();
        assertTrue(settings.isFinishing());
        HoroscopeNotificationSettingsActivity again = Robolectric.buildActivity(HoroscopeNotificationSettingsActivity.class).setup().get();
        // A new instance shows the saved time from the preferences.
        assertEquals("7:45", ((EditText) again.findViewById(R.id.editText_EnterNotificationTime)).getText().toString());
        again.findViewById(R.id.imageView_Done).performClick(); // without the picker: the shown time is kept
        assertEquals(7, preferences().getInt("Hours", -1));
        assertEquals(45, preferences().getInt("Minutes", -1));
        again.findViewById(R.id.imageView_BackIcon).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void receiverAtTheSavedTimePostsTodaysReadingOnce() throws Exception {
        answer("/horoscope/today/Leo", reading("Leo", "Today is bright."));
        ShadowNotificationManager shadow = shadowOf(notifications());
        // The wall clock is set to exactly the saved 8:30 with the latch on; one request is
        // expected.
        broadcastAt(8, 30, "true", 1);
        waitFor(() -> shadow.getAllNotifications().size() == 1);

        Notification posted = shadow.getAllNotifications().get(0);
        // The notification's text is the daily reading, and its content intent opens the readings.
        assertEquals("Today is bright.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HoroscopeActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posting turns the latch off, so later broadcasts that day post nothing.
        assertEquals("false", preferences().getString("Horocheck", null));

        // A second broadcast still fetches the reading (request 2) but, with the latch off, posts
        // nothing.
        new MyReceiver().onReceive(context, new Intent(context, MyReceiver.class));
        waitFor(() -> server.getRequestCount() == 2);
        settle();
        assertEquals(1, shadow.getAllNotifications().size());
    }

    @Test
    public void receiverOutsideTheSavedTimeOrWithTheLatchOffPostsNothing() throws Exception {
        answer("/horoscope/today/Leo", reading("Leo", "Today is bright."));
        ShadowNotificationManager shadow = shadowOf(notifications());
        broadcastAt(9, 30, "true", 1);  // another hour
        broadcastAt(8, 10, "true", 2);  // the right hour, before the minute
        // A broadcast that posts nothing leaves the latch on.
        assertEquals("true", preferences().getString("Horocheck", null));
        broadcastAt(8, 30, "false", 3); // the right time, latch off
        assertEquals(0, shadow.getAllNotifications().size());
    }

    @Test
    public void starSplitsMonthsOnTheFirstDayOfTheNextSignAndUnknownNamesChangeNothing() {
        HoroscopeActivity activity = horoscope();
        // star takes the day and a 1-based month, and the new sign starts on its first day: 20
        // March is Pisces and 21 March is Aries. The year-end wrap behaves the same way: 22
        // December through 19 January is Capricorn.
        assertEquals("PISCES", activity.star(20, 3));
        assertEquals("ARIES", activity.star(21, 3));
        assertEquals("SAGITTARIUS", activity.star(21, 12));
        assertEquals("CAPRICORN", activity.star(22, 12));
        assertEquals("CAPRICORN", activity.star(19, 1));
        assertEquals("AQUARIUS", activity.star(20, 1));
        // Month 0 matches no sign and gives "".
        assertEquals("", activity.star(15, 0));

        assertEquals("", activity.starDetails("Ophiuchus"));
        // The header keeps what it showed before the unknown name was passed.
        assertEquals("AQUARIUS", ((TextView) activity.findViewById(R.id.textView_StarName)).getText().toString());
        assertEquals("Jan 20 - Feb 18", ((TextView) activity.findViewById(R.id.textView_StarDate)).getText().toString());
    }
}
