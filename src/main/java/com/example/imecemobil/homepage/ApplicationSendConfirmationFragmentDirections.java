/*
 * Holds the single argument-free action from the send-confirmation screen to the confirmation
 * screen, wrapped in ActionOnlyNavDirections; the private constructor blocks instances.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ApplicationSendConfirmationFragmentDirections {
  private ApplicationSendConfirmationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionApplicationSendConfirmationFragmentToApplicationConfirmationFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_applicationSendConfirmationFragment_to_applicationConfirmationFragment);
  }
}
