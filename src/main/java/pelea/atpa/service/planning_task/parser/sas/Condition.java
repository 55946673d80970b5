package pelea.atpa.service.planning_task.parser.sas;

import java.io.Serializable;

/**
 * Condition of a DTG arc: variable = value, with the time tag of the temporal format.
 */
public class Condition implements Serializable {
	private static final long serialVersionUID = 1L;

	private int var;
	private int value;
	private String time;

	public Condition(int var, int value) {
		this.var = var;
		this.value = value;
	}

	public Condition(int var, int value, String time) {
		this(var, value);
		this.time = time;
	}

	public int getValue() {
		return value;
	}

	public String getTime() {
		return time;
	}
}
