/*
 * Handles a broadcast that may post two kinds of notification: a daily horoscope and a next-day
 * weather alert. Each broadcast reads the scheduled horoscope time and sign from the
 * "MySharedPreference" store, fetches today's horoscope through Retrofit and, when the hour
 * matches and the "Horocheck" flag is set, hands the text to the NotificationBuilder task. It then
 * checks location permissions, reads a position through SimpleLocation and requests a metric
 * three-hour forecast; during the 21:00 hour, generateAlertNotification turns one forecast entry's
 * weather type into an alert. Each path posts at most once per cycle: a preference flag is cleared
 * when its notification is sent and set again at a fixed time (01:10–01:20 for the horoscope,
 * 09:01–09:59 for weather).
 */
package com.callevik.nearbyhorocope.fueltracker.BroadcastReceiver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourWeather;
import com.callevik.nearbyhorocope.fueltracker.HoroscopeActivity;
import com.callevik.nearbyhorocope.fueltracker.Model.Horoscope;
import com.callevik.nearbyhorocope.fueltracker.R;
import com.callevik.nearbyhorocope.fueltracker.RetrofitClient.IHoroscope;
import com.callevik.nearbyhorocope.fueltracker.RetrofitClient.RetrofitClient;
import com.callevik.nearbyhorocope.fueltracker.WeatherActivity;

