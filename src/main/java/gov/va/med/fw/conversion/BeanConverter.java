package gov.va.med.fw.conversion;

import gov.va.med.fw.util.StringUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used for converting two beans, thereby copying the source
 * bean information to target bean.
 */
public class BeanConverter {

	/**
	 * The static block replaces the process-wide BeanUtilsBean singleton when this class loads.
	 * That affects every BeanUtils caller in the same class loader, and it registers DateConverter
	 * for Date with a null argument.
	 */
	protected static transient Log log = LogFactory.getLog(BeanConverter.class);
    static {
        BeanUtilsBean.setInstance(new BeanUtilsBean(new ConvertUtilsBean(),
                                                    new PropertyUtilsBean()));
        ConvertUtilsBean convertUtils = BeanUtilsBean.getInstance().getConvertUtils();
        convertUtils.register(new DateConverter(null),Date.class);
    }
    
    /**
	 * Method accepts source bean, its property name and target bean and its
	 * property name, retrieve source bean property value and sets it to
	 * target bean property. This method is capable of traversing bean hirarchy
	 * and will create intermediate bean object if necessary, by doing so it copies
	 * property values for each bean in the hierarchy.
     * @param request The conversion request object
	 *
     * @exception ConversionException
	 */
    public static void convertBean(ConversionRequest request) throws ConversionException {
        // Every exception, including the input checks below, is rethrown wrapped in a new
        // ConversionException. A validation message therefore appears as the cause.
        try {
            Object source = request.getSource();
            Object target = request.getTarget();
            Map<String, String> sourceProp = request.getSourceProperties();
            Map<String, String> targetProp = request.getTargetProperties();
            
            Object sourceValue = null;
            String sourceKey = null;
            String targetKey = null;
            PropertyDescriptor propDesc = null;
                    
            if (source == null)
                throw new ConversionException("Source bean is null");

            if (target == null)
                throw new ConversionException("Target bean is null");

            if (sourceProp == null || sourceProp.isEmpty())
                throw new ConversionException("Source property map is null or empty");
            
            if (targetProp == null || targetProp.isEmpty())
                throw new ConversionException("Target property map is null or empty");
            
            PropertyUtilsBean propUtils = BeanUtilsBean.getInstance().getPropertyUtils();
         
            // The two maps are paired by key. For example, {"k":"name"} and {"k":"person.name"}
            // copy source.name to target.person.name. A key that is missing or empty on either
            // side is skipped.
            for (String key : sourceProp.keySet()) {
                sourceKey = sourceProp.get(key);
                targetKey = targetProp.get(key);
                
                if (StringUtils.isNotEmpty(sourceKey) && StringUtils.isNotEmpty(targetKey)) {
                    // A source property without a descriptor, or on a nested bean that is not
                    // set, is skipped silently.
                    try {
                        propDesc = propUtils.getPropertyDescriptor(source, sourceKey);
                    } catch (NestedNullException ex) {
                        continue;
                    }

                    if (propDesc != null) {
                        // we don't support this at this moment
                        if (StringUtils.contains(targetKey, "[") || StringUtils.contains(targetKey, "]")) 
                            log.warn("Not supported! - ignoring the individual array element conversion");                      
                        
                        // get the value of source bean property, this may be a top level bean or a
                        // nested bean. By using nested property utility we can use same method for 
                        // retrieving both top level and nested bean property value.
                        sourceValue = propUtils.getNestedProperty(source, sourceKey);
                        
                        // do not copy, if source bean has not populated the value                         
                        if (sourceValue != null) {                        
                            log.trace("Converting source value = " + sourceValue);                        
                            log.trace("Converting target key   = " + targetKey);
                            
                            // if the target property is nested then create the nested object if
                            // necessary so BeanUtils copy property can work properly; a pair whose
                            // nested parent is left unset is skipped.
                            if (StringUtils.contains(targetKey, ".") && !createNestedObject(target, targetKey, sourceValue))
                                continue;
                                                 
                            // The value is converted to the target property type through the
                            // converters registered in the static block.
                            BeanUtils.copyProperty(target, targetKey, sourceValue);
                        }
                    }
                }
            }
        } catch(Exception ex) {
            throw new ConversionException("Error occured while converting/copying source bean to target bean", ex);
        }
    }


