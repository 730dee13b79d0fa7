/*
 * Builds the four argument-free navigation actions that leave the usage destination: to
 * notifications, the menu, the usage following list and a usage package detail. Each call returns
 * a new ActionOnlyNavDirections holding only the action id, which a NavController resolves against
 * the navigation graph.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class UsageFragmentDirections {
  private UsageFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionUsageFragmentToNotificationsFragment() {
    return new ActionOnlyNavDirections(R.id.action_usageFragment_to_notificationsFragment);
  }

  @NonNull
  public static NavDirections actionUsageFragmentToMenuFragment() {
    return new ActionOnlyNavDirections(R.id.action_usageFragment_to_menuFragment);
  }

  @NonNull
  public static NavDirections actionUsageFragmentToUsageFollowingListFragment() {
    return new ActionOnlyNavDirections(R.id.action_usageFragment_to_usageFollowingListFragment);
  }

  @NonNull
  public static NavDirections actionUsageFragmentToUsagePackageDetailFragment() {
    return new ActionOnlyNavDirections(R.id.action_usageFragment_to_usagePackageDetailFragment);
  }
}
