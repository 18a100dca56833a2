/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.dalvarel.check;

public final class LicenseUtils
{
}
