/*
 * Static factory methods for this screen's four navigation actions, each wrapping an action ID in
 * an ActionOnlyNavDirections that carries no arguments. The detail fragment itself navigates by
 * raw action ID with a bundle, because these directions cannot pass the request, product,
 * application or account values.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ApplicationsDetailFragmentDirections {
  /**
   * The private constructor keeps the class a holder of static factories only.
   */
  private ApplicationsDetailFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionApplicationsDetailFragmentToApplicationCancellationFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_applicationsDetailFragment_to_applicationCancellationFragment);
  }

  @NonNull
  public static NavDirections actionApplicationsDetailFragmentToApplicationSendConfirmationFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_applicationsDetailFragment_to_applicationSendConfirmationFragment);
  }

  @NonNull
  public static NavDirections actionApplicationsDetailFragmentToApplicationsFragment() {
    return new ActionOnlyNavDirections(R.id.action_applicationsDetailFragment_to_applicationsFragment);
  }

  @NonNull
  public static NavDirections actionApplicationsDetailFragmentToAdvanceApplicationApproveFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_applicationsDetailFragment_to_advanceApplicationApproveFragment);
  }
}
