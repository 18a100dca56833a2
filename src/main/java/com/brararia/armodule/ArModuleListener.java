/*
 * Declares a public interface with no methods, usable only as a marker type.
 */
package com.brararia.armodule;

public interface ArModuleListener {

}
