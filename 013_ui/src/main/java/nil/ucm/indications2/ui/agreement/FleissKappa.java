/*
 * Computes Fleiss' kappa, a chance-corrected measure of how far several raters agree, from a
 * matrix whose rows are subjects, whose columns are categories and whose cells count the raters
 * who put that subject in that category. main passes a folder path to executeKappaFolder, which
 * turns each file in it into such a matrix through readOneTale, gives every matrix that was read
 * to computeKappa, and collects the results in a map keyed by file name. computeKappa first calls
 * checkEachLineCount, which requires every row to have the same total. While DEBUG is set,
 * computeKappa prints each intermediate value. readCinderellaInformation builds one fixed example
 * matrix in code.
 */
package nil.ucm.indications2.ui.agreement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleissKappa {

	/**
	 * While true, each call to computeKappa prints n, N, k, p, P, Pbar, PbarE and kappa to
	 * standard output, so output grows with the number of files processed.
	 */
	public static final boolean DEBUG = true;

	/**
	 * args is not read; the folder is always ./files.
	 */
	public static void main(String[] args) {
		// The relative path resolves against the working directory; if it is not a directory,
		// listFiles in executeKappaFolder returns null and the run ends with a
		// NullPointerException.
		Map<String, Float> results = executeKappaFolder("./files");
		// HashMap.toString prints the entries in no particular order, not in the order the files
		// were processed.
		System.out.println(results.toString());
	}

	/**
	 *  Kappa Coefficient computation. 
	 *  
	 *  P = [sum(x.^2,2) - n] ./ (n * (n-1));
	 *  Pbar = sum(P) / N;
	 *  p = sum(x,1) / (N*n);
	 *  PbarE = sum(p.^2);
	 *  kappa = (Pbar - PbarE) / (1 - PbarE);
	 * 
	 * @param mat matrix of subjects (rows) by categories (columns), each cell holding the number of raters
	 * @return the kappa coefficient
	 */
	public static float computeKappa(short[][] mat) {
		// n is the number of raters per subject (the sum of each row),
		// N is the number of subjects (rows)
		int n = checkEachLineCount(mat); 
		int N = mat.length;
		// k comes from the first row only; the loops below index every row up to k, so no row may
		// be shorter than the first. An empty matrix gets n = 0 from checkEachLineCount and then
		// fails here on mat[0] with ArrayIndexOutOfBoundsException.
		int k = mat[0].length; // k is the number of categories
		if (DEBUG) {
			System.out.println(n + " raters.");
			System.out.println( N + " subjects.");
			System.out.println( k+ " categories.");
		}

		/* p = sum(x,1) / (N*n);
		 *  PbarE = sum(p.^2);*/
		float[] p = new float[k]; 
		// p[j] is the share of all N*n ratings that fall in category j, so the p values add up to
		// 1. Example: rows {2,0} and {0,2} give n = 2 and N = 2; column 0 sums to 2, so p[0] = 2 /
		// 4 = 0.5 and likewise p[1] = 0.5.
		for (int j = 0; j < k; j++) {
			p[j] = 0f;
			for (int i = 0; i < N; i++) {
				p[j] += mat[i][j];
			} 
			// N*n is an int product, but p[j] is a float, so the division keeps its fraction.
			p[j] /= N*n; 
		}

		if (DEBUG) {
			System.out.println( "p = " + Arrays.toString(p));
		}

		/*P = [sum(x.^2,2) - n] ./ (n * (n-1));
		 *  Pbar = sum(P) / N;*/
		float[] P = new float[N];
		// P[i] is the fraction of the n*(n-1) ordered rater pairs on subject i that agree: the sum
		// of squared counts minus n, divided by n*(n-1). Row {2,0} with n = 2 gives (4 - 2) / 2 =
		// 1, while a split row {1,1} gives (2 - 2) / 2 = 0.
		for (int i = 0; i < N; i++) {
			P[i] = 0f;
			for (int j = 0; j < k; j++) {
				P[i] += mat[i][j]*mat[i][j];
			} 
			// With n = 1 the divisor is zero and so is the numerator, so P[i] becomes NaN, which
			// then carries through Pbar and kappa.
			P[i] = (P[i] - n) / (n*(n-1));
		}

		if (DEBUG) {
			System.out.println("P = " + Arrays.toString(P));
		}

		// Pbar is the mean observed agreement over all subjects, between 0 and 1; for the two-row
		// example both P values are 1, so Pbar = 1.
		float Pbar = 0f;
		for (float Pi : P) {
			Pbar += Pi;
		}
		Pbar /= N;
		if (DEBUG) {
			System.out.println("Pbar = " + Pbar);		
		}

		// PbarE is the agreement expected by chance from the category shares alone; for the
		// two-row example it is 0.5² + 0.5² = 0.5.
		float PbarE = 0f;
		for (float pj : p) {
			PbarE += pj*pj;
		}

		if (DEBUG) {
			System.out.println("PbarE = " + PbarE);
		}

		// Compute kappa
		float kappa = (Pbar - PbarE) / (1 - PbarE);

		if (DEBUG) {
			System.out.println("kappa = " + kappa);
		}

		// Continuing the example, (1 - 0.5) / (1 - 0.5) = 1, full agreement; kappa is negative
		// when observed agreement falls below chance. If every rating lands in one category, p is
		// 1 for that column, PbarE and Pbar are both 1, and the result is 0/0 = NaN.
		return kappa;
	}


	/**
	 * Returns the common row total n, the number of raters per subject, and throws
	 * IllegalArgumentException at the first row whose total differs from the first row's. Only
	 * totals are compared, so rows of different lengths pass here; an empty matrix returns 0.
	 */
	private static int checkEachLineCount(short[][] mat) {
		int n = 0;
		boolean firstLine = true;
		for (short[] line : mat) {
			int count = 0;
			for (short e : line) {
				// count is an int, so a row total beyond the short range is still summed exactly;
				// row {3,5} gives 8.
				count += e;
			}
			// The first row sets n before the comparison below, so it always matches itself and
			// only later rows can throw.
			if (firstLine) {
				n = count;
				firstLine = false;
			}
			if (n != count) {
				throw new IllegalArgumentException("Line count != " + n + " (n value).");
			}
		}
		return n;
	}


	/**
	 * Example data: 122 subjects, 121 categories, 8 raters per subject.
	 */
	protected static short[][] readCinderellaInformation() {

			// Each row is created with 121 zero-filled columns and only its non-zero cells are
			// then set. computeKappa accepts the matrix only if every row adds up to the same
			// rater count, as checkEachLineCount requires; row 0, for instance, puts all 8 raters
			// in column 82.
			short[][] mat = new short[122][];
			mat[0] = new short[121];
			mat[0][82] = 8;
			mat[1] = new short[121];
			mat[1][20] = 1;
			mat[1][30] = 1;
			mat[1][89] = 2;
			mat[1][102] = 2;
			mat[1][117] = 2;
			mat[2] = new short[121];
			mat[2][20] = 1;
			mat[2][89] = 2;
			mat[2][102] = 3;
			mat[2][107] = 1;
			mat[2][117] = 1;
			mat[3] = new short[121];
			mat[3][12] = 1;
			mat[3][32] = 1;
			mat[3][33] = 1;
			mat[3][82] = 4;
			mat[3][102] = 1;
			mat[4] = new short[121];
			mat[4][3] = 2;
			mat[4][29] = 1;
			mat[4][89] = 2;
			mat[4][102] = 2;
			mat[4][117] = 1;
			mat[5] = new short[121];
			mat[5][0] = 1;
			mat[5][28] = 1;
			mat[5][32] = 1;
			mat[5][33] = 1;
			mat[5][40] = 1;
			mat[5][63] = 1;
			mat[5][96] = 1;
			mat[5][102] = 1;
			mat[6] = new short[121];
			mat[6][32] = 1;
			mat[6][33] = 1;
			mat[6][55] = 1;
			mat[6][63] = 1;
			mat[6][82] = 1;
			mat[6][99] = 1;
			mat[6][102] = 1;
			mat[6][119] = 1;
			mat[7] = new short[121];
			mat[7][32] = 1;
			mat[7][51] = 1;
			mat[7][63] = 1;
			mat[7][82] = 4;
			mat[7][102] = 1;
			mat[8] = new short[121];
			mat[8][20] = 1;
			mat[8][29] = 1;
			mat[8][89] = 1;
			mat[8][102] = 3;
			mat[8][117] = 2;
			mat[9] = new short[121];
			mat[9][9] = 1;
			mat[9][33] = 1;
			mat[9][35] = 1;
			mat[9][82] = 1;
			mat[9][102] = 3;
			mat[9][117] = 1;
			mat[10] = new short[121];
			mat[10][9] = 1;
			mat[10][33] = 1;
			mat[10][81] = 1;
			mat[10][82] = 2;
			mat[10][102] = 2;
			mat[10][117] = 1;
			mat[11] = new short[121];
			mat[11][9] = 1;
			mat[11][33] = 2;
			mat[11][82] = 2;
			mat[11][102] = 2;
			mat[11][117] = 1;
			mat[12] = new short[121];
			mat[12][0] = 1;
			mat[12][20] = 1;
			mat[12][26] = 2;
			mat[12][28] = 1;
			mat[12][32] = 1;
			mat[12][89] = 1;
			mat[12][102] = 1;
			mat[13] = new short[121];
			mat[13][25] = 1;
			mat[13][53] = 1;
			mat[13][82] = 5;
			mat[13][110] = 1;
			mat[14] = new short[121];
			mat[14][20] = 1;
			mat[14][53] = 1;
			mat[14][77] = 2;
			mat[14][82] = 2;
			mat[14][102] = 1;
			mat[14][117] = 1;
			mat[15] = new short[121];
			mat[15][82] = 8;
			mat[16] = new short[121];
			mat[16][2] = 1;
			mat[16][43] = 1;
			mat[16][82] = 6;
			mat[17] = new short[121];
			mat[17][82] = 8;
			mat[18] = new short[121];
			mat[18][2] = 2;
			mat[18][20] = 1;
			mat[18][55] = 1;
			mat[18][59] = 1;
			mat[18][82] = 1;
			mat[18][89] = 1;
			mat[18][111] = 1;
			mat[19] = new short[121];
			mat[19][0] = 1;
			mat[19][2] = 2;
			mat[19][20] = 1;
			mat[19][39] = 1;
			mat[19][55] = 1;
			mat[19][59] = 1;
			mat[19][111] = 1;
			mat[20] = new short[121];
			mat[20][0] = 1;
			mat[20][2] = 1;
			mat[20][39] = 1;
			mat[20][82] = 5;
			mat[21] = new short[121];
			mat[21][0] = 2;
			mat[21][1] = 1;
			mat[21][15] = 1;
			mat[21][20] = 1;
			mat[21][75] = 1;
			mat[21][82] = 1;
			mat[21][111] = 1;
			mat[22] = new short[121];
			mat[22][24] = 1; 
			mat[22][31] = 2 ;  
			mat[22][55] = 1 ;                       
			mat[22][82] = 2 ; 
			mat[22][100] = 1;
			mat[22][102] = 1;
			mat[23] = new short[121];
			mat[23][59] = 1;
			mat[23][69] = 1;
			mat[23][75] = 1;
			mat[23][82] = 4;
			mat[23][109] = 1;
			mat[24] = new short[121];
			mat[24][43] = 1;
			mat[24][82] = 7;
			mat[25] = new short[121];
			mat[25][25] = 1;
			mat[25][46] = 1;
			mat[25][73] = 1;
			mat[25][82] = 5;
			mat[26] = new short[121];
			mat[26][63] = 1;
			mat[26][69] = 1;
			mat[26][78] = 1;
			mat[26][82] = 4;
			mat[26][118] = 1;
			mat[27] = new short[121];
			mat[27][82] = 7;
			mat[27][102] = 1;
			mat[28] = new short[121];
			mat[28][0] = 1;
			mat[28][31] = 1;
			mat[28][32] = 2;
			mat[28][66] = 1;
			mat[28][82] = 3	;
			mat[29] = new short[121];
			mat[29][9] = 1;
			mat[29][14] = 1;
			mat[29][31] = 2;
			mat[29][32] = 2;
			mat[29][56] = 1;
			mat[29][61] = 1;
			mat[30] = new short[121];
			mat[30][3] = 1;
			mat[30][14] = 1;
			mat[30][31] = 2;
			mat[30][32] = 1;
			mat[30][61] = 1;
			mat[30][82] = 2	;
			mat[31] = new short[121];
			mat[31][26] = 1;
			mat[31][82] = 5;
			mat[31][102] = 2;
			mat[32] = new short[121];
			mat[32][91] = 1;
			mat[32][102] = 2;
			mat[32][117] = 5;
			mat[33] = new short[121];
			mat[33][82] = 8;
			mat[34] = new short[121];
			mat[34][0] = 1;
			mat[34][59] = 1;
			mat[34][82] = 4;
			mat[34][89] = 1;
			mat[34][117] = 1;
			mat[35] = new short[121];
			mat[35][7] = 4;
			mat[35][82] = 1;
			mat[35][109] = 3;
			mat[36] = new short[121];
			mat[36][0] = 1;
			mat[36][7] = 4;
			mat[36][43] = 1;
			mat[36][109] = 2;
			mat[37] = new short[121];
			mat[37][2] = 3;
			mat[37][47] = 1;
			mat[37][55] = 1;
			mat[37][76] = 1;
			mat[37][111] = 1;
			mat[37][116] = 1;
			mat[38] = new short[121];
			mat[38][82] = 8;
			mat[39] = new short[121];
			mat[39][2] = 3;
			mat[39][47] = 1;
			mat[39][75] = 1;
			mat[39][76] = 1;
			mat[39][82] = 2;
			mat[40] = new short[121];
			mat[40][2] = 4;
			mat[40][20] = 1;
			mat[40][76] = 1;
			mat[40][82] = 2;
			mat[41] = new short[121];
			mat[41][2] = 1;
			mat[41][17] = 1;
			mat[41][24] = 3;
			mat[41][55] = 1;
			mat[41][76] = 1;
			mat[41][82] = 1;
			mat[42] = new short[121];
			mat[42][11] = 1;
			mat[42][28] = 1;
			mat[42][62] = 1;
			mat[42][78] = 1;
			mat[42][82] = 1;
			mat[42][89] = 1;
			mat[42][109] = 1;
			mat[42][114] = 1;
			mat[43] = new short[121];
			mat[43][82] = 8;
			mat[44] = new short[121];
			mat[44][0] = 1;
			mat[44][11] = 1;
			mat[44][28] = 1;
			mat[44][48] = 1;
			mat[44][63] = 1;
			mat[44][82] = 1;
			mat[44][108] = 1;
			mat[44][120] = 1;
			mat[45] = new short[121];
			mat[45][2] = 1;
			mat[45][44] = 1;
			mat[45][82] = 6;
			mat[46] = new short[121];
			mat[46][2] = 1;
			mat[46][43] = 1;
			mat[46][55] = 1;
			mat[46][59] = 1;
			mat[46][69] = 1;
			mat[46][82] = 2;
			mat[46][109] = 1;
			mat[47] = new short[121];
			mat[47][7] = 2;
			mat[47][44] = 1;
			mat[47][55] = 1;
			mat[47][75] = 1;
			mat[47][82] = 1;
			mat[47][109] = 2;
			mat[48] = new short[121];
			mat[48][44] = 1;
			mat[48][55] = 1;
			mat[48][59] = 1;
			mat[48][82] = 2;
			mat[48][92] = 1;
			mat[48][103] = 1;
			mat[48][111] = 1;
			mat[49] = new short[121];
			mat[49][82] = 8;
			mat[50] = new short[121];
			mat[50][2] = 1;
			mat[50][24] = 2;
			mat[50][39] = 1;
			mat[50][82] = 2;
			mat[50][84] = 1;
			mat[50][103] = 1;
			mat[51] = new short[121];
			mat[51][2] = 1;
			mat[51][24] = 1;
			mat[51][31] = 1;
			mat[51][39] = 1;
			mat[51][55] = 1;
			mat[51][59] = 1;
			mat[51][83] = 1;
			mat[51][111] = 1;
			mat[52] = new short[121];
			mat[52][24] = 3;
			mat[52][39] = 2;
			mat[52][43] = 2;
			mat[52][76] = 1;
			mat[53] = new short[121];
			mat[53][24] = 4;
			mat[53][39] = 1;
			mat[53][43] = 1;
			mat[53][82] = 2;
			mat[54] = new short[121];
			mat[54][24] = 1;
			mat[54][82] = 7;
			mat[55] = new short[121];
			mat[55][1] = 1;
			mat[55][39] = 1;
			mat[55][55] = 1;
			mat[55][82] = 4;
			mat[55][116] = 1;
			mat[56] = new short[121];
			mat[56][82] = 8;
			mat[57] = new short[121];
			mat[57][82] = 8;
			mat[58] = new short[121];
			mat[58][24] = 5;
			mat[58][55] = 2;
			mat[58][82] = 1;
			mat[59] = new short[121];
			mat[59][24] = 1;
			mat[59][55] = 1;
			mat[59][82] = 1;
			mat[59][109] = 4;
			mat[59][118] = 1;
			mat[60] = new short[121];
			mat[60][82] = 7;
			mat[60][109] = 1;
			mat[61] = new short[121];
			mat[61][7] = 1;
			mat[61][69] = 1;
			mat[61][109] = 5;
			mat[61][113] = 1;
			mat[62] = new short[121];
			mat[62][0] = 1;
			mat[62][3] = 1;
			mat[62][32] = 1;
			mat[62][66] = 1;
			mat[62][71] = 1;
			mat[62][76] = 1;
			mat[62][108] = 1;
			mat[62][110] = 1;
			mat[63] = new short[121];
			mat[63][0] = 1;
			mat[63][3] = 1;
			mat[63][24] = 4;
			mat[63][82] = 1;
			mat[63][108] = 1;
			mat[64] = new short[121];
			mat[64][3] = 1;
			mat[64][12] = 1;
			mat[64][14] = 1;
			mat[64][24] = 1;
			mat[64][69] = 1;
			mat[64][71] = 1;
			mat[64][82] = 2;
			mat[65] = new short[121];
			mat[65][82] = 8;
			mat[66] = new short[121];
			mat[66][44] = 1;
			mat[66][55] = 2;
			mat[66][82] = 1;
			mat[66][103] = 3;
			mat[66][113] = 1;
			mat[67] = new short[121];
			mat[67][82] = 8;
			mat[68] = new short[121];
			mat[68][0] = 2;
			mat[68][7] = 2;
			mat[68][82] = 2;
			mat[68][109] = 2;
			mat[69] = new short[121];
			mat[69][7] = 5;
			mat[69][82] = 1;
			mat[69][109] = 2;
			mat[70] = new short[121];
			mat[70][0] = 1;
			mat[70][7] = 3;
			mat[70][82] = 2;
			mat[70][109] = 2;
			mat[71] = new short[121];
			mat[71][0] = 1;
			mat[71][7] = 4;
			mat[71][82] = 2;
			mat[71][109] = 1;
			mat[72] = new short[121];
			mat[72][2] = 1;
			mat[72][24] = 1;
			mat[72][55] = 2;
			mat[72][82] = 4;
			mat[73] = new short[121];
			mat[73][1] = 1;
			mat[73][2] = 1;
			mat[73][44] = 1;
			mat[73][55] = 2;
			mat[73][79] = 1;
			mat[73][82] = 1;
			mat[73][110] = 1;
			mat[74] = new short[121];
			mat[74][5] = 1;
			mat[74][69] = 1;
			mat[74][82] = 2;
			mat[74][110] = 1;
			mat[74][120] = 3;
			mat[75] = new short[121];
			mat[75][69] = 1;
			mat[75][82] = 5;
			mat[75][120] = 2;
			mat[76] = new short[121];
			mat[76][5] = 1;
			mat[76][12] = 1;
			mat[76][19] = 1;
			mat[76][69] = 1;
			mat[76][82] = 1;
			mat[76][120] = 3;
			mat[77] = new short[121];
			mat[77][2] = 1;
			mat[77][10] = 1;
			mat[77][82] = 3;
			mat[77][120] = 3;
			mat[78] = new short[121];
			mat[78][55] = 2;
			mat[78][82] = 6;
			mat[79] = new short[121];
			mat[79][17] = 1;
			mat[79][39] = 2;
			mat[79][55] = 2;
			mat[79][82] = 2;
			mat[79][113] = 1;
			mat[80] = new short[121];
			mat[80][0] = 4;
			mat[80][82] = 4;
			mat[81] = new short[121];
			mat[81][0] = 3;
			mat[81][7] = 1;
			mat[81][15] = 1;
			mat[81][69] = 1;
			mat[81][82] = 2;
			mat[82] = new short[121];
			mat[82][0] = 2;
			mat[82][69] = 5;
			mat[82][82] = 1;
			mat[83] = new short[121];
			mat[83][82] = 8;
			mat[84] = new short[121];
			mat[84][0] = 1;
			mat[84][7] = 2;
			mat[84][40] = 2;
			mat[84][69] = 1;
			mat[84][82] = 2;
			mat[85] = new short[121];
			mat[85][0] = 1;
			mat[85][7] = 1;
			mat[85][15] = 2;
			mat[85][76] = 1;
			mat[85][79] = 1;
			mat[85][82] = 2;
			mat[86] = new short[121];
			mat[86][1] = 1;
			mat[86][2] = 1;
			mat[86][79] = 1;
			mat[86][82] = 4;
			mat[86][87] = 1;
			mat[87] = new short[121];
			mat[87][34] = 1;
			mat[87][40] = 1;
			mat[87][55] = 2;
			mat[87][76] = 1;
			mat[87][79] = 1;
			mat[87][82] = 1;
			mat[87][110] = 1;
			mat[88] = new short[121];
			mat[88][0] = 2;
			mat[88][1] = 1;
			mat[88][45] = 1;
			mat[88][69] = 1;
			mat[88][76] = 1;
			mat[88][82] = 2;
			mat[89] = new short[121];
			mat[89][82] = 8;
			mat[90] = new short[121];
			mat[90][82] = 8;
			mat[91] = new short[121];
			mat[91][7] = 1;
			mat[91][13] = 1;
			mat[91][24] = 1;
			mat[91][62] = 1;
			mat[91][67] = 1;
			mat[91][69] = 1;
			mat[91][82] = 2;	
			mat[92] = new short[121];
			mat[92][7] = 1;
			mat[92][20] = 1;
			mat[92][24] = 2;
			mat[92][69] = 1;
			mat[92][82] = 1;
			mat[92][89] = 1;
			mat[92][102] = 1;
			mat[93] = new short[121];
			mat[93][0] = 1;
			mat[93][14] = 1;
			mat[93][24] = 4;
			mat[93][75] = 1;
			mat[93][79] = 1;
			mat[94] = new short[121];
			mat[94][82] = 8;
			mat[95] = new short[121];
			mat[95][55] = 5;
			mat[95][82] = 3;
			mat[96] = new short[121];
			mat[96][5] = 3;
			mat[96][7] = 1;
			mat[96][82] = 1;
			mat[96][89] = 1;
			mat[96][109] = 2;
			mat[97] = new short[121];
			mat[97][5] = 4;
			mat[97][82] = 1;
			mat[97][85] = 1;
			mat[97][109] = 1;
			mat[97][120] = 1;
			mat[98] = new short[121];
			mat[98][0] = 1;
			mat[98][22] = 1;
			mat[98][36] = 1;
			mat[98][43] = 1;
			mat[98][48] = 1;
			mat[98][82] = 1;
			mat[98][85] = 1;
			mat[98][120] = 1;
			mat[99] = new short[121];
			mat[99][5] = 2;
			mat[99][29] = 1;
			mat[99][48] = 1;
			mat[99][82] = 1;
			mat[99][85] = 2;
			mat[99][120] = 1;
			mat[100] = new short[121];
			mat[100][0] = 1;
			mat[100][5] = 2;
			mat[100][10] = 1;
			mat[100][22] = 1;
			mat[100][48] = 1;
			mat[100][120] = 2;
			mat[101] = new short[121];
			mat[101][48] = 1;
			mat[101][69] = 1;
			mat[101][82] = 6;
			mat[102] = new short[121];
			mat[102][1] = 1;
			mat[102][10] = 1;
			mat[102][69] = 1;
			mat[102][79] = 1;
			mat[102][82] = 4;
			mat[103] = new short[121];
			mat[103][24] = 7;
			mat[103][36] = 1;
			mat[104] = new short[121];
			mat[104][24] = 5;
			mat[104][29] = 1;
			mat[104][36] = 1;
			mat[104][78] = 1;
			mat[105] = new short[121];
			mat[105][45] = 1;
			mat[105][69] = 1;
			mat[105][82] = 6;
			mat[106] = new short[121];
			mat[106][0] = 1;
			mat[106][109] = 7;
			mat[107] = new short[121];
			mat[107][0] = 1;
			mat[107][7] = 1;
			mat[107][55] = 2;
			mat[107][82] = 1;
			mat[107][109] = 2;
			mat[107][113] = 1;
			mat[108] = new short[121];
			mat[108][6] = 1;
			mat[108][8] = 1;
			mat[108][23] = 2;
			mat[108][31] = 1;
			mat[108][61] = 1;
			mat[108][82] = 1;
			mat[108][120] = 1;
			mat[109] = new short[121];
			mat[109][82] = 8;
			mat[110] = new short[121];
			mat[110][0] = 1;
			mat[110][14] = 3;
			mat[110][24] = 1;
			mat[110][25] = 1;
			mat[110][49] = 1;
			mat[110][66] = 1;
			mat[111] = new short[121];
			mat[111][0] = 1;
			mat[111][8] = 1;
			mat[111][23] = 1;
			mat[111][82] = 1;
			mat[111][93] = 1;
			mat[111][96] = 2;
			mat[111][100] = 1;
			mat[112] = new short[121];
			mat[112][0] = 1;
			mat[112][6] = 1;
			mat[112][8] = 1;
			mat[112][40] = 1;
			mat[112][82] = 1;
			mat[112][93] = 1;
			mat[112][100] = 1;
			mat[112][119] = 1;
			mat[113] = new short[121];
			mat[113][82] = 4;
			mat[113][109] = 4;
			mat[114] = new short[121];
			mat[114][8] = 5;
			mat[114][55] = 1;
			mat[114][61] = 1;
			mat[114][71] = 1;
			mat[115] = new short[121];
			mat[115][14] = 1;
			mat[115][82] = 7;
			mat[116] = new short[121];
			mat[116][0] = 3;
			mat[116][1] = 1;
			mat[116][7] = 1;
			mat[116][55] = 1;
			mat[116][82] = 1;
			mat[116][109] = 1;
			mat[117] = new short[121];
			mat[117][7] = 3;
			mat[117][40] = 1;
			mat[117][82] = 3;
			mat[117][105] = 1;
			mat[118] = new short[121];
			mat[118][0] = 2;
			mat[118][2] = 1;
			mat[118][5] = 1;
			mat[118][41] = 1;
			mat[118][55] = 1;
			mat[118][82] = 2;
			mat[119] = new short[121];
			mat[119][0] = 2;
			mat[119][1] = 1;
			mat[119][41] = 1;
			mat[119][55] = 1;
			mat[119][82] = 2;
			mat[119][97] = 1;
			mat[120] = new short[121];
			mat[120][55] = 8;
			mat[121] = new short[121];
			mat[121][55] = 5;
			mat[121][76] = 2;
			mat[121][82] = 1;

			// Each call builds a new array, so a caller may change it without affecting later
			// calls.
			return mat;



	}

	/**
	 * Reads one tab-separated file of short values, skipping its first line.
	 * Returns a matrix with one row per remaining line, or null if reading fails.
	 * @param filename path of the file to read
	 * @return the matrix read from the file
	 */
	private static short[][] readOneTale(String filename) {
		// Stays null unless the whole file is read and parsed, because the catch block resets it
		// on any failure.
		short[][] mat = null;
		// try-with-resources closes the reader, and through it the file stream, whether reading
		// succeeds or throws.
		try (BufferedReader buf = new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
			// The file is decoded with the platform default charset.
			//first line discarded
			buf.readLine();
			//read the remaining lines
			String line = "";
			// All lines are buffered first because the row count must be known before the matrix
			// is allocated.
			List<String> linesFile = new ArrayList<String>();
			while ((line=buf.readLine())!= null) {
				linesFile.add(line);
			}
			// The column count comes from the first data line, which is the second line of the
			// file. A file with no data lines fails here and the method returns null.
			String[] pieces = linesFile.get(0).split("\t");
			//initialize the array
			mat = new short [linesFile.size()] [pieces.length];

			// Each data line becomes row i. A line with fewer fields than the first data line
			// leaves its trailing cells at 0, while one with more fields throws
			// ArrayIndexOutOfBoundsException and the method returns null. split drops trailing
			// empty strings, so a line of 3, 5 and a final tab yields two fields; an empty line
			// yields one empty field, which fails to parse.
			for (int i = 0; i < linesFile.size(); i++) {
				String currentLine = linesFile.get(i);
				String[] currentPieces = currentLine.split("\t");

				for (int j = 0; j < currentPieces.length; j++) {
					// parseShort rejects blank fields, surrounding spaces and values outside
					// -32768 to 32767 with NumberFormatException, which the catch below turns into
					// a null result.
					mat[i][j] = Short.parseShort(currentPieces[j]); 
				}
			}
		} catch (Exception e) {
			// Any failure while opening, reading or parsing is only printed. The caller gets null
			// instead of an exception.
			e.printStackTrace();
			mat = null;
		} 
		return mat; 
	}

	/**
	 * Maps each file name in folderName to its kappa. Files that readOneTale cannot read,
	 * subdirectories included since opening them as a stream fails, are skipped and get no entry.
	 */
	private static Map<String, Float> executeKappaFolder(String folderName) {
		File folder = new File(folderName);
		// listFiles returns null when the path is not a directory or cannot be listed, and
		// files.length then throws NullPointerException; the order of the returned files is not
		// specified.
		File[] files = folder.listFiles();
		Map<String, Float> results = new HashMap<String, Float>();
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			// Only the name is kept from the File, so the path is rebuilt from folderName with a
			// forward slash.
			short[][] mat = readOneTale(folderName +"/" + filename);
			// The header is printed after reading, so a stack trace from a failed read appears
			// above its file's header, while the debug lines of computeKappa follow it.
			System.out.println("-- " + files[i].getName() + " --");
			if (mat == null) {
				continue;
			}
			// An IllegalArgumentException for unequal row totals is not caught here, so one such
			// file stops the whole loop and no map is returned.
			float kappa = computeKappa(mat);
			// File names within one folder are distinct, so no entry overwrites another.
			results.put(filename, kappa);
		}
		return results;
	}


}
