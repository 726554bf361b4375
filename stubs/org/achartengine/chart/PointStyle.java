// Stand-in for achartengine's point style (org.achartengine, small working chart replacement).
package org.achartengine.chart;

/** How the line chart marks each point. */
public enum PointStyle {
	SQUARE, CIRCLE
}
