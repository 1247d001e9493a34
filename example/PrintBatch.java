import gov.va.med.fw.hl7.BatchMessage;
import gov.va.med.fw.hl7.Message;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Example: reads an HL/7 batch file and prints the batch header fields and,
 * per message, its type and control id.
 * <p>
 * Usage: java PrintBatch.java FILE
 */
public class PrintBatch
{
   public static void main(String[] args) throws Exception
   {
      // args[0] must name a file; with no argument this throws ArrayIndexOutOfBoundsException.
      // Files.readString decodes UTF-8 and throws on malformed bytes.
      BatchMessage batch = new BatchMessage(Files.readString(Path.of(args[0])));

      System.out.println("Sending application:   " + batch.getSendingApplication());
      System.out.println("Sending facility:      " + batch.getSendingFacility());
      System.out.println("Receiving application: " + batch.getReceivingApplication());
      System.out.println("Receiving facility:    " + batch.getReceivingFacility());
      System.out.println("Batch type:            " + batch.getMessageType());
      System.out.println("Batch control id:      " + batch.getMessageID());

      // A message without an MSH, or with too few fields, prints null for its type or control id.
      for(Message message : batch.getMessages())
      {
         System.out.println("Message " + message.getMessageType() + " control id "
            + message.getMessageID());
      }
   }
}
