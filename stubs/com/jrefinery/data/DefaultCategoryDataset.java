/*
 * Stand-in for com.jrefinery.data.DefaultCategoryDataset of JFreeChart 0.9, which no registry
 * serves: JFreeChart 1.0's DefaultCategoryDataset filled from the 0.9 constructor's arrays,
 * for CewolfDatasetProducer.
 */
package com.jrefinery.data;

public class DefaultCategoryDataset extends org.jfree.data.category.DefaultCategoryDataset implements CategoryDataset {

    /**
     * data[i][j] is the value of series seriesNames[i] in category categories[j]; values past the
     * last category are left out. Categories must be Comparable, as 1.0 wants.
     */
    public DefaultCategoryDataset(String[] seriesNames, Object[] categories, Number[][] data) {
        for (int i = 0; i < seriesNames.length; i++) {
            for (int j = 0; j < data[i].length && j < categories.length; j++) {
                addValue(data[i][j], seriesNames[i], (Comparable) categories[j]);
            }
        }
    }
}
