package gov.va.med.fw.hl7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Represents an HL/7 segment. The character that follows the three character
 * segment name is the field separator; the segment text split on it gives the
 * elements, element 0 being the name. For the MSH and BHS segments, whose first
 * field is the separator itself, element n is therefore field n+1 (MSH-9 is
 * element 8); for the other segments element n is field n.
 */
public class Segment implements Serializable
{
   private static final long serialVersionUID = 4302914402553398436L;

   private String data = null;

   /**
    * Filled once in the constructor and never null afterwards.
    */
   private List<String> elements = null;

   /**
    * Constructor
    * @param data The segment text
    * @throws InvalidSegmentException If the text holds no segment name
    */
   public Segment(String data) throws InvalidSegmentException
   {
      // At least the three-character name is required. Null or shorter text is rejected.
      if(data == null || data.length() < 3) { throw new InvalidSegmentException(
         "Invalid segment: " + data); }

      this.data = data;
      // A bare name has no separator, so it is the only element. Quoting makes a separator such as
      // | literal in the regex. The limit of -1 keeps trailing empty fields: "PID|1||X|" gives
      // PID, 1, "", X, "".
      this.elements = (data.length() == 3) ? new ArrayList<String>(List.of(data))
         : new ArrayList<String>(Arrays.asList(data.split(
            Pattern.quote(data.substring(3, 4)), -1)));
   }

   /**
    * Gets the segment name
    * @return The segment name
    */
   public String getName()
   {
      // The text before the first separator. This is shorter than three characters when the
      // separator character also appears in the name, as in "A|B|C", which gives A.
      return elements.get(0);
   }

   /**
    * Gets the elements of the segment, element 0 being the segment name
    * @return The segment elements
    */
   public List<String> getElements()
   {
      // The live list. Changing it changes getElement, but not toString, which keeps the original
      // text.
      return elements;
   }

   /**
    * Gets an element of the segment
    * @param index The element index
    * @return The element or null if the segment has fewer elements
    */
   protected String getElement(int index)
   {
      // A negative index throws IndexOutOfBoundsException instead of returning null.
      return (index < elements.size()) ? elements.get(index) : null;
   }

   /**
    * @return The segment text
    */
   @Override
   public String toString()
   {
      return data;
   }

}
