/*
 * Stand-in for xml2java.configuration.General of the outside xml2java library: its separators.
 */
package xml2java.configuration;

public class General {
	public static String file_separator = System.getProperty("file.separator");
	public static String line_separator = System.getProperty("line.separator");
}
