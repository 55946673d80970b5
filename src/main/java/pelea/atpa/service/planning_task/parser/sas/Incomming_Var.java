/*
 * Holds a variable number with two weights, a plain one and one counted in cycles, and orders
 * instances by the in-cycle weight. toString ends each entry with General.line_separator so
 * several print as separate lines.
 */
package pelea.atpa.service.planning_task.parser.sas;

import xml2java.configuration.General;

public class Incomming_Var implements Comparable<Incomming_Var> {
	private int num_var;
	private int weight;
	private int weight_in_cycles;

	public Incomming_Var(Integer num_var, Integer weight, int in_t) {
		this.num_var=num_var;
		this.weight=weight;
		this.weight_in_cycles=in_t;
	}

	/**
	 * The switch value is the constant 1, so the comparison always uses weight_in_cycles, in
	 * ascending order: 2 against 5 returns -1.
	 */
	public int compareTo(Incomming_Var that) {
		final int a, b;
		switch (1) {
		case 0:
			a = this.weight;
			b = that.weight;
			break;
		case 1:
			a = this.weight_in_cycles;
			b = that.weight_in_cycles;
			break;
		default:
			a = this.weight_in_cycles;
			b = that.weight_in_cycles;
		}
		if (a < b)
			return -1;
		if (a > b)
			return 1;
		else
			return 0;
	}


	@Override
	public String toString() {
		return num_var +" weight: "+weight +" weight_in_cycles: "+ weight_in_cycles + General.line_separator;
	}

	public Integer getNum_var() {
		return num_var;
	}

	public void setNum_var(Integer num_var) {
		this.num_var = num_var;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}


	public int getWeight_in_cycles() {
		return weight_in_cycles;
	}

	public void setWeight_in_cycles(int weight_in_cycles) {
		this.weight_in_cycles = weight_in_cycles;
	}
}
