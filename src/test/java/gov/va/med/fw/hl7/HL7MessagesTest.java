/*
 * Exercises the HL7 parsing classes on hand-built text in which every segment ends with '\r'.
 * BatchMessage takes a BHS/BTS-framed batch and splits it into MSH-started messages. AckMessage
 * classifies an acknowledgment as a batch or a query response and finds the control number it
 * refers to. HL7SegmentParser pulls typed segments out of a Message. Every MSH and BHS here reuses
 * HEAD, so changing HEAD shifts every field position the assertions check.
 */
package gov.va.med.fw.hl7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Batch, acknowledgment and segment parsing jobs on HL7 text using '^' as the
 * field separator and '~' as the component separator.
 */
public class HL7MessagesTest
{
   /**
    * Fields that follow the segment name: the encoding characters, sending application and
    * facility, receiving application and facility, another field, then an empty one, so the
    * message type appended by each caller lands where getMessageType reads it. In BHS the type is
    * followed by an empty field before the batch ID B1001, while in MSH the control ID M1 follows
    * the type directly; the expected IDs rely on that one-field difference.
    */
   private static final String HEAD = "^~|\\&^SENDAPP^500^RECVAPP^200^20240115083000^^";

   /**
    * Two messages: the first has MSH, PID and a ZPD with trailing empty fields, the second only
    * MSH and PID.
    */
   private static final String BODY = "MSH" + HEAD + "ORU~Z07^M1^P^2.4\r"
      + "PID^1^^1234~~~USVHA^^DOE~JOHN\rZPD^1^^^\r"
      + "MSH" + HEAD + "ORU~Z07^M2^P^2.4\rPID^1^^5678~~~USVHA^^ROE~JANE\r";

   /**
    * BHS header, both messages, then the BTS trailer; a batch missing either end is rejected
    * below.
    */
   private static final String BATCH = "BHS" + HEAD + "ORU~Z07^^B1001\r" + BODY + "BTS^2\r";

   @Test
   public void batchReadsHeaderAndSplitsMessages() throws Exception
   {
      BatchMessage batch = new BatchMessage(BATCH);
      assertEquals("SENDAPP", batch.getSendingApplication());
      assertEquals("500", batch.getSendingFacility());
      assertEquals("RECVAPP", batch.getReceivingApplication());
      assertEquals("200", batch.getReceivingFacility());
      assertEquals("ORU~Z07", batch.getMessageType());
      assertEquals("B1001", batch.getMessageID());

      // Splitting starts a new message at each MSH, so the ZPD stays with the first message.
      List<Message> messages = batch.getMessages();
      assertEquals(2, messages.size());
      assertEquals(List.of("MSH", "PID", "ZPD"), names(messages.get(0)));
      assertEquals(List.of("MSH", "PID"), names(messages.get(1)));
      assertEquals("M1", messages.get(0).getMessageID());
      assertEquals("M2", messages.get(1).getMessageID());
      assertEquals("ORU~Z07", messages.get(1).getMessageType());
      // getElements keeps the segment name at index 0, so index 5 counts PID, 1, empty, the
      // identifier, empty, then ROE~JANE; '~' is not split at this level.
      assertEquals("ROE~JANE", messages.get(1).getSegment("PID").getElements().get(5));
   }

   @Test
   public void batchWithoutHeaderOrTrailerFails() throws Exception
   {
      // The lambda covers both construction and getMessages, so the check holds whichever of them
      // rejects input that has no BHS.
      assertThrows(InvalidMessageException.class,
         () -> new BatchMessage(BODY + "BTS^2").getMessages());
      // A BHS without a closing BTS is rejected the same way.
      assertThrows(InvalidMessageException.class,
         () -> new BatchMessage("BHS" + HEAD + "ORU~Z07^^B1001\r" + BODY).getMessages());
   }

