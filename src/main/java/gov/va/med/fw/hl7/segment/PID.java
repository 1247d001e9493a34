package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The PID (patient identification) segment.
 */
public class PID extends Segment
{
   private static final long serialVersionUID = 10013345050214L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public PID(String data) throws InvalidSegmentException
   {
      // Parsed like a plain Segment. Element n is PID-n, with no offset.
      super(data);
   }

}
