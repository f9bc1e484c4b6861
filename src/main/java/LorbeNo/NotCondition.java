package LorbeNo;

/**
 * NOT of a condition.
 */
class NotCondition extends Condition
{
	public NotCondition(Condition condition)
	{
		children.add(condition);
	}
}
