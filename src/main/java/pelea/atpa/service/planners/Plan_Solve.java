/*
 * Value holder that pairs an operator number with a Numero cost and a Heuristic_Results, plus a
 * separately settable stateValue; its toString prints cost, operator and stateValue but leaves out
 * the result.
 */
package pelea.atpa.service.planners;

import pelea.atpa.service.search.Heuristic_Results;
import pelea.atpa.struct.Numero;

public class Plan_Solve {
	private int operator;
	/**
	 * The constructor does not set stateValue, so it stays 0 until setStateValue is called.
	 */
	private int stateValue;
	private Numero cost;
	private Heuristic_Results result;
	
	public Plan_Solve(int operator, Numero distancia, Heuristic_Results result) {
		super();
		this.operator = operator;
		this.cost = distancia;
		this.result = result;
	}
	public int getOperator() {
		return operator;
	}
	public void setOperator(int operator) {
		this.operator = operator;
	}
	public int getStateValue() {
		return stateValue;
	}
	public void setStateValue(int stateValue) {
		this.stateValue = stateValue;
	}
	public Numero getCost() {
		return cost;
	}
	public void setCost(Numero distancia) {
		this.cost = distancia;
	}
	public Heuristic_Results getResult() {
		return result;
	}
	public void setResult(Heuristic_Results result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "Plan_Solve [cost=" + cost + ", operator=" + operator + ", stateValue=" + stateValue + "]";
	}	
	
	
}
