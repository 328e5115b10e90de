/*
 * Stand-in for com.jrefinery.data.DefaultXYDataset of JFreeChart 0.9, which no registry serves:
 * a JFreeChart 1.0 XYSeriesCollection filled from the 0.9 constructor's arrays, for
 * CewolfDatasetProducer.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DefaultXYDataset extends XYSeriesCollection implements XYDataset {

    /**
     * data[i][k] is the pair {x, y} of item k of series seriesNames[i]. Values are Numbers; a Date
     * counts as its milliseconds, for time series.
     */
    public DefaultXYDataset(String[] seriesNames, Object[][][] data) {
        for (int i = 0; i < seriesNames.length; i++) {
            XYSeries series = new XYSeries(seriesNames[i]);
            for (int k = 0; k < data[i].length; k++) {
                series.add(number(data[i][k][0]), number(data[i][k][1]));
            }
            addSeries(series);
        }
    }

    private static Number number(Object value) {
        if (value instanceof Date) {
            return new Long(((Date) value).getTime());
        }
        return (Number) value;
    }
}
