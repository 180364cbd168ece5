/*
 * Fills a list view from two parallel string lists, one row for each entry in contactNames,
 * showing the name and the number at the same index. getView inflates row_item only when no
 * recycled row is passed in. It caches that row's two TextViews in a ViewHolder stored as the
 * view's tag, so a reused row skips the view lookups. The constructor keeps the caller's lists by
 * reference, so the caller's later changes show after the next redraw.
 */
package com.callevik.nearbyhorocope.fueltracker.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    Context context;

    /**
     * Both lists are read at the same index, so contactNumbers must be at least as long as
     * contactNames, because getCount counts only the names.
     */
    public ArrayList<String> contactNames;
    public ArrayList<String> contactNumbers;

    public ContactAdapter(Context context, ArrayList<String> contactNames, ArrayList<String> contactNumbers) {

        this.context = context;
        this.contactNames = contactNames;
        this.contactNumbers = contactNumbers;
    }

    @Override
    public int getCount() {
        return contactNames.size();
    }

    @Override
    public Object getItem(int position) {
        return contactNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    public class ViewHolder{
        TextView txt_Name,txt_Number;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View myView = convertView;
        ViewHolder mViewHolder = null;
        // A null convertView means there is no row to recycle, so a row is built and its holder
        // attached; otherwise the holder made earlier is read back from the tag.
        if (myView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            myView = mLayoutInflater.inflate(R.layout.row_item, null);
            mViewHolder.txt_Name = (TextView) myView.findViewById(R.id.textView_Name);
            mViewHolder.txt_Number = (TextView) myView.findViewById(R.id.textView_Number);
            myView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) myView.getTag();
        }

        // Binding runs on every call, new or recycled, so a reused row never keeps the previous
        // entry's text.
        mViewHolder.txt_Name.setText(contactNames.get(position));
        mViewHolder.txt_Number.setText(contactNumbers.get(position));

        // Each bind writes the name and number to the debug log under the tag TAAG.
        Log.d("TAAG",contactNames.get(position));
        Log.d("TAAG",contactNumbers.get(position));



        return myView;
    }
}
