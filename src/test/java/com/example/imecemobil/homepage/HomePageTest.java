package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.homepage.HomeFlow.dest;
import static com.example.imecemobil.homepage.HomeFlow.openHome;
import static com.example.imecemobil.homepage.HomeFlow.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J16 the home page, its filter and search. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Before
    public void setUp() {
        startServer();
    }

    @Test
    public void homePageListsTheSeededProducts() {
        HomeActivity a = openHome(null);
        assertEquals(R.id.homePageFragment, dest(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).getVisibility());
        LinearLayout list = a.findViewById(R.id.product_list);
        assertEquals(Arrays.asList("Tohum Desteği", "Hasat Avansı", "Ortak Makine Avansı", "Traktör Kredisi", "Gübre Desteği"), texts(list, R.id.name));
    }
}
