/*
 * Stand-in for pddl2xml.tools.FileIO of the outside pddl2xml library: writes a string to a file.
 */
package pddl2xml.tools;

import java.io.File;

import tools.files.Files;

public class FileIO {

	/** A null text writes an empty file. */
	public void stringToFile(String text, File file) {
		new Files().toFile(file.getPath(), text == null ? "" : text, false);
	}
}
