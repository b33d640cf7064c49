/*
 * Drives the app-list screen the way an employee would: sign in, tap the home screen's tile, then
 * read the section titles, tap apps and toggle a favourite. The row helper lays each RecyclerView
 * out by hand so that view holders exist to read and click. Each tap's result is read from the
 * next intent the screen started. Favourites are checked both on screen and in the local database,
 * which is keyed by employee id, so a second employee's list must stay empty.
 */
package com.db.myappattendance.home;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.utils.DBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAppsActivityTest extends AppTestBase {

    /**
     * Measures the list at an exact 1080-pixel width with an unbounded height, then lays it out at
     * the measured height. A RecyclerView that no window draws has no bound rows until this runs,
     * so the holder lookup that follows would otherwise find nothing.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void sectionsOfTheRoleAndFavouritesKeptPerEmployee() {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        // Empties every intent the home screen queued while it was created, so that the next
        // intent read is the one the tile's click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request of onCreate
        }
        home.findViewById(R.id.llMyApps).performClick();
        MyAppsActivity apps = open(MyAppsActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView sections = apps.findViewById(R.id.rvMyApps);
        // The section count is read through getAdapter(), so the test first waits until the screen
        // has set an adapter.
        waitFor(() -> sections.getAdapter() != null);

        // "Common App" once, the employee's "Sales", not the HR and admin "People"
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            titles.add(text(row(sections, i).itemView.findViewById(R.id.txtTitle)).trim());
        }
        assertEquals(Arrays.asList("Common App", "Sales"), titles);

        // a web app opens its address; an app not installed opens its store page
        RecyclerView common = row(sections, 0).itemView.findViewById(R.id.rvDashboardItem);
        row(common, 0).itemView.performClick();
        assertEquals("https://mail.company.example/", shadowOf(apps).getNextStartedActivity().getDataString());
        RecyclerView sales = row(sections, 1).itemView.findViewById(R.id.rvDashboardItem);
        row(sales, 0).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.company.orderbook",
                shadowOf(apps).getNextStartedActivity().getDataString());

        // the heart adds the app to the favourites card, kept for this employee, and takes it off again
        View card = apps.findViewById(R.id.cardFavoriteApps);
        assertEquals(View.GONE, card.getVisibility());
        row(sales, 0).itemView.findViewById(R.id.imgFav).performClick();
        // Runs whatever the heart's tap posted to the main looper before the card's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(text(row(apps.findViewById(R.id.rvFavouriteApps), 0).itemView).contains("Order Book"));
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // The stored favourite holds the tapped app's id, and it is stored under E1002 only.
        assertEquals("3", db.getAllApps("E1002").get(0).getId());
        assertTrue(db.getAllApps("E1001").isEmpty());

        row(sales, 0).itemView.findViewById(R.id.imgFav).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(db.getAllApps("E1002").isEmpty());
    }
}
