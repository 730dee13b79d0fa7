/*
 * Carries one integer argument, "id", between navigation destinations. It is read from a Bundle or
 * SavedStateHandle into a private map, exposed through getId, and written back out by toBundle or
 * toSavedStateHandle. Every reader and writer falls back to 0 when the key is absent, so a round
 * trip always yields an id. The nested Builder fills its own map through setId or by copying an
 * existing instance. build copies that map into a fresh instance, so later builder changes never
 * reach it.
 */
package com.example.imecemobil.homepage;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SupportDetailFragmentArgs implements NavArgs {
  @SuppressWarnings("UnusedVariable")
  private final HashMap arguments = new HashMap();

  private SupportDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SupportDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static SupportDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SupportDetailFragmentArgs __result = new SupportDetailFragmentArgs();
    // The class loader is set before any read so that values needing app classes can be
    // unmarshalled from the bundle.
    bundle.setClassLoader(SupportDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("id")) {
      int id;
      id = bundle.getInt("id");
      __result.arguments.put("id", id);
    } else {
      // A missing key becomes 0, so getId on a fromBundle result never unboxes an absent entry.
      __result.arguments.put("id", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @NonNull
  public static SupportDetailFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    SupportDetailFragmentArgs __result = new SupportDetailFragmentArgs();
    if (savedStateHandle.contains("id")) {
      int id;
      id = savedStateHandle.get("id");
      __result.arguments.put("id", id);
    } else {
      __result.arguments.put("id", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getId() {
    // Unboxes the stored Integer; an instance built from an empty Builder has no entry, so setId
    // must be called on the builder first.
    return (int) arguments.get("id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("id")) {
      int id = (int) arguments.get("id");
      __result.putInt("id", id);
    } else {
      __result.putInt("id", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("id")) {
      int id = (int) arguments.get("id");
      __result.set("id", id);
    } else {
      __result.set("id", 0);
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
    SupportDetailFragmentArgs that = (SupportDetailFragmentArgs) object;
    // Two instances are equal only when both have or both lack the entry and their ids match.
    if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
      return false;
    }
    if (getId() != that.getId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With id 5 the hash is 31 * 1 + 5 = 36.
    result = 31 * result + getId();
    return result;
  }

  @Override
  public String toString() {
    return "SupportDetailFragmentArgs{"
        + "id=" + getId()
        + "}";
  }

  public static final class Builder {
    @SuppressWarnings("UnusedVariable")
    private final HashMap arguments = new HashMap();

    public Builder(SupportDetailFragmentArgs original) {
      // Copies the entries of the given instance, so setId here starts from its id without
      // changing the original.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public SupportDetailFragmentArgs build() {
      SupportDetailFragmentArgs result = new SupportDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setId(int id) {
      this.arguments.put("id", id);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getId() {
      return (int) arguments.get("id");
    }
  }
}
