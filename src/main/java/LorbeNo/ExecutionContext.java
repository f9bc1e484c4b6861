package LorbeNo;

/**
 * The statement run in which a SQL function is evaluated.
 */
public interface ExecutionContext
{
}
