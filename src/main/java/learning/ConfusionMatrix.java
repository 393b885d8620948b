/*
 * Holds a square count matrix over the schema's class names, with row and column totals, and
 * derives overall and average accuracy, per-class precision and recall, kappa, and weighted
 * scores. Each matrix built by the constructor counts as one trace, and it conforms when its
 * overall accuracy is at least 0.5. sumConfusonMatrix adds a second matrix into a copy, summing
 * counts, totals and trace tallies, so conformanceChecking gives the share of conforming traces.
 */
package learning;

import java.util.List;

public class ConfusionMatrix implements Cloneable{
	private int[][] mat;
	private List<String> schema ;
	private int size =0;
	private int[] sumRows ;
	private int[] sumColumns;
	/**
	 * Number of traces whose own overall accuracy was at least 0.5; divided by sumTrace in
	 * conformanceChecking.
	 */
	private int conformanceChecking=0;
	private int sumTrace=0;


	/**
	 * The array is kept, not copied, and must be at least schema.size() square; totals cover only
	 * that many rows and columns.
	 */
	public ConfusionMatrix(int[][] mat, List<String> schema){

		 this.mat=mat;
		 this.schema=schema;
		 sumRows=new int[schema.size()];
		 sumColumns=new int[schema.size()];


		 for(int i=0; i<schema.size(); i++){
				sumColumns[i]=0;
				sumRows[i]=0;
		 }
		for(int i=0; i<schema.size(); i++){
		
			for(int j=0; j<schema.size(); j++){
				size=size+mat[i][j];
				sumColumns[j]=sumColumns[j]+mat[i][j];
				sumRows[i]=sumRows[i]+mat[i][j];
			}
		}
		
		// E.g. a matrix with 3 of 4 counts on the diagonal has oa 0.75 and counts as conforming.
		if(oa()>=0.5)
			conformanceChecking++;
		
		sumTrace++;
	}
	
	/**
	 * Adds the other matrix's counts, totals and trace tallies in place; it is called only on the
	 * copy made by sumConfusonMatrix.
	 */
	private void update(ConfusionMatrix mat){
		
		for(int i=0; i<schema.size(); i++){
			
			for(int j=0; j<schema.size(); j++){
				size=size+mat.mat[i][j];
				this.mat[i][j]=this.mat[i][j]+mat.mat[i][j];
				sumColumns[j]=sumColumns[j]+mat.mat[i][j];
				sumRows[i]=sumRows[i]+mat.mat[i][j];
			}
		}
		conformanceChecking=conformanceChecking+mat.conformanceChecking;
		sumTrace=sumTrace+mat.sumTrace;
	}

	public double[] size(){
		double s[] = new double[mat.length];
		int i, j;
		for (i=0;i<mat.length;i++){
			int sum=0;
			for (j=0;j<mat[0].length;j++)
				sum+=mat[i][j];
			s[i]=sum;
		}
		return s;
	}

	public double[] precision(){
		double[] p = new double[schema.size()];
		for(int i=0; i<p.length; i++){
			if(sumColumns[i]!=0)
			p[i]=(double)mat[i][i]/sumColumns[i];
			else p[i]=0;
		}

		return p;
	}
	
	public double[] recall(){
		double[] r = new double[schema.size()];
		for(int i=0; i<r.length; i++)
			r[i]=(double)mat[i][i]/sumRows[i];
		
		return r;
	}

	/**
	 * Diagonal sum over total count; e.g. [[3,1],[0,4]] gives 7/8 = 0.875.
	 */
	public double oa(){
		double a=0;
		for (int i=0; i<schema.size(); i++)
			a=a+mat[i][i];
		double d=0;
		for (int i=0; i<schema.size(); i++)
			for (int j=0; j<schema.size(); j++)
				d=d+mat[i][j];
		a=a/d;
		return a;
	}

	/**
	 * Averages recall only over classes with a nonzero row total and a non-NaN recall; e.g.
	 * recalls 0.75 and 1.0 give 0.875.
	 */
	public double aa(){
		double a=0;
		double r[] = recall();
		int ct=0;
		for (int i=0; i<schema.size(); i++)
			 if(sumRows[i]>0 && !(r[i]+"").equals("NaN")){
				a=a+r[i]; 
				ct++;
			 }
		a=a/ct;
		return a;
	}


