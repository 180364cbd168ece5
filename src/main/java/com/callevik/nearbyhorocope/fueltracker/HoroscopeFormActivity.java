/*
 * Collects a name and date of birth and saves them to the "MySharedPreference" file that
 * HoroscopeActivity reads. The fields start from saved values or today's date, and a date picker
 * updates them. The go button writes the name, year, month and day, sets DontKnowStar so the sign
 * is recomputed, and opens HoroscopeActivity.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class HoroscopeFormActivity extends AppCompatActivity {

    TextView txt_DateOfBirth;
    EditText edt_Name;
    ImageView btn_LetsGo;

    int year;
    int monthOfYear;
    int dayOfMonth;
    boolean dontKnowStar;
    static final int DIALOG_ID = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_form);

        sharedPreferences = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        txt_DateOfBirth = (TextView) findViewById(R.id.textView_DateOfBirth);
        edt_Name = (EditText) findViewById(R.id.editText_Name);
        btn_LetsGo = (ImageView) findViewById(R.id.imageView_letsGoButton);

        try {
            // The default "Enter Name" is set as real text, so it is saved as the name unless the
            // user replaces it. With no saved date, the label reads 0/0/0.
            edt_Name.setText(sharedPreferences.getString("Name", "Enter Name"));
            txt_DateOfBirth.setText(sharedPreferences.getInt("Day", 0) + "/" + sharedPreferences.getInt("Month", 0) + "/" + sharedPreferences.getInt("Year", 0));

        } catch (Exception ex) {

        }

        // monthOfYear is kept 1-based, as in the date picker callback; a saved date is kept
        final Calendar cal = Calendar.getInstance();
        year = sharedPreferences.getInt("Year", cal.get(Calendar.YEAR));
        monthOfYear = sharedPreferences.getInt("Month", cal.get(Calendar.MONTH) + 1);
        dayOfMonth = sharedPreferences.getInt("Day", cal.get(Calendar.DAY_OF_MONTH));

        txt_DateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity builds the dialog through onCreateDialog on the first call and
                    // reuses it on later calls.
                    showDialog(DIALOG_ID);
                } catch (Exception ex) {

                }
            }
        });


        btn_LetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String name = edt_Name.getText().toString();
                    editor.putString("Name", name).apply();
                    // If no date was picked, the saved or current date held in the fields is what
                    // gets stored.
                    editor.putInt("Year", year).apply();
                    editor.putInt("Month", monthOfYear).apply();
                    editor.putInt("Day", dayOfMonth).apply();
                    // Setting DontKnowStar makes HoroscopeActivity derive the sign from the date
                    // just saved instead of using the stored name.
                    dontKnowStar = true;
                    editor.putBoolean("DontKnowStar", dontKnowStar).apply();
                    Intent intent = new Intent(HoroscopeFormActivity.this, HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
        });

    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // DatePickerDialog uses 0-based months, so the 1-based field is shifted down: a stored
        // March (3) opens the picker at 2.
        return new DatePickerDialog(this, datePickerListener, year, monthOfYear - 1, dayOfMonth);

    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            HoroscopeFormActivity.this.dayOfMonth = dayOfMonth;
            // Shifts the picker's 0-based month back to 1-based: picking March arrives here as 2
            // and is stored as 3.
            HoroscopeFormActivity.this.monthOfYear = monthOfYear + 1;
            HoroscopeFormActivity.this.year = year;
            try {
                // This label uses spaced separators, unlike the "d/m/y" text built in onCreate.
                txt_DateOfBirth.setText(HoroscopeFormActivity.this.dayOfMonth + " / " + HoroscopeFormActivity.this.monthOfYear + " / " + HoroscopeFormActivity.this.year);
            } catch (Exception ex) {

            }
        }
    };
}
