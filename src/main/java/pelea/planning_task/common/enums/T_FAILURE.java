package pelea.planning_task.common.enums;

/**
 * Kinds of execution failure that can be simulated: an executed action whose effects do not
 * happen, or an exogenous event that changes the state.
 */
public enum T_FAILURE {
	TF_ACTION, TF_EXOGENOUS_EVENT
}
