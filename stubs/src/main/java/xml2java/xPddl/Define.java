/*
 * Stand-in for xml2java.xPddl.Define of the outside xml2java library (no registry serves it):
 * the root element: the domain (its PDDL as nested lists of tokens), the problems and the plans.
 */
package xml2java.xPddl;

import java.util.ArrayList;
import java.util.List;

public class Define {

	private List<Object> domain;
	private final List<Problem> problem = new ArrayList<Problem>();
	private final List<Plan> plan = new ArrayList<Plan>();

	public List<Object> getDomain() {
		return domain;
	}

	public void setDomain(List<Object> domain) {
		this.domain = domain;
	}

	public List<Problem> getProblem() {
		return problem;
	}

	public List<Plan> getPlan() {
		return plan;
	}
}
