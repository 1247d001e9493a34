package gov.va.med.fw.hl7;

import gov.va.med.fw.hl7.segment.MSA;
import gov.va.med.fw.util.StringUtils;

import java.util.List;

/**
 * Represents an acknowledgment message (ACK)
 */
public class AckMessage extends HL7Message
{
   private static final long serialVersionUID = 2053766024217320499L;

   /**
    * @param message
    */
   public AckMessage(Message message)
   {
      super(message);
   }

   /**
    * @param data
    * @throws InvalidMessageException
    */
   public AckMessage(String data) throws InvalidMessageException
   {
      super(data);
   }

   /**
    * @param data
    * @param type
    * @throws InvalidMessageException
    */
   public AckMessage(String data, String type) throws InvalidMessageException
   {
      super(data, type);
   }

   /**
    * @param segments
    * @throws InvalidMessageException
    */
   public AckMessage(List<Segment> segments) throws InvalidMessageException
   {
      super(segments);
   }

   /**
    * @param segments
    * @param type
    * @throws InvalidMessageException
    */
   public AckMessage(List<Segment> segments, String type) throws InvalidMessageException
   {
      super(segments, type);
   }

   /**
    * Indicates whether the message is a batch acknowledgment or singular
    * acknowledgment
    * @return True if message is batch
    */
   public boolean isBatch() throws InvalidMessageException
   {
      // A message counts as a batch acknowledgment exactly when it has a BHS segment.
      return getBHSSegment() != null;
   }

   public boolean isQueryResponse() throws InvalidMessageException
   {
      // True whenever "ORF" appears anywhere in the MSH message type.
      return getMSHSegment().getMessageType().indexOf("ORF") > -1 ? true : false;
   }

   /**
    * Gets the contents of the acknowledgment as a batch message.
    * @return The acknowledgment as a batch message
    */
   public BatchMessage getAsBatch() throws InvalidMessageException
   {
      String messageType = getMessageType();
      // For query responses, the type comes from the MSH segment with every "~" removed. For
      // example, "ORF~Z07" becomes "ORFZ07".
      if (isQueryResponse()) messageType = StringUtils.replace(getMSHSegment().getMessageType(), "~", "");
      
      return new BatchMessage(getSegments(), messageType);
   }

   /**
    * Gets the message control number of the message that this acknowledgment is
    * for.
    * @return The control number of the acknowledged message
    */
   public String getReferencedControlNumber() throws InvalidMessageException
   {
      MSA msa = getMSASegment();
      // A missing MSA segment is an error here rather than a null result.
      if (msa == null) throw new InvalidMessageException(
         "An AckMessage must have an MSA segment");

      return msa.getMessageControlID();
   }

}
