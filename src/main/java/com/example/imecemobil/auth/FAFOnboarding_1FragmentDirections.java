package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

/**
 * Gives argument-free directions from the first onboarding screen to company selection and to
 * login.
 */
public class FAFOnboarding_1FragmentDirections {
  private FAFOnboarding_1FragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFAFOnboarding1FragmentToCompanySelectionFragment() {
    return new ActionOnlyNavDirections(R.id.action_FAFOnboarding_1Fragment_to_companySelectionFragment);
  }

  /**
   * Carries no realm. The fragment builds its own bundle with "realm" when redirecting after a
   * password change.
   */
  @NonNull
  public static NavDirections actionFAFOnboarding1FragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_FAFOnboarding_1Fragment_to_loginFragment);
  }
}
