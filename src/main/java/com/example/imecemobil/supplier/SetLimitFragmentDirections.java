/*
 * Supplies the navigation action from the set-limit screen to the add-photo screen as
 * NavDirections with no arguments; the class cannot be instantiated.
 */
package com.example.imecemobil.supplier;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SetLimitFragmentDirections {
  private SetLimitFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSetLimitFragmentToAddPhotoFragment() {
    return new ActionOnlyNavDirections(R.id.action_setLimitFragment_to_addPhotoFragment);
  }
}
