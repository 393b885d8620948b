/*
 * Unchecked exception thrown when combined matrices have different row counts.
 */
package matrix;

@SuppressWarnings("serial")
public class MatrixOperationException extends RuntimeException {}
