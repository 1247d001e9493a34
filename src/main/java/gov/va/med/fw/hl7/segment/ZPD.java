package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The ZPD (patient demographics) segment.
 */
public class ZPD extends Segment
{
   private static final long serialVersionUID = 6193940807059L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public ZPD(String data) throws InvalidSegmentException
   {
      // No readers of its own. Element n is ZPD-n, as for any segment except MSH and BHS.
      super(data);
   }

}
