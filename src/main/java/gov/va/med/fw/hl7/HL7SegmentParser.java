package gov.va.med.fw.hl7;

import gov.va.med.fw.hl7.segment.BHS;
import gov.va.med.fw.hl7.segment.MSA;
import gov.va.med.fw.hl7.segment.MSH;
import gov.va.med.fw.hl7.segment.PID;
import gov.va.med.fw.hl7.segment.ZEL;
import gov.va.med.fw.hl7.segment.ZEN;
import gov.va.med.fw.hl7.segment.ZIE;
import gov.va.med.fw.hl7.segment.ZIO;
import gov.va.med.fw.hl7.segment.ZPD;
import gov.va.med.fw.hl7.segment.ZSP;

import java.util.List;

/**
 * Parses specific segments from a message. The methods in this class retrieve a
 * specific occurence type of segments from the message.
 */
public class HL7SegmentParser
{

   /**
    * Gets the PID (patient identification) segment from the message.
    * 
    * @param message The message to parse
    * @return The PID (patient identification) segment
    * @throws InvalidMessageException
    */
   public static PID getPIDSegment(Message message) throws InvalidMessageException
   {
      // Every single-segment getter returns null for a null message. It also returns null when the
      // segment found is not of the expected class, such as a plain Segment that is named "PID".
      Segment s = (message != null) ? message.getSegment("PID") : null;
      return (s instanceof PID) ? (PID)s : null;
   }

   /**
    * Gets the ZPD (patient demographics) segment from the message.
    * 
    * @param message The message to parse
    * @return The ZPD (patient demographics) segment
    * @throws InvalidMessageException
    */
   public static ZPD getZPDSegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("ZPD") : null;
      return (s instanceof ZPD) ? (ZPD)s : null;
   }

   /**
    * Gets the ZEN (eligibility) segment from the message.
    * 
    * @param message The message to parse
    * @return The ZEN (eligibility) segment
    * @throws InvalidMessageException
    */
   public static ZEN getZENSegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("ZEN") : null;
      return (s instanceof ZEN) ? (ZEN)s : null;
   }
   
   /**
    * Gets the ZEL (eligibility) segment from the message.
    * 
    * @param message The message to parse
    * @return The ZEL (eligibility) segment
    * @throws InvalidMessageException
    */
   public static ZEL getZELSegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("ZEL") : null;
      return (s instanceof ZEL) ? (ZEL)s : null;
   }
   
   /**
    * Gets the MSH (message header) segment from the message.
    * 
    * @param message The message to parse
    * @return The MSH (message header) segment
    * @throws InvalidMessageException
    */
   public static MSH getMSHSegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("MSH") : null;
      return (s instanceof MSH) ? (MSH)s : null;
   }

   /**
    * Gets the MSA (message acknowledgement) segment from the message.
    * 
    * @param message The message to parse
    * @return The MSA (message acknowledgment) segment
    * @throws InvalidMessageException
    */
   public static MSA getMSASegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("MSA") : null;
      return (s instanceof MSA) ? (MSA)s : null;
   }
   
   /**
    * Gets the ZIO (institution origin) segment from the message.
    * 
    * @param message The message to parse
    * @return The ZIO (institution origin) segment
    * @throws InvalidMessageException
    */
   public static ZIO getZIOSegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("ZIO") : null;
      return (s instanceof ZIO) ? (ZIO)s : null;
   }
   
   /**
    * Gets the ZSP (spouse) segment from the message.
    * 
    * @param message The message to parse
    * @return The ZSP (spouse) segment
    * @throws InvalidMessageException
    */
   public static ZSP getZSPSegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("ZSP") : null;
      return (s instanceof ZSP) ? (ZSP)s : null;
   }
   
   /**
    * Gets the ZIE (military) segment from the message.
    * 
    * @param message The message to parse
    * @return The ZIE (military) segment
    * @throws InvalidMessageException
    */
   public static ZIE getZIESegment(Message message) throws InvalidMessageException
   {
      Segment s = (message != null) ? message.getSegment("ZIE") : null;
      return (s instanceof ZIE) ? (ZIE)s : null;
   }
   
   /**
    * Gets the ZMH (Medsite Homesite) segments from the message.
    * 
    * @param message The message to parse
    * @return The ZMH (Medsite Homesite) segments
    * @throws InvalidMessageException
    */
   public static List<Segment> getZMHSegments(Message message) throws InvalidMessageException
   {
      // The list getters return null for a null message. Otherwise they pass on whatever
      // getSegments returns.
      return (message != null) ? message.getSegments("ZMH") : null;
   }
   
   /**
    * Gets the ZEM (MPI/PD Event Merge) segments from the message.
    * 
    * @param message The message to parse
    * @return The ZEM (MPI/PD Event Merge) segments 
    * @throws InvalidMessageException
    */
   public static List<Segment> getZEMSegments(Message message) throws InvalidMessageException
   {
      return (message != null) ? message.getSegments("ZEM") : null;
   }

   /**
    * Gets the ZRD (MPI/PD Event Re-Direction) segments from the message.
    * 
    * @param message The message to parse
    * @return The ZRD (MPI/PD Event Re-Direction) segments
    * @throws InvalidMessageException
    */
   public static List<Segment> getZRDSegments(Message message) throws InvalidMessageException
   {
      return (message != null) ? message.getSegments("ZRD") : null;
   }
   
   /**
    * Gets the acknowledgment code from the acknowledgment message.
    * 
    * @param message The message to parse
    * @return The acknowledgment code
    * @throws InvalidMessageException
    */
   public static String getAcknowledgmentCode(Message message) throws InvalidMessageException
   {
      // Null when the message is null or has no MSA segment.
      MSA segment = HL7SegmentParser.getMSASegment(message);
      return (segment != null) ? segment.getAcknowledgementCode() : null;
   }
   
   /**
    * Gets the acknowledgment text message from the acknowledgment message.
    * 
    * @param message The message to parse
    * @return The acknowledgment text message
    * @throws InvalidMessageException
    */
   public static String getAcknowledgmentTextMessage(Message message) throws InvalidMessageException
   {
      MSA segment = HL7SegmentParser.getMSASegment(message);
      return (segment != null) ? segment.getTextMessage() : null;
   }
   
   /**
    * Gets the BHS (batch header) segment from the message.
    * 
    * @param message The message to parse
    * @return The BHS (batch header) segment
    * @throws InvalidMessageException
    */
   public static BHS getBHSSegment(Message message) throws InvalidMessageException
   {
      // A non-null result is what AckMessage uses to decide whether a message is a batch.
      Segment s = (message != null) ? message.getSegment("BHS") : null;
      return (s instanceof BHS) ? (BHS)s : null;
   }
}
