/*
 * Robolectric tests of the home page: its product and bank-product lists, the type filter, search
 * with its saved history, the bottom bar's tabs, the Imece user check and two failure cases. Each
 * test starts the test server and logs in through HomeFlow.openHome. It then drives the screens by
 * clicks and checks the navigation destination, the list texts and what the server or the
 * preferences hold afterwards.
 */
package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.text;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.homepage.HomeFlow.clickRow;
import static com.example.imecemobil.homepage.HomeFlow.dest;
import static com.example.imecemobil.homepage.HomeFlow.openHome;
import static com.example.imecemobil.homepage.HomeFlow.pick;
import static com.example.imecemobil.homepage.HomeFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** J16 the home page, its filter and search; J23 the bottom bar's tabs and visibility; J24 the Imece user check. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * The five product names in the order the home list shows them; the filter tests and the first
     * test compare against this list.
     */
    static final java.util.List<String> ALL = Arrays.asList("Tohum Desteği", "Hasat Avansı", "Ortak Makine Avansı", "Traktör Kredisi", "Gübre Desteği");

    @Before
    public void setUp() {
        startServer();
    }

    @Test
    public void homePageListsProductsAndBankProductsWhoseTapOpensTheirPage() throws InterruptedException {
        HomeActivity a = openHome(null);
        assertEquals(R.id.homePageFragment, dest(a));
        assertEquals(ALL, texts(a.findViewById(R.id.product_list), R.id.name));
        RecyclerView bank = a.findViewById(R.id.bank_recycler_view);
        assertTrue(waitFor(() -> bank.getAdapter() != null));
        // Only the bank product valid today is listed.
        assertEquals(Collections.singletonList("Çiftçi Kredi Kartı"), texts(bank, R.id.name));
        Thread.sleep(350); // the adapter ignores taps within 300 ms of a row's creation
        // The tap goes to the card inside the row, and the bank product opens its link as an
        // ACTION_VIEW intent.
        bank.getChildAt(0).findViewById(R.id.card).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://bank.example/ciftci-kart", opened.getDataString());

        // Home rows are tapped on their card; the support detail then loads, and its name is
        // polled before the type is read.
        clickRow(a.findViewById(R.id.product_list), R.id.name, "Traktör Kredisi", R.id.card);
        assertEquals(R.id.supportDetailFragment, dest(a));
        assertTrue(waitFor(() -> "Traktör Kredisi".equals(text(a, R.id.name))));
        assertEquals("Kredili Ürün", text(a, R.id.product_type));
    }

    @Test
    public void filterShowsOnlyThePickedTypeAndClearShowsAll() {
        HomeActivity a = openHome(null);
        click(a, R.id.filter_button);
        assertEquals(R.id.filterFragment, dest(a));
        assertEquals("Yardım Tipi", text(a, R.id.product_type));
        click(a, R.id.filter_button); // no type picked yet: stays
        assertEquals(R.id.filterFragment, dest(a));
        click(a, R.id.product_type);
        // Picks the type in the selection screen, which then writes the choice back into the
        // filter's field.
        pick(a, "Avans");
        assertEquals("Avans", text(a, R.id.product_type));
        click(a, R.id.filter_button);
        assertEquals(R.id.homePageFragment, dest(a));
        // Applying the filter returns to the home page showing only products of the picked type,
        // here a single one.
        assertEquals(Collections.singletonList("Hasat Avansı"), texts(a.findViewById(R.id.product_list), R.id.name));

        click(a, R.id.filter_button);
        // Reopening the filter keeps the type picked last, and clear returns home with every
        // product listed.
        assertEquals("Avans", text(a, R.id.product_type));
        click(a, R.id.clear_button);
        assertEquals(R.id.homePageFragment, dest(a));
        assertEquals(ALL, texts(a.findViewById(R.id.product_list), R.id.name));
        assertEquals(2, HomeFlow.nav(a).getCurrentBackStack().getValue().size()); // the graph and one home page
    }

    @Test
    public void searchFindsByNameKeepsTheTermAndOpensTheDetail() {
        HomeActivity a = openHome(null);
        click(a, R.id.search_button);
        assertEquals(R.id.searchFragment, dest(a));
        // Search hides the bottom bar, and its area becomes visible only later, so it is polled;
        // searchThatCannotLoadTheProductsSaysSoAndGoesBack shows that the screen needs the
        // products to load.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav).getVisibility());
        assertTrue(waitFor(() -> a.findViewById(R.id.searchLinear).getVisibility() == View.VISIBLE));
        search(a, "avans");
        RecyclerView results = a.findViewById(R.id.recycler_view);
        // Matching ignores case: the term avans finds both names that contain Avansı.
        assertEquals(Arrays.asList("Hasat Avansı", "Ortak Makine Avansı"), texts(results, R.id.name));
        assertEquals(Collections.singletonList("avans"), texts(a.findViewById(R.id.last_search_texts), R.id.name));
        // The term is kept both in the on-screen history and as a string set under last_searches
        // in the default preferences, so it outlives the screen.
        assertEquals(Collections.singleton("avans"), PreferenceManager.getDefaultSharedPreferences(a).getStringSet("last_searches", null));

        // The home tab of the bottom bar leads back to the home page.
        click(a, R.id.homePageFragment);
        assertEquals(R.id.homePageFragment, dest(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).getVisibility());
        click(a, R.id.search_button);
        LinearLayout history = a.findViewById(R.id.last_search_texts);
        assertEquals(Collections.singletonList("avans"), texts(history, R.id.name));
        // Tapping a history entry puts its term back into the search field.
        history.getChildAt(0).findViewById(R.id.name).performClick();
        assertEquals("avans", text(a, R.id.search_input));
        assertTrue(waitFor(() -> a.findViewById(R.id.searchLinear).getVisibility() == View.VISIBLE));
        search(a, "kredi");
        // Search results are tapped on the row itself (clickId 0), not on a card as on the home
        // page.
        clickRow(a.findViewById(R.id.recycler_view), R.id.name, "Traktör Kredisi", 0);
        assertEquals(R.id.supportDetailFragment, dest(a));
        assertTrue(waitFor(() -> "Traktör Kredisi".equals(text(a, R.id.name))));
    }

    @Test
    public void bottomBarSwitchesBetweenHomeApplicationsAndUsage() {
        HomeActivity a = openHome(null);
        click(a, R.id.applicationsFragment);
        assertEquals(R.id.applicationsFragment, dest(a));
        click(a, R.id.usageFragment);
        assertEquals(R.id.usageFragment, dest(a));
        click(a, R.id.homePageFragment);
        assertEquals(R.id.homePageFragment, dest(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).getVisibility());
    }

    @Test
    public void homeChecksTheImeceUserWithTheBeneficiary() {
        openHome("imece-user-42");
        // The id passed in the start intent reaches the server and is stored on the first
        // beneficiary, whose id stays 11; stringOf covers a missing or null property while
        // polling.
        assertTrue(waitFor(() -> "imece-user-42".equals(stringOf(server.beneficiaries.get(0).get("imeceUserId")))));
        assertEquals(11, server.beneficiaries.get(0).get("id").getAsInt());
    }

    @Test
    public void searchThatCannotLoadTheProductsSaysSoAndGoesBack() {
        HomeActivity a = openHome(null);
        // The server is stopped after login, so the product request made by search fails; the
        // screen shows the error dialog and goes back home.
        server.stop();
        click(a, R.id.search_button);
        assertTrue(waitFor(() -> dest(a) == R.id.homePageFragment));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Bir hata oluştu!", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLateBankImageIsNotDrawnIntoARowRecycledForAnotherProduct() {
        HomeActivity a = openHome(null);
        com.example.imecemobil.globals.Globals.getInstance().documents.clear();
        java.util.List<com.example.imecemobil.models.BankProduct> list = new java.util.ArrayList<>();
        for (int i = 0; i < 20; i++) {
            com.example.imecemobil.models.BankProduct p = new com.example.imecemobil.models.BankProduct();
            p.name = "Ürün " + i;
            p.documentId = i < 10 ? 302 : 999; // the last ten have no image on the server
            list.add(p);
        }
        // This RecyclerView is never attached to a window, so it is measured and laid out by hand
        // at 480 by 400 px.
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(a));
        rv.setAdapter(new com.example.imecemobil.adapter.BankProductAdapter(list));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 400);
        rv.scrollBy(0, 100000); // the first rows' holders are reused before their images arrive
        com.example.imecemobil.TestSupport.idle();
        // Every row left on screen is one of the last ten, whose image lookups fail, so any
        // drawable in them could only come from a late reply for one of the first ten.
        assertTrue(rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            assertTrue(rv.getChildAdapterPosition(row) >= 10);
            assertEquals(null, ((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable());
        }
    }

    /**
     * Reads a Gson element as a string, giving null when the property is missing or is JSON null.
     */
    private static String stringOf(com.google.gson.JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Types the term and fires the keyboard's search action, not a button, then lays out so that
     * the result rows appear.
     */
    private static void search(HomeActivity a, String term) {
        EditText input = a.findViewById(R.id.search_input);
        // Typing gives the field the focus (Robolectric keeps the activity's focus apart).
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input);
        input.setText(term);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeFlow.layout();
    }
}
