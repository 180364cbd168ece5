/*
 * Shows a fixed two-level list of place types and opens a map search for whichever one the user
 * taps. onCreateView inflates the layout, fills a list with eight groups in populateCategoryData,
 * wraps it in MyExpandableListAdapter and registers this fragment for all four list callbacks.
 * Only the child click does any work: it reads the tapped entry back through the adapter and sends
 * its name as the query of a geo URI to the Google Maps app. getInstance keeps one fragment object
 * in a static field and returns it on every call.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.callevik.nearbyhorocope.fueltracker.Adapter.MyExpandableListAdapter;
import com.callevik.nearbyhorocope.fueltracker.Model.Category;
import com.callevik.nearbyhorocope.fueltracker.Model.SubCategory;

import java.util.ArrayList;

/**
 * The fragment is its own listener for group clicks, child clicks, expands and collapses, so all
 * list events land in the methods below.
 */
public class CategoriesFragment extends Fragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupExpandListener,
ExpandableListView.OnGroupCollapseListener {

    //Variables
    static CategoriesFragment instance;
    /**
     * Replaced with a freshly built list each time a view is created, so repeated onCreateView
     * calls on the shared instance never add groups twice.
     */
    ArrayList<Category> categories = null;
    ExpandableListView expandableListView;
    /**
     * Kept as a field because onChildClick reads the tapped entry back through it; it is set only
     * in onCreateView, so it is null until the first view exists.
     */
    MyExpandableListAdapter adapter;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards. Nothing here is synchronized, so only one thread is expected to call it, which
     * is normally the main thread for fragment work.
     */
    public static CategoriesFragment getInstance(){

        if(instance==null){
            instance=new CategoriesFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        View itemView= inflater.inflate(R.layout.fragment_categories,container,false);

        //InitCategories
        expandableListView=(ExpandableListView)itemView.findViewById(R.id.elvMyListView);
        // A fresh list is handed in and filled. populateCategoryData appends to and returns the
        // same list, so the reassignment keeps the same object.
        categories=new ArrayList<>();
        categories=populateCategoryData(categories);

        // The adapter is built over this list. Its group and child order, and so the positions
        // passed to onChildClick, follow the insertion order in populateCategoryData.
        adapter=new MyExpandableListAdapter(getContext(),categories);

        // The adapter must be set before the listeners fire, since onChildClick asks the adapter
        // for the child at the clicked positions.
        expandableListView.setAdapter(adapter);

        //Listeners
        expandableListView.setOnGroupClickListener(this);
        // Registering all four listeners means the two empty callbacks below are still called on
        // every expand and collapse.
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
        expandableListView.setOnGroupCollapseListener(this);

        return itemView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click unhandled, so the list still performs its default
        // expand or collapse of the tapped group.
        return false;
    }

    /**
     * Builds the query from the child's name at the given positions. For example, groupPosition 3
     * and childPosition 3 pick the Transport group and its fourth entry, giving the URI
     * geo:0,0?q=Gas Station.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        //Search the selected place type in Google Maps
        Uri gmmIntentUri=Uri.parse("geo:0,0?q="+adapter.getChild(groupPosition,childPosition).getName());
        Intent mapIntent=new Intent(Intent.ACTION_VIEW,gmmIntentUri);
        // Setting the package means only the Google Maps app can receive this intent; no chooser
        // is shown among other map apps.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
        // False reports the click as not consumed, after the map activity has already been
        // started.
        return false;
    }

    /**
     * Empty on purpose: the listener must be registered, but collapsing needs no extra work.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    /**
     * Empty as well; expanding a group needs nothing beyond the adapter's default display.
     */
    @Override
    public void onGroupExpand(int groupPosition) {

    }

    /**
     * Appends eight groups to the given list and returns that same list. The order of the add
     * calls fixes the group positions: 0 Shopping, 1 Public Places, 2 Food, 3 Transport, 4
     * Lodging, 5 Health, 6 Services, 7 Leisure. The second SubCategory argument runs from 1 to 75
     * across all groups, without gaps or repeats.
     */
    private ArrayList<Category> populateCategoryData(ArrayList<Category> categories) {

        //Shopping
        Category category1= new Category(3,null,R.drawable.shopping);
        // Each group gets its own list. Sharing one list between groups would give every group the
        // same children.
        ArrayList<SubCategory> subCategories1=new ArrayList<>();

        SubCategory subCategory1=new SubCategory("Bicycle store",1);
        subCategories1.add(subCategory1);

        SubCategory subCategory2=new SubCategory("Book Store",2);
        subCategories1.add(subCategory2);

        SubCategory subCategory3=new SubCategory("Car Dealer",3);
        subCategories1.add(subCategory3);

        SubCategory subCategory4=new SubCategory("Clothing Store",4);
        subCategories1.add(subCategory4);

        SubCategory subCategory5=new SubCategory("Department Store",5);
        subCategories1.add(subCategory5);

        SubCategory subCategory6=new SubCategory("Electronic Store",6);
        subCategories1.add(subCategory6);

        SubCategory subCategory7=new SubCategory("Florist",7);
        subCategories1.add(subCategory7);

        SubCategory subCategory8=new SubCategory("Furniture Store",8);
        subCategories1.add(subCategory8);

        SubCategory subCategory9=new SubCategory("Grocery",9);
        subCategories1.add(subCategory9);

        SubCategory subCategory10=new SubCategory("Hardware Store",10);
        subCategories1.add(subCategory10);

        SubCategory subCategory11=new SubCategory("Home Goods Store",11);
        subCategories1.add(subCategory11);

        SubCategory subCategory12=new SubCategory("Jewellery",12);
        subCategories1.add(subCategory12);

        // The child list is attached after it has been filled; its insertion order becomes the
        // child positions the adapter reports.
        category1.setSubCategoryList(subCategories1);

        // Shopping is added first, so it is group position 0 and its twelve entries are child
        // positions 0 to 11.
        categories.add(category1);

        //Public Places
        Category category2= new Category(2,null,R.drawable.public_places);
        // Numbering continues from 13 where Shopping ended, which keeps the second argument
        // distinct across groups.
        ArrayList<SubCategory> subCategories2=new ArrayList<>();

        SubCategory subCategory21=new SubCategory("Cemetry",13);
        subCategories2.add(subCategory21);

        SubCategory subCategory22=new SubCategory("City Hall",14);
        subCategories2.add(subCategory22);

        SubCategory subCategory23=new SubCategory("Court House",15);
        subCategories2.add(subCategory23);

        SubCategory subCategory24=new SubCategory("Local Government Office",16);
        subCategories2.add(subCategory24);

        SubCategory subCategory25=new SubCategory("Place of Worship",17);
        subCategories2.add(subCategory25);

        SubCategory subCategory26=new SubCategory("University",18);
        subCategories2.add(subCategory26);

        category2.setSubCategoryList(subCategories2);

        categories.add(category2);

        //Food
        Category category3= new Category(1,null,R.drawable.food);
        // Food holds seven entries numbered 19 to 25.
        ArrayList<SubCategory> subCategories3=new ArrayList<>();

        SubCategory subCategory31=new SubCategory("Bakery",19);
        subCategories3.add(subCategory31);

        SubCategory subCategory32=new SubCategory("Bar",20);
        subCategories3.add(subCategory32);

        SubCategory subCategory33=new SubCategory("Cafe",21);
        subCategories3.add(subCategory33);

        SubCategory subCategory34=new SubCategory("Food",22);
        subCategories3.add(subCategory34);

        SubCategory subCategory35=new SubCategory("Meal Delivery",23);
        subCategories3.add(subCategory35);

        SubCategory subCategory36=new SubCategory("Meal TakeAway",24);
        subCategories3.add(subCategory36);

        SubCategory subCategory37=new SubCategory("Restaurants",25);
        subCategories3.add(subCategory37);



        category3.setSubCategoryList(subCategories3);

        categories.add(category3);

        //Transport
        Category category4= new Category(1,null,R.drawable.transport);
        // Transport holds eight entries numbered 26 to 33. Gas Station is child position 3 here,
        // as in the onChildClick example.
        ArrayList<SubCategory> subCategories4=new ArrayList<>();

        SubCategory subCategory41=new SubCategory("Airport",26);
        subCategories4.add(subCategory41);

        SubCategory subCategory42=new SubCategory("Bus Station",27);
        subCategories4.add(subCategory42);

        SubCategory subCategory43=new SubCategory("Car Rental",28);
        subCategories4.add(subCategory43);

        SubCategory subCategory44=new SubCategory("Gas Station",29);
        subCategories4.add(subCategory44);

        SubCategory subCategory45=new SubCategory("Parking",30);
        subCategories4.add(subCategory45);

        SubCategory subCategory46=new SubCategory("Subway Station",31);
        subCategories4.add(subCategory46);

        SubCategory subCategory47=new SubCategory("Taxi Stand",32);
        subCategories4.add(subCategory47);

        SubCategory subCategory48=new SubCategory("Train Station",33);
        subCategories4.add(subCategory48);

        category4.setSubCategoryList(subCategories4);

        categories.add(category4);

        //Lodging
        Category category5= new Category(1,null,R.drawable.lodging);
        // Lodging is the smallest group, with only two entries, 34 and 35.
        ArrayList<SubCategory> subCategories5=new ArrayList<>();

        SubCategory subCategory51=new SubCategory("Campground",34);
        subCategories5.add(subCategory51);

        SubCategory subCategory52=new SubCategory("Lodging",35);
        subCategories5.add(subCategory52);

        category5.setSubCategoryList(subCategories5);

        categories.add(category5);

        //Health
        Category category6= new Category(1,null,R.drawable.health);
        // Health holds eight entries numbered 36 to 43.
        ArrayList<SubCategory> subCategories6=new ArrayList<>();

        SubCategory subCategory61=new SubCategory("Beauty Salon",36);
        subCategories6.add(subCategory61);

        SubCategory subCategory62=new SubCategory("Dentist",37);
        subCategories6.add(subCategory62);

        SubCategory subCategory63=new SubCategory("Doctor",38);
        subCategories6.add(subCategory63);

        SubCategory subCategory64=new SubCategory("Hair care",39);
        subCategories6.add(subCategory64);

        SubCategory subCategory65=new SubCategory("Hospital",40);
        subCategories6.add(subCategory65);

        SubCategory subCategory66=new SubCategory("Pharmacy",41);
        subCategories6.add(subCategory66);

        SubCategory subCategory67=new SubCategory("Physiotherapist",42);
        subCategories6.add(subCategory67);

        SubCategory subCategory68=new SubCategory("Veterinary Care",43);
        subCategories6.add(subCategory68);

        category6.setSubCategoryList(subCategories6);
        categories.add(category6);

        //Services
        Category category7= new Category(1,null,R.drawable.services);

        // Services is the largest group, with seventeen entries numbered 44 to 60.
        ArrayList<SubCategory> subCategories7=new ArrayList<>();

        SubCategory subCategory71=new SubCategory("ATM",44);
        subCategories7.add(subCategory71);

        SubCategory subCategory72=new SubCategory("Bank",45);
        subCategories7.add(subCategory72);

        SubCategory subCategory73=new SubCategory("Car Repair",46);
        subCategories7.add(subCategory73);

        SubCategory subCategory74=new SubCategory("Car Wash",47);
        subCategories7.add(subCategory74);

        SubCategory subCategory75=new SubCategory("Electrician",48);
        subCategories7.add(subCategory75);

        SubCategory subCategory76=new SubCategory("Finance",49);
        subCategories7.add(subCategory76);

        SubCategory subCategory77=new SubCategory("Fire Station",50);
        subCategories7.add(subCategory77);

        SubCategory subCategory78=new SubCategory("Insurance Agency",51);
        subCategories7.add(subCategory78);

        SubCategory subCategory79=new SubCategory("Laundry",52);
        subCategories7.add(subCategory79);

        SubCategory subCategory710=new SubCategory("Lawyer",53);
        subCategories7.add(subCategory710);

        SubCategory subCategory711=new SubCategory("Moving Company",54);
        subCategories7.add(subCategory711);

        SubCategory subCategory712=new SubCategory("Painter",55);
        subCategories7.add(subCategory712);

        SubCategory subCategory713=new SubCategory("Plumber",56);
        subCategories7.add(subCategory713);

        SubCategory subCategory714=new SubCategory("Police",57);
        subCategories7.add(subCategory714);

        SubCategory subCategory715=new SubCategory("Post Office",58);
        subCategories7.add(subCategory715);

        SubCategory subCategory716=new SubCategory("Real Estate Agency",59);
        subCategories7.add(subCategory716);

        SubCategory subCategory717=new SubCategory("Travel Agency",60);
        subCategories7.add(subCategory717);

        category7.setSubCategoryList(subCategories7);

        categories.add(category7);

        //Leisure
        Category category8= new Category(1,null,R.drawable.leisure);

        // Leisure is added last, so it is group position 7; its fifteen entries close the
        // numbering at 75.
        ArrayList<SubCategory> subCategories8=new ArrayList<>();

        SubCategory subCategory81=new SubCategory("Amusement Park",61);
        subCategories8.add(subCategory81);

        SubCategory subCategory82=new SubCategory("Aquarium",62);
        subCategories8.add(subCategory82);

        SubCategory subCategory83=new SubCategory("Art Gallery",63);
        subCategories8.add(subCategory83);

        SubCategory subCategory84=new SubCategory("Bowling alley",64);
        subCategories8.add(subCategory84);

        SubCategory subCategory85=new SubCategory("Casino",65);
        subCategories8.add(subCategory85);

        SubCategory subCategory86=new SubCategory("Gym",66);
        subCategories8.add(subCategory86);

        SubCategory subCategory87=new SubCategory("Library",67);
        subCategories8.add(subCategory87);

        SubCategory subCategory88=new SubCategory("Movie Rental",68);
        subCategories8.add(subCategory88);

        SubCategory subCategory89=new SubCategory("Movie Theater",69);
        subCategories8.add(subCategory89);

        SubCategory subCategory810=new SubCategory("Museum",70);
        subCategories8.add(subCategory810);

        SubCategory subCategory811=new SubCategory("Night Club",71);
        subCategories8.add(subCategory811);

        SubCategory subCategory812=new SubCategory("Park",72);
        subCategories8.add(subCategory812);

        SubCategory subCategory813=new SubCategory("Spa",73);
        subCategories8.add(subCategory813);

        SubCategory subCategory814=new SubCategory("Stadium",74);
        subCategories8.add(subCategory814);

        SubCategory subCategory815=new SubCategory("Zoo",75);
        subCategories8.add(subCategory815);

        category8.setSubCategoryList(subCategories8);

        categories.add(category8);


        // The caller's own list comes back with 8 groups and 75 children in total.
        return categories;
    }
}
