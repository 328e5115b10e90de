/*
 * Stand-in for com.jrefinery.data.XYDataset of JFreeChart 0.9, which no registry serves:
 * the JFreeChart 1.0 XY dataset under its old name, for CewolfDatasetProducer.
 */
package com.jrefinery.data;

public interface XYDataset extends Dataset, org.jfree.data.xy.XYDataset {
}
