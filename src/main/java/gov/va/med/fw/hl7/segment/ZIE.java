package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The ZIE (military) segment.
 */
public class ZIE extends Segment
{
   private static final long serialVersionUID = 34727924512812L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public ZIE(String data) throws InvalidSegmentException
   {
      // No readers of its own. Element n is ZIE-n, as for any segment but MSH and BHS.
      super(data);
   }

}
