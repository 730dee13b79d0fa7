/*
 * Holds the navigation arguments of the SMS check destination as a map with one string entry,
 * internalProcessInstanceId, which defaults to "0" when absent. fromBundle and
 * fromSavedStateHandle read the entry and reject an explicit null. toBundle and toSavedStateHandle
 * write it back and always include the key. Builder starts empty or from a copy of an existing
 * instance and creates new instances through the private map constructor. The phone number that
 * the fragment uses comes straight from its Bundle, not from this class.
 */
package com.example.imecemobil.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SignUpSMSCheckFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; entries are written only through fromBundle, fromSavedStateHandle and
   * the Builder.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private SignUpSMSCheckFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SignUpSMSCheckFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later Builder changes do not reach an instance that is already
    // built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignUpSMSCheckFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SignUpSMSCheckFragmentArgs __result = new SignUpSMSCheckFragmentArgs();
    // Sets the bundle's class loader to this class's loader before any value is read.
    bundle.setClassLoader(SignUpSMSCheckFragmentArgs.class.getClassLoader());
    // A missing key falls back to "0", but a key that is present with a null value throws
    // IllegalArgumentException.
    if (bundle.containsKey("internalProcessInstanceId")) {
      String internalProcessInstanceId;
      internalProcessInstanceId = bundle.getString("internalProcessInstanceId");
      if (internalProcessInstanceId == null) {
        throw new IllegalArgumentException("Argument \"internalProcessInstanceId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("internalProcessInstanceId", internalProcessInstanceId);
    }
    else {
      __result.arguments.put("internalProcessInstanceId", "0");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignUpSMSCheckFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SignUpSMSCheckFragmentArgs __result = new SignUpSMSCheckFragmentArgs();
    if (savedStateHandle.contains("internalProcessInstanceId")) {
      String internalProcessInstanceId;
      internalProcessInstanceId = savedStateHandle.get("internalProcessInstanceId");
      if (internalProcessInstanceId == null) {
        throw new IllegalArgumentException("Argument \"internalProcessInstanceId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("internalProcessInstanceId", internalProcessInstanceId);
    }
    else {
      __result.arguments.put("internalProcessInstanceId", "0");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getInternalProcessInstanceId() {
    // Returns null when the map lacks the key, which is the case for a Builder built without
    // calling the setter.
    return (String) arguments.get("internalProcessInstanceId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is always written: an instance without an entry is saved as "0", so a round trip
    // through toBundle and fromBundle yields "0", not null.
    if (arguments.containsKey("internalProcessInstanceId")) {
      String internalProcessInstanceId = (String) arguments.get("internalProcessInstanceId");
      __result.putString("internalProcessInstanceId", internalProcessInstanceId);
    }
    else {
      __result.putString("internalProcessInstanceId", "0");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("internalProcessInstanceId")) {
      String internalProcessInstanceId = (String) arguments.get("internalProcessInstanceId");
      __result.set("internalProcessInstanceId", internalProcessInstanceId);
    }
    else {
      __result.set("internalProcessInstanceId", "0");
    }
    return __result;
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
    SignUpSMSCheckFragmentArgs that = (SignUpSMSCheckFragmentArgs) object;
    // Two instances are equal only if the key presence matches and the values are equal. hashCode
    // uses only the value, so equal instances hash alike.
    if (arguments.containsKey("internalProcessInstanceId") != that.arguments.containsKey("internalProcessInstanceId")) {
      return false;
    }
    if (getInternalProcessInstanceId() != null ? !getInternalProcessInstanceId().equals(that.getInternalProcessInstanceId()) : that.getInternalProcessInstanceId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the single value as 31 * 1 + hash, which gives 31 when the value is null.
    result = 31 * result + (getInternalProcessInstanceId() != null ? getInternalProcessInstanceId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SignUpSMSCheckFragmentArgs{"
        + "internalProcessInstanceId=" + getInternalProcessInstanceId()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries so the builder can change them without touching the original.
     */
    public Builder(SignUpSMSCheckFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public SignUpSMSCheckFragmentArgs build() {
      SignUpSMSCheckFragmentArgs result = new SignUpSMSCheckFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setInternalProcessInstanceId(@NonNull String internalProcessInstanceId) {
      // Rejects null at runtime as well, since the annotation alone does not stop a null from
      // being passed.
      if (internalProcessInstanceId == null) {
        throw new IllegalArgumentException("Argument \"internalProcessInstanceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("internalProcessInstanceId", internalProcessInstanceId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getInternalProcessInstanceId() {
      return (String) arguments.get("internalProcessInstanceId");
    }
  }
}
