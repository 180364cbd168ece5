package com.callevik.nearbyhorocope.fueltracker.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.Model.Category;
import com.callevik.nearbyhorocope.fueltracker.Model.SubCategory;
import com.callevik.nearbyhorocope.fueltracker.R;

import java.util.ArrayList;

/**
 * Two-level list of categories and their sub-categories; changes to the caller's list after
 * construction are not reflected here.
 */
public class MyExpandableListAdapter implements ExpandableListAdapter {

    ArrayList<Category> categoryList;

    ArrayList<Category> originalCategoryList;
    Context context = null;
    public MyExpandableListAdapter (Context context,ArrayList<Category> categoryList)
    {
        this.context = context;
        // Both lists start as copies of the caller's list, so later additions to or removals from
        // that list do not affect this adapter.
        this.originalCategoryList = new ArrayList<Category>();
        this.originalCategoryList.addAll(categoryList);
        this.categoryList = new ArrayList<Category>();
        this.categoryList.addAll(categoryList);

    }

    /**
     * Observers are never stored, so the list view is never told when the data changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        ArrayList<SubCategory> countryList = categoryList.get(i).getSubCategoryList();
        return countryList.size();
    }

    @Override
    public Category getGroup(int i) {
        return categoryList.get(i);
    }

    @Override
    public SubCategory getChild(int i, int i1) {
        ArrayList<SubCategory> countryList = categoryList.get(i).getSubCategoryList();
        return countryList.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are plain positions, so they change whenever the category order changes, even
        // though hasStableIds reports true.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are only positions within their group, so children of different groups share
        // the same ids.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //This method shows the continent list itemView
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup)
    {
        Category continent = (Category)getGroup(i);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.category_row, viewGroup, false);
        }

        // A group row shows only the category's image resource, not any text.
        ImageView ivContinentFlag = (ImageView) view.findViewById(R.id.ivContinentFlag);
        ivContinentFlag.setImageResource(continent.getImageID());
        return view;
    }

    //This method shows one country row of a continent.
    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup)
    {
        SubCategory country = (SubCategory) getChild(i, i1);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.subcategory_row, viewGroup, false);
        }

        TextView tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
        tvCountryName.setText(country.getName());
        return view;

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return categoryList.size() == 0;
    }

    @Override
    public void onGroupExpanded(int i) {
    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        // The group id goes in the high half and the child id in the low half, with the top bit set
        // so that no child shares a combined id with a group.
        return 0x8000000000000000L | ((l & 0x7FFFFFFFL) << 32) | (l1 & 0xFFFFFFFFL);
    }

    @Override
    public long getCombinedGroupId(long l) {
        return l;
    }
}
