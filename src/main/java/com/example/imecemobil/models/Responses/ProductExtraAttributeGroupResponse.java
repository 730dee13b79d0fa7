/*
 * Reply listing the extra attribute groups of a product. The app reads none of its members.
 */
package com.example.imecemobil.models.Responses;

public class ProductExtraAttributeGroupResponse {
}
