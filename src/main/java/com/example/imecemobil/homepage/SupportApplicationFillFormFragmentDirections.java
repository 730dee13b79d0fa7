/*
 * Supplies three argument-free actions from the application form screen, leading to the
 * confirmation screen, the result screen and the home page.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SupportApplicationFillFormFragmentDirections {
  private SupportApplicationFillFormFragmentDirections() {
  }

  /**
   * Each of these methods wraps one action id in ActionOnlyNavDirections, so the destination
   * receives an empty arguments bundle.
   */
  @NonNull
  public static NavDirections actionSupportApplicationFillFormFragmentToSupportApplicationConfirmationFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationFillFormFragment_to_supportApplicationConfirmationFragment);
  }

  @NonNull
  public static NavDirections actionSupportApplicationFillFormFragmentToSupportApplicationResult(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationFillFormFragment_to_supportApplicationResult);
  }

  @NonNull
  public static NavDirections actionSupportApplicationFillFormFragmentToHomePageFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationFillFormFragment_to_homePageFragment);
  }
}
