/*
 * Static factories that wrap the two exit approval action ids in ActionOnlyNavDirections, which
 * carry no arguments. The private constructor keeps the class from being instantiated.
 */
package com.example.imecemobil;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ExitApprovalFragmentDirections {
    private ExitApprovalFragmentDirections() {
    }

    public static NavDirections actionExitApprovalFragmentToLoginFragment() {
        return new ActionOnlyNavDirections(R.id.action_exitApprovalFragment_to_loginFragment);
    }

    public static NavDirections actionExitApprovalFragmentToCompanySelectionFragment() {
        return new ActionOnlyNavDirections(R.id.action_exitApprovalFragment_to_companySelectionFragment);
    }
}
