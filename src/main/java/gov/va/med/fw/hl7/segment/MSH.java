package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The MSH (message header) segment.
 */
public class MSH extends Segment
{
   private static final long serialVersionUID = 2739520461783019436L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public MSH(String data) throws InvalidSegmentException
   {
      super(data);
   }

   /**
    * Gets the message type (MSH-9)
    * @return The message type or null if the segment has none
    */
   public String getMessageType()
   {
      // Element 8 is MSH-9, since MSH-1, the separator, is not an element. The value keeps its
      // components, for example "ADT^A04".
      return getElement(8);
   }

}
