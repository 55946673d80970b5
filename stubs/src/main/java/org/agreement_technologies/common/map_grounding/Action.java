/*
 * Stand-in for the grounded action of the outside grounding library (org.agreement_technologies).
 */
package org.agreement_technologies.common.map_grounding;

public class Action {

	private final String operatorName;
	private final String[] params;
	private final GroundedCond[] precs;
	private final GroundedEff[] effs;
	private final GroundedCond duration;

	public Action(String operatorName, String[] params, GroundedCond[] precs, GroundedEff[] effs, GroundedCond duration) {
		this.operatorName = operatorName;
		this.params = params;
		this.precs = precs;
		this.effs = effs;
		this.duration = duration;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String[] getParams() {
		return params;
	}

	/** Earliest start: the grounded task sets no time windows, so 0. */
	public int getMinTime() {
		return 0;
	}

	public GroundedCond[] getPrecs() {
		return precs;
	}

	public GroundedEff[] getEffs() {
		return effs;
	}

	/** ?duration = value. */
	public GroundedCond getDuration() {
		return duration;
	}

	/** Lower case "op a1 ... aN". */
	@Override
	public String toString() {
		return params.length == 0 ? operatorName : operatorName + " " + String.join(" ", params);
	}
}
