/*
 * Supplies the navigation action from the profile settings screen to the selection screen, which
 * takes no arguments, by wrapping its action id in an ActionOnlyNavDirections.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ProfileSettingsFragmentDirections {
  private ProfileSettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionProfileSettingsFragmentToSelectionFragment() {
    return new ActionOnlyNavDirections(R.id.action_profileSettingsFragment_to_selectionFragment);
  }
}
