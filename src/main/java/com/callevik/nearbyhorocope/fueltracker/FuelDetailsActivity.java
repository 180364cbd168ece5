/*
 * Lets the user view and then edit a vehicle's starting fuel details: last meter reading, average
 * consumption, and the choices made in three spinners. The screen opens read-only, and the edit
 * icon toggles an int flag between 0 and 1, showing or hiding the drop-down icons and underline
 * images and enabling or disabling the inputs and the Done icon. Done checks the fields in a fixed
 * order, writes each value to the MySharedPreference file, which DailyHoroscopeFragment also
 * opens, and then opens AddRefillActivity.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class FuelDetailsActivity extends AppCompatActivity {

    ImageView img_EditIcon;
    ImageView img_VehicleTypeDropDownIcon;
    ImageView img_FuelTypeDropDownIcon;
    ImageView img_UnitOfFuelDropDownIcon;
    ImageView img_VehicleTypeBlackLine;
    ImageView img_FuelTypeBlackLine;
    ImageView img_UnitOfFuelBlackLine;
    ImageView img_Done;
    ImageView img_BackIcon;
    ImageView img_Clear;

    EditText edt_LastMeterReading;
    EditText edt_AverageConsumption;

    Spinner spinner_VehicleType;
    Spinner spinner_FuelType;
    Spinner spinner_UnitOfFuel;

    //Variables
    int flag = 0;

    //Shared Preferences
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    ArrayList<String> mTempArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_details);

        //Shared Preferences
        sharedPreferences = getSharedPreferences("MySharedPreference", MODE_PRIVATE);
        // A single editor is kept for the whole activity and reused for every write in the Done
        // handler.
        editor = sharedPreferences.edit();

        //Initialize UI Components
        img_EditIcon = (ImageView) findViewById(R.id.imageView_EditIcon);
        img_VehicleTypeDropDownIcon = (ImageView) findViewById(R.id.imageView_VehicleTypeDropDown);
        img_FuelTypeDropDownIcon = (ImageView) findViewById(R.id.imageView_FuelTypeDrpDown);
        img_UnitOfFuelDropDownIcon = (ImageView) findViewById(R.id.imageView_UnitOfFuelDropDown);
        img_VehicleTypeBlackLine = (ImageView) findViewById(R.id.imageView_BlackLineVehicleType);
        img_FuelTypeBlackLine = (ImageView) findViewById(R.id.imageView_BlackLineFuelType);
        img_UnitOfFuelBlackLine = (ImageView) findViewById(R.id.imageView_BlackLineUnitOfFuel);
        img_Done = (ImageView) findViewById(R.id.imageView_Done);
        img_BackIcon = (ImageView) findViewById(R.id.imageView_BackIcon);
        img_Clear = (ImageView) findViewById(R.id.imageView_Clear);

        edt_LastMeterReading = (EditText) findViewById(R.id.editText_LastMeterReading);
        edt_AverageConsumption = (EditText) findViewById(R.id.editText_AverageConsumption);

        spinner_VehicleType = (Spinner) findViewById(R.id.spinner_VehicleType);
        spinner_FuelType = (Spinner) findViewById(R.id.spinner_FuelType);
        spinner_UnitOfFuel = (Spinner) findViewById(R.id.spinner_UnitOfFuel);

        //Default Visibility
        img_VehicleTypeDropDownIcon.setVisibility(View.GONE);
        img_FuelTypeDropDownIcon.setVisibility(View.GONE);
        img_UnitOfFuelDropDownIcon.setVisibility(View.GONE);

        img_VehicleTypeBlackLine.setVisibility(View.GONE);
        img_FuelTypeBlackLine.setVisibility(View.GONE);
        img_UnitOfFuelBlackLine.setVisibility(View.GONE);

        //Default Disable EditText
        edt_LastMeterReading.setEnabled(false);
        edt_AverageConsumption.setEnabled(false);

        //Default Diable SPinners
        spinner_VehicleType.setEnabled(false);
        spinner_FuelType.setEnabled(false);
        spinner_UnitOfFuel.setEnabled(false);

        //Default Disable Done Icon
        img_Done.setEnabled(false);

        mTempArray = new ArrayList<>();

        //Edit Icon Onclick
        img_EditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // flag is only ever 0 (read-only) or 1 (editing), so these two branches cover
                // every state. Each click flips it: from 1, everything is hidden and disabled
                // again.
                if (flag == 1) {
                    flag = 0;

                    img_VehicleTypeDropDownIcon.setVisibility(View.GONE);
                    img_FuelTypeDropDownIcon.setVisibility(View.GONE);
                    img_UnitOfFuelDropDownIcon.setVisibility(View.GONE);

                    img_VehicleTypeBlackLine.setVisibility(View.GONE);
                    img_FuelTypeBlackLine.setVisibility(View.GONE);
                    img_UnitOfFuelBlackLine.setVisibility(View.GONE);

                    //Disable EditText
                    edt_LastMeterReading.setEnabled(false);
                    edt_AverageConsumption.setEnabled(false);

                    //Disable Spinners
                    spinner_VehicleType.setEnabled(false);
                    spinner_FuelType.setEnabled(false);
                    spinner_UnitOfFuel.setEnabled(false);

                    //Disable Done Icon
                    img_Done.setEnabled(false);

                } else if (flag == 0) {

                    // Entering edit mode. The start state set in onCreate matches flag 0, so the
                    // first tap always lands here.
                    flag = 1;

                    img_VehicleTypeDropDownIcon.setVisibility(View.VISIBLE);
                    img_FuelTypeDropDownIcon.setVisibility(View.VISIBLE);
                    img_UnitOfFuelDropDownIcon.setVisibility(View.VISIBLE);

                    img_VehicleTypeBlackLine.setVisibility(View.VISIBLE);
                    img_FuelTypeBlackLine.setVisibility(View.VISIBLE);
                    img_UnitOfFuelBlackLine.setVisibility(View.VISIBLE);

                    //Enable EditText
                    edt_LastMeterReading.setEnabled(true);
                    edt_AverageConsumption.setEnabled(true);

                    //Enable Spinners
                    spinner_VehicleType.setEnabled(true);
                    spinner_FuelType.setEnabled(true);
                    spinner_UnitOfFuel.setEnabled(true);

                    //Enable Done Icon
                    img_Done.setEnabled(true);

                }

            }
        });

        //Done button OnClick
        img_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Checking
                if (TextUtils.isEmpty(edt_LastMeterReading.getText())) {
                    // The checks stop at the first failure. For example, with the meter reading
                    // filled but the vehicle spinner showing an empty item, only the vehicle-type
                    // toast appears, and the average-consumption field is not checked.
                    edt_LastMeterReading.setError("Please Enter Last Meter Reading");
                } else if ((TextUtils.
                        isEmpty(spinner_VehicleType.getSelectedItem().toString()))) {
                    Toast.makeText(FuelDetailsActivity.this,
                            "Please select Vehicle type", Toast.LENGTH_SHORT).show();
                } else if ((TextUtils.
                        isEmpty(spinner_FuelType.getSelectedItem().toString()))) {
                    Toast.makeText(FuelDetailsActivity.this,
                            "Please select Fuel type", Toast.LENGTH_SHORT).show();
                } else if ((TextUtils.
                        isEmpty(spinner_UnitOfFuel.getSelectedItem().toString()))) {
                    Toast.makeText(FuelDetailsActivity.this,
                            "Please select Unit of Fuel", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edt_AverageConsumption.getText())) {
                    edt_AverageConsumption.setError("Please Enter Average Consumption");
                } else {

                    try {
                        // Each put is followed by its own apply(), which writes to memory at once
                        // and saves to disk in the background. Only the fuel type is trimmed; the
                        // other values are stored exactly as shown or typed.
                        editor.putString("VehicleType",spinner_VehicleType.getSelectedItem().toString()).apply();
                        editor.putString("FuelType",spinner_FuelType.getSelectedItem().
                                toString().trim()).apply();
                        editor.putString("UnitOfFuel",spinner_UnitOfFuel.getSelectedItem().
                                toString()).apply();
                        editor.putString("LastMeterReading",edt_LastMeterReading.getText().
                                toString()).apply();
                        editor.putString("AverageConsumption",edt_AverageConsumption.getText().
                                toString()).apply();
                        // This marker is written after all five values, so if it is true, every
                        // detail above has also been stored.
                        editor.putBoolean("InitialFuelDetails",true).apply();

                        //Navigation To Refill Page
                        Intent intent =new Intent(getApplicationContext(),
                                AddRefillActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // With CLEAR_TOP, if AddRefillActivity is already in the task, the
                        // activities above it are closed and it comes to the front instead of a
                        // second copy being stacked.
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
            }
        });

        //Clear Text Fields
        img_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two text fields are emptied, in either mode, since setText still works
                // on a disabled EditText; the spinner choices and saved preferences stay as they
                // are.
                edt_LastMeterReading.setText("");
                edt_AverageConsumption.setText("");

            }
        });

        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon routes through the same handling as the system back button.
                backPressButton();
            }
        });
    }

    //Back Press Button
    public void backPressButton() {
        // Calls the AppCompatActivity back handling directly, which by default finishes this
        // activity.
        super.onBackPressed();
    }
}
