/*
 * Declares a public class with no fields or methods.
 */
package pelea.atpa.service.search.heuristic.lpg_td;

public class TDAGraphs {
}
