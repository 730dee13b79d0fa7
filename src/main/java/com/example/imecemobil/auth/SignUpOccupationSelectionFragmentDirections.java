/*
 * Supplies the navigation actions leaving the occupation selection screen as NavDirections
 * objects. Two static factories return action-only directions with no arguments. The other two
 * return builder classes that carry an optional int "profile_id". A caller gets a builder,
 * optionally calls setProfileId, and passes it to a NavController, which reads getActionId and
 * getArguments. The two builder classes behave identically and differ only in the action id they
 * report.
 */
package com.example.imecemobil.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

import java.util.HashMap;

public class SignUpOccupationSelectionFragmentDirections {
    /**
     * Private so the class is used only through its static factories.
     */
    private SignUpOccupationSelectionFragmentDirections() {
    }

    @NonNull
    public static ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment actionSignUpOccupationSelectionFragmentToSignUpFillFormFragment() {
        return new ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment();
    }

    @NonNull
    public static ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment actionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment() {
        return new ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment();
    }

    @NonNull
    public static NavDirections actionSignUpOccupationSelectionFragmentToSignUpKVKKConfirmationFragment() {
        // ActionOnlyNavDirections carries just the action id with an empty argument bundle.
        return new ActionOnlyNavDirections(R.id.action_signUpOccupationSelectionFragment_to_signUpKVKKConfirmationFragment);
    }

    @NonNull
    public static NavDirections actionSignUpOccupationSelectionFragmentToLoginFragment() {
        return new ActionOnlyNavDirections(R.id.action_signUpOccupationSelectionFragment_to_loginFragment);
    }

    /**
     * Directions to the fill-form screen, carrying the chosen profile id.
     */
    public static class ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment implements NavDirections {
        /**
         * Raw map whose only key is "profile_id" mapped to a boxed Integer; whether the key is
         * present tells a set id from an unset one.
         */
        private final HashMap arguments = new HashMap();

        private ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment() {
        }

        @NonNull
        public ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment setProfileId(
                int profileId) {
            // The int is autoboxed into the map; returning this allows chaining onto the factory
            // call.
            this.arguments.put("profile_id", profileId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("profile_id")) {
                int profileId = (int) this.arguments.get("profile_id");
                __result.putInt("profile_id", profileId);
            } else {
                // When no id was set the bundle still gets "profile_id" with 0, so the destination
                // always finds the key.
                __result.putInt("profile_id", 0);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_signUpOccupationSelectionFragment_to_signUpFillFormFragment;
        }

        @SuppressWarnings("unchecked")
        public int getProfileId() {
            // Unboxes the stored value, so it should be called only after setProfileId; an unset
            // key yields null and unboxing that throws NullPointerException.
            return (int) this.arguments.get("profile_id");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment that = (ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment) object;
            // Presence is compared before values, so an instance with an explicit id differs from
            // one without.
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
            int result = 1;
            // Example: profileId 5 gives 31 * (31 * 1 + 5) = 1116, and the action id is added to
            // that for the final hash.
            result = 31 * result + getProfileId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment(actionId=" + getActionId() + "){"
                    + "profileId=" + getProfileId()
                    + "}";
        }
    }

    /**
     * Same argument handling as the fill-form directions, but pointing at the onboarding fill-form
     * destination.
     */
    public static class ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment() {
        }

        @NonNull
        public ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment setProfileId(
                int profileId) {
            this.arguments.put("profile_id", profileId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("profile_id")) {
                int profileId = (int) this.arguments.get("profile_id");
                __result.putInt("profile_id", profileId);
            } else {
                // Unset ids default to 0 here as well, matching the other builder.
                __result.putInt("profile_id", 0);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The only behavioral difference from
            // ActionSignUpOccupationSelectionFragmentToSignUpFillFormFragment, and it also feeds
            // equals and hashCode.
            return R.id.action_signUpOccupationSelectionFragment_to_signUpFillFormOnboardFragment;
        }

        @SuppressWarnings("unchecked")
        public int getProfileId() {
            return (int) this.arguments.get("profile_id");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment that = (ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment) object;
            // Like the other class, an explicit id makes an instance unequal to one without,
            // before any values are compared.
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
            int result = 1;
            result = 31 * result + getProfileId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment(actionId=" + getActionId() + "){"
                    + "profileId=" + getProfileId()
                    + "}";
        }
    }
}
