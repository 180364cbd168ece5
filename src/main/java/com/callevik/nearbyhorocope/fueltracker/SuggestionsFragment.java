/*
 * Shows nearby places in four groups, tagged food, phar, hos and shop, with up to two tiles in
 * each group. When the view is built, the fragment asks the suggestions service about places
 * around Common.current_location. It sorts each result into a group by the result's first type and
 * puts the names on that group's tiles. Through getPhotos it asks the Places GeoDataClient for one
 * photo per tile. The group counters, the saved coordinates and photoPlaceIds are shared by the
 * response callback, the photo callbacks and the click listener. First tiles open map directions,
 * and the view-all buttons hand the whole response to SuggestionsDetailsActivity.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadataResponse;
import com.google.android.gms.location.places.PlacePhotoResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;
import com.callevik.nearbyhorocope.fueltracker.RetrofitClient.RetrofitClient;
import com.callevik.nearbyhorocope.fueltracker.RetrofitClient.SuggestionsInterface;
import com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Result;
import com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Suggestions;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SuggestionsFragment extends Fragment {

    /**
     * Set only by getInstance, so every caller of getInstance shares one fragment and its fields,
     * including suggestions and the counters.
     */
    static SuggestionsFragment  instance;
    ImageView foodImg1,foodImg2,pharImg1,pharImg2,hosImg1,hosImg2,shopImg1,shopImg2;
    TextView foodTxt1,foodTxt2,pharTxt1,pharTxt2,hosTxt1,hosTxt2,shopTxt1,shopTxt2;
    private Button foodViewAll,pharViewAll,hosViewAll,shopViewAll;
    LinearLayout food1,food2,phar1,phar2,hos1,hos2,shop1,shop2;
    LinearLayout foodLinerMain,pharLinerMain,hosLinerMain,shopLinerMain;
    /**
     * Created in onCreateView before the request is enqueued; getPhotos depends on it, and
     * getPhotos only runs from the response callback that follows.
     */
    GeoDataClient geoDataClient;
    /**
     * Slot counters, one per category: 0 means the first tile of that category is still free, 1
     * means the first tile is filled and later matches go to the second tile.
     */
    private int hosCount=0,shopCount=0,foodCount=0,pharCount=0;
    /**
     * Built in the constructor, so any instance, including one made through the public no-argument
     * constructor, can send the request in onCreateView.
     */
    SuggestionsInterface mService;
    /**
     * Null until a response with a body arrives; onResume uses it to tell whether a load has
     * finished, and the view-all buttons pass it on as is.
     */
    Suggestions suggestions;
    Bitmap bitmap;
    /**
     * Coordinates of the place on each category's first tile, where its directions lead.
     */
    double foodLat,foodLng,pharLat,pharLng,hosLat,hosLng,shopLat,shopLng;
    /**
     * The place whose photo each image view (numbered as in getPhotos) waits for.
     */
    String[] photoPlaceIds=new String[9];
    /**
     * Shown while the request runs and hidden when a body, a missing body or a failure arrives
     * while the fragment is still attached.
     */
    MaterialProgressBar loading;

    /**
     * Creates the fragment on the first call and returns that same object afterwards, so state
     * such as suggestions and the counters carries over between uses.
     */
    public static SuggestionsFragment getInstance(){
        if(instance==null){
            instance=new SuggestionsFragment();
        }
        return instance;
    }

    public SuggestionsFragment() {
        // Required empty public constructor
        mService= RetrofitClient.getInstanceSuggestionsFragment().create(SuggestionsInterface.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView=inflater.inflate(R.layout.fragment_suggestions, container, false);

          // Must run before anything else here, because it looks up loading and every tile that
          // the lines below and the callbacks use.
          initViews(rootView);

        loading.setVisibility(View.VISIBLE);

       geoDataClient= Places.getGeoDataClient(getContext(), null);

        // The location is sent as one "lat,lng" string, for example latitude 12.9 and longitude
        // 77.6 become "12.9,77.6", together with Common.suggestionBaseKey and 1500.
        Call<Suggestions>call=mService.getAllSuggestedRecords(
                Common.suggestionBaseKey,
                String.valueOf(Common.current_location.getLatitude())+","+String.valueOf(Common.current_location.getLongitude()),
                1500
        );
        // enqueue does the network work in the background and, on Android, Retrofit calls
        // onResponse or onFailure back on the main thread, which is why those callbacks can touch
        // views directly.
        call.enqueue(new Callback<Suggestions>() {
            @Override
            public void onResponse(Call<Suggestions> call, Response<Suggestions> response) {
                // The user may have left before the answer came: nothing is left to show it on.
                if(!isAdded()) return;
                // A body is null when the server answers with an error status, so that case
                // reaches the toast below.
                if(response!=null && response.body()!=null){
                    suggestions=response.body();

                    loading.setVisibility(View.GONE);
                    // Walks the results in server order, so within each group the earliest match
                    // takes the first tile and its directions.
                    for(int s=0;s<suggestions.getResults().size();s++){
                        // Only the first entry of getTypes decides the group. Because of the
                        // else-if chain, each result lands in at most one group, and results whose
                        // first type matches none of the four are skipped. This type is compared
                        // exactly as given; the other three are compared after lowercasing.
                        if(suggestions.getResults().get(s).getTypes().get(0).equals("point_of_interest")){
                            // Example: the types arrive as hospital, point_of_interest,
                            // point_of_interest. The first point_of_interest finds foodCount 0,
                            // fills food1 and sets the count to 1, and the second one then goes to
                            // food2.
                            if(foodCount==0){
                                foodLinerMain.setVisibility(View.VISIBLE);
                                food1.setVisibility(View.VISIBLE);
                                foodTxt1.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),1);
                                // Only first tiles keep coordinates, because only they get the
                                // directions listener in initViews.
                                foodLat=suggestions.getResults().get(s).getGeometry().getLocation().getLat();
                                foodLng=suggestions.getResults().get(s).getGeometry().getLocation().getLng();
                                foodCount=1;
                            }else if (foodCount==1){
                                food2.setVisibility(View.VISIBLE);
                                foodTxt2.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),2);

                            }
                        }else if(suggestions.getResults().get(s).getTypes().get(0).toLowerCase().equals("pharmacy")){
                            if(pharCount==0){
                                pharLinerMain.setVisibility(View.VISIBLE);
                                phar1.setVisibility(View.VISIBLE);
                                pharTxt1.setText(suggestions.getResults().get(s).getName().toString());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),3);
                                pharLat=suggestions.getResults().get(s).getGeometry().getLocation().getLat();
                                pharLng=suggestions.getResults().get(s).getGeometry().getLocation().getLng();
                                pharCount=1;
                            }else if (pharCount==1){
                                phar2.setVisibility(View.VISIBLE);
                                pharTxt2.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),4);
                            }                 }else if(suggestions.getResults().get(s).getTypes().get(0).toLowerCase().equals("hospital")){
                            // Same pattern as the food group, using slots 5 and 6 and the hos
                            // coordinates.
                            if(hosCount==0){
                                hosLinerMain.setVisibility(View.VISIBLE);
                                hos1.setVisibility(View.VISIBLE);
                                hosTxt1.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),5);
                                hosLat=suggestions.getResults().get(s).getGeometry().getLocation().getLat();
                                hosLng=suggestions.getResults().get(s).getGeometry().getLocation().getLng();
                                hosCount=1;
                            }else if (hosCount==1){
                                hos2.setVisibility(View.VISIBLE);
                                hosTxt2.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),6);
                            }                 }else if(suggestions.getResults().get(s).getTypes().get(0).toLowerCase().equals("shopping_mall")){
                            // Same pattern again, using slots 7 and 8 and the shop coordinates.
                            if(shopCount==0){
                                shopLinerMain.setVisibility(View.VISIBLE);
                                shop1.setVisibility(View.VISIBLE);
                                shopTxt1.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),7);
                                shopLat=suggestions.getResults().get(s).getGeometry().getLocation().getLat();
                                shopLng=suggestions.getResults().get(s).getGeometry().getLocation().getLng();
                                shopCount=1;
                            }else if (shopCount==1){
                                shop2.setVisibility(View.VISIBLE);
                                shopTxt2.setText(suggestions.getResults().get(s).getName());
                                getPhotos(suggestions.getResults().get(s).getPlaceId().toString(),8);
                            }
                        }

                    }

                }else{
                    // Reached when the call finishes without a body; no group is shown, only this
                    // short message.
                    loading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Sorry No data found yet", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Suggestions> call, Throwable t) {
                // Same guard as in onResponse; once the fragment is detached, getContext can
                // return null, and the toast needs a context.
                if(!isAdded()) return;
                loading.setVisibility(View.GONE);
                // Concatenating with "" turns a null message into the text "null", so the toast
                // always receives a string.
                Toast.makeText(getContext(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Returned right away; the groups and photos fill in later, when the callbacks run.
        return rootView;
    }

    /**
     * Every group container and tile starts hidden, and onResponse makes visible only what it
     * fills, so groups without matches never appear.
     */
    private void initViews(View rootView) {
        foodLinerMain=(LinearLayout)rootView.findViewById(R.id.foodLinerMain);
        foodLinerMain.setVisibility(View.GONE);

        pharLinerMain=(LinearLayout)rootView.findViewById(R.id.pharLinerMain);
        pharLinerMain.setVisibility(View.GONE);

        hosLinerMain=(LinearLayout)rootView.findViewById(R.id.hosLinerMain);
        hosLinerMain.setVisibility(View.GONE);

        shopLinerMain=(LinearLayout)rootView.findViewById(R.id.shopLinerMain);
        shopLinerMain.setVisibility(View.GONE);

        food1=(LinearLayout)rootView.findViewById(R.id.food1);
        // Only first tiles get the listener; second tiles stay without one, since no coordinates
        // are kept for them.
        food1.setOnClickListener(onClickListener);
        food1.setVisibility(View.GONE);

        food2=(LinearLayout)rootView.findViewById(R.id.food2);
        food2.setVisibility(View.GONE);

        phar1=(LinearLayout)rootView.findViewById(R.id.phar1);
        phar1.setOnClickListener(onClickListener);
        phar1.setVisibility(View.GONE);

        phar2=(LinearLayout)rootView.findViewById(R.id.phar2);
        phar2.setVisibility(View.GONE);

        hos1=(LinearLayout)rootView.findViewById(R.id.hos1);
        hos1.setOnClickListener(onClickListener);
        hos1.setVisibility(View.GONE);

        hos2=(LinearLayout)rootView.findViewById(R.id.hos2);
        hos2.setVisibility(View.GONE);

        shop1=(LinearLayout)rootView.findViewById(R.id.shop1);
        shop1.setOnClickListener(onClickListener);
        shop1.setVisibility(View.GONE);

        shop2=(LinearLayout)rootView.findViewById(R.id.shop2);
        shop2.setVisibility(View.GONE);

        // The view-all buttons can be clicked before any response arrives, and suggestions is
        // still null when it goes into the intent at that point.
        foodViewAll=(Button)rootView.findViewById(R.id.foodViewAll);
        foodViewAll.setOnClickListener(onClickListener);

        pharViewAll=(Button)rootView.findViewById(R.id.pharViewAll);
        pharViewAll.setOnClickListener(onClickListener);

        hosViewAll=(Button)rootView.findViewById(R.id.hosViewAll);
        hosViewAll.setOnClickListener(onClickListener);

        shopViewAll=(Button)rootView.findViewById(R.id.shopViewAll);
        shopViewAll.setOnClickListener(onClickListener);

        foodImg1=(ImageView)rootView.findViewById(R.id.foodImg1);
        foodImg2=(ImageView)rootView.findViewById(R.id.foodImg2);

        pharImg1=(ImageView)rootView.findViewById(R.id.pharImg1);
        pharImg2=(ImageView)rootView.findViewById(R.id.pharImg2);

        hosImg1=(ImageView)rootView.findViewById(R.id.hosImg1);
        hosImg2=(ImageView)rootView.findViewById(R.id.hosImg2);

        shopImg1=(ImageView)rootView.findViewById(R.id.shopImg1);
        shopImg2=(ImageView)rootView.findViewById(R.id.shopImg2);

        foodTxt1=(TextView)rootView.findViewById(R.id.foodTxt1);
        foodTxt2=(TextView)rootView.findViewById(R.id.foodTxt2);

        pharTxt1=(TextView)rootView.findViewById(R.id.pharTxt1);
        pharTxt2=(TextView)rootView.findViewById(R.id.pharTxt2);

        hosTxt1=(TextView)rootView.findViewById(R.id.hosTxt1);
        hosTxt2=(TextView)rootView.findViewById(R.id.hosTxt2);

        shopTxt1=(TextView)rootView.findViewById(R.id.shopTxt1);
        shopTxt2=(TextView)rootView.findViewById(R.id.shopTxt2);

        loading=(MaterialProgressBar)rootView.findViewById(R.id.progressbar);
    }

    /**
     * Fetches the place's photo metadata, then requests only the first photo and puts it into the
     * image view chosen by val (1 to 8), unless a later place has asked for that view since. A
     * place with no photos, or a failed lookup, leaves its image unchanged.
     */
    private void getPhotos(final String placeId,final int val) {
        // Recorded before the request, so the later callback can tell whether this place is still
        // the newest one asked for in slot val. Index 0 of the array is never used.
        photoPlaceIds[val]=placeId;

        geoDataClient.getPlacePhotos(placeId)
                .addOnCompleteListener(new OnCompleteListener<PlacePhotoMetadataResponse>() {

                    @Override
                    public void onComplete(@NonNull Task<PlacePhotoMetadataResponse> task) {
                        if (!task.isSuccessful()) return;
                        PlacePhotoMetadataResponse photos = task.getResult();
                        PlacePhotoMetadataBuffer photoMetadataBuffer = photos.getPhotoMetadata();
                        if (photoMetadataBuffer.getCount() > 0) {
                            // A second request runs only after the metadata arrives, so two
                            // asynchronous steps lie between this call and the image appearing.
                            geoDataClient.getPhoto(photoMetadataBuffer.get(0))
                                    .addOnCompleteListener(new OnCompleteListener<PlacePhotoResponse>() {

                                        @Override
                                        public void onComplete(@NonNull Task<PlacePhotoResponse> task) {
                                            // Example: slot 2 is asked for place A and then for
                                            // place B. When A's photo arrives, photoPlaceIds[2]
                                            // already holds B, so A's photo is dropped and only
                                            // B's is shown.
                                            if (!task.isSuccessful() || !placeId.equals(photoPlaceIds[val])) return;
                                            PlacePhotoResponse photo = task.getResult();
                                            // The field holds the most recently arrived bitmap.
                                            // With several requests in flight they can arrive in
                                            // any order, so the local val, not this field, decides
                                            // where each one goes, and only the last place asked
                                            // for that view shows its photo there.
                                            bitmap = photo.getBitmap();
                                            // Slots map as 1 and 2 to food, 3 and 4 to pharmacy, 5
                                            // and 6 to hospital, 7 and 8 to shopping; any other
                                            // val sets no image.
                                            if(val==1){
                                                foodImg1.setImageBitmap(bitmap);
                                            }else if(val==2){
                                                foodImg2.setImageBitmap(bitmap);
                                            }else if(val==3){
                                                pharImg1.setImageBitmap(bitmap);
                                            }else if(val==4){
                                                pharImg2.setImageBitmap(bitmap);
                                            }else if(val==5){
                                                hosImg1.setImageBitmap(bitmap);
                                            }else if(val==6){
                                                hosImg2.setImageBitmap(bitmap);
                                            }else if(val==7){
                                                shopImg1.setImageBitmap(bitmap);
                                            }else if(val==8){
                                                shopImg2.setImageBitmap(bitmap);
                                            }

                                        }
                                    });

                        }
                    }
                });
    }


    /**
     * Handles every listener set in initViews, switching on the view id. The view-all buttons open
     * the details screen for one group, and the first tiles open directions to their place.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.foodViewAll:
                    Intent intent=new Intent(getContext(),SuggestionsDetailsActivity.class);
                    // The whole response goes under "key"; the four buttons differ only in the tag
                    // they put under "string".
                    intent.putExtra("key",suggestions);
                    intent.putExtra("string","food");
                    startActivity(intent);
                    break;

                case R.id.pharViewAll:
                    Intent intent2=new Intent(getContext(),SuggestionsDetailsActivity.class);
                    intent2.putExtra("key",suggestions);
                    intent2.putExtra("string","phar");
                    startActivity(intent2);
                    break;

                case R.id.hosViewAll:
                    Intent intent3=new Intent(getContext(),SuggestionsDetailsActivity.class);
                    intent3.putExtra("key",suggestions);
                    intent3.putExtra("string","hos");
                    startActivity(intent3);
                    break;

                case R.id.shopViewAll:
                    Intent intent4=new Intent(getContext(),SuggestionsDetailsActivity.class);
                    intent4.putExtra("key",suggestions);
                    intent4.putExtra("string","shop");
                    startActivity(intent4);
                    break;


                case R.id.food1:
                    // The directions URL goes from the current location to the tile's place. It
                    // has the form ...saddr=12.9,77.6&daddr=13.0,77.7.
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr="+Common.current_location.getLatitude()+","+Common.current_location.getLongitude()+"&daddr="+foodLat+","+foodLng);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // setPackage sends the view intent to the Google Maps app rather than letting
                    // the system choose among handlers.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                    break;

                // Same as food1, using the pharmacy coordinates; this tile only becomes visible
                // after pharLat and pharLng have been set.
                case R.id.phar1:
                    Uri gmmIntentUri1 = Uri.parse("http://maps.google.com/maps?saddr="+Common.current_location.getLatitude()+","+Common.current_location.getLongitude()+"&daddr="+pharLat+","+pharLng);
                    Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, gmmIntentUri1);
                    mapIntent1.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent1);
                    break;

                case R.id.hos1:
                    Uri gmmIntentUri2 = Uri.parse("http://maps.google.com/maps?saddr="+Common.current_location.getLatitude()+","+Common.current_location.getLongitude()+"&daddr="+hosLat+","+hosLng);
                    Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, gmmIntentUri2);
                    mapIntent2.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent2);
                    break;

                case R.id.shop1:
                    Uri gmmIntentUri3 = Uri.parse("http://maps.google.com/maps?saddr="+Common.current_location.getLatitude()+","+Common.current_location.getLongitude()+"&daddr="+shopLat+","+shopLng);
                    Intent mapIntent3 = new Intent(Intent.ACTION_VIEW, gmmIntentUri3);
                    mapIntent3.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent3);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Before the first response has filled suggestions there is nothing to reset.
        if(suggestions==null)
            return;
        else {
            // Resetting lets the next response fill the first tiles again. Without it, the shared
            // fragment would keep the counters at 1, so on a rebuilt view every match would take
            // the second-tile branch, and that branch never makes the group container visible.
            hosCount=0;
            shopCount=0;
            foodCount=0;
            pharCount=0;

        }
    }
}
