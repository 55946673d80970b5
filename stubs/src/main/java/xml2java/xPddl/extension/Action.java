/*
 * Stand-in for xml2java.xPddl.extension.Action of the outside xml2java library (no registry
 * serves it): a plan step wrapper.
 */
package xml2java.xPddl.extension;

import xml2java.Xml2java;
import xml2java.xPddl.ActionPlan;

public class Action {

	private ActionPlan actionPlan;

	public ActionPlan getActionPlan() {
		return actionPlan;
	}

	public void setActionPlan(ActionPlan actionPlan) {
		this.actionPlan = actionPlan;
	}

	/** The step as "op a1 ... aN", lower case, the form of the SAS operator names. */
	public String actionPlanToString() {
		return Xml2java.pddlName(actionPlan.getName());
	}
}
