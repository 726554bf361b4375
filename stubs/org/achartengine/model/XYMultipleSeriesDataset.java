// Stand-in for achartengine's line chart dataset (org.achartengine, small working chart replacement).
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The lines of a line chart; series i is drawn with the renderer's series renderer i. */
public class XYMultipleSeriesDataset implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries s) {
		series.add(s);
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
