/*
 * Provides the navigation directions out of the selection screen: an action to profile settings
 * with no arguments, and an action to the sign-up form carrying an integer "profile_id". The
 * sign-up action starts empty from its factory and is filled through setProfileId, which returns
 * the same object for chaining. getArguments turns its map into the Bundle for the destination.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

import java.util.HashMap;

public class SelectionFragmentDirections {
  private SelectionFragmentDirections() {
  }

  @NonNull
  public static ActionSelectionFragmentToSignUpFillFormFragment actionSelectionFragmentToSignUpFillFormFragment(
      ) {
    return new ActionSelectionFragmentToSignUpFillFormFragment();
  }

  /**
   * No arguments are passed, so ActionOnlyNavDirections only wraps the action id.
   */
  @NonNull
  public static NavDirections actionSelectionFragmentToProfileSettingsFragment() {
    return new ActionOnlyNavDirections(R.id.action_selectionFragment_to_profileSettingsFragment);
  }

  public static class ActionSelectionFragmentToSignUpFillFormFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSelectionFragmentToSignUpFillFormFragment() {
    }

    @NonNull
    public ActionSelectionFragmentToSignUpFillFormFragment setProfileId(int profileId) {
      this.arguments.put("profile_id", profileId);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // If the profile id was never set, the destination receives it as 0.
      if (arguments.containsKey("profile_id")) {
        int profileId = (int) arguments.get("profile_id");
        __result.putInt("profile_id", profileId);
      }
      else {
        __result.putInt("profile_id", 0);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_selectionFragment_to_signUpFillFormFragment;
    }

    @SuppressWarnings("unchecked")
    public int getProfileId() {
      return (int) arguments.get("profile_id");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionSelectionFragmentToSignUpFillFormFragment that = (ActionSelectionFragmentToSignUpFillFormFragment) object;
      // Two actions are unequal if only one has profile_id set, before the values are compared.
      if (arguments.containsKey("profile_id") != that.arguments.containsKey("profile_id")) {
        return false;
      }
      if (getProfileId() != that.getProfileId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For profileId 2 the hash is 31 × (31 + 2) + actionId = 1023 + actionId.
      int result = 1;
      result = 31 * result + getProfileId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Text form gives the action id, then the profile id, as in
      // "ActionSelectionFragmentToSignUpFillFormFragment(actionId=N){profileId=2}".
      return "ActionSelectionFragmentToSignUpFillFormFragment(actionId=" + getActionId() + "){"
          + "profileId=" + getProfileId()
          + "}";
    }
  }
}
