/*
 * Supplies the single argument-free action from the acceptance screen to the application form
 * screen; the fragment itself navigates by the raw action id with its own bundle instead.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SupportApplicationAcquiescenceConfirmationFragmentDirections {
  private SupportApplicationAcquiescenceConfirmationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSupportApplicationAcquiescenceConfirmationFragmentToSupportApplicationFillFormFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportApplicationAcquiescenceConfirmationFragment_to_supportApplicationFillFormFragment);
  }
}
