/*
 * Outcomes a decision-support component can return through getDecision.
 */
package pelea.atpa.common.enums;

public enum Decision{
		REPAIR, REPLANN, REPAIR_BEST,
		
		REPLANN_ONLY,
		REPAIR_TONY, REPLANN_TONY,
		REPLANN_ONLY_TONY,

		
		FIRST, LAST,
		REPAIR_LAST_TONY; //Repair regresion Step
		
}
