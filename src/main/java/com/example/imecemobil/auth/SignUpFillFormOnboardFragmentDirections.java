/*
 * Exposes the two navigation actions out of the onboarding sign-up form, to the selection screen
 * and to login. Each is an ActionOnlyNavDirections holding just its action id with no arguments,
 * and the private constructor stops the class from being instantiated.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SignUpFillFormOnboardFragmentDirections {
  private SignUpFillFormOnboardFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSignUpFillFormOnboardFragmentToSelectionFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpFillFormOnboardFragment_to_selectionFragment);
  }

  @NonNull
  public static NavDirections actionSignUpFillFormOnboardFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpFillFormOnboardFragment_to_loginFragment);
  }
}
