/*
 * One effect on a variable: a from and a to value, an equals value (default -2), a time kind, an
 * operator (default ON_NONE) and a lazily created list of attached conditions of the same type.
 * The constructor taking a String decides between a plain numeric effect and an operator effect.
 * toString prints only from, to and equals.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.util.ArrayList;
import java.util.List;

import pelea.atpa.common.enums.Enums;

public class EffectTransition {
	
	protected Enums.TIMEC ctime = Enums.TIMEC.TC_UNDEFINED;
	private Enums.OPERATORN operator = Enums.OPERATORN.ON_NONE;
	
	private int equals = -2;
	private int from = 0;
	private int to = 0;
	
	private List<EffectTransition> attached_cond = null;
	
	public EffectTransition(Enums.TIMEC ctime, int from, int to, int equals) {
		this.ctime = ctime;
		this.equals = equals;
		this.from = from;
		this.to = to;
	}
	public EffectTransition(int from, int to) {		
		this.from = from;
		this.to = to;
	}
	public EffectTransition(int from, int to, int equals) {		
		this.from = from;
		this.to = to;
		this.equals = equals;		
	}
	/**
	 * If sname_or_to parses as an int it becomes to and equals is kept, e.g. (c, 3, "5", 1) gives
	 * to=5, equals=1. Otherwise the text picks the operator, equals moves into to and equals
	 * becomes -1, e.g. (c, 3, "name", 4) gives to=4, equals=-1.
	 */
	public EffectTransition(Enums.TIMEC ctime, int from, String sname_or_to, int equals) {
		if(isNumeric(sname_or_to)){
			setOperator(Enums.OPERATORN.ON_NONE);
			this.ctime = ctime;
			this.from = from;
			this.to = Integer.parseInt(sname_or_to);
			this.equals = equals;
		}else{
			setOperator(Enums.OPERATORN.getOrdinal(sname_or_to));
			this.ctime = ctime;
			this.from = from;
			this.to = equals;
			this.equals = -1;
		}		
	}

	/**
	 * Text that parseInt rejects, including values beyond the int range, counts as not numeric.
	 */
	private static boolean isNumeric(String cadena){
		try {
			Integer.parseInt(cadena);
			return true;
		} catch (NumberFormatException nfe){
			return false;
		}
	}
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public int getEquals() {
		return equals;
	}

	public void setEquals(int equals) {
		this.equals = equals;
	}

	@Override
	public String toString() {
		return "\n from=" + from + ", to=" + to + ", equals=" + equals;
	}

	public void setOperator(Enums.OPERATORN operator) {
		this.operator = operator;
	}

	public Enums.OPERATORN getOperator() {
		return operator;
	}

	/**
	 * Creates and keeps an empty list on first call, so this never returns null unless
	 * setAttached_cond set it to null.
	 */
	public List<EffectTransition> getAttached_cond() {
		if (attached_cond == null){
			attached_cond = new ArrayList<EffectTransition> ();
		}
		return attached_cond;
	}

	public void setAttached_cond(List<EffectTransition> attached_cond) {
		this.attached_cond = attached_cond;
	}
}
