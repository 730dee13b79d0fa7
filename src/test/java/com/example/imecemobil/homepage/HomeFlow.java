package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.type;
import static com.example.imecemobil.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.TestSupport;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps of the home graph that the home tests share: log in as the seeded beneficiary and open HomeActivity. */
final class HomeFlow {
    static final String BENEFICIARY = "5321112233";

    private HomeFlow() {
    }

    /** Logs in through the start screens (with this Imece user id, or none) and opens the HomeActivity that login starts. */
    static HomeActivity openHome(String imeceUserId) {
        Intent start = new Intent();
        if (imeceUserId != null) {
            start.putExtra("imece_user_id", imeceUserId);
        }
        StartPageActivity s = Robolectric.buildActivity(StartPageActivity.class, start).setup().get();
        idle();
        if (dest(s) == R.id.FAFOnboarding_1Fragment) {
            click(s, R.id.skip_button);
        }
        RecyclerView realms = s.findViewById(R.id.company_view);
        assertTrue(waitFor(() -> realms.getAdapter() != null));
        layout();
        clickRowWithText(realms, R.id.realm_name, "ornekkoop");
        type(s, R.id.phone_input, BENEFICIARY);
        type(s, R.id.password_input, "123456");
        click(s, R.id.login_button);
        assertTrue(waitFor(() -> dest(s) == R.id.loginSMSCheckFragment));
        String code = TestSupport.server.lastSmsCode(BENEFICIARY);
        int[] cells = {R.id.code_input, R.id.code_input2, R.id.code_input3, R.id.code_input4, R.id.code_input5, R.id.code_input6};
        for (int i = 0; i < 6; i++) {
            type(s, cells[i], code.substring(i, i + 1));
        }
        assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
        Intent home = shadowOf(s).getNextStartedActivity();
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        layout();
        return a;
    }

    static NavController nav(Activity a) {
        return Navigation.findNavController(a, R.id.nav_host_fragment);
    }

    static int dest(Activity a) {
        return nav(a).getCurrentDestination().getId();
    }

    /** Lets the views lay out (RecyclerView rows appear on a layout pass). */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the TextView with this id in each child of the list. */
    static List<String> texts(ViewGroup list, int id) {
        layout();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Clicks the view with clickId in the child of the list whose textId view shows this text. */
    static void clickRow(ViewGroup list, int textId, String text, int clickId) {
        layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    static void clickRowWithText(ViewGroup list, int textId, String text) {
        clickRow(list, textId, text, 0);
    }

    /** The view of the screen on top in the home host: the last of its fragments that is not hidden. */
    static View top(Activity a) {
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).isHidden() && fragments.get(i).getView() != null) {
                return fragments.get(i).getView();
            }
        }
        throw new AssertionError("no screen shown");
    }

    /** Taps the row showing this text in the SelectionFragment on top. */
    static void pick(Activity a, String text) {
        ViewGroup rows = top(a).findViewById(R.id.layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    static void typeIn(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        idle();
    }

    static void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
