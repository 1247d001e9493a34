package gov.va.med.fw.model;

/**
 * The parent of {@link BOMDescendant}s.
 */
public interface BOMParent
{
}