	/**
	 * Computes (N*diag - sum of row_i*col_i) / (N^2 - the same sum); for [[3,1],[0,4]], N=8,
	 * diag=7 and the sum is 4*3+4*5=32, giving (56-32)/(64-32)=0.75.
	 */
	public double k(){
		double kappa=0;
		double sumIJ=0;
		double sumII=0;
		double sumRC=0;
		for (int i=0; i<schema.size(); i++)
			for (int j=0;j<schema.size();j++)
				sumIJ+=mat[i][j];

		for (int i=0; i<schema.size(); i++)
			sumII=sumII+mat[i][i];

		for (int i=0; i<schema.size(); i++)
			sumRC=sumRC+sumRows[i]*sumColumns[i];

		kappa = (sumIJ*sumII-sumRC)/(Math.pow(sumIJ,2)-sumRC);


		return kappa;
	}
   

	/**
	 * For [[3,1],[0,4]], class 0 sums 3 and 4, so 7/8 = 0.875.
	 */
	double[] accuracy() {
		double a[] = new double[schema.size()];
		int sum;
		for(int i=0; i<a.length;i++){
			sum=mat[i][i];
			for(int row=0;row<mat.length;row++){
				if(row!=i)
					for(int col=0;col<mat[0].length;col++){
						if(col!=i)
							sum+=mat[row][col];
					}
			}
			// This is the share of cell (i,i) and of the cells outside row i and column i, i.e. true
			// positives and true negatives for class i.
			a[i]=(double)sum/(double)size;
		}
		return a;
	}

	/**
	 * Weights each class precision by its row total, then divides by the overall count; for
	 * [[3,1],[0,4]], precisions are 1 and 0.8, giving (4+3.2)/8 = 0.9.
	 */
	public double prec(){
		double[] p = precision();
		double[] s = size();
		double out=0;
		for (int i=0;i<s.length;i++)
			out+=(p[i]*s[i]);
		out=out/size;
		return out;
	}
	
	/**
	 * Weights each class accuracy by its row total, then divides by the overall count.
	 */
	public double acc(){
		double[] a = accuracy();
		double[] s = size();
		double sum =0;
		for(int i=0; i<s.length; i++)
			sum+=s[i]*a[i];
		sum=sum/size;
		return sum;
	}
	
	public float conformanceChecking(){
		return (float)conformanceChecking/sumTrace;
	}



	public String toString(){
		String report = " \t";
		for (String c:schema)
			report+=c+"\t";
		report+="\n";
		int row=0;
		double[] p = precision();
		double[] r = recall();
		for (String c:schema){
			report+=c+"\t";
			for (int column = 0; column<schema.size(); column++)
				report+=mat[row][column]+"\t"; 
			report+="(size:"+sumRows[row]+"\t accuracy/prec-recall:;"+p[row]+";"+r[row]+")";
			report+="\n";
			row++;
		}
		report+="Size:"+size+"\n";
		report+="accuracy:\n";
		report+="overall accuracy:"+oa()+"\n";
		report+="average accuracy:"+aa()+"\n";
		report+="kappa:"+k()+"\n";
		report+="precision:"+prec()+"\n";
		report+="conformance checking:"+conformanceChecking()+"\n";
		return report;
	}
	
	
	/**
	 * Schemas are compared by their string form, and the sum is returned as a new matrix.
	 */
	public ConfusionMatrix sumConfusonMatrix(ConfusionMatrix confMat) throws RuntimeException, CloneNotSupportedException{
		if(!schema.toString().equals(confMat.schema.toString()))
			throw new RuntimeException("Error summing confuzion matrix with different scehma!");
		
		ConfusionMatrix conMatOut=(ConfusionMatrix)this.clone();
		// The clone gets its own arrays, so the update leaves this matrix as it was.
		conMatOut.mat=new int[mat.length][];
		for(int i=0; i<mat.length; i++)
			conMatOut.mat[i]=mat[i].clone();
		conMatOut.sumRows=sumRows.clone();
		conMatOut.sumColumns=sumColumns.clone();
		conMatOut.update(confMat);
		
		return conMatOut;
	}
}
