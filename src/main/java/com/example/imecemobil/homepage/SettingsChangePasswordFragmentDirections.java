/*
 * Supplies the single navigation action from the change-password screen back to the menu screen,
 * as directions with no arguments.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SettingsChangePasswordFragmentDirections {
  private SettingsChangePasswordFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsChangePasswordFragmentToMenuFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_settingsChangePasswordFragment_to_menuFragment);
  }
}
