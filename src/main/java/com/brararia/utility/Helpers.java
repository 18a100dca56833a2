/*
 * Final class with no members; it holds no state and defines no behavior.
 */
package com.brararia.utility;

public final class Helpers
{
}
