/*
 * Lets the user pick a notification time, saved as the ints Hours and Minutes together with a
 * Horocheck flag set to "true" in the MySharedPreference file. onCreate shows the saved time.
 * Tapping the text field opens a 24-hour picker that updates the shown text and the hours and
 * minutes fields, and Done writes those fields to preferences. Cancel and the back icon both leave
 * through the superclass back handling without saving.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class HoroscopeNotificationSettingsActivity extends AppCompatActivity {

    EditText edt_EnterTime;
    ImageView img_Done,img_Cancel,img_BackIcon;
    /**
     * These start at the saved time and change only when a time is picked.
     */
    int hours, minutes; // Save Hours and Minutes of Set Time
    /**
     * Static, so every instance of this class shares one preferences reference and one editor, and
     * each onCreate reassigns them.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_notification_settings);

        edt_EnterTime = (EditText) findViewById(R.id.editText_EnterNotificationTime);
        img_Done = (ImageView) findViewById(R.id.imageView_Done);
        img_Cancel = (ImageView) findViewById(R.id.imageView_Cancel);
        img_BackIcon = (ImageView) findViewById(R.id.imageView_BackIcon);

        sharedPreferences = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        try {

            // Show Set Time which is previously set by the user
            hours = sharedPreferences.getInt("Hours",0);
            minutes = sharedPreferences.getInt("Minutes",0);
            // Values are not zero-padded, so a saved 9 and 5 show as 9:5, and a first run with
            // nothing saved shows 0:0.
            edt_EnterTime.setText(hours+":"+minutes);
        }
        catch (Exception e) {

        }

        edt_EnterTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    final Calendar currentTime = Calendar.getInstance();

                    // Set Current Hours and Minutes to Default Time; the saved ones change only
                    // when a time is picked.
                    int currentHours = currentTime.get(Calendar.HOUR_OF_DAY);
                    int currentMinutes = currentTime.get(Calendar.MINUTE);

                    // The final true selects the 24-hour view, so the hour passed to onTimeSet
                    // runs from 0 to 23.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(HoroscopeNotificationSettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {

                            // Uses the same unpadded format as on load, so 14 and 5 show as 14:5.
                            edt_EnterTime.setText(hour+":"+minute);
                            hours = hour; // Set Hours of Set Time
                            minutes = minute; // Set Minutes of Set Time
                        }
                    },currentHours,currentMinutes,true);

                    // Show Default Time
                    timePickerDialog.updateTime(currentHours,currentMinutes);
                    timePickerDialog.show();
                }
                catch (Exception e) {

                }
            }
        });

        img_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Saves the time shown: the picked one, or else the one saved before.
                    editor.putInt("Hours", hours);
                    editor.putInt("Minutes", minutes);

                    // This apply already saves all three values, since they are all pending in the
                    // same editor.
                    editor.putString("Horocheck","true").apply();

                    editor.apply();
                    editor.commit();

                    // Shown whether or not a new time was picked in this visit.
                    Toast.makeText(HoroscopeNotificationSettingsActivity.this, "Notification Time Successfully Set", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {

                }
            }
        });

        img_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backPressButton();
            }
        });

        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backPressButton();
            }
        });

    }

    public void backPressButton() {
        super.onBackPressed();
    }
}
