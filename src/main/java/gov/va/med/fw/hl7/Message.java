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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an HL/7 message: its segments, in order, and its type. The
 * message text holds one segment per carriage return terminated line.
 */
public class Message implements Serializable
{
   private static final long serialVersionUID = -1546251539441722127L;

   /**
    * Never null. Constructors only add to it or take another message's list.
    */
   private List<Segment> segments = new ArrayList<Segment>();

   /**
    * Null unless a type is given. It is never taken from MSH-9; see getMessageType.
    */
   private String type = null;

   /**
    * Constructor
    */
   public Message()
   {
      super();
   }

   /**
    * Constructor
    * @param segments HL/7 message segments
    * @param type The type of the message
    * @throws InvalidMessageException
    */
   public Message(List<Segment> segments, String type)
      throws InvalidMessageException
   {
      this(segments, type, true);
   }

   /**
    * Constructor
    * @param segments HL/7 message segments
    * @param type The type of the message
    * @param wrapSegmentData True to create a segment wrapper or false to use a
    *           supplied one
    * @throws InvalidMessageException
    */
   public Message(List<Segment> segments, String type, boolean wrapSegmentData)
      throws InvalidMessageException
   {
      // An empty list is allowed and gives a message with no segments.
      if(segments == null) { throw new InvalidMessageException(
         "Missing message segments"); }

      for(Segment segment : segments)
      {
         // Wrapping reparses each segment from its text, so a plain Segment named MSH becomes an
         // MSH. Otherwise the supplied objects are kept. When wrapping, a null element throws
         // NullPointerException.
         this.segments.add(wrapSegmentData ? createSegment(segment.toString())
            : segment);
      }
      this.type = type;
   }

   /**
    * Constructor
    * @param data HL/7 message data
    * @param type The type of the message
    * @throws InvalidMessageException
    */
   public Message(String data, String type) throws InvalidMessageException
   {
      if(data == null) { throw new InvalidMessageException(
         "Missing message data"); }

      // Splits on any run of CR and LF characters, so CR, LF and CRLF endings all work and blank
      // lines vanish. Example: "MSH|A\r\n\rPID|1" gives two segments.
      for(String line : data.split("[\r\n]+"))
      {
         // Text that starts with a line break yields an empty first string, which is skipped here.
         // Empty data gives no segments. A line shorter than three characters throws
         // InvalidSegmentException.
         if(!line.isEmpty()) segments.add(createSegment(line));
      }
      this.type = type;
   }

   /**
    * Constructor that shares the segments and type of another message
    * @param message The message
    */
   protected Message(Message message)
   {
      // Takes the list object itself, so a segment added through either message appears in both.
      this.segments = message.segments;
      this.type = message.type;
   }

   /**
    * Creates a segment of the class that its name calls for
    * @param data The segment text
    * @return The segment
    */
   private static Segment createSegment(String data) throws InvalidSegmentException
   {
      // The first parse only reads the name. The chosen class then parses the text again. Matching
      // is case-sensitive, and unlisted names stay plain Segments.
      Segment segment = new Segment(data);
      switch(segment.getName())
      {
         case "BHS": return new BHS(data);
         case "MSA": return new MSA(data);
         case "MSH": return new MSH(data);
         case "PID": return new PID(data);
         case "ZEL": return new ZEL(data);
         case "ZEN": return new ZEN(data);
         case "ZIE": return new ZIE(data);
         case "ZIO": return new ZIO(data);
         case "ZPD": return new ZPD(data);
         case "ZSP": return new ZSP(data);
         default: return segment;
      }
   }

   /**
    * Gets the type of the message
    * @return The type of the message
    */
   public String getType()
   {
      // The type given at construction, not MSH-9.
      return type;
   }

   /**
    * Gets the message segments
    * @return The message segments
    */
   public List<Segment> getSegments() throws InvalidMessageException
   {
      // The live list, not a copy. Changing it changes the message.
      return segments;
   }

   /**
    * Gets the first segment with the name
    * @param name The segment name
    * @return The segment or null if there is none
    */
   public Segment getSegment(String name) throws InvalidMessageException
   {
      return getSegment(getSegments(), name);
   }

   /**
    * Gets all segments with the name
    * @param name The segment name
    * @return The segments, in order
    */
   public List<Segment> getSegments(String name) throws InvalidMessageException
   {
      List<Segment> found = new ArrayList<Segment>();
      for(Segment segment : getSegments())
      {
         // Names compare case-sensitively, and a null name matches nothing.
         if(segment.getName().equals(name)) found.add(segment);
      }
      return found;
   }

   /**
    * Gets the first segment with the name from the segments
    * @param segments The segments
    * @param name The segment name
    * @return The segment or null if there is none
    */
   protected Segment getSegment(List<Segment> segments, String name)
   {
      // Only the first match is returned, so with several MSH segments the header getters read the
      // first one.
      for(Segment segment : segments)
      {
         if(segment.getName().equals(name)) return segment;
      }
      return null;
   }

   /**
    * Gets an element of the message header (MSH)
    * @param index The element index
    * @return The element or null if there is no such element
    */
   private String getHeaderElement(int index) throws InvalidMessageException
   {
      // Only MSH is read. A message holding just a BHS has no header here, so every header getter
      // returns null.
      Segment header = getSegment("MSH");
      return (header != null) ? header.getElement(index) : null;
   }

   /**
    * Gets the message control id (MSH-10)
    * @return The message control id
    */
   public String getMessageID() throws InvalidMessageException
   {
      // Element 9 is MSH-10 because MSH-1, the separator, is not an element. In "MSH|X|APP",
      // element 2 is APP, which is MSH-3.
      return getHeaderElement(9);
   }

   /**
    * Gets the message type (MSH-9)
    * @return The message type
    */
   public String getMessageType() throws InvalidMessageException
   {
      // The raw field, components included, for example "ADT^A04". It is not split at the
      // component separator.
      return getHeaderElement(8);
   }

   /**
    * Gets the sending application (MSH-3)
    * @return The sending application
    */
   public String getSendingApplication() throws InvalidMessageException
   {
      return getHeaderElement(2);
   }

   /**
    * Gets the sending facility (MSH-4)
    * @return The sending facility
    */
   public String getSendingFacility() throws InvalidMessageException
   {
      return getHeaderElement(3);
   }

   /**
    * Gets the receiving application (MSH-5)
    * @return The receiving application
    */
   public String getReceivingApplication() throws InvalidMessageException
   {
      return getHeaderElement(4);
   }

   /**
    * Gets the receiving facility (MSH-6)
    * @return The receiving facility
    */
   public String getReceivingFacility() throws InvalidMessageException
   {
      return getHeaderElement(5);
   }

}
