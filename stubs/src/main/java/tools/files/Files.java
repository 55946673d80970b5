/*
 * Stand-in for the outside library tools.files.Files (not served by any registry):
 * a small file helper with only the members this project calls.
 */
package tools.files;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

public class Files {

	private FileWriter writer;

	public Files() {
	}

	/** Opens path for writing, making its folders; append keeps what the file already holds. */
	public Files(String path, boolean append) {
		try {
			java.nio.file.Files.createDirectories(Path.of(path).toAbsolutePath().getParent());
			writer = new FileWriter(path, append);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void write(String text) {
		try {
			writer.write(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void close() {
		try {
			writer.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The whole file as one String. */
	public String readFile(String path) {
		try {
			return java.nio.file.Files.readString(Path.of(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public BufferedReader getBufferFile(String path) {
		try {
			return java.nio.file.Files.newBufferedReader(Path.of(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void toFile(String path, String text, boolean append) {
		Files file = new Files(path, append);
		file.write(text);
		file.close();
	}

	/** Runs the shell lines in one shell and waits for them to end. */
	public void executeScript(String script) {
		try {
			new ProcessBuilder("sh", "-c", script).inheritIO().start().waitFor();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
