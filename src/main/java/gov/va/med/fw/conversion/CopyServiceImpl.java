package gov.va.med.fw.conversion;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.lookup.AbstractLookup;
import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.util.Reflector;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang3.Validate;

/**
 * Copies entities by reflection. Which properties are copied is set per class by the include,
 * exclude and complex property maps. A common exclude list also applies whenever no include list
 * is given.
 */
public class CopyServiceImpl extends AbstractComponent implements CopyService {
   
   private List<String> commonExcludePropertyList;
   private Map<Class<?>, List<String>> includePropertyMap;
   private Map<Class<?>,List<String>> excludePropertyMap;
   private Map<Class<?>, List<String>> complexPropertyMap;

   public CopyServiceImpl() {
      super();
   }
   
   @Override
   public void copy(AbstractEntity source, AbstractEntity target) {
      // Both entities must be non-null. The target is filled in place and nothing new is created.
      Validate.notNull(source, "Source object must not be null");
      Validate.notNull(target, "Target object must not be null");
      
      PropertyUtilsBean propUtils = new PropertyUtilsBean();
      this.copy(source, target, propUtils);
   }
   
   @Override
   public AbstractEntity getCopy(AbstractEntity source) {
      Validate.notNull(source, "Source object must not be null");
      
      // Lookups are returned as the same instance, not copied. This applies only at the top level;
      // the protected getCopy used for nested values copies lookups like any other object.
      if (AbstractLookup.class.isAssignableFrom(source.getClass())) {
         return source;
         
      } else {
         // A fresh PropertyUtilsBean is used for each top-level call and passed down through the
         // whole recursive copy.
         PropertyUtilsBean propUtils = new PropertyUtilsBean();
         return (AbstractEntity)this.getCopy(source, propUtils);
      }
   }
   
   /**
    * Returns null for null input. Otherwise it builds a new instance of the source's runtime
    * class, which therefore needs an accessible no-argument constructor.
    */
   protected Object getCopy(Object source, PropertyUtilsBean propUtils) {
      if(source == null) {
         return null;
      } else {
         
         Object target = null;
         try {
            // Make a copy of this node using reflection.
            target = source.getClass().newInstance();
            
            // Plain properties are copied first. The configured complex properties are then
            // deep-copied on top of them.
            this.copy(source, target, propUtils); 
            
            // Recursively make copies of all the configured complex properties
            // of the source and set them on the target.
            List<String> complexProperties = getComplexPropertyList(target.getClass());
            // When no complex list is configured for the class, nothing is copied recursively.
            this.copyComplexProperties(source, target, complexProperties, propUtils);
            
         } catch (Exception e) {
            // Any failure is wrapped here, including a CopyServiceException thrown by a nested
            // copy, so one error can end up wrapped several times.
            throw new CopyServiceException("Could not create a new instance", e);
         }
         
         return target;
      
      }
   }
 
