/*
 * Reads the header of a Huffman-coded block in resumable steps: three small counts, then the
 * code-length alphabet's own lengths in a fixed permuted order, then the run-length-coded lengths
 * of the literal and distance alphabets. State, index, phase and symbol live in fields, so when
 * the bit source returns -1 the method returns false and a later call resumes where it stopped.
 * getLiteralTree and getDistanceTree build trees from the split arrays, so readHeader must first
 * return true.
 */
package LorbeNo;

public class DynamicBlockDecoder
{    
    /**
     * Permutation from the position of each 3-bit value read in state 3 to the code-length symbol
     * it belongs to; every constructor rebuilds it.
     */
    private static int[] codeLengthOrder = new int[19];
    
    private int literalCount;
    private int distanceCount;
    
    private byte[] literalCodeLengths;
    private byte[] distanceCodeLengths;
    
    /**
     * Literal lengths followed by distance lengths, decoded as one run so that a repeat code can
     * fill slots on both sides of the boundary.
     */
    private byte[] combinedCodeLengths;
    private byte[] codeLengthCodeLengths;
    
    private HuffmanTree codeLengthTree;
    
    byte pendingFlag = 0;

    public int[] buildCodeLengthOrder()
    {
        int[] result = new int[19];    
        result[0] = 16;     
        result[1] = 17;        
        result[2] = 18;        
        result[3] = 0;      
        result[4] = 8;        
        result[5] = 7;  
        result[6] = 9;        
        result[7] = 6;      
        result[8] = 10;        
        result[9] = 5;       
        result[10] = 11;        
        result[11] = 4;       
        result[12] = 12;        
        result[13] = 3;    
        result[14] = 13;        
        result[15] = 2;  
        result[16] = 14;      
        result[17] = 1; 
        result[18] = 15;      
        
        return result;
    }
    
    public DynamicBlockDecoder()
    {
        codeLengthOrder = buildCodeLengthOrder();
        state = 0;
    }

    /**
     * Write cursor used by state 3 (how many permuted lengths have been read) and by
     * readCodeLengths (next slot to fill); it is reset to 0 before each use.
     */
    int index;
    int symbol;
    
    int state;
    /**
     * 6 means the next symbol must be decoded; 7 means a symbol is decoded but its repeat bits are
     * still unread, so a resumed call skips decoding.
     */
    int phase;
    int codeLengthCount;
       
    
    boolean readCodeLengths(BitInput bits, byte[] codeLengths, HuffmanTree codeLengthTree) throws ArrayIndexOutOfBoundsException
    {
        while (index < codeLengths.length)
        {  
            if (phase == 6)
            {                  
            	symbol = codeLengthTree.decodeSymbol(bits);         
                if (symbol == -1)
                    return false;
                phase = 7;
            }
            
            switch (symbol)
            {
                case 16:          
                	byte last = codeLengths[index - 1];
                	// Copies the previous length 3 to 6 times, e.g. extra bits 3 give 6 copies;
                	// readBits returning -1 yields 2, which means input ran out.
                	int numRepeat = 3 + bits.readBits(2);
                    if (numRepeat == 2) 
                        return false;
                    phase = 6;
                    // A repeat running past the array end throws ArrayIndexOutOfBoundsException,
                    // which readHeader turns into CryptoException 101.
                    for (int i = 0; i < numRepeat; i++)
                    {
                        codeLengths[index++] = last;
                    }
                    break;
                case 17:
                    numRepeat = 3 + bits.readBits(3);
                	if (numRepeat == 2) return false;
                    phase = 6;
                    for (int i = 0; i < numRepeat; i++)
                        codeLengths[index++] = 0;
                    break;
                case 18:
                    // Zero run of 11 to 138 entries, e.g. extra bits 127 give 138; a result of 10
                    // means the 7 bits were unavailable.
                    numRepeat = 11 + bits.readBits(7);
                	if (numRepeat == 10) return false;
                    phase = 6;
                    for (int i = 0; i < numRepeat; i++)
                        codeLengths[index++] = 0;
                    break;
                default:
                    codeLengths[index++] = (byte) symbol;                    
                    phase = 6;
                    break;
            }
        }
        return true;
    }
    
    public boolean readHeader(BitInput bits)
            throws CryptoException
    {
        try
        {
        	int value;
        	
            // Cases fall through, so one call advances as far as the input allows and state
            // records where to resume.
            switch (state)
            {

                case 0:
                    value = bits.getBits(5);
                    if (value == -1)
                        return false;
                    // Example: a 5-bit value of 29 gives 286 literal lengths; 29 in the next field
                    // gives 30 distance lengths, so 316 combined entries.
                    literalCount = value + 257;
                    state = 1;
                case 1:
                    value = bits.getBits(5);
                    if (value == -1)
                        return false;
                    distanceCount = value + 1;
                    state = 2;
                    combinedCodeLengths = new byte[literalCount + distanceCount];
                case 2:
                    value = bits.getBits(4);
                    if (value == -1)
                        return false;
                    codeLengthCount = value + 4;
                    // Sized for all 19 symbols, so entries not read (codeLengthCount is 4 to 19)
                    // stay zero.
                    codeLengthCodeLengths = new byte[19];
                    index = 0;
                    state = 3;
                case 3:
                    while (index < codeLengthCount)
                    {
                        int code = bits.readBits(3);
                        if (code == -1)
                            return false;
                        codeLengthCodeLengths[codeLengthOrder[index]] = (byte) code;
                        index++;
                    }                    
                    
                    codeLengthTree = new HuffmanTree(codeLengthCodeLengths);               
                    
                    // Reset so that state 4 starts by decoding a fresh symbol into slot 0.
                    index = 0;
                    state = 4;
                    phase = 6;                  
                    // Fall through.
                case 4:
                    // read in the encoded (table lit/dist) code lengths
                    if (readCodeLengths(bits, combinedCodeLengths, codeLengthTree))
                    {
                        literalCodeLengths = new byte[literalCount];
                        distanceCodeLengths = new byte[distanceCount];

                        System.arraycopy(combinedCodeLengths, 0, literalCodeLengths, 0, literalCodeLengths.length);
                        System.arraycopy(combinedCodeLengths, literalCodeLengths.length, distanceCodeLengths, 0, distanceCodeLengths.length);
                    }
                    else
                        return false;
            }
        }
    	catch (Exception e)
    	{
    		// CryptoException passes through unchanged; any other exception, including index
    		// overruns, becomes error 101.
    		if (e instanceof CryptoException)
    		{
    			throw (CryptoException)e;
    		}
    		
    		throw new CryptoException(101, "Error in file header");
    	}
    	
        return true;
    }

    public HuffmanTree getLiteralTree() throws CryptoException
    {
        return (new HuffmanTree(literalCodeLengths));
    }

    public HuffmanTree getDistanceTree() throws CryptoException
    {
    	return (new HuffmanTree(distanceCodeLengths));
    }
}
