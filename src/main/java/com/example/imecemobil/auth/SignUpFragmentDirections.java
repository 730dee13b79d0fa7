/*
 * Holds the navigation directions out of the sign-up phone screen. One is a plain action to login;
 * the other goes to SMS check and can carry an internalProcessInstanceId string. The SMS-check
 * object collects its arguments in a map through a chained setter and turns them into a Bundle in
 * getArguments. It compares by argument presence, argument value and action id. SignUpFragment
 * itself navigates by the raw action id with its own Bundle instead.
 */
package com.example.imecemobil.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

import java.util.HashMap;

public class SignUpFragmentDirections {
    /**
     * The private constructor leaves the static factories as the only entry points.
     */
    private SignUpFragmentDirections() {
    }

    @NonNull
    public static ActionSignUpFragmentToSignUpSMSCheckFragment actionSignUpFragmentToSignUpSMSCheckFragment() {
        return new ActionSignUpFragmentToSignUpSMSCheckFragment();
    }

    @NonNull
    public static NavDirections actionSignUpFragmentToLoginFragment() {
        return new ActionOnlyNavDirections(R.id.action_signUpFragment_to_loginFragment);
    }


    public static class ActionSignUpFragmentToSignUpSMSCheckFragment implements NavDirections {
        /**
         * Keyed by argument name; whether a key is present is what separates "never set" from
         * "set".
         */
        private final HashMap arguments = new HashMap();

        private ActionSignUpFragmentToSignUpSMSCheckFragment() {
        }

        @NonNull
        public ActionSignUpFragmentToSignUpSMSCheckFragment setInternalProcessInstanceId(
                @NonNull String internalProcessInstanceId) {
            // The runtime check rejects null even when a caller ignores the @NonNull annotation.
            if (internalProcessInstanceId == null) {
                throw new IllegalArgumentException(
                        "Argument \"internalProcessInstanceId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("internalProcessInstanceId", internalProcessInstanceId);
            // Returns this so calls can be chained onto the factory result.
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("internalProcessInstanceId")) {
                String internalProcessInstanceId =
                        (String) this.arguments.get("internalProcessInstanceId");
                __outBundle.putString("internalProcessInstanceId", internalProcessInstanceId);
            } else {
                // The bundle always contains the key, so the receiving screen gets "0" rather than
                // a missing entry.
                __outBundle.putString("internalProcessInstanceId", "0");
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_signUpFragment_to_signUpSMSCheckFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getInternalProcessInstanceId() {
            // Reads the map directly, so this returns null until the setter is called; only
            // getArguments substitutes "0".
            return (String) arguments.get("internalProcessInstanceId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSignUpFragmentToSignUpSMSCheckFragment that =
                    (ActionSignUpFragmentToSignUpSMSCheckFragment) object;
            // An unset argument and a set one are unequal even before their values are compared.
            if (arguments.containsKey("internalProcessInstanceId")
                    != that.arguments.containsKey("internalProcessInstanceId")) {
                return false;
            }
            if (getInternalProcessInstanceId() != null ? !getInternalProcessInstanceId().equals(
                    that.getInternalProcessInstanceId()) : that.getInternalProcessInstanceId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With no id set, the first step gives 31 * 1 + 0 = 31; the next line then yields 961
            // + actionId.
            result = 31 * result + (getInternalProcessInstanceId() != null ? getInternalProcessInstanceId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSignUpFragmentToSignUpSMSCheckFragment(actionId=" + getActionId() + "){"
                    + "internalProcessInstanceId=" + getInternalProcessInstanceId()
                    + "}";
        }
    }
}
