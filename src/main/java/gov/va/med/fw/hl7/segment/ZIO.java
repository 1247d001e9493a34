package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The ZIO (institution origin) segment.
 */
public class ZIO extends Segment
{
   private static final long serialVersionUID = 22969057892718L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public ZIO(String data) throws InvalidSegmentException
   {
      // No readers of its own. Element n is ZIO-n, as for any segment except MSH and BHS.
      super(data);
   }

}
