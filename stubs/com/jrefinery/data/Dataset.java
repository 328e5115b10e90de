/*
 * Stand-in for com.jrefinery.data.Dataset of JFreeChart 0.9, which no registry serves:
 * the JFreeChart 1.0 dataset under its old name, for CewolfDatasetProducer.
 */
package com.jrefinery.data;

public interface Dataset extends org.jfree.data.general.Dataset {
}
