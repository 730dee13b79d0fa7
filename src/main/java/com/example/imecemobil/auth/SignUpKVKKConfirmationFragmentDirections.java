/*
 * Offers the one navigation action out of the consent screen, to occupation selection, without
 * arguments; the fragment uses this action id directly and supplies its own bundle.
 */
package com.example.imecemobil.auth;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class SignUpKVKKConfirmationFragmentDirections {
    private SignUpKVKKConfirmationFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionSignUpKVKKConfirmationFragmentToSignUpOccupationSelectionFragment(
            ) {
        return new ActionOnlyNavDirections(R.id.action_signUpKVKKConfirmationFragment_to_signUpOccupationSelectionFragment);
    }
}
