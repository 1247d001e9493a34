/*
 * Receives ServiceEvent application events and passes each one to the subclass's
 * processServiceEvent. Events marked Asynchronous are wrapped in the inner Processor runnable and
 * handed to the ThreadPool when one has been set; all other events are handled at once on the
 * publishing thread.
 */
package gov.va.med.fw.service;

import gov.va.med.fw.service.event.Asynchronous;
import gov.va.med.fw.service.event.ServiceEvent;
import gov.va.med.fw.util.ThreadPool;

import org.springframework.context.ApplicationListener;

/**
 * A base class that adds contextual friendliness and event listener support to
 * an existing class
 * 
 */
public abstract class AbstractListenerService extends AbstractComponent
    implements ApplicationListener<ServiceEvent> {
  private ThreadPool pool = null;

  public AbstractListenerService() {
    super();
  }

  protected abstract void processServiceEvent(ServiceEvent event);

  public ThreadPool getPool() {
    return this.pool;
  }

  public void setPool(ThreadPool pool) {
    this.pool = pool;
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    super.afterPropertiesSet();
  }

  @Override
  public void onApplicationEvent(ServiceEvent event) {
    // Without a pool, Asynchronous events are not dropped but handled synchronously on the
    // caller's thread instead.
    if (event instanceof Asynchronous && this.pool != null) {
      this.pool.invokeLater(new Processor(event));
    } else {
      this.processServiceEvent(event);
    }
  }

  private class Processor implements Runnable {
    private ServiceEvent asynchEvent = null;

    Processor(ServiceEvent event) {
      this.asynchEvent = event;
    }

    @Override
    public void run() {
      AbstractListenerService.this.processServiceEvent(this.asynchEvent);
    }

  }
}
