/*
 * Holds one weighted arc: a target value, a weight and a status that starts at 0 and changes only
 * through setStatus. toString joins the three with " | ", so value 3 and weight 2 print as "3 | 2
 * | 0".
 */
package pelea.atpa.service.planning_task.parser.sas;

public class Arc_CG {
	private static final String CONSTANT = " | ";

	private int value;
	private int weight;
	private int status;
	public Arc_CG(int value_arc, int weight_arc) {
		value = value_arc;
		weight = weight_arc;
		status = 0;
	}

	@Override
	public String toString() {
		return value + CONSTANT + weight + CONSTANT + status;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
	public void setStatus(int value) {
		 status=value;
	}
	public int getStatus() {
		return status;
	}
}
