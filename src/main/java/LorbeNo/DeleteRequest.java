package LorbeNo;

/**
 * A MYOB AccountRight request sent with DELETE.
 */
public class DeleteRequest extends MyobJsonRequest
{
}
