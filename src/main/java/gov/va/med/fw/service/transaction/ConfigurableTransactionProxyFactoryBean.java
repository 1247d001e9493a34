package gov.va.med.fw.service.transaction;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.Constants;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

/**
 * An extension of the TransactionProxyFactoryBean that allows 
 * some convenience "transaction metadata shorthand" for setting default 
 * "timeout" values.  The <code>setTransactionAttributes</code> method
 * allows transaction definitions to be configured more quickly by using
 * syntax like "PROPAGATION_REQUIRED,readOnly", like so:<br/>
 * <code>
 * &lt;property name="transactionAttributes"&gt;<br/>
 *		&lt;props&gt;<br/>
 *			&lt;prop key="load**"&gt;PROPAGATION_REQUIRED,readOnly&lt;/prop&gt;<br/>
 *		&lt;/props&gt;<br/>
 *	&lt;/property&gt;<br/>
 *	</code><br/>
 * To apply a default timeout value at runtime, use the <code>setTransactionTimeout(i)</code>
 * method, which will ensure that a new tx definition will be created for each method that initiates a new tx (or requires 
 * an existing one).  
 *
 */
public class ConfigurableTransactionProxyFactoryBean extends TransactionProxyFactoryBean {

	private static final long serialVersionUID = -1945956638456105718L;
	private static final Constants TX_CONSTANTS = new Constants(TransactionDefinition.class);
	/**
	 * toCode with the "PROPAGATION_" prefix gives the full constant field name,
	 * "PROPAGATION_REQUIRED" here. The metadata is matched against that text.
	 */
	private static final String TX_REQUIRED_CONSTANT = TX_CONSTANTS.toCode(new Integer(TransactionDefinition.PROPAGATION_REQUIRED), "PROPAGATION_");
	private static final String TX_REQUIRES_NEW_CONSTANT = TX_CONSTANTS.toCode(new Integer(TransactionDefinition.PROPAGATION_REQUIRES_NEW), "PROPAGATION_");
	
	/**
	 * -1 means no default timeout, and the metadata is left unchanged. Any other value is appended
	 * as "timeout_<value>".
	 */
	private int transactionTimeout = -1;
	private Set<String> methodNamesThatInitiateTransactions = new HashSet<String>();
	private Properties transactionAttributes;
	
	/**
	 * Processes "shorthand" metadata and delegates to superclass method
	 */
	@Override
	public void setTransactionAttributes(Properties transactionAttributes) {
		// Must run before the superclass parses the attributes, or the appended timeouts would be
		// ignored. A timeout set later processes the kept attributes again.
		this.transactionAttributes = transactionAttributes;
		preProcessTransactionMetadata(transactionAttributes);
		super.setTransactionAttributes(transactionAttributes);
	}

	/**
	 * Processes "shorthand" metadata, if necessary
	 * @param props the transaction attributes, updated in place
	 * @return the same properties object
	 */
	protected Properties preProcessTransactionMetadata(Properties props) {
		
		// Add default TX timeout metadata to method definitions that specify either PROPAGATION_REQUIRED or PROPAGATION_REQUIRES_NEW, 
		// and that do not currently specify the "timeout_NNNN" transaction definition feature.
		Set<Object> methods = props.keySet();
		String methodName = null;
		String metadata = null;
		for (Object method : methods) {
			methodName = (String) method;
			metadata = (String) props.get(methodName);
			if (shouldUpdateMetadataForTimeout(methodName, metadata)) {
				if (logger.isDebugEnabled()) logger.debug("### Bean method [" + methodName + "] - applying tx timeout default of " + transactionTimeout);
				// For example, "PROPAGATION_REQUIRED,readOnly" with a timeout of 30 becomes
				// "PROPAGATION_REQUIRED,readOnly,timeout_30". Only existing keys are rewritten, so
				// the key set being iterated does not grow.
				metadata += "," + "timeout_" + transactionTimeout;
				props.put(methodName, metadata);
			}
		}
		return props;
	}


	/**
	 * Very simple check for need to add timeout metadata to this trasaction definition
	 */
	protected boolean shouldUpdateMetadataForTimeout(String methodName, String metadata) {
		boolean shouldUpdate = false;
		if (metadata != null) {
			if (metadata.indexOf(TX_REQUIRED_CONSTANT) >= 0 || metadata.indexOf(TX_REQUIRES_NEW_CONSTANT) >= 0) {
				// Recorded for every REQUIRED or REQUIRES_NEW method, even when no timeout is
				// added. The set is never cleared between calls.
				methodNamesThatInitiateTransactions.add(methodName);
				if (metadata.indexOf("timeout_") == -1) shouldUpdate = true;
			}
		}
		// With the timeout at -1 this is always false, but the method names are still collected
		// above.
		return transactionTimeout != -1 ? shouldUpdate : false;
	}
	
	public int getTransactionTimeout() {
		return transactionTimeout;
	}

	public void setTransactionTimeout(int transactionTimeout) {
		this.transactionTimeout = transactionTimeout;
		if (transactionAttributes != null) setTransactionAttributes(transactionAttributes);
	}

	protected Set<String> getMethodNamesThatInitiateTransactions() {
		return methodNamesThatInitiateTransactions;
	}

	/**
	 * Uses the runtime class, so subclasses log under their own name.
	 */
	protected final Log logger = LogFactory.getLog(getClass());

}
