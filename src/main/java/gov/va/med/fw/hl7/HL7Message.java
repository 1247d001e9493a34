package gov.va.med.fw.hl7;

import gov.va.med.fw.hl7.segment.BHS;
import gov.va.med.fw.hl7.segment.MSA;
import gov.va.med.fw.hl7.segment.MSH;

import java.util.List;

/**
 * Represents an HL/7 message with readers for its header and acknowledgment
 * segments.
 */
public class HL7Message extends Message
{
   private static final long serialVersionUID = 7313425361349447285L;

   /**
    * @param message The message whose segments and type this one shares
    */
   public HL7Message(Message message)
   {
      // Shares the other message's segment list rather than copying it, so a change to either list
      // shows in both.
      super(message);
   }

   /**
    * @param data HL/7 message data
    * @throws InvalidMessageException
    */
   public HL7Message(String data) throws InvalidMessageException
   {
      // The type stays null.
      this(data, null);
   }

   /**
    * @param data HL/7 message data
    * @param type The type of the message
    * @throws InvalidMessageException
    */
   public HL7Message(String data, String type) throws InvalidMessageException
   {
      // Splits data into segments as Message does. Null data throws InvalidMessageException.
      super(data, type);
   }

   /**
    * @param segments HL/7 message segments
    * @throws InvalidMessageException
    */
   public HL7Message(List<Segment> segments) throws InvalidMessageException
   {
      // A null list throws InvalidMessageException. Each segment is rebuilt from its text.
      this(segments, null);
   }

   /**
    * @param segments HL/7 message segments
    * @param type The type of the message
    * @throws InvalidMessageException
    */
   public HL7Message(List<Segment> segments, String type) throws InvalidMessageException
   {
      super(segments, type);
   }

   /**
    * Gets the BHS (batch header) segment
    * @return The BHS segment or null if there is none
    */
   public BHS getBHSSegment() throws InvalidMessageException
   {
      // Reads this message's own segments, which may hold a BHS instead of an MSH.
      return HL7SegmentParser.getBHSSegment(this);
   }

   /**
    * Gets the MSH (message header) segment
    * @return The MSH segment or null if there is none
    */
   public MSH getMSHSegment() throws InvalidMessageException
   {
      return HL7SegmentParser.getMSHSegment(this);
   }

   /**
    * Gets the MSA (message acknowledgment) segment
    * @return The MSA segment or null if there is none
    */
   public MSA getMSASegment() throws InvalidMessageException
   {
      return HL7SegmentParser.getMSASegment(this);
   }

}
