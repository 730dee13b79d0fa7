/*
 * Supplies the single argument-free action from the confirmation screen to the application result
 * screen.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SupportApplicationConfirmationFragmentDirections {
  private SupportApplicationConfirmationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSupportApplicationConfirmationFragmentToSupportApplicationResult(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationConfirmationFragment_to_supportApplicationResult);
  }
}
