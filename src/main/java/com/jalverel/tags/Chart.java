/*
 * Builds a CewolfDatasetProducer from the tag's query and column attributes and publishes it in
 * page scope under producerId, so code in the buffered body can find it by that name. The producer
 * gets the connection together with the query, dependent variable, independent variable, series
 * and the start and end column names. After publishing, every attribute field is reset to null, so
 * each use of the tag needs its attributes set again.
 */
package com.jalverel.tags;

import com.jalverel.util.cewolf.CewolfDatasetProducer;
import com.jalverel.util.cewolf.CewolfValues;

import javax.servlet.jsp.JspException;

public class Chart extends ZapaBodyTagSupport implements CewolfValues {
   
      private String query            = null;
      private String producerId       = null;
      private String dependentVariable= null;
      private String independentVariable= null;
      private String series= null;
      private String startColumn;
      private String endColumn;

   public int doStartTag() throws JspException {

      CewolfDatasetProducer producer = new CewolfDatasetProducer
                     ( connection,
                       query,
                       dependentVariable,
                       independentVariable, 
                       series,
                       startColumn,
                       endColumn
                       );

      // PageContext.setAttribute throws on a null name, so producerId must be set or the tag fails
      // before the reset below.
      pageContext.setAttribute(producerId, producer );

      // The reset runs after the producer has taken its values, so from here on the getters return
      // null.
      this.tagInit();

      return EVAL_BODY_BUFFERED;
   }

      
    // getters
   public String getQuery ()              { return query;                 }
   public String getProducerId  ()        { return producerId;            }
   public String getDependentVariable ()  { return dependentVariable;     }
   public String getIndependetVariable () { return independentVariable;   }

   // setters
   public void setQuery               ( String query )              {  this.query               = query;                }
   public void setProducerId          ( String producerId  )        {  this.producerId          = producerId;           }
   public void setDependentVariable   ( String dependentVariable )  {  this.dependentVariable   = dependentVariable;    }
   public void setIndependentVariable ( String independentVariable){  this.independentVariable = independentVariable;  }


   public void setSeries  (String value) {
      this.series = value;
   }
      /**
       * The "start" and "end" attributes fill startColumn and endColumn, which go to the producer
       * as its last two arguments.
       */
      public void setStart  (String value) {
         this.startColumn = value;
      }

      public void setEnd  (String value) {
         this.endColumn = value;
      }


   /**
    * Initialize the tag.
    */
   private final void tagInit() {
      query             = null;
      producerId        = null;
      dependentVariable = null;
      independentVariable = null;
      series = null;
      startColumn = null;
      endColumn = null;
   }

         /**
    * Construct a chart tag.
    */
   public Chart() {
      // Fields start out null even before the container sets any attribute.
      tagInit();
   }


}
