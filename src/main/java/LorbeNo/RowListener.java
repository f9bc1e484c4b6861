package LorbeNo;

/**
 * Receives the rows of a response, one at a time, as ConnectionSettings.commit hands them on.
 */
public interface RowListener
{
	void processRow(HttpSession session) throws ODataException;
}
