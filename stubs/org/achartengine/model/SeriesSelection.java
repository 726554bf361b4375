// Stand-in for achartengine's selection result (org.achartengine, small working chart replacement).
package org.achartengine.model;

/** The item under a touch: for a pie chart, the slice's index in its CategorySeries. */
public class SeriesSelection {
	private final int pointIndex;

	public SeriesSelection(int pointIndex) {
		this.pointIndex = pointIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}
}
