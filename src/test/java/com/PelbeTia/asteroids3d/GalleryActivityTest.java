/*
 * Robolectric tests for GalleryActivity's three tabbed pages, offline, top and last, with the top
 * and last lists filled from ContentServer. Activities are opened with the selectedItem extra that
 * the home screen's buttons pass, and pages are reached through the ViewPager's
 * FragmentTabAdapter. loadedGrid polls until a page's fragment has a view and its RecyclerView has
 * laid out its first row, since those lists fill asynchronously. The tests cover tab counts and
 * the starting page, the first tab's title and icon swap, grid taps into DetailActivity, error
 * cards with retry, banner visibility and the toolbar menu.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NoConnectionError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentServer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void startServer() throws Exception {
        ContentServer.start();
    }

    /** As the home screen's gallery buttons start it. */
    private static GalleryActivity open(int page) {
        // The intent has no component; buildActivity targets GalleryActivity itself.
        Intent intent = new Intent().putExtra("selectedItem", page);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static androidx.fragment.app.Fragment page(GalleryActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.container);
        // Fragments are fetched through the adapter's getItem rather than from the
        // FragmentManager.
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView loadedGrid(GalleryActivity activity, int position) throws InterruptedException {
        // A page counts as loaded once its fragment has a view and the grid has a view holder at
        // position 0; it gives up after 20.
        assertTrue(Host.idleUntil(() -> {
            View view = page(activity, position).getView();
            RecyclerView grid = view == null ? null : view.findViewById(R.id.recycler_view);
            return grid != null && grid.findViewHolderForAdapterPosition(0) != null;
        }, 20));
        // Looked up again after the poll, since the lambda can only return a boolean.
        return page(activity, position).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void tabsShowOfflineTopAndLastFromThePageGiven() throws Exception {
        // Page 1 is current from the start; the offline grid holds six items, the top and last
        // grids three each, and the ad frame stays hidden.
        GalleryActivity activity = open(1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals(6, loadedGrid(activity, 0).getAdapter().getItemCount());
        assertEquals(3, loadedGrid(activity, 1).getAdapter().getItemCount());
        assertEquals(3, loadedGrid(activity, 2).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adFrameView).getVisibility());
    }

    @Test
    public void selectingAPageSwitchesTheFirstTabBetweenTitleAndIcon() {
        GalleryActivity activity = open(1);
        // While another page is selected, the first tab shows only its icon, with empty text.
        assertNotNull(activity.tabLayout.getTabAt(0).getIcon());
        assertEquals("", activity.tabLayout.getTabAt(0).getText());

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);
        assertNull(activity.tabLayout.getTabAt(0).getIcon());
        assertEquals(activity.getString(R.string.offline_title), activity.tabLayout.getTabAt(0).getText());
    }

    @Test
    public void gridTapOpensTheDetailOfThatItem() throws Exception {
        // Position 1 on the offline grid, then position 0 on the top grid; the top item also
        // carries its package folder link and level 6.
        GalleryActivity activity = open(0);
        // Both grids first: the tap's shared-element transition never ends here, and no layout follows it.
        RecyclerView top = loadedGrid(activity, 1);
        loadedGrid(activity, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Nebula 2", detail.getStringExtra("TITLE"));

        top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Aurora Belt", detail.getStringExtra("TITLE"));
        assertEquals("https://backgrounds.example/sdapps/Asteroids3d/packages/", detail.getStringExtra("PACKAGE_LINK"));
        assertEquals(6, detail.getIntExtra("BACKGROUNDID", -1));
    }

    @Test
    public void failedServerTabsOfferARetryThatLoadsAgain() throws Exception {
        // Both error listeners are called directly with a connection error; each adds one card to
        // its fragment's alertFrame.
        GalleryActivity activity = open(1);
        loadedGrid(activity, 1);
        loadedGrid(activity, 2);
        AppsWallFragment2 top = (AppsWallFragment2) page(activity, 1);
        new AppsErrorListener(top).onErrorResponse(new NoConnectionError());
        assertEquals(1, top.alertFrame.getChildCount());
        AppsWallFragment last = (AppsWallFragment) page(activity, 2);
        new LastLoadErrorListener(last).onErrorResponse(new NoConnectionError());
        assertEquals(1, last.alertFrame.getChildCount());

        // Retry removes the card and requests again; with three items per answer, 6 shows the
        // second answer was appended.
        top.alertFrame.findViewById(R.id.button_connect).performClick();
        last.alertFrame.findViewById(R.id.button_connect).performClick();
        assertEquals(0, top.alertFrame.getChildCount());
        assertEquals(0, last.alertFrame.getChildCount());
        // Each answer is added to the list the fragment already holds.
        assertTrue(Host.idleUntil(() -> top.apps.size() == 6 && last.apps.size() == 6, 20));
    }

    @Test
    public void bannerLoadedAfterANoFillShowsOnceAndSurvivesItsRefresh() throws Exception {
        // The banner is first waited on until its container is hidden, as after a load with no
        // fill.
        GalleryActivity activity = open(0);
        BannerAd banner = ReflectionHelpers.getField(activity, "adBanner");
        assertTrue(Host.idleUntil(() -> banner.container.getVisibility() == View.GONE, 5));
        // The banner's own refresh answers twice.
        new BannerAdListener(banner).onAdLoaded();
        new BannerAdListener(banner).onAdLoaded();
        // Still one child after two loads: the second answer does not add a second banner view.
        assertEquals(View.VISIBLE, banner.container.getVisibility());
        assertEquals(1, banner.container.getChildCount());
    }

    @Test
    public void menuHidesSettingsAndOpensRateAndShare() {
        // Opened with no selectedItem extra.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = controller.get();
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar_layout)).getMenu();
        // The settings item is hidden on this screen; rate opens a view intent and share a
        // chooser.
        assertFalse(menu.findItem(R.id.settings_menu_item).isVisible());
        shadowOf(activity).clickMenuItem(R.id.rate_menu_item);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.share_menu_item);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // The toolbar's up button finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
