package gov.va.med.fw.conversion;

import gov.va.med.fw.model.AbstractEntity;

/**
 * This is an interface for classes that copy the data of entities or
 * produce copied instances of them.
 */
public interface CopyService{
	
	/**
	 * copy writes into an existing target, while getCopy returns a separate instance. Both report
	 * failure through an unchecked exception.
	 */
	public abstract void copy(AbstractEntity source, AbstractEntity target) throws CopyServiceException;
	
	public abstract AbstractEntity getCopy(AbstractEntity entity) throws CopyServiceException;
	
}
