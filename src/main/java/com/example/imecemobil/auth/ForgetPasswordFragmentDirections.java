/*
 * Gives argument-free directions from the forgot-password screen to code entry and back to login.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class ForgetPasswordFragmentDirections {
  private ForgetPasswordFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionForgetPasswordFragmentToChangePasswordSetCodeFragment() {
    // The reset token is not passed as an argument; it travels through Globals instead.
    return new ActionOnlyNavDirections(R.id.action_forgetPasswordFragment_to_changePasswordSetCodeFragment);
  }

  @NonNull
  public static NavDirections actionForgetPasswordFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_forgetPasswordFragment_to_loginFragment);
  }
}
