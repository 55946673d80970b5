/*
 * Unchecked exception with no fields beyond its serial version, so code that throws it needs no
 * throws clause.
 */
package pelea.atpa.struct;

public class EmptyQueueException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
