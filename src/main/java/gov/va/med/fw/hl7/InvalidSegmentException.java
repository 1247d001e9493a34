package gov.va.med.fw.hl7;

/**
 * The default exception for segments.
 */
public class InvalidSegmentException extends InvalidMessageException
{
   /**
    * As a subclass of InvalidMessageException, it is caught by every handler for that type.
    */
   private static final long serialVersionUID = 8963806439762308354L;

   /**
    * Default constructor.
    */
   public InvalidSegmentException()
   {
      super();
   }

   /**
    * Constructor
    * @param msg Description of the exception
    */
   public InvalidSegmentException(String msg)
   {
      super(msg);
   }

   /**
    * Constructor
    * @param msg Description of the exception
    * @param t The throwable that caused the exception
    */
   public InvalidSegmentException(String msg, Throwable t)
   {
      super(msg, t);
   }

}
