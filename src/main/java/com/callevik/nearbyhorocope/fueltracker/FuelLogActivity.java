/*
 * Shows stored refuel records in a swipeable list. onCreate wires the add, edit and back icons,
 * loads rows through viewData into the fuelData list and hands that list to a FuelAdapter. Swiping
 * a row records its position in pos. The delete and cancel handlers then either remove that entry
 * through the adapter or restore the row, and tapping a row while a swipe is pending undoes the
 * swipe.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.callevik.nearbyhorocope.fueltracker.Adapter.FuelAdapter;
import com.callevik.nearbyhorocope.fueltracker.Database.DatabaseHelper;
import com.callevik.nearbyhorocope.fueltracker.Model.FuelData;

import java.util.ArrayList;

public class FuelLogActivity extends AppCompatActivity {
    ListView listView;
    FuelAdapter fuelAdapter;
    DatabaseHelper db;
    /**
     * Rows read from the database are appended here; after onCreate, fuelList refers to this same
     * list object.
     */
    ArrayList<FuelData> fuelData;
    ArrayList<FuelData> fuelList;
    ImageView img_AddRefill, img_EditIcon, img_BackIcon;
    SwipeToDismissTouchListener<ListViewAdapter> touchListener;
    /**
     * Position of the row most recently checked or dismissed by the swipe listener; the delete
     * handler removes the entry at this index.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_log);

        listView = (ListView) findViewById(R.id.listView);
        img_AddRefill = (ImageView) findViewById(R.id.imageView_AddRefill);
        img_EditIcon = (ImageView) findViewById(R.id.imageView_EditIcon);
        img_BackIcon = (ImageView) findViewById(R.id.imageView_BackIcon);

        fuelData = new ArrayList<>();
        fuelList = new ArrayList<FuelData>();
        db = new DatabaseHelper(this);
        fuelData.clear();
        fuelList.clear();

        img_AddRefill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if AddRefillActivity is already on the back stack,
                // the activities above it are finished and that instance is brought forward
                // instead of a new one being stacked.
                Intent intent = new Intent(FuelLogActivity.this, AddRefillActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        img_EditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens the same refill screen as adding, with the same flag.
                Intent intent = new Intent(FuelLogActivity.this, AddRefillActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressButton();
            }
        });

        // viewData returns fuelData itself, so the adapter is built on the very list the database
        // rows were appended to.
        fuelList = viewData();
        fuelAdapter = new FuelAdapter(FuelLogActivity.this, fuelList);
        listView.setAdapter(fuelAdapter);

//****************************Swipe To Edit delete*****************************************************************

        touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listView),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped, and this check also captures the
                                // position so the delete handler knows which entry to remove.
                                pos = position;
                                return true;
                            }

                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {
                                pos = position;
                            }
                        });

        listView.setOnTouchListener(touchListener);
        // The object from makeScrollListener is cast because setOnScrollListener only accepts an
        // AbsListView.OnScrollListener.
        listView.setOnScrollListener((AbsListView.OnScrollListener) touchListener.makeScrollListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap while a swipe is pending cancels that swipe instead of acting as a
                // selection; otherwise the tapped index is shown, e.g. "Position 2" for the third
                // row.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                } else {
                    Toast.makeText(FuelLogActivity.this, "Position " + position, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // Removes the swiped item from the list
    public void onDeleClicklistner(View view) {
        // The swiped row is restored first, then the entry at pos is removed through the adapter;
        // pos is whatever position the swipe callbacks stored last.
        touchListener.undoPendingDismiss();
        // The adapter removes the row from the list and from the database.
        fuelAdapter.remove(pos);
        Toast.makeText(FuelLogActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
    }

    public void onCancleClick(View view) {
        // Cancel only restores the swiped row; nothing is removed and pos keeps its value.
        touchListener.undoPendingDismiss();
    }

    private ArrayList<FuelData> viewData() {
        try (Cursor cursor = db.viewData()) {
            // An empty table shows a toast and returns the empty list. Any exception is swallowed,
            // so a failed read also yields the rows collected so far. The cursor is closed on
            // every path.
            if (cursor.getCount() == 0) {
                Toast.makeText(this, "No data to show", Toast.LENGTH_SHORT).show();
            } else {
                while (cursor.moveToNext()) {
                    // Columns 1 to 3 become the three FuelData values, and column 0 is not read.
                    // Each call appends, and fuelData is cleared only in onCreate, so a second
                    // call would add every row again.
                    fuelData.add(new FuelData(
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3)
                    ));
                }
            }

        } catch (Exception ex) {

        }
        return fuelData;
    }

    public void backPressButton() {
        // Back icon handler; runs the standard back handling, which finishes this activity.
        super.onBackPressed();
    }
}
