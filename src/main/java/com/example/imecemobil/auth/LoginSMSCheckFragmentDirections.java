/*
 * Gives argument-free directions from the SMS check screen to the two consent screens and back to
 * login.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class LoginSMSCheckFragmentDirections {
  /**
   * Not instantiable; static factories only.
   */
  private LoginSMSCheckFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginSMSCheckFragmentToSignUpKVKKConfirmationFragment() {
    // Sign-up and update consent are separate destinations, and the caller picks which one to
    // build.
    return new ActionOnlyNavDirections(R.id.action_loginSMSCheckFragment_to_signUpKVKKConfirmationFragment);
  }

  @NonNull
  public static NavDirections actionLoginSMSCheckFragmentToUpdateKVKKConfirmationFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginSMSCheckFragment_to_updateKVKKConfirmationFragment);
  }

  @NonNull
  public static NavDirections actionLoginSMSCheckFragmentToLoginFragment() {
    // Returns to login without arguments, so no realm is carried along.
    return new ActionOnlyNavDirections(R.id.action_loginSMSCheckFragment_to_loginFragment);
  }
}
