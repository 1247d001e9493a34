/*
 * Exposes the application's version and implementation date; either lookup may throw
 * ServiceException.
 */
package gov.va.med.fw.service;

import java.util.Date;

public interface ApplicationMetadataService
{
    public String getApplicationVersion() throws ServiceException;
    public Date getApplicationImplementationDate() throws ServiceException;
}
