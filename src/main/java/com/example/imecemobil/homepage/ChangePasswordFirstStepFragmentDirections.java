/*
 * Provides the navigation action from the first password-reset step to the settings
 * change-password screen as an argument-free NavDirections; the class cannot be instantiated and
 * offers only this static factory.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ChangePasswordFirstStepFragmentDirections {
  private ChangePasswordFirstStepFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionChangePasswordFirstStepFragmentToSettingsChangePasswordFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_changePasswordFirstStepFragment_to_settingsChangePasswordFragment);
  }
}
