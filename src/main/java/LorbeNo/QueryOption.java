package LorbeNo;

/**
 * Options a dialect sets on a query.
 */
enum QueryOption
{
	/** Comparisons with the operator PREDICT TRUE stand for their predicate alone. */
	PredictTrue
}
