package com.jalverel.util.cewolf;

import com.jrefinery.data.CategoryDataset;
import com.jrefinery.data.Dataset;
import com.jrefinery.data.DefaultCategoryDataset;
import com.jrefinery.data.DefaultPieDataset;
import com.jrefinery.data.DefaultXYDataset;
import com.jrefinery.data.PieDataset;
import com.jrefinery.data.XYDataset;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;
import com.jalverel.servlet.Init;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;
import de.laures.cewolf.taglib.ChartConstants;
import de.laures.cewolf.taglib.ChartTypes;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This is the data producer class for Cewolf.
 */
public class CewolfDatasetProducer extends CewolfObject implements DatasetProducer, Serializable, CewolfValues, ChartConstants {

    private Dataset data = null;
    private String items[] = new String[0];
    private String units[] = null;
    private Connection connection = null;
	private String query;
	private String dependentVar;
	private String independentVar;
	private String seriesColumn;
	private String startColumn;
	private String endColumn;
	
    public Dataset getData() {
	    return (this.data);
    }
    
    /**
     * Only category datasets can be stored here; getData returns whatever was stored last, here or
     * by an untyped produceDataset call.
     */
    public void setData(DefaultCategoryDataset data) {
	    this.data = data;
    }
    
    /**
	 * This handles the data requests for the Cewolf code.
	 * @param params These are parameters given to the producer as a map.  The "type" key selects the kind of dataset.
	 */
	public synchronized Object produceDataset(Map params) throws DatasetProduceException {
		// Cewolf mostly produces the data in the later image request, when Controller has closed
		// the page's connection: a connection of the pool serves then, and goes back after.
		Connection pageConnection = connection;
		try {
			if (connection.isClosed()) {
				connection = Init.getConnection();
			}
			return produce(params);
		}
		catch (SQLException sqle) {
			throw new DatasetProduceException(sqle.getMessage());
		}
		catch (DbException dbe) {
			throw new DatasetProduceException(dbe.getMessage());
		}
		finally {
			if (connection != pageConnection) {
				try {
					connection.close();
				}
				catch (SQLException sqle) {
				}
				connection = pageConnection;
			}
		}
	}

	private Object produce(Map params) throws DatasetProduceException {
		
		// Calls on one producer run one at a time, since they share the connection and the data
		// field.
		
		// The type is lowercased before the lookup in ChartTypes.typeList. A type that no case
		// lists, including one not in the list, leaves the switch and returns the field data,
		// which typed calls never update.
		if (params.containsKey("type")) {
			// This should find and return the correct datatype unless
			// someone passes in an incorrect value
			switch (ChartTypes.typeList.indexOf(params.get("type").toString().toLowerCase())) {
				case AREA:
				case HORIZONTAL_BAR:
				case HORIZONTAL_BAR_3D:
				case LINE:
				case STACKED_HORIZONTAL_BAR:
				case STACKED_VERTICAL_BAR:
				case STACKED_VERTICAL_BAR_3D:
				case VERTICAL_BAR:
				case VERTICAL_BAR_3D:
					return produceCategoryDataset();	
				case AREA_XY:
				case SCATTER:
				case TIME_SERIES:
				case XY:
					return produceXYDataset();	
				case PIE:
				case PIE_3D:
					return producePieDataset();
			}
		}
		else {
			// if there is no type defined, default to category dataset
			data = produceCategoryDataset();
			return data;
		}
		return data;
    }
	
	private final PieDataset producePieDataset() throws DatasetProduceException {
		
		DefaultPieDataset pieDataset = new DefaultPieDataset();
		// Without an independent column, categories are 1, 2, 3 in query order.
		int def_cat = 1;
		try {
			
			DBSelect select = new DBSelect(connection, query);
			
			Object value = null;
			Object category = null;
			
			while (select.getRow()) {
				
				value = null;				
				
				if (dependentVar != null) {
					value = select.getColValue(dependentVar);
				}
				else {
					// Without a dependent column the value is the row's first column.
					value =  select.singleRow[0];								
				}
				
				// Any non-numeric value, including null, aborts the whole dataset.
				if (!(value instanceof Number)) {
					throw new DatasetProduceException("Value must be a number!");
				}
				
				category = null;				
				
				if (independentVar != null) {
					category = select.getColValue(independentVar);
				}
				else {
					category  = new Integer(def_cat++);					
				}
				pieDataset.setValue(category, (Number) value);
			}
			
		}
		catch (DbException dbe) {
			// Only the message of the database error is kept.
			throw new DatasetProduceException(dbe.getMessage());
		}
		
		return pieDataset;
	}
	
