package LorbeNo;

/**
 * Implementations report failure by throwing ODataException.
 */
public interface RequestHandler {

    /**
     * Handle the request.
     *
     * @param request the request to handle
     */
    void handle(Request request) throws ODataException;
    
}
