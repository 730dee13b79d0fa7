/*
 * Gives argument-free navigation directions for the two exits from the code-verification screen.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ChangePasswordSetCodeFragmentDirections {
  /**
   * Not instantiable; only the static factories are used.
   */
  private ChangePasswordSetCodeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionChangePasswordSetCodeFragmentToChangePasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_changePasswordSetCodeFragment_to_changePasswordFragment);
  }

  @NonNull
  public static NavDirections actionChangePasswordSetCodeFragmentToForgetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_changePasswordSetCodeFragment_to_forgetPasswordFragment);
  }
}
