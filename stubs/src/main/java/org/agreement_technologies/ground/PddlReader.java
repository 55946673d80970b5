/*
 * Stand-in for the PDDL reader of the outside grounding library (org.agreement_technologies),
 * which no registry serves: reads PDDL text into nested lists (a list per parenthesis, a String
 * per lower-cased token; comments after ';' are dropped) and writes such lists back as text.
 */
package org.agreement_technologies.ground;

import java.util.ArrayList;
import java.util.List;

public class PddlReader {

	/** The expressions of the text, each a String or a List of expressions. */
	public static List<Object> read(String text) {
		List<List<Object>> stack = new ArrayList<List<Object>>();
		List<Object> top = new ArrayList<Object>();
		stack.add(top);
		StringBuilder token = new StringBuilder();
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			if (c == ';') {
				while (i < text.length() && text.charAt(i) != '\n')
					i++;
				c = ' ';
			}
			if (c == '(' || c == ')' || Character.isWhitespace(c)) {
				if (token.length() > 0) {
					stack.get(stack.size() - 1).add(token.toString().toLowerCase());
					token.setLength(0);
				}
				if (c == '(') {
					List<Object> l = new ArrayList<Object>();
					stack.get(stack.size() - 1).add(l);
					stack.add(l);
				} else if (c == ')') {
					if (stack.size() == 1)
						throw new IllegalArgumentException("Unbalanced ')' in PDDL text");
					stack.remove(stack.size() - 1);
				}
			} else
				token.append(c);
		}
		if (stack.size() != 1)
			throw new IllegalArgumentException("Unbalanced '(' in PDDL text");
		return top;
	}

	/** The expression as PDDL text, each element of the outer list on a line of its own. */
	public static String write(Object exp) {
		return write(exp, true);
	}

	private static String write(Object exp, boolean outer) {
		if (!(exp instanceof List))
			return (String) exp;
		StringBuilder sb = new StringBuilder("(");
		for (Object o : (List<?>) exp) {
			if (sb.length() > 1)
				sb.append(outer ? "\n  " : " ");
			sb.append(write(o, false));
		}
		return sb.append(")").toString();
	}

	/** The sublist of the define list that starts with the given keyword, or null. */
	@SuppressWarnings("unchecked")
	public static List<Object> section(List<Object> define, String keyword) {
		for (Object o : define)
			if (o instanceof List && !((List<?>) o).isEmpty() && keyword.equals(((List<?>) o).get(0)))
				return (List<Object>) o;
		return null;
	}
}
