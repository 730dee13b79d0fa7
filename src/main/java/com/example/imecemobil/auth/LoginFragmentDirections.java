/*
 * Gives argument-free directions for every exit from the login screen: company selection, forgot
 * password, sign-up, exit approval and the SMS check.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class LoginFragmentDirections {
  /**
   * Not instantiable; every member is a static factory.
   */
  private LoginFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginFragmentToCompanySelectionFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_companySelectionFragment);
  }

  @NonNull
  public static NavDirections actionLoginFragmentToForgetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_forgetPasswordFragment);
  }

  @NonNull
  public static NavDirections actionLoginFragmentToSignUpFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_signUpFragment);
  }

  @NonNull
  public static NavDirections actionLoginFragmentToExitApprovalFragment() {
    // Like the others, this one wraps only the action id, so any data the target needs must be
    // supplied separately.
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_exitApprovalFragment);
  }

  @NonNull
  public static NavDirections actionLoginFragmentToLoginSMSCheckFragment() {
    // Passes nothing to the SMS check screen; the action id alone selects the route.
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_loginSMSCheckFragment);
  }
}
