/*
 * Abstract base for chart types; it declares no members of its own.
 */
package com.brararia.utility.chart;

public abstract class ChartBase
{
}
