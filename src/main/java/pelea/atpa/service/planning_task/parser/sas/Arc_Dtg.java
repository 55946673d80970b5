/*
 * Serializable record of one transition arc: the value it leads to, the operator number that
 * causes it, a map of conditions keyed by integer, and optional timing data (transition type,
 * duration text and durative kind). The two constructors differ only in whether the timing fields
 * are filled; the short one leaves type and duration null and the durative kind at TC_NONE.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.io.Serializable;
import java.util.HashMap;

import pelea.atpa.common.enums.Enums;

public class Arc_Dtg implements Serializable {
	private static final long serialVersionUID = 1041009188451558704L;

	private int value;
	private int operator;
	private Enums.TIMEC isDurativeactions = Enums.TIMEC.TC_NONE;
	private String duration;
	private Enums.TYPET typeTransition ;
	private HashMap<Integer, Condition> conditions = new HashMap<Integer, Condition>();

	public Arc_Dtg(int value_arc, int operator_arc, HashMap<Integer, Condition> conditions) {
		value = value_arc;
		operator = operator_arc;
		// A null or empty map is ignored so the field keeps its own empty map; a non-empty map is
		// stored as the same instance, so later changes by the caller show up here.
		if (conditions != null && conditions.size() > 0)
			this.conditions = conditions;
	}

	/**
	 * Same rule for the condition map as the short constructor; timeD replaces the TC_NONE default
	 * as given, even when it is null.
	 */
	public Arc_Dtg(int value_arc, int operator_arc, Enums.TYPET typeT_arc, String durac_arc,
							HashMap<Integer, Condition> conditionsC, Enums.TIMEC timeD) {
		value = value_arc;
		operator = operator_arc;
		if (conditionsC != null && conditionsC.size() > 0)
			conditions = conditionsC;
		this.typeTransition = typeT_arc;
		duration = durac_arc;
		this.isDurativeactions = timeD;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value_arc) {
		value = value_arc;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public HashMap<Integer, Condition> getConditions() {
		return conditions;
	}

	public void setConditions(HashMap<Integer, Condition> conditions) {
		this.conditions = conditions;
	}

	@Override
	public String toString() {
		return "Arc_Dtg [conditionsC=" + conditions + ", duration=" + duration + ", isDurativeactions="
				+ isDurativeactions + ", operator=" + operator + ", typeTransition=" + typeTransition + ", value="
				+ value + "]";
	}
	
}
