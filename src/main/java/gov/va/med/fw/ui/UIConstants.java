package gov.va.med.fw.ui;

/**
 * Constants of the web tier, shared by the classes that implement it.
 * <p>
 * 
 */
public interface UIConstants {
}
