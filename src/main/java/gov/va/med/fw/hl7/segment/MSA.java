package gov.va.med.fw.hl7.segment;

import gov.va.med.fw.hl7.InvalidSegmentException;
import gov.va.med.fw.hl7.Segment;

/**
 * The MSA (message acknowledgment) segment.
 */
public class MSA extends Segment
{
   private static final long serialVersionUID = -5260713864188220917L;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException
    */
   public MSA(String data) throws InvalidSegmentException
   {
      super(data);
   }

   /**
    * Gets the acknowledgment code (MSA-1)
    * @return The acknowledgment code or null if the segment has none
    */
   public String getAcknowledgementCode()
   {
      // Unlike MSH, element n here is MSA-n, since the separator that follows the name is not
      // counted as a field.
      return getElement(1);
   }

   /**
    * Gets the control id of the acknowledged message (MSA-2)
    * @return The message control id or null if the segment has none
    */
   public String getMessageControlID()
   {
      // Holds MSH-10 of the message being acknowledged.
      return getElement(2);
   }

   /**
    * Gets the text message (MSA-3)
    * @return The text message or null if the segment has none
    */
   public String getTextMessage()
   {
      return getElement(3);
   }

}
