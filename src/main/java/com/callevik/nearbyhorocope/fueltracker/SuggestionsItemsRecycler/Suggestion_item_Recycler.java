/*
 * Shows suggested places as cards in a RecyclerView, each with a title and a photo, and opens a
 * Google Maps route to the place when its card is tapped. The three lists given to the constructor
 * are read at the same position, so they must stay aligned. Photos come from a placeholder
 * drawable or from the Places photo endpoint through Picasso. The route starts from the shared
 * current location held in Common.
 */
package com.callevik.nearbyhorocope.fueltracker.SuggestionsItemsRecycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;
import com.callevik.nearbyhorocope.fueltracker.R;

import java.util.ArrayList;

public class Suggestion_item_Recycler extends RecyclerView.Adapter<Suggestion_item_Recycler.MyViewsHolder> {
    /**
     * Overwritten on every bind, so they only hold the coordinates of the item bound last; click
     * handlers rely on their own final copies instead.
     */
    double lat,lng;
    private Context mContext;
    private ArrayList<String> titles;
    private ArrayList<String> photo;

    private ArrayList<com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Location> arrayList;
    private Bitmap[] bitmap;

    /**
     * Keeps the caller's lists by reference, so later changes to them reach the adapter only after
     * the caller notifies it.
     */
    public Suggestion_item_Recycler(Context mContext, ArrayList<String> titles, ArrayList<String> photo,
                                    ArrayList<com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Location> arrayList) {
        this.mContext = mContext;
        this.titles = titles;
        this.photo = photo;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_suggestion_items, viewGroup, false);
        return new MyViewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewsHolder myViewsHolder,  final int pos) {
        myViewsHolder.suggestion_title.setText(titles.get(pos));
        // A resource URI of this package marks a place without a photo
        if (photo.get(pos).startsWith("android.resource://com.callevik.nearbyhorocope.fueltracker/")){
            myViewsHolder.sugg_img.setImageResource(R.drawable.no_img);
        }else {
            // The photo entry is used as a photo reference; the base URL can be replaced through
            // the places.url system property, and maxwidth=100 asks for a small thumbnail.
            Picasso.get().load(System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/") + "photo?" +
                    "maxwidth=100&photoreference=" + photo.get(pos) + "&key=" + "YOUR_API_KEY").into(myViewsHolder.sugg_img);
        }

        lat=arrayList.get(pos).getLat();
        lng=arrayList.get(pos).getLng();
        // Final copies taken at bind time give each card's listener its own destination; reading
        // lat and lng inside onClick would give whichever item was bound last.
        final double destLat = lat;
        final double destLng = lng;
        myViewsHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saddr is the route's start point and daddr its destination, both written as
                // latitude,longitude.
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr="+Common.current_location.getLatitude()
                        +","+Common.current_location.getLongitude()+"&daddr="+destLat+","+destLng);

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limiting the intent to the Maps app package makes startActivity throw
                // ActivityNotFoundException when that app is not installed.
                mapIntent.setPackage("com.google.android.apps.maps");
                mContext.startActivity(mapIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the title list sets the count, so photo and arrayList need at least as many entries
        // or onBindViewHolder throws IndexOutOfBoundsException.
        return titles.size();
    }

    public class MyViewsHolder extends RecyclerView.ViewHolder {

        TextView suggestion_title;
        ImageView sugg_img;
        CardView cardView;

        public MyViewsHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, so rebinding a recycled card skips
            // findViewById.
            suggestion_title=itemView.findViewById(R.id.suggestion_item_title);
            sugg_img=itemView.findViewById(R.id.img_suggestion_item);
            cardView=itemView.findViewById(R.id.cardView);
        }
    }
}
