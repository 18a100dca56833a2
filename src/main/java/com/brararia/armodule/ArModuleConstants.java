/*
 * Declares a public final class with no fields or methods.
 */
package com.brararia.armodule;

public final class ArModuleConstants {

}
