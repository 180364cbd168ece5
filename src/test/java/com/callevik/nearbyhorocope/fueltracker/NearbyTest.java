/*
 * Tests the nearby features of MainActivity: the categories list, which opens map searches, and
 * the suggestions fragment. That fragment sends one nearby search, sorts the results into food,
 * pharmacy, hospital and shopping tiles, and fetches details and then a photo for each tile.
 * main() grants permissions, sets a device location and fills default details and photo answers
 * without replacing ones a test has already set. The details grid is built from a Suggestions
 * object sent through a real Parcel; the remaining tests cover ContactAdapter, failed lookups,
 * empty or failed searches, and leaving before the answer.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.Adapter.ContactAdapter;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;
import com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Suggestions;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby categories, suggestions, their details grid, and the contact rows. */
public class NearbyTest extends AppTest {
    /**
     * The package every maps intent in these tests is expected to target.
     */
    private static final String MAPS = "com.google.android.apps.maps";
    /** A 2x3 PNG, the photo every place gets. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==");
    /** Food comes last: each first tile still opens directions to its own place. */
    private static final String PLACES = "{\"results\":["
            + place("Pharma One", "p1", "pharmacy", 48.84, 2.31, "rp1")
            + "," + place("Hospital A", "h1", "hospital", 48.86, 2.32, "rh1")
            + "," + place("Hospital B", "h2", "hospital", 48.87, 2.33, null)
            + "," + place("Mall One", "s1", "shopping_mall", 48.88, 2.34, "rs1")
            + "," + place("Cash Point", "a1", "atm", 48.89, 2.36, "ra1")
            + "," + place("Cafe One", "f1", "point_of_interest", 48.851, 2.351, "rf1")
            + "," + place("Cafe Two", "f2", "point_of_interest", 48.852, 2.352, "rf2")
            + "],\"status\":\"OK\"}";

    private static String place(String name, String id, String type, double lat, double lng, String photo) {
        // The photos array is left out when photo is null, as for Hospital B.
        return "{\"name\":\"" + name + "\",\"place_id\":\"" + id + "\",\"types\":[\"" + type + "\",\"establishment\"],"
                + "\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}"
                + (photo == null ? "" : ",\"photos\":[{\"photo_reference\":\"" + photo + "\"}]") + "}";
    }

