package gov.va.med.fw.hl7;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a batch message. Batch messages generally include a header and
 * trailer segments which contain identifiers for the source, destination, and
 * nature of data contained in the messages in the batch. The body of the batch
 * is the messages that it encloses.
 */
public class BatchMessage extends Message
{
   private static final long serialVersionUID = -2971553257449340578L;

   private List<Message> messages = null;

   /**
    * Constructor
    */
   public BatchMessage()
   {
      super();
   }

   /**
    * Constructor
    * @param segments HL/7 message segments
    * @param type The type of the message
    * @throws InvalidMessageException
    */
   public BatchMessage(List<Segment> segments, String type)
      throws InvalidMessageException
   {
      super(segments, type);
   }

   /**
    * Constructor
    * @param segments HL/7 message segments
    * @param type The type of the message
    * @param wrapSegmentData True to create a segment wrapper or false to use a
    *           supplied one
    * @throws InvalidMessageException
    */
   public BatchMessage(
      List<Segment> segments,
      String type,
      boolean wrapSegmentData) throws InvalidMessageException
   {
      super(segments, type, wrapSegmentData);
   }

   /**
    * Constructor
    * @param data HL/7 message data
    * @throws InvalidMessageException
    */
   public BatchMessage(String data) throws InvalidMessageException
   {
      this(data, null);
   }

   /**
    * Constructor
    * @param data HL/7 message data
    * @param type The type of the message
    * @throws InvalidMessageException
    */
   public BatchMessage(String data, String type)
      throws InvalidMessageException
   {
      super(data, type);
   }

   /**
    * Gets the message header
    * @return The message header
    */
   public Segment getHeader() throws InvalidMessageException
   {
      return getSegment("BHS");
   }

   /**
    * Gets the message trailer
    * @return The message trailer
    */
   public Segment getTrailer() throws InvalidMessageException
   {
      return getSegment("BTS");
   }

   @Override
   public String getMessageID() throws InvalidMessageException
   {
      String value = null;
      Segment header = getHeader();
      if(header == null) { return value; }

      List<String> elements = header.getElements();
      if(elements != null && elements.size() >= 11)
      {
         value = elements.get(10);
      }

      return value;
   }

   @Override
   public String getMessageType() throws InvalidMessageException
   {
      String value = null;
      Segment header = getHeader();
      if(header == null) { return value; }

      List<String> elements = header.getElements();
      if(elements != null && elements.size() >= 9)
      {
         value = elements.get(8);
      }

      return value;
   }

   @Override
   public String getSendingApplication() throws InvalidMessageException
   {
      String value = null;
      Segment header = getHeader();
      if(header == null) { return value; }

      List<String> elements = header.getElements();
      if(elements != null && elements.size() >= 3)
      {
         value = elements.get(2);
      }

      return value;
   }

   @Override
   public String getSendingFacility() throws InvalidMessageException
   {
      String value = null;
      Segment header = getHeader();
      if(header == null) { return value; }

      List<String> elements = header.getElements();
      if(elements != null && elements.size() >= 4)
      {
         value = elements.get(3);
      }

      return value;
   }

   @Override
   public String getReceivingApplication() throws InvalidMessageException
   {
      String value = null;
      Segment header = getHeader();
      if(header == null) { return value; }

      List<String> elements = header.getElements();
      if(elements != null && elements.size() >= 5)
      {
         value = elements.get(4);
      }

      return value;
   }

   @Override
   public String getReceivingFacility() throws InvalidMessageException
   {
      String value = null;
      Segment header = getHeader();
      if(header == null) { return value; }

      List<String> elements = header.getElements();
      if(elements != null && elements.size() >= 6)
      {
         value = elements.get(5);
      }

      return value;
   }

   /**
    * Gets the messages that make up the message body
    * @return The messages that make up the message body
    */
   public List<Message> getMessages() throws InvalidMessageException
   {
      // Split once and cached. Later calls return the same list even if the segments change.
      if(messages == null)
      {
         synchronized(this)
         {
            List<Segment> segments = super.getSegments();
            Segment s = getSegment(segments, "BHS");
            // Both the BHS and BTS segments must be present, or nothing is split.
            if(s == null) { throw new InvalidMessageException(
               "Missing batch header segment"); }

            s = getSegment(segments, "BTS");
            if(s == null) { throw new InvalidMessageException(
               "Missing batch trailer segment"); }
            
            List<Message> batch = new ArrayList<Message>();
            int count = segments.size();
            ArrayList<Segment> msgSegments = new ArrayList<Segment>();
            // Skips the first and last segments, which are assumed to be the BHS and BTS segments.
            // For example, [BHS, MSH, PID, MSH, PID, BTS] gives two messages of [MSH, PID] each.
            for(int i = 1; i < count - 1; ++i)
            {
               s = segments.get(i);
               if(s.getName().equals("MSH"))
               {
                  // Each MSH starts a new message. Any non-MSH segments before the first MSH form
                  // a message of their own.
                  if(!msgSegments.isEmpty()) // Skip empty messages
                  {
                     // Create a message using the segments that have been collected
                     batch.add(createMessage(msgSegments));
                     msgSegments = new ArrayList<Segment>();
                  }
               }
               msgSegments.add(s);
            }
            
            // Flushes the last group, which has no following MSH to close it.
            if(!msgSegments.isEmpty())
            {
               // Create a message using the segments that have been collected
               batch.add(createMessage(msgSegments));
            }
            // Cached only once the whole split has succeeded.
            messages = batch;
         }
      }
      return messages;
   }

   /**
    * Creates a message based on the specified data
    * @param data HL/7 message data
    * @return A message
    */
   protected Message createMessage(List<Segment> data) throws InvalidMessageException
   {
      // Inner messages take on the batch's type.
      return new Message(data, getType());
   }

}