   /**
    * Deep-copies each named property. Map values are added with add<SimpleClassName>(key, copy),
    * collection items with add<SimpleClassName>(copy), and any other value is set through its
    * setter. A null or empty list does nothing.
    */
   protected void copyComplexProperties(Object source, Object target, List<String> properties, PropertyUtilsBean propUtils) throws Exception {
      
      if(properties != null && properties.size() != 0) {
         
         for(String propName : properties) {
            Object propValue = null;
            try {
               propValue = propUtils.getSimpleProperty(source, propName);
            } catch (Exception e) {
               // The underlying exception is not chained, so only the class and property name
               // reach the caller.
               throw new CopyServiceException("getSimpleProperty failed class: " + source.getClass().getName() +" property: " +  propName);
            }
            // Null property values are left as they are on the target.
            if(propValue == null) continue;
            
            Class<?> propType = propValue.getClass();
            
            if (Map.class.isAssignableFrom(propType))  {

            	// Only the values are deep-copied. The keys are passed to the add method as the
            	// same objects.
            	Map<Object, Object> map = (Map<Object, Object>)propValue;
            	for(Object itemKey : map.keySet()) {
            		Object itemValue = map.get(itemKey);
            		// Null map values are skipped, so no add call is made for them.
            		if(itemValue == null) continue;
            		
                    Object itemCopy = this.getCopy(itemValue, propUtils);
                    
                    // The method name comes from the copy's class. Because getCopy instantiates
                    // the source's class, this matches the source item's class.
                    String addMethod = getAddMethodName(itemCopy);
                    Object [] values = {itemKey, itemCopy};
                    executeMethod(target, addMethod, values);
            		
            	}
                
             
            } else if (Collection.class.isAssignableFrom(propType))
            {                
               Collection <?> col = (Collection<?>)propValue;
               for(Object item : col) {
                  Object itemCopy = this.getCopy(item, propUtils);
                  
                  // For example, an item of class x.y.Address gives "addAddress", which is called
                  // once for each item.
                  String addMethod = getAddMethodName(item);
                  executeMethod(target, addMethod, new Object[]{itemCopy});
               }
            } else {
               Object propCopy = this.getCopy(propValue, propUtils);
               // This is the library setter, which throws when the property has no setter. The
               // private helper below would silently skip it instead.
               propUtils.setSimpleProperty(target, propName, propCopy);
            }
         }
      }

   }
   
   /**
    * Include and exclude lists are looked up by the source's exact runtime class, so superclass
    * entries are not used. At most one of the two may be non-empty.
    */
   protected void copy(Object source, Object target, PropertyUtilsBean propUtils) {
      List<String> includePropertyList = this.getIncludePropertyList(source.getClass());
      List<String> excludePropertyList = this.getExcludePropertyList(source.getClass());
      
      // Make sure that either excludes or includes is specified, but not both.
      if(includePropertyList != null && !includePropertyList.isEmpty() &&
            excludePropertyList != null && !excludePropertyList.isEmpty()) {
         throw new CopyServiceException("Both include and exclude properties must not be specified.");
      }
      
      // With no include list, every readable property is copied except the exclude and common
      // exclude entries.
      if(includePropertyList == null || includePropertyList.isEmpty()) {
         
         Map<String, Object> sourcePropertyMap = this.getReadableProperties(source, propUtils);
         // Complex properties are left to the deep copy and never shared with the source.
         List<String> complexPropertyList = this.getComplexPropertyList(source.getClass());
         if (complexPropertyList != null) {
            sourcePropertyMap.keySet().removeAll(complexPropertyList);
         }
         
         // Copy everything except the excludes.
         if(excludePropertyList != null && !excludePropertyList.isEmpty()) {
            
            this.copyExcludes(sourcePropertyMap, target, excludePropertyList, propUtils);
         
            // Copy everything.
         } else {
            this.copyAll(sourcePropertyMap, target, propUtils);
         }
      
        // Copy only the properties in the include list.
      } else {
         // The include path ignores the common exclude list.
         this.copyIncludes(source, target, includePropertyList, propUtils);
      }
    }

	public List<String> getCommonExcludePropertyList() {
		// Never returns null. When the list is unset, a new empty list is returned on every call.
		return commonExcludePropertyList != null ? commonExcludePropertyList : new ArrayList<String>();
	}

	public void setCommonExcludePropertyList(List<String> commonExcludePropertyList) {
		// Null is stored as an empty list so that callers never see null.
		if (commonExcludePropertyList == null) commonExcludePropertyList = new ArrayList<String>();
		this.commonExcludePropertyList = commonExcludePropertyList;
	}
	
	public void setExcludePropertyMap(Map<Class<?>, List<String>> excludePropertyMap) {
		this.excludePropertyMap = excludePropertyMap;
	}
	
	public void setIncludePropertyMap (Map<Class<?>, List<String>> includePropertyMap) {
		this.includePropertyMap = includePropertyMap;
	}
	public List<String> getExcludePropertyList(Class<?> clazz) {
		// Returns null when no map is set or when the class has no entry.
		return excludePropertyMap != null ? excludePropertyMap.get(clazz) : null;
	}
	
	public List<String> getIncludePropertyList(Class<?> clazz) {
		return  includePropertyMap != null ? includePropertyMap.get(clazz) : null;
	}


