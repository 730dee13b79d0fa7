/*
 * Holds the single argument-free direction from company selection to login.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class CompanySelectionFragmentDirections {
  /**
   * Not instantiable; static factory only.
   */
  private CompanySelectionFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCompanySelectionFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_companySelectionFragment_to_loginFragment);
  }
}
