package gov.va.med.fw.hl7;

/**
 * The default exception for messages.
 */
public class InvalidMessageException extends Exception
{
   private static final long serialVersionUID = -6403424791683563510L;

   /**
    * Default constructor.
    */
   public InvalidMessageException()
   {
      super();
   }

   /**
    * Constructor
    * @param msg Description of the exception
    */
   public InvalidMessageException(String msg)
   {
      super(msg);
   }

   /**
    * Constructor
    * @param msg Description of the exception
    * @param t The throwable that caused the exception
    */
   public InvalidMessageException(String msg, Throwable t)
   {
      // Keeps t as the cause, so the underlying failure's stack trace is not lost.
      super(msg, t);
   }

}
