/*
 * Checks under Robolectric, with Turkish resources, that adapter f shows ICategory items as
 * horizontal rows when its third argument is false and as vertical cells when it is true. Each
 * item is expected to show its title and either an icon, requested through the loader handed to
 * cj.a, or, for an empty URL, the title's first letter in capitals. Taps return the item's
 * position to the listener. The show helper, shared with CalendarAdapterTest, puts any adapter in
 * a laid-out RecyclerView so its rows exist as children.
 */
package com.freshchat.consumer.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.FreshchatImageLoaderRequest;
import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.beans.ICategory;
import com.freshchat.consumer.sdk.util.cj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J28: help categories as a list or a grid, with an icon or the title's first letter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr-rTR")
public class CategoryAdapterTest {

    /**
     * Gives a fixed title and icon URL; the empty URL of the second item is the case expected to
     * show a letter instead of an icon.
     */
    static class Category implements ICategory {
        final String title;
        final String iconUrl;

        Category(String title, String iconUrl) {
            this.title = title;
            this.iconUrl = iconUrl;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }
    }

    static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layout) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measures and lays out at exactly 480 by 1600 px, then runs pending main-looper work;
        // RecyclerView adds row views only during layout, so without this getChildAt would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void categoriesShowTitlesIconsOrFirstLetterAndReportTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FreshchatImageLoaderRequest> loads = new ArrayList<>();
        // Records every image request it is handed; the asserts expect exactly one, for the item
        // that has a URL.
        cj.a((request, imageView) -> loads.add(request));
        List<Category> categories = Arrays.asList(new Category("Ödeme", "http://localhost/odeme.png"),
                new Category("iade", ""));
        List<Integer> taps = new ArrayList<>();

        RecyclerView list = show(activity, new f<>(activity, categories, false, (view, position) -> taps.add(position)),
                new LinearLayoutManager(activity));
        View paid = list.getChildAt(0);
        View refund = list.getChildAt(1);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) paid).getOrientation());
        assertEquals("Ödeme", ((TextView) paid.findViewById(R.id.freshchat_category_name)).getText().toString());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.freshchat_category_icon).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.freshchat_category_icon_alt_text).getVisibility());
        int size = activity.getResources().getDimensionPixelSize(R.dimen.freshchat_category_icon_size);
        assertEquals(1, loads.size());
        assertEquals("http://localhost/odeme.png", loads.get(0).getUri());
        // Width and height are both expected to equal the freshchat_category_icon_size dimension
        // in pixels.
        assertEquals(size, loads.get(0).getWidth());
        assertEquals(size, loads.get(0).getHeight());

        assertEquals("iade", ((TextView) refund.findViewById(R.id.freshchat_category_name)).getText().toString());
        assertEquals(View.GONE, refund.findViewById(R.id.freshchat_category_icon).getVisibility());
        TextView letter = refund.findViewById(R.id.freshchat_category_icon_alt_text);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("İ", letter.getText().toString());

        refund.performClick();
        assertEquals(Arrays.asList(1), taps);

        cj.a(null);
        RecyclerView grid = show(activity, new f<>(activity, categories, true, (view, position) -> taps.add(position)),
                new GridLayoutManager(activity, 2));
        View cell = grid.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) cell).getOrientation());
        assertEquals("Ödeme", ((TextView) cell.findViewById(R.id.freshchat_category_name)).getText().toString());
        assertEquals("İ", ((TextView) grid.getChildAt(1).findViewById(R.id.freshchat_category_icon_alt_text))
                .getText().toString());
        cell.performClick();
        // Both adapters add to the same list, so the earlier tap on position 1 stays ahead of this
        // one on position 0.
        assertEquals(Arrays.asList(1, 0), taps);
    }
}
