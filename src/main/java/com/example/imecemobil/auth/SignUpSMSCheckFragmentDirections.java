/*
 * Exposes the two argument-free actions that leave the SMS check screen, to password setup and to
 * login, as NavDirections for NavController.navigate; the close button uses the login action.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SignUpSMSCheckFragmentDirections {
  private SignUpSMSCheckFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSignUpSMSCheckFragmentToSetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpSMSCheckFragment_to_setPasswordFragment);
  }

  @NonNull
  public static NavDirections actionSignUpSMSCheckFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpSMSCheckFragment_to_loginFragment);
  }
}
