package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The ZEN (eligibility) segment.
 */
public class ZEN extends Segment
{
   private static final long serialVersionUID = 313761452737L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public ZEN(String data) throws InvalidSegmentException
   {
      // No readers of its own. Element n is ZEN-n, as for any segment but MSH and BHS.
      super(data);
   }

}
