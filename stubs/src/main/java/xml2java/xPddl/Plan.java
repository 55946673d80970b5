/*
 * Stand-in for xml2java.xPddl.Plan of the outside xml2java library (no registry serves it):
 * a plan of a domain and a problem.
 */
package xml2java.xPddl;

import java.util.ArrayList;
import java.util.List;

public class Plan {

	private String domain, problem, nActions;
	private double executionTime, startTime;
	private final List<ActionPlan> actionPlan = new ArrayList<ActionPlan>();

	public Plan(String domain, String problem, double executionTime, double startTime, String nActions) {
		this.domain = domain;
		this.problem = problem;
		this.executionTime = executionTime;
		this.startTime = startTime;
		this.nActions = nActions;
	}

	public String getDomain() {
		return domain;
	}

	public String getProblem() {
		return problem;
	}

	public double getExecutionTime() {
		return executionTime;
	}

	public double getStartTime() {
		return startTime;
	}

	/** The number of actions, as text. */
	public String getNActions() {
		return nActions;
	}

	public List<ActionPlan> getActionPlan() {
		return actionPlan;
	}
}
