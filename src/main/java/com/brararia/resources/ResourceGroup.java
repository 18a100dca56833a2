/*
 * Declares a public final class with no fields or methods.
 */
package com.brararia.resources;

public final class ResourceGroup {
    
}
