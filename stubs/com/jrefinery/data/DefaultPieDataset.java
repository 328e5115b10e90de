/*
 * Stand-in for com.jrefinery.data.DefaultPieDataset of JFreeChart 0.9, which no registry serves:
 * JFreeChart 1.0's DefaultPieDataset, for CewolfDatasetProducer.
 */
package com.jrefinery.data;

public class DefaultPieDataset extends org.jfree.data.general.DefaultPieDataset implements PieDataset {

    /**
     * 0.9 took any object as the key; 1.0 wants a Comparable.
     */
    public void setValue(Object key, Number value) {
        setValue((Comparable) key, value);
    }
}
