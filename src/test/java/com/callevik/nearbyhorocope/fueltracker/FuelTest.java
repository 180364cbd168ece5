/*
 * Covers the fuel screens against the preferences file and the DatabaseHelper table: the vehicle
 * details form, the refill form with its validation, and the log list with swipe-to-delete. Each
 * activity is built by Robolectric, driven through clicks and setText, and checked through the
 * stored preferences, the database rows, toasts and the next started activity. The log test seeds
 * the table directly and reads it back through rows(), so the list and the database can be
 * compared after each swipe.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.Database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle and fuel details, adding a refill, the fuel log. */
public class FuelTest extends AppTest {

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        // Returns null when no error is set, so callers call toString only where an error is
        // expected.
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** The database rows as "date/fuel/distance". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Column 0 is skipped and columns 1 to 3 are joined, giving rows such as
        // "1-5-2030/20/150". Try-with-resources closes the cursor.
        try (Cursor cursor = new DatabaseHelper(context).viewData()) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(1) + "/" + cursor.getString(2) + "/" + cursor.getString(3));
            }
        }
        return rows;
    }

    @Test
    public void fuelDetailsEditDoneSavesAndOpensRefillAndClearEmptiesTheFields() {
        // setup() takes the activity through create, start, resume and visible, so the views are
        // attached and clickable.
        FuelDetailsActivity activity = Robolectric.buildActivity(FuelDetailsActivity.class).setup().get();
        View done = activity.findViewById(R.id.imageView_Done);
        // The form opens read-only; only the edit icon enables the fields and the done button.
        assertFalse(activity.findViewById(R.id.editText_LastMeterReading).isEnabled());
        assertFalse(done.isEnabled());
        activity.findViewById(R.id.imageView_EditIcon).performClick();
        assertTrue(activity.findViewById(R.id.editText_LastMeterReading).isEnabled());
        assertTrue(activity.findViewById(R.id.editText_AverageConsumption).isEnabled());
        assertTrue(done.isEnabled());

        ((Spinner) activity.findViewById(R.id.spinner_VehicleType)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_FuelType)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_UnitOfFuel)).setSelection(1);
        // The spinners above are set to index 1, which the assertions below expect to be stored as
        // Motorcycle, Diesel and Gallon.
        type(activity, R.id.editText_LastMeterReading, "1200");
        type(activity, R.id.editText_AverageConsumption, "14.5");
        done.performClick();

        // Every value is stored as a string, the numbers included.
        assertEquals("Motorcycle", preferences().getString("VehicleType", null));
        assertEquals("Diesel", preferences().getString("FuelType", null));
        assertEquals("Gallon", preferences().getString("UnitOfFuel", null));
        assertEquals("1200", preferences().getString("LastMeterReading", null));
        assertEquals("14.5", preferences().getString("AverageConsumption", null));
        // This flag is written only on a successful save; the empty-fields test shows nothing is
        // written otherwise.
        assertTrue(preferences().getBoolean("InitialFuelDetails", false));
        assertEquals(AddRefillActivity.class.getName(), started(activity));

        // Clearing empties both text fields.
        activity.findViewById(R.id.imageView_Clear).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.editText_LastMeterReading)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText_AverageConsumption)).getText().toString());
    }

    @Test
    public void fuelDetailsEmptyFieldsShowErrorsAndSaveNothing() {
        FuelDetailsActivity activity = Robolectric.buildActivity(FuelDetailsActivity.class).setup().get();
        activity.findViewById(R.id.imageView_EditIcon).performClick();
        View done = activity.findViewById(R.id.imageView_Done);

        // Validation stops at the first empty field: the first click flags the meter reading, and
        // only after it is filled does the next click flag the consumption.
        done.performClick();
        assertEquals("Please Enter Last Meter Reading", error(activity, R.id.editText_LastMeterReading).toString());
        type(activity, R.id.editText_LastMeterReading, "1200");
        done.performClick();
        assertEquals("Please Enter Average Consumption", error(activity, R.id.editText_AverageConsumption).toString());

        // Not even the spinner values are written when validation fails, and no activity is
        // started.
        assertTrue(preferences().getAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addRefillSavesPreferencesAndARowAndOpensTheLog() {
        // commit() writes synchronously, so the activity sees these values in onCreate.
        preferences().edit().putString("CurrentMeterReading", "100").putString("FuelType", "Petrol").commit();
        AddRefillActivity activity = Robolectric.buildActivity(AddRefillActivity.class).setup().get();
        // The last reading shown is the CurrentMeterReading saved by the previous refill.
        assertEquals("100", ((TextView) activity.findViewById(R.id.textView_LastMeterReading)).getText().toString());
        assertEquals("Petrol", ((EditText) activity.findViewById(R.id.editText_FuelType)).getText().toString());
        View done = activity.findViewById(R.id.imageView_Done);
        // As with the details form, done is disabled until the edit icon is tapped.
        assertFalse(done.isEnabled());
        activity.findViewById(R.id.imageView_EditIcon).performClick();
        assertTrue(done.isEnabled());
        assertTrue(activity.findViewById(R.id.editText_CurrentMeterReading).isEnabled());

        type(activity, R.id.editText_CurrentMeterReading, "150");
        type(activity, R.id.editText_AmountOfFuel, "20");
        type(activity, R.id.editText_CostOfFuel, "300");
        done.performClick();

        assertEquals("150", preferences().getString("CurrentMeterReading", null));
        assertEquals("20", preferences().getString("AmountOfFuel", null));
        assertEquals("300", preferences().getString("CostOfFuel", null));
        Calendar today = Calendar.getInstance();
        // Day, month and year without zero padding; Calendar months start at 0, so a month index
        // of 2 becomes "3".
        String date = today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR);
        // Exactly one row: the fuel amount goes in the middle column and the new meter reading in
        // the last.
        assertEquals(Arrays.asList(date + "/20/150"), rows());
        assertEquals(FuelLogActivity.class.getName(), started(activity));
    }

    @Test
    public void addRefillRejectsEmptyFieldsAndAReadingNotAboveTheLast() {
        // Before the first refill, the last reading is the one saved with the vehicle details.
        preferences().edit().putString("LastMeterReading", "100").commit();
        // The comment above explains why only LastMeterReading is preset here.
        AddRefillActivity activity = Robolectric.buildActivity(AddRefillActivity.class).setup().get();
        activity.findViewById(R.id.imageView_EditIcon).performClick();
        View done = activity.findViewById(R.id.imageView_Done);

        // The three required fields are checked in order, one error for each click.
        done.performClick();
        assertEquals("Please enter current reading", error(activity, R.id.editText_CurrentMeterReading).toString());
        type(activity, R.id.editText_CurrentMeterReading, "150");
        done.performClick();
        assertEquals("Please enter amount of fuel", error(activity, R.id.editText_AmountOfFuel).toString());
        type(activity, R.id.editText_AmountOfFuel, "20");
        done.performClick();
        assertEquals("Please enter cost of fuel", error(activity, R.id.editText_CostOfFuel).toString());
        type(activity, R.id.editText_CostOfFuel, "300");
        // Each of the three readings is refused, the decimal one included.
        for (String reading : new String[]{"100", "99", "150.5"}) {
            // Counting before the click makes sure each refusal shows exactly one new toast.
            int toasts = ShadowToast.shownToastCount();
            type(activity, R.id.editText_CurrentMeterReading, reading);
            done.performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Current Meter Reading is not correct", ShadowToast.getTextOfLatestToast());
        }

        // Nothing was stored by any of the refused clicks.
        assertTrue(rows().isEmpty());
        assertNull(preferences().getString("CurrentMeterReading", null));
        assertNull(preferences().getString("AmountOfFuel", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A sideways swipe across the list's child row at index. */
    private static ViewGroup swipe(ListView list, int index) {
        // The row is taken from the laid-out children, so index is a visible position.
        ViewGroup row = (ViewGroup) list.getChildAt(index);
        float y = row.getTop() + row.getHeight() / 2f;
        // Four points moving right, from near the left edge to 80% of the list width, at the row's
        // vertical centre.
        float[] xs = {10, 40, list.getWidth() * 0.5f, list.getWidth() * 0.8f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // Events are 20 ms apart in event time and share the ACTION_DOWN time; recycle returns
            // each one to the pool after dispatch.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs anything the gesture posted to the main looper before the caller inspects the row.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String text(ViewGroup row) {
        // Same "date/fuel/distance" form as rows(), so the list and the table can be compared
        // directly.
        return ((TextView) row.findViewById(R.id.textView_Date)).getText() + "/"
                + ((TextView) row.findViewById(R.id.textView_Fuel)).getText() + "/"
                + ((TextView) row.findViewById(R.id.textView_Distance)).getText();
    }

    @Test
    public void fuelLogListsRowsAndSwipeDeleteRemovesWhileSwipeCancelKeeps() {
        DatabaseHelper db = new DatabaseHelper(context);
        // Rows are inserted in date order, and the list is expected to show them in that order.
        db.insertdata("1-5-2030", "20", "150");
        db.insertdata("8-5-2030", "20", "480"); // the same fuel as the row before
        db.insertdata("15-5-2030", "30", "900");
        FuelLogActivity activity = Robolectric.buildActivity(FuelLogActivity.class).setup().get();
        // Lets the list lay out its children so getChildAt returns real rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(3, list.getChildCount());
        assertEquals("1-5-2030/20/150", text((ViewGroup) list.getChildAt(0)));
        assertEquals("8-5-2030/20/480", text((ViewGroup) list.getChildAt(1)));
        assertEquals("15-5-2030/30/900", text((ViewGroup) list.getChildAt(2)));

        // After the swipe, the row's first child (the front) is hidden and its second child is
        // shown; that second child holds two buttons, delete at index 0 and cancel at index 1.
        ViewGroup row = swipe(list, 1);
        assertEquals(View.GONE, row.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third row moves up to position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("15-5-2030/30/900", text((ViewGroup) list.getChildAt(1)));
        // Only the swiped row is deleted from the table, not the first row that has the same fuel
        // value.
        assertEquals(Arrays.asList("1-5-2030/20/150", "15-5-2030/30/900"), rows());

        // Swiping the first row and pressing cancel restores the front view and leaves both the
        // list and the table unchanged.
        row = swipe(list, 0);
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
        assertEquals(View.GONE, row.getChildAt(1).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1-5-2030/20/150", text((ViewGroup) list.getChildAt(0)));
        assertEquals(Arrays.asList("1-5-2030/20/150", "15-5-2030/30/900"), rows());

        activity.findViewById(R.id.imageView_AddRefill).performClick();
        // started() consumed the previous intent, so the next assertion checks a new start from
        // the edit icon.
        assertEquals(AddRefillActivity.class.getName(), started(activity));
        activity.findViewById(R.id.imageView_EditIcon).performClick();
        assertEquals(AddRefillActivity.class.getName(), started(activity));
    }
}
