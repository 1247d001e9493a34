package gov.va.med.fw.service;

import gov.va.med.fw.service.jms.MessagePayload;
import gov.va.med.fw.util.Reflector;
import gov.va.med.fw.util.builder.Builder;
import gov.va.med.fw.util.builder.BuilderException;

import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;

/**
 * holds descriptors used to route and package messages Implementations of this
 * interface will probable want to implement a toString method that displays
 * serviceComponent, methodName and serviceDataComponent so that logging
 * capabilities are enhanced
 * 
 */
public class ServiceDescriptor implements Serializable {
  private static final long serialVersionUID = -7855355465218555239L;

  private String serviceName = null;
  private String methodName = null;
  /**
   * Not read by invokeService.
   */
  private Map<?, ?> dataMap = null;
  private Builder builder = null;

  /**
   * Construct a Service Descriptor.
   */
  public ServiceDescriptor() {
    super();
  }

  /**
   * @return Returns the methodName.
   */
  public String getMethodName() {
    return this.methodName;
  }

  /**
   * @param methodName
   *          The methodName to set.
   */
  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  /**
   * @return Returns the serviceComponent.
   */
  public String getServiceName() {
    return this.serviceName;
  }

  /**
   * @param serviceComponent
   *          The serviceComponent to set.
   */
  public void setServiceName(String serviceComponent) {
    this.serviceName = serviceComponent;
  }

  /**
   * @return the dataMap
   */
  public Map<?, ?> getDataMap() {
    return this.dataMap;
  }

  /**
   * @param dataMap
   *          the dataMap to set
   */
  public void setDataMap(Map<?, ?> dataMap) {
    this.dataMap = dataMap;
  }

  /**
   * @return Returns the serviceDataComponent.
   */
  public Builder getBuilder() {
    return this.builder;
  }

  /**
   * @param serviceDataComponent
   *          The serviceDataComponent to set.
   */
  public void setBuilder(Builder serviceDataComponent) {
    this.builder = serviceDataComponent;
  }

  public void invokeService(BeanFactory context, Serializable payload,
      boolean shouldBuildPayload) throws ServiceException {
    try {
      Object builtPayload = payload;

      // The MessagePayload wrapper is stripped before building, so the builder sees the inner
      // payload.
      if (payload instanceof MessagePayload) {
        builtPayload = ((MessagePayload) payload).getPayload();
      }

      if (shouldBuildPayload) {
        // A builder is required when shouldBuildPayload is true. A null builder ends as "Unable to
        // invoke service".
        builtPayload = this.getBuilder().build(builtPayload);
      }

      Object[] params = null;
      // An Object[] is spread as the argument list, so {a, b} calls methodName(a, b). Any other
      // value, including null, is passed as the single argument.
      if (builtPayload instanceof Object[]) {
        params = (Object[]) builtPayload;
      } else {
        params = new Object[] { builtPayload };
      }

      String serviceName = this.getServiceName();
      String methodName = this.getMethodName();

      // serviceName is a bean name in the given factory.
      Object service = context.getBean(serviceName);
      Reflector.invoke(service, methodName, params);
    } catch (BuilderException e) {
      throw new ServiceException("Unable to build payload", e);
    } catch (Exception e) {
      throw new ServiceException("Unable to invoke service", e);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    this.setServiceName(null);
    this.setMethodName(null);
    this.setBuilder(null);
    this.setDataMap(null);
  }
}
