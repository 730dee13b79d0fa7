/*
 * Supplies the navigation action from the package details screen to the set-limit screen as
 * NavDirections with no arguments; the details fragment itself opens SetLimitFragment through a
 * fragment transaction.
 */
package com.example.imecemobil.supplier;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SupportPackageDetailsFragmentDirections {
  private SupportPackageDetailsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSupportPackageDetailsFragmentToSetLimitFragment() {
    return new ActionOnlyNavDirections(R.id.action_supportPackageDetailsFragment_to_setLimitFragment);
  }
}
