package gov.va.med.fw.util.builder;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.lookup.AbstractLookup;
import gov.va.med.fw.model.lookup.ModelPropertiesApplicationType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.OrderedMap;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Special {@link EqualsBuilder} implementation supporting additional logic beyond
 * an exact Java equality for types derived from {@link AbstractEntity} based on the
 * values defined in {@link ModelPropertiesApplicationType}. Further, AbstractEntityEqualsBuilder
 * can handle nested sub-models such that equality is performed on the
 * nested model data as well. When one or more checks during an {@link #append} method fail,
 * the builder automatically sets an internal flag to false. The first inequality
 * check is remembered such that the failed check can be output by the user via
 * accessors. Further, all comparisons, after one fails, are no-ops. The append(...) methods
 * will exit and return itself, preventing further comparison to take place.
 */
public class AbstractEntityEqualsBuilder extends EqualsBuilder{

	/**
	 * This is the comparison mode. A null mode, or a name other than the two domain-match types,
	 * falls back to plain equals for entities and collections.
	 */
	private ModelPropertiesApplicationType modelPropertiesApplication;

	/**
	 * These three fields record only the first failed comparison and stay null while the builder
	 * still reports equal.
	 */
	private String notEqualsProperty = null;
	private String notEqualsLhs = null;
	private String notEqualsRhs = null;

	/**
	 * Constructor for the concrete AbstractEntityEqualsBuilder.
	 * The builder is assigned the modelPropertiesApplication type and causes the
	 * builder to assign the level of equality checking for any sub-model of this
	 * builder used for model properties comparison
	 *
	 * @param modelPropertiesApplication type of model properties application to match
	 */
	public AbstractEntityEqualsBuilder(ModelPropertiesApplicationType modelPropertiesApplication){
		super();
		this.modelPropertiesApplication = modelPropertiesApplication;
	}

	/**
	 * Append method for comparison of two Maps. Maps are expected to have a String
	 * key type.
	 *
	 * @param lhs Map containing the left hand side of the comparison
	 * @param rhs Map containing the right hand side of the comparison
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(OrderedMap<String, Object> lhs,
			OrderedMap<String, Object> rhs) {
		// Every append overload starts with this check. After any failure, later appends do
		// nothing, so the first recorded mismatch is the one reported.
		if(!isEquals()){
			return this;
		}

		// The same reference, including both sides null, counts as equal without further checks.
		if(lhs == rhs){
			return this;
		}

		// At this point exactly one side is null.
		if((lhs == null) || (rhs == null)){
			setNotEqualsNullMap(lhs, rhs);
			return this;
		}

		// Because the sizes are checked first, the loop only walks the lhs keys. A key missing
		// from rhs then reads as a null value from rhs.
		if(lhs.size() != rhs.size()){
			setNotEqualsDifferentSizedMaps(lhs, rhs);
			return this;
		}

		Set<?> lhsKeys = lhs.keySet();
		Iterator<?> i = lhsKeys.iterator();

		while(i.hasNext()){
			// Keys must be Strings, because each key becomes the property name reported on a
			// mismatch.
			String key = (String)i.next();

			// Each value pair goes through the generic append, so nested maps, collections, arrays
			// and entities are compared by their kind.
			append(lhs.get(key), rhs.get(key), key);
		}

		return this;
	}

	/**
	 * Append method for comparison of two Objects. The logic will key the kind of
	 * object. Collections and Arrays are specifically detected and further comparison
	 * is performed on their contents. Maps are also detected and compared. This method
	 * is pivotal in the behavior of the AbstractEntityEqualsBuilder. For AbstractEntity
	 * implementations, the level of model equality is programmed to. Dates are compared
	 * by their time value and other objects by their own <code>equals</code> method.
	 *
	 * @param lhs Object containing the left hand side of the comparison
	 * @param rhs Object containing the right hand side of the comparison
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(Object lhs,
			Object rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		// Dispatch is on the lhs class only, and rhs is cast to the same kind. Callers are
		// expected to pass values of matching kinds.
		Class lhsClass = lhs.getClass();
		if(lhsClass.isArray()){
			// Arrays must have exactly the same runtime type. For example, int[] against long[] is
			// unequal without comparing any elements.
			if(lhs.getClass() != rhs.getClass()){
				setNotEquals(lhs, rhs, propertyName);
				return this;
			}

			if(lhs instanceof long[]){
				append((long[])lhs, (long[])rhs, propertyName);
			}else if(lhs instanceof int[]){
				append((int[])lhs, (int[])rhs, propertyName);
			}else if(lhs instanceof short[]){
				append((short[])lhs, (short[])rhs, propertyName);
			}else if(lhs instanceof char[]){
				append((char[])lhs, (char[])rhs, propertyName);
			}else if(lhs instanceof byte[]){
				append((byte[])lhs, (byte[])rhs, propertyName);
			}else if(lhs instanceof double[]){
				append((double[])lhs, (double[])rhs, propertyName);
			}else if(lhs instanceof float[]){
				append((float[])lhs, (float[])rhs, propertyName);
			}else if(lhs instanceof boolean[]){
				append((boolean[])lhs, (boolean[])rhs, propertyName);
			}else {
				//  Not an array of primitives
				Collection<? extends AbstractEntity> lhsCollection = (Collection)Arrays.asList((Object[])lhs);
				// Object arrays are wrapped as lists so they get the same mode-dependent
				// comparison as collections, whether or not their elements are entities.
				Collection<? extends AbstractEntity> rhsCollection = (Collection)Arrays.asList((Object[])rhs);
				processCollection(lhsCollection, rhsCollection, propertyName);
			}

			return this;
	    }else if(Collection.class.isAssignableFrom(lhsClass)){
	    	// Collections are assumed to hold AbstractEntity elements and are compared as a whole
	    	// under the current mode.
	    	Collection<AbstractEntity> lhsCollection = (Collection<AbstractEntity>)lhs;
	    	Collection<AbstractEntity> rhsCollection = (Collection<AbstractEntity>)rhs;
	    	processCollection(lhsCollection, rhsCollection, propertyName);
	    }else if(Map.class.isAssignableFrom(lhsClass)){
	    	Map<?, ?> lhsMap = (Map)lhs;
	    	Map<?, ?> rhsMap = (Map)rhs;
	    	processMap(lhsMap, rhsMap, propertyName);
	    }else{
	    	boolean isEqual = false;
	    	if(AbstractEntity.class.isAssignableFrom(lhsClass)){
	    		AbstractEntity lhsEntity = (AbstractEntity)lhs;
	    		// The mode is matched by name rather than by reference, so any instance carrying
	    		// the same name selects the same rule.
	    		if(modelPropertiesApplication != null && ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT.getName().equals(modelPropertiesApplication.getName())){
		    		isEqual = lhsEntity.matchesDomainConcept(rhs);
		    	}else if(modelPropertiesApplication != null && ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES.getName().equals(modelPropertiesApplication.getName())){
	    			isEqual = lhsEntity.matchesDomainValues(rhs);
		    	}else{
		    		isEqual = lhsEntity.equals(rhs);
		    	}
	    	}else if(Date.class.isAssignableFrom(lhsClass)){
	    		Date lhsDate = (Date)lhs;
	    		Date rhsDate = (Date)rhs;
	    		// Dates compare by epoch milliseconds alone, so the result does not depend on
	    		// which side's equals method would have run.
	    		isEqual = (lhsDate.getTime() == rhsDate.getTime());
	    	}else{
	    		// pass Java specializations to the built in equals method
	    		isEqual = lhs.equals(rhs);
	    	}

	    	// Only a failure changes state; a successful comparison leaves the builder as it was.
	    	if(!isEqual){
	    		setNotEquals(lhs, rhs, propertyName);
	    	}
	    }

		return this;
	}

	/**
	 * Compare two sets of {@link Collection} types based on the value assigned to
	 * <code>modelPropertiesApplication</code>.
	 *
	 * @param lhsCollection Left hand side Collection to compare.
	 * @param rhsCollection Right hand side Collection to compare.
	 * @param propertyName Name of the Collection property name that was originally passed in for comparison
	 */
	protected void processCollection(Collection<? extends AbstractEntity> lhsCollection,
			Collection<? extends AbstractEntity> rhsCollection, String propertyName){
		// A null mode, or an unrecognised mode name, compares the collections with
		// AbstractEntity.equals.
		boolean isEqual = false;
    	if(modelPropertiesApplication != null && ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT.getName().equals(modelPropertiesApplication.getName())){
    		isEqual = AbstractEntity.matchesDomainConcept(lhsCollection, rhsCollection);
    	}else if(modelPropertiesApplication != null && ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES.getName().equals(modelPropertiesApplication.getName())){
			isEqual = AbstractEntity.matchesDomainValues(lhsCollection, rhsCollection);
    	}else{
    		isEqual = AbstractEntity.equals(lhsCollection, rhsCollection);
    	}

    	if(!isEqual){
    		setNotEquals(lhsCollection, rhsCollection, propertyName);
    	}
	}

	/**
	 * Compare two sets of {@link Map} types based on the value assigned to
	 * <code>modelPropertiesApplication</code>.
	 *
	 * @param lhsMap Left hand side Map to compare.
	 * @param rhsMap Right hand side Map to compare.
	 * @param propertyName Name of the Map property name that is being compared
	 */
	protected void processMap(Map lhsMap, Map rhsMap, String propertyName){
		// The mode is passed on unchanged, null included, so nested maps follow the same equality
		// level.
		boolean isEqual = AbstractEntity.isModelPropertiesEqual(lhsMap, rhsMap, modelPropertiesApplication);
    	if(!isEqual){
    		setNotEquals(lhsMap, rhsMap, propertyName);
    	}
	}

	/**
	 * Special append method for compare two sets of long[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(long[] lhs, long[] rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		// A length mismatch records the two sizes as lhs and rhs. The fixed text "Arrays contain
		// different sizes" is recorded in place of propertyName.
		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		// Elements are compared in order and the loop stops at the first unequal pair. The whole
		// array's property name is reported, with no index.
		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}


	/**
	 * Special append method for compare two sets of int[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(int[] lhs, int[] rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare two sets of short[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(short[] lhs, short[] rhs, String propertyName) {

		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare two sets of char[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(char[] lhs, char[] rhs, String propertyName) {

		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare two sets of byte[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(byte[] lhs, byte[] rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare two sets of double[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(double[] lhs, double[] rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare two sets of float[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(float[] lhs, float[] rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare two sets of boolean[] arrays.
	 *
	 * @param lhs  Left hand side array to compare.
	 * @param rhs  Right hand side array to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(boolean[] lhs, boolean[] rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs == rhs){
			return this;
		}

		if((lhs == null) || (rhs == null)){
			setNotEquals(lhs, rhs, propertyName);
			return this;
		}

		if(lhs.length != rhs.length){
			setNotEqualsDifferentSizedArrays(lhs.length, rhs.length);
			return this;
		}

		for(int i=0; (i < lhs.length) && isEquals(); i++){
			append(lhs[i], rhs[i], propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare long values.
	 *
	 * @param lhs  Left hand side long primitive value to compare.
	 * @param rhs  Right hand side long primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(long lhs, long rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs != rhs ){
			// Primitive values are stored as their decimal strings in the mismatch report.
			setNotEquals(String.valueOf(lhs), String.valueOf(rhs), propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare int values.
	 *
	 * @param lhs  Left hand side int primitive value to compare.
	 * @param rhs  Right hand side int primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(int lhs, int rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs != rhs){
			setNotEquals(String.valueOf(lhs), String.valueOf(rhs), propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare short values.
	 *
	 * @param lhs  Left hand side short primitive value to compare.
	 * @param rhs  Right hand side short primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(short lhs, short rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs != rhs){
			setNotEquals(String.valueOf(lhs), String.valueOf(rhs), propertyName);
		}

		return this;
	}


	/**
	 * Special append method for compare char values.
	 *
	 * @param lhs  Left hand side char primitive value to compare.
	 * @param rhs  Right hand side char primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(char lhs, char rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs != rhs){
			setNotEquals(String.valueOf(lhs), String.valueOf(rhs), propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare byte values.
	 *
	 * @param lhs  Left hand side byte primitive value to compare.
	 * @param rhs  Right hand side byte primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(byte lhs, byte rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs != rhs){
			setNotEquals(String.valueOf(lhs), String.valueOf(rhs), propertyName);
		}

		return this;
	}

	/**
	 * Special append method for compare double values.
	 *
	 * @param lhs  Left hand side double primitive value to compare.
	 * @param rhs  Right hand side double primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(double lhs, double rhs, String propertyName) {

		if(!isEquals()){
			return this;
		}

		// This compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ. The report
		// shows the long bits; for example, -0.0 is shown as "-9223372036854775808" and 0.0 as
		// "0".
		return append(Double.doubleToLongBits(lhs), Double.doubleToLongBits(rhs), propertyName);
	}

	/**
	 * Special append method for compare float values.
	 *
	 * @param lhs  Left hand side float primitive value to compare.
	 * @param rhs  Right hand side float primitive value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(float lhs, float rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		// This compares int bit patterns, so all NaNs are equal and 0.0f differs from -0.0f. The
		// report shows the bits; for example, 1.0f is shown as "1065353216".
		return append(Float.floatToIntBits(lhs), Float.floatToIntBits(rhs), propertyName);
	}

	/**
	 * Special append method for compare boolean values.
	 *
	 * @param lhs  Left hand side boolean value to compare.
	 * @param rhs  Right hand side boolean value to compare.
	 * @param propertyName property name of the Object being compared
	 * @return EqualsBuilder for nested building pattern
	 */
	public AbstractEntityEqualsBuilder append(boolean lhs, boolean rhs, String propertyName) {
		if(!isEquals()){
			return this;
		}

		if(lhs != rhs){
			setNotEquals(String.valueOf(lhs), String.valueOf(rhs), propertyName);
		}

		return this;
	}

	/**
	 * Accessor for the model properties application type. This property determines
	 * the type of equality based on the domain model properties.
	 *
	 * @return ModelPropertiesApplicationType model properties application type used
	 * for comparison.
	 */
	public ModelPropertiesApplicationType getModelPropertiesApplication() {
		return modelPropertiesApplication;
	}

	/**
	 * Special condition where nullable maps have an inequality.
	 * This method is called if one of the Map instances is null.
	 *
	 * @param lhsMap left hand side Map
	 * @param rhsMap right hand side Map
	 */
    protected void setNotEqualsNullMap(Map<?, ?> lhsMap, Map<?, ?> rhsMap) {
    	// The descriptive text is stored as the property name, and the null side is reported as
    	// "null".
    	setNotEquals(lhsMap, rhsMap, (lhsMap == null ? "Left hand side Map" : "Right hand side Map is null"));
    }

    /**
     * Special condition where maps have an inequality.
     * This method is called if the sizes of the two maps differ.
     *
     * @param lhsMap left hand side Map
     * @param rhsMap right hand side Map
     */
    protected void setNotEqualsDifferentSizedMaps(Map<?, ?> lhsMap, Map<?, ?> rhsMap) {
    	// The two sizes become the lhs and rhs strings; for example, maps of 3 and 5 entries
    	// report "3" and "5".
    	setNotEquals(String.valueOf(lhsMap.size()), String.valueOf(rhsMap.size()),
    			"Maps contain different sizes");
    }

    /**
     * Special condition where arrays have an inequality.
     * This method is called if the sizes of the two arrays differ.
     *
     * @param lhsSize size of array to compare
     * @param rhsSize size of array to compare
     */
    protected void setNotEqualsDifferentSizedArrays(int lhsSize, int rhsSize) {
    	setNotEquals(String.valueOf(lhsSize), String.valueOf(rhsSize),
    			"Arrays contain different sizes");
    }

    /**
     * Method for setting the equality state. This method assigns <code>false</code>
     * for the equality. This is a convenience method for automatically setting
     * all of the internal fields used for the <code>notEqualsProperty</code>,
     * <code>notEqualsLhs</code>, and <code>notEqualsRhs</code> property.
     * <p>
     * If the builder is already set to an non-equality state, this method
     * is a no-op.
     *
     * @param lhs Object left hand side of the original comparison
     * @param rhs Object right hand side of the original comparison
     * @param notEqualsProperty property name that failed the equality test
     */
    protected void setNotEquals(Object lhs, Object rhs, String notEqualsProperty) {
    	// Only the first call records anything. Later calls keep the stored property and values
    	// unchanged.
    	if(isEquals()){
    		setEquals(false);
    		setNotEqualsProperty(notEqualsProperty);
			setNotEqualsLhs(getObjectAsString(lhs));
			setNotEqualsRhs(getObjectAsString(rhs));
    	}
    }

    /**
     * Returns a printable string for the given Object.
     *
     * @param o Object inspected for a string like value
     * @return String string as printable for the Object
     */
    protected String getObjectAsString(Object o){
		String rtn = null;

		if(o == null){
			rtn = "null";
		}else{
			Class oClass = o.getClass();
			// Strings are returned as they are and lookups by their code. Arrays, collections,
			// maps and entities are shown by class name only, so a report never includes their
			// contents.
			if(String.class.isAssignableFrom(oClass)){
				rtn = (String)o;
			}else if(AbstractLookup.class.isAssignableFrom(oClass)){
				rtn = ((AbstractLookup)o).getCode();
			}else if(oClass.isArray() || Collection.class.isAssignableFrom(oClass) ||
					Map.class.isAssignableFrom(oClass) || AbstractEntity.class.isAssignableFrom(oClass)){
				rtn = oClass.getName();
			}else{
				rtn = o.toString();
			}
		}

		return rtn;
    }

	protected void setNotEqualsProperty(String notEqualsProperty){
		this.notEqualsProperty = notEqualsProperty;
	}

	/**
	 * Accessor for the first property having an inequality between the
	 * data objects of this comparison. This value is not set in the event
	 * of a full equality check.
	 *
	 * @return String the first failed equality property of this checker
	 */
	public String getNotEqualsProperty(){
		return this.notEqualsProperty;
	}

	/**
	 * Accessor for the affirmative not equals situation, the left hand side
	 * string representation of the object being compared.  This value is not set in the event
	 * of a full equality check.
	 *
	 * @return String left hand side string representation
	 */
    public String getNotEqualsLhs() {
    	return notEqualsLhs;
	}

    protected void setNotEqualsLhs(String notEqualsLhs){
    	this.notEqualsLhs = notEqualsLhs;
    }

    /**
     * Accessor for the affirmative not equals situation, the right hand side
	 * string representation of the object being compared.  This value is not set in the event
	 * of a full equality check.
     *
	 * @return String right hand side string representation
	 */
	public String getNotEqualsRhs() {
    	return notEqualsRhs;
	}

	protected void setNotEqualsRhs(String notEqualsRhs){
		this.notEqualsRhs = notEqualsRhs;
	}
}
