package com.brideno.core.api.modules.response;

/**
 * One product a customer owns, as listed in LoginResponse's "Products"; the app reads no field of it.
 */
public class ProductResponse {
}
