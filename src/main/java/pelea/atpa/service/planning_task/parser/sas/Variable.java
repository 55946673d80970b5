/*
 * Holds one variable's description: its number, cardinality, axiom layer and a map from value
 * index to value text, plus an initial value, a goal value, an action number and one
 * EffectTransition. The map is stored by reference, not copied. Everything is set through a
 * constructor or plain setters, with no check that values fall inside the cardinality.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.util.HashMap;

public class Variable {
	private HashMap<Integer, String> range_value = new HashMap<Integer, String>();
	private int variable;
	private int cardinality;
	private int layer_axiom;

	private int init_state;
	private int goal_state;
	private int action;
	private EffectTransition effect;

	/**
	 * Sets every field, including the state, action and effect data.
	 */
	public Variable(int variable, int cardinality, int layer_axiom, HashMap<Integer, String> range_value,
			int init_state, int goal_state, int action, EffectTransition effect) {
		super();
		this.variable = variable;
		this.cardinality = cardinality;
		this.layer_axiom = layer_axiom;
		this.range_value = range_value;
		this.init_state = init_state;
		this.goal_state = goal_state;
		this.action = action;
		this.effect = effect;
	}
	/**
	 * Sets only the description fields; init_state, goal_state and action stay 0 and effect stays
	 * null until their setters are called.
	 */
	public Variable(int variable, int cardinality, int layer_axiom, HashMap<Integer, String> range_value) {
		super();
		this.variable = variable;
		this.cardinality = cardinality;
		this.layer_axiom = layer_axiom;
		this.range_value = range_value;
	}

	public int getVariable() {
		return variable;
	}

	public void setVariable(int variable) {
		this.variable = variable;
	}

	public int getCardinality() {
		return cardinality;
	}

	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}

	public int getLayer_axiom() {
		return layer_axiom;
	}

	public void setLayer_axiom(int layer_axiom) {
		this.layer_axiom = layer_axiom;
	}

	public HashMap<Integer, String> getRange_value() {
		return range_value;
	}

	public void setRange_value(HashMap<Integer, String> range_value) {
		this.range_value = range_value;
	}

	public int getInit_state() {
		return init_state;
	}

	public void setInit_state(int init_state) {
		this.init_state = init_state;
	}

	public int getGoal_state() {
		return goal_state;
	}

	public void setGoal_state(int goal_state) {
		this.goal_state = goal_state;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public EffectTransition getEffect() {
		return effect;
	}

	public void setEffect(EffectTransition effect) {
		this.effect = effect;
	}


}
