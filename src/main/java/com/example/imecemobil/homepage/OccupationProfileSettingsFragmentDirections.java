/*
 * Offers a static factory for the argument-free navigation action from the occupation profile
 * settings screen to the document display screen. The private constructor means no instances are
 * made.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class OccupationProfileSettingsFragmentDirections {
  private OccupationProfileSettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionOccupationProfileSettingsFragmentToDocumentShowFragment() {
    return new ActionOnlyNavDirections(R.id.action_occupationProfileSettingsFragment_to_documentShowFragment);
  }
}
