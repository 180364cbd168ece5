/*
 * Takes a parcelled Suggestions result and a category code from the launching intent. It keeps
 * only the places whose first type contains the keyword tied to that code ("food", "hos", "phar"
 * or "shop"). The name, location and first photo reference of each kept place go into three
 * parallel lists, which feed a two-column grid adapter. The back icon simply pops this screen.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.callevik.nearbyhorocope.fueltracker.SuggestionsItemsRecycler.Suggestion_item_Recycler;
import com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Location;
import com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Suggestions;

import java.util.ArrayList;

public class SuggestionsDetailsActivity extends AppCompatActivity {

    ImageView img_BackIcon;
    RecyclerView recyclerView;
    private Suggestion_item_Recycler recycler;
    private Suggestions suggestions;
    /**
     * These three lists stay index-aligned. Each matching result adds exactly one entry to each,
     * so position i in all three describes the same place.
     */
    ArrayList<String> titles;
    ArrayList<String>photoRef;
    ArrayList<Location>locationArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions_details);

        img_BackIcon = (ImageView)findViewById(R.id.imageView_BackIcon);

        recyclerView = (RecyclerView)findViewById(R.id.suggestion_item_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        titles = new ArrayList<>();
        photoRef = new ArrayList<>();
        locationArrayList = new ArrayList<>();


        Intent intent = getIntent();
        // The extras are read under the keys "key" and "string", so the launching code must use
        // those same names.
        suggestions = intent.getParcelableExtra("key");
        String category = intent.getStringExtra("string");


        for (int i=0;i<suggestions.getResults().size();i++) {
            // Only the first entry of the place's types is tested, as a substring match, and the
            // category is lowercased first. For example, "Food" with a first type of
            // "point_of_interest" matches. A category other than the four codes matches nothing,
            // and the grid stays empty.
            if(category.toLowerCase().equals("food") && suggestions.getResults().get(i).getTypes().get(0).contains("point_of_interest")){
                titles.add(suggestions.getResults().get(i).getName());
                locationArrayList.add(suggestions.getResults().get(i).getGeometry().getLocation());
                // A place with no photos makes get(0) throw IndexOutOfBoundsException. The catch
                // adds a local placeholder URI instead, so photoRef keeps the same length as the
                // other two lists.
                try {
                    photoRef.add(suggestions.getResults().get(i).getPhotos().get(0).getPhotoReference());
                }catch (IndexOutOfBoundsException e){
                    photoRef.add(getURLForResource(R.drawable.no_img));
                }
            }
           else if(category.toLowerCase().equals("hos") && suggestions.getResults().get(i).getTypes().get(0).contains("hospital")){
                titles.add(suggestions.getResults().get(i).getName());
                locationArrayList.add(suggestions.getResults().get(i).getGeometry().getLocation());
                try {
                    photoRef.add(suggestions.getResults().get(i).getPhotos().get(0).getPhotoReference());
                }catch (IndexOutOfBoundsException e){
                    photoRef.add(getURLForResource(R.drawable.no_img));
                }
            }
            else if(category.toLowerCase().equals("phar") && suggestions.getResults().get(i).getTypes().get(0).contains("pharmacy")){
                titles.add(suggestions.getResults().get(i).getName());
                locationArrayList.add(suggestions.getResults().get(i).getGeometry().getLocation());
                try {
                    photoRef.add(suggestions.getResults().get(i).getPhotos().get(0).getPhotoReference());
                }catch (IndexOutOfBoundsException e){
                    photoRef.add(getURLForResource(R.drawable.no_img));
                }
            }
            else if(category.toLowerCase().equals("shop") && suggestions.getResults().get(i).getTypes().get(0).contains("shopping_mall")){
                titles.add(suggestions.getResults().get(i).getName());
                locationArrayList.add(suggestions.getResults().get(i).getGeometry().getLocation());
                try {
                    photoRef.add(suggestions.getResults().get(i).getPhotos().get(0).getPhotoReference());
                }catch (IndexOutOfBoundsException e){
                    photoRef.add(getURLForResource(R.drawable.no_img));
                }
            }
        }


        // The adapter gets the three parallel lists after the loop has filled them, so it sees the
        // complete filtered set.
        recycler = new Suggestion_item_Recycler(this,titles,photoRef,locationArrayList);
        recyclerView.setAdapter(recycler);


        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressButton();
            }
        });

    }

    public void backPressButton(){
        // This calls the superclass back handling, so the icon behaves like the system back
        // button.
        super.onBackPressed();
    }
    public String getURLForResource (int resourceId) {
        String url = Uri.parse("android.resource://"+R.class.getPackage().getName()+"/" +resourceId).toString();
        Log.i("1122", url);
        return url;

    }
}
