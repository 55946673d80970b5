/*
 * Stand-in for xml2java.xPddl.Atom of the outside xml2java library (no registry serves it):
 * a literal: a predicate and its terms.
 */
package xml2java.xPddl;

import java.util.ArrayList;
import java.util.List;

public class Atom {

	private String predicate;
	private final List<Term> term = new ArrayList<Term>();

	public String getPredicate() {
		return predicate;
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public List<Term> getTerm() {
		return term;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(").append(predicate);
		for (Term t : term)
			sb.append(' ').append(t.getName());
		return sb.append(')').toString();
	}
}
