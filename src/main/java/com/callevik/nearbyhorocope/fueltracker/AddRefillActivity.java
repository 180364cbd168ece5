/*
 * Records a fuel refill for one vehicle. On creation it reads the last odometer reading, fuel type
 * and fuel unit from the "MySharedPreference" store into a read-only form and clears the one-shot
 * "isNotified" flag. The edit icon toggles the reading, amount and cost fields and the done icon
 * together. The done icon checks the input and writes the new reading, amount and cost back to the
 * same store. It then adds a row to DatabaseHelper, sets "isNotified" to true and opens
 * FuelLogActivity.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.nearbyhorocope.fueltracker.Database.DatabaseHelper;

import java.util.Calendar;

public class AddRefillActivity extends AppCompatActivity {

    ImageView img_EditIcon, img_Done, img_BackIcon;
    EditText edt_CurrentMeterReading, edt_UnitOfFuel, edt_AmountOfFuel,edt_FuelType;
    EditText edt_CostOfFuel;
    DatabaseHelper myDb;
    TextView textView_LastMeterReading;
    SharedPreferences sharedPreferences;
    /**
     * Edit mode: 0 keeps the editable fields and done icon disabled, 1 enables them. The edit icon
     * switches between the two.
     */
    int flag = 0;
    /**
     * Today's date as day-month-year without zero padding, fixed when the screen is created and
     * reused for every save from it.
     */
    String date;
    /**
     * Lower bound for a new reading. It stays 0 if the stored value cannot be parsed, because the
     * exception is caught below.
     */
    int lastMeterReading;
    SharedPreferences.Editor editor;
    boolean isNotified;
    int year;
    int monthOfYear;
    int dayOfMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_refill);
        sharedPreferences = getSharedPreferences("MySharedPreference", MODE_PRIVATE);

        editor = sharedPreferences.edit();
        img_EditIcon = (ImageView) findViewById(R.id.imageView_EditIcon);
        img_Done = (ImageView) findViewById(R.id.imageView_Done);
        img_BackIcon = findViewById(R.id.imageView_BackIcon);
        edt_CurrentMeterReading = (EditText) findViewById(R.id.editText_CurrentMeterReading);
        edt_FuelType = (EditText) findViewById(R.id.editText_FuelType);
        edt_UnitOfFuel = (EditText) findViewById(R.id.editText_UnitOfFuel);
        edt_AmountOfFuel = (EditText) findViewById(R.id.editText_AmountOfFuel);
        edt_CostOfFuel = (EditText) findViewById(R.id.editText_CostOfFuel);
        textView_LastMeterReading = (TextView) findViewById(R.id.textView_LastMeterReading);

        edt_CurrentMeterReading.setEnabled(false);
        edt_FuelType.setEnabled(false);
        edt_UnitOfFuel.setEnabled(false);
        edt_AmountOfFuel.setEnabled(false);
        edt_CostOfFuel.setEnabled(false);
        img_Done.setEnabled(false);

        try {
            // Before the first refill, the last reading is the one saved with the vehicle details.
            textView_LastMeterReading.setText(sharedPreferences.getString("CurrentMeterReading", sharedPreferences.getString("LastMeterReading", "0")));
            edt_FuelType.setText(sharedPreferences.getString("FuelType", ""));
            edt_UnitOfFuel.setText(sharedPreferences.getString("UnitOfFuel", ""));
            // Integer.valueOf throws on non-numeric stored text. The catch then shows the
            // exception as a toast, and isNotified, read on the next line, keeps its default
            // false.
            lastMeterReading = Integer.valueOf(sharedPreferences.getString("CurrentMeterReading", sharedPreferences.getString("LastMeterReading", "0")));
            isNotified = sharedPreferences.getBoolean("isNotified", false);
            Log.d("1st", "" + sharedPreferences.getBoolean("isNotified", false));
        } catch (Exception e) {
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
        }

        // The flag is raised by a successful save, and opening this screen lowers it again.
        if (isNotified) {
            editor.putBoolean("isNotified", false).apply();
            Log.d("2nd", "" + sharedPreferences.getBoolean("isNotified", false));

        }

        myDb = new DatabaseHelper(this);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March comes back as 2 and the +1 turns it into 3.
        monthOfYear = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        date = dayOfMonth + "-" + monthOfYear + "-" + year;


        img_EditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fuel type and unit are never enabled here, so they always show the stored
                // values.
                if (flag == 1) {
                    flag = 0;
                    edt_CurrentMeterReading.setEnabled(false);
                    edt_AmountOfFuel.setEnabled(false);
                    edt_CostOfFuel.setEnabled(false);
                    img_Done.setEnabled(false);
                } else if (flag == 0) {


                    flag = 1;
                    edt_CurrentMeterReading.setEnabled(true);
                    edt_AmountOfFuel.setEnabled(true);
                    edt_CostOfFuel.setEnabled(true);
                    img_Done.setEnabled(true);

                }
            }
        });


        img_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field in the order reading, amount, cost gets an error, and
                // nothing is saved.
                if (TextUtils.isEmpty(edt_CurrentMeterReading.getText().toString())) {
                    edt_CurrentMeterReading.setError("Please enter current reading");
                }else if (TextUtils.isEmpty(edt_AmountOfFuel.getText().toString())) {
                    edt_AmountOfFuel.setError("Please enter amount of fuel");
                }else if (TextUtils.isEmpty(edt_CostOfFuel.getText().toString())) {
                    edt_CostOfFuel.setError("Please enter cost of fuel");
                }
             else {
                    // A new reading must be a whole number strictly greater than the last stored
                    // one. Other text, and equal or lower values, are rejected.
                    if (TextUtils.isDigitsOnly(edt_CurrentMeterReading.getText()) && Integer.valueOf(edt_CurrentMeterReading.getText().toString()) > lastMeterReading) {
                        try {

                            // Each apply() writes on its own. The saved reading becomes the next
                            // visit's lower bound: after saving 1250 over a last reading of 1200,
                            // the next refill must exceed 1250.
                            editor.putString("CurrentMeterReading", edt_CurrentMeterReading.getText().toString()).apply();
                            editor.putString("AmountOfFuel", edt_AmountOfFuel.getText().toString()).apply();
                            editor.putString("CostOfFuel", edt_CostOfFuel.getText().toString()).apply();

                            // The row holds the date string, the fuel amount and the new meter
                            // reading. Cost is kept only in preferences.
                            myDb.insertdata(date, edt_AmountOfFuel.getText().toString(), edt_CurrentMeterReading.getText().toString());

                            editor.putBoolean("isNotified", true).apply();
                            Log.d("3rd", "" + sharedPreferences.getBoolean("isNotified", false));

                            Toast.makeText(AddRefillActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing FuelLogActivity in the
                            // task is brought forward and the activities above it, this one
                            // included, are closed.
                            startActivity(new Intent(AddRefillActivity.this, FuelLogActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } catch (Exception e) {

                        }

                    } else {
                        Toast.makeText(AddRefillActivity.this, "Current Meter Reading is not correct", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressButton();
            }
        });
    }

    /**
     * Uses the default back behaviour, so unsaved input is dropped.
     */
    public void backPressButton() {
        super.onBackPressed();
    }
}
