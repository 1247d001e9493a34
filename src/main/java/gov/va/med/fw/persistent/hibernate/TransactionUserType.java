package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.lookup.TransactionType;

/**
 * The User Type to handle mapping the {@link TransactionType} enumerations to integers used for
 * persistence.
 *
 */
public class TransactionUserType extends AbstractSimpleLookupUserType
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends Enum<?>> returnedClass()
	{
		// Only the enum type is supplied here; the lookup mapping itself is inherited.
		return TransactionType.class;
	}
}
