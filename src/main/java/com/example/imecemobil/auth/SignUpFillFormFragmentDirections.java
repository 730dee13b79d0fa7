/*
 * Gives the two argument-free navigation actions out of the sign-up form screen, to the selection
 * screen and to login. Each wraps its action id in an ActionOnlyNavDirections, and the private
 * constructor prevents instances.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SignUpFillFormFragmentDirections {
  private SignUpFillFormFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSignUpFillFormFragmentToSelectionFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpFillFormFragment_to_selectionFragment);
  }

  @NonNull
  public static NavDirections actionSignUpFillFormFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpFillFormFragment_to_loginFragment);
  }
}
