package gov.va.med.fw.cache;

/**
 * A cache interface
 */
public interface CacheStrategy<KEY, VAL> extends CacheManager<KEY, VAL>
{

}
