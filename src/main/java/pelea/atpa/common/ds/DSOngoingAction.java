/*
 * Marker interface declaring no methods, so implementing it imposes no obligations.
 */
package pelea.atpa.common.ds;

public interface DSOngoingAction {

}
