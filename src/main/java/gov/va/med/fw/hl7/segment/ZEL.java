package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The ZEL (eligibility) segment.
 */
public class ZEL extends Segment
{
   private static final long serialVersionUID = 27683781291870L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public ZEL(String data) throws InvalidSegmentException
   {
      // No readers of its own. Element n is ZEL-n, as for any segment but MSH and BHS.
      super(data);
   }

}
