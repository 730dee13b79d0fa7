/*
 * Supplies the four navigation actions out of the set-password screen, each an
 * ActionOnlyNavDirections that carries only an action id and no arguments. SetPasswordFragment
 * itself navigates with the same raw action ids instead of calling these factories.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SetPasswordFragmentDirections {
  /**
   * Private, so the class only serves as a holder for the static factories.
   */
  private SetPasswordFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSetPasswordFragmentToFragmentSignUpSuccess() {
    return new ActionOnlyNavDirections(R.id.action_setPasswordFragment_to_fragment_sign_up_success);
  }

  @NonNull
  public static NavDirections actionSetPasswordFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_setPasswordFragment_to_loginFragment);
  }

  @NonNull
  public static NavDirections actionSetPasswordFragmentToFragmentEnlightenment() {
    return new ActionOnlyNavDirections(R.id.action_setPasswordFragment_to_fragment_enlightenment);
  }

  @NonNull
  public static NavDirections actionSetPasswordFragmentToFragmentUserAgreement() {
    return new ActionOnlyNavDirections(R.id.action_setPasswordFragment_to_fragment_user_agreement);
  }
}