   @Test
   public void acknowledgments() throws Exception
   {
      // A BHS-framed acknowledgment whose MSA refers to M1; the second constructor argument is
      // left null.
      AckMessage batchAck = new AckMessage(new Message("BHS" + HEAD + "ACK~Z07^^B2\rMSH" + HEAD
         + "ACK~Z07^A1\rMSA^AA^M1^accepted\rBTS^1", null));
      assertTrue(batchAck.isBatch());
      assertFalse(batchAck.isQueryResponse());
      // The referenced number is the MSA field after the acknowledgment code (MSA, AA, M1).
      assertEquals("M1", batchAck.getReferencedControlNumber());
      // Seen as a batch, a batch acknowledgment keeps its type with the '~' (ACK~Z07); compare the
      // query case below, whose type loses it.
      assertEquals("ACK~Z07", batchAck.getAsBatch().getType());

      // An ORF response carrying a QRD segment, with no BHS framing.
      AckMessage query = new AckMessage("MSH" + HEAD + "ORF~Z07^Q1^P^2.4\rMSA^AA^QRY1\r"
         + "QRD^20240115^R^I^QRY1\rPID^1^^1234~~~USVHA^^DOE~JOHN");
      assertFalse(query.isBatch());
      assertTrue(query.isQueryResponse());
      assertEquals("QRY1", query.getReferencedControlNumber());
      BatchMessage asBatch = query.getAsBatch();
      // The components of ORF~Z07 come back joined without the separator.
      assertEquals("ORFZ07", asBatch.getType());
      // All four segments, MSH, MSA, QRD and PID, are carried into the batch view.
      assertEquals(4, asBatch.getSegments().size());

      // With no MSA segment there is no control number to refer to, and the call throws instead of
      // returning null.
      assertThrows(InvalidMessageException.class,
         () -> new AckMessage("MSH" + HEAD + "ACK~Z07^A2").getReferencedControlNumber());
   }

   @Test
   public void segmentParserFindsTypedSegments() throws Exception
   {
      // One of each typed segment, with ZMH twice so the list getter can be checked for order and
      // count.
      Message message = new Message("BHS" + HEAD + "ACK~Z07^^B3\rMSH" + HEAD + "ACK~Z07^A3\r"
         + "MSA^AE^M9^bad data\rPID^1\rZPD^1\rZEN^1\rZEL^1\rZIO^1\rZSP^1\rZIE^1\r"
         + "ZMH^1\rZMH^2\rZEM^1\rZRD^1\rBTS^1", null);
      assertEquals("BHS", HL7SegmentParser.getBHSSegment(message).getName());
      assertEquals("ACK~Z07", HL7SegmentParser.getMSHSegment(message).getMessageType());
      assertEquals("M9", HL7SegmentParser.getMSASegment(message).getMessageControlID());
      assertEquals("PID", HL7SegmentParser.getPIDSegment(message).getName());
      assertEquals("ZPD", HL7SegmentParser.getZPDSegment(message).getName());
      assertEquals("ZEN", HL7SegmentParser.getZENSegment(message).getName());
      assertEquals("ZEL", HL7SegmentParser.getZELSegment(message).getName());
      assertEquals("ZIO", HL7SegmentParser.getZIOSegment(message).getName());
      assertEquals("ZSP", HL7SegmentParser.getZSPSegment(message).getName());
      assertEquals("ZIE", HL7SegmentParser.getZIESegment(message).getName());
      // getZMHSegments returns both ZMH segments in input order; the second has element 1 equal to
      // "2".
      assertEquals("2", HL7SegmentParser.getZMHSegments(message).get(1).getElements().get(1));
      assertEquals(1, HL7SegmentParser.getZEMSegments(message).size());
      assertEquals(1, HL7SegmentParser.getZRDSegments(message).size());
      // Code and text are the MSA fields at positions 1 and 3: AE and bad data.
      assertEquals("AE", HL7SegmentParser.getAcknowledgmentCode(message));
      assertEquals("bad data", HL7SegmentParser.getAcknowledgmentTextMessage(message));
   }

   @Test
   public void segmentParserReturnsNullWhenNothingFits() throws Exception
   {
      // A null message gives null from singular, list and field getters alike, not an exception.
      assertNull(HL7SegmentParser.getPIDSegment(null));
      assertNull(HL7SegmentParser.getZMHSegments(null));
      assertNull(HL7SegmentParser.getAcknowledgmentCode(null));

      Message shortAck = new Message("MSH" + HEAD + "ACK~Z07^A4\rMSA^AA^M4", null);
      assertEquals("AA", HL7SegmentParser.getAcknowledgmentCode(shortAck));
      // An MSA with no text field yields null text rather than an index error.
      assertNull(HL7SegmentParser.getAcknowledgmentTextMessage(shortAck));
      assertNull(HL7SegmentParser.getPIDSegment(shortAck));

      // Built with the three-argument constructor and false, the message has a PID segment that
      // the parser does not find; the two-argument constructor over the same segment list does
      // find it.
      Message plain = new Message(List.of(new Segment("PID^1")), null, false);
      assertNull(HL7SegmentParser.getPIDSegment(plain));
      assertEquals("PID", HL7SegmentParser.getPIDSegment(
         new Message(plain.getSegments(), null)).getName());
   }

   /**
    * Segment names in order, so a whole message's structure can be compared in one assertion.
    */
   private static List<String> names(Message message) throws InvalidMessageException
   {
      return message.getSegments().stream().map(Segment::getName).toList();
   }
}
