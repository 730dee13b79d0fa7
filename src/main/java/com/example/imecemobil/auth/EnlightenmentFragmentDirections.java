/*
 * Holds the argument-free direction from the enlightenment screen to set-password.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class EnlightenmentFragmentDirections {
  private EnlightenmentFragmentDirections() {
  }

  /**
   * Carries no arguments. The fragment itself adds "enlightenmentText" when it navigates with the
   * raw action id.
   */
  @NonNull
  public static NavDirections actionFragmentEnlightenmentToSetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_fragment_enlightenment_to_setPasswordFragment);
  }
}
