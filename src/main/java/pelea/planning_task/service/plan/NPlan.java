/*
 * Keeps a plan's domain and problem names, its timing figures, its timed actions and an action
 * count, and renders them as XML. The action list is stored as given and handed out by
 * getActionPlan, so a change made through either reference shows in the other. nActions comes from
 * the caller and is not checked against the list size.
 */
package pelea.planning_task.service.plan;

import java.util.ArrayList;

import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;

/**
 * A plan for a domain and a problem.
 */
public class NPlan implements DSPlan {

	private final String domain, problem;
	private final double executionTime, startTime, plannerTime;
	private final ArrayList<DSPlanAction> actionPlan;
	private final int nActions;

	public NPlan(String domain, String problem, double executionTime, double startTime, ArrayList<DSPlanAction> actionPlan,
			double plannerTime, int nActions) {
		this.domain = domain;
		this.problem = problem;
		this.executionTime = executionTime;
		this.startTime = startTime;
		this.actionPlan = actionPlan;
		this.plannerTime = plannerTime;
		this.nActions = nActions;
	}

	public NPlan(String domain, String problem, double executionTime, double startTime, ArrayList<DSPlanAction> actionPlan,
			int nActions) {
		// This form leaves plannerTime at -1.
		this(domain, problem, executionTime, startTime, actionPlan, -1, nActions);
	}

	@Override
	public ArrayList<DSPlanAction> getActionPlan() {
		return actionPlan;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public String getProblem() {
		return problem;
	}

	/** The plan in the XML form that X2J reads. */
	@Override
	public String toXml() {
		// Doubles are written in Java's default text, such as 3.5 or 1.0; plannerTime does not
		// appear in the output.
		StringBuilder sb = new StringBuilder("<define>\n<plan domain=\"").append(domain).append("\" problem=\"").append(problem)
				.append("\" executionTime=\"").append(executionTime).append("\" startTime=\"").append(startTime)
				.append("\" nActions=\"").append(nActions).append("\">\n");
		// Each action becomes one self-closing element, and its double index is cast to int, so
		// 2.0 is written as "2".
		for (DSPlanAction a : actionPlan)
			sb.append("<action name=\"").append(a.getName()).append("\" index=\"").append((int) a.getIndex()).append("\" start=\"")
					.append(a.getStartTime()).append("\" duration=\"").append(a.getDuration()).append("\"/>\n");
		return sb.append("</plan>\n</define>\n").toString();
	}

	@Override
	public String toString() {
		return domain + " " + problem + " " + actionPlan;
	}
}
