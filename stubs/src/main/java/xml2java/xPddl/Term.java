/*
 * Stand-in for xml2java.xPddl.Term of the outside xml2java library (no registry serves it):
 * an argument of a literal.
 */
package xml2java.xPddl;

public class Term {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
