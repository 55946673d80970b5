package pelea.planning_task.common.pddl;

import java.util.ArrayList;

/**
 * A grounded action; toString() is its key, lower case "op a1 ... aN".
 */
public interface DSAction {
	public String getName();
	public ArrayList<String> getParametres();
	public ArrayList<DSCondition> getConditions();
	public ArrayList<DSCondition> getEffects();
	public DSDuration getDuration();
	public int getMinTime();
}
