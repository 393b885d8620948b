/*
 * Static helpers that box double matrices into Object matrices, join matrices side by side, and
 * join string arrays end to end.
 */
package matrix;

public class Utilities {
	/**
	 * Boxes each value into a Double. The column count is taken from row 0, so an empty outer
	 * array throws, rows shorter than row 0 throw ArrayIndexOutOfBoundsException, and longer rows
	 * are cut to that width.
	 */
	public static Object[][] convert(double[][] mat1) {
		Object[][] mat = new Object[mat1.length][mat1[0].length];
		
		int col1 = mat1[0].length;
		
		for(int r=0; r<mat.length; r++) {
			for(int c1 = 0; c1<col1; c1++) {
				mat[r][c1] = mat1[r][c1];
			}
		}
		
		return mat;
	}
	
	/**
	 * Joins rows side by side: a 2x3 and a 2x1 matrix give a 2x4 result, with mat2's column at
	 * index 3. Widths come from each input's first row, so both inputs need at least one row and
	 * rows no shorter than that first row.
	 */
	public static Object[][] concatenate(Object[][] mat1, Object[][] mat2) {
		if(mat1.length != mat2.length) {
			throw new MatrixOperationException();
		}
		
		Object[][] mat = new Object[mat1.length][mat1[0].length+mat2[0].length];
		
		int col1 = mat1[0].length;
		int col2 = mat2[0].length;
		
		for(int r=0; r<mat.length; r++) {
			for(int c1 = 0; c1<col1; c1++) {
				mat[r][c1] = mat1[r][c1];
			}
			for(int c2 = 0; c2<col2; c2++) {
				mat[r][col1+c2] = mat2[r][c2];
			}
		}
		
		return mat;
	}
	
	/**
	 * Same layout as the Object version, with each value boxed to a Double.
	 */
	public static Object[][] concatenate(double[][] mat1, double[][] mat2) {
		if(mat1.length != mat2.length) {
			throw new MatrixOperationException();
		}
		
		Object[][] mat = new Object[mat1.length][mat1[0].length+mat2[0].length];
		
		int col1 = mat1[0].length;
		int col2 = mat2[0].length;
		
		for(int r=0; r<mat.length; r++) {
			for(int c1 = 0; c1<col1; c1++) {
				mat[r][c1] = mat1[r][c1];
			}
			for(int c2 = 0; c2<col2; c2++) {
				mat[r][col1+c2] = mat2[r][c2];
			}
		}
		
		return mat;
	}
	
	/**
	 * Same layout again, with String cells filling the right-hand columns.
	 */
	public static Object[][] concatenate(Object[][] mat1, String[][] mat2) {
		if(mat1.length != mat2.length) {
			throw new MatrixOperationException();
		}
		
		Object[][] mat = new Object[mat1.length][mat1[0].length+mat2[0].length];
		
		int col1 = mat1[0].length;
		int col2 = mat2[0].length;
		
		for(int r=0; r<mat.length; r++) {
			for(int c1 = 0; c1<col1; c1++) {
				mat[r][c1] = mat1[r][c1];
			}
			for(int c2 = 0; c2<col2; c2++) {
				mat[r][col1+c2] = mat2[r][c2];
			}
		}
		
		return mat;
	}
	
	public static Object[][] concatenate(Object[][] mat1, double[][] mat2) {
		if(mat1.length != mat2.length) {
			throw new MatrixOperationException();
		}
		
		Object[][] mat = new Object[mat1.length][mat1[0].length+mat2[0].length];
		
		int col1 = mat1[0].length;
		int col2 = mat2[0].length;
		
		for(int r=0; r<mat.length; r++) {
			for(int c1 = 0; c1<col1; c1++) {
				mat[r][c1] = mat1[r][c1];
			}
			for(int c2 = 0; c2<col2; c2++) {
				mat[r][col1+c2] = mat2[r][c2];
			}
		}
		
		return mat;
	}
	
	/**
	 * Returns vet1's items followed by vet2's; either array may be empty.
	 */
	public static String[] concatenate(String[] vet1, String[] vet2) {
		String[] vet = new String[vet1.length+vet2.length];
		
		int size1 = vet1.length;
		for(int i = 0; i<size1; i++) {
			vet[i] = vet1[i];
		}
		for(int j = 0; j<vet2.length; j++) {
			vet[size1+j] = vet2[j];
		}
		
		return vet;
	}
}
