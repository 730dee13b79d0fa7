/*
 * Static factories for the list screen's three navigation actions, each an ActionOnlyNavDirections
 * with no arguments. ApplicationsFragment itself navigates by raw action ID, and the private
 * constructor keeps the class a static holder.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ApplicationsFragmentDirections {
  private ApplicationsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionApplicationsFragmentToApplicationsDetailFragment() {
    return new ActionOnlyNavDirections(R.id.action_applicationsFragment_to_applicationsDetailFragment);
  }

  @NonNull
  public static NavDirections actionApplicationsFragmentToNotificationsFragment() {
    return new ActionOnlyNavDirections(R.id.action_applicationsFragment_to_notificationsFragment);
  }

  @NonNull
  public static NavDirections actionApplicationsFragmentToMenuFragment() {
    return new ActionOnlyNavDirections(R.id.action_applicationsFragment_to_menuFragment);
  }
}
