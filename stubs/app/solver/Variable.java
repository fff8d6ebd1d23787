// Stand-in for androidx.constraintlayout.core.SolverVariable, under the name that the code uses.
package app.solver;

/** One variable of the layout solver, with its strength for each of the nine strength levels. */
public class Variable {
    public final float[] strengths = new float[9];
}
