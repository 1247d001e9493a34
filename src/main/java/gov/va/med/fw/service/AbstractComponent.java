package gov.va.med.fw.service;

import gov.va.med.fw.util.ExceptionHandler;
import gov.va.med.fw.util.ExceptionHandlerFactory;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The base class for any type that wishes to be managed by an Application
 * Context
 * 
 */
public abstract class AbstractComponent implements BeanNameAware,
    InitializingBean, Component, ApplicationContextAware {
  protected final Logger logger = LoggerFactory.getLogger(this.getClass());
  /**
   * Set by the container through setApplicationContext. Before that, getComponent fails with a
   * NullPointerException, not a ServiceException.
   */
  private ApplicationContext context;

  /** the name of the bean as configured within the container. */
  private String name = null;

  protected AbstractComponent() {
    super();
  }

  protected Logger getLogger() {
    return this.logger;
  }

  /**
   * Set the name of the bean in the bean factory that created this bean
   * instance.
   * <p>
   * Callable from a bean factory, but not after the context has been
   * initialized.
   * <p>
   * Do not use this method to alter bean definitions!
   * 
   * @param name
   *          the name of the bean in the factory
   */
  @Override
  public void setBeanName(String name) {
    this.name = name;
  }

  @Override
  public String getBeanName() {
    return this.name;
  }

  @Override
  public Object getComponent(String name) throws ServiceException {
    Object component = null;
    try {
      // Lookup failures are rethrown as a checked ServiceException naming the bean.
      component = this.context.getBean(name);
    } catch (BeansException e) {
      throw new ServiceException(
          "Failed to get a component by name " + name, e);
    }

    return component;
  }

  @Override
  public <T> T getComponent(String name, Class<T> type) throws ServiceException {
    T component = null;
    try {
      component = this.context.getBean(name, type);
    } catch (BeansException e) {
      throw new ServiceException("Failed to get a component by name " + name
          + " and type " + type, e);
    }
    return component;
  }

  /**
   * Returns the handler's result. When no factory or handler is found, or the handler throws, e
   * itself is returned. The factory bean must be registered under ExceptionHandlerFactory's fully
   * qualified class name.
   */
  protected Throwable processException(Exception e, Object obj) {
    Throwable handled = e;
    try {
      ExceptionHandlerFactory factory = (ExceptionHandlerFactory) this
          .getComponent(ExceptionHandlerFactory.class.getName());
      ExceptionHandler handler = factory.getExceptionHandler(e.getClass()
          .getName());
      handled = handler.handleException(e, e.getMessage(), obj);
    } catch (Exception exception) {
      // The failure is only logged at debug level, and the trace detail is written only when debug
      // is also enabled.
      if (this.logger.isDebugEnabled()) {
        this.logger.debug(
            "failed to find an exeption handler to handle exception "
                + exception.getClass().getName());
        this.logger.trace("Exception detail", exception);
      }
    }

    return handled;
  }

  final protected ApplicationContext getApplicationContext() {
    return this.context;
  }

  @Override
  final public void setApplicationContext(ApplicationContext context)
      throws BeansException {
    this.context = context;
  }

  @Override
  protected void finalize() throws Throwable {
    this.name = null;
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    // Fails startup if setBeanName was never called. Subclasses overriding this must call super.
    Validate.notNull(this.name, "A bean name must not be null");
  }

}
