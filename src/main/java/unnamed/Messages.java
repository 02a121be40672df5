/*
 * Holds user-facing error texts looked up by index; index 1 reports a faulty installation.
 */
package unnamed;

// Contains static strings
public interface Messages
{
	String[] errorMessages = {"", "Application installed incorrectly. Please, try to reinstall."};
}
