/*
 * Holds the two argument-free actions that leave the application result screen, one to the home
 * page and one to the applications list, each wrapped in ActionOnlyNavDirections.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ApplicationResultFragmentDirections {
  private ApplicationResultFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionApplicationResultToHomePageFragment() {
    return new ActionOnlyNavDirections(R.id.action_applicationResult_to_homePageFragment);
  }

  @NonNull
  public static NavDirections actionApplicationResultToApplicationsFragment() {
    return new ActionOnlyNavDirections(R.id.action_applicationResult_to_applicationsFragment);
  }
}
