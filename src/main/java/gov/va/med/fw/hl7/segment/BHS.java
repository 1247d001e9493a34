package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The BHS (batch header) segment.
 */
public class BHS extends Segment
{
   private static final long serialVersionUID = 4808280370695L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public BHS(String data) throws InvalidSegmentException
   {
      // No readers of its own. As with MSH, BHS-n is element n-1 because BHS-1 is the separator.
      super(data);
   }

}