import im.delight.android.location.SimpleLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is kept in instance fields because the Retrofit, forecast and AsyncTask callbacks read it
 * after onReceive has returned.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final int MY_PERMISSION_REQUEST = 1;
    private boolean isTrue = true;
    IHoroscope mService;
    SharedPreferences.Editor editor;
    int totalWeatherNotifications = 0;
    /**
     * Shared by both notification kinds, so weather and horoscope notifications appear in one
     * channel created with high importance.
     */
    String channelId = "channelId";
    String message = "";
    private NotificationManager notificationManager;
    String channelName = "channelName";
    private PendingIntent pendingIntent ;
    double latitude = 0.0;
    double longitude = 0.0;
    static double lat;
    static double lon;
    int alertFlag;
    int horoscopeHours;
    int horoscopeMinutes;
    /**
     * Clock snapshot for the weather path, taken once per broadcast and read later by the forecast
     * callback.
     */
    int hours;
    int minutes;
    /**
     * Snapshot for the horoscope path; the Retrofit callback compares these instead of reading the
     * clock again, so a slow response is judged by the time the broadcast arrived.
     */
    int mints;
    int hrs;
    /**
     * Context of the current broadcast, kept so the asynchronous callbacks and notification code
     * can reach resources and system services.
     */
    Context c;
    int day;
    int count;
    Location myLocation;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    Date date;
    SharedPreferences sharedPreferences;
    String signTitle;
    String signDes;
    String todayDate;
    String currentWeatherDetail;
    String weatherType;
    String key1;
    boolean weatherNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        c = context;
        Log.d("Tag", c + "");

        try {
            // Every flag, counter and setting used here lives in this one private store.
            sharedPreferences = context.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Scheduled horoscope time; with nothing stored it defaults to 00:00.
            horoscopeHours = sharedPreferences.getInt("Hours", 0);
            horoscopeMinutes = sharedPreferences.getInt("Minutes", 0);

            // Running notification id, advanced after each horoscope notification so each one gets
            // its own id instead of replacing the previous one.
            count = sharedPreferences.getInt("id", 0);

            date = new Date();
            // The Date getters give the local hour (0–23) and minute.
            hrs = date.getHours();
            mints = date.getMinutes();

            // re-arm the daily horoscope notification between 01:10 and 01:20
            if ( hrs == 1 && mints >=10) {
                // Any broadcast arriving in this window sets the flag, and it stays set until a
                // horoscope notification is posted.
                if ( hrs == 1 && mints <=20) {
                    editor.putString("Horocheck", "true").apply();
                }
            }

            Log.d("TAAAG", sharedPreferences.getString("StarName", "abc"));

            // The call is enqueued asynchronously, so onReceive continues to the weather part
            // before the response arrives.
            mService = RetrofitClient.getHoroscopeInstanceBack().create(IHoroscope.class);
            mService.getTodayHoroscopee(sharedPreferences.getString("StarName", "abc")).enqueue(new Callback<Horoscope>() {
                @Override
                public void onResponse(Call<Horoscope> call, Response<Horoscope> response) {
                    // An error answer (such as 404 for the default "abc") has no body: no horoscope.
                    if (response.body() == null) return;
                    Log.i("response.body", response.body().getHoroscope());
                    Log.d("TAAAG", horoscopeHours + ":" + horoscopeMinutes);
                    Log.d("TAAAG", hrs + ":" + mints);

                    // Passes only within the scheduled hour: scheduled 08:30, a broadcast at 08:45
                    // passes, while one at 08:15 or 09:05 does not.
                    if (horoscopeHours == hrs) {
                        if (mints >= horoscopeMinutes) {
                            Log.d("TAAAG", "andr andr tk aya ha");

                            if (sharedPreferences.getString("Horocheck", "false").equals("true")) {
                                Log.d("TAAAG", "or zaida andr andr tk aya ha");

                                // Cleared before posting, so later broadcasts in the same hour
                                // fail this check until the flag is re-armed between 01:10 and
                                // 01:20.
                                editor.putString("Horocheck", "false").apply();
                                // Passes the horoscope text as the notification body; the task
                                // builds and posts the notification off the main thread.
                                new NotificationBuilder().execute(response.body().getHoroscope());
                                Log.d("TAAAG", "Notification Code compiled");
                                count++;
                                // apply() writes to disk asynchronously, but the new value is
                                // visible to the next getInt at once.
                                editor.putInt("id", count);
                                editor.apply();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Horoscope> call, Throwable t) {
                    // A failed request posts nothing and leaves Horocheck set, so a later
                    // broadcast in the same hour can still post.
                    Log.i("err", "" + t.getMessage());
                }
            });
        } catch (Exception e) {

        }

        // This local Date shadows the field; the weather path reads hours and minutes from it.
        Date date = new Date();
        hours = date.getHours();
        minutes = date.getMinutes();
        day = date.getDay();

        // Prepares a high-accuracy request and its callback; the forecast lookup below reads its
        // position from SimpleLocation.
        buildLocationRequest();
        buildLocationCallbacks();
        Log.i("build", "build location");

        // INTERNET and ACCESS_NETWORK_STATE are normal permissions granted at install time, so on
        // current Android the outcome turns on the two location permissions.
        int internetPermission = ContextCompat.checkSelfPermission(c, Manifest.permission.INTERNET);
        int externalPermission  = ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE);
        int networkPermission = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_NETWORK_STATE);
        int coarsePermission = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION);

        // Gathers whichever of the four permissions below are missing; any entry skips the
        // forecast for this broadcast.
        List<String> neededPermission = new ArrayList<>();
        if (internetPermission != PackageManager.PERMISSION_GRANTED)
            neededPermission.add(Manifest.permission.INTERNET);
        if (networkPermission != PackageManager.PERMISSION_GRANTED)
            neededPermission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        if (coarsePermission != PackageManager.PERMISSION_GRANTED)
            neededPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (finePermission != PackageManager.PERMISSION_GRANTED)
            neededPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!neededPermission.isEmpty()) {
            // A receiver has no activity to request permissions from, so it only shows a toast.
            Toast.makeText(c, "Permissions not granted", Toast.LENGTH_SHORT).show();
        }
        else {
            Log.i("permissions", "hain");
            try {
                // The coordinates read here go straight into the forecast request.
                SimpleLocation simpleLocation = new SimpleLocation(c);
                Log.i("Location", simpleLocation.getLatitude()+","+simpleLocation.getLongitude());
                double latitude = simpleLocation.getLatitude();
                double longitude = simpleLocation.getLongitude();
                Log.i("lat", String.valueOf(latitude));
                Log.i("lat", String.valueOf(longitude));
                Log.i("lat", "Cant get location");
                final OpenWeatherMapHelper helper = new OpenWeatherMapHelper();
                helper.setApiKey("YOUR_OPENWEATHERMAP_API_KEY");
                // Metric units only affect temperatures; the alert uses the weather type alone.
                helper.setUnits("metric");

                // The callbacks arrive after onReceive has returned, so they read the shared
                // fields rather than locals.
                helper.getThreeHourForecastByGeoCoordinates(latitude, longitude, new OpenWeatherMapHelper.ThreeHourForecastCallback() {
                    @Override

                    public void onSuccess(ThreeHourForecast threeHourForecast) {

                        // list of three-hour forecast entries
                        final List<ThreeHourWeather> weatherList = threeHourForecast.getThreeHourWeatherArray();
                        Log.v("hours", hours + "");
                        Log.v("minutes", minutes + "");

                        // Passes from 21:01 to 21:59; because the flag defaults to true, the first
                        // such broadcast of a cycle may send one alert.
                        if (hours == 21) {

                            if (minutes >= 1 ) {
                                if (sharedPreferences.getBoolean("WeatherNotification", true)) {
                                    // Cleared before the type is examined, so a type outside the
                                    // six groups (for example "Haze") uses up the evening's alert
                                    // without posting anything.
                                    editor.putBoolean("WeatherNotification", false).apply();

                                    // Takes the first condition of the sixth forecast entry, five
                                    // three-hour steps (fifteen hours) after the first entry;
                                    // get(5) needs at least six entries in the list.
                                    weatherType = weatherList.get(5).getWeatherArray().get(0).getMain();
                                    // Matching ignores case: "Rain" or "Drizzle" give type 1, and
                                    // "Clouds", "Fog" or "Mist" give type 6.
                                    if (weatherType.equalsIgnoreCase("rain") || weatherType.equalsIgnoreCase("drizzle")) {
                                        generateAlertNotification(1);
                                    } else if (weatherType.equalsIgnoreCase("thunderstorm") || weatherType.equalsIgnoreCase("thunder")) {
                                        generateAlertNotification(2);
                                    } else if (weatherType.equalsIgnoreCase("snow")) {
                                        generateAlertNotification(3);
                                    } else if (weatherType.equalsIgnoreCase("wind")) {
                                        generateAlertNotification(4);
                                    } else if (weatherType.equalsIgnoreCase("clear") || weatherType.equalsIgnoreCase("sun")) {
                                        generateAlertNotification(5);
                                    } else if (weatherType.equalsIgnoreCase("clouds") || weatherType.equalsIgnoreCase("fog") || weatherType.equalsIgnoreCase("mist")) {
                                        generateAlertNotification(6);
                                    }
                                }
                            }
                        }

                        // Re-arms the weather alert from 09:01 to 09:59, ahead of the next evening
                        // check.
                        if (hours == 9) {
                            if (minutes >= 1 ) {
                                editor.putBoolean("WeatherNotification", true).apply();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed forecast posts nothing and leaves the flag unchanged, so
                        // another broadcast in the same 21:00 hour can try again.
                        Log.v("abc", "" + throwable.getMessage());
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Receivers need a public no-argument constructor so the system can instantiate them.
     */
    public MyReceiver() {

    }



    /**
     * Stores the newest fix in myLocation whenever updates are delivered to this callback.
     */
    private void buildLocationCallbacks() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                myLocation = locationResult.getLastLocation();
                Log.d("Location",
                        locationResult.getLastLocation().getLatitude() + "/" +
                                locationResult.getLastLocation().getLongitude());
            }
        };
    }

    /**
     * High accuracy, updates every 5 s but no faster than every 3 s, and only after moving at
     * least 10 m.
     */
    private void buildLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setSmallestDisplacement(10f);
    }

    /**
     * Maps the weather code chosen in onReceive to alert text; a code outside 1–6 leaves the text
     * empty, but the notification is still posted.
     */
    public void generateAlertNotification(int whichType) {

        Log.i("chalaa", "aa gaya");
        String alertText = "";
        if (whichType == 1) {
            alertText = "There are chances of Rain Tomorrow Morning. So it is better to take umbrella with you if you are having plan to go outside";
        } else if (whichType == 2) {
            alertText = "There are chances of Thunderstorm Tomorrow Morning. So hurry up and finish your work and stay inside";
        } else if (whichType == 3) {
            alertText = "There are chances of Snow Tomorrow Morning. A perfect time to have an outing to enjoy the beautiful weather";
        } else if (whichType == 4) {
            alertText = "There are chances of Wind Tomorrow Morning. A bright and beautiful coming hour to complete your work before time and chill out in your home with air condition";
        } else if (whichType == 5) {
            alertText = "There are chances of a Sunny Day Tomorrow. A lovely weather to go out to parks and beaches to relax your mind";
        } else if (whichType == 6) {
            alertText = "There are chances of Clouds Tomorrow Morning. A lovely weather to go out to parks and beaches to relax your mind";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        Uri uriRington = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one PendingIntent for
        // WeatherActivity; the horoscope intent targets another activity, so the two stay
        // separate.
        pendingIntent = PendingIntent.getActivity(c, 0, new Intent(c, WeatherActivity.class),
                android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(c, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.weather_report_icon))
                .setTicker("ticker value")
                .setAutoCancel(true)
                .setPriority(8) //for android version below oreo that is 8.0.0
                .setChannelId(channelId) //for android version above oreo that is 8.0.0
                .setSound(uriRington)
                .setContentTitle("Weather Alert")
                .setOngoing(false)
                .setStyle(new NotificationCompat.BigTextStyle()) //for big text;
                .setContentText(alertText)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS; // clears the notification after user touches notification, shows the LED
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.ledARGB = 0xFFFFA500;

        // set how long the LED should be on(ON)millisecond and off(OFF) millisecond
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; creating one again with an existing id does not
        // change its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // With the fixed id 96, a newer weather alert replaces any earlier one still shown.
        notificationManager.notify(96, notification);
    }
    /**
     * AsyncTask that builds and posts the horoscope notification, taking the horoscope text as its
     * single argument.
     */
    class NotificationBuilder extends AsyncTask<String, Void, String> {
        // Taken on the main thread when the task is made, before count is incremented.
        final int id = count;

        @Override
        protected String doInBackground(String... strings) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
            Uri uriRington = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HoroscopeActivity by clearing the
            // activities above it instead of stacking a new one.
            PendingIntent horoscopeIntent = PendingIntent.getActivity(c, 0, new Intent(c, HoroscopeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // The title appends the stored sign name, and the body is the text passed to execute,
            // shown expanded through BigTextStyle.
            Notification notification = new NotificationCompat.Builder(c, channelId)
                    .setContentIntent(horoscopeIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.horoscope))
                    .setTicker("ticker value")
                    .setAutoCancel(true)
                    .setPriority(8) //for android version below oreo that is 8.0.0
                    .setChannelId(channelId) //for android version above oreo that is 8.0.0
                    .setSound(uriRington)
                    .setContentTitle("Your Today Horoscope is here: " + sharedPreferences.getString("StarName", "abc"))
                    .setOngoing(false)
                    .setStyle(new NotificationCompat.BigTextStyle()) //for big text;
                    .setContentText(strings[0])
                    .build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS; // clears the notification after user touches notification, shows the LED
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            notification.ledARGB = 0xFFFFA500;

            // set how long the LED should be on(ON)millisecond and off(OFF) millisecond
            notification.ledOnMS = 800;
            notification.ledOffMS = 1000;

            NotificationManager notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);

            }
            // Uses the id captured when the task was created, so each day's horoscope is shown as
            // its own notification.
            notificationManager.notify(id, notification);
            // No result is needed, since the notification is posted inside doInBackground.
            return null;
        }
    }
}
