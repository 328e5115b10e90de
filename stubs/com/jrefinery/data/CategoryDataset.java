/*
 * Stand-in for com.jrefinery.data.CategoryDataset of JFreeChart 0.9, which no registry serves:
 * the JFreeChart 1.0 category dataset under its old name, for CewolfDatasetProducer.
 */
package com.jrefinery.data;

public interface CategoryDataset extends Dataset, org.jfree.data.category.CategoryDataset {
}
