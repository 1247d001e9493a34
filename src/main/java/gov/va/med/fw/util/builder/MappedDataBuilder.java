package gov.va.med.fw.util.builder;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A {@link Builder} that builds a String using a codeMap. The map provides the code
 * mapping required in order to build the value from the input code.
 * <p>
 * The type of mapping performed from the input value to the output value depends on
 * this builders <code>partialMapping</code> property. For full mappings (which are
 * the default), an input value with no non-blank entry in the codeMap builds into the
 * mapped value as found (possibly <code>null</code>). For partial mappings any input
 * values without a non-blank entry in the codeMap will be returned as they exist
 * (they re-build into themselves).
 */
public class MappedDataBuilder extends AbstractBuilder{

	private static final long serialVersionUID = 2085731226496005874L;

	/**
	 * This map must be set before build(String) is called, and codes are looked up by exact key.
	 * String inputs reach build(String) through the reflective dispatch in AbstractBuilder.
	 */
	private Map<String, String> codeMap;

	private boolean partialMapping = false;

	/**
	 * Default constructor
	 */
	public MappedDataBuilder(){
	}

	/**
	 * Accessor for the building map as used by this builder for building.
	 *
	 * @return Map of input/output code mappings or <code>null</code>
	 */
	public Map<String, String> getCodeMap() {
		return codeMap;
	}

	/**
	 * Mutator for the building map as used by this builder for building.
	 *
	 * @param codeMap Map of input/output code mappings
	 */
	public void setCodeMap(Map<String, String> codeMap) {
		this.codeMap = codeMap;
	}

	/**
	 * Primary build method for this builder.
	 *
	 * @param lookupCode String code of the lookup for which to retrieve a corresponding value
	 * @return String value assigned to the input code, or <code>null</code> for a <code>null</code> code
	 * @throws BuilderException declared for builder conformity
	 */
    public String build(String lookupCode) throws BuilderException {

		// A null code builds to null even when partial mapping is on.
		if(lookupCode == null){
			return null;
		}

        String val = codeMap.get(lookupCode);
        // Blank mapped values count as missing. With partial mapping, "A" mapped to " " builds to
        // "A"; without it, " " itself is returned, and an unmapped code gives null.
        if(StringUtils.isBlank(val) && partialMapping){
        	val = lookupCode;
		}

		return val;
    }

    /**
     * Accessor for the partial mapping property of this builder.
     *
     * @return boolean <code>true</code> if this builder will build non-matching inputs
     * into the same output value
     */
    public boolean isPartialMapping(){
    	return partialMapping;
    }

    /**
     * Mutator for the partial mapping property of this builder.
     *
     * @param partialMapping boolean
     */
    public void setPartialMapping(boolean partialMapping){
    	this.partialMapping = partialMapping;
    }
}
