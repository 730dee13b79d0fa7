/*
 * Holds the single argument-free action from the application confirmation screen to the
 * application result screen, wrapped in ActionOnlyNavDirections.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ApplicationConfirmationFragmentDirections {
  private ApplicationConfirmationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionApplicationConfirmationFragmentToApplicationResult() {
    return new ActionOnlyNavDirections(R.id.action_applicationConfirmationFragment_to_applicationResult);
  }
}
