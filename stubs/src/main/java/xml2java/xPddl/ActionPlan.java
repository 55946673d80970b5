/*
 * Stand-in for xml2java.xPddl.ActionPlan of the outside xml2java library (no registry serves it):
 * one step of a plan: name, index, start and duration.
 */
package xml2java.xPddl;

public class ActionPlan {

	private String name;
	private int index;
	private double start, duration;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public double getStart() {
		return start;
	}

	public void setStart(double start) {
		this.start = start;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}
}
