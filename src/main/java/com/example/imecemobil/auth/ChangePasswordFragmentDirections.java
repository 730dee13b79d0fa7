/*
 * Static factories for the navigation actions out of the change-password screen. Each one wraps an
 * action id in an ActionOnlyNavDirections, which carries no arguments.
 */
package com.example.imecemobil.auth;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ChangePasswordFragmentDirections {
  /**
   * The private constructor means the class is used only through its static methods.
   */
  private ChangePasswordFragmentDirections() {
  }

  public static NavDirections actionChangePasswordFragmentToChangePasswordSetCodeFragment() {
    return new ActionOnlyNavDirections(R.id.action_changePasswordFragment_to_changePasswordSetCodeFragment);
  }

  public static NavDirections actionChangePasswordFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_changePasswordFragment_to_loginFragment);
  }
}
