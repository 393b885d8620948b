/*
 * Checks that concatenating tables of 2 and 3 rows throws MatrixOperationException.
 */
package matrix;

import org.junit.Test;

public class UtilitiesTest {

	@Test(expected = MatrixOperationException.class)
	public void tablesOfDifferentRowCountsAreRefused() {
		Utilities.concatenate(new double[2][1], new double[3][1]);
	}
}
