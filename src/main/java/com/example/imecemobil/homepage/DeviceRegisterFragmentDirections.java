/*
 * Provides the argument-free navigation action from device registration to the home page; callers
 * that need productType or checkDeviceRegister pass their own Bundle, as DeviceRegisterFragment
 * does.
 */
package com.example.imecemobil.homepage;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class DeviceRegisterFragmentDirections {
  private DeviceRegisterFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFragmentDeviceRegisterToHomePageFragment() {
    return new ActionOnlyNavDirections(R.id.action_fragment_device_register_to_homePageFragment);
  }
}
