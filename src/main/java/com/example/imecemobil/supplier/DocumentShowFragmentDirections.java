/*
 * Holds the single argument-free action that leaves the document screen, returned as
 * ActionOnlyNavDirections for that action id; the class cannot be instantiated.
 */
package com.example.imecemobil.supplier;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class DocumentShowFragmentDirections {
  private DocumentShowFragmentDirections() {
  }

  public static NavDirections actionDocumentShowFragmentToUsagePackageDetailFragment() {
    return new ActionOnlyNavDirections(R.id.action_documentShowFragment_to_usagePackageDetailFragment);
  }
}
