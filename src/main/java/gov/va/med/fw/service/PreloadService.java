/*
 * Runs a configured list of Runnable services once, on a daemon background thread started during
 * bean initialization, but only when the preloaded flag is true.
 */
package gov.va.med.fw.service;

import java.util.List;

public class PreloadService extends AbstractComponent implements Runnable {
  private List<Runnable> services = null;
  private boolean preloaded = false;
  
  public boolean isPreloaded() {
    return this.preloaded;
  }

  public void setPreloaded(boolean flag) {
    this.preloaded = flag;
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    super.afterPropertiesSet();
    // The flag must be set before initialization, since setting it afterward starts nothing. The
    // daemon thread does not keep the JVM alive.
    if (this.isPreloaded()) {
      Thread t = new Thread(this);
      t.setDaemon(true);
      t.start();
    }
  }

  @Override
  public void run() {
    List<Runnable> services = this.getServices();
    if (services != null) {
      for (Runnable service : services) {
        // Only Exceptions are caught, so one failing service is logged and the remaining services
        // still run.
        try {
          service.run();
        } catch (Exception e) {
          this.logger.error("Exception in a preload service ", e);
        }
      }
    }
  }

  public List<Runnable> getServices() {
    return this.services;
  }

  public void setServices(List<Runnable> services) {
    this.services = services;
  }
}
