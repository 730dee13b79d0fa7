/*
 * Holds the single argument-free navigation action from the advance result screen to the home
 * page, wrapped in ActionOnlyNavDirections.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class AdvanceApplicationResultFragmentDirections {
  private AdvanceApplicationResultFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionAdvanceApplicationResultToHomePageFragment() {
    return new ActionOnlyNavDirections(R.id.action_advanceApplicationResult_to_homePageFragment);
  }
}
