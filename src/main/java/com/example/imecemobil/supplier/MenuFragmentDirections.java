/*
 * Factory for the menu's single navigation action to the feedback screen, which carries no
 * arguments.
 */
package com.example.imecemobil.supplier;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class MenuFragmentDirections {
  private MenuFragmentDirections() {
  }

  public static NavDirections actionMenuFragment2ToFeedbackFragment() {
    return new ActionOnlyNavDirections(R.id.action_menuFragment2_to_feedbackFragment);
  }
}
