package LorbeNo;

/**
 * A MYOB AccountRight request sent with POST.
 */
public class PostRequest extends MyobJsonRequest
{
}