    private MainActivity main(String nearbyAnswer) {
        grantAll();
        // This location becomes the search's location parameter and the saddr of every directions
        // link.
        locate(48.85, 2.35);
        if (nearbyAnswer != null) {
            answer("/place/nearbysearch/json", nearbyAnswer);
        }
        // putIfAbsent keeps a failing answer that a test registered earlier.
        answers.putIfAbsent("/place/details/json", new MockResponse().setBody("{\"result\":{\"photos\":[{\"photo_reference\":\"ref\"}]}}"));
        answers.putIfAbsent("/place/photo", new MockResponse().setBody(new Buffer().write(PNG)));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean hasPhoto(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        // True only when a bitmap is set whose width, 2, matches the PNG served here; an unset or
        // non-bitmap drawable gives false.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 2;
    }

    @Test
    public void categorySubCategoryTapSearchesItInMaps() throws Exception {
        // An empty result list is enough, since the categories come from no request.
        MainActivity main = main("{\"results\":[]}");
        ExpandableListView list = (ExpandableListView) CategoriesFragment.instance.getView().findViewById(R.id.elvMyListView);
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        // All groups start collapsed, so each group is one flat row.
        assertEquals(8, list.getCount());

        list.expandGroup(0);
        settle();
        // The flat position of group 0's second child is 2: the group row at 0, its children at 1
        // and 2. Subtracting the first visible position gives the child view index.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertEquals("Book Store", ((TextView) row.findViewById(R.id.tvCountryName)).getText().toString());
        // performItemClick routes a child row to the list's child-click handling.
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The subcategory name goes into the query as-is, with its space.
        assertEquals("geo:0,0?q=Book Store", intent.getData().toString());
        assertEquals(MAPS, intent.getPackage());
    }

    @Test
    public void suggestionsFillTilesWithPhotosOpenDirectionsAndViewAll() throws Exception {
        MainActivity main = main(PLACES);
        final View root = SuggestionsFragment.instance.getView();
        // These are exactly the six tiles PLACES can fill: two cafes, one pharmacy, two hospitals
        // and one mall.
        waitFor(() -> hasPhoto(root, R.id.foodImg1) && hasPhoto(root, R.id.foodImg2) && hasPhoto(root, R.id.pharImg1)
                && hasPhoto(root, R.id.hosImg1) && hasPhoto(root, R.id.hosImg2) && hasPhoto(root, R.id.shopImg1));

        // takeRequest returns the earliest recorded request, which is the nearby search.
        RecordedRequest search = server.takeRequest();
        HttpUrl url = search.getRequestUrl();
        assertEquals("/place/nearbysearch/json", url.encodedPath());
        assertEquals("YOUR_API_KEY", url.queryParameter("key"));
        // The location is formatted as "lat,lng" from the simulated fix.
        assertEquals("48.85,2.35", url.queryParameter("location"));
        assertEquals("1500", url.queryParameter("radius"));

        assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());
        for (int id : new int[]{R.id.foodLinerMain, R.id.pharLinerMain, R.id.hosLinerMain, R.id.shopLinerMain,
                R.id.food1, R.id.food2, R.id.phar1, R.id.hos1, R.id.hos2, R.id.shop1}) {
            assertTrue(shown(root, id));
        }
        // There is only one pharmacy and one mall, so their second tiles stay hidden; the ATM
        // result appears in no tile.
        assertTrue(!shown(root, R.id.phar2) && !shown(root, R.id.shop2));
        // The food tiles are filled from the point_of_interest results.
        assertEquals("Cafe One", text(root, R.id.foodTxt1));
        assertEquals("Cafe Two", text(root, R.id.foodTxt2));
        assertEquals("Pharma One", text(root, R.id.pharTxt1));
        assertEquals("Hospital A", text(root, R.id.hosTxt1));
        assertEquals("Hospital B", text(root, R.id.hosTxt2));
        assertEquals("Mall One", text(root, R.id.shopTxt1));

        root.findViewById(R.id.food1).performClick();
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is Cafe One's own coordinates, and the source is the device location.
        assertEquals("http://maps.google.com/maps?saddr=48.85,2.35&daddr=48.851,2.351", directions.getData().toString());
        assertEquals(MAPS, directions.getPackage());
        root.findViewById(R.id.phar1).performClick();
        assertEquals("http://maps.google.com/maps?saddr=48.85,2.35&daddr=48.84,2.31",
                shadowOf(main).getNextStartedActivity().getData().toString());

        root.findViewById(R.id.foodViewAll).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(SuggestionsDetailsActivity.class.getName(), all.getComponent().getClassName());
        // The category is sent under "string" and the full, unfiltered result list under "key".
        assertEquals("food", all.getStringExtra("string"));
        Suggestions suggestions = all.getParcelableExtra("key");
        // All 7 results are passed, in order, with Cafe Two last.
        assertEquals(7, suggestions.getResults().size());
        assertEquals("Cafe Two", suggestions.getResults().get(6).getName());
    }

    @Test
    public void detailsGridShowsOnlyTheCategoryWithPhotoOrNoImageAndOpensDirections() throws Exception {
        // Registers Picasso's content provider, which Picasso uses to get its context; no
        // MainActivity is built in this test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        answers.put("/place/photo", new MockResponse().setBody(new Buffer().write(PNG)));
        // No MainActivity runs here, so the location used for saddr is set directly.
        Common.current_location = new android.location.Location(LocationManager.GPS_PROVIDER);
        Common.current_location.setLatitude(48.85);
        Common.current_location.setLongitude(2.35);
        Intent intent = new Intent(context, SuggestionsDetailsActivity.class)
                .putExtra("key", new Gson().fromJson(PLACES, Suggestions.class)).putExtra("string", "hos");
        // The intent is written to a Parcel and read back, so the Suggestions extra goes through
        // its real Parcelable code, as in a real activity start.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        SuggestionsDetailsActivity details = Robolectric.buildActivity(SuggestionsDetailsActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) details.findViewById(R.id.suggestion_item_recycler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // "hos" narrows the 7 results to the two hospitals.
        assertEquals(2, grid.getAdapter().getItemCount());
        settle();
        final View withPhoto = grid.findViewHolderForAdapterPosition(0).itemView;
        View without = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hospital A", text(withPhoto, R.id.suggestion_item_title));
        assertEquals("Hospital B", text(without, R.id.suggestion_item_title));
        waitFor(() -> hasPhoto(withPhoto, R.id.img_suggestion_item));
        // The grid loads the photo straight from the result's reference, with no details lookup,
        // and the place without a photo sends no request.
        assertEquals("rh1", server.takeRequest().getRequestUrl().queryParameter("photoreference"));
        Drawable noImage = ((ImageView) without.findViewById(R.id.img_suggestion_item)).getDrawable();
        // A place with no photos gets the no_img placeholder.
        assertEquals(R.drawable.no_img, shadowOf(noImage).getCreatedFromResId());
        assertEquals(1, server.getRequestCount());

        without.findViewById(R.id.cardView).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Hospital B's card opens directions to its own coordinates.
        assertEquals("http://maps.google.com/maps?saddr=48.85,2.35&daddr=48.87,2.33", directions.getData().toString());
        assertEquals(MAPS, directions.getPackage());
    }

