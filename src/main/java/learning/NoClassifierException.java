/*
 * Checked exception with an optional message; the package-private constructor leaves the message
 * null.
 */
package learning;

public class NoClassifierException extends Exception {
	NoClassifierException(){}

	 public NoClassifierException(String msg){
		 super(msg);
	 }
}
