/*
 * Provides the argument-free navigation action from the filter screen back to the home page;
 * FilterFragment instead uses the raw action id with its own Bundle.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class FilterFragmentDirections {
  private FilterFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFilterFragmentToHomePageFragment() {
    return new ActionOnlyNavDirections(R.id.action_filterFragment_to_homePageFragment);
  }
}
