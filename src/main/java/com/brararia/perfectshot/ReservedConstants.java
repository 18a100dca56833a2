/*
 * An empty final class: it holds no constants or methods.
 */
package com.brararia.perfectshot;

public final class ReservedConstants
{
}
