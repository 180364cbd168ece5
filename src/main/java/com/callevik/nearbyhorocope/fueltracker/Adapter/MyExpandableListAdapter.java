/*
 * Backs an expandable list with categories as groups and each category's sub-categories as
 * children. The constructor copies the given list into two new lists, categoryList, which every
 * group and child lookup reads, and originalCategoryList. After that, adding to or removing from
 * the caller's list does not change what is shown. Group rows show only the category's image, and
 * child rows show only the sub-category's name. Group and child ids are their positions. The
 * observer and expand/collapse callbacks have empty bodies, so this adapter sends no change
 * notifications to the view.
 */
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

public class MyExpandableListAdapter implements ExpandableListAdapter {

    /**
     * The working list behind getGroupCount, getGroup, getChild and isEmpty.
     */
    ArrayList<Category> categoryList;

    /**
     * A separate list object from categoryList, so adding or removing entries in one leaves the
     * other as it is; the Category objects themselves are shared.
     */
    ArrayList<Category> originalCategoryList;
    Context context = null;
    public MyExpandableListAdapter (Context context,ArrayList<Category> categoryList)
    {
        this.context = context;
        this.originalCategoryList = new ArrayList<Category>();
        this.originalCategoryList.addAll(categoryList);
        this.categoryList = new ArrayList<Category>();
        this.categoryList.addAll(categoryList);

    }

    /**
     * No observer is kept, so nothing here can tell the view the data changed.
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
    public int getChildrenCount(int groupPosition) {
        // Reads the sub-category list of the group each time, so it reflects that list's current
        // size.
        ArrayList<SubCategory> subCategoryList = categoryList.get(groupPosition).getSubCategoryList();
        return subCategoryList.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public SubCategory getChild(int groupPosition, int childPosition) {
        ArrayList<SubCategory> subCategoryList = categoryList.get(groupPosition).getSubCategoryList();
        return subCategoryList.get(childPosition);
    }

    /**
     * The id is the position itself; for example, the third group has id 2.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //This method shows one category row
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup)
    {
        Category category = getGroup(groupPosition);
        // A recycled view is reused as it is, and only the image is set again below.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with false lets the row take its layout params from viewGroup
            // without attaching it, because the list attaches the returned view itself.
            view = inflater.inflate(R.layout.category_row, viewGroup, false);
        }

        ImageView ivContinentFlag = (ImageView) view.findViewById(R.id.ivContinentFlag);
        ivContinentFlag.setImageResource(category.getImageID());
        return view;
    }

    //This method shows one sub-category row of a category.
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup)
    {
        SubCategory subCategory = getChild(groupPosition, childPosition);
        // As with groups, a recycled child row is reused and only its text is reset.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.subcategory_row, viewGroup, false);
        }

        TextView tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
        tvCountryName.setText(subCategory.getName());
        return view;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Counts only groups, so a list of categories that all have no sub-categories is not
        // empty.
        return categoryList.size() == 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Worked example: group id 2 and child id 5 give 0x8000000200000005, and child id 5 in group 3
     * gives 0x8000000300000005.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The group id goes in the high half and the child id in the low half, with the top bit set
        // so that no child shares a combined id with a group.
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32) | (childId & 0xFFFFFFFFL);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Group ids come from non-negative positions, so their top bit is clear and they never
        // equal a combined child id.
        return groupId;
    }
}
