/*
 * Reply listing the extra attributes of a product. The app reads none of its members.
 */
package com.example.imecemobil.models.Responses;

public class ProductExtraAttributesResponse {
}
