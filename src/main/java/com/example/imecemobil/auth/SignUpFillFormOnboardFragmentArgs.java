/*
 * Carries the single integer argument profile_id for the onboarding variant of the sign-up form
 * and moves it between a Bundle, a SavedStateHandle and this object. The value sits in a raw
 * HashMap under the key "profile_id". fromBundle and fromSavedStateHandle store 0 when the key is
 * missing, so their results always hold a value. The nested Builder edits a map of its own, which
 * build() copies into a fresh instance.
 */
package com.example.imecemobil.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SignUpFillFormOnboardFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SignUpFillFormOnboardFragmentArgs() {
  }

  private SignUpFillFormOnboardFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignUpFillFormOnboardFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SignUpFillFormOnboardFragmentArgs __result = new SignUpFillFormOnboardFragmentArgs();
    // The class loader is set on the bundle before getInt reads from it.
    bundle.setClassLoader(SignUpFillFormOnboardFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("profile_id")) {
      int profileId;
      profileId = bundle.getInt("profile_id");
      __result.arguments.put("profile_id", profileId);
    } else {
      __result.arguments.put("profile_id", 0);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignUpFillFormOnboardFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SignUpFillFormOnboardFragmentArgs __result = new SignUpFillFormOnboardFragmentArgs();
    if (savedStateHandle.contains("profile_id")) {
      int profileId;
      // The Integer from the handle is auto-unboxed into the int; a stored null would throw
      // NullPointerException.
      profileId = savedStateHandle.<Integer>get("profile_id");
      __result.arguments.put("profile_id", profileId);
    } else {
      __result.arguments.put("profile_id", 0);
    }
    return __result;
  }

  public int getProfileId() {
    // Unboxes the map entry. This only works once the key exists, which both static readers and
    // setProfileId ensure; a bare new Builder().build() does not.
    return (int) arguments.get("profile_id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // A missing key is written out as 0, the same default the readers apply.
    if (arguments.containsKey("profile_id")) {
      int profileId = (int) arguments.get("profile_id");
      __result.putInt("profile_id", profileId);
    } else {
      __result.putInt("profile_id", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("profile_id")) {
      int profileId = (int) arguments.get("profile_id");
      __result.set("profile_id", profileId);
    } else {
      __result.set("profile_id", 0);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SignUpFillFormOnboardFragmentArgs that = (SignUpFillFormOnboardFragmentArgs) object;
    // Instances whose maps differ in having the key are unequal before any value is compared.
    if (arguments.containsKey("profile_id") != that.arguments.containsKey("profile_id")) {
      return false;
    }
    if (getProfileId() != that.getProfileId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, profile_id 12 gives 31 + 12 = 43. The hash uses only the id, consistent with
    // equals.
    result = 31 * result + getProfileId();
    return result;
  }

  @Override
  public String toString() {
    return "SignUpFillFormOnboardFragmentArgs{"
        + "profileId=" + getProfileId()
        + "}";
  }

  /**
   * Starts empty or as a copy of an existing instance's map, so unchanged values carry over when
   * editing a copy.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(SignUpFillFormOnboardFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public SignUpFillFormOnboardFragmentArgs build() {
      // The new instance copies this map, so the Builder can be changed and reused without
      // affecting results already built.
      SignUpFillFormOnboardFragmentArgs result = new SignUpFillFormOnboardFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setProfileId(int profileId) {
      this.arguments.put("profile_id", profileId);
      return this;
    }

    public int getProfileId() {
      return (int) arguments.get("profile_id");
    }
  }
}
