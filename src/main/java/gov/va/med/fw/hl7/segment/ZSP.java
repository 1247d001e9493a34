package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The ZSP (spouse) segment.
 */
public class ZSP extends Segment
{
   private static final long serialVersionUID = 34205852413058L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public ZSP(String data) throws InvalidSegmentException
   {
      // No readers of its own. Element n is ZSP-n, as for any segment but MSH and BHS.
      super(data);
   }

}
