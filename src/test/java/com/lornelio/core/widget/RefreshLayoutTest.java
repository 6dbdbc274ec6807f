/*
 * Checks that RefreshLayout calls its load listener when its RecyclerView child reaches the end of
 * the list. It must not call it again until setLoading(false) ends the load in progress.
 */
package com.lornelio.core.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshLayoutTest {
    /**
     * Counts onLoad calls; it is a field so that the anonymous listener can increment it.
     */
    private int loads;

    @Test
    public void loadMoreFiresOnceAtTheEndOfTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLayout refreshLayout = new RefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Fifty rows of 100 px each make the list long, so a 300 px scroll does not reach
                // the end, as the first assertion checks.
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        refreshLayout.addView(list);
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        activity.setContentView(refreshLayout);
        // Running the main looper lets layout happen, so the list has measured rows before any
        // scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        list.scrollBy(0, 300);
        assertEquals(0, loads);

        list.scrollBy(0, 100000); // to the end
        // Leaving the end and coming back while the first load is still open must not fire a
        // second load.
        list.scrollBy(0, -200);
        list.scrollBy(0, 200); // the end again, still loading
        assertEquals(1, loads);

        refreshLayout.setLoading(false); // the page arrived
        // Once loading is cleared, the next arrival at the end triggers the second load.
        list.scrollBy(0, -200);
        list.scrollBy(0, 200);
        assertEquals(2, loads);
    }
}
