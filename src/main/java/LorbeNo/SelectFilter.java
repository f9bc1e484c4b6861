package LorbeNo;

/**
 * The response filter registered for SELECT actions: a select's answer is read as rows.
 */
public class SelectFilter
{
}