	private final XYDataset produceXYDataset() throws DatasetProduceException {
		
		// The data will be stored here...
		Hashtable valuesHash = new Hashtable();
		// One counter serves every series: with rows A, B, A and no independent column, A gets x
		// values 1 and 3 and B gets 2.
		int def_cat = 1;
		try {

			DBSelect select = new DBSelect(connection, query);
			Object xyValues[] = null;
			while (select.getRow()) {
				String series = null;
				if (seriesColumn != null) {
					// Series are keyed by the string form of the series column; without that
					// column every row goes to the series "default".
					series = select.getColValue(seriesColumn).toString();
				}
				else {
					series = "default";
				}
				Vector valuesVector = (Vector)valuesHash.get(series);
				if (valuesVector == null) {
					valuesVector = new Vector();
				}
				
				xyValues = new Object[2];
				
				if (independentVar != null) {
					xyValues[0] = select.getColValue(independentVar);
				}
				else {
					xyValues[0] = new Integer(def_cat++);					
				}
				
				if (dependentVar != null) {
					xyValues[1] = select.getColValue(dependentVar);
				}
				else {
					xyValues[1] = select.singleRow[0];					
				}
				
				valuesVector.add(xyValues);
				// Put back on every row so a vector made for a new series is kept.
				valuesHash.put(series, valuesVector);
			}
		}
		catch (DbException dbe) {
			throw new DatasetProduceException(dbe.getMessage());
		}
		// convert the data
		String series[] = (String [])valuesHash.keySet().toArray(new String[0]);
		
		// Series order follows Hashtable iteration, not the order rows arrived.
		Object data[][][] = new Object[series.length][][];
		
		for (int i=0; i<series.length; i++) {
			// Each row is one [x, y] pair; values are not checked to be numbers here.
			data[i] = (Object [][])((Vector)valuesHash.get(series[i])).toArray(new Object[0][0]);
		}

		return new DefaultXYDataset(series, data);
	}
	
	private final CategoryDataset produceCategoryDataset() throws DatasetProduceException {
		// The categories will be stored here...
		Vector categories = new Vector ();
		
		// Categories come only from rows of the first series returned. Other series are matched to
		// them by position, so each should have the same number of rows in the same order.
		String category_series = null;
		
		int def_cat = 1;
		// The data will be stored here...
		Hashtable valuesHash = new Hashtable();
		try {
			
			DBSelect select = new DBSelect(connection, query);
			
			while (select.getRow()) {
				String series = null;
				if (seriesColumn != null) {
					series = select.getColValue(seriesColumn).toString();
				}
				else {
					series = "default";
				}
				
				Vector valuesVector = (Vector)valuesHash.get(series);
				if (valuesVector == null) {
					valuesVector = new Vector();
				}
				
				if (dependentVar != null) {				
					// A non-numeric value fails this cast with ClassCastException, not
					// DatasetProduceException.
					valuesVector.add((Number)select.getColValue(dependentVar));
				}
				else {
					valuesVector.add((Number)select.singleRow[0]);
				}
				if (category_series == null) {
					category_series = series;
				}
				if (category_series.equals(series)) {
					if (independentVar != null) {
						categories.add(select.getColValue(independentVar));					
					}
					else {
						categories.add(new Integer(def_cat++));
					}
				}
				valuesHash.put(series, valuesVector);
			}
		}
		catch (DbException dbe) {
			throw new DatasetProduceException(dbe.getMessage());
		}
		// convert the data
		String series[] = (String [])valuesHash.keySet().toArray(new String[0]);
		// Series order follows Hashtable iteration, not query order.
		Number values[][] = new Number[series.length][];

		for (int i=0; i<series.length; i++) {
			Vector v = (Vector) valuesHash.get(series[i]);
			Number vArray[] = (Number [])v.toArray(new Number[0]);
			values[i] = vArray;
		}
		
		return new DefaultCategoryDataset(series, categories.toArray(), values);
	}
	
	/**
	 * Returns the link for the given data point, or an empty string if there is none.
	 * Part of the custom tooltip and url code.
	 */
	public String generateLink(Object data, int item, Object category) {
		// The item indexes items directly; data and category are ignored, and items past the end
		// give an empty string.
		if (item < items.length) {
			return items[item];
		}
		else {
			return("");
		}
	}
	
	/**
	 * Return the proper tooltip for each data point
	 * Part of the custom tooltip and url code.
	 */
	public String generateToolTip (CategoryDataset data, int item, Object category) {
		// Same lookup as generateLink, so a point's tooltip and link text match.
		if (item < items.length) {
			return items[item];
		}
		else {
			return("");
		}
	}
	
	private final boolean contains(ArrayList in, String item) {
		Iterator iter = in.iterator();
		String next = null;
		while (iter.hasNext()) {
			next = (String)iter.next();
			// Exact, case-sensitive match; a null item throws NullPointerException.
			if (item.compareTo(next) == 0) {
				return (true);
			}
		}
		return(false);
	}
	
	private final void log(String msg) {
		System.out.println(msg);
	}	

	/**
	 * The producer is known by its query.
	 */
	public String getProducerId() {
		return getClass().getName() + ":" + query;
	}

	/**
	 * Data produced before are always stale: each page draws the query's rows as they are now.
	 */
	public boolean hasExpired(Map params, Date since) {
		return true;
	}

	/**
	 * A null column name picks the default: first column for the value, a 1-based counter for the
	 * category, "default" for the series.
	 */
	public CewolfDatasetProducer (Connection c, String query, String dependentVar, String independentVar, String seriesColumn, String startColumn, String endColumn) {
		this.query = query;
		this.dependentVar = dependentVar;
		this.independentVar = independentVar;
		this.seriesColumn = seriesColumn;
		this.connection = c;
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}
}
