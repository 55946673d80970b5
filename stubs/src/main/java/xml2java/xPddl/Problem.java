/*
 * Stand-in for xml2java.xPddl.Problem of the outside xml2java library (no registry serves it):
 * a problem: its name and its PDDL, as nested lists of tokens.
 */
package xml2java.xPddl;

import java.util.List;

public class Problem {

	private final String name;
	private final List<Object> pddl;

	public Problem(String name, List<Object> pddl) {
		this.name = name;
		this.pddl = pddl;
	}

	public String getName() {
		return name;
	}

	public List<Object> getPddl() {
		return pddl;
	}
}
