/*
 * Runs the script text through "sh -c" on its own thread, with stderr merged into stdout and both
 * discarded, then waits for it to end. run and interrupt lock the thread object, so interrupt sees
 * the process once it has been started.
 */
package pelea.planning_task.tools;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Runs a multi-line shell script in one shell and waits for it; interrupt() stops the script.
 */
public class ExecuteScript_With_Thread extends Thread {

	private static final Logger logger = Logger.getLogger(ExecuteScript_With_Thread.class);

	private final String script;
	private Process process;

	public ExecuteScript_With_Thread(String script) {
		this.script = script;
	}

	@Override
	public void run() {
		try {
			synchronized (this) {
				process = new ProcessBuilder("sh", "-c", script).redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			}
			process.waitFor();
		} catch (IOException e) {
			logger.error("Cannot run the script: " + e.getMessage());
		} catch (InterruptedException e) {
			// This is reached when the thread is interrupted during waitFor, including when the
			// interrupt flag was already set before the process existed.
			process.destroyForcibly();
		}
	}

	@Override
	public void interrupt() {
		synchronized (this) {
			if (process != null)
				process.destroyForcibly();
		}
		super.interrupt();
	}
}
