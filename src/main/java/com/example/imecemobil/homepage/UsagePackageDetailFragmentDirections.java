/*
 * Supplies the navigation action from the usage package detail screen to the document display
 * screen; the action carries no arguments.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class UsagePackageDetailFragmentDirections {
  private UsagePackageDetailFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionUsagePackageDetailFragmentToDocumentShowFragment() {
    return new ActionOnlyNavDirections(R.id.action_usagePackageDetailFragment_to_documentShowFragment);
  }
}
