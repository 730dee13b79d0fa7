/*
 * Supplies argument-free navigation directions for the three actions that leave the advance
 * approval screen. Each factory wraps one action id in ActionOnlyNavDirections, and the private
 * constructor keeps the class static-only.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class AdvanceApplicationApproveFragmentDirections {
  private AdvanceApplicationApproveFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionAdvanceApplicationApproveFragmentToApplicationsDetailFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_advanceApplicationApproveFragment_to_applicationsDetailFragment);
  }

  @NonNull
  public static NavDirections actionAdvanceApplicationApproveFragmentToApplicationsFragment() {
    return new ActionOnlyNavDirections(R.id.action_advanceApplicationApproveFragment_to_applicationsFragment);
  }

  @NonNull
  public static NavDirections actionAdvanceApplicationApproveFragmentToAdvanceApplicationResult(
      ) {
    // The approve fragment navigates with this same action id directly instead of calling this
    // factory.
    return new ActionOnlyNavDirections(R.id.action_advanceApplicationApproveFragment_to_advanceApplicationResult);
  }
}
