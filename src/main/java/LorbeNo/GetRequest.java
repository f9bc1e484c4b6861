package LorbeNo;

/**
 * A MYOB AccountRight request sent with GET.
 */
public class GetRequest extends MyobJsonRequest
{
}
