/*
 * Builds the navigation directions from the search screen to the support detail screen, carrying
 * one integer argument named "id". The factory returns an action with no argument set. setId
 * stores the value in a map and returns the same object for chaining, and getArguments turns that
 * map into the Bundle that the navigation component passes to the destination.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

import java.util.HashMap;

public class SearchFragmentDirections {
  private SearchFragmentDirections() {
  }

  @NonNull
  public static ActionSearchFragmentToSupportDetailFragment actionSearchFragmentToSupportDetailFragment(
      ) {
    return new ActionSearchFragmentToSupportDetailFragment();
  }

  public static class ActionSearchFragmentToSupportDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToSupportDetailFragment() {
    }

    @NonNull
    public ActionSearchFragmentToSupportDetailFragment setId(int id) {
      this.arguments.put("id", id);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // When setId was never called, the destination still receives "id" as 0.
      if (arguments.containsKey("id")) {
        int id = (int) arguments.get("id");
        __result.putInt("id", id);
      }
      else {
        __result.putInt("id", 0);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_searchFragment_to_supportDetailFragment;
    }

    @SuppressWarnings("unchecked")
    public int getId() {
      return (int) arguments.get("id");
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
      ActionSearchFragmentToSupportDetailFragment that = (ActionSearchFragmentToSupportDetailFragment) object;
      // Two actions are unequal if only one of them has an id set, even before the values are
      // compared.
      if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
      }
      if (getId() != that.getId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the id and the action id with the usual multiplier of 31: for id 5 the result is
      // 31 × (31 + 5) + actionId = 1116 + actionId.
      int result = 1;
      result = 31 * result + getId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Text form gives the action id, then the id, as in
      // "ActionSearchFragmentToSupportDetailFragment(actionId=N){id=5}".
      return "ActionSearchFragmentToSupportDetailFragment(actionId=" + getActionId() + "){"
          + "id=" + getId()
          + "}";
    }
  }
}