    @Test
    public void contactAdapterShowsEachNameWithItsNumber() {
        // Names and numbers are parallel lists matched by index.
        ContactAdapter adapter = new ContactAdapter(context, new ArrayList<>(Arrays.asList("Ann", "Bob")),
                new ArrayList<>(Arrays.asList("0601", "0702")));
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter create a new row.
        View row = adapter.getView(0, null, list);
        assertEquals("Ann", text(row, R.id.textView_Name));
        assertEquals("0601", text(row, R.id.textView_Number));
        // Passing the first row back as convertView checks that a reused row is rebound.
        View recycled = adapter.getView(1, row, list);
        assertEquals("Bob", text(recycled, R.id.textView_Name));
        assertEquals("0702", text(recycled, R.id.textView_Number));
    }

    @Test
    public void failedPhotoLookupsLeaveTheTilesWithoutPhotos() throws Exception {
        // The server counts across both passes, so expected totals accumulate.
        int requests = 0;
        for (String failing : new String[]{"/place/details/json", "/place/photo"}) {
            // Cleared so main() creates new fragments and root belongs to this pass.
            SuggestionsFragment.instance = null;
            CategoriesFragment.instance = null;
            answers.put(failing, new MockResponse().setResponseCode(500));
            main(PLACES);
            View root = SuggestionsFragment.instance.getView();
            // The first pass expects 7 requests, because no photos are asked for once details
            // fail; the second adds 13, for a total of 20.
            requests += failing.endsWith("json") ? 7 : 13; // the search, six details, then six photos
            // An effectively final copy for the lambda.
            int all = requests;
            waitFor(() -> server.getRequestCount() == all);
            settle();
            assertEquals("Cafe One", text(root, R.id.foodTxt1));
            // The names still show, but no tile gets a photo.
            assertTrue(!hasPhoto(root, R.id.foodImg1) && !hasPhoto(root, R.id.hosImg2));
            // Removed so the next pass's main() restores the default answer through putIfAbsent.
            answers.remove(failing);
        }
    }

    @Test
    public void leavingBeforeTheNearbyAnswerRunsNoCallback() throws Exception {
        grantAll();
        locate(48.85, 2.35);
        // The 204 is delayed 300 ms, so the activity is destroyed before it arrives.
        answers.put("/place/nearbysearch/json", new MockResponse().setResponseCode(204).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        waitFor(() -> server.getRequestCount() == 1);
        settle();
        // Not even the no-data toast appears, so the late answer reached no callback.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void emptyMissingOrFailedNearbyAnswerLeavesTilesHidden() throws Exception {
        // An empty result list hides the progress bar without any toast.
        main("{\"results\":[]}");
        final View empty = SuggestionsFragment.instance.getView();
        waitFor(() -> empty.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertNull(ShadowToast.getLatestToast());
        assertTilesHidden(empty);

        SuggestionsFragment.instance = null;
        CategoriesFragment.instance = null;
        // A 204 has no body, and this case shows the no-data toast.
        answers.put("/place/nearbysearch/json", new MockResponse().setResponseCode(204));
        main(null);
        waitFor(() -> "Sorry No data found yet".equals(ShadowToast.getTextOfLatestToast()));
        assertTilesHidden(SuggestionsFragment.instance.getView());

        SuggestionsFragment.instance = null;
        CategoriesFragment.instance = null;
        // The connection drops with no response, so the call fails.
        answers.put("/place/nearbysearch/json", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        main(null);
        final View failed = SuggestionsFragment.instance.getView();
        waitFor(() -> failed.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The toast count covers the whole test: one from the 204 case and one from this failure.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTilesHidden(failed);
    }

    private static void assertTilesHidden(View root) {
        // The four section containers, one per tile group.
        for (int id : new int[]{R.id.foodLinerMain, R.id.pharLinerMain, R.id.hosLinerMain, R.id.shopLinerMain}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
    }
}
