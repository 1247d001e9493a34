package gov.va.med.fw.util;

/**
 * String helpers of the framework. The null-safe checks and manipulations (isEmpty, isBlank,
 * contains, replace, split and the rest) are those of commons-lang3, which this class extends.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils
{
}
