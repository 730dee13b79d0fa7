/*
 * Offers the one navigation action out of the support detail destination, to the acquiescence
 * confirmation destination; it passes no arguments, and the private constructor keeps the holder
 * from being instantiated.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SupportDetailFragmentDirections {
  private SupportDetailFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSupportDetailFragmentToSupportApplicationAcquiescenceConfirmationFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_supportDetailFragment_to_supportApplicationAcquiescenceConfirmationFragment);
  }
}
