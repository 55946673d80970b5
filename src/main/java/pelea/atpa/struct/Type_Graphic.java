/*
 * Three kinds of graphic: metric, stability and CPU time.
 */
package pelea.atpa.struct;

public enum Type_Graphic {

	METRIC, STABILITY, CPU_TIME;

}
