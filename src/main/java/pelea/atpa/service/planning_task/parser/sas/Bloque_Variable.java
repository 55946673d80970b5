/*
 * Per-variable record of outgoing weighted arcs keyed by integer, plus three weight totals. Only
 * the outgoing total is set by constructors; the two incoming totals start at 0 and are filled
 * through setters. The in-cycle incoming total alone drives compareTo, which is what
 * Search_Orden_Variable sorts by.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.util.HashMap;
import java.util.Map;

public class Bloque_Variable implements Comparable<Bloque_Variable> {
	private HashMap<Integer, Arc_CG> arc_cg = new HashMap<Integer, Arc_CG>();

	private int total_outcomming_weight = 0;
	private int total_incomming_weight = 0;
	private int total_incomming_weight_in_cycle = 0;

	private int num_var;

	public Bloque_Variable(int num_var) {
		this.num_var = num_var;
	}

	public Bloque_Variable(HashMap<Integer, Arc_CG> arc_cg, int total_weight, int num_var) {
		this.arc_cg = arc_cg;
		this.total_outcomming_weight = total_weight;
		this.num_var = num_var;
	}
	
	/**
	 * Copies num_var from the argument, and from b only the outgoing total and the arcs. Each arc
	 * is rebuilt with its value and weight, so its status is back to 0, and the incoming totals
	 * stay at 0.
	 */
	public Bloque_Variable(int num_var,  Bloque_Variable b) {
		this.num_var = num_var;
		this.total_outcomming_weight = b.total_outcomming_weight;
		for (Map.Entry<Integer, Arc_CG> at : b.getArc_CG().entrySet()) {
			this.arc_cg.put(at.getKey(), new Arc_CG(at.getValue().getValue(), at.getValue().getWeight()));
				
		}
	}

	/**
	 * Descending by in-cycle incoming weight: with 5 here and 3 there it returns -1, so this block
	 * sorts first; equal weights give 0.
	 */
	public int compareTo(Bloque_Variable that) {
		final int a, b;
		a = this.total_incomming_weight_in_cycle;
		b = that.total_incomming_weight_in_cycle;

		if (a < b)
			return 1;
		if (a > b)
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return "\n[" + num_var + ", inc_w=" + total_incomming_weight + ", inc_w_cycle=" + total_incomming_weight_in_cycle
				+ ", out_w="+total_outcomming_weight+"]";
	}
	
	
	public HashMap<Integer, Arc_CG> getArc_CG() {
		return arc_cg;
	}

	public void setArc_CG(HashMap<Integer, Arc_CG> arc_cg) {
		this.arc_cg = arc_cg;
	}

	public int getTotal_outcomming_weight() {
		return total_outcomming_weight;
	}

	public void setTotal_outcomming_weight(int total_weight) {
		this.total_outcomming_weight = total_weight;
	}

	public int getNum_var() {
		return num_var;
	}

	public void setNum_var(int num_var) {
		this.num_var = num_var;
	}

	public int getTotal_incomming_weight() {
		return total_incomming_weight;
	}

	public void setTotal_incomming_weight(int total_incomming_weight) {
		this.total_incomming_weight = total_incomming_weight;
	}

	public int getTotal_incomming_weight_in_cycle() {
		return total_incomming_weight_in_cycle;
	}

	public void setTotal_incomming_weight_in_cycle(int total_incomming_weight_in_cycle) {
		this.total_incomming_weight_in_cycle = total_incomming_weight_in_cycle;
	}

}
