/*
 * Groups transition arcs in a two-level map of integer keys down to Arc_Dtg, together with a
 * transition count that is stored as given and not worked out from the map.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.util.HashMap;

public class Bloque_Dtg {

	private HashMap<Integer, HashMap<Integer, Arc_Dtg>> arc_dtg = new HashMap<Integer, HashMap<Integer, Arc_Dtg>>();

	private int total_transition = 0;

	public Bloque_Dtg(int total_transition, HashMap<Integer,  HashMap<Integer, Arc_Dtg>> arc_d) {
		this.arc_dtg = arc_d;
		this.total_transition = total_transition;
	}
	/**
	 * Keeps the empty map and a count of 0 until the setters are called.
	 */
	public Bloque_Dtg() {
	}
	public void setArc_dtg( HashMap<Integer,  HashMap<Integer, Arc_Dtg>> dtg) {
		arc_dtg= dtg;
	}
	public int getTotal_transition() {
		return total_transition;
	}

	public HashMap<Integer, HashMap<Integer, Arc_Dtg>> getArc_Dtg() {
		return arc_dtg;
	}

	public void setTotal_transition(int total_transition) {
		this.total_transition = total_transition;
	}
}
