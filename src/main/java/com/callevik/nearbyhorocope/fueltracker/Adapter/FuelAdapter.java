/*
 * Shows FuelData entries as rows of date, fuel and distance, and deletes an entry from the
 * database and from the list. getView binds rows through a ViewHolder cached in each recycled
 * view's tag. remove reads the entry at the index and deletes the database row that matches all
 * three values. It then drops the entry from the list held by reference and calls
 * notifyDataSetChanged so the list view redraws. Because the list is the caller's own, a removal
 * is also visible to whoever passed it in.
 */
package com.callevik.nearbyhorocope.fueltracker.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.Database.DatabaseHelper;
import com.callevik.nearbyhorocope.fueltracker.Model.FuelData;
import com.callevik.nearbyhorocope.fueltracker.R;

import java.util.ArrayList;

public class FuelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FuelData> myArrayList;
    /**
     * Stays null until the first remove call, which builds a new helper every time.
     */
    DatabaseHelper db;

    public FuelAdapter(Context context, ArrayList<FuelData> myArrayList) {
        this.context = context;
        this.myArrayList = myArrayList;
    }

    @Override
    public int getCount() {
        return myArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return myArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    public class ViewHolder{
        TextView txt_Date,txt_Fuel,txt_Distance;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View myView = convertView;
        FuelAdapter.ViewHolder mViewHolder = null;
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (myView == null) {
            mViewHolder = new FuelAdapter.ViewHolder();
            LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            myView = mLayoutInflater.inflate(R.layout.fuel_log_list_item, null);
            mViewHolder.txt_Date = (TextView) myView.findViewById(R.id.textView_Date);
            mViewHolder.txt_Fuel = (TextView) myView.findViewById(R.id.textView_Fuel);
            mViewHolder.txt_Distance = (TextView) myView.findViewById(R.id.textView_Distance);
            myView.setTag(mViewHolder);
        } else {
            mViewHolder = (FuelAdapter.ViewHolder) myView.getTag();
        }

        // Every bind reads the entry again, so a recycled row shows the data for its current
        // position.
        FuelData mFuelData = myArrayList.get(position);

        mViewHolder.txt_Date.setText(mFuelData.getDate());
        mViewHolder.txt_Fuel.setText(mFuelData.getFuel());
        mViewHolder.txt_Distance.setText(mFuelData.getDistance());

        // Each bind writes fuel and distance to the debug log under the tag TAAG.
        Log.d("TAAG",mFuelData.getFuel());
        Log.d("TAAG",mFuelData.getDistance());

        return myView;
    }

    /**
     * Deletes the database row with the entry's date, fuel and distance, so rows that only share
     * the fuel value stay.
     */
    public void remove(int index) {
        db = new DatabaseHelper(context);
        // The entry is read before the list changes, because after removal the same index points
        // at the next entry.
        FuelData mFuelData = (FuelData)getItem(index);
        db.deleteTitle(mFuelData.getDate(), mFuelData.getFuel(), mFuelData.getDistance());
        // Removing shifts later entries down by one; for example, removing index 1 from five
        // entries leaves four, and the old index 2 becomes index 1.
        myArrayList.remove(index);
        // Without this call the list view would still draw the removed row until something else
        // made it refresh.
        notifyDataSetChanged();
    }
}
