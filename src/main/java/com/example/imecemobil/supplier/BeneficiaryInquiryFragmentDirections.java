/*
 * Builds navigation directions for the four actions that leave the beneficiary inquiry screen,
 * none of which carry arguments. The private constructor leaves the class as a holder of static
 * factories, each returning an ActionOnlyNavDirections that wraps one action id from the
 * navigation resources.
 */
package com.example.imecemobil.supplier;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.example.imecemobil.R;

public class BeneficiaryInquiryFragmentDirections {
  private BeneficiaryInquiryFragmentDirections() {
  }

  public static NavDirections actionBeneficiaryInquiryToSupportPackageDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.action_beneficiaryInquiry_to_supportPackageDetailsFragment);
  }

  public static NavDirections actionBeneficiaryInquiryToNotificationsFragment2() {
    return new ActionOnlyNavDirections(R.id.action_beneficiaryInquiry_to_notificationsFragment2);
  }

  public static NavDirections actionBeneficiaryInquiryToMenuFragment2() {
    return new ActionOnlyNavDirections(R.id.action_beneficiaryInquiry_to_menuFragment2);
  }

  public static NavDirections actionBeneficiaryInquiryToDocumentShowFragment() {
    return new ActionOnlyNavDirections(R.id.action_beneficiaryInquiry_to_documentShowFragment);
  }
}
