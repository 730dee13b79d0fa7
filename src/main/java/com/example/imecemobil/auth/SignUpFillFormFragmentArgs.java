/*
 * Holds the single integer argument profile_id for the sign-up form screen and converts it to and
 * from a Bundle or a SavedStateHandle. The value lives in a raw HashMap keyed by the argument
 * name. Both readers insert 0 when the key is absent, so instances they return always carry
 * profile_id. The Builder fills or copies the same map, and build() copies it again into a new
 * instance.
 */
package com.example.imecemobil.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SignUpFillFormFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SignUpFillFormFragmentArgs() {
  }

  private SignUpFillFormFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignUpFillFormFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SignUpFillFormFragmentArgs __result = new SignUpFillFormFragmentArgs();
    // Points the bundle at this class's loader before any value is read from it.
    bundle.setClassLoader(SignUpFillFormFragmentArgs.class.getClassLoader());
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
  public static SignUpFillFormFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SignUpFillFormFragmentArgs __result = new SignUpFillFormFragmentArgs();
    if (savedStateHandle.contains("profile_id")) {
      int profileId;
      // Unboxes the stored Integer. A key that is present but holds null would throw
      // NullPointerException here.
      profileId = savedStateHandle.<Integer>get("profile_id");
      __result.arguments.put("profile_id", profileId);
    } else {
      __result.arguments.put("profile_id", 0);
    }
    return __result;
  }

  public int getProfileId() {
    // Casts the boxed map value to int. On an instance from a Builder that never called
    // setProfileId the key is missing, get returns null, and unboxing throws NullPointerException.
    return (int) arguments.get("profile_id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The else branch writes 0, matching the default the readers use.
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
    SignUpFillFormFragmentArgs that = (SignUpFillFormFragmentArgs) object;
    // Key presence is compared first, so an instance missing the key never equals one that has it.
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
    // Computes 31 * 1 + id; for example, profile_id 5 hashes to 36. Equal instances hash alike
    // because equals compares the same id.
    result = 31 * result + getProfileId();
    return result;
  }

  @Override
  public String toString() {
    return "SignUpFillFormFragmentArgs{"
        + "profileId=" + getProfileId()
        + "}";
  }

  /**
   * Mutable builder. The copy constructor starts from another instance's map, so its profile_id is
   * kept unless setProfileId overrides it.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(SignUpFillFormFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public SignUpFillFormFragmentArgs build() {
      // The constructor copies the map, so later setter calls on this Builder leave instances
      // already built unchanged.
      SignUpFillFormFragmentArgs result = new SignUpFillFormFragmentArgs(arguments);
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
