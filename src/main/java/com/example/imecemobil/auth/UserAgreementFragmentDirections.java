/*
 * Builds the argument-free navigation action that leads from the user agreement screen to the
 * password setup screen.
 */
package com.example.imecemobil.auth;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class UserAgreementFragmentDirections {
  private UserAgreementFragmentDirections() {
  }

  public static NavDirections actionFragmentUserAgreementToSetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_fragment_user_agreement_to_setPasswordFragment);
  }
}
