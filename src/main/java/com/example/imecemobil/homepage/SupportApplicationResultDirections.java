/*
 * Supplies the two argument-free actions from the application result screen, to the home page and
 * to the applications list.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SupportApplicationResultDirections {
  private SupportApplicationResultDirections() {
  }

  @NonNull
  public static NavDirections actionSupportApplicationResultToHomePageFragment() {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationResult_to_homePageFragment);
  }

  @NonNull
  public static NavDirections actionSupportApplicationResultToApplicationsFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationResult_to_applicationsFragment);
  }
}