    public List<String> getComplexPropertyList(Class<?> clazz) {
       return complexPropertyMap != null ? complexPropertyMap.get(clazz) : null;
    }

    public void setComplexPropertyMap(Map<Class<?>, List<String>> complexPropertyMap) {
       this.complexPropertyMap = complexPropertyMap;
    }
     
   /**
    * copies all the included properties from the source map to the target bean
    * 
    * @param sourcePropertyMap Source bean properties
    * @param target Target bean
    * @throws Exception 
    */
   protected void copyIncludes(Map<String,Object> sourcePropertyMap, Object target, List<String> includePropertyList, PropertyUtilsBean propUtils) throws Exception {
      
      // A name missing from the map sets the target property to null.
      for(String key : includePropertyList) {
         setSimpleProperty(target, key, sourcePropertyMap.get(key), propUtils);
      }
      
   }
   
   protected void copyIncludes(Object source, Object target, List<String> includePropertyList, PropertyUtilsBean propUtils) {
      
      for(String key : includePropertyList) {
         try {
            // getNestedProperty accepts dotted names for reading, but setSimpleProperty still
            // rejects them unless the target reports them as not writeable.
            setSimpleProperty(target, key, propUtils.getNestedProperty(source, key), propUtils);
         } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new CopyServiceException("Couldn't set a property on the specified bean", e);
         }
      }
      
   }

   /**
    * copies all the properties from the source map except in the exclude list to the target bean
    * 
    * @param sourcePropertyMap Source bean properties
    * @param target Target bean
    */
   protected void copyExcludes(Map<String,Object> sourcePropertyMap, Object target, List<String> excludePropertyList, PropertyUtilsBean propUtils) {
      
      // The described map can include entries with no setter, such as "class". setSimpleProperty
      // skips those.
      for(String key : sourcePropertyMap.keySet()) {
         if (!excludePropertyList.contains(key) && !getCommonExcludePropertyList().contains(key))
         {          
               try {
                  this.setSimpleProperty(target, key,sourcePropertyMap.get(key), propUtils);
               } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                  throw new CopyServiceException("Couldn't set a property on the specified bean", e);
               }            
         }   
      }
   }
   
   /**
    * copies all the properties from the source map to the target bean
    * 
    * @param sourcePropertyMap Source bean properties
    * @param target Target bean
    */
   protected void copyAll(Map<String,Object> sourcePropertyMap, Object target, PropertyUtilsBean propUtils) {

      
      for(String key : sourcePropertyMap.keySet()) {    
         // Common excludes apply even when the class has no exclude list.
         if (getCommonExcludePropertyList().contains(key)) continue;
         try {
            setSimpleProperty(target, key, sourcePropertyMap.get(key), propUtils);
         } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new CopyServiceException("Couldn't set a property on the specified bean", e);
         }
      }
      
   }

   /**
    * Get all the readable properties of the source bean and return them in a map
    * 
    * @param source Source bean
    * @return The readable properties keyed by name
    */
   private Map<String, Object> getReadableProperties( Object source, PropertyUtilsBean propUtils ) {
      
      Map <String, Object> map = null;
      try {
         // PropertyUtilsBean.describe returns the property values themselves, not strings.
         // Collections and referenced objects are therefore shared with the source unless they are
         // configured as complex.
         map = propUtils.describe(source);
      } catch (Exception ex) {
         throw new CopyServiceException("Error while extracting the source " +
            "properties.", ex );
      }
      
      return map;
   }
   
   /**
    * <p>Set the value of a simple property with the specified name.
    * Does nothing if the property is not writeable.</p>
    *
    * @param bean Bean whose property is to be set
    * @param name Name of the property to be set
    * @param value Value to which the property is to be set
    *
    * @exception IllegalAccessException if the caller does not have
    *            access to the property accessor method
    * @exception NullPointerException if <code>bean</code> or
    *            <code>name</code> is null
    * @exception IllegalArgumentException if the specified property
    *            name identifies a nested, indexed or mapped property
    * @exception InvocationTargetException if the property accessor method
    *            throws an exception
    * @exception NoSuchMethodException if an accessor method for this
    *            property cannot be found
    */
   private void setSimpleProperty(Object bean, String name, Object value, PropertyUtilsBean propUtils)
      throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      
      Validate.notNull(bean, "No bean specified");
      Validate.notNull(name, "No name specified");

      // The writability check comes first. A property without a setter is logged and skipped
      // before the name syntax checks are reached.
      if(!propUtils.isWriteable(bean,  name)) {
         // The guard avoids building the message when debug logging is off.
         if(logger.isDebugEnabled()) {
            logger.debug("No setter method for property '" + name + "' in class '" + bean.getClass().getName());
         }
         return;
      }
      
      // Validate the syntax of the property name
      if (name.indexOf('.') >= 0) {
          throw new IllegalArgumentException("Nested property names are not allowed");
      } else if (name.indexOf('[') >= 0) {
          throw new IllegalArgumentException("Indexed property names are not allowed");
      } else if (name.indexOf('(') >= 0) {
          throw new IllegalArgumentException("Mapped property names are not allowed");
      }
      
      // Handle DynaBeans instances specially
      if (bean instanceof DynaBean) {
          // DynaBeans have no setter methods, so the value is set by name. An unknown name still
          // fails.
          DynaProperty descriptor =
              ((DynaBean) bean).getDynaClass().getDynaProperty(name);
          if (descriptor == null) {
              throw new NoSuchMethodException("Unknown property '" + name + "'");
          }
          ((DynaBean) bean).set(name, value);
          return;
      }
      
     // Retrieve the property setter method for the specified property
     PropertyDescriptor descriptor =
       propUtils.getPropertyDescriptor(bean, name);
      
     if (descriptor == null) {
       throw new NoSuchMethodException("Unknown property '" + name + "'");
     }
      
     Method writeMethod = descriptor.getWriteMethod();
   
     if (writeMethod == null) {
       throw new NoSuchMethodException("Property '" + name + "' has no setter method");
     }
      
     Object[] values = new Object[1];
     values[0] = value;
     // Invoking a primitive setter with a null value, or with a value of the wrong type, throws
     // IllegalArgumentException. The callers' catch lists do not include it.
     writeMethod.invoke(bean, values);
   }
   /**
    * Does nothing and returns null if any argument or the first parameter is null. Otherwise it
    * searches for the method from the target's class up through its superclasses and invokes the
    * first match.
    */
   protected Object executeMethod(Object targetObj, String methodName, Object[] params) throws Exception {
   	
      if(targetObj == null || methodName == null || params == null || params[0] == null) {
         return null;
      }
      
      Class<?> currentClass = targetObj.getClass();
      // if the targetObj is actually a class, then we need to do this...
      if (Class.class.isAssignableFrom(targetObj.getClass())) {
         // When given a Class, the search starts at that class instead of at java.lang.Class.
         currentClass = (Class<?>) targetObj;
      }
      
      while(currentClass != null)
      {
         try
         {
            java.lang.reflect.Method method =
               Reflector.findMethod(currentClass, methodName, Reflector.typesOf(params));
            
            return method.invoke(targetObj, params);
         }
         catch(IllegalArgumentException | InvocationTargetException e) 
         {
            // An argument mismatch, or a failure of the method itself, is rethrown at once instead
            // of trying the superclass.
            throw e;
         }
         catch(Exception e) 
         {
            // Any other exception moves the search one level up. Once it passes Object, the search
            // ends in NoSuchMethodException.
            currentClass = currentClass.getSuperclass();
         }
      }

      throw new NoSuchMethodException("Unable to find a matching '" + methodName +
               "' method in the '" + targetObj.getClass().getName() + "' class hierarchy.");
   }
   
   protected String getAddMethodName(Object obj) {
      
      String className = obj.getClass().getName();
      // Uses the text after the last dot, so a.b.Outer$Inner gives "addOuter$Inner".
      return "add" + className.substring(className.lastIndexOf('.') + 1);
   }

}