	/**
	 * Method creates a nested object, if the input value is not empty and the
     * property set method is not an array, and sets it to the parent object.
	 *	 
	 * @param target The target object on which nested object has to be set.
	 * @param nestedKey The nested property in dot notation (eg. employee.address.city)	 
     */
    private static boolean createNestedObject(Object target, String nestedKey, Object incomingValue) throws Exception {
        String nestedProperty = null;
        PropertyDescriptor prop = null;
        Class<?> nestedClass = null;
        Object nestedObject = null;

        // The walk visits every segment but the last, which copyProperty sets. For "a.b.c" it
        // inspects a, then b, descending into each value it finds or creates.
        StringTokenizer tokens = new StringTokenizer(nestedKey, ".");
        PropertyUtilsBean propUtils = BeanUtilsBean.getInstance().getPropertyUtils();

        while (target != null && tokens.countTokens() > 1) {
            nestedProperty = tokens.nextToken();

            log.trace("Nested property: " + nestedProperty);
            
            try {
                // Any failure while reading, such as a null parent, is treated the same as an
                // unset property.
                nestedObject = propUtils.getProperty(target, nestedProperty);
                
                if (nestedObject != null) {
                    target = nestedObject;
                    
                    log.trace("Nested object is already set. Class name - " + nestedObject.getClass().getName());
                    
                    continue;   
                }                                                
            } catch(Exception ex) {
                nestedObject = null;
            }

            prop = propUtils.getPropertyDescriptor(target, nestedProperty);

            // array properties are not supported
            if (prop != null && prop.getPropertyType().isArray()) {
                // An array-typed segment ends the whole walk and leaves the rest of the path
                // uncreated.
                return true;
            }

            // If the incoming value is empty, nothing is created, and the walk ends with the
            // parent unset.
            if (prop != null && !isEmpty(incomingValue)) {
                nestedClass = prop.getPropertyType();
                nestedObject = createObject(nestedClass);
                executeMethod(prop.getWriteMethod(), target, nestedObject);
            }
            
            target = nestedObject;
        }
        return target != null;
    }

    /**
     * Creates an instance of the given class object.     
     * @param clazz  Class 
     * @return  Object
     * @throws RunTimeException if there is any exception in using reflection to create object
     */
    public static <T> T createObject(Class<T> clazz)  {
        try {
            // Requires an accessible no-argument constructor.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate class " + ((clazz == null) ? "null" : clazz.getName()), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to access class " + ((clazz == null) ? "null" : clazz.getName()), e);
        }
    }

    /**
     * Creates an instance of the class by discovering it by the full class name.
     * @param className The name of the class to create an instance of.
     * @return An instance of the class as an Object
     * @throw ClassNotFoundException if the class by the name className can not be found
     * @throw RuntimeException if there is any problem creating the instance of the Class.
     */
    public static Object createObject(String className) throws ClassNotFoundException {
        // Class.forName loads with the caller's class loader and initializes the class before
        // instantiating it.
        Class<?> clazz = Class.forName(className);
        return createObject(clazz);
    }

	/**
	 * This method calls set property method on the object and passes the nested
	 * property value.
	 *	 
	 * @param setMethod The set property of the nested object.
	 * @param dest The object must call the set method to receive the nested object property value.
	 * @param nestedObject The nested object, that has the property value.
     */
    private static void executeMethod(Method setMethod, Object dest, Object nestedObject) throws Exception {
        Object[] args = { nestedObject };
        setMethod.invoke(dest, args);
    }

	/**
	 * Method chcks if the previous bean property value is empty or not, if it
	 * is empty then creating a new instance of that class will be redudant.
	 *	 
	 * @param val The previous source bean property value.
	 * @return boolean True if the value is empty else false.
	 */
    private static boolean isEmpty(Object val) {
        // Null counts as empty. Otherwise the value is empty when its toString() is empty, so ""
        // does not cause intermediate objects to be created.
        return (val != null) ? StringUtils.isEmpty(val.toString()) : true;
    }
    
}
