/*
 * Provides the argument-free action from the sign-up success screen to login as NavDirections for
 * NavController.navigate.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SignUpSuccessFragmentDirections {
  private SignUpSuccessFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFragmentSignUpSuccessToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_fragment_sign_up_success_to_loginFragment);
  }
}
