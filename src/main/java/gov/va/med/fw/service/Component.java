package gov.va.med.fw.service;

/**
 * Defines the serivices provides by a managed object
 * 
 */
public interface Component {

  /**
   * @return the name of the bean as configured within the container
   */
  public String getBeanName();

  /**
   * Not sure if this is appropriate because the component is going out and
   * finding another service. If the component being looked for does not exist
   * the client will most likely fail.
   * 
   * @param name
   * @return
   * @throws ServiceException
   */
  public Object getComponent(final String name) throws ServiceException;

  /**
   * Not sure if this is appropriate because the component is going out and
   * finding another service. If the component being looked for does not exist
   * the client will most likely fail.
   * 
   * @param <T>
   * @param name
   * @param type
   * @return
   * @throws ServiceException
   */
  public <T> T getComponent(final String name, Class<T> type)
      throws ServiceException;
}
