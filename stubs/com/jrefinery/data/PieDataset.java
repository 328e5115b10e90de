/*
 * Stand-in for com.jrefinery.data.PieDataset of JFreeChart 0.9, which no registry serves:
 * the JFreeChart 1.0 pie dataset under its old name, for CewolfDatasetProducer.
 */
package com.jrefinery.data;

public interface PieDataset extends Dataset, org.jfree.data.general.PieDataset {
}
