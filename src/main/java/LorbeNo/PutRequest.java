package LorbeNo;

/**
 * A MYOB AccountRight request sent with PUT.
 */
public class PutRequest extends MyobJsonRequest
{
}
